/*
 * Runs a bound and started Android service that sets up a BLE remote over GATT and relays its
 * replies to clients. Clients bind, register AIDL callbacks and call configure, which goes through
 * sendCommandWithData. That method builds a byte frame and writes it to the primary service of a
 * connected GATT. Replies come in through GattCallback.onCharacteristicChanged and go to both the
 * in-process ResultCallback and every registered AIDL callback. connectGatt or an ACL broadcast
 * opens a GATT, service discovery enables notifications, and handler messages 1 and 2 then drive
 * the STB command and the encryption handshake. IR data from ExcelReader (setIrDeviceType, then
 * loadIrCodeItems) is narrowed when the remote reports its brand, and buildSsuPacket picks codes
 * from the result.
 */
package com.android.NanoAppSet.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.android.NanoAppSet.IrCodeItem;
import com.android.NanoAppSet.IrCodeValueItem;
import com.android.NanoAppSet.NanoAppConstants;
import com.android.NanoAppSet.NanoBleCallBack;
import com.android.NanoAppSet.NanoSsuAidl;
import com.android.NanoAppSet.NanoUtils.Encryption;
import com.android.NanoAppSet.util.BroadcastHelper;
import com.android.NanoAppSet.util.ByteUtils;
import com.android.NanoAppSet.util.ExcelReader;
import com.android.NanoAppSet.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NanoSsuService extends Service {

    /**
     * Cleared by onUnbind and rebuilt by onBind, so it is null while no client is bound.
     */
    private ServiceBinder binder = new ServiceBinder();
    /**
     * RemoteCallbackList drops clients whose process dies, and notifyCallbacks walks a snapshot of
     * it, so registering and unregistering through the binder need no extra locking.
     */
    private RemoteCallbackList<NanoBleCallBack> callbacks = new RemoteCallbackList<>();
    /**
     * Holds the four customer-code bytes of the candidate chosen for key "01" in buildSsuPacket;
     * findKeyValues compares against it once sendFormat is no longer -1.
     */
    private byte[] customerCode;
    private AclReceiver aclReceiver;
    private Encryption encryption;
    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    public static ExcelReader excelReader;
    /**
     * Replaced by loadIrCodeItems and narrowed to the brand the remote reports in its command-10
     * reply.
     */
    private List<IrCodeItem> irCodeItems = new ArrayList<>();//Excel读取的所有数据
    /**
     * Holds one entry per code item and key "01" to "05", built by buildKeyValueList only after
     * the brand reply arrives; until then findKeyValues, countKeyValues and buildSsuPacket see an
     * empty list.
     */
    private List<IrCodeValueItem> irCodeValueItems = new ArrayList<>();
    private List<BluetoothDevice> connectedDevices = new CopyOnWriteArrayList<>();
    private List<BluetoothGatt> connectedGatts = new CopyOnWriteArrayList<>();
    /**
     * Sent as the second byte of cmdStartScan once the handshake reply verifies; setIrDeviceType
     * sets it.
     */
    private int deviceType = NanoAppConstants.statusOk;
    /**
     * -1 means no key "01" packet has been built yet, and findKeyValues then keeps the list order
     * instead of moving matching codes to the front.
     */
    private int sendFormat = -1;
    /**
     * Compared against the first eight characters of a device address after lowercasing, so
     * entries must stay lowercase and colon-separated.
     */
    private List<String> knownMacPrefixes = new ArrayList<>();
    private List<IrCodeItem> irCodeItemsCache = new ArrayList<>();
    /**
     * Keyed by key name ("01" to "05"); each buildSsuPacket call overwrites the entry for its key
     * with the newest unencrypted packet.
     */
    private Map<String, byte[]> keyDataMap = new HashMap<>();
    private ProfileListener profileListener;
    /**
     * Set from the handshake reply in onCharacteristicChanged and polled by handler message 2,
     * which decides between cmd 18 and another handshake attempt.
     */
    private boolean encryptionOk = false;
    /**
     * Counts cmd-10 handshake resends. It is reset only after giving up, so a success leaves the
     * old count for the next connection.
     */
    private int retryCount = 0;
    private String pnpCode;
    /**
     * Optional in-process listener set through setCallback; every event sent to it is also sent to
     * the AIDL callbacks through notifyCallbacks.
     */
    private ResultCallback callback;
    private ExcelReceiver excelReceiver;
    /**
     * Filled asynchronously by ProfileListener after onCreate asks for the proxy; while it is
     * null, getBondedConnectedDevices falls back to reflection.
     */
    private BluetoothProfile profileProxy;
    /**
     * startNotifications posts message 1 after 1000 ms and message 2 after 1500 ms once
     * notifications are on, so both run only after a GATT is in connectedGatts.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Sends cmd 21 at most once, with stream type and key index 0, to the first
                    // connected GATT, and only if some bonded, connected device has the
                    // audio/video major class.
                    List<BluetoothDevice> connectedBleDevices = getConnectedBleDevices();
                    for (BluetoothDevice bluetoothDevice : connectedBleDevices) {
                        int majorDeviceClass = bluetoothDevice.getBluetoothClass().getMajorDeviceClass();
                        if (majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                            Logger.info("Connect Gatt done. To control STB");
                            sendCommand(null, 0, 21);
                            return;
                        }
                    }
                    break;
                case 2:
                    // Message 2 repeats itself one second apart until the handshake succeeds or is
                    // given up. Trace: retryCount 0, 1 and 2 each resend cmd 10; on the fourth run
                    // the count is 3, the broadcast goes out and the loop ends. Once encryptionOk
                    // is true, the next run sends cmd 18 with stream type 1 and does not
                    // reschedule.
                    if (encryptionOk) {
                        Logger.info("support new ssu.");
                        sendCommand(null, 0x01, 18);
                    } else {
                        if (retryCount > 2) {
                            // the remote does not support the new SSU encryption
                            BroadcastHelper.sendBroadcast(NanoSsuService.this, "com.elvetra.ssu.not.support");
                            // Resetting here gives a later connection its full three attempts.
                            retryCount = 0;
                            return;
                        }
                        Logger.info("retry support ssu count:" + retryCount);
                        sendCommand(null, 0x01, 10);
                        retryCount++;
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads three system properties through reflection on android.os.SystemProperties, a hidden
     * platform class. type 1 returns the PNP id, 2 the PNP code and 3 the product name, each only
     * when non-empty. type 4 maps the PNP id to a brand through excelReader, so setIrDeviceType
     * must have run first. Any other type, or an empty property, returns null. The PNP code is
     * stored in pnpCode whenever it is non-empty, whatever the type.
     */
    public String getPnpInfo(int type) {
        String hdmiPnpCode = null;
        String hdmiPnpId = null;
        String hdmiProduct = null;

        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            hdmiPnpId = (String) method.invoke(spClz, "sys.edid.elvetra.pnpid");
            hdmiPnpCode = (String) method.invoke(spClz, "sys.edid.elvetra.pnpcode");
            hdmiProduct = (String) method.invoke(spClz, "sys.edid.elvetra.product");
            if (hdmiPnpId != null && hdmiPnpId.length() != 0) {
                Logger.info("PNP-ID way1:" + hdmiPnpId);
                if (type == 1) {//PNPID
                    return hdmiPnpId;
                }
            } else {
                Logger.info("Don't get PNP-ID");
            }

            if (hdmiPnpCode != null && hdmiPnpCode.length() != 0) {
                Logger.info("PNP-Code way1:" + hdmiPnpCode);
                pnpCode = hdmiPnpCode;
                if (type == 2) {//PNP-CODE
                    return pnpCode;
                }
            } else {
                Logger.info("Don't  PNP-CODE");
            }

            if (hdmiProduct != null && hdmiProduct.length() != 0) {
                Logger.info("Product Name way1:" + hdmiProduct);
                if (type == 3) {//PRODUNCT NAME
                    return hdmiProduct;
                }
            } else {
                Logger.info("Don't Product Name");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("getHdmiInfo way1 Exception:" + e.getMessage());
        }
        if (type == 4) {//BRAND
            Map<String, String> pnpId2Name = excelReader.getPnpIdToBrand();
            if (hdmiPnpId != null && pnpId2Name != null && pnpId2Name.containsKey(hdmiPnpId)) {
                return pnpId2Name.get(hdmiPnpId);
            }
        }
        return null;
    }

    /**
     * Builds the key name by prefixing "0", so 3 becomes "03" and 12 becomes "012". Since only
     * "01" to "05" are ever built, indexes outside 1 to 5 count zero. The result is the same
     * filtered and ordered list that buildSsuPacket indexes into.
     */
    public int countKeyValues(int keyIdx) {
        int num = 0;
        String key = "0" + keyIdx;
        List<IrCodeValueItem> list = findKeyValues(key);
        if (list != null) {
            num = list.size();
        }
        return num;
    }

    /**
     * The last SSU packet built for a key, unencrypted.
     */
    public byte[] getKeyData(String keyName) {
        return keyDataMap.get(keyName);
    }

    /**
     * Depends on the static excelReader set in setIrDeviceType.
     */
    public List<String> getBrandNames() {
        return excelReader.getBrandNames();
    }

    /**
     * A null or empty name keeps the current list. The new list is not expanded into
     * irCodeValueItems here; that happens only when the remote's brand reply arrives.
     */
    public void loadIrCodeItems(String name) {
        if (name != null && name.length() > 0) {
            irCodeItems = excelReader.getItemsByBrand(name);
            Logger.info("irCodeItemsList:" + irCodeItems.size());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("<<<NanoSsuService onStartCommand>>>");
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("<<<NanoSsuService onBind>>>");
        if (binder == null) {
            // onUnbind dropped it; a later client gets a new one
            binder = new ServiceBinder();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("<<<NanoSsuService onUnbind>>>");
        binder = null;
        // The default onUnbind returns false, so later binds call onBind again, which rebuilds the
        // binder nulled above.
        return super.onUnbind(intent);
    }

    /**
     * msg picks the client method: 1 onScanResult and 2 onConnectionChanged with a boolean value;
     * 3 onDataReceived with progress, an int command in value and a string message; 4
     * onStatusChanged with a boolean and a message. Other msg values reach no client. The method
     * is synchronized because beginBroadcast must not be entered again before finishBroadcast, and
     * GATT, receiver and worker threads all call it. A RemoteException from one client is logged
     * and the loop moves on to the rest.
     */
    private synchronized void notifyCallbacks(final int msg, final String mac, int progress, Object value, Object message) {
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            switch (msg) {
                case 1:
                    try {
                        callbacks.getBroadcastItem(i).onScanResult(mac, (boolean) value);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.info("SendAidlCallBack RemoteException：" + e.getMessage());
                    }
                    break;
                case 2:
                    try {
                        callbacks.getBroadcastItem(i).onConnectionChanged(mac, (Boolean) value);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.info("SendAidlCallBack RemoteException：" + e.getMessage());
                    }
                    break;
                case 3:
                    try {
                        callbacks.getBroadcastItem(i).onDataReceived(mac, progress, (int) value, (String) message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.info("SendAidlCallBack RemoteException：" + e.getMessage());
                    }
                    break;
                case 4:
                    try {
                        callbacks.getBroadcastItem(i).onStatusChanged((boolean) value, (String) message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Logger.info("SendAidlCallBack RemoteException：" + e.getMessage());
                    }
                    break;
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * In-process clients can call getService to reach setCallback and the other public methods;
     * remote clients use only the AIDL calls below.
     */
    public class ServiceBinder extends NanoSsuAidl.NanoSsuAidlStub {

        public NanoSsuService getService() {
            return NanoSsuService.this;
        }

        @Override
        public void registerCallback(NanoBleCallBack callback) throws RemoteException {
            Logger.info("registerCallBack");
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(NanoBleCallBack callback) throws RemoteException {
            Logger.info("unRegisterCallBack");
            callbacks.unregister(callback);
        }

        @Override
        public void configure(String mac, int type, int cmd, int keyIndex, String data) throws RemoteException {
            // Passes the arguments unchanged, so the cmd values and data format are exactly those
            // of sendCommandWithData.
            sendCommandWithData(mac, type, cmd, keyIndex, data);
        }

        @Override
        public List<String> getAddressList() throws RemoteException {
            // Returns the brand names from ExcelReader, not device addresses.
            return getBrandNames();
        }

        @Override
        public int queryByIndex(int idx) throws RemoteException {
            return countKeyValues(idx);
        }
    }

    /**
     * Passes key index 0 and null data, so it is only usable for commands that need neither; cmds
     * 11 and 13 read data.
     */
    public void sendCommand(String mac, int type, int cmd) {
        sendCommandWithData(mac, type, cmd, 0, null);
    }

    /**
     * Builds one frame per cmd and writes it through writeToGatt, where a null mac means the first
     * connected GATT. cmds 14 to 19 give a two-byte frame {opcode, streamType}; cmd 21 gives {21,
     * streamType, keyIndex}. cmds 11 and 13 write their own frame and return, and unknown cmds
     * send nothing.
     */
    public void sendCommandWithData(String mac, int streamType, int cmd, int keyIndex, String data) {
        byte[] cmds = null;
        switch (cmd) {
            case 10:
                cmds = new byte[]{
                        NanoAppConstants.magicByte,
                        1,
                        0, 0, 0, 0, 0, 0, 0
                };
                // The frame is nine bytes and getRandom(7) is copied from index 2, so the randoms
                // fill indexes 2 to 8 exactly.
                byte[] randoms = Encryption.getRandom(7);
                System.arraycopy(randoms, 0, cmds, 2, randoms.length);
                break;
            case 14:
                cmds = new byte[]{
                        NanoAppConstants.cmdSetFormat,
                        (byte) streamType
                };
                break;
            case 15:
                cmds = new byte[]{
                        NanoAppConstants.cmdGetBrand,
                        (byte) streamType
                };
                break;
            case 16:
                cmds = new byte[]{
                        NanoAppConstants.cmdGetPnp,
                        (byte) streamType
                };
                break;
            case 17:
                cmds = new byte[]{
                        NanoAppConstants.cmdSync,
                        (byte) streamType
                };
                break;
            case 18:
                cmds = new byte[]{
                        NanoAppConstants.cmdReset,
                        (byte) streamType
                };
                break;
            case 19:
                cmds = new byte[]{
                        NanoAppConstants.cmdCustomerCode,
                        (byte) streamType
                };
                break;
            case 13:
                // {cmd, streamType, keyIndex, length, keyData}
                byte[] irBytes = data.getBytes();
                if (irBytes != null && irBytes.length > 0) {
                    cmds = new byte[4 + irBytes.length];
                    cmds[0] = NanoAppConstants.cmdSendKey;
                    cmds[1] = (byte) streamType;
                    cmds[2] = (byte) keyIndex;
                    cmds[3] = (byte) irBytes.length;
                    System.arraycopy(irBytes, 0, cmds, 4, irBytes.length);
                    writeToGatt(mac, cmds);
                }
                return;
            case 21:
                cmds = new byte[]{
                        21,
                        (byte) streamType,
                        (byte) keyIndex
                };
                break;
            case 11:
                // data carries a decimal position in the candidate list for the key; keyIndex 2
                // and data "1" choose the second code for key "02". buildSsuPacket returns null
                // when that position is out of range.
                byte[] ssuPacket = buildSsuPacket(streamType, "0" + keyIndex, Integer.parseInt(data));
                if (ssuPacket != null) {
                    writeToGatt(mac, ssuPacket);
                } else {
                    Logger.info("writeData:irData is null");
                }
                return;
            default:
                return;
        }
        writeToGatt(mac, cmds);
    }

    /**
     * Always goes to the first connected GATT; an empty array gives no frame and nothing is sent.
     */
    public void sendRaw(byte[] data) {
        if (null != data) {
            byte[] bytes = buildFrame(data);
            if (bytes != null) {
                writeToGatt(null, bytes);
            }
        }
    }

    /**
     * Wraps data as {12, 1, length, data...}; for example {0x0A, 0x0B} becomes {12, 1, 2, 0x0A,
     * 0x0B}. The length byte holds only the low eight bits of len.
     */
    private byte[] buildFrame(byte[] data) {
        final int len = data.length;
        if (len == 0) return null;

        byte[] packet = new byte[len + 3];
        packet[0] = 12;
        packet[1] = 1;
        packet[2] = (byte) len;

        System.arraycopy(data, 0, packet, 3, len);
        return packet;
    }

    /**
     * Picks the idx-th candidate for keyName from findKeyValues and lays out ten bytes. Index 0
     * holds cmdStopScan, 1 the caller's format, 2 the code's send format, 3 to 6 the customer
     * code, 7 the key code and 8 to 9 the key value. Building key "01" fixes sendFormat and
     * customerCode, which later keys use to put matching codes first, so "01" should be sent
     * before the other keys.
     */
    private byte[] buildSsuPacket(int sendFormat, String keyName, int idx) {
        byte[] cmds = new byte[10];
        Logger.info("SSU Key:" + keyName + "/ index:" + idx);
        List<IrCodeValueItem> irCodeValueItemsListByName = findKeyValues(keyName);
        Logger.info("IrCodeValueItemsListByName size:" + irCodeValueItemsListByName.size());
        IrCodeValueItem irCodeValueItem = null;
        if (idx < irCodeValueItemsListByName.size()) {
            irCodeValueItem = irCodeValueItemsListByName.get(idx);
        }
        if (irCodeValueItem == null) return null;
        if (keyName.equals("01")) {
            this.sendFormat = irCodeValueItem.getSendFormat();
            this.customerCode = irCodeValueItem.getCustomerCode();
        }
        cmds[0] = NanoAppConstants.cmdStopScan;
        // sendFormat here is the method parameter, the stream type passed by the caller, which
        // hides the field of the same name.
        cmds[1] = (byte) sendFormat;
        cmds[2] = (byte) irCodeValueItem.getSendFormat();
        cmds[3] = irCodeValueItem.getCustomerCode()[0];
        cmds[4] = irCodeValueItem.getCustomerCode()[1];
        cmds[5] = irCodeValueItem.getCustomerCode()[2];
        cmds[6] = irCodeValueItem.getCustomerCode()[3];
        // The key name is read as hexadecimal, so "05" gives key code 5.
        cmds[7] = (byte) Integer.parseInt(keyName, 16);//keyNmae转成keyCode byte
        cmds[8] = irCodeValueItem.getKeyValue()[0];
        // A second key-value byte of 0xFF goes out as 0.
        if (irCodeValueItem.getKeyValue()[1] == (byte) 0xFF) {
            cmds[9] = 0;
        } else {
            cmds[9] = irCodeValueItem.getKeyValue()[1];
        }
        // kept unencrypted: sendEncrypted sends it again for a saved device
        keyDataMap.put(keyName, cmds.clone());
        // The copy gets header bytes 0 and 1 before encryption. Bytes 1 to 8 of the encrypted
        // result then replace indexes 2 to 9 of the packet, so the opcode and format in indexes 0
        // and 1 go out in clear. The encrypted result must hold at least nine bytes.
        byte[] rawData = new byte[cmds.length];
        System.arraycopy(cmds, 0, rawData, 0, cmds.length);
        rawData[0] = 0;
        rawData[1] = 1;
        byte[] bytes = Encryption.encryptData(rawData);
        System.arraycopy(bytes, 1, cmds, 2, 8);
        return cmds;
    }

    /**
     * Returns the items for one key name, skipping codes whose first key-value byte is 0xFF. Once
     * key "01" has fixed a format and customer code, items matching both go to the front in their
     * original order, with x as the insert point, and the rest go after them. Example: A matches,
     * B does not and C matches, giving [A, C, B]. Duplicates are dropped through contains, which
     * relies on IrCodeValueItem.equals.
     */
    private List<IrCodeValueItem> findKeyValues(String name) {
        List<IrCodeValueItem> items = new ArrayList<>();
        int x = 0;
        for (int i = 0; i < irCodeValueItems.size(); i++) {
            IrCodeValueItem item = irCodeValueItems.get(i);
            if (item != null && item.getKeyName().equals(name) && item.getKeyValue()[0] != (byte) 0xFF) {
                if (!name.equals("01") && this.sendFormat != -1) {
                    if (this.sendFormat == item.getSendFormat()
                            && customerCode[0] == item.getCustomerCode()[0]
                            && customerCode[1] == item.getCustomerCode()[1]
                            && customerCode[2] == item.getCustomerCode()[2]
                            && customerCode[3] == item.getCustomerCode()[3]) {
                        if (!items.contains(item)) {//排重重点
                            items.add(x, item);//列表的前面
                            x++;
                        }
                    } else {
                        if (!items.contains(item)) {//排重重点
                            // The ternary always yields items.size(): on an empty list it gives 0,
                            // which is also the size, so the item is appended.
                            items.add(items.size() - 1 < 0 ? 0 : items.size(), item);//列表的后面
                        }
                    }
                } else {
                    if (!items.contains(item)) {//排重重点
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * With a mac, it writes only to the GATT with that exact address and does nothing if none
     * matches. With a null mac, it writes to the first GATT in connectedGatts, the one that
     * connected earliest and is still open.
     */
    private void writeToGatt(String mac, byte[] writeData) {
        Logger.info("Start Ssu:" + String.format("%02x", writeData[0]));
        if (mac != null && writeData != null) {
            for (BluetoothGatt bluetoothGatt : connectedGatts) {
                String tmpMac = bluetoothGatt.getDevice().getAddress();
                if (mac.equals(tmpMac)) {
                    writeCharacteristic(bluetoothGatt, writeData);
                    break;
                }
            }
        } else if (connectedGatts != null && connectedGatts.size() > 0) {
            BluetoothGatt bluetoothGatt = connectedGatts.get(0);
            if (bluetoothGatt != null) {
                writeCharacteristic(bluetoothGatt, writeData);
            } else {
                Logger.info("The writeData mac or data is null");
            }
        }
    }

    /**
     * Sends a packet saved by buildSsuPacket (see getKeyData) again, encrypting it the same way:
     * bytes 0 and 1 stay in clear, and a copy with header {0, 1} is encrypted and its bytes 1 to 8
     * fill indexes 2 to 9. writeData must therefore be at least ten bytes long. It is routed like
     * writeToGatt.
     */
    public void sendEncrypted(String mac, byte[] writeData) {
        if (writeData != null) {
            Logger.info("Start Ssu:" + String.format("%02x", writeData[0]));
            byte[] data = new byte[writeData.length];
            byte[] cmds = new byte[data.length];
            cmds[0] = writeData[0];
            cmds[1] = writeData[1];
            System.arraycopy(writeData, 0, data, 0, data.length);
            data[0] = 0;
            data[1] = 1;
            byte[] bytes = Encryption.encryptData(data);
            System.arraycopy(bytes, 1, cmds, 2, 8);
            if (mac != null) {
                for (BluetoothGatt bluetoothGatt : connectedGatts) {
                    String tmpMac = bluetoothGatt.getDevice().getAddress();
                    if (mac.equals(tmpMac)) {
                        writeCharacteristic(bluetoothGatt, cmds);
                        break;
                    }
                }
            } else if (connectedGatts != null && connectedGatts.size() > 0) {
                BluetoothGatt bluetoothGatt = connectedGatts.get(0);
                if (bluetoothGatt != null) {
                    writeCharacteristic(bluetoothGatt, cmds);
                } else {
                    Logger.info("The writeData mac or data is null");
                }
            }
        } else {
            Logger.info("Start Ssu data is null");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("<<<NanoSsuService onCreat>>>");

        // From Android O on, the service runs in the foreground so that background limits don't
        // stop it while it holds GATT connections.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundChannel();
        }
        // Stored lowercase to match the lowercased address prefix in connectGatt.
        knownMacPrefixes.add("54:03:84");
        knownMacPrefixes.add("28:31:7e");
        knownMacPrefixes.add("a4:c1:38");

        encryption = new Encryption();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        profileListener = new ProfileListener();
        if (bluetoothAdapter != null) {
            // 4 = input device (HID host) profile
            bluetoothAdapter.getProfileProxy(getApplicationContext(), profileListener, 4);
        }
        registerReceivers();
    }

    /**
     * Creates the notification channel and starts the foreground state with notification id 1; the
     * builder must use the same channel id as the channel created here.
     */
    private void startForegroundChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.elvetra.Channel",
                    "Channel One",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, "com.elvetra.Channel").build();
            startForeground(1, notification);
        }
    }

    /**
     * 0 is rejected and leaves everything unchanged. Types 1 and 2 open their workbook before
     * readExcel; any other non-zero type is still stored in deviceType and readExcel runs without
     * a workbook being opened here. excelReader is static, so every instance of the service shares
     * the loaded data. Success or failure reaches clients through ExcelReceiver.
     */
    public void setIrDeviceType(int type) {
        if (type == 0) {
            Logger.info("Set IrData Device Type is illegal");
            return;
        }
        deviceType = type;
        excelReader = ExcelReader.getInstance(this);
        switch (type) {
            case 1:
                excelReader.openWorkbook("/APK/assets/resources/def5_excel_29_20240118_encry.xls");
                break;
            case 2:
                excelReader.openWorkbook("/APK/assets/resources/def5_excel_17_audio_encry.xls");
                break;
        }
        excelReader.readExcel();
    }

    /**
     * Expands each code item into five value items for keys "01" to "05", each with the item's
     * brand, PNP data, format and customer code and that key's bytes from the item's key-code map
     * (null if the key is missing). The LinkedHashSet drops items that are equal and keeps
     * first-seen order. For example, 3 code items give at most 15 entries.
     */
    private List<IrCodeValueItem> buildKeyValueList() {
        Set<IrCodeValueItem> tmpSet = new LinkedHashSet<>();
        Logger.info("IrCodeItemsList Size:" + irCodeItems.size());
        for (int i = 0; i < irCodeItems.size(); i++) {
            IrCodeItem item = irCodeItems.get(i);
            Map<String, byte[]> keyCodeMap = item.getKeyCode();
            for (int idx = 1; idx < 6; idx++) {
                IrCodeValueItem value = new IrCodeValueItem();
                value.setBrandName(item.getBrandName());
                value.setPnpId(item.getPnpId());
                value.setPnpCode(item.getPnpCode());
                value.setSendFormat(item.getSendFormat());
                value.setCustomerCode(item.getCustomerCode());
                String keyName = "0" + idx;
                value.setKeyName(keyName);
                value.setKeyValue(keyCodeMap.get(keyName));
                if (!tmpSet.contains(value)) {
                    tmpSet.add(value);
                }
            }
        }
        Logger.info("IrCodeValueItemList Size:" + tmpSet.size());
        List<IrCodeValueItem> irCodeValueItemList = new ArrayList<>();
        irCodeValueItemList.addAll(tmpSet);
        return irCodeValueItemList;
    }

    private final class ProfileListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Only profile 4, the one asked for in onCreate, is recorded; other profiles are
            // ignored.
            if (profile == 4) {
                try {
                    Logger.info("BluetoothProfile Service is Connected");
                    profileProxy = proxy;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

    /**
     * Calls the hidden getConnectionState and isConnected methods through reflection. Bonded
     * devices are checked only when the adapter reports a connection at all. Devices are not
     * filtered by transport, so classic connections are included. An exception partway through
     * returns the devices collected so far.
     */
    public List<BluetoothDevice> getConnectedBleDevices() {
        List<BluetoothDevice> bleList = new ArrayList<>();
        try {
            Method isConnectedMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            isConnectedMethod.setAccessible(true);
            int state = (int) isConnectedMethod.invoke(bluetoothAdapter, (Object[]) null);

            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Set<BluetoothDevice> bondedDevices = bluetoothManager.getAdapter().getBondedDevices();

                if (bondedDevices.size() > 0) {
                    // Loop through paired devices
                    for (BluetoothDevice device : bondedDevices) {
                        Method deviceMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                        deviceMethod.setAccessible(true);
                        boolean isConnected = (boolean) deviceMethod.invoke(device, (Object[]) null);
                        if (isConnected && !bleList.contains(device)) {
                            bleList.add(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bleList;
    }

    /**
     * Uses the profile proxy's connected list when the proxy has arrived; otherwise it uses the
     * same reflection path as getConnectedBleDevices.
     */
    public List<BluetoothDevice> getBondedConnectedDevices() {
        List<BluetoothDevice> bondedList = new ArrayList<>();
        if (profileProxy == null) {
            try {
                Method isConnectedMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
                isConnectedMethod.setAccessible(true);
                int state = (int) isConnectedMethod.invoke(bluetoothAdapter, (Object[]) null);

                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    Set<BluetoothDevice> bondedDevices = bluetoothManager.getAdapter().getBondedDevices();
                    Logger.info("Bonded1 device size:" + bondedDevices.size());

                    if (bondedDevices.size() > 0) {
                        // Loop through paired devices
                        for (BluetoothDevice device : bondedDevices) {
                            Method deviceMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                            deviceMethod.setAccessible(true);
                            boolean isConnected = (boolean) deviceMethod.invoke(device, (Object[]) null);
                            if (isConnected && !bondedList.contains(device)) {
                                bondedList.add(device);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bondedList = profileProxy.getConnectedDevices();
            Logger.info("Bonded2 device size:" + bondedList.size());
        }
        return bondedList;
    }

    /**
     * Opens a GATT only for the device whose address equals preMac, ignoring case, and only if its
     * first eight characters are a known prefix. For example "A4:C1:38:12:34:56" gives "a4:c1:38",
     * which is in the list. A known device with another prefix gets a false scan result. A null
     * preMac, or no match, ends with no callback at all.
     */
    public void connectGatt(String preMac) {
        Logger.info("connectGatt:" + preMac);
        List<BluetoothDevice> deviceList = getBondedConnectedDevices();
        Logger.info("ConnectBleDevice:" + deviceList.size());
        BluetoothDevice bluetoothDevice = null;
        if (deviceList != null && deviceList.size() > 0) {
            if (preMac != null) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).getAddress().equalsIgnoreCase(preMac)) {
                        bluetoothDevice = deviceList.get(i);
                        break;
                    }
                }
            }
            if (bluetoothDevice != null) {
                String mac = bluetoothDevice.getAddress().substring(0, 8);
                if (knownMacPrefixes.contains(mac.toLowerCase())) {
                    connectDevice(bluetoothDevice);
                } else {
                    if (callback != null) {
                        callback.onResult(bluetoothDevice.getAddress(), false);
                    }
                    notifyCallbacks(1, bluetoothDevice.getAddress(), 0, false, null);
                }
            }
        }
    }

    /**
     * Fetches the manager and adapter again when onDestroy has cleared them. Closing any GATT
     * already held for the address keeps at most one per device in connectedGatts. The 100 ms
     * sleep blocks the calling thread, which may be the main thread when it comes from
     * AclReceiver. Each attempt gets its own GattCallback with autoConnect off.
     */
    public void connectDevice(BluetoothDevice device) {

        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Logger.info("the BluetoothManager is null.");
                return;
            }
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Logger.info("BluetoothAdapter  is null.");
                return;
            }
        }
        if (device != null) {
            closeGatt(device.getAddress());
            sleepMillis(100);
            // Up to Android M, the overload without a transport is used; later versions ask for an
            // LE link explicitly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                device.connectGatt(this, false, new GattCallback());
            } else {
                device.connectGatt(this, false, new GattCallback(),
                        BluetoothDevice.TRANSPORT_LE);
            }
        }
    }

    /**
     * An interrupt is logged and swallowed, which also clears the thread's interrupt flag; the
     * result is always true.
     */
    private boolean sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs on a new thread, so its callbacks and notifyCallbacks calls don't happen on the GATT
     * binder thread. Only a successful setCharacteristicNotification reports connected and starts
     * the handler sequence; a missing service reports a failed scan result instead.
     */
    private void startNotifications(final BluetoothGatt gatt) {
        Logger.info("Start Notification CharacteristiThread thread...");
        new Thread(new Runnable() {
            boolean success = false;

            @Override
            public void run() {
                if (gatt != null) {
                    BluetoothGattService service = gatt.getService(NanoAppConstants.primaryServiceUuid);
                    if (service != null) {
                        // Incoming data is read from writeCharacteristicUuid, while
                        // writeCharacteristic sends on notifyCharacteristicUuid;
                        // onCharacteristicChanged filters on the same UUID as this, so the pairing
                        // must change together.
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(NanoAppConstants.writeCharacteristicUuid);
                        success = gatt.setCharacteristicNotification(characteristic, true);
                        Logger.info("BLE Device In Notification Gatt:" + success);
                        if (success) {
                            if (callback != null) {
                                callback.onResult(gatt.getDevice().getAddress(), true);
                                callback.onStatus(gatt.getDevice().getAddress(), true);
                            }
                            notifyCallbacks(1, gatt.getDevice().getAddress(), 0, true, null);
                            notifyCallbacks(2, gatt.getDevice().getAddress(), 0, true, null);
                            handler.sendEmptyMessageDelayed(1, 1000);//连接好蓝牙 S
                            handler.sendEmptyMessageDelayed(2, 1500);//连接好蓝牙 S
                        } else {
                            if (callback != null) {
                                callback.onStatus(gatt.getDevice().getAddress(), false);
                            }
                            notifyCallbacks(2, gatt.getDevice().getAddress(), 0, false, null);
                        }
                    } else {
                        Logger.info("BLE Device is't found ssu service");
                        if (callback != null) {
                            callback.onResult(gatt.getDevice().getAddress(), false);
                        }
                        notifyCallbacks(1, gatt.getDevice().getAddress(), 0, false, null);
                    }
                }
                Logger.info("End enable all notification thread.");
            }
        }).start();
    }

    /**
     * Sets the value and queues the write; the boolean result of writeCharacteristic is not
     * checked, and the outcome shows up only in onCharacteristicWrite.
     */
    private static void writeCharacteristic(BluetoothGatt gatt, byte[] data) {
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(NanoAppConstants.primaryServiceUuid);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(NanoAppConstants.notifyCharacteristicUuid);
                if (characteristic != null) {
                    characteristic.setValue(data);
                    gatt.writeCharacteristic(characteristic);
                } else {
                    Logger.info("WriteBleCharacter OtaOut_Characteristic is null");
                }
            } else {
                Logger.info("WriteBleCharacter GattService is null");
            }
        } else {
            Logger.info("WriteBleCharacter BluetoothGatt is null");
        }
    }

    /**
     * Synchronized because the binder, the broadcast receivers and the GATT callbacks can all
     * close connections. A non-null address closes and removes the first matching GATT and device.
     * A null address closes every GATT and empties both lists, which onDestroy relies on.
     */
    private synchronized void closeGatt(String address) {
        if (address != null) {
            for (int i = 0; i < connectedGatts.size(); i++) {
                if (connectedGatts.get(i).getDevice().getAddress().equals(address)) {
                    BluetoothGatt bluetoothGatt = connectedGatts.get(i);
                    bluetoothGatt.close();
                    connectedGatts.remove(i);
                    break;
                }
            }
            for (int i = 0; i < connectedDevices.size(); i++) {
                if (connectedDevices.get(i).getAddress().equals(address)) {
                    connectedDevices.remove(i);
                    break;
                }
            }
        } else {
            for (BluetoothGatt bluetoothGatt : connectedGatts) {
                bluetoothGatt.close();
            }
            connectedGatts.clear();
            connectedDevices.clear();
        }
    }

    /**
     * ACL events come from system-wide broadcasts through the context, while the Excel results
     * arrive through LocalBroadcastManager, so only senders inside this process reach
     * ExcelReceiver.
     */
    private void registerReceivers() {
        Logger.info("<<<NanoSsuService RegisterReceiver>>>");
        aclReceiver = new AclReceiver();
        IntentFilter aclFilter = new IntentFilter();
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        aclFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(aclReceiver, aclFilter);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        excelReceiver = new ExcelReceiver();
        IntentFilter excelFilter = new IntentFilter();
        excelFilter.addAction("com.elvetra.infraredcode.excel.read");
        excelFilter.addAction("com.elvetra.infraredcode.excel.failure");
        excelFilter.addAction("com.elvetra.infraredcode.excel.progresss");
        localBroadcastManager.registerReceiver(excelReceiver, excelFilter);

    }

    /**
     * Turns the Excel read result into a status event for both listeners: true with an OK message,
     * false with a failure message.
     */
    class ExcelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            if (intent != null) {
                action = intent.getAction();
                if (action.equals("com.elvetra.infraredcode.excel.read")) {
                    String msg = "The IRdata is OK";
                    if (callback != null) {
                        callback.onFinished(true, msg);
                    }
                    notifyCallbacks(4, null, 0, true, msg);
                } else if (action.equals("com.elvetra.infraredcode.excel.failure")) {
                    String msg = "The IRdata is Faild";
                    if (callback != null) {
                        callback.onFinished(false, msg);
                    }
                    notifyCallbacks(4, null, 0, false, msg);
                } else if (action.equals("com.elvetra.infraredcode.excel.progresss")) {

                }
            }
        }
    }

    /**
     * On an ACL connect, if a GATT is already open and the new device is audio/video class, it
     * sends cmd 21 to the first GATT. With no GATT open, it opens one to this device directly,
     * without the MAC-prefix check that connectGatt uses. On a disconnect of an audio/video device
     * while a GATT is open, it sends cmd 15 with stream type 1.
     */
    class AclReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                if (connectedGatts.size() > 0) {
                    int majorClass = device.getBluetoothClass().getMajorDeviceClass();
                    if (majorClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                        sendCommand(null, 0, 21);
                        Logger.info("Receiver CONNECTED Broadcast:To Control STB.");
                    } else {
                        Logger.info("Receiver CONNECTED Broadcast:Not Audio Device.");
                    }
                } else {
                    connectDevice(device);
                    Logger.info("Receiver CONNECTED Broadcast:NO GATT Device.");
                }
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                if (connectedGatts.size() > 0) {
                    int majorClass = device.getBluetoothClass().getMajorDeviceClass();
                    if (majorClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                        sendCommand(null, 0x01, 15);
                        Logger.info("Receiver DISCONNECTED Broadcast:To Control Last IR Code.");
                    } else {
                        Logger.info("Receiver DISCONNECTED Broadcast:Not Audio Device.");
                    }
                } else {
                    Logger.info("Receiver DISCONNECTED Broadcast:NO GATT Device.");
                }
            }
        }
    }

    private void unregisterReceivers() {
        Logger.info("<<<NanoSsuService UnRegisterReceiver>>>");
        if (aclReceiver != null) {
            unregisterReceiver(aclReceiver);
        }
        if (excelReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.unregisterReceiver(excelReceiver);
        }
    }

    /**
     * Closes every GATT before unregistering receivers and releasing the proxy; the cleared
     * manager and adapter are fetched again by connectDevice if the service is used later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("<<<NanoSsuService onDestroy>>>");
        closeGatt(null);
        unregisterReceivers();
        if (bluetoothAdapter != null && profileProxy != null) {
            bluetoothAdapter.closeProfileProxy(4, profileProxy);
        }
        bluetoothManager = null;
        bluetoothAdapter = null;
    }

    /**
     * CONNECTED records the device and GATT once each and starts discovery, which leads to
     * onServicesDiscovered and startNotifications. DISCONNECTED and every other state remove and
     * close the GATT and report the connection as lost.
     */
    class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.info("--- onConnectionStateChange:" + gatt.getDevice().getName() + " status:" + status + " newState:" + newState);
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED:
                    Logger.info(gatt.getDevice().getName() + " has connected.");
                    if (connectedDevices != null && !connectedDevices.contains(gatt.getDevice())) {
                        connectedDevices.add(gatt.getDevice());
                    }
                    if (connectedGatts != null && !connectedGatts.contains(gatt)) {
                        connectedGatts.add(gatt);
                    }
                    gatt.discoverServices();
                    break;
                case BluetoothGatt.STATE_DISCONNECTED:
                    Logger.info(gatt.getDevice().getName() + " is disconnected.");
                    closeGatt(gatt.getDevice().getAddress());
                    // a failed attempt is not in connectedGatts
                    gatt.close();
                    if (callback != null) {
                        callback.onStatus(gatt.getDevice().getAddress(), false);
                    }
                    notifyCallbacks(2, gatt.getDevice().getAddress(), 0, false, null);
                    break;
                // Intermediate states such as connecting or disconnecting are handled as a lost
                // connection.
                default:
                    Logger.info("New state not processed: " + newState);
                    closeGatt(gatt.getDevice().getAddress());
                    gatt.close();
                    if (callback != null) {
                        callback.onStatus(gatt.getDevice().getAddress(), false);
                    }
                    notifyCallbacks(2, gatt.getDevice().getAddress(), 0, false, null);
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.info("-----onServicesDiscovered:" + gatt.getDevice().getName() + "-----");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Notifications are enabled only after successful discovery; getService returns
                // nothing before then.
                startNotifications(gatt);
            } else {
                Logger.info("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (NanoAppConstants.writeCharacteristicUuid.equals(characteristic.getUuid())) {
                byte[] cData = characteristic.getValue();
                String mac = gatt.getDevice().getAddress();
                Logger.info("Receive Data:" + ByteUtils.toHexString(cData, cData.length));
                if (mac != null && cData != null && cData.length > 1) {
                    switch (cData[0]) {
                        case -86:
                            // A verified handshake reply enables the new scheme and sends
                            // cmdStartScan with deviceType; handler message 2 then sees
                            // encryptionOk and sends cmd 18.
                            encryptionOk = Encryption.devInfoVerify(cData);
                            Logger.info("SSU flagEncryOk:" + encryptionOk);
                            if (encryptionOk) {//设备支持新加密方案
                                byte[] writeData = new byte[2];
                                writeData[0] = NanoAppConstants.cmdStartScan;
                                writeData[1] = (byte) deviceType;
                                writeToGatt(mac, writeData);
                            }
                            break;
                        case 10:
                            // The layout is {10, status, progress, length, brand...}. The bounds
                            // check keeps the copy inside the array: with cData.length 10, a
                            // length of 6 fits (10 - 4) and 7 is rejected, as is a negative byte.
                            // The brand then narrows irCodeItems and rebuilds irCodeValueItems,
                            // which the SSU packets draw from.
                            if (cData[1] == 0 && cData.length > 3) {
                                int brandLen = cData[3];
                                if (brandLen < 0 || brandLen > cData.length - 4) {
                                    Logger.info("Receive Data:brand length out of range:" + brandLen);
                                    break;
                                }
                                byte[] brand = new byte[brandLen];
                                System.arraycopy(cData, 4, brand, 0, brand.length);
                                if (excelReader != null) {
                                    irCodeItems = excelReader.removeDuplicateItems(irCodeItems, brand);
                                    irCodeValueItems = buildKeyValueList();
                                }
                                String msg = "Get suppor Key success";
                                if (callback != null) {
                                    callback.onProgress(mac, cData[2], 10, msg);
                                }
                                notifyCallbacks(3, mac, cData[2], 10, msg);
                            }
                            break;
                        case 11:
                            // Status byte 0 reports "success"; any other value reports "failure",
                            // with the same progress and command.
                            if (cData[1] == 0) {
                                String msg = "success";
                                if (callback != null) {
                                    callback.onProgress(mac, cData[2], 11, msg);
                                }
                                notifyCallbacks(3, mac, cData[2], 11, msg);
                            } else {
                                String msg = "failure";
                                if (callback != null) {
                                    callback.onProgress(mac, cData[2], 11, msg);
                                }
                                notifyCallbacks(3, mac, cData[2], 11, msg);
                            }
                            break;
                        case 14:
                            // msg is declared in this case but scoped to the whole switch block,
                            // so cases 13, 15, 12 and 16 assign the same variable; moving this
                            // declaration breaks them.
                            String msg = "Remote SSU Initialize success";
                            if (callback != null) {
                                callback.onProgress(mac, cData[2], 14, msg);
                            }
                            notifyCallbacks(3, mac, cData[2], 14, msg);
                            break;
                        case 13:
                            msg = "Remote Save IrData success";
                            if (callback != null) {
                                callback.onProgress(mac, cData[2], 13, msg);
                            }
                            notifyCallbacks(3, mac, cData[2], 13, msg);
                            break;
                        case 15:
                            msg = "Remote restore prev IrData success";
                            if (callback != null) {
                                callback.onProgress(mac, cData[2], 15, msg);
                            }
                            notifyCallbacks(3, mac, cData[2], 15, msg);
                            break;
                        case 12:
                            msg = "Remote request next IrData";
                            if (callback != null) {
                                callback.onProgress(mac, cData[2], 12, msg);
                            }
                            notifyCallbacks(3, mac, cData[2], 12, msg);
                            break;
                        case 16:
                            if (cData[1] == 0) {
                                // The text runs from index 3 up to end. The check keeps end
                                // between 3 and cData.length, so end - 3 is a non-negative length
                                // that fits the array before the bytes are decoded as UTF-8.
                                int end = ByteUtils.indexOfByte(cData, 3, (byte) 0x00);
                                if (end < 3 || end > cData.length) {
                                    Logger.info("Receive Data:string end out of range:" + end);
                                    break;
                                }
                                byte[] data = new byte[end - 3];
                                System.arraycopy(cData, 3, data, 0, data.length);
                                msg = ByteUtils.toUtf8String(data);
                                if (callback != null) {
                                    callback.onProgress(mac, cData[2], 16, msg);
                                }
                                notifyCallbacks(3, mac, cData[2], 16, msg);
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (characteristic.getUuid().toString().equals(NanoAppConstants.notifyCharacteristicUuid.toString())) {
            }
        }
    }
}
