package com.android.NanoAppSet.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.android.NanoAppSet.NanoAppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;
import stubs.RemoteControl;

/**
 * The service's rules: decoding the remote's frames and their guards.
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
        service.setIrDeviceType(1);
        service.connectGatt(RemoteControl.ADDRESS);
        Host.settle();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(RemoteControl.ADDRESS)).getBluetoothGatts();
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

    private void receive(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        BluetoothGattCharacteristic characteristic =
                new BluetoothGattCharacteristic(NanoAppConstants.writeCharacteristicUuid, 0, 0);
        characteristic.setValue(frame);
        service.new GattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    private int scans() {
        int count = 0;
        for (byte[] frame : remote.received) {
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

        receive(0xAA, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        Host.settle();
        assertEquals(scans + 1, scans());
    }

    @Test
    public void decodesResultsAndSkipsLengthsOutOfRange() {
        receive(10, 0, 1, 9, 1, 2);
        receive(16, 0, 5, 'h', 'i');
        assertTrue(progress.isEmpty());

        receive(10, 0, 1, 2, 1, 2);
        receive(16, 0, 5, 'h', 'i', 0);
        receive(11, 0, 3);
        receive(11, 1, 4);
        receive(13, 0, 2);
        assertEquals(List.of("1 10 Get suppor Key success", "5 16 hi", "3 11 success", "4 11 failure",
                "2 13 Remote Save IrData success"), progress);
    }
}
