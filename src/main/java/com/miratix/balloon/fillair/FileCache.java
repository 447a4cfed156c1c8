package com.miratix.balloon.fillair;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Downloaded icons in a folder of the app's cache directory, one file per url.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "apps");
		// Its result is ignored: it is false also when the folder already exists.
		cacheDir.mkdirs();
	}

	/**
	 * UTF-8 is supported on every Java platform, so the exception is not expected here.
	 */
	public File getFile(String url) throws UnsupportedEncodingException {
		// The encoded url is a file name that no other url gives.
		return new File(cacheDir, URLEncoder.encode(url, "UTF-8"));
	}
}
