/*
 * Main screen listing saved devices, with shortcut buttons for power, volume, input, volume down
 * and mute. selectedIndex records what has focus: a device position when 0 or more, or a negative
 * code for the add button (-1) and each shortcut (-2 to -6). Focus on the list or the buttons sets
 * it and calls updateRightPanel, which switches the right-hand panel. Clicks and the right D-pad
 * key open RebuttonActivity or RenameActivity with selectedIndex as the extra. On API 31 and later
 * the views are set up only after the permission is granted.
 */
package com.elvetra.rc2415y.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.elvetra.rc2415y.Adapter.DeviceAdapter;
import com.elvetra.rc2415y.Adapter.PowerControlAdapter;
import com.elvetra.rc2415y.NanoApplication;
import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.history.HistoryItem;
import com.elvetra.rc2415y.Utils.ActivityUtils;
import com.elvetra.rc2415y.Utils.AppLogger;
import com.elvetra.rc2415y.Utils.PermissionUtils;
import com.elvetra.rc2415y.Utils.SSUViewModel;

import java.util.List;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.tv_tips) TextView tvTips;
    @BindView(R.id.tv_title_2) TextView tvTitle2;
    @BindView(R.id.btn_volume_brand) TextView mBrandVolume;// 音量
    @BindView(R.id.btn_power_brand) TextView mBrandPower;// 电源
    @BindView(R.id.btn_input_brand) TextView mBrandInput;// 输入
    @BindView(R.id.ll_btn_add) RelativeLayout btnAddItem;// 设备
    @BindView(R.id.ll_btn_volume) RelativeLayout btnVolItem;// 音量
    @BindView(R.id.ll_btn_power) RelativeLayout btnPowerItem;// 电源
    @BindView(R.id.ll_btn_input) RelativeLayout btnInputItem;// 输入
    @BindView(R.id.device_list) RecyclerView rvDevice;
    @BindView(R.id.rv_right) RecyclerView rvRight;
    @BindView(R.id.ll_device_operation) LinearLayout llDeviceOp;

    /**
     * Requested only on API 31 and later, where BLUETOOTH_CONNECT is a runtime permission.
     */
    private String[] permissions =
            { Manifest.permission.BLUETOOTH_CONNECT };

    private  DeviceAdapter deviceAdapter;
    private PowerControlAdapter rightAdapter;
    private List<HistoryItem> devices = NanoApplication.getDeviceList();
    /**
     * Starts at -1, the add-button code, so the panel and the right key behave as for the add
     * button until something gains focus.
     */
    private int selectedIndex = -1;

    private SSUViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLogger.info("--- HistoryActivity: onCreate ---");
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (!PermissionUtils.hasPermissions(this, permissions)) {
                PermissionUtils.requestPermissions(this, permissions, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        AppLogger.info("---PermissionGranted---");
                        initViews();
                    }

                    @Override
                    public void onDenied() {
                        // If denied, initViews never runs: the adapters and viewModel stay null,
                        // so updateRightPanel, onRestart and onDestroy skip their work.
                        AppLogger.info("---PermissionDenied---");
                    }
                });
            } else {
                initViews();
            }
        } else {
            initViews();
        }
    }

    public void initViews(){
        rvDevice.setLayoutManager(new LinearLayoutManager(this));
        rvRight.setLayoutManager(new LinearLayoutManager(this));

        // Both adapters are given the same devices list.
        deviceAdapter = new DeviceAdapter(this,devices);
        rightAdapter = new PowerControlAdapter(this,1,devices);

        rvDevice.setAdapter(deviceAdapter);
        rvRight.setAdapter(rightAdapter);

        // The list reports focus into selectedIndex and sends OK clicks to the rename page.
        deviceAdapter.setFocusListener(this::onItemFocusChanged);
        deviceAdapter.setClickListener(this::onItemAction);

        updateListVisibility();


        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        viewModel = new ViewModelProvider(this,factory).get(SSUViewModel.class);
        viewModel.init(this);

        updateBrandLabels();
    }

    private void onItemFocusChanged(boolean hasFocus, int position) {
        selectedIndex = position;
        updateRightPanel();
    }

    /**
     * position is not used; rename reads selectedIndex, which the focus listener last set.
     */
    private void onItemAction(int position) {
        // OK click to rename
        startRenameActivity();
    }

    public void updateListVisibility() {
        int size = devices.size();
        // The list is shown only with two or more devices; with 0 or 1 it is INVISIBLE and keeps
        // its layout space.
        if (size > 1) {
            rvDevice.setVisibility(View.VISIBLE);
        } else {
            rvDevice.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void  updateBrandLabels() {

        mBrandVolume.setVisibility(View.GONE);
        mBrandPower.setVisibility(View.GONE);
        mBrandInput.setVisibility(View.GONE);

        for(HistoryItem v : devices) {
            if (v.isUse_flag1()) {
                mBrandPower.setVisibility(View.VISIBLE);
                mBrandPower.setText(v.getName());
                break;
            }
        }
        for(HistoryItem v : devices) {
            if (v.isUse_flag2()) {
                mBrandVolume.setVisibility(View.VISIBLE);
                mBrandVolume.setText(v.getName());
                break;
            }
        }
        for(HistoryItem v : devices) {
            if (v.isUse_flag5()) {
                mBrandInput.setVisibility(View.VISIBLE);
                mBrandInput.setText(v.getName());
                break;
            }
        }
    }

    /**
     * Every shortcut opens the same button page; which one is told apart by selectedIndex, set
     * when the button gained focus.
     */
    @OnClick({R.id.ll_btn_add, R.id.ll_btn_power, R.id.ll_btn_volume, R.id.ll_btn_input,
            R.id.ll_btn_volume_de, R.id.ll_btn_volume_mute})
    void onClick(View v) {

        switch (v.getId())
        {
            case R.id.ll_btn_add:
                ActivityUtils.startActivity(this, StartActivity.class);
                break;
            case R.id.ll_btn_power:
            case R.id.ll_btn_volume:
            case R.id.ll_btn_input:
            case R.id.ll_btn_volume_mute:
            case R.id.ll_btn_volume_de:
                startButtonActivity();
                break;

            default:
                break;
        }
    }

    /**
     * Runs on both gaining and losing focus. hasFocus is not checked, so losing focus also
     * rewrites selectedIndex.
     */
    @OnFocusChange({R.id.ll_btn_add, R.id.ll_btn_power, R.id.ll_btn_volume, R.id.ll_btn_input,
            R.id.ll_btn_volume_de, R.id.ll_btn_volume_mute})
    void onFocus(View v, boolean hasFocus) {
        switch (v.getId())
        {
            case R.id.ll_btn_add:
                selectedIndex = -1;
                updateRightPanel();
                break;

            case R.id.ll_btn_volume:
            {
                selectedIndex = -2;
                updateRightPanel();
            }
            break;

            case R.id.ll_btn_power:
            {
                selectedIndex = -3;
                updateRightPanel();
            }
            break;

            case R.id.ll_btn_input:
            {
                selectedIndex = -4;
                updateRightPanel();
            }
            break;

            case R.id.ll_btn_volume_de:
            {
                selectedIndex = -5;
                updateRightPanel();
            }
            break;

            case R.id.ll_btn_volume_mute:
            {
                selectedIndex = -6;
                updateRightPanel();
            }
            break;
            default:
                break;
        }
    }

    private void updateRightPanel() {

        // rightAdapter stays null until initViews has run.
        if (rvRight == null || rightAdapter == null) return;
        switch (selectedIndex) {
            case -1:
            {
                // 新增
                llDeviceOp.setVisibility(View.INVISIBLE);
                rvRight.setVisibility(View.INVISIBLE);
                tvTips.setVisibility(View.INVISIBLE);
                tvTitle2.setVisibility(View.INVISIBLE);
                break;
            }
            case -2:
            {
                // 音量
                llDeviceOp.setVisibility(View.GONE);
                rvRight.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvTitle2.setVisibility(View.VISIBLE);
                rightAdapter.setFilterMode(selectedIndex);
                tvTitle2.setText(R.string.history_btn_0);
                // Detaching and reattaching the adapter makes the RecyclerView drop its item views
                // and bind them again under the new filter mode.
                rvRight.setAdapter(null);
                rvRight.setAdapter(rightAdapter);
            }
            break;

            case -3:
            {
                // 电源
                llDeviceOp.setVisibility(View.GONE);
                rvRight.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvTitle2.setVisibility(View.VISIBLE);
                rightAdapter.setFilterMode(selectedIndex);
                tvTitle2.setText(R.string.history_btn_1);
                rvRight.setAdapter(null);
                rvRight.setAdapter(rightAdapter);
            }
            break;

            case -4:
            {
                // 输入
                llDeviceOp.setVisibility(View.GONE);
                rvRight.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvTitle2.setVisibility(View.VISIBLE);
                rightAdapter.setFilterMode(selectedIndex);
                tvTitle2.setText(R.string.history_btn_2);
                rvRight.setAdapter(null);
                rvRight.setAdapter(rightAdapter);
            }
            break;

            case -5:
            {
                llDeviceOp.setVisibility(View.GONE);
                rvRight.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvTitle2.setVisibility(View.VISIBLE);
                rightAdapter.setFilterMode(selectedIndex);
                tvTitle2.setText(R.string.history_btn_3);
                rvRight.setAdapter(null);
                rvRight.setAdapter(rightAdapter);
            }
            break;

            case -6:
            {
                llDeviceOp.setVisibility(View.GONE);
                rvRight.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvTitle2.setVisibility(View.VISIBLE);
                rightAdapter.setFilterMode(selectedIndex);
                tvTitle2.setText(R.string.history_btn_4);
                rvRight.setAdapter(null);
                rvRight.setAdapter(rightAdapter);
            }
            break;
            // Any index of 0 or more is a device, so its operation panel replaces the list.
            default:
                rvRight.setVisibility(View.GONE);
                llDeviceOp.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.INVISIBLE);
                tvTitle2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.info("HistoryActivity:onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.info("HistoryActivity:onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("HistoryActivity:onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.info("HistoryActivity:onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.info("HistoryActivity:onRestart");
        // A non-null deviceAdapter means initViews ran. The device list is reloaded, and the
        // selection, labels, right panel and list visibility are redrawn on return from another
        // page.
        if(devices != null && deviceAdapter != null) {
            devices = NanoApplication.getDeviceList();
            deviceAdapter.setSelectedIndex(selectedIndex);
            updateBrandLabels();
            updateRightPanel();
            updateListVisibility();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Shortcut codes open the button page, -1 passes the key on so focus can move, and
                // device positions open rename; those two pages consume the key.
                if(selectedIndex == -2 || selectedIndex == -3 || selectedIndex == -4||
                        selectedIndex == -5 || selectedIndex == -6)
                {
                    // start button page
                    startButtonActivity();
                }
                else if(selectedIndex == -1){
                    // The add button could be focused.
                    return super.onKeyDown(keyCode, event);
                }
                else {
                    // rename
                    startRenameActivity();
                }
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    public void startRenameActivity(){
        Bundle b = new Bundle();
        // RenameActivity receives the device position under "index".
        b.putInt("index", selectedIndex);
        ActivityUtils.startActivityWithExtras(this, RenameActivity.class, b);
    }
    public void startButtonActivity(){
        Bundle b = new Bundle();
        // RebuttonActivity receives the shortcut code under "ButtonName".
        b.putInt("ButtonName", selectedIndex);
        ActivityUtils.startActivityWithExtras(this, RebuttonActivity.class, b);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info("HistoryActivity:onDestroy");

        if(viewModel != null) {
            // Sends command 18 on teardown; this is skipped when the permission was denied and
            // viewModel was never built.
            viewModel.sendCommand(1, 18);
        }
    }
}
