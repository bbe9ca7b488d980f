/*
 * Runs a GDT unified interstitial. initAds creates the ad and starts a load, and onADReceive then
 * sets isReady. After the ad closes, the instance is destroyed and a fresh one is built and loaded
 * before sendMessage reports the close. isClicked is cleared when the ad opens and set on a click,
 * so at close time it tells whether that showing was clicked. A failed load is retried every 15
 * seconds.
 */
package com.beltetec.game.adshelper.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.beltetec.game.common.AdsBase;
import com.beltetec.game.common.AdsHelper;
import com.beltetec.game.common.ISchedulerCallback;
import com.beltetec.game.common.ROFLUtils;
import com.beltetec.game.common.Scheduler;

import java.util.Locale;

public class GDTInterstitialAD extends AdsBase implements UnifiedInterstitialADListener {
    private UnifiedInterstitialAD mInterstitialAd;

    GDTInterstitialAD(Activity activity, AdsHelper.AdsHelperListener listener, String appid, String adid) {
        super(activity, listener, appid, adid);
    }

    @Override
    protected void initAds() {
        mInterstitialAd = new UnifiedInterstitialAD(mActivity, mAppid, mAdid, this);
        if(mInterstitialAd != null) {
            // isReady stays false from here until onADReceive, including while failed loads are
            // being retried.
            isReady = false;
            mInterstitialAd.loadAD();
        }
    }

    @Override
    protected void showAds() {
        mInterstitialAd.show();
    }

    @Override
    protected void hideAds() {

    }

    @Override
    public void onNoAD(AdError adError) {
        ROFLUtils.errorLog("GDTInterstitialAD.onNoAD" + adError);
        ROFLUtils.errorLog(String.format(Locale.CHINA, "LoadInterstitialAd Fail, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));

        // Retry loading after 15 seconds
        new Scheduler().schedule(15000, new ISchedulerCallback() {
            @Override
            public void onTimeout() {
                // The retry uses whatever instance the field holds when the timer fires, which is
                // the one built by the latest initAds.
                mInterstitialAd.loadAD();
            }
        });
    }

    @Override
    public void onADOpened() {
        isClicked = false;
    }

    @Override
    public void onADReceive() {
        ROFLUtils.debugLog("GDTInterstitialAD.onADReceive");
        isReady = true;
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {
        ROFLUtils.debugLog("GDTInterstitialAD.onADClicked");
        isClicked = true;
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        ROFLUtils.debugLog("GDTInterstitialAD.onADClosed");
        // The old instance is destroyed before initAds replaces the field.
        mInterstitialAd.destroy();
        mInterstitialAd = null;

        initAds();
        // sendMessage runs after initAds, so isReady is already false again while isClicked still
        // holds the value from the showing that just closed.
        sendMessage();
    }
}
