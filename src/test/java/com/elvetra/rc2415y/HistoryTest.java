/*
 * Runs the history screens end to end. In setUp a device entry is created by walking the setup
 * screens with a known PNP id, and then the history opens. The tests check the history's rows and
 * panels, the apply, rename and delete actions of a device entry, and assigning keys to devices.
 * devices is the application's list, and Host.restartApplication is called before reading it back
 * to show that changes persist. The remote's records are cleared after setup, so each test sees
 * only the frames and stored data it caused.
 */
package com.elvetra.rc2415y;

import static com.elvetra.rc2415y.StartActivityTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvetra.rc2415y.Activity.HistoryActivity;
import com.elvetra.rc2415y.Activity.RebuttonActivity;
import com.elvetra.rc2415y.Activity.RenameActivity;
import com.elvetra.rc2415y.Activity.StartActivity;
import com.elvetra.rc2415y.history.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.Host;
import stubs.RemoteControl;

/**
 * The history, a device entry and the key assignment.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private RemoteControl remote;
    private final List<HistoryItem> devices = NanoApplication.getDeviceList();

    /** Sets SAMSUNG up through the app, then opens the history from its launcher entry. */
    @Before
    public void setUp() {
        remote = RemoteControl.attach(true, true, false);
        Host.start("SAM");
        Host.launch(StartActivity.class);
        press(R.id.start_tv);
        press(R.id.main_ssu_learn);
        press(R.id.config_effective);
        press(R.id.success_exit);
        Host.launch(HistoryActivity.class);
        // Clearing here drops the frames and data from setup, so the later sublist and key-set
        // checks count only this test's traffic.
        remote.received.clear();
        remote.storedCodes.clear();
        remote.storedNames.clear();
    }

    private static boolean shown(int id) {
        return Host.current().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View row(int list, int position) {
        // findViewHolderForAdapterPosition finds only rows that have been laid out, so the lists
        // must already be on screen.
        return ((RecyclerView) Host.current().findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends a full key press, lets the screens settle, and returns whatever activity is now in
     * front, so a navigation can be checked from the return value.
     */
    private static Activity key(int code) {
        Host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        Host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Host.settle();
        return Host.current();
    }

    private static String text(int id) {
        return ((TextView) Host.current().findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsDevicesLabelsAndPanelsAndOpensTheirScreens() {
        assertTrue(shown(R.id.device_list));
        // Row 0 is the built-in entry and stays hidden; the set-up device sits at index 1.
        assertEquals(View.GONE, row(R.id.device_list, 0).getVisibility());
        assertEquals("SAMSUNG", ((TextView) row(R.id.device_list, 1).findViewById(R.id.tv_device)).getText());
        assertFalse(shown(R.id.btn_power_brand));

        Host.current().findViewById(R.id.ll_btn_power).requestFocus();
        assertTrue(shown(R.id.rv_right));
        assertEquals("Power", text(R.id.tv_title_2));
        Activity rebutton = key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(rebutton instanceof RebuttonActivity);
        // The power key opens the assignment screen with -3, the filter mode under which
        // AdapterRulesTest shows power devices.
        assertEquals(-3, rebutton.getIntent().getIntExtra("ButtonName", 0));
        key(KeyEvent.KEYCODE_BACK);

        Host.current().findViewById(R.id.ll_btn_add).requestFocus();
        assertFalse(shown(R.id.rv_right));
        assertFalse(shown(R.id.ll_device_operation));
        row(R.id.device_list, 1).requestFocus();
        assertTrue(shown(R.id.ll_device_operation));
        Activity rename = key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(rename instanceof RenameActivity);
        assertEquals(1, rename.getIntent().getIntExtra("index", -1));
        key(KeyEvent.KEYCODE_BACK);
        // Coming back from the entry screen, the row that opened it is still marked selected.
        assertTrue(row(R.id.device_list, 1).isSelected());

        assertTrue(press(R.id.ll_btn_add) instanceof StartActivity);
    }

    @Test
    public void aDeviceEntryIsAppliedRenamedAndDeleted() {
        byte[] saved = devices.get(1).getSsu_data1();
        row(R.id.device_list, 1).requestFocus();
        row(R.id.device_list, 1).performClick();
        Host.settle();
        assertTrue(Host.current() instanceof RenameActivity);

        press(R.id.tv_set);
        // Applying an entry sets both use_flag1 and use_flag5 on it.
        assertTrue(devices.get(1).isUse_flag1() && devices.get(1).isUse_flag5());
        // after the connection's handshake: the saved packet, its save, the end
        List<byte[]> frames = remote.received.subList(remote.received.size() - 3, remote.received.size());
        assertEquals(List.of(0x0b, 0x0d, 0x13), Arrays.asList(frames.stream().map(f -> (int) f[0]).toArray()));
        // Byte 8 of the saved data shows up at byte 6 of the code the remote stored for key 1.
        assertEquals(saved[8], remote.storedCodes.get(1)[6]);
        assertEquals("SAMSUNG", remote.storedNames.get(1));
        assertEquals("切换成功.", ShadowToast.getTextOfLatestToast());

        press(R.id.tv_modify);
        // An empty name is refused with a message, and the entry keeps its name.
        assertEquals(Host.current().getString(R.string.rename_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("SAMSUNG", devices.get(1).getName());
        ((EditText) Host.current().findViewById(R.id.ed_name)).setText("Den");
        press(R.id.tv_modify);
        key(KeyEvent.KEYCODE_BACK);
        Host.restartApplication();
        assertEquals("Den", devices.get(1).getName());
        // Renaming changes both name and brand and keeps the entry's flag and code data.
        assertEquals("Den", devices.get(1).getBrand());
        assertTrue(devices.get(1).isUse_flag1());
        assertArrayEquals(saved, devices.get(1).getSsu_data1());

        row(R.id.device_list, 1).requestFocus();
        row(R.id.device_list, 1).performClick();
        Host.settle();

        String firstName = devices.get(0).getName();
        press(R.id.tv_del);
        assertEquals(Host.current().getString(R.string.rename_del_tips), ShadowToast.getTextOfLatestToast());
        // a second delete or a rename leaves the other entry alone
        press(R.id.tv_del);
        ((EditText) Host.current().findViewById(R.id.ed_name)).setText("Hall");
        press(R.id.tv_modify);
        // back in the history, one entry left: the list is not shown
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shown(R.id.device_list));
        Host.restartApplication();
        // Exactly one entry is left, and it is the former first one, so neither the repeated
        // delete nor the rename touched it.
        assertEquals(1, devices.size());
        assertEquals(firstName, devices.get(0).getName());
    }

    @Test
    public void aKeyIsAssignedToTheChosenDevice() {
        Host.current().findViewById(R.id.ll_btn_power).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Under the power filter the type -1 row is hidden, as in AdapterRulesTest.
        assertEquals(View.GONE, row(R.id.rv_power_button, 0).getVisibility());
        row(R.id.rv_power_button, 1).performClick();
        Host.settle();
        assertTrue(devices.get(1).isUse_flag1());
        assertTrue(row(R.id.rv_power_button, 1).isSelected());
        assertTrue(remote.received.stream().anyMatch(frame -> frame[0] == 0x0b));
        // Only key 1 was stored on the remote, so the assignment sent the power key alone.
        assertEquals(List.of(1), List.copyOf(remote.storedCodes.keySet()));

        key(KeyEvent.KEYCODE_BACK);
        assertEquals("SAMSUNG", text(R.id.btn_power_brand));
        assertTrue(shown(R.id.btn_power_brand));

        // the volume key on the set-top box is handed back to it with command 21
        Host.current().findViewById(R.id.ll_btn_volume).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        row(R.id.rv_power_button, 0).performClick();
        Host.settle();
        // Choosing the row 0 device for the volume key sends the three-byte frame 21, 0, 0 instead
        // of a key packet.
        assertTrue(remote.received.stream().anyMatch(frame -> Arrays.equals(new byte[]{21, 0, 0}, frame)));
        key(KeyEvent.KEYCODE_BACK);
        // the volume-down key goes to the TV
        Host.current().findViewById(R.id.ll_btn_volume_de).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        row(R.id.rv_power_button, 1).performClick();
        Host.settle();
        key(KeyEvent.KEYCODE_BACK);
        Host.restartApplication();
        // After a restart the volume key is recorded in use_flag2 on device 0 and volume-down in
        // use_flag3 on device 1, with neither flag set on the other device.
        assertTrue(devices.get(0).isUse_flag2());
        assertFalse(devices.get(1).isUse_flag2());
        assertTrue(devices.get(1).isUse_flag3());
        assertFalse(devices.get(0).isUse_flag3());
    }
}
