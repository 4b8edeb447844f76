/*
 * Shows a toast from a string or a string resource id, keeping one shared Toast so each new
 * message cancels the one still on screen. If creating or showing it throws, the error is logged
 * and the toast is retried on a Looper prepared on the calling thread, which loops until a delayed
 * quit.
 */
package com.elvetra.rc2415y.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Last toast shown, shared by all callers so that the next call can cancel it.
     */
    private static Toast currentToast;

    public static void show(Context context, Object text) {
        showToast(context, text, Gravity.BOTTOM, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, Object text, int gravity, int length) {

        String toastTxt = "";
        // An Integer is read as a string resource id; any type other than Integer or String keeps
        // the initial empty text.
        if (text instanceof Integer) {
            toastTxt = context.getString((int) text);
        } else if (text instanceof String) {
            toastTxt = (String) text;
        }

        try {
            if (currentToast == null) {
                currentToast = Toast.makeText(context, toastTxt, length);
            } else {
                currentToast.cancel();
                currentToast = Toast.makeText(context, toastTxt, length);
            }
            // Shifts the toast 100 px up from the bottom edge; the fallback path below uses no
            // offset.
            currentToast.setGravity(gravity, 0, 100);
            currentToast.show();
        } catch (Exception e) {
            AppLogger.error("Toast show Exception:" + e.getMessage().toString());

            // 在没有Looper的线程中显示Toast
            Looper.prepare();
            if (currentToast == null) {
                currentToast = Toast.makeText(context, toastTxt, length);
            } else {
                currentToast.cancel();
                currentToast = Toast.makeText(context, toastTxt, length);
            }
            currentToast.setGravity(gravity, 0, 0);
            currentToast.show();
            // Looper.loop() does not return until this looper quits, so it quits once the toast
            // has been shown.
            new Handler().postDelayed(() -> Looper.myLooper().quitSafely(),
                    length == Toast.LENGTH_LONG ? 3500 : 2000);
            Looper.loop();
        }

    }
}
