/*
 * Loads native express ads in batches of five. Each ad is 90% of the screen width in dp, with
 * automatic height. The views are kept in a list with an index to the one in use. showAds attaches
 * and renders that view, centred. hideAds destroys it, moves to the next one, and asks for a new
 * batch once at most one view is left. onADLoaded folds each new batch into the list, and a failed
 * load retries the same request every 15 seconds. Before the first batch arrives, the list is null
 * and both show and hide do nothing.
 */
package com.beltetec.game.adshelper.gdt;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.beltetec.game.common.AdsBase;
import com.beltetec.game.common.AdsHelper;
import com.beltetec.game.common.ISchedulerCallback;
import com.beltetec.game.common.ROFLUtils;
import com.beltetec.game.common.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GDTNativeExpressAD extends AdsBase implements NativeExpressAD.NativeExpressADListener {


    /**
     * Index into nativeExpressADViews of the view being shown or to be shown next; views before it
     * are already destroyed, and it returns to 0 on each batch.
     */
    private int currentIndex;
    private NativeExpressAD nativeExpressAD;
    private List<NativeExpressADView> nativeExpressADViews;

    GDTNativeExpressAD(Activity activity, AdsHelper.AdsHelperListener listener, String appid, String adid) {
        super(activity, listener, appid, adid);
    }

    @Override
    protected void initAds() {
        int width = AdsHelper.getWidthDp();
        // Integer arithmetic truncates the width: 360 dp gives 324, and 411 dp gives 369.
        nativeExpressAD = new NativeExpressAD(mActivity, new ADSize(width * 9 / 10, ADSize.AUTO_HEIGHT), mAppid, mAdid, this);
        if(nativeExpressAD != null) {
            nativeExpressAD.loadAD(5);
        }
    }

    @Override
    protected void showAds() {
        // Does nothing until a batch has loaded or once its views are used up; the view in use is
        // added once, centred, and rendered.
        if (nativeExpressADViews != null && currentIndex < nativeExpressADViews.size()) {
            NativeExpressADView view = nativeExpressADViews.get(currentIndex);
            if (view.getParent() == null) {
                ViewGroup content = mActivity.findViewById(android.R.id.content);
                content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // Rendering reports back through onRenderSuccess or onRenderFail, and both of
                // those only log.
                view.render();
            }
        }
    }

    @Override
    protected void hideAds() {
        // Does nothing until a batch has loaded, or once its views are used up.
        if (nativeExpressADViews != null && currentIndex < nativeExpressADViews.size()) {
            nativeExpressADViews.get(currentIndex).destroy();
            currentIndex++;
            // Reload a new batch when the cached views are nearly used up
            if (currentIndex >= nativeExpressADViews.size() - 1) {
                nativeExpressAD.loadAD(5);
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        ROFLUtils.debugLog(String.format(Locale.CHINA, "GDTNativeExpressAD onNoAD，eCode = %d, eMsg = %s",
                adError.getErrorCode(),
                adError.getErrorMsg()));

        // Retry loading after 15 seconds
        new Scheduler().schedule(15000, new ISchedulerCallback() {
            @Override
            public void onTimeout() {
                nativeExpressAD.loadAD(5);
            }
        });
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onADLoaded");
        // A new batch replaces the old list and restarts at index 0. The old views left are destroyed,
        // save one still on screen, which stays in use ahead of the new batch.
        List<NativeExpressADView> views = new ArrayList<>(list);
        // Starting at currentIndex skips views that hideAds has already destroyed. Example: old
        // list of five with currentIndex 4 on screen, and a new batch of five, gives [old4, new0,
        // ..., new4] at index 0; the next hide then destroys old4 and moves to new0.
        for (int i = currentIndex; nativeExpressADViews != null && i < nativeExpressADViews.size(); i++) {
            NativeExpressADView view = nativeExpressADViews.get(i);
            if (view.getParent() != null) {
                views.add(0, view);
            } else {
                view.destroy();
            }
        }
        nativeExpressADViews = views;
        currentIndex = 0;
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        ROFLUtils.debugLog("GDTNativeExpressAD.onADCloseOverlay");
    }
}
