// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

/**
 * A rewarded video; each load answers later on the main looper.
 */
public class RewardVideoAD {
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
        StandIn.later(() -> {
            AdError error = StandIn.missing(mAppId, mPosId);
            mLoaded = error == null;
            if (error != null) {
                mListener.onError(error);
            } else {
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }
}
