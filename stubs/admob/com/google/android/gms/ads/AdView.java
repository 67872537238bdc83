/*
 * Stand-in for the AdMob banner view (an ad service, not rebuilt here). It is an empty container
 * that the layouts can hold: with no child it measures to nothing, so it takes no room; it shows
 * no ad and calls nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	/**
	 * AdMob fetches and shows an ad here; this stub ignores the request.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
