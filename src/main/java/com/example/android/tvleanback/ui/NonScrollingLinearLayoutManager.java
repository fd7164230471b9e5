/*
 * Acts as a LinearLayoutManager that reports it cannot scroll horizontally or vertically, so its
 * RecyclerView does not scroll the rows by dragging in either direction. Orientation and reverse
 * layout are passed through unchanged.
 */
package com.example.android.tvleanback.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NonScrollingLinearLayoutManager extends LinearLayoutManager {
    public NonScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
