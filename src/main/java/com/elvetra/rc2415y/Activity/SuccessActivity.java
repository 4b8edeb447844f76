/*
 * Final screen that binds to NanoSsuService for its lifetime and uses it to send fixed commands.
 * Two buttons send code 0x13 for device type 1 or 2, and back or home sends 0x12 for type 1 before
 * leaving. Commands are skipped while the service is not yet connected.
 */
package com.elvetra.rc2415y.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.Utils.AppLogger;

public class SuccessActivity extends BaseActivity {

    @BindView(R.id.ll_success)
    LinearLayout mLlSuccess;

    private NanoSsuService service;

    /**
     * Stores the bound service on connect; a disconnect only logs, so service keeps the old
     * reference.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLogger.info("NanoSsuService is connected");
            service = ((NanoSsuService.ServiceBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLogger.info("NanoSsuService Disconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("--- SuccessActivity onCreate ---");
        setContentView(R.layout.activity_success);
        ButterKnife.bind(this);
        bindNanoService();
    }


    private void bindNanoService() {
        Intent intent = new Intent(this, NanoSsuService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and the binding lasts until
        // onDestroy.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @OnClick({R.id.success_exit, R.id.success_1, R.id.success_2})
    void onClickBtn(View view) {
        switch (view.getId()){
            case R.id.success_exit:
                exitApp();
                break;
            case R.id.success_1:
                if(service != null) {
                    // The first argument is passed as null; the second selects the device type.
                    service.sendCommand(null,1, 0x13);
                }
                break;
            case R.id.success_2:
                if(service != null) {
                    service.sendCommand(null,2, 0x13);
                }
                break;
        }
    }

    /**
     * 遥控键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                if(service != null) {
                    service.sendCommand(null,1, 0x12);
                }
                // Both keys exit through the inherited exitApp and then still pass to
                // super.onKeyDown, so the default handling runs as well.
                exitApp();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.info("--- SuccessActivity onStop ---");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("--- SuccessActivity onResume ---");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info("--- SuccessActivity onDestroy ---");
        // connection is set when the activity is constructed, so this check always passes and the
        // binding made in onCreate is released.
        if (connection != null) {
            unbindService(connection);
        }
    }
}
