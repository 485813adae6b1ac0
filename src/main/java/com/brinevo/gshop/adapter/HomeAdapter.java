/*
 * Builds the home screen as four fixed rows: a banner carousel, an ad carousel, a popular-goods
 * grid and a recommended-goods grid. getItemViewType maps each position to a type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder picks a bind method by
 * holder class. The four lists come from the constructor or setData and are handed to new nested
 * adapters on every bind, so setData's refresh rebuilds all four sections. The two carousels share
 * one layout, and so do the two grids.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.GoodsDetailActivity;
import com.brinevo.gshop.entites.ADInfo;
import com.brinevo.gshop.entites.IndexGoodsListInfo;
import com.brinevo.gshop.widget.FullyGridLayoutManager;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    /**
     * These are arbitrary distinct ints. Only getItemViewType and onCreateViewHolder need to agree
     * on them.
     */
    private static final int TYPE_BANNER = 1000;    // 轮播图
    private static final int TYPE_AD = 1001;        // 广告Banner
    private static final int TYPE_HOT = 1002;       // 人气单品
    private static final int TYPE_RECOMMEND = 1003; // 推荐单品
    private List<ADInfo> mBannerList;
    private List<ADInfo> mAdList;
    private List<IndexGoodsListInfo> mHotList;
    private List<IndexGoodsListInfo> mRecommendList;
    private Context mContext;

    // 每一个viewholder的类别需要自己定义
    public HomeAdapter(Context context, List<ADInfo> bannerList, List<ADInfo> adList,
                       List<IndexGoodsListInfo> hotList, List<IndexGoodsListInfo> recommendList) {
        this.mContext = context;
        this.mBannerList = bannerList;
        this.mAdList = adList;
        this.mHotList = hotList;
        this.mRecommendList = recommendList;
    }

    /**
     * All four lists are replaced together, and every section is rebound from its new list.
     */
    public void setData(List<ADInfo> bannerList, List<ADInfo> adList,
                        List<IndexGoodsListInfo> hotList, List<IndexGoodsListInfo> recommendList) {
        this.mBannerList = bannerList;
        this.mAdList = adList;
        this.mHotList = hotList;
        this.mRecommendList = recommendList;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView;
        RecyclerView.ViewHolder mViewHolder = null;

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_BANNER:
                mView = mInflater.inflate(R.layout.item_home_header, parent, false);
                mViewHolder = new BannerViewHolder(mView);
                break;
            case TYPE_AD:
                // The ad row reuses the banner's layout; only bindAd's height change sets the two
                // apart.
                View view_ad = mInflater.inflate(R.layout.item_home_header, parent, false);
                mViewHolder = new AdViewHolder(view_ad);
                break;
            case TYPE_HOT:
                // Both grid rows inflate recycler_home_linear and differ only in their data and
                // title.
                View view_hot = mInflater.inflate(R.layout.recycler_home_linear, parent, false);
                mViewHolder = new HotViewHolder(view_hot);
                break;
            case TYPE_RECOMMEND:
                View view_recommend = mInflater.inflate(R.layout.recycler_home_linear, parent, false);
                mViewHolder = new RecommendViewHolder(view_recommend);
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than position, so each section binds correctly
        // wherever getItemViewType places it.
        if (holder instanceof BannerViewHolder) {
            bindBanner((BannerViewHolder) holder, position);
        } else if (holder instanceof AdViewHolder) {
            bindAd((AdViewHolder) holder, position);
        } else if (holder instanceof HotViewHolder) {
            bindHot((HotViewHolder) holder, position);
        } else if (holder instanceof RecommendViewHolder) {
            bindRecommend((RecommendViewHolder) holder, position);
        }
    }

    private void bindRecommend(RecommendViewHolder holder, int position) {
        // A fresh nested adapter, header and listener are made on each bind, so a rebind after
        // setData shows the new recommended list.
        RecommendGoodsAdapter homeGoodsAdapter = new RecommendGoodsAdapter(mContext);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_navigation_head, null);
        TextView title = headView.findViewById(R.id.title);
        title.setText("为您推荐");
        homeGoodsAdapter.addHeaderView(headView);
        homeGoodsAdapter.setData(mRecommendList);
        homeGoodsAdapter.setOnItemClickListener(new RecommendGoodsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent();
                // The header added above takes nested position 0, so pos - 1 gives the list index.
                // Tapping the first product (pos 1) opens mRecommendList.get(0).
                intent.putExtra("id", mRecommendList.get(pos - 1).getId());
                intent.setClass(mContext, GoodsDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        //由于外层数据源是RecyclerView,容易造成卡顿，需要自定义每次都重新measure子view，新增以下配置
        holder.recommendRecycler.setLayoutManager(new FullyGridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        // With nested scrolling off, the outer home list handles scroll gestures instead of the
        // inner grid.
        holder.recommendRecycler.setNestedScrollingEnabled(false);
        holder.recommendRecycler.setAdapter(homeGoodsAdapter);
    }

    private void bindHot(HotViewHolder holder, int position) {
        HotGoodsAdapter homeGoodsAdapter = new HotGoodsAdapter(mContext);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_navigation_head, null);
        TextView title = headView.findViewById(R.id.title);
        title.setText("人气单品");
        homeGoodsAdapter.addHeaderView(headView);
        homeGoodsAdapter.setData(mHotList);
        homeGoodsAdapter.setOnItemClickListener(new HotGoodsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent();
                // The same header offset applies as in bindRecommend: pos 2 opens mHotList.get(1).
                intent.putExtra("id", mHotList.get(pos - 1).getId());
                intent.setClass(mContext, GoodsDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Two columns laid out vertically and not reversed, matching the recommended grid.
        holder.hotRecycler.setLayoutManager(new FullyGridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        holder.hotRecycler.setNestedScrollingEnabled(false);
        holder.hotRecycler.setAdapter(homeGoodsAdapter);
    }

    private void bindAd(AdViewHolder holder, int position) {
        HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(mContext);
        homeBannerAdapter.setData(mAdList);
        ViewGroup.LayoutParams layoutParams = holder.adBanner.getLayoutParams();
        // LayoutParams heights are raw pixels, so 120 is not scaled by screen density and the ad
        // carousel's physical height varies by device.
        layoutParams.height = 120;
        holder.adBanner.setLayoutParams(layoutParams);
        holder.adBanner.setAdapter(homeBannerAdapter);
    }

    private void bindBanner(BannerViewHolder holder, int position) {
        HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(mContext);
        homeBannerAdapter.setData(mBannerList);
        // The banner keeps its layout's own height; only the ad row overrides it.
        holder.banner.setAdapter(homeBannerAdapter);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four whatever the list sizes, so every section row exists even
        // when its list is empty.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 map in order to banner, ad, hot and recommend. 0 is returned only for
        // positions outside that range, which getItemCount never produces.
        int viewType = 0;
        switch (position) {
            case 0:
                viewType = TYPE_BANNER;
                break;
            case 1:
                viewType = TYPE_AD;
                break;
            case 2:
                viewType = TYPE_HOT;
                break;
            case 3:
                viewType = TYPE_RECOMMEND;
                break;
        }
        return viewType;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        RollPagerView banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.rpv_banner);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        RollPagerView adBanner;

        public AdViewHolder(View itemView) {
            super(itemView);
            // Uses the same view id as BannerViewHolder because both inflate item_home_header.
            adBanner = itemView.findViewById(R.id.rpv_banner);
        }
    }

    class HotViewHolder extends RecyclerView.ViewHolder {
        //你可以把这个东西看成一个recyclerview的子容器，而它里边的元素需要设置spanCount
        RecyclerView hotRecycler;

        public HotViewHolder(View itemView) {
            super(itemView);
            // Both grid holders find rcv_linear because they share recycler_home_linear.
            hotRecycler = itemView.findViewById(R.id.rcv_linear);
        }
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        //你可以把这个东西看成一个recyclerview的子容器，而它里边的元素需要设置spanCount
        RecyclerView recommendRecycler;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            recommendRecycler = itemView.findViewById(R.id.rcv_linear);
        }
    }
}
