/*
 * Adds nothing to LinearLayoutManager. Each of its three constructors passes its arguments
 * straight to the matching superclass constructor, so a list using it lays out exactly as a plain
 * linear manager does.
 */
package com.elvetra.rc2415y.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class CenterLayoutManger extends LinearLayoutManager {

    public CenterLayoutManger(Context context) {
        super(context);
    }

    public CenterLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
