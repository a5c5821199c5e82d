package com.mivorio.dev97174.app98476;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 4: the About screen and the About dialog. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void aboutScreenShowsTheAppAndOpensItsFourLinks() throws Exception {
		About7305 about = (About7305) PagesTest.open(5);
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
			assertEquals(listeners[i], shadowOf(link).getOnClickListener().getClass());
			assertTrue(link.performClick());
			Intent intent = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(about.getString(urls[i]), intent.getDataString());
		}
	}

	@Test
	public void aboutDialogFromAPageMenu() throws Exception {
		WebPage page = (WebPage) PagesTest.open(1);
		PagesTest.menu(page).findMenuItem("About").click();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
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
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
