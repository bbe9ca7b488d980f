// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

/**
 * A banner view that shows a blue placeholder; each load answers later on the main looper.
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
        addView(StandIn.placeholder(activity, 0xFF1565C0, "banner ad"));
    }

    public void loadAD() {
        StandIn.load(mAppId, mPosId, mListener::onNoAD, mListener::onADReceive);
    }
}
