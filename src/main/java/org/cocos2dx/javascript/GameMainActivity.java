/*
 * Runs the game screen and is the way other threads reach the ad SDK. onCreate stores the instance
 * in static fields, seeds the last-action time and starts a one-second timer; touches and ad
 * closes refresh that time afterwards. Each public static ad method picks a slot, and a gravity
 * for view ads, then goes through showViewAd or showDialogAd, which post the SDK call to the
 * stored instance's UI thread. For dialog ads, a listener made per call keeps the slot's
 * visibility flag up from show to close, and for the rewarded video it also reports the reward to
 * the script. The static methods need onCreate to have run first.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;

import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.hnu.pub.HNCUnionSDK;

import java.util.Timer;
import java.util.function.Consumer;

import org.cocos2dx.javascript.demo.JSBridge;
import org.cocos2dx.javascript.screen_utils.HwNotchUtils;
import org.cocos2dx.javascript.utils.KsUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: registers itself for JSBridge and MyTimerTask, and hands each ad slot to the SDK
 * on the UI thread, whatever thread (GL or timer) asks for it.
 */
public class GameMainActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and read by every static ad method, so those methods need a created screen
     * before they are called.
     */
    public static GameMainActivity mGameMainActivity;
    // True from the SDK's show callback of that ad to its close callback.
    public static boolean interstitialVisibility1 = false;
    public static boolean interstitialVisibility2 = false;
    public static boolean interstitialVisibility3 = false;
    public static boolean rewardVideoVisibility = false;
    public static boolean fullVideoVisibility = false;
    /**
     * Time of the last touch of the game or ad close, in seconds, as MyTimerTask reads it.
     */
    public long mLastActionTime;
    /**
     * Timer runs its task on its own background thread, one reason the ad methods hop to the UI
     * thread.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the timer is scheduled, so the first tick and any bridge call find
        // this instance.
        mGameMainActivity = this;
        JSBridge.mMainActivity = this;
        if (HwNotchUtils.hasNotch(this)) {
            HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        }
        // Seeding with the current time makes idle time count from screen start rather than from
        // zero seconds, which would give a huge idle time on the first tick.
        updateLastActionTime();
        mTimer = new Timer();
        // The first run comes one second after start, then the task runs every second with fixed
        // delay.
        mTimer.schedule(new MyTimerTask(), 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no later tick reaches a destroyed screen; a tick already
        // running still finishes.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatch, so every touch counts, whether or not a view consumes it.
        updateLastActionTime();
        return super.dispatchTouchEvent(ev);
    }

    private void updateLastActionTime() {
        // Whole seconds by integer division, e.g. 12999 ms gives 12.
        mLastActionTime = System.currentTimeMillis() / 1000;
    }

    public static void setBannerShow(boolean isShow) {
        showViewAd("banner1", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, isShow);
    }

    public static void setBannerShow2(boolean isShow) {
        showViewAd("banner2", Gravity.TOP | Gravity.CENTER_HORIZONTAL, isShow);
    }

    public static void setFeedShow(boolean isShow) {
        showViewAd("feed1", Gravity.CENTER, isShow);
    }

    public static void setFeedShow2(boolean isShow) {
        showViewAd("feed2", Gravity.CENTER_VERTICAL | Gravity.START, isShow);
    }

    public static void setFeedShowIcon(boolean isShow) {
        showViewAd("icon", Gravity.TOP | Gravity.END, isShow);
    }

    public static void showInterstitialAd() {
        // Each dialog method hands in a setter for its own flag, so one listener shape drives all
        // five flags; only the rewarded video passes true for rewarded.
        showDialogAd("interstitial1", false, visible -> interstitialVisibility1 = visible);
    }

    public static void showInterstitialAd2() {
        showDialogAd("interstitial2", false, visible -> interstitialVisibility2 = visible);
    }

    public static void showInterstitialAd3() {
        showDialogAd("interstitial3", false, visible -> interstitialVisibility3 = visible);
    }

    public static void showRewardVideoAd() {
        showDialogAd("rewardVideo", true, visible -> rewardVideoVisibility = visible);
    }

    public static void showFullVideoAd() {
        showDialogAd("fullVideo", false, visible -> fullVideoVisibility = visible);
    }

    private static void showViewAd(final String slot, final int gravity, final boolean isShow) {
        // The instance is read once on the caller's thread and captured, so the posted call uses
        // that same activity; runOnUiThread runs the call at once when already on the UI thread
        // and posts it otherwise.
        final GameMainActivity activity = mGameMainActivity;
        activity.runOnUiThread(() -> HNCUnionSDK.showViewAd(activity, slot, gravity, isShow));
    }

    private static void showDialogAd(final String slot, final boolean rewarded, final Consumer<Boolean> visibility) {
        final GameMainActivity activity = mGameMainActivity;
        activity.runOnUiThread(() -> HNCUnionSDK.showDialogAd(activity, slot, rewarded, new IHNAdListener() {
            @Override
            public void onAdShow() {
                visibility.accept(true);
            }

            @Override
            public void onAdClose() {
                // A close counts as a user action, so idle time restarts from the close rather
                // than from the last touch before the ad.
                activity.updateLastActionTime();
                visibility.accept(false);
            }

            @Override
            public void onAdReward() {
                // The reward reaches the script as value "1" on its own callback, apart from the
                // close.
                KsUtils.callBackToJSOne("fetchRewardVideoAd", "1");
            }
        }));
    }
}
