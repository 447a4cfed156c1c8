/*
 * Fetches an XML list of apps over the network and fills the shared MainActivity.appsList with App
 * objects, one per app element. loadApps checks connectivity through Constants and, only when a
 * network is available, starts the LoadApps AsyncTask, whose background thread runs parseXmlData.
 * The parser walks pull events: the apps start tag replaces the list, each app start tag creates a
 * fresh App, child tags fill its fields, and the app end tag appends it. Icon images go through
 * getBitmapFromURL, which reads the FileCache file first and downloads into it on a miss.
 */
package com.miratix.balloon.fillair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.conn.HttpHostConnectException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppsXmlDataParser {

	private int eventType;
	private XmlPullParserFactory factory;
	private XmlPullParser xmlPullParser;

	/**
	 * Tag names are compared case-insensitively against these; they are only assigned at the start
	 * of parseXmlData.
	 */
	private String referenceNode;
	private String rootNode;
	private String textData;

	private App data;

	private String appicon;
	private String appname;
	private String appurl;
	private String downloads;

	/**
	 * Set when the apps end tag arrives; the loop in parseXmlData stops on it even if events
	 * remain.
	 */
	private boolean done = false;
	private URLConnection connection;
	private URL dataUrl;
	private InputStreamReader inputStreamReader;

	private FileCache fileCache;
	private Bitmap bitmap;
	private Context context;

	private Boolean isInternetPresent = false;
	private Constants constants;

	public void loadApps(Context context) {

		this.context = context;
		constants = new Constants();
		// With no network nothing is started, and appsList is left as it was.
		isInternetPresent = constants.isNetworkAvailable(context);
		if (isInternetPresent) {

			// Loading apps in Background Thread
			new LoadApps().execute("");
		}

	}

	// Parses the apps list XML at the given URL
	public void parseXmlData(Context context, String urlPath) throws HttpHostConnectException {

		try {
			rootNode = "apps";
			referenceNode = "app";

			appicon = "image";
			appname = "name";
			appurl = "url";
			downloads = "downloads";

			Log.i("Parsing:", "Connecting to website");
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xmlPullParser = factory.newPullParser();
			fileCache = new FileCache(context);
			dataUrl = new URL(urlPath);
			connection = dataUrl.openConnection();
			connection.setUseCaches(false);
			// Connect timeout is 30000 ms, i.e. 30 seconds; no read timeout is set here.
			connection.setConnectTimeout(30000);
			inputStreamReader = new InputStreamReader(connection.getInputStream());
			xmlPullParser.setInput(inputStreamReader);

			Log.i("Parsing:", "start parsing");

			eventType = xmlPullParser.getEventType();
			// The current event is handled before next() is called, so the first event from
			// getEventType is processed too; only START_TAG and END_TAG do work, other events just
			// advance the loop.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {

				switch (eventType) {

					case XmlPullParser.START_TAG:

						try {

							textData = xmlPullParser.getName();

							// The apps root starts a new list, so each parse replaces appsList
							// rather than appending to it; field tags write into data, which an
							// app start tag creates.
							if (textData.equalsIgnoreCase(rootNode)) {
								MainActivity.appsList = new ArrayList<App>();

							} else if (textData.equalsIgnoreCase(referenceNode)) {
								data = new App();

							} else if (textData.equalsIgnoreCase(appicon)) {
								// nextText reads the element text and moves to its end tag; that
								// text is used as an image URL and loaded on this same background
								// thread.
								data.setImage(getBitmapFromURL(xmlPullParser.nextText()));

							} else if (textData.equalsIgnoreCase(appname)) {
								data.setAppName(xmlPullParser.nextText());

							} else if (textData.equalsIgnoreCase(appurl)) {
								data.setAppUrl(xmlPullParser.nextText());

							} else if (textData.equalsIgnoreCase(downloads)) {
								data.setDownloads(xmlPullParser.nextText());

							}

						} catch (Exception e) {
							// If handling a tag throws, the same branch runs again, with a null
							// image for the icon case; the root case leaves the switch before the
							// log line.
							if (textData.equalsIgnoreCase(rootNode)) {
								MainActivity.appsList = new ArrayList<App>();
								break;

							} else if (textData.equalsIgnoreCase(referenceNode)) {
								data = new App();

							} else if (textData.equalsIgnoreCase(appicon)) {
								data.setImage(null);

							} else if (textData.equalsIgnoreCase(appname)) {
								data.setAppName(xmlPullParser.nextText());

							} else if (textData.equalsIgnoreCase(appurl)) {
								data.setAppUrl(xmlPullParser.nextText());

							} else if (textData.equalsIgnoreCase(downloads)) {
								data.setDownloads(xmlPullParser.nextText());

							}

							Log.e("Exception in parsing data", e.getMessage());
						}

						break;

					case XmlPullParser.END_TAG:

						// Only a non-null name replaces textData; otherwise the previous tag name
						// decides the branch below.
						if (xmlPullParser.getName() != null) {
							textData = xmlPullParser.getName();
						}

						if (textData.equalsIgnoreCase(referenceNode)) {
							// The finished App is appended and data cleared, so the next app
							// element starts from a new App.
							MainActivity.appsList.add(data);
							data = null;

						} else if (textData.equalsIgnoreCase(rootNode)) {
							done = true;
						}

						break;

				}

				eventType = xmlPullParser.next();
			}
		}

		catch (Exception e) {

			Log.i("Parsing:", "exception in parsing");
			Log.e("in XMLDataParse", e.getMessage());
		}

		finally {

			// The reader is closed on every path; an error from close is ignored.
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (Exception e) {

			}
		}
	}

	private Bitmap getBitmapFromURL(String url) {
		try {
			File f = fileCache.getFile(url);

			// decodeFile gives null when the cache file is missing or not a decodable image, which
			// sends the code to the download branch.
			bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			} else {
				// from web
				URL imageUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				InputStream is = conn.getInputStream();
				// The image is streamed into the cache file, and the streams and connection are
				// closed even if copying fails, before the file is decoded.
				OutputStream os = new FileOutputStream(f);
				try {
					Constants.CopyStream(is, os);
				} finally {
					os.close();
					is.close();
					conn.disconnect();
				}
				bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				return bitmap;
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	class LoadApps extends AsyncTask<String, Void, Boolean> {

		/**
		 * Runs the parse off the main thread; parseXmlData catches Exception itself, so the false
		 * result comes only from what escapes it.
		 */
		protected Boolean doInBackground(String... args) {

			try {

				parseXmlData(context, "http://appcatalog.example/apps.php");

			} catch (Exception e) {

				return false;
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {

			// The result is passed only to the superclass here.
			super.onPostExecute(result);
		}
	}
}
