/*
 * Drives each screen of MobclixBrowserActivity ("browser", "expander", "html5Video", "video") and
 * the full-screen ad flow, starting the activity from an intent built the way the SDK builds it.
 * Each test starts from an empty Mobclix singleton and a local ad server on port 18474, which the
 * S prefix addresses. The tests hand views to the activity through the singleton's soft references
 * before starting it, then check what the activity shows and what it asks of the server.
 */
package com.mobclix.android.sdk;

import static com.mobclix.android.sdk.BannerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.mobclix.server.AdServerStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** MobclixBrowserActivity's five screens, each started with an intent as the SDK starts it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	static final String S = "http://localhost:18474/";

	AdServerStandIn server;
	Activity host;

	@Before
	public void setUp() throws Exception {
		// Clearing the singleton before each test keeps one test's references and settings out of
		// the next.
		Mobclix.instance = null;
		server = new AdServerStandIn(18474);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The type and data extras carry the prefix shown; setup() runs the activity through create,
	 * start and resume before it is returned.
	 */
	static MobclixBrowserActivity start(String type, String data) {
		String p = "com.mivorio.dev97174.app98476";
		return Robolectric.buildActivity(MobclixBrowserActivity.class, new Intent().putExtra(p + ".type", type).putExtra(p + ".data", data)).setup().get();
	}

	/**
	 * The first child of the content frame is the view the activity set as its screen; the cast is
	 * unchecked, so the caller's target type decides what is expected.
	 */
	static <T extends View> T screen(Activity a) {
		return (T) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * A prefix match also counts requests that carry a query string, so "/imp" counts "/imp?x=1"
	 * as well.
	 */
	long asked(String path) {
		return server.requests.stream().filter(r -> r.startsWith(path)).count();
	}

	/** A banner's HTML ad web view, tapped. */
	MobclixWebView banner() throws Exception {
		// The attribute set is empty, so the banner has no zone id.
		AdController banner = new AdController(host, Robolectric.buildAttributeSet().build());
		host.setContentView(banner);
		// A creative with "html" and no "network" key gets a web view as the first child of its ad
		// view.
		MobclixWebView w = (MobclixWebView) new AdResponseParser(banner, new JSONObject("{\"html\":\"<p>ad</p>\"}"), false).view.getChildAt(0);
		w.performClick();
		return w;
	}

	@Test
	public void browserLoadsItsPageOrCachedHtmlFollowsLinksAndCloses() throws Exception {
		MobclixBrowserActivity a = start("browser", "{\"url\":\"http://a.example/\",\"browserType\":\"minimal\"}");
		BrowserLayout b = screen(a);
		WebView w = b.webView;
		assertEquals("http://a.example/", shadowOf(w).getLastLoadedUrl());
		// At 50 percent the horizontal bar reads 5000, the percent times 100.
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 50);
		assertEquals(5000, ((ProgressBar) a.findViewById(a.getResources().getIdentifier("progress_horizontal", "id", "android"))).getProgress());
		// Returning true means the browser's own web view loads http and https links itself.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://b.example/x"));
		assertEquals("https://b.example/x", shadowOf(w).getLastLoadedUrl());
		// A market link is handed to the system as an ACTION_VIEW intent for that address.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "market://details?id=x");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=x", view.getDataString());
		// A link that no app takes leaves the browser as it is.
		shadowOf(a.getApplication()).checkActivities(true);
		// With checkActivities on, no app resolves "nosuch:x"; the link is still taken, and the
		// last loaded page stays the same.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "nosuch:x"));
		assertEquals("https://b.example/x", shadowOf(w).getLastLoadedUrl());
		// The second child of the "minimal" browser is its close control.
		b.getChildAt(1).performClick();
		assertTrue(a.isFinishing());

		// With cachedHTML set, the HTML is loaded against the url as its base instead of being
		// fetched.
		b = screen(start("browser", "{\"url\":\"http://a.example/\",\"cachedHTML\":\"<p>hi</p>\"}"));
		assertEquals("http://a.example/", shadowOf(b.webView).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<p>hi</p>", shadowOf(b.webView).getLastLoadDataWithBaseURL().data);
		// With no url the default address loads, and the "other" browser type has only the web
		// view as its child.
		b = screen(start("browser", "{\"browserType\":\"other\"}"));
		assertEquals("http://www.adsdk.example", shadowOf(b.webView).getLastLoadedUrl());
		assertEquals(1, b.getChildCount());
	}

	@Test
	public void expandedAdShowsTheBannerFullScreenTurnsSpinsAndCloses() throws Exception {
		MobclixWebView w = banner();
		ShadowSensorManager sensors = shadowOf((SensorManager) host.getSystemService(Activity.SENSOR_SERVICE));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must be registered before the activity starts so that the activity
		// finds it.
		sensors.addSensor(sensor);
		Mobclix.getInstance().expandedAdRef = new SoftReference<MobclixWebView>(w);
		// Null data shows the banner's own web view, which moves into the full-screen layout.
		MobclixBrowserActivity a = start("expander", null);
		FullScreenAdLayout ad = screen(a);
		assertSame(ad, w.getParent());
		// As the last child, the close button is drawn above the ad.
		assertSame(ad.closeButton, ad.getChildAt(ad.getChildCount() - 1));
		assertNotNull(ad.closeButton.closeButton.getDrawable());
		assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// An x reading of -9.8 is reported to the ad's script as LandscapeRight.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {-9.8f, 0, 0}).build());
		assertTrue(shadowOf(w).getLastLoadedUrl().contains("['orientationChange']") && shadowOf(w).getLastLoadedUrl().contains("('LandscapeRight')"));
		// Progress on the ad's page starts the spinner animation on the close button.
		w.chromeClient.onProgressChanged(w, 50);
		assertNotNull(ad.closeButton.rotateButton.getAnimation());
		ad.closeButton.performClick();
		assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Closed, the ad hears no more turns.
		String turned = shadowOf(w).getLastLoadedUrl();
		// The opposite tilt would change the orientation if the listener were still registered.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {9.8f, 0, 0}).build());
		assertEquals(turned, shadowOf(w).getLastLoadedUrl());
		assertTrue(shadowOf(a.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
		assertTrue(a.isFinishing());

		Mobclix.getInstance().expandedAdRef = new SoftReference<MobclixWebView>(w);
		// With expandedUrl set, a separate web view in an AdContainer loads that address at full
		// height.
		a = start("expander", "{\"expandedUrl\":\"http://x.example/big\"}");
		AdContainer big = screen(a);
		assertEquals("http://x.example/big", shadowOf(big.adWebView).getLastLoadedUrl());
		assertSame(big, big.adWebView.getParent());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, big.adWebView.getLayoutParams().height);
		big.closeButton.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void fullScreenAdShowsOnceLoadedCountsOnceAndResetsOnClose() throws Exception {
		// The answer gives the page, one impression address and one click address, all on the
		// local server.
		server.put("/fullscreen", "{\"url\":\"" + S + "page\",\"impressions\":[\"" + S + "imp\"],\"clicks\":[\"" + S + "click\"]}");
		FullscreenHost fs = new FullscreenHost(host);
		fs.requestAd();
		waitFor(() -> fs.ad != null);
		MobclixWebView w = fs.ad;
		assertEquals(S + "page", shadowOf(w).getLastLoadedUrl());
		// The browser is not started until the ad's page has finished loading.
		assertNull(shadowOf(host).getNextStartedActivity());
		shadowOf(w).getWebViewClient().onPageFinished(w, S + "page");
		// The activity is built from the intent the host was asked to start.
		MobclixBrowserActivity a = Robolectric.buildActivity(MobclixBrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		FullScreenAdLayout ad = screen(a);
		assertSame(ad, w.getParent());
		// Drawing the ad is what sends the impression.
		w.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		w.performClick();
		// A second tap must not send a second click.
		w.performClick();
		waitFor(() -> asked("/imp") == 1 && asked("/click") == 1);
		ad.closeButton.performClick();
		assertTrue(a.isFinishing());
		// After the close, a new request gets a new web view that is shown again.
		fs.requestAd();
		waitFor(() -> fs.ad != null && fs.ad != w);
		shadowOf(fs.ad).getWebViewClient().onPageFinished(fs.ad, S + "page");
		assertNotNull(shadowOf(host).getNextStartedActivity());
		// The pause lets any late click request arrive before the count is checked.
		Thread.sleep(200);
		assertEquals(1, asked("/click"));
	}

	MobclixBrowserActivity video(View frame) {
		// With no web view reference, only the frame is shown.
		Mobclix.getInstance().webViewRef = new SoftReference<WebView>(null);
		Mobclix.getInstance().videoFrameRef = new SoftReference<View>(frame);
		return start("html5Video", null);
	}

	VideoView frame() {
		VideoView v = new VideoView(host);
		// The VideoView needs a parent frame; the parent is what the activity is given.
		new FrameLayout(host).addView(v);
		v.requestFocus();
		return v;
	}

	@Test
	public void html5VideoPlaysItsFrameAndFinishes() {
		VideoView v = frame();
		MobclixBrowserActivity a = video((View) v.getParent());
		assertTrue(v.isPlaying());
		shadowOf(v).getOnCompletionListener().onCompletion(null);
		assertTrue(a.isFinishing());
		v = frame();
		a = video((View) v.getParent());
		// An error also finishes the activity, just as completion does.
		shadowOf(v).getOnErrorListener().onError(null, 1, 0);
		assertTrue(a.isFinishing());
		// With no frame there is nothing to play, so the activity finishes at once.
		assertTrue(video(null).isFinishing());
	}

	@Test
	public void videoAdLoadsItsImagesThenPlaysAndLinks() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// One 4x3 PNG is served for the thumbnail, the image and the single gallery image.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		for (String p : new String[] {"/t.png", "/i.png", "/a.png"}) server.put(p, png.toByteArray());
		ServerSocket late = new ServerSocket(0); // keeps the tracking request waiting until closed
		String tracking = "\"tracking\":[\"http://localhost:" + late.getLocalPort() + "/track\"]";
		MobclixBrowserActivity a = start("video", "{\"video\":\"" + S + "v.mp4\",\"thumbnail\":\"" + S + "t.png\",\"image\":\"" + S + "i.png\","
				+ "\"images\":[\"" + S + "a.png\"]," + tracking + ",\"landingUrl\":\"http://land.example/\"}");
		VideoAdContainer c = a.video;
		// The loading dialog is shown while the images and tracking load.
		Dialog d = ShadowDialog.getLatestDialog();
		waitFor(() -> asked("/a.png") == 1);
		// Even with every image fetched, the dialog stays up while the tracking request hangs.
		assertTrue(d.isShowing());
		// Before the ad is ready, a tap on the thumbnail does not play the video.
		c.thumbnail.performClick();
		assertFalse(c.videoView.isPlaying());
		MobclixBrowserActivity cancelled = start("video", "{" + tracking + "}");
		ShadowDialog.getLatestDialog().cancel();
		// Running the main looper lets the finish that follows the dialog's cancel take effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cancelled.isFinishing());

		// Closing the socket ends the tracking request, and the ad becomes ready.
		late.close();
		waitFor(() -> c.ready);
		assertFalse(d.isShowing());
		assertNotNull(c.thumbnail.getDrawable());
		assertNotNull(c.scaledImage.getDrawable());
		assertEquals(1, c.images.size());
		c.thumbnail.performClick();
		assertEquals(View.GONE, c.thumbnail.getVisibility());
		assertTrue(c.videoView.isPlaying());
		// The third child links to the landing url.
		c.getChildAt(2).performClick();
		assertEquals("http://land.example/", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
