/*
 * Smooth scroller for a RecyclerView that ends a vertical scroll with the target item's top edge
 * aligned to the list's top.
 */
package com.briverex.mztoday.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class LinearTopSmoothScroller extends LinearSmoothScroller {


    public LinearTopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
