/*
 * Robolectric tests of the Mobclix banner in the launcher, run against a local ad server. setUp
 * clears the SDK's static instance and allocation managers and serves CONFIG: a 300x250 banner
 * zone refreshing every 300 ms, with two network allocations at zero share. Each test sets the /ad
 * reply, launches, and polls with waitFor for requests, shown creatives or listener calls, which
 * launch tallies in finished.
 */
package com.mobclix.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivorio.dev97174.app98476.Launcher;
import com.mivorio.dev97174.app98476.R;
import com.mobclix.server.AdServerStandIn;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Mobclix banner as the launcher holds it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * openmillennial is listed second but has priority 1, and the first test expects it at index 0
	 * once loaded.
	 */
	static final String CONFIG = "{\"zones\":{\"banner\":{\"size\":\"300x250\",\"refresh\":300,\"type\":1}},"
			+ "\"allocations\":{\"300x250\":{\"openadmob\":{\"alloc\":\"0\",\"priority\":\"2\"},\"openmillennial\":{\"alloc\":\"0\",\"priority\":\"1\"}}}}";
	static final String HTML = "{\"id\":\"h1\",\"html\":\"<p>ad</p>\"}";

	AdServerStandIn server;
	ActivityController<Launcher> launcher;
	/**
	 * Counts the calls the banner makes on the listener added in launch, including across
	 * relaunches within one test.
	 */
	final AtomicInteger finished = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		Mobclix.instance = null;
		Mobclix.allocationManagers.clear();
		server = new AdServerStandIn(18474);
		server.put("/config", CONFIG);
	}

	@After
	public void tearDown() {
		launcher.destroy();
		server.stop();
	}

	AdController launch() {
		// A second launch in the same test destroys the first launcher, so two banners never ask
		// the server at once.
		if (launcher != null) launcher.destroy();
		launcher = Robolectric.buildActivity(Launcher.class).setup();
		AdController banner = (AdController) launcher.get().findViewById(R.id.banner);
		// Listener is used as a lambda target here, so each call the banner makes on it increments
		// finished.
		banner.listeners.add((Listener) finished::incrementAndGet);
		return banner;
	}

	/**
	 * Polls up to 1000 times at 10 ms, about 10 s, idling the main looper each round so posted
	 * work runs; a final idle and assert fail the test if the condition never held.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	boolean asked(String part) {
		return server.requests.stream().anyMatch(r -> r.contains(part));
	}

	/**
	 * Returns the MobclixWebView that is the first child of the first such AdViewBase directly in
	 * the banner, or null while none is shown.
	 */
	static MobclixWebView shownWebView(AdController banner) {
		for (int i = 0; i < banner.getChildCount(); i++) {
			View v = banner.getChildAt(i);
			if (v instanceof AdViewBase && ((AdViewBase) v).getChildAt(0) instanceof MobclixWebView) return (MobclixWebView) ((AdViewBase) v).getChildAt(0);
		}
		return null;
	}

	@Test
	public void configurationLoadsAndFirstRequestAsksForTheZone() throws Exception {
		// Android reads System's android_id from Secure; Robolectric keeps it in System.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		AdController banner = launch();
		// u: SHA-1 of the device id "abc"
		waitFor(() -> asked("/ad?zone=banner&size=300x250&p=mivorio-98476&u=a9993e364706816aba3e25717850c26c9cd0d89d"));
		assertEquals(1, Mobclix.getInstance().getState());
		assertEquals(300, banner.refresh);
		assertEquals("1", ((HashMap) ((AllocationManager) Mobclix.allocationManagers.get("300x250")).allocations.get(0)).get("priority"));
	}

	@Test
	public void htmlCreativeShowsAndRefreshes() throws Exception {
		server.put("/ad", "{\"creatives\":[" + HTML + "]}");
		AdController banner = launch();
		waitFor(() -> shownWebView(banner) != null);
		MobclixWebView webView = shownWebView(banner);
		// Finishing the page by hand lets the banner show the creative, and finished is read only
		// after the creative has drawn.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///ad.html");
		shadowOf(Looper.getMainLooper()).idle();
		View creative = (View) webView.getParent();
		assertEquals(View.VISIBLE, creative.getVisibility());
		creative.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		assertEquals(1, finished.get());
		waitFor(() -> server.requests.stream().filter(r -> r.startsWith("/ad?")).count() >= 2);
		// A refresh task can run again once its message has been handled.
		RefreshTimerTask refresh = new RefreshTimerTask(banner.responseHandler);
		refresh.run();
		shadowOf(Looper.getMainLooper()).idle();
		refresh.run();
	}

	@Test
	public void networkCreativesFailOverToTheNextCreativeOrRequest() throws Exception {
		server.put("/ad", "{\"creatives\":[{\"network\":\"openadmob\",\"params\":{\"k\":\"v\"}}]}");
		AdController banner = launch();
		waitFor(() -> asked("/ad?"));
		server.put("/ad", "{\"creatives\":[{\"id\":\"u1\",\"network\":\"bogus\"}," + HTML + "]}");
		// The network creative's params are expected in a later request, the unknown network is
		// expected as an empty-type report, and the HTML creative after it must still be shown.
		waitFor(() -> asked("&k=v") && asked("/oadev?zone=banner&type=empty") && shownWebView(banner) != null);
	}

	/** An ad network's listener, which the network's SDK calls through AdListenerProxy. */
	interface NetworkListener {
		void onReceiveAd(Object ad);
		void onDismissScreen(Object ad);
		void onFailedToReceiveAd(Object ad);
	}

	@Test
	public void networkAdShowsEachAdItReceivesAndFailsOnlyOnAFailure() throws Exception {
		server.put("/ad", "{\"creatives\":[]}");
		AdController banner = launch();
		waitFor(() -> finished.get() > 0);
		// Parsing network JSON yields a NetworkAdView; its adView is replaced by a plain layout
		// added to the banner, so the test can see it moved under owner.
		NetworkAdView owner = (NetworkAdView) new AdResponseParser(banner, new JSONObject("{\"network\":\"openadmob\"}"), false).view;
		owner.adView = new RelativeLayout(banner.getContext());
		banner.addView(owner.adView);
		// The dynamic proxy routes each NetworkListener call to AdListenerProxy, standing where a
		// network SDK's callbacks would arrive.
		NetworkListener network = (NetworkListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {NetworkListener.class}, new AdListenerProxy(owner));
		network.onReceiveAd(null);
		// The network's own refresh brings a second ad.
		network.onReceiveAd(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(owner, owner.adView.getParent());
		assertEquals(View.VISIBLE, owner.getVisibility());
		// Only a failure asks the server for another ad.
		network.onDismissScreen(null);
		network.onFailedToReceiveAd(null);
		waitFor(() -> asked("/oanoad?"));
		Thread.sleep(300);
		// Dismissing sends nothing, so after 300 ms the single /oanoad request must come from the
		// failure alone.
		assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/oanoad?")).count());
	}

	@Test
	public void failedRequestsTellTheListeners() throws Exception {
		server.put("/ad", "not json");
		AdController banner = launch();
		// Each failure kind, in order an unparsable reply, an empty list, a fallback creative and
		// an unreachable server, must raise finished by exactly one.
		waitFor(() -> finished.get() == 1);
		server.put("/ad", "{\"creatives\":[]}");
		waitFor(() -> finished.get() == 2);
		server.put("/ad", "{\"creatives\":[{\"fallback\":true}]}");
		waitFor(() -> finished.get() == 3 && banner.completeDocument != null);
		server.stop();
		waitFor(() -> finished.get() == 4);
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void unknownZoneMakesNoRequest() throws Exception {
		server.put("/config", "{\"zones\":{}}");
		AdController banner = launch();
		waitFor(() -> Mobclix.getInstance().getState() == 1);
		// Message 0 is sent by hand with no banner zone configured; listeners still hear once and
		// state ends at 0.
		banner.handler.sendEmptyMessage(0);
		waitFor(() -> finished.get() == 1);
		assertEquals(0, banner.state);
	}

	@Test
	public void cookiesComeBackAndOutliveARestart() throws Exception {
		server.put("/ad", "{\"creatives\":[]}", "Set-Cookie: sid=42");
		launch();
		waitFor(() -> asked("/ad?") && asked("Cookie: sid=42"));
		// Clearing the instance and the recorded requests makes the second launch start from a
		// fresh SDK whose config request must still carry the cookie.
		Mobclix.instance = null;
		server.requests.clear();
		launch();
		// The match expects the request line and the cookie header in one recorded string, so it
		// checks both at once.
		waitFor(() -> asked("/config?p=mivorio-98476 Cookie: sid=42"));
	}
}
