package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the old AdMob SDK's banner view (no registry serves that SDK, and an ad service is
 * not rebuilt). It is an empty view group that serves no ad; the game shows and hides it.
 */
public class AdView extends RelativeLayout {
	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
	}

	/** Serves no ad. */
	public void loadAd(final AdRequest pAdRequest) {
	}
}
