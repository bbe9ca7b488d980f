// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.StandIn;

/**
 * A rewarded video; each load answers later on the main looper.
 */
public class RewardVideoAD {
    /** How long the placeholder video plays before it is complete and rewards. */
    public static final int VIDEO_MILLIS = 5000;

    private final Activity mActivity;
    private final String mAppId;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private boolean mLoaded;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        StandIn.load(mAppId, mPosId, mListener::onError, () -> {
            mLoaded = true;
            mListener.onADLoad();
            mListener.onVideoCached();
        });
    }

    /**
     * Once loaded, opens the video over the activity; it plays for VIDEO_MILLIS, and a video
     * dismissed before that grants no reward. Before a load it shows nothing.
     */
    public void showAD() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Handler main = new Handler(Looper.getMainLooper());
        Runnable complete = () -> {
            mListener.onVideoComplete();
            mListener.onReward();
        };
        StandIn.dialog(mActivity, StandIn.placeholder(mActivity, 0xFF6A1B9A, "rewarded video ad"),
                mListener::onADClick, () -> {
                    main.removeCallbacks(complete);
                    mListener.onADClose();
                });
        mListener.onADShow();
        mListener.onADExpose();
        main.postDelayed(complete, VIDEO_MILLIS);
    }
}
