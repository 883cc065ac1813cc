/*
 * Stand-in for the ad SDK's banner (com.freeworld.unions), which no registry serves. It shows no
 * banner: each call only logs what it was asked for under the tag "JoyAd".
 */
package com.freeworld.unions;

import android.app.Activity;
import android.util.Log;

public class JoyBannerAd {
	private JoyBannerAdPosition position;

	public void initBannerAd(Activity activity, JoyBannerAdPosition position) {
		this.position = position;
		Log.i(JoyAd.TAG, "initBannerAd " + position);
	}

	public void showBannerAd() {
		Log.i(JoyAd.TAG, "showBannerAd " + position);
	}

	public void closeBannerAd() {
		Log.i(JoyAd.TAG, "closeBannerAd " + position);
	}

	public void destroyBannerAd() {
		Log.i(JoyAd.TAG, "destroyBannerAd " + position);
	}
}
