/*
 * Sends a series of IR codes, one per stage, through a NanoSsuService and reports the outcome to a
 * listener. The constructor registers this object as the service callback. run() sends only the
 * stage-1 code; each later stage is sent from onProgress as the service reports results 11 and 13.
 * The stage count comes from the device type. After the last stage, command 18 is sent and the
 * listener receives result 1.
 */
package com.elvetra.rc2415y.Utils;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.android.NanoAppSet.Service.ResultCallback;

import java.util.Map;

public class IrCodeSender implements ResultCallback, Runnable {
    private final NanoSsuService service;
    private final int deviceType;
    private final String extraData;
    /**
     * Codes keyed by stage number, starting at 1.
     */
    private final Map<Integer, byte[]> irCodes;
    private final int maxSteps;
    /**
     * The current stage; only onProgress advances it.
     */
    private int currentStep = 1;
    private long startTime = 0;
    
    private SendResultListener listener;

    public void setListener(SendResultListener listener) {
        this.listener = listener;
    }

    public IrCodeSender(NanoSsuService service, int deviceType, String extraData, Map<Integer, byte[]> irCodes) {
        this.service = service;
        this.deviceType = deviceType;
        this.extraData = extraData;
        this.irCodes = irCodes;
        maxSteps = mapDeviceTypeToCount(deviceType);

        if(service != null){
            // Registers for the service's result callbacks, which drive every stage after the
            // first.
            service.setCallback(this);
        }
    }

    @Override
    public void run() {
        AppLogger.info("---BgSendCodeThread:run.");
        try {
            if (service != null) {
                // An empty map reports result 3 to the listener; a null service is only logged.
                if(irCodes.size() > 0) {
                    startTime = System.currentTimeMillis();
                    AppLogger.info("---BgSendCodeThread:start send ir code.");
                    sendCode(currentStep);
                }else{
                    AppLogger.info("---BgSendCodeThread:can't found ir code.");
                    if(listener != null){
                        listener.onSendResult(3,"can't found ir code.");
                    }
                }
            }else{
                AppLogger.info("service is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送红外码到遥控器
    private void sendCode(int stage) {
        byte[] irCode = irCodes.get(stage);
        if (service != null) {
            if(irCode != null) {
                service.sendEncrypted(null,irCode);
            }else{
                // A missing stage is fed back as result 11 with a null message, so it is skipped. With
                // maxSteps 5 and no code for stage 6, this leads to exitSsu.
                onProgress(null,0,11,null);
            }
        }
    }

    @Override
    public void onFinished(boolean result, String message) {

    }

    @Override
    public void onResult(String address, boolean success) {

    }

    @Override
    public void onStatus(String address, boolean ready) {

    }

    @Override
    public void onProgress(String address, int progress, int result, String message) {
        if (service == null) {
            AppLogger.info("BackGroundSendCodeThreadStable: Service is null.");
            return;
        }

        // Unsupported device types yield -1, so every progress report is ignored and exitSsu is
        // never reached from here.
        if (maxSteps == -1) {
            AppLogger.info("device type not match, send code count has error.");
            return;
        }

        // Result 11 with a message asks for command 13 on the current stage, and result 13 then
        // advances. Result 11 without a message advances directly. Case 11 allows currentStep ==
        // maxSteps while case 13 stops there, since the last stage is complete only after 13.
        switch (result) {
            case 11:
                if (currentStep <= maxSteps) {
                    if (message == null) {
                        currentStep++;
                        sendCode(currentStep);
                    }else {
                        service.sendCommandWithData(null,deviceType, 13, currentStep, extraData);
                    }
                } else {
                    exitSsu();
                }
                break;

            // Example with maxSteps 4: stage 1 is sent, 11 with a message sends command 13 for
            // stage 1, and 13 moves on to stage 2. The 13 that arrives at stage 4 calls exitSsu.
            case 13:
                if (currentStep < maxSteps) {
                    currentStep++;
                    sendCode(currentStep);
                } else {
                    exitSsu();
                }
                break;
        }
    }

    public void exitSsu() {
        // Command 18 is sent for the same device type, and then the listener gets result 1.
        service.sendCommand(null,deviceType, 18);
        AppLogger.info("---BgSendCodeThread:exit SSU. and total use time:"+(System.currentTimeMillis() - startTime));
        if(listener != null){
            listener.onSendResult(1,"Auto send ir code done.");
        }
    }

    private int mapDeviceTypeToCount(int deviceType) {
        // Number of stages: 5 for type 1, 4 for type 2, and -1 for anything else.
        switch (deviceType) {
            case 1:
                return 5;
            case 2:
                return 4;
            default:
                AppLogger.info("can't match you device type.");
                return -1;
        }
    }

    public interface SendResultListener{
        /**
         * Results used here: 1 after the last stage, and 3 when no codes were given.
         */
        void onSendResult(int result, String msg);
    }
}
