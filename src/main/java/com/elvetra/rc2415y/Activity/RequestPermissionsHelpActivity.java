/*
 * Hosts a runtime permission request for a caller that need not be an activity. start launches
 * this activity with the permission list and hands over the callback through a static field, which
 * onCreate takes and clears. Permissions already granted are skipped: if none are missing, the
 * callback gets onGranted at once, and otherwise the system dialog's result becomes onGranted or
 * onDenied. The window is shrunk to one pixel in the top-left corner so that only the dialog is
 * seen, and the activity finishes after reporting.
 */
package com.elvetra.rc2415y.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elvetra.rc2415y.Utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RequestPermissionsHelpActivity extends AppCompatActivity {
    private int requestCode;
    private PermissionUtils.PermissionCallback callback;

    /**
     * Holds the callback between start and onCreate, and is cleared when taken, so one launch
     * consumes one callback.
     */
    private static PermissionUtils.PermissionCallback pendingCallback ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity( Gravity.LEFT|Gravity.TOP);        // 左上角
        WindowManager.LayoutParams params = window.getAttributes();    // 参数
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        readPermissionsFromIntent();
    }

    private void readPermissionsFromIntent() {
        callback = pendingCallback;
        pendingCallback = null;

        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions != null && permissions.length > 0) {
            requestMissingPermissions(permissions);
        } else {
            // A missing or empty list aborts creation with an exception rather than finishing
            // quietly.
            throw new NullPointerException("申请的权限列表不能为空！");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions(String[] permissions) {
        // A random code in 0..999, never -1, so handleResult always processes the reply.
        requestCode = new Random().nextInt(1000);
        List<String> missing = findUngranted(permissions);
        // E.g. asking for two permissions, one of them already granted, requests only the other.
        if (missing.size() > 0) {
            // request missing permissions
            requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        } else {
            // all permissions already granted
            if (callback != null) {
                callback.onGranted();
            }
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * One denied entry makes the whole request count as denied, and so does an empty grantResults
     * array (an interrupted request). The activity finishes in either case.
     */
    public void handleResult(int requestCode, int[] grantResults) {
        if (requestCode != -1) {
            // API >= M
            if (grantResults.length > 0 && allGranted(grantResults)) {
                if (callback != null) {
                    callback.onGranted();
                }
                finish();
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
                finish();
            }
        }
    }

    @Override // API >= M
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleResult(requestCode, grantResults);
    }

    private List<String> findUngranted(String[] permissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            // Only PERMISSION_DENIED counts as missing.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                ungranted.add(permission);
            }
        }
        return ungranted;
    }

    private static boolean allGranted(int[] grantResults) {
        for (int code : grantResults) {
            // Any code other than PERMISSION_GRANTED fails the whole set.
            if (code != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the callback so the destroyed activity no longer reaches it.
        callback = null;
    }

    public static void start(Context context, String[] permissions, PermissionUtils.PermissionCallback callback) {
        Intent starter = new Intent(context, RequestPermissionsHelpActivity.class);
        starter.putExtra("permissions", permissions);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
        // The callback is stored after startActivity returns; the new activity's onCreate reads it
        // when the launch is processed.
        RequestPermissionsHelpActivity.pendingCallback = callback;
    }

}
