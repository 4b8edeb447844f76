/*
 * Drives three custom widgets with made-up MotionEvents and the main looper: letter reporting in
 * SlideBar, swipe-to-reveal rows in SlideRecyclerView, and the scaling and snapping of
 * PickerLayoutManager. touch builds an event with down time 0 and the given event time and
 * position. rows builds an adapter of count rows from a view supplier and binds nothing. Views get
 * fixed pixel sizes so that positions, scales and scroll offsets can be asserted exactly.
 */
package com.elvetra.rc2415y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetra.rc2415y.Adapter.PickerLayoutManager;
import com.elvetra.rc2415y.Widget.SlideBar;
import com.elvetra.rc2415y.Widget.SlideRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent touch(int action, float x, float y, long time) {
        // The arguments are down time, event time, action, x, y and meta state.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(int count, Supplier<View> row) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(row.get()) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void slideBarReportsTheLetterUnderTheTouchAndClampsOnRelease() {
        SlideBar bar = new SlideBar(activity);
        bar.layout(0, 0, 30, 270);
        List<String> letters = new ArrayList<>();
        // Each report is appended as the letter, with " up" added when touching is false.
        bar.setOnTouchLetterChangeListener((touching, letter) -> letters.add(letter + (touching ? "" : " up")));

        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 55, 0));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 5, 10));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 265, 20));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, -10, 30));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 300, 40));

        // The move to y 5 adds no entry. The releases at -10 and at 300, outside the 270 px bar,
        // are clamped to the first and last letters.
        assertEquals(List.of("E", "Z", "A up", "Z up"), letters);
    }

    @Test
    public void slideRecyclerViewOpensATwoChildRowByALeftSwipe() {
        SlideRecyclerView list = new SlideRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows(3, () -> {
            LinearLayout row = new LinearLayout(activity);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            row.setClickable(true);
            // Each row is 600 px wide inside a 400 px list, so its second 200 px child starts off
            // screen and is what a swipe reveals.
            row.addView(new TextView(activity), new LinearLayout.LayoutParams(400, 50));
            row.addView(new TextView(activity), new LinearLayout.LayoutParams(200, 50));
            return row;
        }));
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 300));
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        // With 50 px rows, y 70 falls in row 1, so only that row should move.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 70, t));
        // The first 10 px move is small; the larger moves that follow carry the drag left by 150
        // px in total.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 290, 70, t + 100));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 70, t + 200));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 70, t + 300));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 70, t + 400));
        // Idling lets the release animation run, and computeScroll applies any step still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.computeScroll();

        // Row 1 opens by exactly its second child's width, 200 px, and row 0 stays closed.
        assertEquals(200, list.getChildAt(1).getScrollX());
        assertEquals(0, list.getChildAt(0).getScrollX());
    }

    @Test
    public void pickerScalesItemsByDistanceAndReportsTheSnappedItem() {
        RecyclerView list = new RecyclerView(activity);
        PickerLayoutManager manager = new PickerLayoutManager(activity, RecyclerView.HORIZONTAL, false, 0, 0.5f, true);
        // A one-element array lets the lambda store the reported position.
        int[] selected = {-1};
        manager.setOnPageSelectedListener((view, position) -> selected[0] = position);
        list.setLayoutManager(manager);
        list.setAdapter(rows(20, () -> {
            View item = new TextView(activity);
            item.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
            return item;
        }));
        activity.setContentView(list, new ViewGroup.LayoutParams(600, 40));
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the first item stands in the middle; the next one is 100 px from it
        float mid = 300;
        // 1 - 0.5 × 100 / 300 = 0.833: the 0.5 passed to the manager times the neighbour's 100 px
        // distance from the centre, over the half width of 300.
        float scale = 1 - 0.5f * 100 / mid;
        assertEquals(mid, list.getChildAt(0).getLeft() + 50, 0.5f);
        assertEquals(1.0f, list.getChildAt(0).getScaleX(), 0.001f);
        assertEquals(scale, list.getChildAt(1).getScaleX(), 0.001f);
        assertEquals(scale, list.getChildAt(1).getAlpha(), 0.001f);

        // 290 px with 100 px items moves the centre 2.9 items, and snapping settles on the
        // nearest, item 3.
        list.smoothScrollBy(290, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, selected[0]);
    }
}
