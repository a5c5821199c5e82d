/*
 * Robolectric tests for the About screen, reached through the launcher, and for the About dialog,
 * reached from a page's options menu. The screen test checks the screen's two texts and that each
 * link starts a view intent for its own URL resource. The dialog test renders the dialog to a
 * bitmap to prove its three images are drawn, then checks its texts, visibility, link targets and
 * dismissal.
 */
package com.mivorio.dev97174.app98476;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The About screen and the About dialog. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void aboutScreenShowsTheAppAndOpensItsFourLinks() throws Exception {
		// Launcher entry 5 is About7305, the last element of Launcher.SCREENS.
		About7305 about = (About7305) PagesTest.open(5);
		// The content frame's first child is the layout root, and its first two children are read
		// as the title and the about text, so reordering the layout breaks this test.
		ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("App98476", text(screen.getChildAt(0)));
		assertEquals(about.getString(R.string.about_text), text(screen.getChildAt(1)));
		int[] links = { R.id.link_one, R.id.link_two, R.id.link_three, R.id.link_four };
		int[] urls = { R.string.about_link_one_url, R.string.about_link_two_url, R.string.about_link_three_url,
				R.string.about_link_four_url };
		Class<?>[] listeners = { AboutLinkClickOne.class, AboutLinkClickTwo.class, AboutLinkClickThree.class,
				AboutLinkClickFour.class };
		for (int i = 0; i < 4; i++) {
			View link = about.findViewById(links[i]);
			// The listener class is checked before the click, so a link wired to the wrong handler
			// fails here even if its URL happens to match.
			assertEquals(listeners[i], shadowOf(link).getOnClickListener().getClass());
			assertTrue(link.performClick());
			// getNextStartedActivity removes the intent it returns, so each round reads only the
			// intent started by its own click.
			Intent intent = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(about.getString(urls[i]), intent.getDataString());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aboutDialogFromAPageMenu() throws Exception {
		// Entry 1 is Custompage38007, which sets no reloadListener, so About is the only item its
		// menu holds.
		WebPage page = (WebPage) PagesTest.open(1);
		PagesTest.menu(page).findMenuItem("About").click();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The title icon, the Mivorio logo and the banner are drawn as three shapes in three colours.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = dialog.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		Set<Integer> colours = new HashSet<>();
		for (int id : new int[] { android.R.id.icon, R.id.mivorio_logo, R.id.mivorio_banner }) {
			View shape = dialog.findViewById(id);
			int[] at = new int[2];
			shape.getLocationInWindow(at);
			// Samples the middle row of each view; the pixel just left of its edge must differ
			// from the centre pixel, so a shape that draws nothing blends into the background and
			// fails.
			int y = at[1] + shape.getHeight() / 2;
			int colour = screen.getPixel(at[0] + shape.getWidth() / 2, y);
			assertNotEquals("shape " + id + " is drawn", screen.getPixel(at[0] - 1, y), colour);
			colours.add(colour);
		}
		// A set of size three proves the three centre colours are pairwise distinct.
		assertEquals(3, colours.size());
		assertEquals("About App98476", shadowOf(dialog).getTitle().toString());
		assertEquals("Version 1.0", text(dialog.findViewById(R.id.app_version)));
		View developer = dialog.findViewById(R.id.app_developer);
		assertEquals(View.VISIBLE, developer.getVisibility());
		assertEquals("Developed by Mivorio", text(developer));
		assertTrue(text(dialog.findViewById(R.id.about_mivorio)).startsWith("Made with Mivorio"));
		assertEquals(View.GONE, dialog.findViewById(R.id.about_separator).getVisibility());
		for (int id : new int[] { R.id.mivorio_logo, R.id.mivorio_banner }) {
			dialog.findViewById(id).performClick();
			assertEquals("http://www.mivorio.com/", shadowOf(page).getNextStartedActivity().getDataString());
		}
		// Dismissal goes through the main looper, so the looper must be idled before isShowing
		// turns false.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
