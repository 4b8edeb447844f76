/*
 * Static logging front for android.util.Log with debug, info and error levels, all gated by one
 * switch read once from NanoAppConstants.
 */
package com.android.NanoAppSet.util;

import android.util.Log;

import com.android.NanoAppSet.NanoAppConstants;

/**
 * 日志工具类,使用 android.util.Log 打印log信息
 * */
public class Logger {

    /**
     * 打印log开关，true为可以打印
     */
    private static boolean enabled = NanoAppConstants.enabled;
    /**
     * 句柄
     */
    private static String tag = NanoAppConstants.brandTag;

    /**
     * 获取句柄
     *
     * @return 句柄
     */
    private static String getTag() {
        // A null or empty configured tag falls back to the calling class's name.
        return tag != null && !tag.isEmpty() ? tag : getCallerClassName();
    }

    /**
     * 配置状态
     *
     * @return 状态
     */
    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * 输出 debug 等级
     *
     * @param msg 文本
     */
    public static void debug(String msg) {
        if (isEnabled()) {
            Log.d(getTag(), msg);
        }
    }

    /**
     * 输出 info 等级
     *
     * @param msg 文本
     */
    public static void info(String msg) {
        if (isEnabled()) {
            Log.i(getTag(), msg);
        }
    }

    /**
     * 输出 error 等级
     *
     * @param msg 文本
     */
    public static void error(String msg) {
        if (isEnabled()) {
            Log.e(getTag(), msg);
        }
    }

    /**
     * 获取Caller类名
     *
     * @return 类名
     */
    private static String getCallerClassName() {
        // Index 3 skips getCallerClassName, getTag and the public log method, landing on the class
        // that called debug, info or error.
        return new Exception().getStackTrace()[3].getClassName();
    }

}
