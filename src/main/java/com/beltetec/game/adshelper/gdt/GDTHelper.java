/*
 * Builds the GDT ad wrappers for each ad id the base helper holds. Banner, interstitial,
 * rewarded-video and native ids are read only after super.initAds(adsInfo) has run, so that call
 * has to stay first. Each kind gets one wrapper per id, in the order of its id array, all sharing
 * the same activity, listener and app id.
 */
package com.beltetec.game.adshelper.gdt;

import android.app.Activity;

import com.beltetec.game.common.AdsHelper;

import java.util.ArrayList;

public class GDTHelper extends AdsHelper {
    @Override
    protected void initAds(String adsInfo) {
        super.initAds(adsInfo);

        initBanner();
        initInterstitial();
        initRewardedVideo();
        initNative();
    }

    private void initBanner() {
        Activity activity = mActivity.get();
        // A null or empty id array returns before the list is touched, so mBannerAds keeps
        // whatever value it had before.
        if(mBannerIds == null || mBannerIds.length == 0) {
            return;
        }

        // A new list is made on each call, so wrappers from an earlier call are dropped rather
        // than added to.
        mBannerAds = new ArrayList<>();
        for(String adid : mBannerIds){
            GDTBannerView bannerview = new GDTBannerView(activity, mListener, mAppid, adid);
            mBannerAds.add(bannerview);
        }
    }

    private void initInterstitial() {
        Activity activity = mActivity.get();
        if(mInterstitialIds == null || mInterstitialIds.length == 0) {
            return;
        }

        mInterstitialAds = new ArrayList<>();
        for(String adid : mInterstitialIds){
            GDTInterstitialAD interstitialAD = new GDTInterstitialAD(activity, mListener, mAppid, adid);
            mInterstitialAds.add(interstitialAD);
        }
    }

    private void initRewardedVideo() {
        Activity activity = mActivity.get();
        if(mRewardedVideoIds == null || mRewardedVideoIds.length == 0) {
            return;
        }

        mRewardedVideoAds = new ArrayList<>();
        for(String adid : mRewardedVideoIds){
            GDTRewardVideoAD rewardvideoAD = new GDTRewardVideoAD(activity, mListener, mAppid, adid);
            mRewardedVideoAds.add(rewardvideoAD);
        }
    }

    private void initNative() {
        Activity activity = mActivity.get();
        if(mNativeIds == null || mNativeIds.length == 0) {
            return;
        }

        mNativeAds = new ArrayList<>();
        for(String adid : mNativeIds){
            GDTNativeExpressAD nativeAD = new GDTNativeExpressAD(activity, mListener, mAppid, adid);
            mNativeAds.add(nativeAD);
        }
    }
}
