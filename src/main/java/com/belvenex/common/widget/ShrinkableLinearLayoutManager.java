package com.belvenex.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager that measures its items, so a RecyclerView with a wrap_content
 * height shrinks to the rows it holds.
 */
public class ShrinkableLinearLayoutManager extends LinearLayoutManager {

    public ShrinkableLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(true);
    }
}
