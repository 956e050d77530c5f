// Stand-in for the HN union ad SDK (an ad service, not rebuilt here): lifecycle calls are logged,
// the privacy dialog and the ads are plain labelled views and dialogs over the current activity,
// and the custom data is the text of the JSON file that the system property hnc.customData names.
package com.hn.union.hnu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.ad.sdk.platform.IHNCustomListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class HNCUnionSDK {
    private static final String TAG = "HNCUnionSDK";
    private static Activity sActivity;
    private static final Map<String, View> sViewAds = new HashMap<>();

    public static void attachBaseContext(Application application) {
        Log.d(TAG, "attachBaseContext");
    }

    public static void onApplicationCreate(Application application) {
        Log.d(TAG, "onApplicationCreate");
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sActivity == activity) {
                    sActivity = null;
                }
            }
        });
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onApplicationConfigurationChanged: " + newConfig);
    }

    public static void onApplicationTerminate(Application application) {
        Log.d(TAG, "onApplicationTerminate");
    }

    public static void onApplicationLowMemory(Application application) {
        Log.d(TAG, "onApplicationLowMemory");
    }

    public static void showClDialog() {
        final Activity activity = sActivity;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Privacy policy")
                .setMessage("Privacy policy of the ad SDK stand-in.")
                .setPositiveButton("OK", null)
                .show());
    }

    public static void requestCustomData(Activity activity, IHNCustomListener listener) {
        String path = System.getProperty("hnc.customData");
        if (path == null) {
            listener.onFail("system property hnc.customData is not set");
            return;
        }
        String data;
        try {
            data = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            listener.onFail("cannot read " + path + ": " + e);
            return;
        }
        listener.onSuccess(data);
    }

    /** Shows the slot's labelled view over the activity's content at gravity, or removes it. */
    public static void showViewAd(Activity activity, String slot, int gravity, boolean show) {
        View old = sViewAds.remove(slot);
        if (old != null && old.getParent() != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        if (show) {
            TextView view = new TextView(activity);
            view.setText(slot);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
            view.setPadding(24, 12, 24, 12);
            activity.addContentView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            sViewAds.put(slot, view);
        }
    }

    /** Shows the slot as a labelled dialog; a rewarded one reports its reward before its close. */
    public static void showDialogAd(Activity activity, String slot, boolean rewarded, IHNAdListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(slot)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnShowListener(d -> listener.onAdShow());
        dialog.setOnDismissListener(d -> {
            if (rewarded) {
                listener.onAdReward();
            }
            listener.onAdClose();
        });
        dialog.show();
    }
}
