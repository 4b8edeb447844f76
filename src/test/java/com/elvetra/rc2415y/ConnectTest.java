/*
 * Walks the first-run path from StartActivity into MainActivity and checks what MainActivity shows
 * and which frames reached the remote. startSetup starts Host with a PNP id or null, launches
 * StartActivity and presses a device-type button, which must lead to MainActivity. The flags
 * passed to RemoteControl.attach choose the remote's behaviour: a false first flag ends at the
 * exit choice with nothing sent, and a false second flag ends in a refused handshake.
 */
package com.elvetra.rc2415y;

import static com.elvetra.rc2415y.StartActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvetra.rc2415y.Activity.MainActivity;
import com.elvetra.rc2415y.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.RemoteControl;

/**
 * Finding and connecting the remote, the encryption handshake.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private static Activity startSetup(RemoteControl remote, String pnpId, int button) {
        Host.start(pnpId);
        Host.launch(StartActivity.class);
        Activity main = press(button);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int framesStartingWith(RemoteControl remote, int first) {
        int count = 0;
        for (byte[] frame : remote.received) {
            // Frame bytes are signed, so first is cast to a byte; 0xAA compared as the int 170
            // would never equal the stored -86.
            if (frame[0] == (byte) first) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aKnownTvBrandLeadsToLearning() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        Activity main = startSetup(remote, "SAM", R.id.start_tv);

        // Exactly one 0x0a frame, the scan command that ServiceFramesTest counts the same way.
        assertEquals(1, framesStartingWith(remote, 0x0a));
        assertEquals(main.getString(R.string.main_loading_txt1), text(main, R.id.main_txt));
        assertTrue(shown(main, R.id.main_ssu_learn));
        assertFalse(shown(main, R.id.main_ssu_choice));
        // getPnpInfo(4) returns the brand name for the PNP id the host started with.
        assertEquals("SAMSUNG", Host.service.getPnpInfo(4));
    }

    @Test
    public void anUnknownBrandAsksForTheChoice() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        // With no PNP id the brand is unknown, so the choice panel replaces learning.
        Activity main = startSetup(remote, null, R.id.start_tv);

        assertEquals(main.getString(R.string.dialog_tip_3), text(main, R.id.main_txt));
        assertTrue(shown(main, R.id.main_ssu_choice));
        assertFalse(shown(main, R.id.main_ssu_learn));
    }

    @Test
    public void audioLoadsTheAudioDatabase() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        Activity main = startSetup(remote, "YMH", R.id.start_audio);

        assertEquals(main.getString(R.string.main_loading_txt11), text(main, R.id.main_txt));
        // The audio button swaps the brand list for the audio database's brands.
        assertTrue(Host.service.getBrandNames().contains("YAMAHA"));
        assertFalse(Host.service.getBrandNames().contains("SAMSUNG"));
    }

    @Test
    public void noSupportedRemoteLeavesOnlyExit() {
        RemoteControl remote = RemoteControl.attach(false, true, false);
        Activity main = startSetup(remote, "SAM", R.id.start_tv);

        assertEquals(main.getString(R.string.dialog_tip_1), text(main, R.id.main_txt));
        assertTrue(shown(main, R.id.main_ssu_exit));
        assertFalse(shown(main, R.id.main_ssu_learn));
        // Nothing at all is sent when the first attach flag is false.
        assertTrue(remote.received.isEmpty());
    }

    @Test
    public void aRemoteWithoutTheNewEncryptionIsRefusedOnEveryScreen() {
        RemoteControl remote = RemoteControl.attach(true, false, false);
        startSetup(remote, "SAM", R.id.start_tv);

        // Three 0xAA handshake frames go out and no scan follows, so setup stops before searching.
        assertEquals(3, framesStartingWith(remote, 0xAA));
        assertEquals(0, framesStartingWith(remote, 0x0a));
        // StartActivity and MainActivity each show the dialog
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        // Pressing the confirm view of the last dialog closes every screen, leaving no current
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_effective).performClick();
        Host.settle();
        assertNull(Host.current());
    }
}
