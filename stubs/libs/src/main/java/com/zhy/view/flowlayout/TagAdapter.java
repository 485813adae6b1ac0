// Stand-in for the FlowLayout library's TagAdapter: holds the tag items, makes one view per item
// and tells TagFlowLayout which items start selected. Only what the app uses is here.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Returns true if the item at position starts out selected. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
