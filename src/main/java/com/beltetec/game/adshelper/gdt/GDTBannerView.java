/*
 * Runs a bottom banner built on the com.qq.e UnifiedBannerView, which reports its load results
 * back to this class as listener. initAds must run first to create and load the view; until then
 * showAds and hideAds do nothing. showAds attaches the view to the activity's content frame and
 * slides it up. hideAds slides it down, and when that animation ends the view is detached and
 * loaded again, so the next showAds can re-attach the same object. A failed load schedules another
 * load 15 seconds later.
 */
package com.beltetec.game.adshelper.gdt;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.beltetec.game.common.AdsBase;
import com.beltetec.game.common.AdsHelper;
import com.beltetec.game.common.ISchedulerCallback;
import com.beltetec.game.common.ROFLUtils;
import com.beltetec.game.common.Scheduler;

import java.util.Locale;

public class GDTBannerView extends AdsBase implements UnifiedBannerADListener {

    private UnifiedBannerView mBannerView;
    
    private TranslateAnimation mSlideInAnimation;
    private TranslateAnimation mSlideOutAnimation;

    GDTBannerView(Activity activity, AdsHelper.AdsHelperListener listener, String appid, String adid) {
        super(activity, listener, appid, adid);

        // The Y offset runs from one own height below the resting place up to 0, so the banner
        // rises from the bottom edge over 500 ms; fill-after keeps it at the end position.
        mSlideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mSlideInAnimation.setDuration(500);
        mSlideInAnimation.setFillAfter(true);

        // This is the mirror of the slide-in: it moves from 0 down to one own height over 400 ms.
        mSlideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        // Once slid out, detach the banner and load a fresh one
        mSlideOutAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(mBannerView != null){
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    mBannerView.loadAD();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSlideOutAnimation.setDuration(400);
        mSlideOutAnimation.setFillAfter(true);
    }

    @Override
    protected void initAds() {
        // Passing this as listener routes onNoAD and the other callbacks below back to this
        // object.
        mBannerView = new UnifiedBannerView(mActivity, mAppid, mAdid, this);
        if(mBannerView != null){
            mBannerView.loadAD();
        }
    }

    @Override
    protected void showAds() {
        // Slides in at the bottom of the content, full width; an attached banner is left as it is.
        if(mBannerView != null && mBannerView.getParent() == null){
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mBannerView.startAnimation(mSlideInAnimation);
        }
    }

    @Override
    protected void hideAds() {
        // isShown is false for a detached banner, so hiding twice does not start a second
        // slide-out on a view with no parent.
        if(mBannerView != null && mBannerView.isShown()){
            mBannerView.startAnimation(mSlideOutAnimation);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        ROFLUtils.debugLog(String.format(Locale.CHINA, "Banner onNoAD，eCode = %d, eMsg = %s",
                adError.getErrorCode(),
                adError.getErrorMsg()));

        // Retry loading after 15 seconds
        new Scheduler().schedule(15000, new ISchedulerCallback() {
            @Override
            public void onTimeout() {
                mBannerView.loadAD();
            }
        });
    }

    @Override
    public void onADReceive() {
        // Receiving an ad only logs; the banner appears only when showAds is called.
        ROFLUtils.debugLog("BannerView.onADReceiv");
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
