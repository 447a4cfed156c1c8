/*
 * Stand-in for Google Mobile Ads' AdSize (not served on Maven Central): the one size this app
 * asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
