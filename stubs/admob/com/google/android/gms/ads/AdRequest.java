/*
 * Stand-in for the AdMob ad request (an ad service, not rebuilt here): it carries nothing, and the
 * AdView stand-in loads no ad with it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
