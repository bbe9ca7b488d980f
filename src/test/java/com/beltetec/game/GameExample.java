/*
 * Runs one scripted session against GDTHelper and prints what a player would see after each
 * command. It sets up an activity, sends INIT with the JSON from the ads.config property (or
 * SAMPLE when that property is unset), then sends each show and hide command for index 0. The
 * interstitial and the rewarded video are closed through the latest dialog, and the video is first
 * given RewardVideoAD.VIDEO_MILLIS of looper time so it plays to its end. Every print goes through
 * step, which idles the main looper first, because the helper's work and the ads' answers only run
 * there.
 */
package com.beltetec.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.beltetec.game.adshelper.gdt.GDTHelper;
import com.beltetec.game.common.AdsHelper;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Plays the game's part, on the GDT stand-in under Robolectric, and prints what the player would
 * see after each command. It asserts nothing, so the plain test run leaves it out; run it with
 * mvn -q test -Dtest=GameExample -Dads.config='{...}'
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * One id per format, so index 0 is the only index that exists for each of them.
     */
    private static final String SAMPLE = "{\"appid\":\"sample-app\",\"banner\":[\"banner-1\"],"
            + "\"interstitial\":[\"interstitial-1\"],\"rewardedvideo\":[\"video-1\"],\"native\":[\"native-1\"]}";

    /**
     * Both fields are set in play and read by step and command, so play must run first.
     */
    private GDTHelper ads;
    private ViewGroup content;

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        ads = new GDTHelper();
        // The listener prints each string the helper reports, such as the result of a closed
        // full-screen ad.
        ads.setActivity(activity, info -> System.out.println("  the game's listener gets " + info));

        String config = System.getProperty("ads.config", SAMPLE);
        ads.sendStringMessage(AdsHelper.INIT, config);
        step("INIT " + config);
        command(AdsHelper.SHOW_BANNER, "SHOW_BANNER 0");
        command(AdsHelper.SHOW_INTERSTITIAL, "SHOW_INTERSTITIAL 0");
        // With click true, the placeholder is clicked before the dismiss, so the helper's report
        // should show the click.
        closeDialog(true, "the player clicks the interstitial, then closes it");
        command(AdsHelper.SHOW_REWARDEDVIDEO, "SHOW_REWARDEDVIDEO 0");
        // idleFor moves the looper clock ahead by the video length, so the video's delayed
        // completion runs before the close below.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RewardVideoAD.VIDEO_MILLIS));
        closeDialog(false, "the player watches the video to its end, then closes it");
        command(AdsHelper.SHOW_NATIVE, "SHOW_NATIVE 0");
        command(AdsHelper.HIDE_NATIVE, "HIDE_NATIVE 0");
        command(AdsHelper.HIDE_BANNER, "HIDE_BANNER 0");
    }

    private void command(int command, String name) {
        ads.sendIntMessage(command, 0);
        step(name);
    }

    /**
     * When no dialog is up, for example because the ad never loaded, nothing is clicked or
     * dismissed and only the step is printed.
     */
    private void closeDialog(boolean click, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (click) {
                ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
            }
            dialog.dismiss();
        }
        step(name);
    }

    /** Lets the main looper run, then prints the screen and the ready queries. */
    private void step(String name) {
        System.out.println("> " + name);
        // idle runs every task that is already due, without moving the clock, so delayed work such
        // as retries stays queued.
        shadowOf(getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            CharSequence ad = description(content.getChildAt(i));
            // Children that hold no placeholder print as "no ad", so an empty banner slot is still
            // counted.
            shown.append(i == 0 ? " " : ", ").append(ad == null ? "no ad" : ad);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content holds the placeholder as its first child, and that child's content
        // description names the ad kind.
        String up = dialog != null && dialog.isShowing()
                ? ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getContentDescription()
                        .toString() : "none";
        System.out.println("  content:" + (shown.length() == 0 ? " empty" : shown) + "; dialog: " + up
                + "; interstitial ready: " + ads.isInterstitialAdReady(0)
                + "; rewarded video ready: " + ads.isRewardedVideoAdReady(0));
    }

    /** The description of the placeholder that the view is or holds, or null when it holds none. */
    private static CharSequence description(View view) {
        if (view.getContentDescription() != null) {
            return view.getContentDescription();
        }
        // The search is depth-first and returns the first description it finds; a view that is not
        // a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence found = description(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
