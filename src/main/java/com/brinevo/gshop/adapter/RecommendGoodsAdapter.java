/*
 * Backs the home goods list, with an optional single header view kept at position 0 ahead of the
 * goods rows. Once a header is added, every adapter position past it maps to data index position
 * minus one, and the item count grows by one. When attached to a GridLayoutManager, the header
 * takes two spans while each goods cell takes one. Goods rows show image, title and price, and
 * report clicks through an optional listener that gets the adapter position, header included.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.IndexGoodsListInfo;
import com.brinevo.gshop.utils.StringUtils;

import java.util.List;

/**
 * 首页商品列表
 */
public class RecommendGoodsAdapter extends RecyclerView.Adapter {

    /**
     * These two values split rows between the header view and the inflated goods layout in
     * getItemViewType and onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_NORMAL = 1002;  //商品
    //判断是否有HeaderView
    private View VIEW_HEADER;
    private RecyclerView mRecyclerView;

    /**
     * When this is still null at bind time, rows get no click listener at all.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<IndexGoodsListInfo> mData;
    private Context mContext;

    public RecommendGoodsAdapter(Context context) {
        mContext = context;

    }

    /**
     * Keeps the given list reference and redraws. The row count is the list size plus one slot for
     * the header, once a header is added.
     */
    public void setData(List<IndexGoodsListInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecommendGoodsViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            // The header holder wraps the exact view given to addHeaderView instead of inflating
            // one, so its goods fields stay null.
            holder = new RecommendGoodsViewHolder(VIEW_HEADER);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_goods, parent, false);
            holder = new RecommendGoodsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows bind nothing; only goods rows read from the list.
        if (!isHeaderView(position)) {
            bindGoods((RecommendGoodsViewHolder) holder, position);
        }
    }

    private void bindGoods(final RecommendGoodsViewHolder holder, int position) {
        // With a header added through addHeaderView, position 0 is the header, so the data index
        // is position - 1. For example, adapter position 3 shows mData.get(2).
        IndexGoodsListInfo goodsInfo = mData.get(haveHeaderView() ? position - 1 : position);
        // A listener set after rows were bound reaches those rows only once they are bound again.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time, because rows can shift after
                    // binding. It includes the header, if any, so with one the data index is one less.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + goodsInfo.getImage()).placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_loading).into(holder.goodsImage);
        // A null caption becomes empty text, but the space stays, so a name "Tea" with no caption
        // shows "Tea ".
        holder.goodsTitle.setText(goodsInfo.getName() + " " + (goodsInfo.getCaption() == null ? "" : goodsInfo.getCaption()));
        // Unlike the order screens, the home price puts a space after the currency sign.
        holder.goodsPrice.setText("¥ " + StringUtils.formatAmount(goodsInfo.getPrice()));
    }

    @Override
    public int getItemCount() {
        // One extra row is reserved for the header, once added. A null list shows nothing, not
        // even the header.
        return mData == null ? 0 : mData.size() + (haveHeaderView() ? 1 : 0);
    }

    /**
     * 根据不同的ViewHolder 产生不同类型
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while a header exists, counts as the header type; everything
        // else is a goods row.
        return isHeaderView(position) ? TYPE_HEADER : TYPE_NORMAL;
    }

    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    /**
     * 作用：添加HeaderView
     */
    public void addHeaderView(View headerView) {
        // Only one header is allowed; a second call throws IllegalStateException and leaves the
        // first one in place.
        if (haveHeaderView()) {
            throw new IllegalStateException("hearview has already exists!");
        } else {
            // The header gets full width and wraps its height before it joins the list.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(params);
            VIEW_HEADER = headerView;
            // Tells RecyclerView that a new row sits at position 0, which moves every goods row
            // down by one.
            notifyItemInserted(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // The header asks for two spans and goods cells for one, so in a two-column
                    // grid the header fills a whole row.
                    return (type == TYPE_HEADER) ? 2 : 1;
                }
            });
        }
    }

    private void ifGridLayoutManager() {
        if (mRecyclerView == null) return;

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) return;


        ((GridLayoutManager) layoutManager).getSpanSizeLookup();

        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeaderView(position) ? 2 : 1;
            }
        });
    }


    /**
     * Set this before rows bind, because bindGoods checks it only at bind time.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;

    }

    //创建一个回调接口
    public interface OnRecyclerViewItemClickListener {
        /**
         * The position includes the header slot, so with a header the listener subtracts one to
         * find the data index.
         */
        void onItemClick(View view, int position);
    }

    class RecommendGoodsViewHolder extends RecyclerView.ViewHolder {

        /**
         * 商品图片
         */
        ImageView goodsImage;

        /**
         * 商品标题
         */
        TextView goodsTitle;

        /**
         * 商品价格
         */
        TextView goodsPrice;


        public RecommendGoodsViewHolder(View itemView) {
            super(itemView);
            // Only goods rows look up their child views, because the header is not built from the
            // goods layout.
            if (itemView != VIEW_HEADER) {
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
                goodsTitle = (TextView) itemView.findViewById(R.id.tv_goods_title);
                goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            }
        }
    }
}
