/*
 * Static helpers with no instances. Callers ask a throttle before acting on a click and act only
 * when it returns true. The three throttles share one interval but nothing else, and init,
 * onHomeCreated and release all clear them through the same code. Every switch returns a fixed
 * true.
 */
package com.garrilix.wifi.utils;

import android.os.SystemClock;

/**
 * Ad and dialog switches, and click throttles.
 * <p>
 * The switches have no rule of their own yet, so each allows its dialog or ad: a false one would
 * silently stop the job it guards.
 * <p>
 * The throttles allow a click only when {@link #MIN_CLICK_INTERVAL} ms have passed since the last
 * click they allowed. Views use {@link #canClick()}, the reward-video presenter
 * {@link #isClickAllowed()} and the charging page's video button {@link #isVideoClickAllowed()}:
 * each has its own clock, because a view click starts a video within a few ms.
 */
public class AdUtils {
    /**
     * Shared by all three throttles. At 500, a second tap 300 ms after an allowed one is dropped,
     * while one at 600 ms passes; exactly 500 ms also passes, since the test is strictly less.
     */
    public static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Times come from elapsedRealtime, which counts from boot and does not jump when the wall
     * clock is changed. 0 means no click since the last reset.
     */
    private static long lastClickTime;
    private static long lastAdClickTime;
    private static long lastVideoClickTime;

    /**
     * Synchronized on the class so two taps checked at once cannot both pass. A refused tap does
     * not move the clock: with taps every 300 ms starting at 1000, those at 1000, 1600 and 2200
     * pass and those at 1300 and 1900 are dropped.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // A zero last time lets the first click after a reset through, whatever the current time
        // is.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Same rule as canClick but on lastAdClickTime; any change to the rule has to be made in all
     * three methods.
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastAdClickTime != 0 && now - lastAdClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastAdClickTime = now;
        return true;
    }

    /**
     * Same rule again, on lastVideoClickTime.
     */
    public static synchronized boolean isVideoClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastVideoClickTime != 0 && now - lastVideoClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastVideoClickTime = now;
        return true;
    }

    /** Clears the throttles, so the first click on a new page is not dropped. */
    public static synchronized void init() {
        // All three are cleared under the class lock, so a check running at the same moment sees
        // either all the old times or all the cleared ones, never a mix.
        lastClickTime = 0;
        lastAdClickTime = 0;
        lastVideoClickTime = 0;
    }

    public static void onHomeCreated() {
        // The same reset as init, called when the home page is created.
        init();
    }

    public static void release() {
        // Also only init, so after release the next click of each kind passes at once.
        init();
    }

    // Home, net-speed and charging pages.
    public static boolean isAdAvailable() {
        // Like every switch below, this has no condition, so a caller branching on it always takes
        // the allowed path. Giving one a rule means editing only its body.
        return true;
    }

    public static boolean isAdEnabled() {
        return true;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isReady() {
        return true;
    }

    public static boolean isFloatAllowed() {
        return true;
    }

    public static boolean isRewardDialogAllowed() {
        return true;
    }

    public static boolean isRewardDialogEnabled() {
        return true;
    }

    public static boolean isGoldDialogEnabled() {
        return true;
    }

    public static boolean isJumpAllowed() {
        return true;
    }

    public static boolean isTaAdEnabled() {
        return true;
    }

    public static boolean isFoxWallEnabled() {
        return true;
    }

    public static boolean isWallAdEnabled() {
        return true;
    }

    public static boolean canShowAgreement() {
        return true;
    }

    public static boolean allowRefreshOnVisible() {
        return true;
    }

    public static boolean allowShowCountDown() {
        return true;
    }

    public static boolean allowShowGoldAmountDialog() {
        return true;
    }

    public static boolean allowShowGoldCoinDialog() {
        return true;
    }

    public static boolean allowShowGoldDialog() {
        return true;
    }

    public static boolean allowShowHelpDialog() {
        return true;
    }

    public static boolean allowShowPermissionDialog() {
        return true;
    }

    public static boolean allowShowPlayAppGoldDialog() {
        return true;
    }

    public static boolean allowShowProgressGold() {
        return true;
    }

    public static boolean allowShowSignIn() {
        return true;
    }

    public static boolean allowShowVideoAd() {
        return true;
    }

    public static boolean canLoadRewardVideo() {
        return true;
    }

    public static boolean canShowAddGold() {
        return true;
    }

    public static boolean canShowCountDown() {
        return true;
    }

    public static boolean canShowGoldDialog() {
        return true;
    }

    public static boolean canShowHelpDialog() {
        return true;
    }

    public static boolean canShowPlayAppGold() {
        return true;
    }

    public static boolean canShowRewardGold() {
        return true;
    }

    public static boolean canShowDialog() {
        return true;
    }

    // Withdraw and day-ATM pages.
    public static boolean isAtmDialogAllowed() {
        return true;
    }

    public static boolean isRewardAllowed() {
        return true;
    }

    public static boolean isShareAllowed() {
        return true;
    }

    public static boolean isShareAvailable() {
        return true;
    }

    // Mini games.
    public static boolean canShowAppGoldDialog() {
        return true;
    }

    public static boolean canShowBottomDialog() {
        return true;
    }

    public static boolean canShowGoldTip() {
        return true;
    }

    public static boolean canShowLotteryDialog() {
        return true;
    }

    public static boolean canShowPlayGoldDialog() {
        return true;
    }

    public static boolean canShowRedPackDialog() {
        return true;
    }

    public static boolean canShowRewardGoldDialog() {
        return true;
    }

    public static boolean isAnswerDialogEnabled() {
        return true;
    }

    public static boolean isPlayAppGoldEnabled() {
        return true;
    }

    public static boolean isShowGoldEnabled() {
        return true;
    }

    public static boolean isCoinAdAvailable() {
        return true;
    }

    public static boolean isGoldAdAvailable() {
        return true;
    }

    public static boolean isLotteryAdAvailable() {
        return true;
    }

    public static boolean isRedPackAdAvailable() {
        return true;
    }

    public static boolean isResultAllowed() {
        return true;
    }

    public static boolean isRewardVideoAllowed() {
        return true;
    }

    public static boolean isRewardVideoEnabled() {
        return true;
    }

    // Video ads.
    public static boolean isFullVideoEnabled() {
        return true;
    }

    public static boolean canShowFullVideo() {
        return true;
    }

    public static boolean isVideoValid() {
        return true;
    }

    public static boolean isVideoReloadNeeded() {
        return true;
    }

    public static boolean checkVideoCache() {
        return true;
    }
}
