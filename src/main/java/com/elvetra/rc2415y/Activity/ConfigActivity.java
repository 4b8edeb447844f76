/*
 * Walks the user through confirming a key code for a chosen brand and, once it is confirmed,
 * stores the device in the application's saved list. When the activity starts it binds
 * NanoSsuService, loads the brand's codes and sends command 10. The service answers through
 * ServiceListener.onProgress with result code 10, 11 or 13. Result 10 starts testing key values
 * with command 11, and result 11 "success" shows the prompt. Confirming a value starts a chain of
 * command 13 sends, and the last 13 reply saves the device. The click handler, the delayed handler
 * and the callback all share currentStep, retryCount, dataSize and dataMap.
 */
package com.elvetra.rc2415y.Activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.android.NanoAppSet.Service.ResultCallback;
import com.elvetra.rc2415y.NanoApplication;
import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.history.HistoryItem;
import com.elvetra.rc2415y.Utils.ActivityUtils;
import com.elvetra.rc2415y.Utils.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class ConfigActivity extends BaseActivity {

    @BindView(R.id.config_txt1) TextView mConfigTxt1;
    @BindView(R.id.config_txt2) TextView mConfigTxt2;
    @BindView(R.id.config_effective) TextView mEffective;
    @BindView(R.id.config_invalid) TextView mInvalid;
    @BindView(R.id.config_yes) TextView mYes;
    @BindView(R.id.config_not) TextView mNot;
    @BindView(R.id.config_retry) TextView mRetry;


    /**
     * deviceType and brandName come from the launching intent and are passed with every command
     * and into the saved HistoryItem.
     */
    private int deviceType = 0;
    private String brandName;
    /**
     * Built in onCreate and filled with the confirmed key data just before it is added to the
     * saved list.
     */
    private HistoryItem device;
    /**
     * onCreate sets this to 1 and nothing else in the class changes it, so currentStep < stepCount
     * is false at step 1 and the advance branches in onClickBtn are not taken.
     */
    private int stepCount = 0;
    private int currentStep = 1;
    /**
     * Index of the key value being tried in the current step; it is sent as a string with command
     * 11 and reset to 0 whenever a step starts.
     */
    private int retryCount=0;
    /**
     * Number of key values the service holds for currentStep; retryCount ranges from 0 to dataSize
     * - 1.
     */
    private int dataSize=0;
    /**
     * Step number sent with command 13; the chain starts at 1 and stops once a reply arrives with
     * sendCount above stepCount.
     */
    private int sendCount=1;

    /**
     * Confirmed key data keyed "0" + step, so step 1 is stored under "01"; the save in onProgress
     * reads "01" to "05".
     */
    private Map<String,byte[]> dataMap = new HashMap<>();

    private NanoSsuService service;
    private ServiceListener serviceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLogger.info("--- ConfigActivity onCreate ---");
        setContentView(R.layout.activity_config);
        ButterKnife.bind(this);

        // getExtras() must not be null, so the activity needs a bundle; a missing "SSUDeviceType"
        // reads as 0, and a missing brand skips the label and the commands in onServiceConnected.
        brandName = getIntent().getExtras().getString("ChoiceBrand");
        deviceType = getIntent().getExtras().getInt("SSUDeviceType");
        stepCount = 1;
        if(brandName != null && brandName.length() > 0 ) {
            mConfigTxt1.setText(getString(R.string.config_tv_brand)+brandName);
        }
        device = new HistoryItem(brandName,deviceType,brandName,"");

        // Connect service
        connectService();
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; no command can be sent until
     * onServiceConnected supplies the instance.
     */
    private void connectService() {
        bindService(new Intent(this, NanoSsuService.class), connection, BIND_AUTO_CREATE);
    }

    private final ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            AppLogger.info("NanoService is connected");
            // The cast holds only when the service runs in this process and returns its
            // ServiceBinder.
            final NanoSsuService.ServiceBinder binder = (NanoSsuService.ServiceBinder) service;
            ConfigActivity.this.service = binder.getService();
            serviceListener = new ServiceListener();
            // The listener is registered before command 10 is sent so that the reply reaches
            // onProgress.
            ConfigActivity.this.service.setCallback(serviceListener);
            if(brandName != null) {
                // The brand's codes are loaded first; the result-10 handler then counts them with
                // countKeyValues.
                ConfigActivity.this.service.loadIrCodeItems(brandName);
                ConfigActivity.this.service.sendCommand(null, deviceType, 10);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.info("NanoService Disconnected");
        }
    };

    /**
     * All five buttons share this handler; config_retry does nothing here.
     */
    @OnClick({R.id.config_yes, R.id.config_effective, R.id.config_invalid, R.id.config_not, R.id.config_retry})
    void onClickBtn(View v) {
        switch (v.getId()){
            case R.id.config_yes:
                // "Yes" is offered in the continue state, after every value of a step failed or
                // the step had none. With stepCount 1 this goes to the else branch and leaves for
                // SuccessActivity without saving the device.
                if(currentStep < stepCount) {
                    currentStep++;
                    retryCount = 0;
                    if(service != null) {
                        dataSize = service.countKeyValues(currentStep);
                        if(dataSize > 0) {
                            service.sendCommandWithData(null, deviceType, 11, currentStep,""+retryCount);
                        }
                        else {
                            postContinueState();
                        }
                    }
                }
                else {
                    ActivityUtils.startActivity(this, SuccessActivity.class);
                    finish();
                }
                break;
            case R.id.config_effective:
                if(service == null) return;
                // Reads the accepted value's data before currentStep can change, so it is stored
                // under its own step.
                dataMap.put("0" + currentStep, service.getKeyData("0" + currentStep));
                if(currentStep < stepCount ) {
                    currentStep++;
                    retryCount = 0;
                    if(service != null) {
                        dataSize = service.countKeyValues(currentStep);
                        if(dataSize > 0) {
                            service.sendCommandWithData(null,deviceType,11,currentStep,""+retryCount);
                        }
                        else {
                            postContinueState();
                        }
                    }
                }
                else {
                    // The last step is confirmed: the counter restarts at 1, and onProgress result
                    // 13 continues the chain.
                    sendCount = 1;
                    service.sendCommandWithData(null,deviceType,13,sendCount,brandName);
                }
                break;
            case R.id.config_retry:
                break;
            case R.id.config_invalid:
                // Tries the next key value while one is left. With dataSize 3, presses at
                // retryCount 0 and 1 move on to values 1 and 2; at retryCount 2 the test 2 < 2
                // fails and the continue state is shown.
                if(retryCount < dataSize -1) {
                    // Shows the waiting text and hides the action buttons until result 11
                    // "success" brings them back.
                    postStepState(0);
                    retryCount ++;
                    if(uiHandler!=null) {
                        // Message 2 resends command 11 with the already incremented retryCount
                        // after 300 ms, on the main thread.
                        uiHandler.sendEmptyMessageDelayed(2,300);
                    }
                }
                else {
                    postContinueState();
                }
                break;
            case R.id.config_not:
                // "Not" leaves without saving the device.
                ActivityUtils.startActivity(this, SuccessActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the main looper, so message 2 runs on the UI thread whichever thread posted it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if(service != null) {
                        service.sendCommandWithData(null,deviceType,11,currentStep,""+retryCount);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void postContinueState() {
        // runOnUiThread lets the service callback call this from any thread; on the UI thread it
        // runs at once.
        runOnUiThread(() -> showContinueState());
    }

    /**
     * Only yes and not stay visible, and focus moves to yes for D-pad navigation.
     */
    private void showContinueState() {
        mConfigTxt2.setText(R.string.config_continue);
        mEffective.setVisibility(View.GONE);
        mInvalid.setVisibility(View.GONE);
        mRetry.setVisibility(View.GONE);
        mYes.setVisibility(View.VISIBLE);
        mNot.setVisibility(View.VISIBLE);
        mYes.requestFocus();
    }

    private void postStepState(int state) {
        runOnUiThread(()->updateStepView(state));
    }

    /**
     * State 0 is the waiting view; 1 to 5 show the prompt for that step with the action buttons;
     * any other value only hides yes and not. Because callers pass currentStep, step n picks
     * config_txtn.
     */
    private void updateStepView(int state) {
        mYes.setVisibility(View.GONE);
        mNot.setVisibility(View.GONE);
        switch (state) {
            case 0:
                mConfigTxt2.setText(R.string.config_txt0);
                mEffective.setVisibility(View.GONE);
                mInvalid.setVisibility(View.GONE);
                mRetry.setVisibility(View.GONE);
                break;
            case 1:
                setIconText(getString(R.string.config_txt1),mConfigTxt2);
                showActionButtons();
                break;
            case 2:
                setIconText(getString(R.string.config_txt2),mConfigTxt2);
                showActionButtons();
                break;
            case 3:
                setIconText(getString(R.string.config_txt3),mConfigTxt2);
                showActionButtons();
                break;
            case 4:
                setIconText(getString(R.string.config_txt4),mConfigTxt2);
                showActionButtons();
                break;
            case 5:
                mConfigTxt2.setText(R.string.config_txt5);
                showActionButtons();
                break;
        }
    }

    private void showActionButtons() {
        mEffective.setVisibility(View.VISIBLE);
        mInvalid.setVisibility(View.VISIBLE);
        // Focus starts on "effective" so the D-pad lands there.
        mEffective.requestFocus();
    }

    /**
     * Replaces each control label found in text with a 40x40 icon on the baseline. A label gets an
     * icon only when found past index 0, so one at the very start, or one that is absent, keeps
     * its text. The span length is fixed per label (5 characters, 4 for mute), not taken from the
     * label string; for example, power found at 6 covers characters 6 to 10.
     */
    private void setIconText(String text, View view) {
        SpannableString spannableString = new SpannableString(text);

        int powerIndex = text.indexOf(getString(R.string.power));
        if (powerIndex > 0){
            Drawable dr = getResources().getDrawable(R.drawable.ssu_power);
            dr.setBounds(0, 0, 40, 40);
            ImageSpan imgSpan = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan, powerIndex,powerIndex+5, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int muteIndex = text.indexOf(getString(R.string.mute));
        if (muteIndex > 0){
            Drawable dr = getResources().getDrawable(R.drawable.ssu_mute);
            dr.setBounds(0, 0, 40, 40);
            ImageSpan imgSpan = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan, muteIndex,muteIndex+4, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int volUpIndex = text.indexOf(getString(R.string.vol1));
        if (volUpIndex > 0){
            Drawable dr = getResources().getDrawable(R.drawable.ssu_vol_up);
            dr.setBounds(0, 0, 40, 40);
            ImageSpan imgSpan = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan, volUpIndex,volUpIndex+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int volDownIndex = text.indexOf(getString(R.string.vol2));
        if (volDownIndex > 0){
            Drawable dr = getResources().getDrawable(R.drawable.ssu_vol_down);
            dr.setBounds(0, 0, 40, 40);
            ImageSpan imgSpan = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan, volDownIndex,volDownIndex+5, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int inputIndex = text.indexOf(getString(R.string.input));
        if (inputIndex > 0){
            Drawable dr = getResources().getDrawable(R.drawable.ssu_input);
            dr.setBounds(0, 0, 40, 40);
            ImageSpan imgSpan = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imgSpan,inputIndex,inputIndex+5, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((TextView)view).setText(spannableString);
    }

    /**
     * Given to the service in onServiceConnected; only onProgress acts, switching on the result
     * code.
     */
    class ServiceListener implements ResultCallback {
        @Override
        public void onStatus(String type, boolean value) {

        }

        @Override
        public void onProgress(String address, int progress, int result, String message) {
            switch (result) {
                case 10:
                {
                    // Each connect starts again from step 1 with the first key value.
                    currentStep = 1;
                    retryCount = 0;
                    if(service != null) {
                        dataSize = service.countKeyValues(currentStep);
                        AppLogger.info("ssu_key_data_size:"+dataSize);
                        if(dataSize > 0) {
                            service.sendCommandWithData(null,deviceType,11,currentStep,""+retryCount);
                        }
                        else {
                            postContinueState();
                        }
                    }
                }
                break;
                case 11:
                {
                   // message carries the outcome and must not be null. Only "success" changes the
                   // view; "failure" leaves the waiting state as it is.
                   if(message.equals("success")) {
                        postStepState(currentStep);
                   }
                   else if(message.equals("failure")) {

                   }
                }
                break;
                case 13:
                {
                    // Each 13 reply sends the next step number until sendCount passes stepCount.
                    // With stepCount 1, onClickBtn sends 1, the first reply raises it to 2 and
                    // sends again, and the second reply saves.
                    if(sendCount <= stepCount) {
                        sendCount++;
                        service.sendCommandWithData(null,deviceType,13,sendCount,brandName);
                    }
                    else {
                        // the remote stored the confirmed codes: the device joins the saved list
                        device.setSsu_data1(dataMap.get("01"));
                        // Steps never confirmed have no map entry, so their setters receive null.
                        device.setSsu_data2(dataMap.get("02"));
                        device.setSsu_data3(dataMap.get("03"));
                        device.setSsu_data4(dataMap.get("04"));
                        device.setSsu_data5(dataMap.get("05"));
                        // Adds to the shared in-memory list, then persists it.
                        NanoApplication.getDeviceList().add(device);
                        NanoApplication.saveDeviceList();
                        ActivityUtils.startActivity(ConfigActivity.this, SuccessActivity.class);
                        finish();
                    }
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onFinished(boolean success, String result) {

        }

        @Override
        public void onResult(String addr, boolean result) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info("--- ConfigActivity onResume ---");
        if(service != null) {
            // Sends command 17 on resume once connected; while the binding from onCreate is still
            // pending the field is null and nothing is sent.
            service.sendCommand(null,deviceType,17);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.info("--- ConfigActivity onStop ---");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // Home and back both send command 18, then pass the key to super so default handling
            // still runs.
            case KeyEvent.KEYCODE_HOME:
                if(service != null) {
                    service.sendCommand(null,deviceType,18);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if(service != null) {
                    service.sendCommand(null,deviceType,18);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AppLogger.info("--- ConfigActivity onDestroy ---");
        if(service != null) {
            // Command 18 is sent before unbinding, while the service reference is still usable.
            service.sendCommand(null,deviceType,18);
        }
        if(connection != null) {
            // connection is a final field, so this always unbinds the binding made in
            // connectService.
            unbindService(connection);
        }
        if(serviceListener != null) {
            serviceListener = null;
        }
    }

}
