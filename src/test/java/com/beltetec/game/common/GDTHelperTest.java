package com.beltetec.game.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.beltetec.game.adshelper.gdt.GDTHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives GDTHelper as a game does: setActivity, then messages handled on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class GDTHelperTest {
    private static final String CONFIG = "{\"appid\":\"app\",\"banner\":[\"b1\",\"b2\"],"
            + "\"interstitial\":[\"i1\"],\"rewardedvideo\":[\"r1\"],\"native\":[\"n1\"]}";

    private Activity activity;
    private GDTHelper helper;
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new GDTHelper();
        helper.setActivity(activity, messages::add);
    }

    private void init(String config) {
        helper.sendStringMessage(AdsHelper.INIT, config);
        idle();
    }

    private void send(int command, int index) {
        helper.sendIntMessage(command, index);
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void wait(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int logged(String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ROFLUtils.TAG)) {
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    private static List<String> ids(List<AdsBase> ads) {
        List<String> ids = new ArrayList<>();
        for (AdsBase ad : ads) {
            ids.add(ad.mAdid);
        }
        return ids;
    }

    @Test
    public void initBuildsOneAdPerIdInOrderAndEachLoads() {
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(activity.getResources().getDisplayMetrics().widthPixels / density),
                AdsHelper.getWidthDp());

        init(CONFIG);

        assertEquals(List.of("b1", "b2"), ids(helper.mBannerAds));
        assertEquals(List.of("i1"), ids(helper.mInterstitialAds));
        assertEquals(List.of("r1"), ids(helper.mRewardedVideoAds));
        assertEquals(List.of("n1"), ids(helper.mNativeAds));
        assertEquals(2, logged("BannerView.onADReceiv"));
        assertEquals(1, logged("GDTInterstitialAD.onADReceive"));
        assertEquals(1, logged("GDTRewardVideoAD.onADLoad"));
        assertEquals(1, logged("GDTNativeExpressAD.onADLoaded"));
    }

    @Test
    public void interstitialIsReadyOnlyOnceLoaded() {
        assertFalse(helper.isInterstitialAdReady(0));
        helper.sendStringMessage(AdsHelper.INIT, CONFIG);
        shadowOf(getMainLooper()).runOneTask();
        assertFalse(helper.isInterstitialAdReady(0));
        idle();
        assertTrue(helper.isInterstitialAdReady(0));

        init("{\"appid\":\"\",\"interstitial\":[\"i1\"]}");
        assertFalse(helper.isInterstitialAdReady(0));
    }

    @Test
    public void rewardedVideoIsReadyOnlyOnceLoaded() {
        assertFalse(helper.isRewardedVideoAdReady(0));
        helper.sendStringMessage(AdsHelper.INIT, CONFIG);
        shadowOf(getMainLooper()).runOneTask();
        assertFalse(helper.isRewardedVideoAdReady(0));
        idle();
        assertTrue(helper.isRewardedVideoAdReady(0));

        init("{\"appid\":\"\",\"rewardedvideo\":[\"r1\"]}");
        assertFalse(helper.isRewardedVideoAdReady(0));
    }

    @Test
    public void hideNativeAsksForANewBatchWhenOneViewIsLeft() {
        init(CONFIG);
        for (int i = 0; i < 3; i++) {
            send(AdsHelper.HIDE_NATIVE, 0);
        }
        assertEquals(1, logged("GDTNativeExpressAD.onADLoaded"));
        send(AdsHelper.HIDE_NATIVE, 0);
        assertEquals(2, logged("GDTNativeExpressAD.onADLoaded"));
    }

    @Test
    public void failedLoadsAreTriedAgainEvery15Seconds() {
        init("{\"appid\":\"app\",\"banner\":[\"\"],\"interstitial\":[\"\"],"
                + "\"rewardedvideo\":[\"\"],\"native\":[\"\"]}");
        String[] failures = {"Banner onNoAD", "LoadInterstitialAd Fail", "GDTRewardVideoAD.onError",
                "GDTNativeExpressAD onNoAD"};
        for (String failure : failures) {
            assertEquals(failure, 1, logged(failure));
        }
        wait(14999);
        assertEquals(1, logged(failures[0]));
        wait(1);
        for (String failure : failures) {
            assertEquals(failure, 2, logged(failure));
        }
        wait(15000);
        assertEquals(3, logged(failures[0]));
    }

    @Test
    public void mistakesAreLoggedOrIgnored() {
        // A format with no ads ignores its commands.
        for (int command : new int[]{AdsHelper.SHOW_BANNER, AdsHelper.HIDE_BANNER, AdsHelper.SHOW_INTERSTITIAL,
                AdsHelper.SHOW_REWARDEDVIDEO, AdsHelper.SHOW_NATIVE, AdsHelper.HIDE_NATIVE}) {
            send(command, 0);
        }
        assertFalse(helper.isInterstitialAdReady(0));

        init("{\"appid\":");
        assertEquals(1, logged("error json format [{\"appid\":]"));
        assertNull(helper.mBannerAds);

        helper.mActivity = new WeakReference<>(null);
        init(CONFIG);
        assertEquals(1, logged("AdsHelper.handleMessage, activity is null."));
        assertNull(helper.mBannerAds);
    }

    @Test
    public void missingArraysKeepTheirIdsAndLateIndexesTakeTheFirstAd() {
        init(CONFIG);
        init("{\"appid\":\"app\",\"banner\":[\"b3\"],\"native\":[]}");
        assertEquals(List.of("b3"), ids(helper.mBannerAds));
        assertEquals(List.of("i1"), ids(helper.mInterstitialAds));
        assertEquals(List.of("n1"), ids(helper.mNativeAds));

        assertTrue(helper.isInterstitialAdReady(5));
        assertTrue(helper.isRewardedVideoAdReady(1));
        for (int i = 0; i < 4; i++) {
            send(AdsHelper.HIDE_NATIVE, 7);
        }
        assertEquals(3, logged("GDTNativeExpressAD.onADLoaded"));
    }
}
