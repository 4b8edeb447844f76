/*
 * Makes a RecyclerView act like a picker wheel. A LinearSnapHelper, attached in
 * onAttachedToWindow, snaps the nearest item to the centre. onMeasure pads the list so the first
 * and last items can reach the middle. After each layout or scroll, every child is scaled, and
 * optionally faded, by its distance from the centre. When scrolling goes idle, the snapped view
 * and its adapter position are passed to the PageSelectedListener. recyclerView is set only when
 * the manager is attached, and onMeasure sets padding on it.
 */
package com.elvetra.rc2415y.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

public class PickerLayoutManager extends LinearLayoutManager {
    public interface PageSelectedListener {
        void onPageSelected(View view, int position);
    }

    /**
     * Set in onAttachedToWindow; onMeasure calls setClipToPadding and setPadding on it whenever
     * there are items.
     */
    private RecyclerView recyclerView;
    private PageSelectedListener selectedListener;
    /**
     * Zero or below means no fixed count; onMeasure then derives the padding from getWidth() or
     * getHeight() instead.
     */
    private int visibleItems = -1;
    private int itemWidth, itemHeight;
    private int orientation;
    /**
     * Scale reached by a child whose centre is half the list size or more from the middle; 1.0,
     * the default, leaves every child at full size and full alpha.
     */
    private float minScale = 1.0f;
    private boolean fadeEnabled = true;

    /**
     * One helper per manager; it supplies the centred view reported when scrolling stops.
     */
    private LinearSnapHelper snapHelper = new LinearSnapHelper();

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.orientation = orientation;
    }

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int visibleCount, float minScale, boolean fadeEnabled) {
        super(context, orientation, reverseLayout);
        this.visibleItems = visibleCount;
        this.orientation = orientation;
        this.fadeEnabled = fadeEnabled;
        this.minScale = minScale;
    }

    public void setOnPageSelectedListener(PageSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        // When state.getItemCount() is 0 there is no position 0 to fetch below, so the list only
        // measures itself with the given specs and stops here.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // measure child
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, widthSpec, heightSpec);

        itemWidth = scrap.getMeasuredWidth();
        itemHeight = scrap.getMeasuredHeight();

        if (visibleItems > 0) {// a fixed number of visible items was given
            if (orientation == HORIZONTAL) {
                // Example: itemWidth 200 and visibleItems 3 give 200 padding per side and an exact
                // width of 600, so one item sits centred with one on each side.
                int padding = itemWidth * (visibleItems-1) / 2;
                // With clipping off, items scrolled into the padding are still drawn.
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(padding, 0, padding, 0);
                super.onMeasure(recycler, state, View.MeasureSpec.makeMeasureSpec(itemWidth * visibleItems, View.MeasureSpec.EXACTLY), heightSpec);
            } else if (orientation == VERTICAL) {
                // Example: itemHeight 100 and visibleItems 5 give 200 padding top and bottom and
                // an exact height of 500.
                int padding = itemHeight * (visibleItems-1) / 2;
                recyclerView.setClipToPadding(false);
                recyclerView.setPadding(0, padding, 0, padding);
                super.onMeasure(recycler, state, widthSpec, View.MeasureSpec.makeMeasureSpec(itemHeight * visibleItems, View.MeasureSpec.EXACTLY));
            }
            // super.onMeasure was already called with the fixed size, so the generic path below is
            // skipped.
            return;
        }

        if (orientation == HORIZONTAL) {
            // Example: getWidth() 1080 and itemWidth 200 give 440 padding per side.
            int padding = (getWidth() - itemWidth) / 2;
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(padding, 0, padding, 0);

        } else if (orientation == VERTICAL) {
            // Centres an item vertically, for example getHeight() 800 and itemHeight 100 give 350
            // padding top and bottom.
            int padding = (getHeight() - itemHeight) / 2;
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, padding, 0, padding);
        }

        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // super runs first so the children exist at their final places; pre-layout passes are
        // skipped so scaling is applied only to the real layout.
        super.onLayoutChildren(recycler, state);
        if (getItemCount() < 0) return;
        if (state.isPreLayout()) return;
        if (orientation == HORIZONTAL) {
            scaleHorizontalItems();
        } else if (orientation == VERTICAL) {
            scaleVerticalItems();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scaling runs after super has moved the children, so it uses their new positions.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleHorizontalItems();
        return scrolled;
    }

    @Override
    public void scrollToPosition(int position) {
        // Scales the current children right away; super.scrollToPosition then requests a layout,
        // and onLayoutChildren scales again at the new position.
        if (orientation == HORIZONTAL) {
            scaleHorizontalItems();
        } else if (orientation == VERTICAL) {
            scaleVerticalItems();
        }
        super.scrollToPosition(position);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleVerticalItems();
        return scrolled;
    }

    // scales (and optionally fades) each child by its distance from the horizontal center
    private void scaleHorizontalItems() {
        float mid = getWidth() / 2.0f;
        for (int i = 0; i < getChildCount(); ++i) {
            View item = getChildAt(i);
            float targetMid = (getDecoratedLeft(item) + getDecoratedRight(item)) / 2.0f;
            // Example: width 1000 gives mid 500, and with minScale 0.5 a child centred at 750 is
            // 250 away, giving 1 - 0.5 * 250 / 500 = 0.75. A child 500 or more away is clamped to
            // 0.5, and a centred child stays at 1.
            float scale = 1 + (-1 * (1 - minScale) * Math.min(mid, Math.abs(mid - targetMid)) / mid);
            item.setScaleX(scale);
            item.setScaleY(scale);
            // Alpha reuses the scale, so with minScale 0.5 the farthest items are drawn half
            // transparent.
            if (fadeEnabled) item.setAlpha(scale);
        }
    }

    // scales (and optionally fades) each child by its distance from the vertical center
    private void scaleVerticalItems() {
        float mid = getHeight() / 2.0f;
        for (int i = 0; i < getChildCount(); ++i) {
            View item = getChildAt(i);
            float targetMid = (getDecoratedTop(item) + getDecoratedBottom(item)) / 2.0f;
            // Same formula as the horizontal pass, using getDecoratedTop() and getDecoratedBottom() of
            // each child for its centre.
            float scale = 1 + (-1 * (1 - minScale) * Math.min(mid, Math.abs(mid - targetMid)) / mid);
            item.setScaleX(scale);
            item.setScaleY(scale);
            if (fadeEnabled) item.setAlpha(scale);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // super runs first so the base manager handles the state change before the selection is
        // reported.
        super.onScrollStateChanged(state);
        // The selection is reported only after scrolling reaches idle; the position comes from
        // getPosition() applied to the snapped view.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (selectedListener != null) {
                if (snapHelper != null) {
                    View centerView = snapHelper.findSnapView(this);
                    int pos = getPosition(centerView);
                    selectedListener.onPageSelected(centerView, pos);
                }
            }
        }
    }

}
