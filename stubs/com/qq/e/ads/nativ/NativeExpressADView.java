// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.StandIn;

/**
 * One native ad: an orange placeholder as wide as its ADSize.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener mListener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mListener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        TextView ad = StandIn.placeholder(context, 0xFFBF360C, "native ad");
        addView(ad, new LayoutParams((int) (size.mWidth * density + 0.5f), size.mHeight == ADSize.AUTO_HEIGHT
                ? LayoutParams.WRAP_CONTENT : (int) (size.mHeight * density + 0.5f)));
    }

    public void render() {
        StandIn.later(() -> mListener.onRenderSuccess(this));
    }

    /** Also takes the view off its parent. */
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
