/*
 * Stand-in for Google Mobile Ads' AdListener (not served on Maven Central): only the members
 * this app calls. No ad is ever served, so only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
