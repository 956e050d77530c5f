/*
 * These helpers read and change notch handling by reaching the vendor classes HwNotchSizeUtil and
 * LayoutParamsEx only through reflection, so there is no compile-time dependency on them. hasNotch
 * and getNotchSize call static methods and return false or {0, 0} on any failure. The two window
 * methods wrap the window's LayoutParams in LayoutParamsEx and add or clear FLAG_NOTCH_SUPPORT,
 * only logging errors. getIsNotchSwitchOpen reads a secure system setting directly.
 */
package org.cocos2dx.javascript.screen_utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @brief 华为设备刘海屏幕适配工具类
 */

public class HwNotchUtils {

    /**
     * 设置项: 0 未开启, 1 开启
     */
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * flag = 0x00010000 show immersive.leftAndRightRegion for portrait or split
     * screen, showing the notch area for landscape
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * 判断是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // A missing class lands in the first catch, which is the expected path on devices that
            // lack these vendor classes.
            Class HwNotchSizeUtil = classLoader
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The Class object is passed as the receiver. For a static method the receiver is
            // ignored, and the Boolean result is unboxed into ret.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Because the return sits in finally, any Throwable not caught above, such as an
            // Error, is discarded and the current ret is returned instead.
            return ret;
        }
    }

    /**
     * 返回notch的大小
     */
    public static int[] getNotchSize(Context context) {
        // This {0, 0} stays the result whenever the lookup or the invocation fails.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 设置应用窗口在华为刘海屏手机使用刘海区
     *
     * @param window 应用页面window对象
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        // The null check returns early, so getAttributes is never called on a missing window.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class
                    .forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls
                    .getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built around the window's own LayoutParams object, and addHwFlags is
            // invoked on that wrapper rather than on a copy made here.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            // FLAG_NOTCH_SUPPORT is 0x00010000, which is bit 16.
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 设置应用窗口在华为刘海屏手机不使用刘海区显示
     *
     * @param window 应用页面window对象
     */
    public static void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class
                    .forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls
                    .getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("clearHwFlags",
                    int.class);
            // Clearing the same bit reverses what setFullScreenWindowLayoutInDisplayCutout adds.
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw clear notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 查看华为设备刘海区显示开关的设置值
     *
     * @param context 上下文
     * @return int 设置值, 未设置时为0
     */
    public static int getIsNotchSwitchOpen(Context context) {
        // This returns 0 when the setting is absent. Per the constant's doc, 1 means the notch
        // display is turned on.
        return Settings.Secure.getInt(context.getContentResolver(),
                DISPLAY_NOTCH_STATUS, 0);
    }
}
