// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

/**
 * A banner view that holds a blue placeholder once an ad has arrived, and nothing before; each load
 * answers later on the main looper.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String mAppId;
    private final String mPosId;
    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        StandIn.load(mAppId, mPosId, mListener::onNoAD, () -> {
            if (getChildCount() == 0) {
                addView(StandIn.placeholder(getContext(), 0xFF1565C0, "banner ad"));
            }
            mListener.onADReceive();
        });
    }
}
