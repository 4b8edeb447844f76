/*
 * Lets the user pick which stored device a given history button should use, then sends that
 * device's data through the service. onCreate reads ButtonName, labels the screen, gets
 * SSUViewModel and builds a list adapter over the application's device list. The service arrives
 * later through the view-model callback, which also registers this activity for results. A click
 * clears the button's use flag on every item, sets it on the chosen one, then sends either a
 * view-model command or an IrCodeSender thread. onDestroy saves the edited list.
 */
package com.elvetra.rc2415y.Activity;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.android.NanoAppSet.Service.ResultCallback;
import com.elvetra.rc2415y.Adapter.PowerControlAdapter;
import com.elvetra.rc2415y.NanoApplication;
import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.history.HistoryItem;
import com.elvetra.rc2415y.Utils.AppLogger;
import com.elvetra.rc2415y.Utils.IrCodeSender;
import com.elvetra.rc2415y.Utils.SSUViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RebuttonActivity extends BaseActivity implements ResultCallback {

    @BindView(R.id.rv_power_button)
    RecyclerView mRvPowerButton;
    @BindView(R.id.tv_info12)
    TextView mTipsInfo2;
    @BindView(R.id.btn_name)
    TextView tvBtnName;

    private SSUViewModel viewModel;
    private NanoSsuService ssuService;

    /**
     * Taken from NanoApplication when the activity is created. applyButton edits these items in
     * place, and onDestroy saves them through NanoApplication.
     */
    private List<HistoryItem> devices = NanoApplication.getDeviceList();
    /**
     * -1 until onCreate reads the extra. Values -2 to -6 each select one label and one use flag;
     * any other value leaves the label unset and the flags untouched.
     */
    private int buttonName = -1;
    private PowerControlAdapter powerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebutton);
        ButterKnife.bind(this);
        // The starting intent must carry extras, since getExtras() is used without a null check.
        buttonName = getIntent().getExtras().getInt("ButtonName");
        switch (buttonName) {
            case -6:
                tvBtnName.setText(getString(R.string.history_btn_4));
                break;
            case -5:
                tvBtnName.setText(getString(R.string.history_btn_3));
                break;
            case -4:
                tvBtnName.setText(getString(R.string.history_btn_2));
                break;
            case -3:
                tvBtnName.setText(getString(R.string.history_btn_1));
                break;
            case -2:
                tvBtnName.setText(getString(R.string.history_btn_0));
                break;
        }
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                .get(SSUViewModel.class);
        viewModel.init(this);
        // ssuService stays null until this callback runs, so a click before that skips the
        // IrCodeSender step.
        viewModel.setServiceCallback(this::setService);
        setupAdapter();


    }

    private void setService(NanoSsuService service) {
        viewModel.registerCallback(this);
        ssuService = service;
    }

    private void setupAdapter() {
        powerAdapter = new PowerControlAdapter(this, buttonName, devices);
        powerAdapter.setShowSelected(true);

        mRvPowerButton.setLayoutManager(new LinearLayoutManager(this));
        powerAdapter.setClickListener(this::onItemClick);
        powerAdapter.setFocusListener(this::onItemFocus);

        // With no animator, the full refresh after a click redraws rows without change animations.
        mRvPowerButton.setItemAnimator(null);
        mRvPowerButton.setAdapter(powerAdapter);

    }

    private void onItemClick(View view, int position) {
        applyButton(position);
        // A full refresh is needed because applyButton changes flags on every item, not only the
        // clicked one.
        powerAdapter.notifyDataSetChanged();

    }

    private void onItemFocus(View view, int position, boolean hasFocus) {
        if (hasFocus) {
            switch (buttonName) {
                case -2:
                    break;
                case -3:
                    break;
                case -4:
                    break;
                case -5:
                    break;
                case -6:
                    break;
            }
        }
    }

    /**
     * Example with buttonName -3: every item gets use_flag1 false, then the clicked item gets it
     * true and its ssu_data1 goes into the map under key 1. Exactly one item is left flagged for
     * that button.
     */
    private void applyButton(int position) {

        for (HistoryItem item : devices) {
            switch (buttonName) {
                case -2:
                    item.setUse_flag2(false);
                    break;
                case -3:
                    item.setUse_flag1(false);
                    break;
                case -4:
                    item.setUse_flag5(false);
                    break;
                case -5:
                    item.setUse_flag3(false);
                    break;
                case -6:
                    item.setUse_flag4(false);
                    break;
            }
        }

        HistoryItem item = devices.get(position);
        Map<Integer, byte[]> map = new HashMap<>();
        switch (buttonName)  {
            case -2:
                item.setUse_flag2(true);
                // For button -2, items of type -1 or -2 send a fixed view-model command instead of
                // stored data and return before the IrCodeSender step.
                if(item.getType()==-1){
                    viewModel.sendCommand(0, 21);
                    return;
                }
                if(item.getType()==-2){
                    viewModel.sendCommand(4, 21, 2);
                    return;
                }
                map.put(2, item.getSsu_data2());
                map.put(3, item.getSsu_data3());
                map.put(4, item.getSsu_data4());
                break;
            case -3:
                item.setUse_flag1(true);
                map.put(1, item.getSsu_data1());
                break;
            case -4:
                item.setUse_flag5(true);
                map.put(5, item.getSsu_data5());
                break;
            // Buttons -5 and -6 only set the flag, so the map passed on stays empty.
            case -5:
                item.setUse_flag3(true);
                break;
            case -6:
                item.setUse_flag4(true);
                break;
        }
        if (ssuService != null) {
            // Sending runs on a new thread, with the item's type, its brand and the map of
            // numbered data slots.
            new Thread(new IrCodeSender(ssuService, item.getType(), item.getBrand(), map)).start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.info("RebuttonActivity:onDestroy");
        // Persists the flags changed by clicks when the screen is destroyed.
        NanoApplication.saveDeviceList();
    }

    @Override
    public void onFinished(boolean result, String message) {
    }

    @Override
    public void onStatus(String cmd, boolean result) {
        // A true status answers with view-model command (1, 10).
        if (result) {
            viewModel.sendCommand(1, 10);
        }
    }

    @Override
    public void onProgress(String cmd, int progress, int max, String message) {
    }

    @Override
    public void onResult(String id, boolean result) {
    }
}
