/*
 * A Handler that carries ad commands to the thread of its Looper. Callers post a code with
 * sendStringMessage or sendIntMessage, and handleMessage routes it. INIT parses ad ids, and the
 * other handled codes show or hide one entry of the banner, native, interstitial or rewarded-video
 * lists. setActivity must come before any message is handled, because handleMessage and px2dip
 * read the activity. The AdsBase lists are never filled here; while they are null or empty, show
 * and hide do nothing and the ready checks return false.
 */
package com.beltetec.game.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdsHelper extends Handler {
    public interface AdsHelperListener {
        void onAdsDismissed(String info);
    }

    public static final String ROFL_ADS_CLASS = "beltetec.ads-helper";
    public static final String ROFL_REQUEST_PERMISSION = "beltetec.request-permission";

    public static final int INIT = 100;
    public static final int INIT_BANNER = 200;
    public static final int SHOW_BANNER = 201;
    public static final int HIDE_BANNER = 202;
    public static final int INIT_INTERSTITIAL = 300;
    public static final int SHOW_INTERSTITIAL = 301;
    public static final int SHOW_REWARDEDVIDEO = 400;
    public static final int SHOW_NATIVE = 500;
    public static final int HIDE_NATIVE = 501;

    /**
     * Bundle keys: INIT carries its JSON text under BODY, and the show and hide codes carry a list
     * index under INDEX.
     */
    static final String INT_MESSAGE_KEY = "INDEX";
    static final String STRING_MESSAGE_KEY = "BODY";

    /**
     * Held weakly so this handler does not keep the activity alive; once it is collected,
     * handleMessage drops messages.
     */
    protected WeakReference<Activity> mActivity;
    protected List<AdsBase> mBannerAds;
    protected List<AdsBase> mNativeAds;
    protected List<AdsBase> mRewardedVideoAds;
    protected List<AdsBase> mInterstitialAds;
    protected String mAppid;
    protected String[] mBannerIds;
    protected String[] mInterstitialIds;
    protected String[] mRewardedVideoIds;
    protected String[] mNativeIds;
    protected AdsHelperListener mListener;
    /**
     * Static, so every helper shares one screen size, and the last setActivity call sets it.
     */
    protected static int heightDp;
    protected static int widthDp;

    public void setActivity(Activity activity, AdsHelperListener adsListener) {
        this.mActivity = new WeakReference<>(activity);
        mListener = adsListener;

        // px2dip reads the activity through mActivity, so the assignment above must run first. For
        // example, 1080 px at density 3.0 gives 360 dp.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        heightDp = px2dip(metrics.heightPixels);
        widthDp = px2dip(metrics.widthPixels);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (activity == null) {
            ROFLUtils.errorLog("AdsHelper.handleMessage, activity is null.");
            return;
        }
        int code = msg.what;
        // Codes with no case here, such as INIT_BANNER and INIT_INTERSTITIAL, fall to default and
        // are ignored.
        switch (code) {
            case INIT:
                String info = msg.getData().getString(STRING_MESSAGE_KEY);
                initAds(info);
                break;
            case SHOW_BANNER:
                showBannerAd(msg.getData().getInt(INT_MESSAGE_KEY));
                break;
            case HIDE_BANNER:
                hideBannerAd(msg.getData().getInt(INT_MESSAGE_KEY));
                break;
            case SHOW_NATIVE:
                showNativeAd(msg.getData().getInt(INT_MESSAGE_KEY));
                break;
            case HIDE_NATIVE:
                hideNativeAd(msg.getData().getInt(INT_MESSAGE_KEY));
                break;
            case SHOW_REWARDEDVIDEO:
                showRewardedVideoAd(msg.getData().getInt(INT_MESSAGE_KEY));
                break;
            case SHOW_INTERSTITIAL:
                showInterstitialAd(msg.getData().getInt(INT_MESSAGE_KEY));
                break;
            default:
                break;
        }
    }

    /**
     * Expects an object such as appid plus arrays named banner, interstitial, rewardedvideo and
     * native. A missing or empty array leaves that id array as it was. On a parse error, fields
     * filled before the failing step keep their new values.
     */
    protected void initAds(String adsInfo) {
        try {
            JSONObject json = new JSONObject(adsInfo);
            mAppid = json.optString("appid");
            JSONArray bannerArray = json.optJSONArray("banner");
            if (bannerArray != null && bannerArray.length() > 0) {
                mBannerIds = new String[bannerArray.length()];
                for (int i = 0; i < bannerArray.length(); i++) {
                    mBannerIds[i] = bannerArray.getString(i);
                }
            }
            JSONArray interstitialArray = json.optJSONArray("interstitial");
            if (interstitialArray != null && interstitialArray.length() > 0) {
                mInterstitialIds = new String[interstitialArray.length()];
                for (int i = 0; i < interstitialArray.length(); i++) {
                    mInterstitialIds[i] = interstitialArray.getString(i);
                }
            }
            JSONArray rewardedvideo = json.optJSONArray("rewardedvideo");
            if (rewardedvideo != null && rewardedvideo.length() > 0) {
                mRewardedVideoIds = new String[rewardedvideo.length()];
                for (int i = 0; i < rewardedvideo.length(); i++) {
                    mRewardedVideoIds[i] = rewardedvideo.getString(i);
                }
            }
            JSONArray nativeAds = json.optJSONArray("native");
            if (nativeAds != null && nativeAds.length() > 0) {
                mNativeIds = new String[nativeAds.length()];
                for (int i = 0; i < nativeAds.length(); i++) {
                    mNativeIds[i] = nativeAds.getString(i);
                }
            }
        } catch (Exception exp) {
            ROFLUtils.errorLog("error json format [" + adsInfo + "]");
        }
    }

    private void showBannerAd(int index) {
        showAds(mBannerAds, index);
    }

    private void hideBannerAd(int index) {
        hideAds(mBannerAds, index);
    }

    private void showNativeAd(int index) {
        showAds(mNativeAds, index);
    }

    private void hideNativeAd(int index) {
        hideAds(mNativeAds, index);
    }

    /**
     * Unlike the show and hide commands, this runs on the caller's thread and does not pass
     * through the handler.
     */
    public boolean isInterstitialAdReady(int index) {
        return isReady(mInterstitialAds, index);
    }

    private void showInterstitialAd(int index) {
        showAds(mInterstitialAds, index);
    }

    public boolean isRewardedVideoAdReady(int index) {
        return isReady(mRewardedVideoAds, index);
    }

    private void showRewardedVideoAd(int index) {
        showAds(mRewardedVideoAds, index);
    }

    /**
     * Same index rule as isReady; a null or empty list shows nothing.
     */
    private void showAds(List<AdsBase> ads, int index) {
        if (ads != null && !ads.isEmpty()) {
            if (index >= ads.size()) {
                index = 0;
            }
            ads.get(index).showAds();
        }
    }

    /**
     * An index at or past the end of the list falls back to the first ad, so index 3 with 2 ads
     * uses ad 0. A null or empty list gives false.
     */
    private boolean isReady(List<AdsBase> ads, int index) {
        if (ads != null && !ads.isEmpty()) {
            if (index >= ads.size()) {
                index = 0;
            }
            return ads.get(index).isReady();
        }
        return false;
    }

    private void hideAds(List<AdsBase> ads, int index) {
        if (ads != null && !ads.isEmpty()) {
            if (index >= ads.size()) {
                index = 0;
            }
            ads.get(index).hideAds();
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    protected int dip2px(float dpValue) {
        // Rounds to the nearest pixel, for example 50 dp at density 2.75 gives 137.5 plus 0.5,
        // which truncates to 138.
        float scale = mActivity.get().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    protected int px2dip(float pxValue) {
        float scale = mActivity.get().getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp, for example 1080 px at density 3.0 gives 360 plus 0.5, which
        // truncates to 360.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns the width from the last setActivity call, or 0 if setActivity was never called.
     */
    public static int getWidthDp() {
        return widthDp;
    }

    /**
     * Queues the message on this handler, so handleMessage runs it later on the Looper's thread,
     * not inside this call. It is used for INIT, whose body is read back under the same key.
     */
    public void sendStringMessage(int msgType, String msgBody) {
        Bundle mBundle = new Bundle();
        mBundle.putString(STRING_MESSAGE_KEY, msgBody);
        Message msg = new Message();
        msg.what = msgType;
        msg.setData(mBundle);
        sendMessage(msg);
    }

    /**
     * Puts the index under the key that handleMessage reads for the show and hide codes.
     */
    public void sendIntMessage(int msgType, int msgBody) {
        Bundle mBundle = new Bundle();
        mBundle.putInt(INT_MESSAGE_KEY, msgBody);
        Message msg = new Message();
        msg.what = msgType;
        msg.setData(mBundle);
        sendMessage(msg);
    }
}
