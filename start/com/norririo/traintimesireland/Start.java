/*
 * Runs one screen of the app under Robolectric, driven by system properties. start() picks the
 * activity class, pager page and string extras, then starts the Stubs servers on the trains and
 * tweets files. show() builds the activity with location granted, lets its work settle through
 * Host, draws it repeatedly, then prints its shown text and the latest toast and writes a PNG. The
 * servers close when the try block ends, so all of the screen's network work must finish inside
 * show().
 */
package com.norririo.traintimesireland;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;

import stub.server.Stubs;

/**
 * Starts the app in its host, Robolectric, as start.sh asks: the launcher, or the activity and
 * string extras given (as a shortcut's intent does), with the stand-in servers running. Lets the screen's work finish, prints the
 * text the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("app.activity", "TrainTimesIreland");
		int page = Integer.getInteger("app.page", 0);
		// The name is looked up in this class's package. A missing class throws
		// ClassNotFoundException, and a class that is no Activity throws ClassCastException.
		Class<? extends Activity> screen = Class.forName(getClass().getPackage().getName() + "." + name)
				.asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Each part splits at its first '=', so "a=b=c" gives key a and value "b=c". Parts without
		// '=', including the empty default, are skipped.
		for (String extra : System.getProperty("app.extras", "").split(";")) {
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}

		Path trains = Paths.get(System.getProperty("stub.trains", Stubs.SAMPLE_TRAINS.toString()));
		Path tweets = Paths.get(System.getProperty("stub.tweets", Stubs.SAMPLE_TWEETS.toString()));
		try (Stubs stubs = Stubs.start(trains, tweets, Clock.systemDefaultZone())) {
			show(name, screen, intent, page);
		}
	}

	private void show(String name, Class<? extends Activity> screen, Intent intent, int page) throws Exception {
		Host.grantLocation();
		// Moves Robolectric's SystemClock to the real wall time, which the servers' system-zone
		// clock also reads.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Only a screen with a ViewPager is switched to app.page. The half-second settle first
		// runs what setup() started, and false skips the scroll animation.
		if (activity.findViewById(R.id.pager) instanceof ViewPager) {
			Host.settle(500);
			((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
		}
		View root = activity.getWindow().getDecorView().getRootView();
		Host.settle(Long.getLong("app.settle", 4000));
		// Frames, as a device draws them: images that load when first drawn (Ion's) load and fade in.
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++) {
			root.draw(new Canvas(frame));
			Host.settle(100);
		}

		System.out.println("---- " + name + " shows ----");
		System.out.print(Host.shownText(root));
		System.out.println("----");
		// A null result means the app showed no toast during the run.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}

		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream does not create folders, so the folder of app.screenshot must already
		// exist.
		String file = System.getProperty("app.screenshot", "target/screenshot.png");
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
