/*
 * Lets the user pick a TV brand, either from twelve fixed quick-pick buttons or from a searchable
 * list, then opens ConfigActivity with that brand and the device type and closes itself. onCreate
 * reads the device type, binds NanoSsuService, and builds the list and the search field. The list
 * fills only after the service connects and loadBrands copies its brand names in. brandNames holds
 * the full set and filteredBrands the subset the adapter shows, which filterBrands rebuilds on
 * each text change. Quick picks wait for the service and, when an audio/video Bluetooth device is
 * connected, show AudioTipsDialog first.
 */
package com.elvetra.rc2415y.Activity;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.elvetra.rc2415y.Adapter.BrandAdapter;
import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.Widget.AudioTipsDialog;
import com.elvetra.rc2415y.Adapter.CenterLayoutManger;
import com.elvetra.rc2415y.Utils.ActivityUtils;
import com.elvetra.rc2415y.Utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ChoiceBrandActivity extends BaseActivity {

    @BindView(R.id.brand_list)
    RecyclerView mBrandListView;
    @BindView(R.id.brand_serch_et)
    EditText mBrandSearchEt;
    @BindView(R.id.brand_ll)
    LinearLayout mBrandLl;

    private BrandAdapter brandAdapter;
    private CenterLayoutManger layoutManager;
    /**
     * Read from the "SSUDeviceType" extra and passed on unchanged to ConfigActivity. The value 2
     * also swaps the search hint.
     */
    private int deviceType = 0;
    /**
     * Full brand list from the service; every search filter starts from this list.
     */
    private List<String> brandNames = new ArrayList<>();
    /**
     * Subset currently shown. It is cleared and refilled in place on each search.
     */
    private List<String> filteredBrands = new ArrayList<>();
    
    /**
     * Null until the binding connects. onClickBrand checks for that, while loadBrands expects it
     * to be set.
     */
    private NanoSsuService ssuService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.info("NanoSsuService is connected");
            ssuService = ((NanoSsuService.ServiceBinder) service).getService();
            // Connection callbacks arrive on the main thread after onCreate has returned, so
            // brandAdapter already exists here.
            loadBrands();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.info("NanoSsuService Disconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_brand);
        ButterKnife.bind(this);
        AppLogger.info("--- ChoiceBrandActivity onCreate ---");
        Bundle bundle = getIntent().getExtras();
        deviceType = bundle.getInt("SSUDeviceType");
        if (deviceType == 2) {
            mBrandSearchEt.setHint(R.string.choice_brand_txt2);
        }
        // Binding is asynchronous, so setupList and setupSearch run right after this with both
        // lists still empty.
        bindSsuService();
        setupList();
        setupSearch();
    }

    private void bindSsuService() {
        Intent intent = new Intent(this, NanoSsuService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Appends the service's names to both lists in the order given, then refreshes the adapter.
     * The tag tracks the current initial. For ["#1", "Acer"], "#1" starts with "#" and is added.
     * "Acer" does not, so the tag becomes "A", i steps back, and "Acer" is checked again and
     * added. Each name needs at least one character, since its first character is read.
     */
    private void loadBrands() {
        List<String> serviceBrands = ssuService.getBrandNames();
        String tag = "#";
        for (int i = 0; i < serviceBrands.size(); i++) {
            if (serviceBrands.get(i).startsWith(tag.toUpperCase()) || serviceBrands.get(i).startsWith(tag.toLowerCase())) {
                brandNames.add(serviceBrands.get(i));
                filteredBrands.add(serviceBrands.get(i));
            } else {
                // New initial: switch the tag to it and check the same entry again
                tag = serviceBrands.get(i).subSequence(0, 1).toString();
                i--;
            }
        }
        brandAdapter.notifyDataSetChanged();
    }

    private void setupList() {
        layoutManager = new CenterLayoutManger(this, RecyclerView.VERTICAL, false);
        mBrandListView.setLayoutManager(layoutManager);
        // Adds 10 pixels of space below each row.
        mBrandListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //加入行分割线
                outRect.bottom = 10;
            }
        });
        brandAdapter = new BrandAdapter(filteredBrands);
        brandAdapter.setClickListener(new BrandAdapter.BrandClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The clicked position indexes filteredBrands, so it follows the filtered order
                // rather than the full list.
                bundle.putString("ChoiceBrand", filteredBrands.get(position));
                bundle.putInt("SSUDeviceType", deviceType);
                ActivityUtils.startActivityWithExtras(ChoiceBrandActivity.this, ConfigActivity.class, bundle);
                // Finishing here keeps the brand picker off the back stack.
                ChoiceBrandActivity.this.finish();
            }
        });
        mBrandListView.setAdapter(brandAdapter);
        mBrandListView.requestFocus();
    }

    private void setupSearch() {
        mBrandSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                AppLogger.info("onEditorAction:" + action);
                // Search, Done and Next only hide the keyboard, because filtering already happens
                // as the text changes.
                if (action == EditorInfo.IME_ACTION_SEARCH
                        || action == EditorInfo.IME_ACTION_DONE
                        || action == EditorInfo.IME_ACTION_NEXT) {
                    ActivityUtils.hideKeyboard(ChoiceBrandActivity.this, mBrandSearchEt);
                }
                // Returning true for every action consumes it, so the editor takes no default step
                // of its own.
                return true;
            }
        });
        mBrandSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filter = s.toString();
                filterBrands(filter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Does a case-insensitive prefix match: the filter "so" keeps "SONY" but not "ASONY". An empty
     * or null filter restores the whole list. The text watcher calls this on the UI thread, where
     * runOnUiThread runs the refresh at once.
     */
    private void filterBrands(String filter) {
        filteredBrands.clear();
        if (filter != null && filter.length() > 0) {
            for (String name : brandNames) {
                if (name.toLowerCase().startsWith(filter.toLowerCase())) {
                    filteredBrands.add(name);
                }
            }
        } else {
            filteredBrands.addAll(brandNames);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                brandAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up makes the search field focusable again. Down, Left or Right while the list has focus
        // makes the field unfocusable, so D-pad focus stays inside the list. The key always goes
        // on to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                mBrandSearchEt.setFocusable(true);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mBrandListView.hasFocus()) {
                    mBrandSearchEt.setFocusable(false);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mBrandListView.hasFocus()) {
                    mBrandSearchEt.setFocusable(false);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mBrandListView.hasFocus()) {
                    mBrandSearchEt.setFocusable(false);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in onCreate.
        unbindService(serviceConnection);
    }

    /**
     * Maps each of the twelve quick-pick buttons to a fixed brand name. Only these ids are bound
     * to this method, so the switch always sets brand.
     */
    @OnClick({R.id.brand_1, R.id.brand_2, R.id.brand_3, R.id.brand_4, R.id.brand_5, R.id.brand_6, R.id.brand_7,
            R.id.brand_8, R.id.brand_9, R.id.brand_10, R.id.brand_11, R.id.brand_12})
    void onClickBrand(View v) {
        String brand = "";
        switch (v.getId()) {
            case R.id.brand_1:
                brand = "SAMSUNG";
                break;
            case R.id.brand_2:
                brand = "SONY";
                break;
            case R.id.brand_3:
                brand = "PHILIPS";
                break;
            case R.id.brand_4:
                brand = "TOSHIBA";
                break;
            case R.id.brand_5:
                brand = "BBK";
                break;
            case R.id.brand_6:
                brand = "TELEFUNKEN";
                break;
            case R.id.brand_7:
                brand = "LG";
                break;
            case R.id.brand_8:
                brand = "PANASONIC";
                break;
            case R.id.brand_9:
                brand = "HAIER";
                break;
            case R.id.brand_10:
                brand = "XMD";
                break;
            case R.id.brand_11:
                brand = "SHARP";
                break;
            case R.id.brand_12:
                brand = "HISENSE";
                break;
        }
        if (ssuService == null) {
            // not bound yet: the press is ignored
            return;
        }
        boolean audioDeviceConnected = false;
        // One connected device whose major class is audio/video is enough to route the choice
        // through the tips dialog.
        for (BluetoothDevice ble : ssuService.getConnectedBleDevices()) {
            if (ble.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                audioDeviceConnected = true;
                break;
            }
        }

        // With an audio/video device connected, show the tips dialog first
        if (audioDeviceConnected) {
            // brand is reassigned in the switch, so the lambda needs this effectively final copy.
            String finalBrand = brand;
            // Opening the brand waits for the dialog's callback.
            new AudioTipsDialog(this, () -> {
                selectBrand(finalBrand);
            }).show();
        } else {
            openConfig(brand);
        }
    }

    private void selectBrand(String brand) {
        openConfig(brand);
    }

    /**
     * Builds the same extras as a list click, "ChoiceBrand" and "SSUDeviceType", and then closes
     * this screen.
     */
    private void openConfig(String brand) {
        Bundle bundle = new Bundle();
        bundle.putString("ChoiceBrand", brand);
        bundle.putInt("SSUDeviceType", deviceType);
        ActivityUtils.startActivityWithExtras(this, ConfigActivity.class, bundle);
        finish();
    }

    @OnClick({R.id.brand_search})
    void onClickSearch(View v) {
        // Hides the quick-pick panel, shows the searchable list and enables the text field.
        // Calling getColor(int) on a Context needs API level 23.
        switch (v.getId()) {
            case R.id.brand_search:
                mBrandLl.setVisibility(View.GONE);
                mBrandListView.setVisibility(View.VISIBLE);
                mBrandSearchEt.setHintTextColor(getColor(R.color.text_hit));
                mBrandSearchEt.setEnabled(true);
                break;
        }
    }
}
