/*
 * Binds the two device adapters to a fixed list of five HistoryItems and reads back each row's
 * state, to pin which entries PowerControlAdapter hides, checks or selects in each filter mode and
 * how DeviceAdapter draws a row. In item, the inputCode argument sets ssu_data5 to ten bytes or
 * null, power sets use_flag1 and volume sets use_flag2. rows encodes each row as one letter, so a
 * whole filter result fits in one string.
 */
package com.elvetra.rc2415y.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvetra.rc2415y.R;
import com.elvetra.rc2415y.history.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Which rows the device lists hide, check and select.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView parent = new RecyclerView(activity);

    {
        // Inflating a holder against a RecyclerView needs a layout manager to create the row's
        // layout params.
        parent.setLayoutManager(new LinearLayoutManager(activity));
    }

    private static HistoryItem item(String name, int type, boolean inputCode, boolean power, boolean volume) {
        HistoryItem item = new HistoryItem(name, type, name, "");
        item.setSsu_data5(inputCode ? new byte[10] : null);
        item.setUse_flag1(power);
        item.setUse_flag2(volume);
        return item;
    }

    /**
     * Rows in order: type -1 with volume set, type 1 with input code and power, type 2 with
     * nothing, an empty-named type 1, and type -3.
     */
    private final List<HistoryItem> items = List.of(
            item("Set-top box", -1, false, false, true),
            item("TV", 1, true, true, false),
            item("Receiver", 2, false, false, false),
            item("", 1, true, false, false),
            item("Other", -3, true, false, false));

    /** "h" hidden, "c" checked, "s" selected, "-" shown, per row. */
    private String rows(PowerControlAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        // A single holder is rebound for every row, so any state a bind fails to reset would show
        // in the next row's letter.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        for (int i = 0; i < items.size(); i++) {
            // one recycled holder for every row, as a scrolled list gives them
            adapter.onBindViewHolder(holder, i);
            RadioButton button = holder.itemView.findViewById(R.id.rb_receive);
            rows.append(holder.itemView.getVisibility() == View.GONE ? "h"
                    : holder.itemView.isSelected() ? "s" : button.isChecked() ? "c" : "-");
        }
        return rows.toString();
    }

    @Test
    public void eachKeyShowsTheDevicesThatCanServeIt() {
        PowerControlAdapter adapter = new PowerControlAdapter(activity, -2, items);
        // Mode -2 checks the row with use_flag2 and hides the empty-named and type -3 rows.
        assertEquals("c--hh", rows(adapter));
        adapter.setFilterMode(-3);
        // Mode -3 checks the row with use_flag1 and also hides the type -1 row; HistoryTest's
        // power key opens with -3.
        assertEquals("hc-hh", rows(adapter));
        adapter.setFilterMode(-4);
        // Mode -4 shows only the type 1 row that has a name and an input code.
        assertEquals("h-hhh", rows(adapter));
        adapter.setFilterMode(-5);
        // Mode -5 hides only the empty-named row, while mode -6 also hides type -3.
        assertEquals("---h-", rows(adapter));
        adapter.setFilterMode(-6);
        assertEquals("---hh", rows(adapter));

        adapter.setShowSelected(true);
        adapter.setFilterMode(-3);
        // With setShowSelected the chosen row is marked as selected instead of checked.
        assertEquals("hs-hh", rows(adapter));
    }

    @Test
    public void theDeviceListHidesTheBuiltInEntriesAndMarksReceivers() {
        DeviceAdapter adapter = new DeviceAdapter(activity, items);
        adapter.setSelectedIndex(2);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        TextView name = holder.itemView.findViewById(R.id.tv_device);

        // Row 0, type -1, is hidden in the device list, as is the first history row in
        // HistoryTest.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
        assertEquals("Receiver", name.getText().toString());
        // The type 2 row gets a left compound drawable, and index 2 is drawn selected.
        assertNotNull(name.getCompoundDrawables()[0]);
        assertEquals(true, holder.itemView.isSelected());
        // the receiver's recycled row shows a TV without the receiver icon
        adapter.onBindViewHolder(holder, 1);
        assertNull(name.getCompoundDrawables()[0]);
        assertEquals(false, holder.itemView.isSelected());
    }
}
