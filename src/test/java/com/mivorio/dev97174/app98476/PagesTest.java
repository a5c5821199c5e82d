/*
 * Robolectric tests that drive the app as a user does: open starts the launcher, clicks an entry
 * and builds whichever activity the resulting intent names, so every test also exercises
 * Launcher.SCREENS. playLoad feeds start and finish callbacks to a page's client and follows the
 * title and the load indicator. The link tests feed URLs to shouldOverrideUrlLoading and check
 * whether an intent starts or the WebView loads the URL itself.
 */
package com.mivorio.dev97174.app98476;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import com.mobclix.android.sdk.AdController;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/** The launcher, the website page, the four custom pages and their links. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * Serves both as the URL fed to the clients and to locate asset names, which begin at the
	 * index of "custompage" in it.
	 */
	static final String ASSET = "file:///android_asset/custompage38007.html";

	/** Starts the launcher, chooses its entry and starts the screen that opens, as a user does. */
	@SuppressWarnings("unchecked")
	static Activity open(int entry) throws Exception {
		// setup runs the launcher through create, start and resume, so its list adapter exists
		// before the click.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.getListView().performItemClick(null, entry, 0);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		// The class is read back from the intent's component instead of being taken from SCREENS,
		// so a wrong SCREENS entry shows up as the wrong screen.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static RoboMenu menu(WebPage page) {
		// onCreateOptionsMenu is called directly on a fresh RoboMenu, so onCreate must already
		// have set reloadListener.
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Plays a page load through the page's client: title and indicator follow it. */
	static void playLoad(WebPage page) {
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		client.onPageStarted(page.webView, ASSET, null);
		assertEquals("Loading…", page.getTitle());
		client.onPageFinished(page.webView, ASSET);
		assertEquals("App98476", page.getTitle());
		// Right after finishing, the indicator is still visible: the fade lasts 500 ms and only
		// its end hides the indicator, which is why one second of idling follows.
		assertEquals(View.VISIBLE, page.loadIndicator.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, page.loadIndicator.getVisibility());
		// A new load after the fade must bring the spinner back.
		client.onPageStarted(page.webView, ASSET, null);
		assertEquals(View.VISIBLE, page.loadIndicator.getVisibility());
	}

	@Test
	public void launcherOpensEachScreenAndHoldsTheBanner() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		assertTrue(launcher.findViewById(R.id.banner) instanceof AdController);
		String[] names = { "Website", "Page One", "Page Two", "Page Three", "Page Four", "About" };
		Class<?>[] screens = { Website50614.class, Custompage38007.class, Custompage38008.class,
				Custompage38010.class, Custompage38011.class, About7305.class };
		ListView list = launcher.getListView();
		assertEquals(6, list.getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], list.getItemAtPosition(i));
			list.performItemClick(null, i, 0);
			assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void websitePageLoadsTheSiteAndReloadsFromItsMenu() throws Exception {
		Website50614 page = (Website50614) open(0);
		assertEquals("http://www.example.com/", shadowOf(page.webView).getLastLoadedUrl());
		assertTrue(shadowOf(page.webView).getWebViewClient() instanceof WebsitePageClient);
		playLoad(page);
		RoboMenu menu = menu(page);
		menu.findMenuItem("Reload").click();
		// Robolectric counts reloads, so a count of one proves the Reload item reached the WebView
		// exactly once.
		assertEquals(1, shadowOf(page.webView).getReloadInvocations());
		assertNotNull(menu.findMenuItem("About"));
	}

	@Test
	public void customPagesLoadTheirAssetsThroughTheirClients() throws Exception {
		Class<?>[] clients = { CustomWebPageOneClient.class, CustomWebPageTwoClient.class,
				CustomWebPageThreeClient.class, CustomWebPageFourClient.class };
		for (int i = 0; i < 4; i++) {
			WebPage page = (WebPage) open(i + 1);
			String url = shadowOf(page.webView).getLastLoadedUrl();
			assertTrue(url, url.startsWith("file:///android_asset/custompage"));
			// Opening the asset proves the loaded file exists; the substring offset comes from
			// ASSET, which works because every loaded URL shares the prefix checked just above.
			page.getAssets().open(url.substring(ASSET.indexOf("custompage"))).close();
			assertEquals(clients[i], shadowOf(page.webView).getWebViewClient().getClass());
			playLoad(page);
			RoboMenu menu = menu(page);
			assertNotNull(menu.findMenuItem("About"));
			// Page One, at entry 1, installs no reloadListener, so its menu lacks Reload.
			if (i == 0) {
				assertNull(menu.findMenuItem("Reload"));
				continue;
			}
			menu.findMenuItem("Reload").click();
			assertEquals(1, shadowOf(page.webView).getReloadInvocations());
		}
	}

	@Test
	public void linksGoToOtherAppsOrStayInThePage() throws Exception {
		for (int i = 0; i < 5; i++) {
			WebPage page = (WebPage) open(i);
			WebViewClient client = shadowOf(page.webView).getWebViewClient();
			ShadowActivity shadow = shadowOf(page);
			// A tel URL must start a dial intent and be reported as handled.
			assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:5550100"));
			assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
			for (String url : new String[] { "mailto:info@example.com", "geo:0,0?q=Paris", "market://details?id=x" }) {
				client.shouldOverrideUrlLoading(page.webView, url);
				Intent intent = shadow.getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, intent.getAction());
				assertEquals(url, intent.getDataString());
			}
			// An asset URL stays in the WebView whatever openLinksExternally says.
			client.shouldOverrideUrlLoading(page.webView, ASSET);
			assertEquals(ASSET, shadowOf(page.webView).getLastLoadedUrl());
			// Pages Two and Three open other links in another app, as their settings say.
			assertEquals(i == 2 || i == 3, page.openLinksExternally);
			client.shouldOverrideUrlLoading(page.webView, "http://www.mivorio.com/");
			Intent intent = shadow.getNextStartedActivity();
			if (page.openLinksExternally) {
				assertEquals("http://www.mivorio.com/", intent.getDataString());
				assertEquals(ASSET, shadowOf(page.webView).getLastLoadedUrl());
			} else {
				assertNull(intent);
				assertEquals("http://www.mivorio.com/", shadowOf(page.webView).getLastLoadedUrl());
			}
		}
	}

	@Test
	public void linksLoadInThePageWhenNoAppTakesThem() throws Exception {
		WebPage page = (WebPage) open(2);
		// checkActivities makes startActivity throw ActivityNotFoundException when no activity
		// resolves the intent, which exercises the clients' fallback of loading the URL in place.
		shadowOf(page.getApplication()).checkActivities(true);
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		for (String url : new String[] { "tel:5550100", "http://www.mivorio.com/" }) {
			client.shouldOverrideUrlLoading(page.webView, url);
			assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
		}
		// Neither URL may leave a started intent behind.
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
