/*
 * Base for the screen tests. Before each test it resets the static ad flags and fixes
 * JSBridge.eventValue at 90, so no earlier test's values carry over. It then launches the activity
 * named by the manifest's launch intent and checks that it is GameMainActivity. After each test it
 * destroys the screen, which cancels its timer, and clears hnc.customData. The helpers idle the
 * main looper before reading, since bridge and timer work arrives there as posted tasks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.demo.JSBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Robolectric does from the manifest: GameApp, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameScreenTest {
    protected ActivityController<GameMainActivity> controller;
    protected GameMainActivity activity;

    @Before
    public void launch() {
        GameMainActivity.interstitialVisibility1 = false;
        GameMainActivity.interstitialVisibility2 = false;
        GameMainActivity.interstitialVisibility3 = false;
        GameMainActivity.rewardVideoVisibility = false;
        GameMainActivity.fullVideoVisibility = false;
        JSBridge.eventValue = 90;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GameMainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the screen through create, start and resume, so onCreate has registered it
        // and started its timer.
        controller = Robolectric.buildActivity(GameMainActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void finish() {
        // Destroying calls onDestroy, which cancels the timer so its thread stops ticking before
        // the next test.
        controller.pause().stop().destroy();
        System.clearProperty("hnc.customData");
    }

    /** Runs what the GL and timer threads handed to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        idle();
        List<String> messages = new ArrayList<>();
        // The stubs log through Log, and ShadowLog keeps those entries per tag in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Scripts the engine stand-in was given to evaluate. */
    protected static List<String> scripts() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }
}
