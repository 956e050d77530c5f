/*
 * Drives every ad through JSBridge's static calls, as the game script would, and reads the outcome
 * from what the stub SDK leaves on screen. View ads appear as TextViews labelled with their slot
 * inside the content frame, and dialog ads as AlertDialogs titled with their slot. Each reading
 * helper first idles the main looper, since requests reach the SDK through posted work. Visibility
 * flags and mLastActionTime are read and set directly on GameMainActivity. The idle timer is
 * tested both through the real one-second Timer, by sleeping, and by running MyTimerTask by hand
 * on the test thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.demo.JSBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The ads, asked for through JSBridge on the game screen that Robolectric launches. */
public class AdsTest extends GameScreenTest {

    /** Labels of the ad views over the game screen. */
    private List<String> viewAds() {
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> labels = new ArrayList<>();
        // The engine surface is a plain View, so the TextView check keeps only ad labels, in the
        // order they were added.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) {
                labels.add(((TextView) content.getChildAt(i)).getText().toString());
            }
        }
        return labels;
    }

    /** Titles of the dialogs shown so far. */
    private static List<String> dialogAds() {
        idle();
        List<String> titles = new ArrayList<>();
        // The list keeps every dialog shown in the test, dismissed ones included, so titles
        // accumulate across closes.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
        }
        return titles;
    }

    private static void closeLatestDialog() {
        // Dismissing fires the stub's dismiss listener, which reports the reward, if the dialog is
        // rewarded, and then the close.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }

    @Test
    public void bannersShowOnceAndHide() {
        // Showing banner1 twice leaves one view, since the stub replaces a slot's old view; type 1
        // adds banner2 and type 5 adds nothing.
        JSBridge.fetchBannerAd(true, 0);
        JSBridge.fetchBannerAd(true, 0);
        JSBridge.fetchBannerAd(true, 1);
        JSBridge.fetchBannerAd(true, 5);
        assertEquals(List.of("banner1", "banner2"), viewAds());
        // Hiding with type 0 removes only banner1.
        JSBridge.fetchBannerAd(false, 0);
        assertEquals(List.of("banner2"), viewAds());
    }

    @Test
    public void feedsAndIconShowAndHide() {
        // Types 0, 1 and 2 map to feed1, feed2 and icon; type 3 adds nothing.
        JSBridge.fetchFeedAd(true, 0);
        JSBridge.fetchFeedAd(true, 1);
        JSBridge.fetchFeedAd(true, 2);
        JSBridge.fetchFeedAd(true, 3);
        assertEquals(List.of("feed1", "feed2", "icon"), viewAds());
        JSBridge.fetchFeedAd(false, 1);
        JSBridge.fetchFeedAd(false, 2);
        assertEquals(List.of("feed1"), viewAds());
    }

    @Test
    public void interstitialShowsAloneAndCloseCountsAsAction() {
        JSBridge.fetchInterstitialAd(1);
        assertEquals(List.of("interstitial2"), dialogAds());
        assertTrue(GameMainActivity.interstitialVisibility2);
        // While interstitial2 is up, requests for indexes 0, 2 and 7 open no further dialog.
        JSBridge.fetchInterstitialAd(0);
        JSBridge.fetchInterstitialAd(2);
        JSBridge.fetchInterstitialAd(7);
        assertEquals(List.of("interstitial2"), dialogAds());
        // Ten seconds back, so only the close can move the time forward past it.
        long before = System.currentTimeMillis() / 1000 - 10;
        activity.mLastActionTime = before;
        closeLatestDialog();
        assertFalse(GameMainActivity.interstitialVisibility2);
        assertTrue(activity.mLastActionTime > before);
        JSBridge.fetchInterstitialAd(0);
        // After the close, index 0 opens interstitial1, and the closed dialog stays in the shown
        // list.
        assertEquals(List.of("interstitial2", "interstitial1"), dialogAds());
        assertTrue(GameMainActivity.interstitialVisibility1);
    }

    @Test
    public void fullVideoShowsAndBlocksInterstitials() {
        JSBridge.fetchFullVideoAd();
        assertEquals(List.of("fullVideo"), dialogAds());
        assertTrue(GameMainActivity.fullVideoVisibility);
        // An interstitial request while the full video is up opens nothing.
        JSBridge.fetchInterstitialAd(2);
        assertEquals(List.of("fullVideo"), dialogAds());
        closeLatestDialog();
        assertFalse(GameMainActivity.fullVideoVisibility);
    }

    @Test
    public void rewardVideoTellsScriptOnReward() {
        JSBridge.fetchRewardVideoAd("0");
        assertEquals(List.of("rewardVideo"), dialogAds());
        assertTrue(GameMainActivity.rewardVideoVisibility);
        // No script is sent before the reward; the stub rewards on dismiss, so the script appears
        // only after the close.
        assertTrue(scripts().isEmpty());
        closeLatestDialog();
        assertFalse(GameMainActivity.rewardVideoVisibility);
        assertEquals("Ad.AndroidKs.CallJS('fetchRewardVideoAd','{\"value\":\"1\"}')",
                scripts().get(0));
    }

    @Test
    public void idleTimerShowsInterstitial3AfterEventValueSecondsAndNotWhileUp() throws InterruptedException {
        // One second past the threshold of 90 set in setup: with now at 1000 s the time becomes
        // 909, giving 91 s of idle time.
        activity.mLastActionTime = System.currentTimeMillis() / 1000 - JSBridge.eventValue - 1;
        // Polls for at most 50 × 100 ms, idling each time so the posted show can run and raise the
        // flag.
        for (int i = 0; i < 50 && !GameMainActivity.interstitialVisibility3; i++) {
            Thread.sleep(100);
            idle();
        }
        // A tick may ask again before the show callback sets the flag; once it is up, none may.
        Thread.sleep(200);
        List<String> shown = dialogAds();
        assertEquals("interstitial3", shown.get(0));
        // Longer than one tick period, so at least one more tick runs while interstitial3 is up
        // and must add nothing.
        Thread.sleep(1500);
        assertEquals(shown, dialogAds());
    }

    @Test
    public void idleTimerWaitsForIdleTimeAndForAnyAdToClose() {
        // Run by hand on the test thread; with a fresh last-action time nothing opens.
        new MyTimerTask().run();
        // Being idle for exactly eventValue seconds is not yet enough to open an ad.
        activity.mLastActionTime = System.currentTimeMillis() / 1000 - JSBridge.eventValue;
        new MyTimerTask().run();
        assertTrue(dialogAds().isEmpty());
        // With idle time one second past the threshold, a visible reward video still blocks;
        // clearing its flag lets the next run open interstitial3.
        GameMainActivity.rewardVideoVisibility = true;
        activity.mLastActionTime -= 1;
        new MyTimerTask().run();
        assertTrue(dialogAds().isEmpty());
        GameMainActivity.rewardVideoVisibility = false;
        new MyTimerTask().run();
        assertEquals("interstitial3", dialogAds().get(0));
    }
}
