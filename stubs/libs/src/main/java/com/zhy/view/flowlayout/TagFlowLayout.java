// Stand-in for the FlowLayout library's TagFlowLayout: a FlowLayout whose children come from a
// TagAdapter and can be selected by tapping. A selected tag view gets setSelected(true) (and
// setChecked(true) if it is Checkable). Only what the app uses is here.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    /** -1 means no limit. */
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** Builds one child per item and applies the adapter's initial selection. */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            View tag = adapter.getView(this, i, item);
            if (adapter.setSelected(i, item)
                    && (maxSelectCount < 0 || selected.size() < maxSelectCount)) {
                selected.add(i);
            }
            setTagState(tag, selected.contains(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(v, position);
                }
            });
            addView(tag);
        }
    }

    /** The positions that are selected now. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    /**
     * Toggles the tapped tag within the limit (at limit 1 another tag moves the selection), then
     * calls the tag click listener, then the select listener if the selection changed.
     */
    private void onTagTapped(View tag, int position) {
        boolean changed = false;
        if (selected.contains(position)) {
            selected.remove(position);
            changed = true;
        } else if (maxSelectCount == 1) {
            selected.clear();
            selected.add(position);
            changed = true;
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            changed = true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            setTagState(getChildAt(i), selected.contains(i));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
        if (changed && onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    private void setTagState(View tag, boolean isSelected) {
        tag.setSelected(isSelected);
        if (tag instanceof Checkable) {
            ((Checkable) tag).setChecked(isSelected);
        }
    }
}
