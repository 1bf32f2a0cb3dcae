// Ad service stand-in: a full-screen ad that is never served; each call logs under tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial " + adUnitId + " loadAd");
	}

	public void show() {
		Log.i("Ads", "interstitial " + adUnitId + " show");
	}
}
