/*
 * Tests of the start screen: the device type each entry passes on, exit closing every open screen,
 * and the Bluetooth connect permission asked through RequestPermissionsHelpActivity; press is
 * shared with SetupTest.
 */
package com.elvetra.rc2415y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.elvetra.rc2415y.Activity.HistoryActivity;
import com.elvetra.rc2415y.Activity.MainActivity;
import com.elvetra.rc2415y.Activity.RequestPermissionsHelpActivity;
import com.elvetra.rc2415y.Activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.RemoteControl;

/**
 * The start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        RemoteControl.attach(true, true, false);
        Host.start(null);
    }

    /**
     * Clicks the view on the screen in front, then settles so any activity started or finished is
     * applied; returns the new front screen, or null when none is left.
     */
    static Activity press(int id) {
        Host.current().findViewById(id).performClick();
        Host.settle();
        return Host.current();
    }

    @Test
    public void tvAndAudioOpenTheSetupWithTheirType() {
        Host.launch(StartActivity.class);
        Activity main = press(R.id.start_tv);
        assertTrue(main instanceof MainActivity);
        assertEquals(1, main.getIntent().getIntExtra("SSUDeviceType", 0));

        // Finishing MainActivity and settling brings StartActivity back to the front for the
        // second press.
        main.finish();
        Host.settle();
        main = press(R.id.start_audio);
        assertTrue(main instanceof MainActivity);
        assertEquals(2, main.getIntent().getIntExtra("SSUDeviceType", 0));
    }

    @Test
    public void exitClosesEveryScreen() {
        Activity history = Host.launch(HistoryActivity.class);
        Activity start = press(R.id.ll_btn_add);
        assertTrue(start instanceof StartActivity);

        // Exit empties the stack and destroys HistoryActivity too, though it lay below.
        assertNull(press(R.id.exit_app));
        assertTrue(history.isDestroyed());
        assertTrue(start.isDestroyed());
    }

    @Test
    public void theConnectPermissionIsAskedThroughTheHelper() {
        assertEquals(PackageManager.PERMISSION_DENIED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT));
        Host.launch(StartActivity.class);

        assertTrue(Host.launched.contains(RequestPermissionsHelpActivity.class));
        // Granted only after launch: Host.settle answered the helper's request.
        assertEquals(PackageManager.PERMISSION_GRANTED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT));
        assertTrue(Host.current() instanceof StartActivity);
    }
}
