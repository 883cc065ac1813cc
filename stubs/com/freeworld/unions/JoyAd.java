/*
 * Stand-in for the ad SDK's JoyAd (com.freeworld.unions), which no registry serves. It shows no ad:
 * each call only logs what it was asked for under the tag "JoyAd".
 */
package com.freeworld.unions;

import android.app.Activity;
import android.util.Log;

public class JoyAd {
	static final String TAG = "JoyAd";

	public void initAd(Activity activity) {
		Log.i(TAG, "initAd " + activity.getClass().getSimpleName());
	}

	public void showAd(String adPoint) {
		Log.i(TAG, "showAd " + adPoint);
	}

	public void resumeAd(Activity activity) {
		Log.i(TAG, "resumeAd " + activity.getClass().getSimpleName());
	}

	public void destroyAd() {
		Log.i(TAG, "destroyAd");
	}

	/** No ad network is reached here. */
	public boolean haveSupportAd() {
		return false;
	}

	public int getSwitchTime() {
		return 0;
	}
}
