/*
 * Shows up to four hot goods images in a grid, with an optional header view above them. The header
 * is a single View passed in through addHeaderView. Once it is set, it takes slot 0 and moves
 * every goods index up by one in the count, the view type, the binding and the click position.
 * onCreateViewHolder wraps that same header view instead of inflating a layout, and the holder
 * skips the image lookup for it. In a GridLayoutManager the header spans two columns and each good
 * spans one.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.IndexGoodsListInfo;

import java.util.List;

/**
 * Hot goods grid. Slot 0 is the header slot once a header is added, and at most four goods follow it.
 */
public class HotGoodsAdapter extends
        RecyclerView.Adapter {
    private Context mContext;

    private List<IndexGoodsListInfo> mData;
    /**
     * Null until addHeaderView is called, and it cannot be replaced after that; whether it is set
     * decides every index shift below.
     */
    private View VIEW_HEADER;
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_NORMAL = 1002;

    private RecyclerView mRecyclerView;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public HotGoodsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null is allowed: getItemCount then counts no goods, and only the header, if there is one, is
     * shown.
     */
    public void setData(List<IndexGoodsListInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        HotGoodsViewHolder holder;
        // The header type always wraps the one stored header view, so no layout is inflated for
        // it.
        if (viewType == TYPE_HEADER) {
            holder = new HotGoodsViewHolder(VIEW_HEADER);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_goods, parent, false);
            holder = new HotGoodsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row has no image to fill, and its holder leaves goodsImage null.
        if (!isHeaderView(position)) {
            bindGoods((HotGoodsViewHolder) holder, position);
        }
    }

    private void bindGoods(final HotGoodsViewHolder holder, int position) {
        // With a header, position - 1 skips its slot, so position 1 shows mData[0].
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + mData.get(haveHeaderView() ? position - 1 : position).getImage()).into(holder.goodsImage);
        // The listener is checked at bind time, so a listener set later reaches only the rows
        // bound after it.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position includes the header slot, if any, so with one the data index is pos - 1.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is the header slot, once a header is added, plus up to four goods. With a
        // header, no data gives 1, 3 goods give 4, and 7 goods give 5.
        return (haveHeaderView() ? 1 : 0) + (mData == null ? 0 : Math.min(mData.size(), 4));
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? TYPE_HEADER : TYPE_NORMAL;
    }

    private boolean haveHeaderView() {
        if (VIEW_HEADER != null) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    public void addHeaderView(View headerView) {
        // Only one header is allowed, and a second call throws.
        if (haveHeaderView()) {
            throw new IllegalStateException("hearview has already exists!");
        } else {
            //避免出现宽度自适应
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            VIEW_HEADER = headerView;
            //注意这里用的是notifyItemInserted，而不是notifyDataSetChanged
            notifyItemInserted(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With a 2-column grid, the header fills a whole row and four goods form two rows of two
        // beneath it.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int type = getItemViewType(position);
                            switch (type) {
                                case TYPE_HEADER:
                                    return 2;
                            }
                            return 1;
                        }
                    });
        }
    }

    private void ifGridLayoutManager() {
        if (mRecyclerView != null) {
            final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).getSpanSizeLookup();
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        return (isHeaderView(position)) ? 2 : 1;
                    }
                });
            }
        }
    }

    class HotGoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView goodsImage;

        public HotGoodsViewHolder(View itemView) {
            super(itemView);
            // The header view has no image, so goodsImage stays null for its holder.
            if (itemView != VIEW_HEADER) {
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_hot);
            }

        }
    }

    /**
     * recyclerview条目点击接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * recycleview条目点击接口化
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
