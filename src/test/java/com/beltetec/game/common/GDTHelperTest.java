/*
 * Tests GDTHelper the way a game drives it: setActivity with a listener, then string and int
 * messages whose handling runs on the main looper. Each test sends its messages, idles or advances
 * the looper so the queued handling and the ads' later answers run, and then asserts on what that
 * left behind. It checks the children of the activity's content view, the latest dialog, the
 * helper's ad lists, and lines logged under ROFLUtils.TAG, counted by their prefix. The listener
 * records every reported string, together with whether either full-screen ad was ready at that
 * moment. Sending without idling only queues the command, which lets some tests stack several
 * commands ahead of a pending load.
 */
package com.beltetec.game.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beltetec.game.adshelper.gdt.GDTHelper;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
    /**
     * Two banner ids, so banner indexes 0 and 1 both exist; the other formats have one id each.
     */
    private static final String CONFIG = "{\"appid\":\"app\",\"banner\":[\"b1\",\"b2\"],"
            + "\"interstitial\":[\"i1\"],\"rewardedvideo\":[\"r1\"],\"native\":[\"n1\"]}";

    private Activity activity;
    private GDTHelper helper;
    private ViewGroup content;
    private final List<String> messages = new ArrayList<>();
    /**
     * Filled from the listener at the moment of each report, so it shows readiness before any
     * reload has answered.
     */
    private final List<Boolean> readyWhenClosed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        helper = new GDTHelper();
        helper.setActivity(activity, info -> {
            messages.add(info);
            readyWhenClosed.add(helper.isInterstitialAdReady(0) || helper.isRewardedVideoAdReady(0));
        });
    }

    private void init(String config) {
        helper.sendStringMessage(AdsHelper.INIT, config);
        idle();
    }

    /**
     * Sends one command for one ad index and lets the main looper run until nothing is due.
     */
    private void send(int command, int index) {
        helper.sendIntMessage(command, index);
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Unlike idle, this moves the looper clock ahead, so delayed tasks such as retries or the end
     * of a video run once their time comes.
     */
    private static void advance(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts the log lines under the helper's tag that start with the given text, so one prefix
     * can match several kinds of message.
     */
    private static int logged(String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ROFLUtils.TAG)) {
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    /**
     * Fails if more than one child of the type is shown; returns null when none is.
     */
    private View shown(Class<?> type) {
        View found = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                assertNull("one at a time", found);
                found = content.getChildAt(i);
            }
        }
        return found;
    }

    /**
     * Assumes the view was added with FrameLayout parameters; any other kind throws
     * ClassCastException.
     */
    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    /** Plays the full-screen ad that is up: clicks it when asked, then dismisses it. */
    private static void close(boolean click) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (click) {
            ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        dialog.dismiss();
        idle();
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
        // getWidthDp is expected to be the screen width in pixels divided by density and rounded;
        // for example, 1080 px at density 3 gives 360.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(activity.getResources().getDisplayMetrics().widthPixels / density),
                AdsHelper.getWidthDp());

        init(CONFIG);

        assertEquals(List.of("b1", "b2"), ids(helper.mBannerAds));
        assertEquals(List.of("i1"), ids(helper.mInterstitialAds));
        assertEquals(List.of("r1"), ids(helper.mRewardedVideoAds));
        assertEquals(List.of("n1"), ids(helper.mNativeAds));
        // Two banner ids give two separate loads, and each of them logs its own arrival.
        assertEquals(2, logged("BannerView.onADReceiv"));
        assertEquals(1, logged("GDTInterstitialAD.onADReceive"));
        assertEquals(1, logged("GDTRewardVideoAD.onADLoad"));
        assertEquals(1, logged("GDTNativeExpressAD.onADLoaded"));
    }

    @Test
    public void interstitialIsReadyOnlyOnceLoaded() {
        assertFalse(helper.isInterstitialAdReady(0));
        helper.sendStringMessage(AdsHelper.INIT, CONFIG);
        // runOneTask handles only the INIT message; the load's answer is posted behind it, so the
        // ad is not ready yet.
        shadowOf(getMainLooper()).runOneTask();
        assertFalse(helper.isInterstitialAdReady(0));
        idle();
        assertTrue(helper.isInterstitialAdReady(0));

        // An empty app id makes the new load fail, so a second INIT also takes away the readiness
        // the first one gave.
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
    public void bannerSlidesInAtTheBottomAndOutOnHide() {
        init(CONFIG);
        send(AdsHelper.SHOW_BANNER, 1);
        View banner = shown(UnifiedBannerView.class);
        assertEquals(Gravity.BOTTOM, gravity(banner));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
        assertNotNull(banner.getAnimation());
        // Showing the same banner a second time adds no second view.
        send(AdsHelper.SHOW_BANNER, 1);
        assertEquals(1, content.getChildCount());

        // Hiding index 0, which is not shown, starts no new load, so the count of arrivals stays
        // at 2.
        send(AdsHelper.HIDE_BANNER, 0);
        assertEquals(2, logged("BannerView.onADReceiv"));
        long start = SystemClock.uptimeMillis();
        // Hiding the banner that is shown animates it out for at least 400 ms of looper time, then
        // removes it, and a new load brings a third arrival.
        send(AdsHelper.HIDE_BANNER, 1);
        // Robolectric runs the animation's frames while idle, advancing its clock.
        assertTrue(SystemClock.uptimeMillis() - start >= 400);
        assertNull(shown(UnifiedBannerView.class));
        assertEquals(3, logged("BannerView.onADReceiv"));
    }

    @Test
    public void interstitialReportsItsClickOnCloseAndLoadsAgain() {
        init("{\"appid\":\"app\",\"interstitial\":[\"i1\"]}");
        send(AdsHelper.SHOW_INTERSTITIAL, 0);
        close(true);
        send(AdsHelper.SHOW_INTERSTITIAL, 0);
        close(false);
        // Each close reports whether the ad was clicked; an interstitial never reports a reward.
        assertEquals(List.of("{\"clicked\":true,\"rewarded\":false}", "{\"clicked\":false,\"rewarded\":false}"),
                messages);
        // At each report the next load has not answered yet, so neither ad is ready; after the
        // idle in close, the interstitial is ready again.
        assertEquals(List.of(false, false), readyWhenClosed);
        assertTrue(helper.isInterstitialAdReady(0));
    }

    @Test
    public void rewardedVideoRewardsOnlyAVideoWatchedToItsEnd() {
        init("{\"appid\":\"app\",\"rewardedvideo\":[\"r1\"]}");
        send(AdsHelper.SHOW_REWARDEDVIDEO, 0);
        // Closing at half of VIDEO_MILLIS cancels the completion, so the first report has no
        // reward.
        advance(RewardVideoAD.VIDEO_MILLIS / 2);
        close(false);
        send(AdsHelper.SHOW_REWARDEDVIDEO, 0);
        // After the full length the completion runs, so this close, with its click, reports
        // clicked and rewarded together.
        advance(RewardVideoAD.VIDEO_MILLIS);
        close(true);
        send(AdsHelper.SHOW_REWARDEDVIDEO, 0);
        // Closing straight after the show, with no time passed, again gives no reward.
        close(false);
        assertEquals(List.of("{\"clicked\":false,\"rewarded\":false}", "{\"clicked\":true,\"rewarded\":true}",
                "{\"clicked\":false,\"rewarded\":false}"), messages);
        assertEquals(List.of(false, false, false), readyWhenClosed);
        assertTrue(helper.isRewardedVideoAdReady(0));
    }

    @Test
    public void nativeIsShownCentredAndRenderedOnce() {
        init(CONFIG);
        send(AdsHelper.SHOW_NATIVE, 0);
        // A second show while the ad is already up neither adds a view nor renders it again.
        send(AdsHelper.SHOW_NATIVE, 0);
        View ad = shown(NativeExpressADView.class);
        assertEquals(Gravity.CENTER, gravity(ad));
        assertEquals(1, logged("GDTNativeExpressAD.onRenderSuccess"));
        float density = activity.getResources().getDisplayMetrics().density;
        // The width is 9/10 of getWidthDp in pixels, rounded; for example, 360 dp at density 2
        // gives 324 dp, which is 648 px.
        assertEquals((int) (AdsHelper.getWidthDp() * 9 / 10 * density + 0.5f), ad.getWidth());
    }

    @Test
    public void hideNativeDestroysTheViewInUseAndAsksForANewBatchWhenOneIsLeft() {
        init(CONFIG);
        send(AdsHelper.SHOW_NATIVE, 0);
        View first = shown(NativeExpressADView.class);
        // The hide removes the view, and the next show puts up a different view from the same
        // batch.
        send(AdsHelper.HIDE_NATIVE, 0);
        assertNull(shown(NativeExpressADView.class));
        send(AdsHelper.SHOW_NATIVE, 0);
        assertNotSame(first, shown(NativeExpressADView.class));
        // With the hide above, that makes three hides, and still only the first batch has loaded.
        for (int i = 1; i < 3; i++) {
            send(AdsHelper.HIDE_NATIVE, 0);
        }
        assertEquals(1, logged("GDTNativeExpressAD.onADLoaded"));
        // The fourth hide asks for a new batch, giving the second onADLoaded.
        send(AdsHelper.HIDE_NATIVE, 0);
        assertEquals(2, logged("GDTNativeExpressAD.onADLoaded"));

        // Hides and shows that come before the new batch neither run past the old one nor strand
        // its last view: shown meanwhile, that view stays up until the next hide takes it off.
        for (int i = 0; i < 6; i++) {
            // Sent without idling, so all six hides queue up ahead of the pending batch's answer.
            helper.sendIntMessage(AdsHelper.HIDE_NATIVE, 0);
        }
        send(AdsHelper.SHOW_NATIVE, 0);
        assertNull(shown(NativeExpressADView.class));
        for (int i = 0; i < 4; i++) {
            helper.sendIntMessage(AdsHelper.HIDE_NATIVE, 0);
        }
        // Four hides and a show are queued again, but this time the show leaves a view on screen,
        // which the next hide must take off.
        send(AdsHelper.SHOW_NATIVE, 0);
        View last = shown(NativeExpressADView.class);
        assertNotNull(last);
        send(AdsHelper.HIDE_NATIVE, 0);
        assertNull(shown(NativeExpressADView.class));
        send(AdsHelper.SHOW_NATIVE, 0);
        assertNotSame(last, shown(NativeExpressADView.class));
    }

    @Test
    public void failedLoadsAreTriedAgainEvery15Seconds() {
        // Empty ad ids make the load of every format fail at once.
        init("{\"appid\":\"app\",\"banner\":[\"\"],\"interstitial\":[\"\"],"
                + "\"rewardedvideo\":[\"\"],\"native\":[\"\"]}");
        String[] failures = {"Banner onNoAD", "LoadInterstitialAd Fail", "GDTRewardVideoAD.onError",
                "GDTNativeExpressAD onNoAD"};
        for (String failure : failures) {
            assertEquals(failure, 1, logged(failure));
        }
        // 14999 ms is 1 ms short of the retry, so each failure is still logged once; the next
        // millisecond brings every retry together.
        advance(14999);
        assertEquals(1, logged(failures[0]));
        advance(1);
        for (String failure : failures) {
            assertEquals(failure, 2, logged(failure));
        }
        // Each failed retry schedules another 15000 ms later, so a third banner failure follows.
        advance(15000);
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

        // Truncated JSON is logged with the text it got, and no ad lists are built.
        init("{\"appid\":");
        assertEquals(1, logged("error json format [{\"appid\":]"));
        assertNull(helper.mBannerAds);

        // An activity reference that has been cleared makes INIT log an error and build nothing.
        helper.mActivity = new WeakReference<>(null);
        init(CONFIG);
        assertEquals(1, logged("AdsHelper.handleMessage, activity is null."));
        assertNull(helper.mBannerAds);
    }

    @Test
    public void missingArraysKeepTheirIdsAndLateIndexesTakeTheFirstAd() {
        init(CONFIG);
        send(AdsHelper.SHOW_BANNER, 1);
        // Index 5 is beyond the two banners, so the first banner is shown and the content gets a
        // second child.
        send(AdsHelper.SHOW_BANNER, 5);
        assertEquals(2, content.getChildCount());

        // Formats missing from the new JSON keep their old ids, and so does the empty native
        // array.
        init("{\"appid\":\"app\",\"banner\":[\"b3\"],\"native\":[]}");
        assertEquals(List.of("b3"), ids(helper.mBannerAds));
        assertEquals(List.of("i1"), ids(helper.mInterstitialAds));
        assertEquals(List.of("n1"), ids(helper.mNativeAds));

        // Indexes past the end fall back to the first ad, which is already loaded and ready.
        assertTrue(helper.isInterstitialAdReady(5));
        assertTrue(helper.isRewardedVideoAdReady(1));
        // Index 7 also falls back to the first native ad, so these hides use up its batch and
        // bring the third onADLoaded.
        for (int i = 0; i < 4; i++) {
            send(AdsHelper.HIDE_NATIVE, 7);
        }
        assertEquals(3, logged("GDTNativeExpressAD.onADLoaded"));
    }
}
