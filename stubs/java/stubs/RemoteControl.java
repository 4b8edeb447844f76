/*
 * Simulates a paired remote on Robolectric's Bluetooth shadows. attach registers the devices and a
 * GATT connection interceptor. Each new GATT connection gets the remote's service and a Link that
 * forwards callbacks to the app's callback. Every write is answered by answer, which logs the
 * frame and fills storedCodes or storedNames. Answers, like the initial connection callback, are
 * posted to the main looper, so they reach the app only once that looper runs the posted task.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.NanoAppSet.NanoAppConstants;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Bluetooth LE remote control, a device that cannot be had here.
 *
 * <p>It joins Robolectric's Bluetooth shadows as a bonded, connected input device (profile 4)
 * with a supported address prefix, offers the GATT service and characteristics of
 * NanoAppConstants and answers what the app writes, a little later like a radio link, in the
 * frames that NanoSsuService.GattCallback decodes. It logs every frame it receives and keeps
 * what it stores. The cipher is the one of the native stand-in stubs/native/DataEncryption.c.
 */
public class RemoteControl {
    /** The remote's address; its prefix is one the app supports. */
    public static final String ADDRESS = "A4:C1:38:52:41:15";
    /** An input device whose prefix the app does not support. */
    public static final String UNSUPPORTED_ADDRESS = "00:1B:DC:52:41:15";
    /** A connected audio/video device (a sound bar). */
    public static final String AUDIO_VIDEO_ADDRESS = "00:1A:7D:DA:71:13";

    private static final int[] KEY = {0x52433234, 0x31355953, 0x53554e41, 0x4e4f4b45};

    /** Every frame the app wrote to the remote, in order. */
    public final List<byte[]> received = new ArrayList<>();
    /** The IR code stored per key: format, customer code (4 bytes), key, key value (2 bytes). */
    public final Map<Integer, byte[]> storedCodes = new TreeMap<>();
    /** The name stored per index by command 13. */
    public final Map<Integer, String> storedNames = new TreeMap<>();

    private final boolean newEncryption;
    private final Handler radio = new Handler(Looper.getMainLooper());

    private RemoteControl(boolean newEncryption) {
        this.newEncryption = newEncryption;
    }

    /**
     * Pairs and connects the remote.
     *
     * @param supported     false offers an input device whose address the app does not support
     * @param newEncryption false gives a remote that leaves the encryption challenge unanswered
     * @param audioVideo    true also connects an audio/video device
     */
    public static RemoteControl attach(boolean supported, boolean newEncryption, boolean audioVideo) {
        RemoteControl remote = new RemoteControl(newEncryption);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        List<BluetoothDevice> inputDevices = new ArrayList<>();
        BluetoothDevice device = connect(adapter, supported ? ADDRESS : UNSUPPORTED_ADDRESS, "RC2415Y",
                BluetoothClass.Device.PERIPHERAL_KEYBOARD);
        shadowOf(device).setGattConnectionInterceptor(remote::onNewGattConnection);
        inputDevices.add(device);
        HashSet<BluetoothDevice> bonded = new HashSet<>(inputDevices);
        if (audioVideo) {
            bonded.add(connect(adapter, AUDIO_VIDEO_ADDRESS, "Sound bar",
                    BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER));
        }
        shadowAdapter.setBondedDevices(bonded);
        shadowAdapter.setProfileProxy(4, new InputDeviceProfile(inputDevices));
        return remote;
    }

    private static BluetoothDevice connect(BluetoothAdapter adapter, String address, String name, int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadow.setConnected(true);
        shadow.setBluetoothClass(new BluetoothClass(deviceClass));
        return device;
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(NanoAppConstants.primaryServiceUuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // the app writes to the one and listens to the other
        service.addCharacteristic(new BluetoothGattCharacteristic(NanoAppConstants.notifyCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic answers = new BluetoothGattCharacteristic(NanoAppConstants.writeCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(answers);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(answers);
        BluetoothGattCallback link = new Link(shadowGatt.getGattCallback(), answers);
        shadowGatt.setGattCallback(link);
        radio.post(() -> link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** The radio link: hands every callback on to the app's and answers each write. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic answers;

        Link(BluetoothGattCallback app, BluetoothGattCharacteristic answers) {
            this.app = app;
            this.answers = answers;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(gatt, characteristic, status);
            byte[] frame = characteristic.getValue().clone();
            radio.post(() -> {
                byte[] answer = answer(frame);
                if (answer != null) {
                    answers.setValue(answer);
                    app.onCharacteristicChanged(gatt, answers);
                }
            });
        }
    }

    /**
     * What the remote answers to one frame, or null for none.
     */
    synchronized byte[] answer(byte[] frame) {
        received.add(frame);
        switch (frame[0]) {
            case (byte) 0xAA: {
                // the challenge: {0xAA, 1, seven random bytes}
                if (!newEncryption) {
                    return null;
                }
                byte[] block = new byte[8];
                Arrays.fill(block, (byte) 0xAA);
                System.arraycopy(frame, 2, block, 0, Math.min(7, frame.length - 2));
                encipher(block);
                return concat(new byte[]{(byte) 0xAA, 0}, block);
            }
            case 0x0a: {
                // start scan {0x0a, type}: the keys it can learn for that type
                int keys = learnableKeys(frame[1]);
                byte[] answer = new byte[4 + keys];
                answer[0] = 10;
                answer[2] = 1;
                answer[3] = (byte) keys;
                for (int k = 1; k <= keys; k++) {
                    answer[3 + k] = (byte) k;
                }
                return answer;
            }
            case 0x0b: {
                // an SSU packet {0x0b, format, E(format, customer code, key, key value)}
                byte[] code = Arrays.copyOfRange(frame, 2, 10);
                decipher(code);
                int key = code[5];
                if (key < 1 || key > 5) {
                    return new byte[]{11, 1, (byte) key};
                }
                storedCodes.put(key, code);
                return new byte[]{11, 0, (byte) key};
            }
            case 0x0d: {
                // save {0x0d, type, index, length, name}
                int index = frame[2];
                storedNames.put(index, new String(frame, 4, frame[3]));
                return new byte[]{13, 0, (byte) index};
            }
            default:
                return null;
        }
    }

    private static int learnableKeys(int type) {
        return type == 2 ? 4 : 5;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /** XTEA, one 64-bit block, big-endian words. */
    static void encipher(byte[] block) {
        int v0 = word(block, 0), v1 = word(block, 4), sum = 0;
        for (int i = 0; i < 32; i++) {
            v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + KEY[sum & 3]);
            sum += 0x9E3779B9;
            v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + KEY[(sum >>> 11) & 3]);
        }
        put(block, 0, v0);
        put(block, 4, v1);
    }

    static void decipher(byte[] block) {
        int v0 = word(block, 0), v1 = word(block, 4), sum = 0x9E3779B9 * 32;
        for (int i = 0; i < 32; i++) {
            v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + KEY[(sum >>> 11) & 3]);
            sum -= 0x9E3779B9;
            v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + KEY[sum & 3]);
        }
        put(block, 0, v0);
        put(block, 4, v1);
    }

    private static int word(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    private static void put(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    /** The input-device profile (4) as the system's proxy answers it. */
    private static class InputDeviceProfile implements BluetoothProfile {
        private final List<BluetoothDevice> devices;

        InputDeviceProfile(List<BluetoothDevice> devices) {
            this.devices = devices;
        }

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            return new ArrayList<>(devices);
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            // The states argument is ignored and every listed device is returned, unlike Android's
            // proxy, which returns only devices in one of the given connection states.
            return getConnectedDevices();
        }

        @Override
        public int getConnectionState(BluetoothDevice device) {
            return devices.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
        }

        @Override
        public void onServiceConnected(IBinder service) {
        }

        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }
}
