package com.brinevo.gshop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 放在可滚动列表里的网格：测量时量出全部行的高度，使内层 RecyclerView 完整展开、不自己滚动。
 * (只处理竖向网格；宽度不确定或高度已固定时按默认方式测量)
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private final Rect mInsets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (getOrientation() != VERTICAL || widthMode == View.MeasureSpec.UNSPECIFIED
                || heightMode == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        int spanWidth = (width - getPaddingLeft() - getPaddingRight()) / spanCount;
        SpanSizeLookup lookup = getSpanSizeLookup();

        int height = 0;
        int rowHeight = 0;
        int row = -1;
        for (int i = 0; i < state.getItemCount(); i++) {
            int group = lookup.getSpanGroupIndex(i, spanCount);
            if (group != row) {
                // 新的一行：累加上一行的高度(取该行最高的条目)
                height += rowHeight;
                rowHeight = 0;
                row = group;
            }
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, mInsets);
            int horizontal = mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
            int vertical = mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
            int childWidthSpec = getChildMeasureSpec(spanWidth * lookup.getSpanSize(i), View.MeasureSpec.EXACTLY,
                    horizontal, lp.width, false);
            int childHeightSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, vertical, lp.height, true);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
            recycler.recycleView(child);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
