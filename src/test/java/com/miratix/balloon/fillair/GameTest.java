/*
 * Plays the balloon game through GameActivity, started from the menu's play intent. Each frame of
 * GameView is drawn into a 320 by 240 bitmap, and the main looper is idled between frames. Tests
 * read the bitmap's pixels to find and tap a balloon, read the game-over dialog and the stored
 * high scores, and use reflection on private fields to check the sound pool and the animation
 * loop.
 */
package com.miratix.balloon.fillair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private final Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private GameView view;

	@Before
	public void startGame() {
		// Seeding the static Constants.RANDOM makes each run draw the same sequence.
		Constants.RANDOM.setSeed(7);
		MainActivity menu = Robolectric.setupActivity(MainActivity.class);
		// Starting from the play button uses the intent the menu itself builds.
		menu.findViewById(R.id.play).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		view = (GameView) game.findViewById(R.id.gameview);
	}

	/** Draws one frame as the animation loop would, and lets the game's messages through. */
	private void drawFrame() {
		// Clearing first keeps pixels of the previous frame out of the counts.
		frame.eraseColor(Color.TRANSPARENT);
		view.draw(new Canvas(frame));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog playUntilGameOver() {
		// Gives up after 5000 frames, returning null if no dialog appeared.
		for (int i = 0; i < 5000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			drawFrame();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private int count(int colour) {
		int n = 0;
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				if (frame.getPixel(x, y) == colour) {
					n++;
				}
			}
		}
		return n;
	}

	private void tap(float x, float y) {
		// Only a down event is sent, with time zero and no modifier state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private String score(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.score)).getText().toString();
	}

	/** Whether the view's animation loop has a tick queued. */
	private boolean animating() throws Exception {
		// hand is AnimationView's private handler; a queued message or callback means another
		// frame is due.
		Field hand = AnimationView.class.getDeclaredField("hand");
		hand.setAccessible(true);
		return ((Handler) hand.get(view)).hasMessagesOrCallbacks();
	}

	@Test
	public void aTappedBalloonInflatesSoundsAndScoresOnceWhileLostOnesCostAPoint() throws Exception {
		int tapX = 0, tapY = 0, top = -1;
		for (int frames = 0; top < 0 && frames < 500; frames++) {
			drawFrame();
			// The middle of the column of the first balloon whose top is in sight below the score.
			for (int i = 40 * frame.getWidth(); i < frame.getWidth() * frame.getHeight() && top < 0; i++) {
				int x = i % frame.getWidth(), y = i / frame.getWidth(), pixel = frame.getPixel(x, y);
				if (Color.alpha(pixel) == 255 && pixel != Color.WHITE && frame.getPixel(x, y - 1) != pixel) {
					tapX = x;
					top = tapY = y;
				}
			}
			// Walks down the column while the colour matches the top pixel, then takes the
			// midpoint; a top of 50 and a last match at 70 give 60.
			while (top > 0 && tapY + 1 < frame.getHeight() && frame.getPixel(tapX, tapY + 1) == frame.getPixel(tapX, top)) {
				tapY++;
			}
			tapY = (top + tapY) / 2;
		}
		assertTrue("a balloon comes into sight", top > 0);
		int colour = frame.getPixel(tapX, tapY);
		int before = count(colour);
		tap(tapX, tapY);
		// The repeated tap on the same spot and the tap near the bottom-left corner add nothing,
		// as the final score shows.
		tap(tapX, tapY);
		tap(5, frame.getHeight() - 5);
		drawFrame();
		// The same colour covering over 1000 more pixels shows the balloon grew.
		assertTrue("the tapped balloon is drawn inflated", count(colour) > before + 1000);
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		// mSoundPool is the singleton's private pool; its shadow records each resource played.
		assertTrue(shadowOf((SoundPool) pool.get(SoundManager.getInstance(game))).wasResourcePlayed(R.raw.airfill));

		AlertDialog dialog = playUntilGameOver();
		assertNotNull(dialog);
		assertEquals("one point for the tap, less one for each of 100 lost balloons", "-99", score(dialog));
	}

	@Test
	public void gameOverMergesTheScoreIntoTheNineStoredOnesAndOkFinishes() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("balloon_highscore", Context.MODE_PRIVATE);
		int[] stored = {-10, -50, -90, -95, -99, -101, -110, -120, -130};
		SharedPreferences.Editor edit = prefs.edit();
		for (int i = 0; i < 9; i++) {
			edit.putInt("score" + (i + 1), stored[i]);
		}
		edit.commit();

		AlertDialog dialog = playUntilGameOver();
		assertEquals("Game Over", shadowOf(dialog).getTitle().toString());
		assertEquals("-100", score(dialog));
		// This untapped game's -100 goes between -99 and -101, and the lowest, -130, drops out, so
		// nine remain.
		int[] expected = {-10, -50, -90, -95, -99, -100, -101, -110, -120};
		for (int i = 0; i < 9; i++) {
			assertEquals(expected[i], prefs.getInt("score" + (i + 1), 0));
		}

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theScreenKeepsOneBannerAnimatesWhenRecreatedAfterGameOverAndStopsWhenLeft() throws Exception {
		controller.pause().resume();
		assertEquals(1, ((LinearLayout) game.findViewById(R.id.banner)).getChildCount());

		playUntilGameOver();
		// The view is read again because the old one belongs to the destroyed activity.
		view = (GameView) controller.recreate().get().findViewById(R.id.gameview);
		assertTrue(animating());

		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// Idling for a second runs any tick already queued, so a loop that posted itself again
		// would still show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(animating());
	}
}
