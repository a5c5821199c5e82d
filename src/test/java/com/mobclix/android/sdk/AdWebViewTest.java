/*
 * Robolectric tests of the WebView the Mobclix banner builds for an HTML creative. setUp resets
 * the SDK's static state and serves a config with one 300x250 banner zone that refreshes every
 * 600000 ms, plus one creative that loads mraid.js. It then launches the launcher and waits until
 * the creative's WebView is shown and has drawn. The tests drive that WebView directly through
 * touches, links, JavaScript dialogs, downloads, the MRAID ready event and a full-screen custom
 * view, and read the requests the server recorded.
 */
package com.mobclix.android.sdk;

import static com.mobclix.android.sdk.BannerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivorio.dev97174.app98476.Launcher;
import com.mivorio.dev97174.app98476.R;
import com.mobclix.server.AdServerStandIn;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** An HTML creative's MobclixWebView as the banner builds it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
	/**
	 * The base of the local ad server on the port setUp opens; the download and mraid tests build
	 * their URLs from it.
	 */
	static final String S = "http://localhost:18474/";

	AdServerStandIn server;
	ActivityController<Launcher> launcher;
	Activity app;
	MobclixWebView w;
	String page;

	@Before
	public void setUp() throws Exception {
		// Mobclix.instance and lastShownTimes are static, so each test resets them to start from a
		// fresh SDK with no creatives recorded as shown.
		Mobclix.instance = null;
		AdController.lastShownTimes.clear();
		server = new AdServerStandIn(18474);
		server.put("/config", "{\"zones\":{\"banner\":{\"size\":\"300x250\",\"refresh\":600000,\"type\":1}}}");
		// The script tag makes the creative load mraid.js, which the mraid test then reads from
		// beside the page.
		server.put("/ad", "{\"creatives\":[{\"id\":\"h1\",\"html\":\"<script src='mraid.js'></script><p>ad</p>\"}]}");
		launcher = Robolectric.buildActivity(Launcher.class).setup();
		app = launcher.get();
		AdController banner = (AdController) app.findViewById(R.id.banner);
		waitFor(() -> BannerTest.shownWebView(banner) != null);
		w = BannerTest.shownWebView(banner);
		page = shadowOf(w).getLastLoadedUrl();
		// Robolectric's WebView does not run its client callbacks by itself, so the test calls
		// onPageFinished to let the banner show the creative.
		shadowOf(w).getWebViewClient().onPageFinished(w, page);
		waitFor(() -> ((View) w.getParent()).isShown());
		// Robolectric gives a WebView no size, so its parent draws it not: it draws itself.
		w.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	@After
	public void tearDown() {
		launcher.destroy();
		server.stop();
	}

	/**
	 * Counts the recorded requests that carry the click parameter for creative h1.
	 */
	long clicks() {
		return server.requests.stream().filter(r -> r.contains("&click=h1")).count();
	}

	void touch(int action, float x) {
		// Every event sits at y 5; only x changes, and x is what separates a tap from a swipe.
		w.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
	}

	/** The banner's ad, expanded full screen as the SDK does it. */
	MobclixBrowserActivity expand() {
		// The intent extra key is the package name followed by ".type", with the value "expander".
		Mobclix.getInstance().expandedAdRef = new SoftReference<MobclixWebView>(w);
		String p = app.getPackageName();
		return Robolectric.buildActivity(MobclixBrowserActivity.class, new Intent().putExtra(p + ".type", "expander")).setup().get();
	}

	@Test
	public void aTapClicksOnceAndASwipeNever() throws Exception {
		// This is a swipe, down at 5 and then up at 200; afterwards no chrome client is installed,
		// so the swipe did not count as a click.
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_MOVE, 200);
		touch(MotionEvent.ACTION_UP, 200);
		assertNull(shadowOf(w).getWebChromeClient());
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_UP, 5);
		// A tap installs the view's own chromeClient, and the click request for h1 follows.
		assertSame(w.chromeClient, shadowOf(w).getWebChromeClient());
		waitFor(() -> clicks() == 1);
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_UP, 5);
		// A second tap must not send another click; the 300 ms wait gives any such request time to
		// arrive before counting.
		Thread.sleep(300);
		assertEquals(1, clicks());
	}

	Intent follow(Activity a, String url) {
		// Each link must be reported as handled; which activity's started intent is read depends
		// on the caller's argument.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void linksOpenAppsSendActionsOrLoadInPlace() throws Exception {
		assertEquals("tel:555", follow(app, "tel:555").getDataString());
		assertTrue(AdController.lastShownTimes.containsKey("h1"));
		assertEquals(Intent.ACTION_VIEW, follow(app, "mailto:a@b.example").getAction());
		Intent sms = follow(app, "sms:555?body=hi");
		// The body query is moved into the sms_body extra and removed from the data URI.
		assertEquals("sms:555", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		assertEquals("market://details?id=x", follow(app, "market://details?id=x").getDataString());
		// A link naming a mobclix:// action is fetched, not shown.
		assertNull(follow(app, S + "act?mobclix://open"));
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/act?mobclix://open")));
		assertEquals("http://x.example/", follow(app, "http://x.example/").getDataString());
		// shouldOpenInNewWindow=no keeps the link in the ad's own WebView, so no intent starts.
		assertNull(follow(app, "http://x.example/?shouldOpenInNewWindow=no"));
		assertEquals("http://x.example/?shouldOpenInNewWindow=no", shadowOf(w).getLastLoadedUrl());
		// Expanded, only a link asking for a new window leaves the ad.
		assertEquals(Intent.ACTION_VIEW, follow(expand(), "http://x.example/?shouldOpenInNewWindow=yes").getAction());
		assertTrue(w.getMraidBridge().container.userClicked);
	}

	static AlertDialog press(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	@Test
	public void javaScriptDialogsAnswerThePage() {
		w.performClick();
		WebChromeClient chrome = shadowOf(w).getWebChromeClient();
		JsResult.ResultReceiver none = x -> {};
		JsPromptResult alert = new JsPromptResult(none), confirm = new JsPromptResult(none), leave = new JsPromptResult(none),
				prompt = new JsPromptResult(none);
		chrome.onJsAlert(w, page, "hi", alert);
		assertEquals("hi", shadowOf(press(AlertDialog.BUTTON_POSITIVE)).getMessage());
		chrome.onJsConfirm(w, page, "sure?", confirm);
		// The negative button cancels the confirm, which is checked at the end through
		// wasCancelled.
		press(AlertDialog.BUTTON_NEGATIVE);
		chrome.onJsBeforeUnload(w, page, "leave?", leave);
		assertEquals("Confirm Navigation", shadowOf(press(AlertDialog.BUTTON_POSITIVE)).getTitle());
		chrome.onJsPrompt(w, page, "name?", "a", prompt);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Ann");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(alert.getResult() && shadowOf(confirm).wasCancelled() && leave.getResult());
		assertEquals("Ann", prompt.getStringResult());
	}

	@Test
	public void javaScriptDialogsBeforeTheAdIsDrawnAnswerThePageAtOnce() {
		w.performClick();
		WebChromeClient chrome = shadowOf(w).getWebChromeClient();
		// With initialized false, every handler must answer its result at once and show no dialog.
		w.initialized = false;
		JsResult.ResultReceiver none = x -> {};
		JsPromptResult alert = new JsPromptResult(none), confirm = new JsPromptResult(none), leave = new JsPromptResult(none),
				prompt = new JsPromptResult(none);
		assertTrue(chrome.onJsAlert(w, page, "hi", alert) && chrome.onJsConfirm(w, page, "sure?", confirm)
				&& chrome.onJsBeforeUnload(w, page, "leave?", leave) && chrome.onJsPrompt(w, page, "name?", "a", prompt));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(alert.getResult() && shadowOf(confirm).wasCancelled() && leave.getResult() && shadowOf(prompt).wasCancelled());
	}

	@Test
	public void videoDownloadsOpenAPlayerOthersNothing() {
		shadowOf(w).getDownloadListener().onDownloadStart(S + "v.mp4", "", "", "video/mp4", 1);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse(S + "v.mp4"), i.getData());
		assertEquals("video/*", i.getType());
		shadowOf(w).getDownloadListener().onDownloadStart(S + "a.pdf", "", "", "application/pdf", 1);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void mraidScriptSitsBesideThePageWhichHearsReady() throws Exception {
		// mraid.js is written in the directory of the loaded page file, so its path is taken from
		// the page URL.
		File mraid = new File(new File(Uri.parse(page).getPath()).getParentFile(), "mraid.js");
		String js = new String(Files.readAllBytes(mraid.toPath()));
		// The script must use the server base as its src and must keep listeners in tmpListeners
		// until ready.
		assertTrue(js.contains("'src', '" + S + "'") && js.contains("this.tmpListeners[event].push(func)"));
		// The page's mraid.addEventListener('ready', f) put f in tmpListeners, which notifyReady calls.
		assertTrue(w.getMraidBridge().ready);
		assertTrue(shadowOf(w).getLastLoadedUrl().contains("mraid.tmpListeners['ready']"));
	}

	@Test
	public void customViewLaysOverTheWindowAndGoesAway() {
		w.performClick();
		MobclixBrowserActivity a = expand();
		View video = new FrameLayout(a);
		boolean[] hidden = {false};
		// The flag records whether onHideCustomView invoked the custom view callback.
		w.chromeClient.onShowCustomView(video, () -> hidden[0] = true);
		assertSame(a.getWindow().getDecorView(), video.getParent().getParent());
		// The orientation is changed first so the test can see onHideCustomView set it back to
		// portrait.
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		w.chromeClient.onHideCustomView();
		assertNull(video.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertTrue(hidden[0]);
	}
}
