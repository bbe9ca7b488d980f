package com.beltetec.game.common;

/**
 * Called by Scheduler once its delay has passed.
 */
public interface ISchedulerCallback {
    void onTimeout();
}
