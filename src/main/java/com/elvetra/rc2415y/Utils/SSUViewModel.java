/*
 * Holds the Bluetooth session for the remote. init() asks for the HID host profile proxy and takes
 * the first connected input device that has an address. It then binds NanoSsuService and has it
 * connect over GATT to that address. Command and handshake calls are forwarded to the bound
 * service; until it arrives they are only logged or dropped. A ServiceCallback hears when the
 * service is ready, after which registerCallback can route its results. onCleared closes the
 * proxy, unbinds and marks the model as cleared.
 */
package com.elvetra.rc2415y.Utils;

import android.arch.lifecycle.ViewModel;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.NanoAppSet.Service.NanoSsuService;
import com.android.NanoAppSet.Service.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SSUViewModel extends ViewModel {
    private final String logTag = "SSUViewModel:::";
    private Context context = null;
    private NanoSsuService service = null;
    private BluetoothDeviceListener deviceListener = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothProfile profile = null;
    private ServiceCallback serviceCallback = null;
    /**
     * Set to null in onCleared, which tells a late profile proxy to close itself.
     */
    private List<BluetoothDevice> connectedDevices = new ArrayList<>();
    /**
     * Written by connectDevices and read by the service connection once binding completes.
     */
    private String deviceAddress = "";
    /**
     * True only when bindService succeeded, so onCleared unbinds only a real binding.
     */
    private boolean bound = false;

    @Override
    protected void onCleared() {
        super.onCleared();
        AppLogger.info(logTag+ "onCleared");
        if(bluetoothAdapter != null && profileListener != null && profile != null){
            // profile 4: input device (HID host)
            bluetoothAdapter.closeProfileProxy(4, profile);
        }
        if(context!=null) {
            // bound only once a connected device was found
            if (bound) {
                context.unbindService(serviceConnection);
            }
            if(deviceListener != null){
                context.unregisterReceiver(bleReceiver);
            }
            context = null;
        }
        // The null list is the cleared marker that the profile listener checks.
        connectedDevices = null;
    }

    public void init(Context context){
        // Kept until onCleared so that the same context binds and later unbinds the service.
        this.context = context;
        connectProfile();
    }

    public void sendHandshake(){
        if(service != null) {
            // Without a bound service the handshake is silently dropped.
            service.sendRaw(new byte[]{0x01});
        }
    }

    public void sendCommand(int deviceType, int code) {
        // No MAC, code id 0 and no data.
        sendCommand(null, deviceType, code, 0, null);
    }

    public void sendCommand(int deviceType, int code, int codeId) {
        sendCommand(null, deviceType, code, codeId, null);
    }

    public void sendCommand(String mac, int deviceType, int code, int codeId, String data) {
        if(service != null) {
            service.sendCommandWithData(mac, deviceType, code, codeId, data);
        }else{
            AppLogger.info(logTag+"Service is null.");
        }
    }

    private void connectProfile() {
        if(context != null) {
            // getAdapter() returns null on hardware without Bluetooth, so no proxy is requested
            // then.
            bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if (bluetoothAdapter != null) {
                // profile 4: input device (HID host)
                bluetoothAdapter.getProfileProxy(context, profileListener, 4);
            }
        }else{
            AppLogger.error("please init() first.");
        }
    }

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profileId, BluetoothProfile bluetoothProfile) {
            AppLogger.info(logTag+"onServiceConnected device type:"+profileId);
            // Stored so that onCleared can close the proxy later.
            profile = bluetoothProfile;
            if (connectedDevices == null) {
                // cleared before the proxy arrived
                bluetoothAdapter.closeProfileProxy(profileId, bluetoothProfile);
                return;
            }
            if(profileId == 4){
                connectedDevices.addAll(bluetoothProfile.getConnectedDevices());
                connectDevices();
            }
        }

        @Override
        public void onServiceDisconnected(int profileId) {
            AppLogger.info(logTag+"onServiceDisconnected");
        }
    };

    private void connectDevices() {
        if(connectedDevices != null && connectedDevices.size() > 0) {
            for (BluetoothDevice d : connectedDevices) {
                // Only the first device with a non-null address is used; the loop breaks after it.
                deviceAddress = d.getAddress();
                if(deviceAddress != null) {
                    AppLogger.info("connect gatt name:"+d.getName());
                    // The first time, the address waits in deviceAddress until the service binds;
                    // later calls connect directly.
                    if(service==null) {
                        bindNanoService();
                    }else {
                        service.connectGatt(deviceAddress);
                    }
                    break;
                }else {
                    AppLogger.info("not support device or mac address is null.");
                }
            }
        }else{
            AppLogger.info(logTag+"your remote can't linked. please check it or reopen application.");
        }
    }

    private void bindNanoService() {
        if(context!=null) {
            Intent i = new Intent(context, NanoSsuService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running.
            bound = context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        }else{
            AppLogger.error("please init() first.");
        }
    }
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLogger.info(logTag+"NanoService is connected");
            // The cast relies on the binder being NanoSsuService's own ServiceBinder.
            service = ((NanoSsuService.ServiceBinder) iBinder).getService();
            if (service != null) {
                if(serviceCallback != null){
                    // serviceOk runs before connectGatt, so a listener can register its
                    // ResultCallback through registerCallback before the connection starts.
                    serviceCallback.serviceOk(service);
                }
                service.connectGatt(deviceAddress);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLogger.info(logTag+"NanoService is disconnected");
            // From here on, sends are only logged until a new connection arrives.
            service = null;
        }
    };

    public void registerCallback(ResultCallback callback) {
        // Has no effect before the service binds; call it from ServiceCallback.serviceOk or later.
        if(service != null) {
            service.setCallback(callback);
        }
    }

    public void setServiceCallback(ServiceCallback serviceCallback){
        this.serviceCallback = serviceCallback;
    }

    public interface ServiceCallback{
        void serviceOk(NanoSsuService ssuService);
    }

    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.info(logTag+"BLE BroadcastReceiver");
            // The device extra is read once and passed to whichever listener method matches the
            // action.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                if(deviceListener != null) {
                    deviceListener.onDeviceDisconnected(device);
                }else{
                    AppLogger.info("can't reg ble state change callback.");
                }
            }

            if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                if(deviceListener != null) {
                    deviceListener.onDeviceConnected(device);
                }else{
                    AppLogger.info("can't reg ble state change callback.");
                }
            }
        }
    };

    public interface BluetoothDeviceListener {
        void onDeviceConnected(BluetoothDevice device);

        void onDeviceDisconnected(BluetoothDevice device);
    }
}
