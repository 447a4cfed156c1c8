/*
 * Runs the balloon game: each onDraw spawns falling balloons at a rate set by gameLevel, moves and
 * draws them, and removes those that leave the screen. A tap on an unfilled balloon fills it,
 * reverses its motion so it rises, swaps in the matching filled image and adds a point. The
 * inherited 40 ms loop invalidates the view, so onDraw runs about once per tick; once 100 balloons
 * have fallen past the bottom, the loop flag is cleared and message 1 with the score goes to the
 * handler. setHandler must be called before play, since taps use its SoundManager and game over
 * uses its Handler.
 */
package com.miratix.balloon.fillair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class GameView extends AnimationView {

	private Paint paint;
	/**
	 * Frames since the last spawn, compared in onDraw with a threshold that depends on the level.
	 */
	private int iterationCount;
	private List<Bubble> bubbleList = new ArrayList<Bubble>();
	private Bubble bubble;
	/**
	 * Unfilled and filled images share indexes: a balloon's value picks from both lists, so they
	 * need the same order and length.
	 */
	private List<Bitmap> rawBubble = new ArrayList<Bitmap>();
	private List<Bitmap> airBubble = new ArrayList<Bitmap>();
	private Handler handler;
	private int score;
	private SoundManager soundManager;
	private int height;
	/**
	 * Taps on unfilled balloons in the upper and lower halves of the screen, which move the level
	 * up or down.
	 */
	private int top;
	private int bottom;
	private int gameLevel = 1;
	private int missingBalloons = 0;
	/**
	 * Lets the level drop only once for each multiple of ten misses.
	 */
	private boolean isFirst = true;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "GEOMETRI.ttf");
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(typeface);
		paint.setTextSize(25f);
		airBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.balloon_1));
		airBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.balloon_2));
		airBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.balloon_3));
		airBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.balloon_4));
		airBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.balloon_5));
		airBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.balloon_6));
		rawBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.bln_1));
		rawBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.bln_2));
		rawBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.bln_3));
		rawBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.bln_4));
		rawBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.bln_5));
		rawBubble.add(BitmapFactory.decodeResource(getResources(), R.drawable.bln_6));
	}

	@Override
	protected void drawFrame() {

		try {
			invalidate();

		} catch (Exception e) {

			Log.e("drawFrame", e.getMessage());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {
			float x = event.getX();
			float y = event.getY();
			// Scans from the end so the newest balloon, drawn on top, is hit first; the first
			// balloon hit ends the scan.
			for (int i = bubbleList.size() - 1; i >= 0; i--) {
				bubble = bubbleList.get(i);

				// Hit test against the bitmap box centred on the balloon position, matching how
				// onDraw offsets the image by half its size.
				if (x <= bubble.getxPosition() + bubble.getBitmap().getWidth() / 2 && x >= bubble.getxPosition() - bubble.getBitmap().getWidth() / 2 && y <= bubble.getyPosition() + bubble.getBitmap().getHeight() / 2 && y >= bubble.getyPosition() - bubble.getBitmap().getHeight() / 2) {
					if (!bubbleList.get(i).isActive()) {
						score++;
						bubbleList.get(i).setActive(true);
						// Negating the positive fall speed makes the balloon rise; onDraw removes
						// it once it is above the top.
						bubbleList.get(i).setyIncrement(bubbleList.get(i).getyIncrement() * -1f);
						bubbleList.get(i).setBitmap(airBubble.get(bubbleList.get(i).getValue()));
						soundManager.play("airfill");

						// 50 taps in the top half raise the level by one, up to 9; 100 taps in the
						// bottom half lower it by one, but not below 5.
						if (y < (height / 2)) {
							++top;
							if (top >= 50) {
								top = 0;
								if (gameLevel < 9) {
									++gameLevel;
								}
							}
						} else if (y >= (height / 2)) {
							++bottom;
							if (bottom >= 100) {
								bottom = 0;
								if (gameLevel > 5) {
									--gameLevel;
								}
							}
						}
					}
					return super.onTouchEvent(event);
				}
			}
		} catch (Exception e) {

			Log.e("onTouch", e.getMessage());
		}
		return super.onTouchEvent(event);
	}

	protected void onDraw(Canvas canvas) {

		try {
			// Cached for the touch handler's top/bottom split; it stays 0 until the first draw.
			height = canvas.getHeight();
			int itr = 15;
			// Lower thresholds spawn more often: level 1 waits 15 frames, level 9 only 4.
			if (gameLevel == 1) {
				itr = 15;
			} else if (gameLevel == 2) {
				itr = 13;
			} else if (gameLevel == 3) {
				itr = 11;
			} else if (gameLevel == 4) {
				itr = 9;
			} else if (gameLevel == 5) {
				itr = 8;
			} else if (gameLevel == 6) {
				itr = 7;
			} else if (gameLevel == 7) {
				itr = 6;
			} else if (gameLevel == 8) {
				itr = 5;
			} else if (gameLevel == 9) {
				itr = 4;
			}
			// A random extra of 0 to under 5 frames is added on each check; e.g. at level 3 a
			// balloon appears once the counter reaches a value from 11 to 16.
			if (this.iterationCount >= itr + (Constants.RANDOM.nextFloat() * 5)) {
				int value = Constants.RANDOM.nextInt(rawBubble.size());
				this.iterationCount = 0;
				this.bubble = new Bubble();
				// x is a random point from 0 to the canvas width less one of the first three image
				// widths; y starts above the top edge by a random image height.
				this.bubble.setxPosition(((canvas.getWidth() - rawBubble.get(Constants.RANDOM.nextInt(3)).getWidth()) * Constants.RANDOM.nextFloat()));
				this.bubble.setyPosition(-rawBubble.get(Constants.RANDOM.nextInt(rawBubble.size())).getHeight());
				this.bubble.setActive(false);
				// This speed is replaced below for levels 1 to 9; e.g. level 1 falls 4 to 6 pixels
				// per frame, level 9 falls 9 to 11.
				this.bubble.setyIncrement(2 + Constants.RANDOM.nextInt(3));

				if (gameLevel == 1) {
					this.bubble.setyIncrement(4 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 2) {
					this.bubble.setyIncrement(5 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 3) {
					this.bubble.setyIncrement(6 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 4) {
					this.bubble.setyIncrement(7 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 5) {
					this.bubble.setyIncrement(7 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 6) {
					this.bubble.setyIncrement(8 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 7) {
					this.bubble.setyIncrement(8 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 8) {
					this.bubble.setyIncrement(9 + Constants.RANDOM.nextInt(3));
				} else if (gameLevel == 9) {
					this.bubble.setyIncrement(9 + Constants.RANDOM.nextInt(3));
				}
				this.bubble.setBitmap(rawBubble.get(value));
				this.bubble.setValue(value);
				bubbleList.add(bubble);
			}

			++this.iterationCount;

			if (bubbleList != null && bubbleList.size() > 0) {
				for (int i = 0; i < bubbleList.size(); i++) {
					this.bubble = bubbleList.get(i);
					// Drawn centred on its position, then moved by its increment for the next
					// frame.
					canvas.drawBitmap(this.bubble.getBitmap(), this.bubble.getxPosition() - this.bubble.getBitmap().getWidth() / 2, this.bubble.getyPosition() - this.bubble.getBitmap().getHeight() / 2, paint);
					this.bubbleList.get(i).setyPosition(this.bubbleList.get(i).getyPosition() + this.bubbleList.get(i).getyIncrement());
					// A balloon wholly below the bottom edge is a miss: removed, one point taken
					// away, and at 100 misses the loop flag is cleared and the score is sent.
					if (this.bubble.getyPosition() > canvas.getHeight() + this.bubble.getBitmap().getHeight()) {
						this.bubbleList.remove(i);
						// Stepping back keeps the loop from skipping the element that moved into
						// this index.
						--i;
						++missingBalloons;
						--score;
						if (missingBalloons >= 100) {
							isVisible = false;
							Message msg = handler.obtainMessage();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putInt("score", score);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
					// Only filled balloons are removed above the top; new balloons also start
					// above it but are unfilled, so they stay.
					if (this.bubble.getyPosition() < -this.bubble.getBitmap().getHeight()) {
						if (this.bubbleList.get(i).isActive()) {
							this.bubbleList.remove(i);
							--i;
						}
					}
				}
			}

			// When the miss count is a multiple of ten, a level above 5 drops by one on the first
			// such frame only; isFirst resets once the count moves on. Example: at 20 misses,
			// level 7 becomes 6 once.
			if (missingBalloons % 10 == 0) {
				if (gameLevel > 5) {
					if (isFirst) {
						--gameLevel;
					}
				}
				isFirst = false;
			} else {
				isFirst = true;
			}

			// Drawn after the balloons so the score stays on top.
			canvas.drawText("Score: " + score, 15, 25, this.paint);
		} catch (Exception e) {

			Log.e("onDraw", e.getMessage());
		}
		super.onDraw(canvas);
	}

	public void setHandler(Handler handler, SoundManager soundManager) {

		this.handler = handler;
		this.soundManager = soundManager;
		// Also sets the shared loop flag back to true.
		isVisible = true;
	}
}
