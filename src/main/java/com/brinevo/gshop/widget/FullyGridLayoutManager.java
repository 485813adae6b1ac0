/*
 * Grid layout manager that never scrolls vertically itself, so vertical drags go to the enclosing
 * scroll container.
 */
package com.brinevo.gshop.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在可滚动列表里的网格：自动测量(auto measure)在高度不受限时排出全部行，使内层 RecyclerView 完整展开。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is turned off; horizontal behavior stays as in
        // GridLayoutManager.
        return false;
    }
}
