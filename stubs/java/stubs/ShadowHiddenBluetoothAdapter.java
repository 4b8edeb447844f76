package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Stand-in for the system's answer to the hidden BluetoothAdapter.getConnectionState, which
 * NanoSsuService asks by reflection and Robolectric does not shadow: connected while a bonded
 * device is. Registered in robolectric.properties.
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
}
