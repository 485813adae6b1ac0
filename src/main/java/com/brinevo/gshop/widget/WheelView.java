/*
 * A scroll view showing a column of text rows, with the middle row as the selection. setData fills
 * the inner LinearLayout with the items padded by OFFSET blank rows at each end, so scrollY
 * divided by itemHeight is the index of the item in the middle row. onScrollChanged recolors rows
 * through updateHighlight while scrolling. onTouchEvent starts scrollerTask on finger release; the
 * task polls every 50 ms until scrolling stops, snaps to the nearest row and reports endSelect.
 * setDefault jumps straight to a row and repeats the jump after the next layout.
 */
package com.brinevo.gshop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器(省/市/区)：竖向滚动的文字列表，中间一行为选中项。
 * 手指抬起、滚动停下后对齐到最近的一项，并回调 endSelect(选中序号, 文字)；滚动经过的项回调 selecting。
 * setData/resetData 填数据，setDefault 选中某项(不回调)。
 */
public class WheelView extends ScrollView {

    /**
     * The view is 2*OFFSET+1 rows tall, and the row list gets OFFSET blank rows at each end.
     */
    private static final int OFFSET = 2; //选中项上下各显示的条目数
    private static final int ITEM_HEIGHT_DP = 36;
    private static final int COLOR_SELECTED = 0xFF0288D1;
    private static final int COLOR_NORMAL = 0xFF9E9E9E;

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Row height in pixels converted from 36dp, e.g. 72 px at density 2.0.
     */
    private final int itemHeight;
    private int selectedIndex = 0;
    /**
     * Index last highlighted; -1 makes the next updateHighlight recolor every row even when the
     * scroll position has not changed.
     */
    private int highlightIndex = -1;
    /**
     * Set by setDefault and cleared in onLayout, which redoes the scroll once the rows have been
     * laid out.
     */
    private boolean scrollPending = false;
    /**
     * scrollY seen at the previous poll; the scroll counts as stopped when two polls 50 ms apart
     * agree.
     */
    private int initialY;
    private OnSelectListener onSelectListener;

    /**
     * 每 50ms 检查一次：滚动已停下就对齐到最近一项，对齐后回调 endSelect
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            // Still moving, e.g. a fling continuing after the finger lifts, so poll again later.
            if (initialY != newY) {
                initialY = newY;
                postDelayed(this, 50);
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            // Rounds to the nearest row and clamps to the item range: with itemHeight 72, scrollY
            // 107 gives (107+36)/72 = 1, while 108 gives 2.
            int index = Math.min(Math.max((newY + itemHeight / 2) / itemHeight, 0), items.size() - 1);
            if (newY != index * itemHeight) {
                // Starts a smooth snap and polls again; later passes wait for it to finish and
                // then find newY equal to the target.
                smoothScrollTo(0, index * itemHeight);
                postDelayed(this, 50);
                return;
            }
            // Reached only once the position sits exactly on a row, so each finger release ends in
            // one endSelect.
            selectedIndex = index;
            if (onSelectListener != null) {
                onSelectListener.endSelect(index, items.get(index));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        // The ScrollView's only child; every row lives inside it.
        addView(views, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackground(new SelectionLines());
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setData(ArrayList<String> list) {
        // The items are copied into the wheel's own list, so later changes to the caller's list do
        // not affect it; null gives a wheel of blank rows only.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        views.removeAllViews();
        // 首尾各补 OFFSET 个空行，使第一项和最后一项也能滚到中间
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createItemView(""));
        }
        for (String item : items) {
            views.addView(createItemView(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            views.addView(createItemView(""));
        }
        highlightIndex = -1;
        updateHighlight(getScrollY());
    }

    public void resetData(ArrayList<String> list) {
        setData(list);
    }

    /**
     * Does not check the range or call endSelect, though updateHighlight may still call selecting
     * for the new row.
     */
    public void setDefault(int index) {
        selectedIndex = index;
        scrollTo(0, index * itemHeight);
        // 新数据可能还未布局，scrollTo 会被截断，布局完成后再滚一次
        scrollPending = true;
        // Forces a layout pass, so onLayout runs and applies the pending scroll.
        requestLayout();
        updateHighlight(index * itemHeight);
    }

    private TextView createItemView(String text) {
        TextView tv = new TextView(getContext());
        // A fixed height per row keeps row i at y = i*itemHeight, which the index arithmetic in
        // this class relies on.
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_NORMAL);
        tv.setText(text);
        return tv;
    }

    private void updateHighlight(int scrollY) {
        // Uses the same rounding as scrollerTask; the child at index + OFFSET is the row in the
        // middle slot.
        int index = (scrollY + itemHeight / 2) / itemHeight;
        if (index == highlightIndex) {
            return;
        }
        highlightIndex = index;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == index + OFFSET ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // selecting fires only when the highlighted row changes, and only for real items, never
        // for padding rows.
        if (onSelectListener != null && index >= 0 && index < items.size()) {
            onSelectListener.selecting(index, items.get(index));
        }
    }

    /**
     * With 72 px rows, the height is fixed at 5 * 72 = 360 px whatever the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为 2*OFFSET+1 行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolls again now that the rows have size, since a scrollTo made before layout is
        // clamped to the old content height.
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the middle row's color in step with every scroll step, including smooth snaps.
        updateHighlight(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Records the position at release and restarts polling; removing a pending task first
            // keeps only one polling chain running.
            initialY = getScrollY();
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 背景上画两条横线框出中间的选中行(背景不随内容滚动)
     */
    private class SelectionLines extends Drawable {
        private final Paint paint = new Paint();

        SelectionLines() {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(2);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The lines sit OFFSET and OFFSET+1 rows below the top and frame the middle row, e.g.
            // at 144 px and 216 px with 72 px rows.
            canvas.drawLine(b.left, b.top + itemHeight * OFFSET, b.right, b.top + itemHeight * OFFSET, paint);
            canvas.drawLine(b.left, b.top + itemHeight * (OFFSET + 1), b.right, b.top + itemHeight * (OFFSET + 1), paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Translucent because only two thin lines are drawn and the rest stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    public interface OnSelectListener {
        /**
         * id is the index into the item list, not counting the blank rows.
         */
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
