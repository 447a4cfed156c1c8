/*
 * Stand-in for Google Mobile Ads' AdView (not served on Maven Central): an empty View, since no
 * ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * This is a plain View here; the library's AdView is a ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}
}
