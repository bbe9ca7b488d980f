// Stand-in for the GDT ad SDK, which can't be had here: not the real SDK. See README.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * What the stand-in's ad classes share: answers that come later on the main looper, the check of
 * the ids a load needs, the placeholder that an ad shows and the dialog of a full-screen ad.
 */
public class StandIn {
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Answers a load later: the ad arrives when both ids are given, else the error names the
     * missing one.
     */
    public static void load(String appId, String posId, Consumer<AdError> failed, Runnable arrived) {
        later(() -> {
            AdError error = missing(appId, posId);
            if (error != null) {
                failed.accept(error);
            } else {
                arrived.run();
            }
        });
    }

    private static AdError missing(String appId, String posId) {
        if (appId == null || appId.isEmpty()) {
            return new AdError(4001, "app id is missing");
        }
        if (posId == null || posId.isEmpty()) {
            return new AdError(4002, "ad id is missing");
        }
        return null;
    }

    /** One solid colour with the word "Ad"; the description tells the kind of ad. */
    public static TextView placeholder(Context context, int colour, String description) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 40, 0, 40);
        view.setContentDescription(description);
        return view;
    }

    /** Opens a dialog over the activity with the placeholder; a click and the dismissal are reported. */
    public static void dialog(Activity activity, TextView placeholder, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        placeholder.setOnClickListener(view -> onClick.run());
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(shown -> onClose.run());
        dialog.show();
    }
}
