/*
 * Covers the app's own jobs on the launched screen, each checked through what the stubs record.
 * GameApp must forward its lifecycle to the SDK, whose stub logs each call under its tag. The
 * screen must register itself and refresh its last-action time on touch. The tests also cover the
 * privacy dialog, a 50 ms vibration, parsing of custom data into JSBridge's switches, escaping in
 * script callbacks and the notch helpers where no vendor classes exist. Custom data is the text of
 * the file that the system property hnc.customData names, so request writes a temp file and points
 * the property at it before asking.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.javascript.app.GameApp;
import org.cocos2dx.javascript.demo.JSBridge;
import org.cocos2dx.javascript.screen_utils.HwNotchUtils;
import org.cocos2dx.javascript.utils.KsUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's own jobs on the game screen that Robolectric launches. */
public class AppTest extends GameScreenTest {

    @Test
    public void appStartForwardsLifecycleToSdk() {
        // Robolectric builds the application class the manifest names, so this must be GameApp.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);
        app.onConfigurationChanged(new Configuration());
        app.onLowMemory();
        app.onTerminate();
        // The first two entries come from app start before the test, and the next three from the
        // calls above, in that order.
        List<String> sdk = logs("HNCUnionSDK");
        assertEquals("attachBaseContext", sdk.get(0));
        assertEquals("onApplicationCreate", sdk.get(1));
        // Matched by prefix only, as the stub appends the configuration's text.
        assertTrue(sdk.get(2).startsWith("onApplicationConfigurationChanged"));
        assertEquals("onApplicationLowMemory", sdk.get(3));
        assertEquals("onApplicationTerminate", sdk.get(4));
    }

    @Test
    public void gameScreenRegistersItselfAndTracksTouches() {
        assertSame(activity, GameMainActivity.mGameMainActivity);
        assertSame(activity, JSBridge.mMainActivity);
        // Only the engine surface is in the content frame, so no ad view shows at start.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        long now = System.currentTimeMillis() / 1000;
        // Allowed to differ by one second, since onCreate set it and a second boundary may pass in
        // between.
        assertTrue(Math.abs(activity.mLastActionTime - now) <= 1);
        activity.mLastActionTime = now - 10;
        long uptime = SystemClock.uptimeMillis();
        // A down event through dispatchTouchEvent must bring the time back up to at least now.
        activity.dispatchTouchEvent(MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.mLastActionTime >= now);
    }

    @Test
    public void openPrivacyShowsSdkDialog() {
        JSBridge.openPrivacy();
        // The SDK shows its dialog through runOnUiThread; idling makes sure that work has run.
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void getVibrateVibrates50Ms() {
        JSBridge.getVibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    private static void request(String json) throws Exception {
        File file = File.createTempFile("customData", ".json");
        file.deleteOnExit();
        // The stub reads the file synchronously when asked, so the request has finished by the
        // time request returns.
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("hnc.customData", file.getPath());
        JSBridge.requestCustomData();
    }

    @Test
    public void requestCustomDataSendsRawTextAndSetsSwitches() {
        // Preset to values the parse must overwrite; the asserts below fix what customData.json,
        // resolved against the working directory, must yield.
        JSBridge.eventSwitchValue = 10;
        JSBridge.eventFullValue = 5;
        JSBridge.eventVideoValue = 5;
        JSBridge.allAdSwitch = false;
        System.setProperty("hnc.customData", "customData.json");
        JSBridge.requestCustomData();
        assertTrue(JSBridge.eventSwitchOn);
        assertEquals(3, JSBridge.eventSwitchValue);
        assertEquals(4, JSBridge.eventFullValue);
        assertEquals(6, JSBridge.eventVideoValue);
        assertTrue(JSBridge.allAdSwitch);
        // The raw file text goes to the script as the value, so the value starts with its opening
        // brace.
        String script = scripts().get(0);
        assertTrue(script.startsWith("Ad.AndroidKs.CallJS('requestCustomData','{\"value\":\"{"));
        assertTrue(script.contains("AD_10"));
    }

    @Test
    public void customEventsEmptyOrNonNumericValuesAndPercentageEdges() throws Exception {
        // Sevens show what empty values do: they give 10, 5 and 5 and turn allAdSwitch on; with
        // AD_4's switch false, eventSwitchOn ends false, and an eventId of AD_ without a number
        // causes no failure.
        JSBridge.eventSwitchValue = 7;
        JSBridge.eventFullValue = 7;
        JSBridge.eventVideoValue = 7;
        JSBridge.allAdSwitch = false;
        request("{\"customEvents\":[{\"eventId\":\"AD_4\",\"eventSwitch\":false,\"eventValue\":\"\"},"
                + "{\"eventId\":\"AD_\",\"eventSwitch\":true,\"eventValue\":\"\"},"
                + "{\"eventId\":\"AD_9\",\"eventSwitch\":true,\"eventValue\":\"\"},"
                + "{\"eventId\":\"AD_10\",\"eventSwitch\":true,\"eventValue\":\"\"}]}");
        assertFalse(JSBridge.eventSwitchOn);
        assertEquals(10, JSBridge.eventSwitchValue);
        assertEquals(5, JSBridge.eventFullValue);
        assertEquals(5, JSBridge.eventVideoValue);
        assertTrue(JSBridge.allAdSwitch);
        // A non-numeric value for AD_9 leaves eventVideoValue at 5.
        request("{\"customEvents\":[{\"eventId\":\"AD_9\",\"eventSwitch\":true,\"eventValue\":\"six\"}]}");
        assertEquals(5, JSBridge.eventVideoValue);
        // Repeated 20 times so a chance-based draw would show; 0 must always turn allAdSwitch off
        // and 100 always turn it on.
        for (int i = 0; i < 20; i++) {
            request("{\"customEvents\":[{\"eventId\":\"AD_10\",\"eventSwitch\":true,\"eventValue\":\"0\"}]}");
            assertFalse(JSBridge.allAdSwitch);
            request("{\"customEvents\":[{\"eventId\":\"AD_10\",\"eventSwitch\":true,\"eventValue\":\"100\"}]}");
            assertTrue(JSBridge.allAdSwitch);
        }
    }

    @Test
    public void failedRequestIsLogged() {
        // Tests both failure paths, an unset property and then a path to no file; each failure is
        // logged under tag TAG with the same prefix.
        System.clearProperty("hnc.customData");
        JSBridge.requestCustomData();
        System.setProperty("hnc.customData", "target/missing.json");
        JSBridge.requestCustomData();
        List<String> logged = logs("TAG");
        assertTrue(logged.contains("获取自定义开关信息失败，system property hnc.customData is not set"));
        // Matched by prefix, as the message goes on with the exception text.
        assertTrue(logged.stream().anyMatch(m -> m.startsWith("获取自定义开关信息失败，cannot read target/missing.json")));
    }

    @Test
    public void callBackToJSOneEscapesQuotesAndBackslashes() {
        // Worked case: a'b\c comes out as a\'b\\\\c, with the backslash doubled for JSON and each
        // of those doubled again for the script string, and the quote escaped once; the name it's
        // becomes it\'s.
        KsUtils.callBackToJSOne("it's", "a'b\\c");
        // A null name comes out as the text null.
        KsUtils.callBackToJSOne(null, "x");
        List<String> scripts = scripts();
        assertEquals("Ad.AndroidKs.CallJS('it\\'s','{\"value\":\"a\\'b\\\\\\\\c\"}')", scripts.get(0));
        assertEquals("Ad.AndroidKs.CallJS('null','{\"value\":\"x\"}')", scripts.get(1));
    }

    @Test
    public void notchUtilsWithoutVendorClasses() {
        // Robolectric has no vendor notch classes, so there is no notch and the size is {0, 0};
        // both layout setters leave the window flags as they were and accept a null window.
        assertFalse(HwNotchUtils.hasNotch(activity));
        assertArrayEquals(new int[]{0, 0}, HwNotchUtils.getNotchSize(activity));
        int flags = activity.getWindow().getAttributes().flags;
        HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
        HwNotchUtils.setNotFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
        HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(null);
        HwNotchUtils.setNotFullScreenWindowLayoutInDisplayCutout(null);
        assertEquals(flags, activity.getWindow().getAttributes().flags);
        // The notch switch is read from Settings.Secure under DISPLAY_NOTCH_STATUS: 0 while unset,
        // 1 once put.
        assertEquals(0, HwNotchUtils.getIsNotchSwitchOpen(activity));
        Settings.Secure.putInt(activity.getContentResolver(), HwNotchUtils.DISPLAY_NOTCH_STATUS, 1);
        assertEquals(1, HwNotchUtils.getIsNotchSwitchOpen(activity));
    }
}
