/*
 * Base for a single ad unit. The four-argument constructor stores the activity, listener and ids,
 * then calls initAds before returning. Subclasses keep the isReady, isClicked and isRewarded flags
 * up to date. sendMessage reports the click and reward flags to the listener through
 * onAdsDismissed.
 */
package com.beltetec.game.common;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AdsBase {

    protected Activity mActivity;
    protected String mAppid;
    protected String mAdid;
    protected boolean isReady;
    protected boolean isClicked;
    protected boolean isRewarded;
    protected AdsHelper.AdsHelperListener mListener;

    /**
     * Leaves every field unset and never calls initAds, so a subclass using it must set up the
     * listener and ids itself.
     */
    public AdsBase(){}

    public AdsBase(Activity activity, AdsHelper.AdsHelperListener listener, String appid, String adid) {
        mActivity = activity;
        mListener = listener;
        mAppid = appid;
        mAdid = adid;
        initAds();
    }

    protected void sendMessage() {
        String message = formMessage();
        if (mListener != null) {
            mListener.onAdsDismissed(message);
        }
    }

    /**
     * Builds a JSON object holding both flags, for example clicked true and rewarded false, and
     * returns its string form.
     */
    protected String formMessage() {
        String msg = "";
        try {
            JSONObject json = new JSONObject();
            json.put("clicked", isClicked);
            json.put("rewarded", isRewarded);
            msg = json.toString();
        } catch (Exception exp) {
            // an empty message is reported when the JSON cannot be built
        }
        return msg;
    }

    abstract protected void initAds();
    abstract protected void showAds();
    abstract protected void hideAds();

    protected boolean isReady() {
        return isReady;
    }
}
