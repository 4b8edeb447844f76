/*
 * Static helpers for starting activities and for showing or hiding the soft keyboard. The plain
 * start adds FLAG_ACTIVITY_NEW_TASK so that any Context can launch. The extras variant needs an
 * Activity context. The keyboard helpers use the InputMethodManager of the given activity.
 */
package com.elvetra.rc2415y.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {
    private static long lastTimestamp;

    public static void startActivity(Context context, Class<?> cls) {
        Intent i = new Intent(context, cls);
        // Without this flag, starting an activity from a non-Activity context such as an
        // Application throws an exception on Android.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    /**
     * Adds no NEW_TASK flag, so context is expected to be an Activity.
     */
    public static void startActivityWithExtras(Context context, Class<?> cls, Bundle extra) {
        Intent i = new Intent(context, cls);
        i.putExtras(extra);
        context.startActivity(i);
    }
    public static void toggleKeyboard(Activity activity) {
        InputMethodManager  imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
