/*
 * Tests the service's handling of frames from the remote and of the key packets it builds from the
 * IR database. setUp connects, selects device type 1, and keeps the newest BluetoothGatt the
 * device handed out, so that frames fed to a fresh GattCallback arrive on the connection in use.
 * It also records each onProgress call as "current result message". Incoming frames go through
 * receive as changes of the write characteristic. Outgoing frames are read back from
 * remote.received, with the command in the first byte.
 */
package com.android.NanoAppSet.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.android.NanoAppSet.NanoAppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;
import stubs.RemoteControl;

/**
 * The service's rules: decoding the remote's frames and their guards, ordering and packing key
 * values.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFramesTest {
    private RemoteControl remote;
    private NanoSsuService service;
    private BluetoothGatt gatt;
    private final List<String> progress = new ArrayList<>();

    @Before
    public void setUp() {
        remote = RemoteControl.attach(true, true, false);
        Host.start(null);
        service = Host.service;
        service.connectGatt(RemoteControl.ADDRESS);
        Host.settle();
        service.setIrDeviceType(1);
        Host.settle();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(RemoteControl.ADDRESS)).getBluetoothGatts();
        // Earlier tests or connection attempts may leave older gatts on the device, so the last
        // one is the current connection.
        gatt = gatts.get(gatts.size() - 1);
        service.setCallback(new ResultCallback() {
            @Override
            public void onResult(String flag, boolean ret) {
            }

            @Override
            public void onStatus(String flag, boolean ret) {
            }

            @Override
            public void onProgress(String mac, int current, int result, String msg) {
                progress.add(current + " " + result + " " + msg);
            }

            @Override
            public void onFinished(boolean ret, String msg) {
            }
        });
    }

    /**
     * Each int is cast to a byte, so values such as 0xAA above 127 can be written plainly.
     */
    private void receive(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        BluetoothGattCharacteristic characteristic =
                new BluetoothGattCharacteristic(NanoAppConstants.writeCharacteristicUuid, 0, 0);
        characteristic.setValue(frame);
        // GattCallback is an inner class, so it is created against this service instance and
        // reports into its callback.
        service.new GattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    private int scans() {
        int count = 0;
        for (byte[] frame : remote.received) {
            // A frame whose first byte is 0x0a is counted as a scan command.
            count += frame[0] == 0x0a ? 1 : 0;
        }
        return count;
    }

    @Test
    public void onlyAVerifiedChallengeAnswerStartsTheScan() {
        int scans = scans();
        service.sendCommand(null, 1, 10);
        Host.settle();
        assertEquals(scans + 1, scans());

        // A frame starting with 0xAA and followed by eight bytes must not start a second scan; the
        // count stays at scans + 1.
        receive(0xAA, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        Host.settle();
        assertEquals(scans + 1, scans());
    }

    @Test
    public void decodesResultsAndSkipsLengthsOutOfRange() {
        // Each of these two frames is rejected. For command 10 the length byte 9 exceeds the two
        // bytes that follow. The text frame for command 16 has no trailing zero.
        receive(10, 0, 1, 9, 1, 2);
        receive(16, 0, 5, 'h', 'i');
        assertTrue(progress.isEmpty());

        // The accepted forms: length 2 over two bytes, and "hi" followed by a zero. In both, the
        // third byte is reported as current and the command as result.
        receive(10, 0, 1, 2, 1, 2);
        receive(16, 0, 5, 'h', 'i', 0);
        // For command 11 a second byte of 0 is reported as success and 1 as failure, with the
        // third byte (3 or 4) as current.
        receive(11, 0, 3);
        receive(11, 1, 4);
        receive(13, 0, 2);
        assertEquals(List.of("1 10 Get suppor Key success", "5 16 hi", "3 11 success", "4 11 failure",
                "2 13 Remote Save IrData success"), progress);
    }

    /**
     * Loads a brand's code sets, then sends the scan command, whose reply fills the values that
     * the key commands pick from.
     */
    private void scanBrand(String brand) {
        service.loadIrCodeItems(brand);
        service.sendCommand(null, 1, 10);
        Host.settle();
    }

    @Test
    public void valuesOfThePowerCodesSetComeFirst() {
        scanBrand("HISENSE");
        // Key 2 offers two values for this brand, one per code set.
        assertEquals(2, service.countKeyValues(2));
        // power from the second set: format 2, customer code 0003
        service.sendCommandWithData(null, 1, 11, 1, "1");
        service.sendCommandWithData(null, 1, 11, 2, "0");
        Host.settle();
        // The stored layout, as asserted here and below: the format, four customer-code bytes, the
        // key number (2), and two bytes of key value.
        assertArrayEquals(new byte[]{2, 3, 0, 0, 0, 2, 0x10, 0}, remote.storedCodes.get(2));
    }

    @Test
    public void packetsSendASecondByteFFAsZeroAndSkipLackingKeys() {
        scanBrand("TELEFUNKEN");
        service.sendCommandWithData(null, 1, 11, 5, "0");
        Host.settle();
        assertArrayEquals(new byte[]{1, (byte) 0xF7, 8, 0, 0, 5, 0x0F, 0}, remote.storedCodes.get(5));
        // getKeyData prefixes the same eight bytes with command 0x0b and two bytes of 1.
        assertArrayEquals(new byte[]{0x0b, 1, 1, (byte) 0xF7, 8, 0, 0, 5, 0x0F, 0}, service.getKeyData("05"));

        scanBrand("XMD");
        // Key 05 of this brand holds FF in the sheet (see IrDatabaseTest), and such a key counts
        // as having no value, so key 5 counts 0 while key 4 counts 1.
        assertEquals(1, service.countKeyValues(4));
        assertEquals(0, service.countKeyValues(5));
    }

    @Test
    public void aFailedConnectionAttemptIsClosed() {
        BluetoothGatt attempt = ShadowBluetoothGatt.newInstance(gatt.getDevice());
        // Status 133 arrives on a gatt other than the connected one, and that attempt must still
        // be closed.
        service.new GattCallback().onConnectionStateChange(attempt, 133, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(shadowOf(attempt).isClosed());
    }
}
