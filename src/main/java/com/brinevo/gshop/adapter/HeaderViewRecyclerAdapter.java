/*
 * Wraps another adapter and appends footer Views after its items. Positions below the wrapped
 * count are passed straight through for view type, creation and binding; higher positions map to
 * footers by offset, with view types counted up from Integer.MIN_VALUE. A data observer on the
 * wrapped adapter re-raises its change events here with the same positions, which holds because
 * footers come after all wrapped items.
 */
package com.brinevo.gshop.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装另一个 Adapter，在其条目之后加上底部 View(如"加载更多")。
 * getItemCount() 包含底部 View；被包装 Adapter 的数据变化通知会转发出去。
 * 在 GridLayoutManager 中底部 View 占满整行。
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 底部 View 的类型为 FOOTER_TYPE_BASE + 序号，避开被包装 Adapter 的类型
     */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter mWrappedAdapter;
    private final List<View> mFooterViews = new ArrayList<>();

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        mWrappedAdapter = adapter;
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A single-item move is forwarded exactly; for a multi-item move the whole list is
                // refreshed, since notifyItemMoved moves only one item.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        // The new footer is the last item, so after adding, its position is getItemCount() - 1;
        // e.g. 10 items and a first footer give position 10.
        notifyItemInserted(getItemCount() - 1);
    }

    /** Removes every footer View (e.g. the load-more one once no page is left). */
    public void removeFooterViews() {
        int count = mFooterViews.size();
        mFooterViews.clear();
        // The footers started right after the wrapped items, so the removed range begins at the
        // wrapped count; e.g. 10 items and 1 footer remove position 10.
        notifyItemRangeRemoved(mWrappedAdapter.getItemCount(), count);
    }

    private boolean isFooter(int position) {
        return position >= mWrappedAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mWrappedAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            // With 10 wrapped items, position 10 gets type MIN_VALUE and position 11 gets
            // MIN_VALUE + 1.
            return FOOTER_TYPE_BASE + position - mWrappedAdapter.getItemCount();
        }
        return mWrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types in [MIN_VALUE, MIN_VALUE + footer count) are footers; anything else goes to the
        // wrapped adapter.
        if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + mFooterViews.size()) {
            return new FooterViewHolder(mFooterViews.get(viewType - FOOTER_TYPE_BASE));
        }
        return mWrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer Views are shown as given, so nothing is bound for them.
        if (!isFooter(position)) {
            mWrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must be set before this adapter is attached; otherwise this check
        // sees no GridLayoutManager and footers get a single span.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // 底部 View 占满一行，其余条目沿用原来的跨列数
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For a 3-column grid a footer returns 3, taking a full row.
                    return isFooter(position) ? gridManager.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
