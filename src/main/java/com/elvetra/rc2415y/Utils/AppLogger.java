/*
 * Sends info and error messages to Android's Log under one fixed tag, and drops them when the
 * enabled flag is false. If the tag were null or empty, a class name read from the current stack
 * trace would be used as the tag instead.
 */
package com.elvetra.rc2415y.Utils;

import android.util.Log;

public class AppLogger {
    private static boolean enabled = true;
    private static String tag = "#RC2415Y#";

    private static String resolveTag() {
        if (tag == null || tag.isEmpty()) {
            return callerClassName();
        }
        return tag;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void info(String msg) {
        if (isEnabled()) {
            Log.i(resolveTag(), msg);
        }
    }

    public static void error(String msg) {
        if (isEnabled()) {
            Log.e(resolveTag(), msg);
        }
    }

    private static String callerClassName() {
        Exception e = new Exception();
        StackTraceElement stackTraceElement = e.getStackTrace()[2];
        return stackTraceElement.getClassName();
    }
}
