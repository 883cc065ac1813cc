/*
 * Keeps one shared wrapper around a JoyAd and a JoyBannerAd. It is built on the first GetInstance
 * call and bound to the activity given then, and later activity arguments are ignored until
 * DestroyAd clears the static instance. ShowBannerAd stores the wanted position and posts work to
 * the UI thread, where the banner is initialized on first use or after a position change, then
 * shown. DestroyAd releases both ad objects and resets the fields, so the next GetInstance builds
 * a new wrapper for a new activity.
 */
package com.fenbenex.freegame_topfree;

import android.app.Activity;

import com.freeworld.unions.JoyAd;
import com.freeworld.unions.JoyBannerAd;
import com.freeworld.unions.JoyBannerAdPosition;

public class AdunionIns {
	private static AdunionIns mInstanceAdunion = null;
	private JoyAd mAd = null;
	private Activity mAdAct = null;
	private boolean mIsBannerInited = false;
	private JoyBannerAd mBanner = null;
	private boolean mIsAdInit = false;
	private JoyBannerAdPosition mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
	private boolean mInitBanner = false;
	
	private AdunionIns(Activity akt) {
		if (!mIsAdInit) {
			mIsAdInit = true;
			if (mAd == null)
				mAd = new JoyAd();
			mAdAct = akt;
			mAd.initAd(mAdAct);
			
			if (mBanner == null)
				mBanner = new JoyBannerAd();
		}
	}
	public static AdunionIns GetInstance(Activity akt) {
		if (mInstanceAdunion == null)
			mInstanceAdunion = new AdunionIns(akt);
		return mInstanceAdunion;
	}
	public void InitAds() {
		
	}
	public void ShowBannerAd(JoyBannerAdPosition p) {
		// A different position sets mInitBanner so the UI-thread task calls initBannerAd again
		// with it. Moving from POS_LEFT_TOP to POS_MID_TOP re-initializes the banner, while asking
		// for POS_MID_TOP twice does not.
		if (!mShowPosition.equals(p))
			mInitBanner = true;
		mShowPosition = p;
		mAdAct.runOnUiThread(new Runnable() {
			public void run() {
				if (!mIsBannerInited || mInitBanner) {
					mBanner.initBannerAd(mAdAct, mShowPosition);
					mIsBannerInited = true;
					mInitBanner = false;
				}
		        if (mBanner != null && mInstanceAdunion != null)
			        mBanner.showBannerAd();
			}
		});
	}
	public void CloseBannerAd() {
	    if (mBanner != null && mInstanceAdunion != null)
	        mBanner.closeBannerAd();
	}
	public void ShowAds(String adpoint) {
		if (mInstanceAdunion != null && mAd != null)
			mAd.showAd(adpoint);
	}
	public void ResumeAd() {
		if (mInstanceAdunion != null && mAd != null)
			mAd.resumeAd(mAdAct);
	}
	public void DestroyAd() {
		if (mInstanceAdunion != null && mAd != null)
			mAd.destroyAd();
		if (mInstanceAdunion != null && mBanner != null)
			mBanner.destroyBannerAd();
		
		// With the static reference cleared, the guards in the other methods skip their calls on
		// this object.
		mInstanceAdunion = null;
		mAdAct = null;
		mIsBannerInited = false;
		mShowPosition = JoyBannerAdPosition.POS_LEFT_TOP;
		mBanner = null;
		mAd = null;
		mIsAdInit = false;
	}
	public boolean haveSupportAd() {
	    if (mAd == null)
	        mAd = new JoyAd();
	    return mAd.haveSupportAd();
	}
	public int getSwitchTime() {
		if (mAd == null)
			mAd = new JoyAd();
		return mAd.getSwitchTime();
	}
}
