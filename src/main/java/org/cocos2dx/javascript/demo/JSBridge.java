/*
 * Static entry points that show or hide banner, feed, interstitial, reward video and full video
 * ads, vibrate the device, open the privacy dialog and fetch remote ad settings. Each one routes
 * to a static method of GameMainActivity or HNCUnionSDK. The class also holds shared ad settings
 * as mutable static fields. requestCustomData overwrites some of them from the server's
 * customEvents list, and MyTimerTask reads eventValue as its idle threshold.
 */
package org.cocos2dx.javascript.demo;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.pub.HNCUnionSDK;

import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import org.cocos2dx.javascript.GameMainActivity;
import org.cocos2dx.javascript.utils.KsUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    private static String TAG = "JSBridge";
    public static ScheduledExecutorService scheduled;//延迟任务
    public static long Cumulativetime_cp = 60;       //插屏累计时间
    public static long cooltime_cp = 15;            //两次广告间隔时间

    /**
     * This must be assigned before getVibrate runs, because getVibrate dereferences it without a
     * null check.
     */
    public static Activity mMainActivity; //mainActivity
    /**
     * This is set from the eventSwitch flag of the item whose eventId equals eventSwitchKey.
     */
    public static boolean eventSwitchOn = false;// 插屏广告点
    public static String eventSwitchKey = "AD_4";
    public static int eventSwitchValue = 10;// 插屏广告开关总频率
    /**
     * This matches only an item whose eventId is exactly "AD_", not any id that starts with it.
     */
    public static String eventFullKey = "AD_"; // 插屏
    public static int eventFullValue = 5;// 插屏广告开关总频率
    public static String allAdSwitchKey = "AD_10";
    /**
     * requestCustomData sets this either unconditionally or by a percentage draw, so it can differ
     * between runs with the same settings.
     */
    public static boolean allAdSwitch = false;// 所有广告用同一个广告配置->value的值判断是否开启广告

    public static String eventVideoKey = "AD_9"; // 视频
    public static int eventVideoValue = 5;// 视频广告开关总频率

    public static boolean eventSwitch10 = false;
    public static double eventValue10 = 0.3;
    public static boolean eventSwitch = false;
    /**
     * MyTimerTask reads this as its idle threshold in seconds. requestCustomData does not change
     * it, so it stays 90 unless other code assigns it.
     */
    public static int eventValue = 90;// 在不点屏幕eventValue秒出插屏



// 横幅广告加载
    public static void fetchBannerAd(boolean isShow, final int ltype) {
        // An ltype of 0 drives the first banner and 1 drives the second. Any other value does
        // nothing.
        try {
                if (ltype==0){
                    GameMainActivity.setBannerShow(isShow);
                } else if (ltype==1){
                    GameMainActivity.setBannerShow2(isShow);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchFeedAd(boolean isShow,final int ltype) {
        // An ltype of 0, 1 or 2 selects the first feed, the second feed or the icon feed. Other
        // values are ignored.
        try {
            Log.d("TAG", "fetchFeedAd-下标从0开始: "+ltype);
                if(ltype==0){
                    GameMainActivity.setFeedShow(isShow);
                }else if (ltype==1){
                    GameMainActivity.setFeedShow2(isShow);
                }else if(ltype==2){
                     GameMainActivity.setFeedShowIcon(isShow);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchRewardVideoAd(String index){
        // The index argument is ignored, so every call shows the same reward video.
        GameMainActivity.showRewardVideoAd(); //显示视频广告
    }

    public static void fetchInterstitialAd(final int ltype){
        Log.d(TAG, "fetchInterstitialAd: .....");

        try {
            Log.d("TAG", "fetchInterstitialAd下标从0开始: "+ltype);
                // Each branch shows its interstitial only while all three interstitial flags and
                // the full video flag are false. Unlike MyTimerTask, this check does not look at
                // rewardVideoVisibility. Any ltype other than 0, 1 or 2 does nothing.
                if(ltype==0 ){
                    if (GameMainActivity.interstitialVisibility1==false&&GameMainActivity.interstitialVisibility2==false &&GameMainActivity.interstitialVisibility3==false&&GameMainActivity.fullVideoVisibility==false ){
                        GameMainActivity.showInterstitialAd();
                    }
                }else if(ltype==1){
                    if (GameMainActivity.interstitialVisibility1==false&&GameMainActivity.interstitialVisibility2==false&&GameMainActivity.interstitialVisibility3==false&&GameMainActivity.fullVideoVisibility==false ){
                        GameMainActivity.showInterstitialAd2();
                    }
                }else if(ltype==2){
                    if (GameMainActivity.interstitialVisibility1==false&&GameMainActivity.interstitialVisibility2==false&&GameMainActivity.interstitialVisibility3==false&&GameMainActivity.fullVideoVisibility==false){
                        GameMainActivity.showInterstitialAd3();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchFullVideoAd(){
        GameMainActivity.showFullVideoAd();

    }
    public static  void openPrivacy(){
        Log.d(TAG, "openPrivacy: 获取隐私政策");
        HNCUnionSDK.showClDialog();

    }
    public static  void getVibrate(){
        Log.d(TAG, "getVibrate: 获取震动");
        // If mMainActivity is unset, this throws a NullPointerException that nothing here catches.
        // The vibration lasts 50 ms.
        Vibrator vib = (Vibrator) mMainActivity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(50);
    }
    public static void requestCustomData(){
                Log.d("TAG", "onSuccess--> requestCustomData: ");
                // The call is asynchronous: the static settings change only when onSuccess runs,
                // and onFail leaves all of them unchanged.
                HNCUnionSDK.requestCustomData(GameMainActivity.mGameMainActivity, new IHNCustomListener() {
                    @Override
                    public void onSuccess(String customEventParams) {
                        Log.d("TAG", "onSuccess--> requestCustomData data: " + customEventParams);
                        // The raw string is handed on before parsing, so this call happens even
                        // when the parsing below fails.
                        KsUtils.callBackToJSOne("requestCustomData",customEventParams);
                        try {
                            // A JSONException or a non-numeric eventValue at any item stops the
                            // loop; items already applied stay applied, later ones keep their old
                            // values.
                            JSONObject customEventParamsJson = new JSONObject(customEventParams);
                            JSONArray customEvents = customEventParamsJson.getJSONArray("customEvents");
                            for (int i = 0; i < customEvents.length(); i++) {
                                JSONObject itemJson = customEvents.getJSONObject(i);
                                String eventId = itemJson.getString("eventId");

                                // For example, an AD_4 item with eventSwitch true and eventValue
                                // "3" sets eventSwitchOn to true and eventSwitchValue to 3.
                                if (eventId.equals(eventSwitchKey)) {
                                    //插屏开关及数量
                                    boolean switchOn = itemJson.getBoolean("eventSwitch");
                                    String value = itemJson.getString("eventValue");
                                    eventSwitchOn = switchOn;
                                    // An empty eventValue resets the count to its default 10.
                                    if (TextUtils.isEmpty(value)) {
                                        eventSwitchValue = 10;
                                    } else {
                                        eventSwitchValue = Integer.parseInt(value);
                                    }
                                }
                                // For AD_ only the count is stored. getBoolean still throws if
                                // eventSwitch is absent, which ends the loop before eventValue is
                                // read.
                                if (eventId.equals(eventFullKey)) {
                                    //插屏广告开关总频率
                                    boolean switchOn = itemJson.getBoolean("eventSwitch");
                                    String value = itemJson.getString("eventValue");
                                    if (TextUtils.isEmpty(value)) {
                                        JSBridge.eventFullValue = 5;
                                    } else {
                                        JSBridge.eventFullValue = Integer.parseInt(value);
                                    }
                                }
                                if (eventId.equals(eventVideoKey)) {
                                    //视频广告开关总频率
                                    boolean switchOn = itemJson.getBoolean("eventSwitch");
                                    String value = itemJson.getString("eventValue");
                                    // An empty eventValue resets the video count to its default of
                                    // 5.
                                    if (TextUtils.isEmpty(value)) {
                                        JSBridge.eventVideoValue = 5;
                                    } else {
                                        JSBridge.eventVideoValue = Integer.parseInt(value);
                                    }
                                }
                                if (eventId.equals(JSBridge.allAdSwitchKey)) {// 开广告开关,确定是否开广告
                                    boolean switchOn = itemJson.getBoolean("eventSwitch");
                                    String value = itemJson.getString("eventValue");

                                    // An empty value turns ads on without a draw.
                                    if (TextUtils.isEmpty(value)){
                                        allAdSwitch =true;
                                    }else{
                                        Random rand = new Random(); //产生随机数
                                        // The draw is uniform over 1 to 100, so eventValue works
                                        // as a percent chance. A value of 30 turns ads on for
                                        // draws 1 to 30, 0 always turns them off, and 100 or more
                                        // always turns them on.
                                        int result = rand.nextInt(100) + 1;
                                        if (result <= Integer.parseInt(value)) {
                                            allAdSwitch =true;
                                        } else {
                                            allAdSwitch =false;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Log.d("TAG", "获取自定义开关信息失败，" + error);
                    }
                });
    }

}
