/*
 * An Application subclass that forwards each lifecycle callback to the HNCUnionSDK static hook
 * with the same name, always after the superclass call.
 */
package org.cocos2dx.javascript.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.hn.union.hnu.pub.HNCUnionSDK;

public class GameApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This passes the application itself rather than base, which the superclass call just
        // above has already attached.
        HNCUnionSDK.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HNCUnionSDK.onApplicationCreate(this);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HNCUnionSDK.onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HNCUnionSDK.onApplicationTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HNCUnionSDK.onApplicationLowMemory(this);
    }
}
