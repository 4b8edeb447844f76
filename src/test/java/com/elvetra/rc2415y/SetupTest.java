/*
 * Robolectric tests that walk the brand choice, the guided setup and the success screen as a user
 * would, through Host's activity stack and an attached RemoteControl. Each test attaches the
 * remote first, starts a fresh app process with setup, presses views with StartActivityTest.press
 * and then checks four things: the screen in front, its intent extras, the bytes the remote stored
 * or received, and the device list reloaded after a restart.
 */
package com.elvetra.rc2415y;

import static com.elvetra.rc2415y.StartActivityTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvetra.rc2415y.Activity.ChoiceBrandActivity;
import com.elvetra.rc2415y.Activity.ConfigActivity;
import com.elvetra.rc2415y.Activity.MainActivity;
import com.elvetra.rc2415y.Activity.StartActivity;
import com.elvetra.rc2415y.Activity.SuccessActivity;
import com.elvetra.rc2415y.Widget.AudioTipsDialog;
import com.elvetra.rc2415y.history.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;
import stubs.RemoteControl;

/**
 * Choosing a brand, the guided setup and the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    /**
     * Starts a fresh process with the given PNP id (null for none), opens the start screen and
     * presses the TV entry, returning the screen then in front; the remote must be attached
     * beforehand because Host.start creates the service.
     */
    private static Activity setup(RemoteControl remote, String pnpId) {
        Host.start(pnpId);
        Host.launch(StartActivity.class);
        return press(R.id.start_tv);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads only the row views the RecyclerView has laid out (getChildCount), not the adapter's
     * count, so it gives what is on screen; every child is taken to be a TextView.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Needs at least one received frame; with none, the index is -1.
     */
    private static byte[] last(RemoteControl remote) {
        return remote.received.get(remote.received.size() - 1);
    }

    @Test
    public void quickButtonsOpenTheSetupOfTheirBrand() {
        // The flags follow AppStart's remote=new: a supported remote with the new encryption and
        // no audio/video device.
        RemoteControl remote = RemoteControl.attach(true, true, false);
        Activity main = setup(remote, null);
        assertTrue(press(R.id.main_ssu_choice) instanceof ChoiceBrandActivity);

        // SSUDeviceType 1 is the TV type that start_tv carried into MainActivity, passed on with
        // the brand.
        Activity config = press(R.id.brand_2);
        assertTrue(config instanceof ConfigActivity);
        assertEquals("SONY", config.getIntent().getStringExtra("ChoiceBrand"));
        assertEquals(1, config.getIntent().getIntExtra("SSUDeviceType", 0));
    }

    @Test
    public void searchListsFiltersByPrefixAndOpensThePickedRow() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        setup(remote, null);
        Activity choice = press(R.id.main_ssu_choice);
        RecyclerView list = choice.findViewById(R.id.brand_list);
        EditText field = choice.findViewById(R.id.brand_serch_et);
        // The search field stays disabled until the search button swaps the quick buttons for the
        // list.
        assertFalse(field.isEnabled());

        press(R.id.brand_search);
        assertFalse(shown(choice, R.id.brand_ll));
        assertTrue(shown(choice, R.id.brand_list));
        assertTrue(field.isEnabled());
        assertEquals(19, list.getAdapter().getItemCount());

        // Each change needs Host.settle before the rows update; "s" and "Sh" both match, so the
        // filter ignores case and matches the start of the name.
        field.setText("s");
        Host.settle();
        assertEquals(List.of("SAMSUNG", "SANYO", "SHARP", "SKYWORTH", "SONY"), rows(list));
        field.setText("Sh");
        Host.settle();
        assertEquals(List.of("SHARP"), rows(list));
        field.setText("");
        Host.settle();
        assertEquals(19, list.getAdapter().getItemCount());

        // With "sa" the rows are SAMSUNG then SANYO, so child 1 opens SANYO.
        field.setText("sa");
        Host.settle();
        list.getChildAt(1).performClick();
        Host.settle();
        assertEquals("SANYO", Host.current().getIntent().getStringExtra("ChoiceBrand"));
    }

    @Test
    public void withAnAudioDeviceAQuickPickShowsTheTipsFirst() {
        // The third flag connects an audio/video device, which makes brand_1 show the tips instead
        // of opening the setup.
        RemoteControl remote = RemoteControl.attach(true, true, true);
        setup(remote, null);
        press(R.id.main_ssu_choice);
        press(R.id.brand_1);

        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof AudioTipsDialog && tips.isShowing());
        assertTrue(Host.current() instanceof ChoiceBrandActivity);
        // Cancelling the tips goes on to the setup of brand_1, SAMSUNG.
        tips.findViewById(R.id.tv_cancel).performClick();
        Host.settle();
        assertEquals("SAMSUNG", Host.current().getIntent().getStringExtra("ChoiceBrand"));
    }

    @Test
    public void guidedSetupTriesTheValuesAndSavesTheConfirmedOne() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        // PNP id "SAM" makes the guided setup start from SAMSUNG's values.
        setup(remote, "SAM");
        Activity config = press(R.id.main_ssu_learn);
        assertTrue(config instanceof ConfigActivity);
        // the first power value of SAMSUNG went out and the remote took it
        assertArrayEquals(new byte[]{3, 7, 7, 0, 0, 1, (byte) 0xFD, 2}, remote.storedCodes.get(1));
        CharSequence step = ((TextView) config.findViewById(R.id.config_txt2)).getText();
        assertEquals(config.getString(R.string.config_txt1), step.toString());
        // The prompt carries exactly one ImageSpan, an image inline in the text.
        assertEquals(1, ((Spanned) step).getSpans(0, step.length(), ImageSpan.class).length);
        assertTrue(shown(config, R.id.config_effective));

        // Rejecting a value sends the next one, which replaces what the remote stored at key 1.
        press(R.id.config_invalid);
        assertArrayEquals(new byte[]{1, 7, 7, 0, 0, 1, 0x19, (byte) 0xE6}, remote.storedCodes.get(1));
        // Taken before confirming, to compare with the record that is saved.
        byte[] accepted = Host.service.getKeyData("01");

        Activity success = press(R.id.config_effective);
        assertTrue(success instanceof SuccessActivity);
        // the command-13 run saved the name twice, at index 1 and 2
        assertEquals("SAMSUNG", remote.storedNames.get(1));
        assertEquals("SAMSUNG", remote.storedNames.get(2));

        // restartApplication reloads the list from storage, so what follows checks the saved
        // record, not memory; the new device is the second entry.
        Host.restartApplication();
        List<HistoryItem> devices = NanoApplication.getDeviceList();
        assertEquals(2, devices.size());
        HistoryItem device = devices.get(1);
        assertEquals("SAMSUNG", device.getBrand());
        assertEquals(1, device.getType());
        assertArrayEquals(accepted, device.getSsu_data1());
        assertEquals(0x0b, accepted[0]);
        // 0x19 here is the same byte as index 6 of the second value sent, the one confirmed.
        assertEquals(0x19, accepted[8]);
    }

    @Test
    public void whenNoValueIsLeftTheContinuePromptShowsAndSavesNothing() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        setup(remote, "SAM");
        Activity config = press(R.id.main_ssu_learn);
        // SAMSUNG has two values, so the second rejection leaves none.
        press(R.id.config_invalid);
        press(R.id.config_invalid);
        assertEquals(config.getString(R.string.config_continue), text(config, R.id.config_txt2));
        assertTrue(shown(config, R.id.config_yes));
        assertFalse(shown(config, R.id.config_effective));

        assertTrue(press(R.id.config_yes) instanceof SuccessActivity);
        // The list still holds one entry, where a confirmed setup made it two.
        assertEquals(1, NanoApplication.getDeviceList().size());

        // A brand without values gets the continue prompt at once.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class)
                .putExtra("ChoiceBrand", "NOKIA").putExtra("SSUDeviceType", 1);
        Activity other = Host.launch(unknown);
        assertEquals(config.getString(R.string.config_continue), text(other, R.id.config_txt2));
    }

    @Test
    public void theSuccessScreenSendsItsCommandsAndCloses() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        setup(remote, "SAM");
        press(R.id.main_ssu_learn);
        Activity success = press(R.id.config_effective);

        // Each success button sends a two-byte frame whose second byte is the button's number.
        press(R.id.success_1);
        assertArrayEquals(new byte[]{0x0e, 1}, last(remote));
        press(R.id.success_2);
        assertArrayEquals(new byte[]{0x0e, 2}, last(remote));

        success.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle();
        assertArrayEquals(new byte[]{0x13, 1}, last(remote));
        // Null means Host's stack is empty: back closed the success screen and everything under
        // it.
        assertNull(Host.current());
    }
}
