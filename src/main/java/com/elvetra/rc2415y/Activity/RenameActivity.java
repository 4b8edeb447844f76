/*
 * Lets the user act on one stored device, picked by the "index" extra: make it the active set,
 * rename it, or delete it from NanoApplication's shared device list, with changes saved through
 * saveDeviceList. The SSU service arrives later through the view model, and until onServiceReady
 * runs, choosing the device sends nothing. Once the service is there, the device's SSU data is
 * sent by an IrCodeSender on a separate thread, and a reported status of 1 shows a toast.
 */
package com.elvetra.rc2415y.Activity;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.android.NanoAppSet.Service.ResultCallback;
import com.elvetra.rc2415y.NanoApplication;
import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.history.HistoryItem;
import com.elvetra.rc2415y.Utils.ActivityUtils;
import com.elvetra.rc2415y.Utils.IrCodeSender;
import com.elvetra.rc2415y.Utils.SSUViewModel;
import com.elvetra.rc2415y.Utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenameActivity extends BaseActivity implements ResultCallback, IrCodeSender.SendResultListener {
    @BindView(R.id.ll_rename)
    LinearLayout llRename;
    @BindView(R.id.ed_name)
    EditText edName;

    /**
     * Position in the shared device list; stays -1 when the activity starts without extras.
     */
    private int index = -1;
    /**
     * The list object held by NanoApplication, so edits here change what saveDeviceList writes.
     */
    private List<HistoryItem> devices = NanoApplication.getDeviceList();
    private int mode = -1;
    private SSUViewModel viewModel;
    private IrCodeSender task;
    private NanoSsuService service;
    private HistoryItem device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            index = extras.getInt("index");
        }
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SSUViewModel.class);
        viewModel.init(this);
        // service and the result callback stay unset until the view model calls onServiceReady.
        viewModel.setServiceCallback(this::onServiceReady);

        // Resolved once; index must be a valid position in the list at this point.
        device = devices.get(index);

    }

    private void onServiceReady(NanoSsuService service) {
        viewModel.registerCallback(this);
        this.service = service;
    }

    @OnClick({R.id.tv_set, R.id.tv_rename, R.id.tv_del, R.id.tv_modify})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set:
                mode = 1;
                applySsuSettings();
                break;
            case R.id.tv_rename:
                mode = 2;
                edName.requestFocus();
                ActivityUtils.toggleKeyboard(this);
                break;
            case R.id.tv_del:
                mode = 3;
                // Removal is by object, and the shortened list is saved before the handshake is
                // sent.
                devices.remove(device);
                //保存到设备
                NanoApplication.saveDeviceList();
                viewModel.sendHandshake();
                ToastUtil.show(this, getString(R.string.rename_del_tips));
                break;
            case R.id.tv_modify:
                String name = edName.getText().toString();
                if (name != null && name.length() > 0) {
                    // Brand and name both take the typed text, e.g. "Hall" sets both to "Hall";
                    // empty text changes nothing and shows rename_empty.
                    device.setBrand(name);
                    device.setName(name);
                    NanoApplication.saveDeviceList();
                    edName.setText("");
                    ToastUtil.show(this, getString(R.string.rename_device_successful));
                } else {
                    ToastUtil.show(this, getString(R.string.rename_empty));
                }
                break;
        }

    }

    @OnFocusChange({R.id.tv_set, R.id.tv_rename, R.id.tv_del})
    void onFocus(View v, boolean hasFocus) {
        // tv_rename shows the rename panel, while tv_set and tv_del hide it; hasFocus is ignored,
        // so losing focus has the same effect as gaining it.
        switch (v.getId()) {
            case R.id.tv_set:
                llRename.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_rename:
                llRename.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_del:
                llRename.setVisibility(View.INVISIBLE);
        }
    }

    public void applySsuSettings() {
        // All five use flags are cleared on every stored device, then set only on the selected
        // one.
        for (HistoryItem item : devices) {
            item.setUse_flag1(false);
            item.setUse_flag2(false);
            item.setUse_flag3(false);
            item.setUse_flag4(false);
            item.setUse_flag5(false);
        }
        HistoryItem item = device;

        if (item != null) {
            // Slots 1 to 4 are always filled, and slot 5 only for type 1, so a type-2 device sends
            // keys 1 to 4 and keeps use_flag5 false.
            Map<Integer, byte[]> map = new HashMap<>();
            map.put(1, item.getSsu_data1());
            item.setUse_flag1(true);
            map.put(2, item.getSsu_data2());
            item.setUse_flag2(true);
            map.put(3, item.getSsu_data3());
            item.setUse_flag3(true);
            map.put(4, item.getSsu_data4());
            item.setUse_flag4(true);
            if (item.getType() == 1) {
                map.put(5, item.getSsu_data5());
                item.setUse_flag5(true);
            }

            if (service != null) {
                // Runs the send on a new thread; the outcome comes back through onSendResult.
                task = new IrCodeSender(service, item.getType(),
                        item.getBrand(), map);
                task.setListener(this);
                new Thread(task).start();
            }
        }
    }

    @Override
    public void onStatus(String address, boolean ready) {
        if (ready && device != null) {
            // Command 10 is sent for the selected device's type once the service reports ready.
            viewModel.sendCommand(device.getType(), 10);
        }
    }

    /**
     * Progress, per-address results and completion are not acted on.
     */
    @Override
    public void onProgress(String address, int progress, int result, String message) {

    }

    @Override
    public void onResult(String address, boolean result) {

    }

    @Override
    public void onFinished(boolean result, String message) {

    }

    @Override
    public void onSendResult(int status, String result) {
        if (status == 1) {
            // Only status 1 shows the toast, which is posted to NanoApplication.mainHandler so it
            // runs on that handler's thread whatever thread reported the result.
            NanoApplication.mainHandler.post(() -> showSwitchSuccess());
        }
    }

    private void showSwitchSuccess() {
        ToastUtil.show(this, "切换成功.");
    }

}
