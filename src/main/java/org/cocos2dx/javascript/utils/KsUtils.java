/*
 * Passes a named result from Java to the JavaScript side as JSON holding "value". It evaluates
 * Ad.AndroidKs.CallJS(name, json) on the GL thread, with both arguments escaped for single-quoted
 * literals.
 */
package org.cocos2dx.javascript.utils;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class KsUtils {
    private static final String TAG = KsUtils.class.getSimpleName();

    public static void callBackToJSOne(String name, String value) {
        final JSONObject obj = new JSONObject();
        try {
            Log.d(TAG, "callBackToJSOne: " + value);
            obj.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("v", "[Android] postMessageToJs:" + obj.toString());
                Cocos2dxJavascriptJavaBridge.evalString("Ad.AndroidKs.CallJS('" + escapeJs(name) + "','" + escapeJs(obj.toString()) + "')");
            }
        });
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(String text) {
        // A null yields the JavaScript string 'null'.
        if (text == null) {
            return "null";
        }
        // Backslashes are doubled first. Escaping quotes first would double the added backslash,
        // turning a'b into a\\'b instead of a\'b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }
}
