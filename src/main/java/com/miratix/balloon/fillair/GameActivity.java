/*
 * Hosts the balloon game screen: it wires the GameView to a Handler and the shared SoundManager,
 * shows a banner ad on each resume, and ends the game when the view sends message 1. On that
 * message it shows the final score in a dialog whose OK button finishes the activity, and merges
 * the score into nine ranked high scores kept in the balloon_highscore preferences. The isGameOver
 * flag makes only the first game-over message count.
 */
package com.miratix.balloon.fillair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameActivity extends Activity {

	private AlertDialog.Builder alertDialog;
	private GameView gameView;
	private boolean isGameOver;
	private SoundManager soundManager;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor edit;
	private List<Integer> scoreList;

	private AdView adView;
	private LinearLayout adMobLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The flag is static and shared by every animation view; it is set before the layout
			// is inflated so the GameView constructor schedules its frame loop.
			AnimationView.isVisible = true;
			setContentView(R.layout.game_layout);
			gameView = (GameView) findViewById(R.id.gameview);
			soundManager = SoundManager.getInstance(this);
			soundManager.loadSounds();
			// Gives the view the handler it reports game over through and the sounds it plays on
			// taps.
			gameView.setHandler(handler, soundManager);
			sharedPrefs = getSharedPreferences("balloon_highscore", MODE_PRIVATE);
			scoreList = new ArrayList<Integer>();
			isGameOver = false;

		} catch (Exception e) {

			// Setup errors are only logged, so the activity is still created if the view or sounds
			// failed.
			Log.e("onCreate", e.getMessage());
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Created while the activity is constructed on the main thread, so game-over handling and the
	 * dialog run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:

					// Later game-over messages are ignored because isGameOver stays true.
					if (isGameOver == false) {

						isGameOver = true;
						showGameOverDialog(msg.getData().getInt("score"));
						edit = sharedPrefs.edit();
						// The new score joins the nine stored ones (a missing key reads as 0),
						// giving ten values; after the descending sort the top nine go back to
						// score1 to score9. Example: stored 90, 80, ..., 10 and a new 45 sort to
						// 90, 80, 70, 60, 50, 45, 40, 30, 20, 10, and 10 is dropped.
						scoreList.add(msg.getData().getInt("score"));
						scoreList.add(sharedPrefs.getInt("score1", 0));
						scoreList.add(sharedPrefs.getInt("score2", 0));
						scoreList.add(sharedPrefs.getInt("score3", 0));
						scoreList.add(sharedPrefs.getInt("score4", 0));
						scoreList.add(sharedPrefs.getInt("score5", 0));
						scoreList.add(sharedPrefs.getInt("score6", 0));
						scoreList.add(sharedPrefs.getInt("score7", 0));
						scoreList.add(sharedPrefs.getInt("score8", 0));
						scoreList.add(sharedPrefs.getInt("score9", 0));
						Collections.sort(scoreList, new CustomComparator());
						edit.putInt("score1", scoreList.get(0));
						edit.putInt("score2", scoreList.get(1));
						edit.putInt("score3", scoreList.get(2));
						edit.putInt("score4", scoreList.get(3));
						edit.putInt("score5", scoreList.get(4));
						edit.putInt("score6", scoreList.get(5));
						edit.putInt("score7", scoreList.get(6));
						edit.putInt("score8", scoreList.get(7));
						edit.putInt("score9", scoreList.get(8));
						
						edit.commit();
						// Drops the tenth value, the lowest, which was not written back.
						scoreList.remove(9);

					}

					break;
				default:
					break;
			}
		}
	};

	protected void showGameOverDialog(int score) {

		try {
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Game Over");
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
			alertDialog.setView(view);
			TextView scoreText = (TextView) view.findViewById(R.id.score);
			scoreText.setText(score + "");

			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					GameActivity.this.finish();
				}
			});
			alertDialog.create();
			alertDialog.show();

		} catch (Exception e) {

			Log.e("showGameOverDialog", e.getMessage());
		}
	}

	/**
	 * Puts larger values first, so index 0 holds the highest score.
	 */
	public class CustomComparator implements Comparator<Integer> {

		public int compare(Integer ob1, Integer ob2) {

			if (ob1 > ob2)
				return -1;
			else
				return 1;
		}
	}

	@Override
	protected void onResume() {

		// The banner is replaced on every resume; ad failures are ignored so the game still runs.
		try {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(MainActivity.banner_ad_id);
			adMobLayout = (LinearLayout) findViewById(R.id.banner);
			// Clearing the container first keeps repeated resumes from stacking banners.
			adMobLayout.removeAllViews();
			adMobLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {

		}
		super.onResume();
	}
}
