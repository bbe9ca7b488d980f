// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.StandIn;

/**
 * An interstitial; each load answers later on the main looper.
 */
public class UnifiedInterstitialAD {
    private final Activity mActivity;
    private final String mAppId;
    private final String mPosId;
    private final UnifiedInterstitialADListener mListener;
    private boolean mLoaded;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        StandIn.load(mAppId, mPosId, mListener::onNoAD, () -> {
            mLoaded = true;
            mListener.onADReceive();
        });
    }

    /** Once loaded, opens the ad over the activity; before a load it shows nothing. */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        StandIn.dialog(mActivity, StandIn.placeholder(mActivity, 0xFF2E7D32, "interstitial ad"),
                mListener::onADClicked, mListener::onADClosed);
        mListener.onADOpened();
        mListener.onADExposure();
    }

    public void destroy() {
        mLoaded = false;
    }
}
