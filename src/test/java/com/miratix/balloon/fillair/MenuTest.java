/*
 * Checks the main menu with no catalog loaded: its button labels and icons, the single ad banner,
 * and the intents its buttons start. Those intents are followed into the high score and settings
 * screens, and the exit dialog is opened by back. Each test opens a fresh menu with appsList
 * cleared, and click returns the next activity the menu started.
 */
package com.miratix.balloon.fillair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private MainActivity menu;

	@Before
	public void openMenu() {
		// appsList is static; clearing it keeps a catalog from another test out of this menu.
		MainActivity.appsList = null;
		menu = Robolectric.setupActivity(MainActivity.class);
	}

	private Intent click(int id) {
		menu.findViewById(id).performClick();
		// Null when the click started nothing.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void menuShowsItsButtonsIconsAndABanner() {
		int[] buttons = {R.id.play, R.id.settings, R.id.highscore, R.id.moregames, R.id.app_share};
		String[] words = {"Play", "Settings", "High Scores", "More Games", "Share"};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(words[i], ((Button) menu.findViewById(buttons[i])).getText().toString());
		}
		for (int id : new int[] {R.id.i1, R.id.i2, R.id.i3, R.id.i4, R.id.i5}) {
			// Even with no catalog loaded, each icon has a drawable.
			assertNotNull(((ImageView) menu.findViewById(id)).getDrawable());
		}
		LinearLayout banner = (LinearLayout) menu.findViewById(R.id.banner);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		menu = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
		assertEquals("a menu returned to keeps one banner", 1, ((LinearLayout) menu.findViewById(R.id.banner)).getChildCount());
	}

	@Test
	public void highScoresListsTheNineStoredScoresAndCloseFinishes() {
		SharedPreferences.Editor edit = menu.getSharedPreferences("balloon_highscore", Context.MODE_PRIVATE).edit();
		for (int i = 1; i <= 8; i++) {
			// Only score1 to score8 are stored, as 99 down to 92; score9 is left unset.
			edit.putInt("score" + i, 100 - i);
		}
		edit.commit();
		Intent intent = click(R.id.highscore);
		assertEquals(HighScoreActivity.class.getName(), intent.getComponent().getClassName());

		HighScoreActivity scores = Robolectric.buildActivity(HighScoreActivity.class, intent).setup().get();
		ListView list = (ListView) scores.findViewById(R.id.listView);
		assertEquals(9, list.getAdapter().getCount());
		// The first row shows the score stored under score1.
		assertEquals("99", ((TextView) list.getChildAt(0).findViewById(R.id.score)).getText().toString());
		// The unset ninth score reads as the string "0", so the list still has nine rows.
		assertEquals("0", list.getAdapter().getItem(8));
		scores.findViewById(R.id.close).performClick();
		assertTrue(scores.isFinishing());
	}

	@Test
	public void settingsOpensThePreferenceScreen() {
		Intent intent = click(R.id.settings);
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		PreferenceActivity settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		// A non-null screen shows that setup attached the preferences.
		assertNotNull(settings.getPreferenceScreen());
	}

	@Test
	public void moreGamesOpensTheStoreSearch() {
		Intent intent = click(R.id.moregames);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:ExampleStudio&hl=en", intent.getDataString());
	}

	@Test
	public void shareOffersAChooserOverPlainText() {
		Intent chooser = click(R.id.app_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in its EXTRA_INTENT extra, where the shared content
		// sits.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Balloon Airfill Game Free", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the game's store page for this package.
		assertEquals("https://play.google.com/store/apps/details?id=com.miratix.balloon.fillair&hl=en", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backOpensTheExitDialogWhoseCancelStaysAndExitFinishes() {
		menu.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		// Each back press shows a new dialog, so the latest one is fetched again before exit is
		// clicked.
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.exit).performClick();
		assertTrue(menu.isFinishing());
	}
}
