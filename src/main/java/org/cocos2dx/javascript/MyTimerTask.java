/*
 * Each time a Timer runs it, this task measures how long the user has been idle and shows the
 * third interstitial once that idle time passes JSBridge.eventValue seconds while no ad is
 * visible.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import java.util.TimerTask;

import org.cocos2dx.javascript.demo.JSBridge;

/**
 * 空闲超过 JSBridge.eventValue 秒且无广告显示时展示定时插屏广告
 * Fires idle-time interstitials only when no interstitial, reward or full video ad is showing.
 */
public class MyTimerTask extends TimerTask {
    private static final String TAG = "MyTimerTask";

    @Override
    public void run() {
        long timestamp = System.currentTimeMillis() / 1000;
        // This is whole seconds, since the timestamp is divided by 1000. With eventValue 90, an
        // idle time of 91 shows an ad but 90 does not, because the test below is strict.
        long idleSeconds = timestamp - GameMainActivity.mGameMainActivity.mLastActionTime;
        if (idleSeconds > JSBridge.eventValue && GameMainActivity.interstitialVisibility2 == false && GameMainActivity.interstitialVisibility1 == false && GameMainActivity.interstitialVisibility3 == false && GameMainActivity.rewardVideoVisibility == false && GameMainActivity.fullVideoVisibility == false) {
            Log.d(TAG, "fetchInterstitialAd: 展示定时插屏广告");
            GameMainActivity.showInterstitialAd3();
        }
    }

}
