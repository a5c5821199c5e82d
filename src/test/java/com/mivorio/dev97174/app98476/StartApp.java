/*
 * Serves a config with one 320x50 banner zone and one HTML creative on port 18474, runs the
 * launcher until the banner has asked twice, then reports what it sees and renders the window.
 */
package com.mivorio.dev97174.app98476;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mobclix.server.AdServerStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not part of the test run: the launcher under Robolectric, its banner served
 * by the Mobclix ad server stand-in on this machine. Prints the entries and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		AdServerStandIn server = new AdServerStandIn(18474);
		server.put("/config", "{\"zones\":{\"banner\":{\"size\":\"320x50\",\"refresh\":30000}}}");
		server.put("/ad", "{\"creatives\":[{\"id\":\"start\",\"html\":\"<p>Ad</p>\"}]}");
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Polls at most 100 times at 20 ms, about 2 s, until two requests are recorded; if fewer
		// arrive, it carries on without failing.
		for (int i = 0; i < 100 && server.requests.size() < 2; i++) {
			Thread.sleep(20);
		}
		// Runs the tasks posted to the main looper during the wait before the list and the window
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = launcher.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("Launcher entry: " + list.getItemAtPosition(i));
		}
		System.out.println("Ad server asked: " + server.requests);
		View decor = launcher.getWindow().getDecorView();
		// The decor view gets its laid-out size from the w320dp-h480dp qualifier on the class.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png = new File("target/launcher.png").getAbsoluteFile();
		// mkdirs creates the target directory if it is missing; its result is ignored.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
		// Stops the server so that port 18474 is free for the next run.
		server.stop();
	}
}
