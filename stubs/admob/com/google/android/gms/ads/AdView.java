/*
 * Stand-in for the AdMob banner view (an ad service, not rebuilt here). It is a plain, empty View
 * that the layouts can hold; it shows no ad and calls nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
