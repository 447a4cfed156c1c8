package com.miratix.balloon.fillair;

import android.graphics.Bitmap;

/**
 * One promo app from the apps XML: its icon, name, store url and download count.
 */
public class App {

	/**
	 * Null when the icon could not be fetched; the app still stays in the list.
	 */
	private Bitmap image;
	private String appName;
	/**
	 * Sent as the data of the intent started when the app's icon is tapped.
	 */
	private String appUrl;
	private String downloads;

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}
}
