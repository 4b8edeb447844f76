/*
 * Startup screen that looks for a connected Bluetooth device with a known address prefix, binds
 * NanoSsuService for it, and then hands off to brand choice or configuration. onCreate reads the
 * device type and fills the prefix list, then requests profile proxy 4. When the proxy connects,
 * checkConnectedDevices picks the first matching device and binds the service, which then connects
 * GATT to that address. SsuEventListener callbacks set ssuReady, hasBrandData and learnFinished,
 * and pick the button state drawn by showState. The Learn button moves on to ConfigActivity only
 * when those three flags and deviceFound are all true.
 */
package com.elvetra.rc2415y.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.android.NanoAppSet.Service.ResultCallback;
import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.Utils.ActivityUtils;
import com.elvetra.rc2415y.Utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothProfileListener profileListener;
    private BluetoothProfile profile;

    /**
     * MAC address of the matched device. It stays null when nothing matched, in which case
     * onServiceConnected skips connectGatt.
     */
    private String selectedAddress = null;
    private NanoSsuService ssuService;
    /**
     * Read from the SSUDeviceType extra and left at 0 when there are no extras. It is passed with
     * every service command here and forwarded to ChoiceBrandActivity and ConfigActivity.
     */
    private int ssuDeviceType = 0;
    private SsuEventListener ssuCallback;
    /**
     * These three flags, together with deviceFound, gate openConfigIfReady, and only
     * SsuEventListener callbacks write them.
     */
    private boolean ssuReady = false;
    private boolean hasBrandData = false;
    private boolean learnFinished = false;

    /**
     * Set once checkConnectedDevices matches a device. onDestroy also uses it to decide whether
     * the service was bound and must be unbound.
     */
    private boolean deviceFound = false;
    /**
     * Lowercase, colon-separated 8-character prefixes compared against the start of each device
     * address.
     */
    private List<String> knownPrefixes = new ArrayList<>();

    @BindView(R.id.main_txt)
    TextView mMainTxt;
    @BindView(R.id.main_btn_ll)
    LinearLayout mMainBtnLl;
    @BindView(R.id.main_ssu_learn)
    TextView mMainLearn;
    @BindView(R.id.main_ssu_choice)
    TextView mMainChoice;
    @BindView(R.id.main_ssu_exit)
    TextView mMainExit;
    @BindView(R.id.main_progress_brand)
    ImageView mImBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("--- MainActivity onCreate ---");
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            ssuDeviceType = getIntent().getExtras().getInt("SSUDeviceType");
        }
        // Type 2 gets its own loading text; other types keep the layout's text until showState
        // changes it.
        if (ssuDeviceType == 2) {
            mMainTxt.setText(R.string.main_loading_audio);
        }

        // Address prefixes of the supported devices
        knownPrefixes.add("54:03:84");
        knownPrefixes.add("28:31:7e");
        knownPrefixes.add("a4:c1:38");

        // Discovery continues asynchronously in BluetoothProfileListener once the proxy connects.
        initBluetooth();
    }

    /**
     * Without an adapter no proxy is requested, so the listener never fires and the screen keeps
     * its loading text.
     */
    private void initBluetooth() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        profileListener = new BluetoothProfileListener();
        if(bluetoothAdapter!=null){
            // Profile id 4 here must match the id checked in the listener and passed to
            // closeProfileProxy.
            bluetoothAdapter.getProfileProxy(getApplicationContext(), profileListener, 4);
        }
    }

    /**
     * Called only from the profile listener, after profile has been assigned.
     */
    private void checkConnectedDevices() {
        List<BluetoothDevice> connectedDevices = profile.getConnectedDevices();
        if (connectedDevices != null && connectedDevices.size() > 0) {
            for (BluetoothDevice dev : connectedDevices) {
                AppLogger.info("connectedDevices name:" + dev.getName());
                // For example, address 28:31:7E:12:34:56 gives prefix "28:31:7e", which is in the
                // list; lowercasing lets uppercase addresses match the lowercase entries.
                String prefix = dev.getAddress().substring(0, 8).toLowerCase();
                if (knownPrefixes.contains(prefix)) {
                    selectedAddress = dev.getAddress();
                    deviceFound = true;
                    // Only the first matching device is used, and break stops the search.
                    bindSsuService();
                    break;
                }
            }
        }
        // With no connected device, or none matching, state 1 leaves only Exit available.
        if (!deviceFound) {
            showState(1);
        }
    }

    private void bindSsuService() {
        Intent ssu = new Intent(MainActivity.this, NanoSsuService.class);
        bindService(ssu, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @OnClick({R.id.main_ssu_choice, R.id.main_ssu_exit, R.id.main_ssu_learn})
    void onClickBtn(View view) {
        switch (view.getId()) {
            case R.id.main_ssu_choice:
                Bundle bundle = new Bundle();
                bundle.putInt("SSUDeviceType", ssuDeviceType);
                ActivityUtils.startActivityWithExtras(this, ChoiceBrandActivity.class, bundle);
                break;
            case R.id.main_ssu_learn:
                // Passes false, so no delay. The click does nothing unless every readiness flag is
                // set.
                openConfigIfReady(false);
                break;
            case R.id.main_ssu_exit:
                if (ssuService != null) {
                    // Command 18 is sent before leaving, here and on Home or Back in onKeyDown. It
                    // is skipped when the service never connected.
                    ssuService.sendCommand(null, ssuDeviceType, 18);
                }
                exitApp();
                break;
        }
    }

    /**
     * When any flag is false the call silently does nothing. Otherwise the brand is read from the
     * service again and passed with the device type to ConfigActivity, and finish removes this
     * screen from the back stack.
     */
    private void openConfigIfReady(boolean delay) {
        if (ssuReady && hasBrandData && deviceFound && learnFinished) {
            String brand = ssuService.getPnpInfo(4);
            // When delay is true, the calling thread sleeps one second before the next activity
            // starts.
            if (delay) sleep(1000);
            Bundle bundle = new Bundle();
            bundle.putString("ChoiceBrand", brand);
            bundle.putInt("SSUDeviceType", ssuDeviceType);
            ActivityUtils.startActivityWithExtras(this, ConfigActivity.class, bundle);
            finish();
        }
    }

    /**
     * Posted through runOnUiThread so it can be called from service and profile callbacks whatever
     * thread they run on.
     */
    private void showState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainBtnLl.setVisibility(View.VISIBLE);
                // State 1 means no matching device, 2 means onResult reported false, 3 means no
                // brand data so Choice is offered, and 4 means a brand was found so Learn is
                // offered. Exit shows in all four states. Any other value only makes the button
                // row visible.
                switch (state) {
                    case 1:
                        mMainTxt.setText(R.string.dialog_tip_1);
                        mMainLearn.setVisibility(View.GONE);
                        mMainChoice.setVisibility(View.GONE);
                        mMainExit.setVisibility(View.VISIBLE);
                        mMainExit.requestFocus();
                        break;
                    case 2:
                        mMainTxt.setText(R.string.dialog_tip_2);
                        mMainLearn.setVisibility(View.GONE);
                        mMainChoice.setVisibility(View.GONE);
                        mMainExit.setVisibility(View.VISIBLE);
                        mMainExit.requestFocus();
                        break;
                    case 3:
                        mMainTxt.setText(R.string.dialog_tip_3);
                        mMainLearn.setVisibility(View.GONE);
                        mMainChoice.setVisibility(View.VISIBLE);
                        mMainChoice.requestFocus();
                        mMainExit.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // Type 1 gets one loading text; every other type gets the alternative.
                        if (ssuDeviceType == 1) {
                            mMainTxt.setText(R.string.main_loading_txt1);
                        } else {
                            mMainTxt.setText(R.string.main_loading_txt11);
                        }
                        mMainChoice.setVisibility(View.GONE);
                        mMainLearn.setVisibility(View.VISIBLE);
                        mMainLearn.requestFocus();
                        mMainExit.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * The callback is registered before connectGatt, so results of that connection reach
     * SsuEventListener.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.info("NanoSsuService is connected");
            ssuService = ((NanoSsuService.ServiceBinder) service).getService();
            ssuCallback = new SsuEventListener();
            ssuService.setCallback(ssuCallback);
            if (null != selectedAddress) {
                ssuService.connectGatt(selectedAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.info("NanoSsuService Disconnected");
        }
    };

    class SsuEventListener implements ResultCallback {
        @Override
        public void onResult(String cmd, boolean result) {
            // A true result marks learning done and pushes the device type to the service. False
            // clears the flag and shows state 2.
            if (result) {
                learnFinished = true;
                if (ssuService != null){
                    ssuService.setIrDeviceType(ssuDeviceType);
                }
            } else {
                learnFinished = false;
                showState(2);
            }
        }

        @Override
        public void onStatus(String cmd, boolean result) {
            if (result) {
                // A true status triggers command 17, the same command onResume sends.
                ssuService.sendCommand(null, ssuDeviceType, 17);
            }
        }

        @Override
        public void onProgress(String cmd, int progress, int max, String message) {
        }

        @Override
        public void onFinished(boolean result, String message) {
            // On success, ssuReady is set. A null or empty brand from getPnpInfo(4) means no brand
            // data and leads to state 3; otherwise state 4.
            if (result) {
                ssuReady = true;
                if (ssuService != null) {
                    String brand = ssuService.getPnpInfo(4);
                    if (brand != null && brand.length() > 0) {
                        hasBrandData = true;
                        showState(4);
                    } else {
                        hasBrandData = false;
                        showState(3);
                    }
                }
            } else {
                ssuReady = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and Back both reach command 18. The key still goes to the superclass, so default
        // Back handling continues.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                if (ssuService != null)
                    ssuService.sendCommand(null, ssuDeviceType, 18);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Interruption is only printed, and the method returns true in every case.
     */
    private boolean sleep(int delayMillis) {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.info("--- MainActivity onStop ---");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("--- MainActivity onResume ---");
        // Returning to this screen, such as from ChoiceBrandActivity, re-sends command 17 if the
        // service is already bound.
        if (ssuService != null) {
            ssuService.sendCommand(null, ssuDeviceType, 17);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info("--- MainActivity onDestroy ---");
        // The proxy is closed only if one was obtained.
        if (bluetoothAdapter != null && profile != null) {
            bluetoothAdapter.closeProfileProxy(4, profile);
        }
        // The service is only bound once a supported device was found
        if (serviceConnection != null && deviceFound)
            unbindService(serviceConnection);
        serviceConnection = null;
        ssuCallback = null;
    }

    /**
     * Receives the proxy asynchronously and ignores any profile id other than 4.
     */
    private class BluetoothProfileListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profileId, BluetoothProfile bluetoothProfile) {
            if (profileId == 4) {
                try {
                    AppLogger.info("BluetoothProfile Service is Connected");
                    profile = bluetoothProfile;
                    checkConnectedDevices();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

}
