/*
 * A Robolectric adapter shadow that derives the hidden connection state from bonded devices and
 * ignores proxy closing.
 */
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stand-in for two answers of the system that Robolectric does not give: the hidden
 * BluetoothAdapter.getConnectionState, which NanoSsuService asks by reflection (connected while a
 * bonded device is), and a profile that stays served after an app closes its proxy, so that the
 * next screen's getProfileProxy gets it again. Registered in robolectric.properties.
 */
@Implements(BluetoothAdapter.class)
public class ShadowHiddenBluetoothAdapter extends ShadowBluetoothAdapter {

    @Implementation
    protected int getConnectionState() {
        for (BluetoothDevice device : getBondedDevices()) {
            if (device.isConnected()) {
                return BluetoothAdapter.STATE_CONNECTED;
            }
        }
        return BluetoothAdapter.STATE_DISCONNECTED;
    }

    @Implementation
    @Override
    protected void closeProfileProxy(int profile, BluetoothProfile proxy) {
    }
}
