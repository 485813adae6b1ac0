/*
 * Builds the home page list from three kinds of row: a banner at position 0, a nested shortcut
 * list at position 1, and a goods cell for each entry of mData after that. getItemViewType fixes
 * the type by position, and onBindViewHolder sends each holder to a bind method for its type. In a
 * GridLayoutManager the first two rows span two columns and each goods cell spans one. setData
 * swaps both lists and redraws everything. The goods click listener is read at bind time and gets
 * the layout position, which counts the two fixed rows.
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
import com.jude.rollviewpager.RollPagerView;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.ADInfo;
import com.brinevo.gshop.entites.IndexGoodsListInfo;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.widget.FullyGridLayoutManager;

import java.util.List;

/**
 * 首页适配类
 *
 */
public class HomeRecyclerAdapter extends
        RecyclerView.Adapter {
    private static final String TAG = "HOME_ADAPTER";
    private static final int TYPE_BANNER = 1000;
    private static final int TYPE_LINEAR = 1001;
    private static final int TYPE_NORMAL = 1002;
    private Context mContext;
    /**
     * May be null, and then getItemCount returns 0 and even the banner is hidden.
     */
    private List<IndexGoodsListInfo> mData;
    private List<ADInfo> mBannerData;
    /**
     * Read when a goods row is bound, so it has to be set before the rows bind if they are to get
     * clicks.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null; // recyclerview条目点击接口

    public HomeRecyclerAdapter(Context context, List<IndexGoodsListInfo> data, List<ADInfo> bannerList) {
        mContext = context;
        mData = data;
        mBannerData = bannerList;
    }

    /**
     * 设置数据
     *
     * @param data       商品item数据
     * @param bannerList banner数据
     */
    public void setData(List<IndexGoodsListInfo> data, List<ADInfo> bannerList) {
        // Both lists are replaced together, and every row is rebound, including the banner and the
        // shortcuts.
        mData = data;
        mBannerData = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // This stays null only for a type that getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_BANNER: {
                View bannerView = layoutInflater.inflate(R.layout.item_home_header, parent, false);
                viewHolder = new BannerViewHolder(bannerView);
                break;
            }
            case TYPE_LINEAR: {
                View linearView = layoutInflater.inflate(R.layout.recycler_home_linear, parent, false);
                viewHolder = new LinearRecyclerViewHolder(linearView);
                break;
            }
            case TYPE_NORMAL: {
                View goodsView = layoutInflater.inflate(R.layout.item_home_goods, parent, false);
                viewHolder = new GoodsViewHolder(goodsView);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // Logs every bound position.
        LogUtils.d(TAG, String.valueOf(position));
        if (holder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder) holder, position); // 绑定banner数据
        } else if (holder instanceof LinearRecyclerViewHolder) {
            bindLinearRecycler((LinearRecyclerViewHolder) holder, position); // 绑定快捷按钮
        } else if (holder instanceof GoodsViewHolder) {
            bindGoods((GoodsViewHolder) holder, position); // 绑定商品
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still gives 2, so the banner and the shortcuts show with no goods; three
        // goods give 5.
        return mData == null ? 0 : mData.size() + 2; // banner+快捷服务加入普通item
    }

    // 设置头item布局占用的列数
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if the layout manager is already set when the adapter is
        // attached. The fixed rows take 2 spans and goods take 1, so a 2-column grid puts two
        // goods in each row.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int type = getItemViewType(position);
                            switch (type) {
                                case TYPE_BANNER:
                                case TYPE_LINEAR:
                                    return 2;
                            }
                            return 1;
                        }
                    });
        }
    }

    // banner和快捷服务不是加载商品的item
    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are always the fixed rows, and every position from 2 on is a goods
        // cell.
        int itemType = 0;
        switch (position) {
            case 0:
                itemType = TYPE_BANNER; // banner
                break;
            case 1:
                itemType = TYPE_LINEAR; // 快捷服务
                break;
            default:
                itemType = TYPE_NORMAL; // 商品item
        }
        return itemType;
    }

    /**
     * 初始化banner
     *
     * @param holder
     * @param position
     */
    private void bindBanner(BannerViewHolder holder, int position) {
        // Each bind of position 0 builds a new banner adapter and fills it with the current
        // mBannerData.
        HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(mContext);
        holder.banner.setAdapter(homeBannerAdapter);
        homeBannerAdapter.setData(mBannerData);
    }

    /**
     * 初始化快捷服务
     *
     * @param holder
     * @param position
     */
    private void bindLinearRecycler(LinearRecyclerViewHolder holder, int position) {
        // Each bind gives the inner list a one-column layout and a new HomeLinearRecyAdapter, so
        // it stacks its shortcut row above its search row.
        holder.linearRecycler.setLayoutManager(new FullyGridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false)); // 设置布局管理器
        holder.linearRecycler.setAdapter(new HomeLinearRecyAdapter(mContext)); // 设置快捷服务适配器
        holder.linearRecycler.setNestedScrollingEnabled(false); // 关闭recyclerview的滑动事件
    }

    /**
     * 初始化商品
     *
     * @param holder
     * @param position
     */
    private void bindGoods(final GoodsViewHolder holder, int position) {
        // The two fixed rows come first: position 2 reads mData[0] and position 5 reads mData[3].
        IndexGoodsListInfo goodsInfo = mData.get(position - 2); // 获取商品信息
        // If no listener is set at bind time, this row gets no click handler until it is bound
        // again.
        if (mOnItemClickListener != null) { // 点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position still counts the banner and shortcut rows, so the
                    // listener must subtract 2 to find the data index.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // 初始化商品信息
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + goodsInfo.getImage()).placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_loading).into(holder.goodsImage);
        // A null caption becomes an empty string, so the title is the name followed by a trailing
        // space.
        holder.goodsTitle.setText(goodsInfo.getName() + " " + (goodsInfo.getCaption() == null ? "" : goodsInfo.getCaption()));
        // The amount is formatted by StringUtils.formatAmount and shown after a yen sign and a
        // space.
        holder.goodsPrice.setText("¥ " + StringUtils.formatAmount(goodsInfo.getPrice()));
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        RollPagerView banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (RollPagerView) itemView.findViewById(R.id.rpv_banner);
        }
    }

    class LinearRecyclerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView linearRecycler;

        public LinearRecyclerViewHolder(View itemView) {
            super(itemView);
            linearRecycler = (RecyclerView) itemView
                    .findViewById(R.id.rcv_linear);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
        TextView goodsTitle;
        TextView goodsPrice;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods);
            goodsTitle = (TextView) itemView.findViewById(R.id.tv_goods_title);
            goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
        }
    }

    /**
     * recyclerview条目点击接口
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * The position includes the two fixed rows at the top.
         */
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
