/*
 * Checks how the main menu and its exit dialog use the app catalog. Each test serves a chosen apps
 * XML from AppCatalogServer and reads the static MainActivity.appsList once the load has run.
 * menuWith starts the server, lets the background load and what it posted run, and resumes the
 * menu. The tests then compare icons and click intents with the list, for a full catalog, icons
 * that get 404, no network, no server and too few apps.
 */
package com.miratix.balloon.fillair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import appcatalog.AppCatalogServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * appsList is static, so each test starts with none rather than a list left by an earlier one.
	 */
	@Before
	public void noAppsYet() {
		MainActivity.appsList = null;
	}

	/** The menu, started while the stand-in serves appsXml (none when null), after the catalog loaded and the menu resumed. */
	private MainActivity menuWith(File appsXml) throws Exception {
		// With a null file nothing listens on the proxy port, so the catalog request fails.
		HttpServer server = appsXml == null ? null : AppCatalogServer.start(appsXml);
		try {
			ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
			LauncherStart.awaitBackgroundWork();
			// setup resumed the menu before the load ended; pausing and resuming again runs resume
			// with the list in place.
			return menu.pause().resume().get();
		} finally {
			// Every start binds http.proxyPort, so the server must be stopped before a later
			// menuWith in the same test starts another.
			if (server != null) {
				server.stop(0);
			}
		}
	}

	/** A catalog of the given number of apps whose icons the stand-in does not have. */
	private File catalog(int apps) throws Exception {
		File file = new File(folder.getRoot(), "apps.xml");
		FileWriter xml = new FileWriter(file);
		xml.write("<apps>");
		for (int i = 1; i <= apps; i++) {
			// The server resolves other paths against this temporary folder, which holds only
			// apps.xml, so each icon request gets 404.
			xml.write("<app><name>App " + i + "</name><image>http://appcatalog.example/icons/" + i + ".png</image><url>https://appcatalog.example/app/" + i + "</url><downloads>1</downloads></app>");
		}
		xml.write("</apps>");
		xml.close();
		return file;
	}

	private Intent click(MainActivity menu, View view) {
		view.performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	private Dialog exitDialog(MainActivity menu) {
		menu.onBackPressed();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theCatalogFillsTheMenuAndExitDialogAndItsIconsAreFetchedOnce() throws Exception {
		MainActivity menu = menuWith(AppCatalogServer.APPS);
		assertEquals(9, MainActivity.appsList.size());
		// i3 shows the bitmap at index 2, so menu icons i1 to i5 follow list indexes 0 to 4.
		assertSame(MainActivity.appsList.get(2).getImage(), ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.i3)).getDrawable()).getBitmap());
		assertEquals("https://appcatalog.example/app/3", click(menu, menu.findViewById(R.id.i3)).getDataString());

		Dialog dialog = exitDialog(menu);
		assertEquals("Catalog App 7", ((TextView) dialog.findViewById(R.id.app2name)).getText().toString());
		// The dialog's app2 shows index 6, so its slots read further down the list than the menu's
		// icons.
		assertSame(MainActivity.appsList.get(6).getImage(), ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.app2)).getDrawable()).getBitmap());
		assertEquals("https://appcatalog.example/app/7", click(menu, dialog.findViewById(R.id.app2)).getDataString());

		// Served again without its icons, the same urls still give images: read from the cache.
		menuWith(catalog(9));
		for (App app : MainActivity.appsList) {
			assertNotNull(app.getImage());
		}
	}

	@Test
	public void anIconThatCannotBeFetchedKeepsItsAppWithNoImage() throws Exception {
		menuWith(catalog(9));
		assertEquals(9, MainActivity.appsList.size());
		assertEquals("App 1", MainActivity.appsList.get(0).getAppName());
		// The failed fetch leaves the app in place with a null image.
		assertNull(MainActivity.appsList.get(0).getImage());
	}

	@Test
	public void withNoNetworkNothingIsRequestedAndNothingOpens() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity menu = menuWith(AppCatalogServer.APPS);
		assertNull(MainActivity.appsList);
		assertNull(click(menu, menu.findViewById(R.id.i1)));
		assertNull(click(menu, exitDialog(menu).findViewById(R.id.app1)));
	}

	@Test
	public void anUnreachableOrShortCatalogOpensNothingThatNeedsMoreApps() throws Exception {
		MainActivity menu = menuWith(null);
		assertNull(MainActivity.appsList);
		assertNull(click(menu, menu.findViewById(R.id.i1)));

		menu = menuWith(catalog(4));
		assertEquals(4, MainActivity.appsList.size());
		// Four apps are too few for even the first menu icon to open anything.
		assertNull(click(menu, menu.findViewById(R.id.i1)));

		menu = menuWith(catalog(8));
		assertEquals("https://appcatalog.example/app/5", click(menu, menu.findViewById(R.id.i5)).getDataString());
		// In step with app2 at index 6, app4 would read index 8, which eight apps lack, while i5
		// at index 4 still opens.
		assertNull(click(menu, exitDialog(menu).findViewById(R.id.app4)));
	}
}
