package com.beltetec.game.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback once on the main looper, where the ad SDK lives, after a delay.
 */
public class Scheduler {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void schedule(long delayMillis, ISchedulerCallback callback) {
        mHandler.postDelayed(callback::onTimeout, delayMillis);
    }
}
