package com.miratix.balloon.fillair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import appcatalog.AppCatalogServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, not a test: launches the game from its launcher intent under Robolectric with the
 * app catalog stand-in serving, lets the catalog load and the menu resume, and writes what the
 * window shows to target/screen.png. Run it with: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	/** Waits for the background work queued so far, the catalog's load, then runs what it posted. */
	static void awaitBackgroundWork() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task is done, all
		// queued before it are too.
		FutureTask<Void> queuedLast = new FutureTask<Void>(new Runnable() {

			@Override
			public void run() {
			}
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(queuedLast);
		// Bounded so a hung load fails the run instead of waiting forever.
		queuedLast.get(60, TimeUnit.SECONDS);
		// Runs the results the background work posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		HttpServer catalog = AppCatalogServer.start(AppCatalogServer.APPS);
		try {
			Context context = RuntimeEnvironment.getApplication();
			// The launcher activity is read from the manifest, so this follows whatever the
			// manifest names.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> menu = Robolectric.buildActivity(launcher, launch).setup();
			awaitBackgroundWork();
			menu.pause().resume();

			View window = menu.get().getWindow().getDecorView();
			// createBitmap throws on a zero width or height, so the window must be laid out by
			// now.
			Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(screen));
			File file = new File("target/screen.png");
			FileOutputStream out = new FileOutputStream(file);
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("The menu is drawn in " + file.getAbsolutePath());
			if (MainActivity.appsList != null) {
				for (App app : MainActivity.appsList.subList(0, Math.min(5, MainActivity.appsList.size()))) {
					System.out.println("Promo app: " + app.getAppName() + " " + app.getAppUrl());
				}
			}
		} finally {
			catalog.stop(0);
		}
	}
}
