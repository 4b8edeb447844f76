/*
 * Checks whether every permission in a list is granted, and requests them through a helper
 * activity. Below Android 6.0 (API 23) permissions are granted at install, so the request reports
 * success at once.
 */
package com.elvetra.rc2415y.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.elvetra.rc2415y.Activity.RequestPermissionsHelpActivity;

public class PermissionUtils {
    /**
     * 判断权限是否打开
     *
     * @return true表示权限是打开的他
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // One denied permission makes the result false; an empty array returns true.
        boolean isAllGrant = true;
        for (String permission : permissions) {
            int hasPermission = ContextCompat.checkSelfPermission(context, permission);
            switch (hasPermission) {
                case PackageManager.PERMISSION_DENIED:
                    isAllGrant = false;
                    break;
            }
        }
        return isAllGrant;
    }
    
    /**
     * 申请权限
     */
    public static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        if (context == null || callback == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        // LOLLIPOP_MR1 is API 22, the last level without runtime permissions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            callback.onGranted();
        } else {
            // The callback travels with the permission list to the helper activity.
            RequestPermissionsHelpActivity.start(context, permissions, callback);
        }
    }
    
    
    public interface PermissionCallback {
        /**
         * 申请权限成功
         */
        void onGranted();
        
        /**
         * 申请权限失败
         */
        void onDenied();
    }
}
