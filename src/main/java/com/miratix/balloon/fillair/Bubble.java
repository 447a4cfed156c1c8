package com.miratix.balloon.fillair;

import android.graphics.Bitmap;

/**
 * One balloon of GameView: its centre, its fall per frame (negative once inflated), whether it
 * was tapped, its image and the index of that image.
 */
public class Bubble {

	private float xPosition;
	private float yPosition;
	private float yIncrement;
	/**
	 * Set by the first tap, so further taps on the same balloon score nothing more.
	 */
	private boolean active;
	private Bitmap bitmap;
	/**
	 * Index of bitmap among the balloon images; change the two together.
	 */
	private int value;

	public float getxPosition() {
		return xPosition;
	}

	public void setxPosition(float xPosition) {
		this.xPosition = xPosition;
	}

	public float getyPosition() {
		return yPosition;
	}

	public void setyPosition(float yPosition) {
		this.yPosition = yPosition;
	}

	public float getyIncrement() {
		return yIncrement;
	}

	public void setyIncrement(float yIncrement) {
		this.yIncrement = yIncrement;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
