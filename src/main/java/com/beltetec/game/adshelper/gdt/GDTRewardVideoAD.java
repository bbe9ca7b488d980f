/*
 * Runs a GDT reward video. initAds creates a new RewardVideoAD and loads it, and onADLoad marks it
 * ready. For each showing, onADShow clears the click and reward flags, and the click and reward
 * callbacks set them. When the video closes, a fresh instance is created and loaded, and then
 * sendMessage reports the result. Load errors schedule a reload of the current instance every 15
 * seconds.
 */
package com.beltetec.game.adshelper.gdt;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.beltetec.game.common.AdsBase;
import com.beltetec.game.common.AdsHelper;
import com.beltetec.game.common.ISchedulerCallback;
import com.beltetec.game.common.ROFLUtils;
import com.beltetec.game.common.Scheduler;

import java.util.Locale;

public class GDTRewardVideoAD extends AdsBase implements RewardVideoADListener {
    private RewardVideoAD mRewardVideoAD;

    GDTRewardVideoAD(Activity activity, AdsHelper.AdsHelperListener listener, String appid, String adid) {
        super(activity, listener, appid, adid);
    }

    @Override
    protected void initAds() {
        mRewardVideoAD = new RewardVideoAD(mActivity, mAppid, mAdid, this);
        if(mRewardVideoAD != null) {
            // isReady stays false from here until onADLoad, and stays false while error retries
            // run.
            isReady = false;
            mRewardVideoAD.loadAD();
        }
    }

    @Override
    public void onADLoad() {
        isReady = true;
        ROFLUtils.debugLog("GDTRewardVideoAD.onADLoad");
    }

    @Override
    public void onVideoCached() {
        ROFLUtils.debugLog("GDTRewardVideoAD.onVideoCached");
    }

    @Override
    public void onADShow() {
        ROFLUtils.debugLog("GDTRewardVideoAD.onADShow");
        // Reset on every showing, so a click or reward of an earlier video is not carried over.
        isClicked = false;
        isRewarded = false;
    }

    @Override
    public void onADExpose() {
        ROFLUtils.debugLog("GDTRewardVideoAD.onADExpose");
    }

    @Override
    public void onReward() {
        ROFLUtils.debugLog("GDTRewardVideoAD.onReward");
        isRewarded = true;
    }

    @Override
    public void onADClick() {
        ROFLUtils.debugLog("GDTRewardVideoAD.onADClick");
        isClicked = true;
    }

    @Override
    public void onVideoComplete() {
        ROFLUtils.debugLog("GDTRewardVideoAD.onVideoComplete");
    }

    @Override
    public void onADClose() {
        ROFLUtils.debugLog("GDTRewardVideoAD.onADClose");

        // initAds replaces the ad and resets only isReady, so sendMessage still sees the isClicked
        // and isRewarded values of the showing that just closed.
        initAds();
        sendMessage();
    }

    @Override
    public void onError(AdError adError) {
        ROFLUtils.errorLog("GDTRewardVideoAD.onError.." + String.format(
                Locale.CHINA, "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));

        // Retry loading after 15 seconds
        new Scheduler().schedule(15000, new ISchedulerCallback() {
            @Override
            public void onTimeout() {
                // The reload goes to the instance held in the field when the timer fires.
                mRewardVideoAD.loadAD();
            }
        });
    }

    @Override
    protected void showAds() {
        mRewardVideoAD.showAD();
    }

    @Override
    protected void hideAds() {

    }
}
