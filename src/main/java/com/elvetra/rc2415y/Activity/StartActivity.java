/*
 * Entry screen. On creation it asks for the Bluetooth connect permission on Android 12 and later
 * if it is not held yet, then offers three buttons. Two of them open MainActivity with an
 * "SSUDeviceType" extra of 1 or 2, and the third exits through AppManager. The permission outcome
 * is only logged, and neither launch button checks it.
 */
package com.elvetra.rc2415y.Activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.Utils.ActivityUtils;
import com.elvetra.rc2415y.Utils.AppLogger;
import com.elvetra.rc2415y.Utils.AppManager;
import com.elvetra.rc2415y.Utils.PermissionUtils;

public class StartActivity extends BaseActivity {

    /**
     * Only BLUETOOTH_CONNECT, checked as a set by PermissionUtils.
     */
    private String[] permissions = new String[]{
            Manifest.permission.BLUETOOTH_CONNECT
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("--- StartActivity onCreate ---");
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        requestBluetoothPermission();
    }

    private void requestBluetoothPermission() {
        // Older releases have no BLUETOOTH_CONNECT runtime permission, so nothing is requested
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                PermissionUtils.requestPermissions(this, permissions, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        AppLogger.info("---PermissionGranted---");
                    }

                    @Override
                    public void onDenied() {
                        AppLogger.info("---PermissionDenied---");
                    }
                });
            }
        }
    }

    @OnClick({R.id.start_tv, R.id.start_audio, R.id.exit_app})
    void onClickBtn(View view) {
        // A fresh bundle per click; only the device type value differs between the two launch
        // buttons, e.g. start_audio passes 2.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.start_tv:
                bundle.putInt("SSUDeviceType", 1);
                ActivityUtils.startActivityWithExtras(this, MainActivity.class, bundle);
                break;
            case R.id.start_audio:
                bundle.putInt("SSUDeviceType", 2);
                ActivityUtils.startActivityWithExtras(this, MainActivity.class, bundle);
                break;
            case R.id.exit_app:
                exitApplication();
                break;
        }
    }

    private void exitApplication() {
        // Delegates to AppManager's shared instance.
        AppManager.getInstance().exitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info("--- StartActivity onDestroy ---");
    }
}
