/*
 * Lists the items of one order, each with its image, name, price, quantity and an after-sales
 * button. The list is fixed at construction and read by position on every bind. The service button
 * is hidden for items already returned, and a click opens CustomerServiceActivity with that item's
 * details as extras.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.CustomerServiceActivity;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.OrderItemListInfo;
import com.brinevo.gshop.utils.StringUtils;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private List<OrderItemListInfo> mData;
    private OnVisibilityListener onVisibilityListener;

    /**
     * Keeps the given list reference; no method here swaps it, so edits to that list show only
     * after a notify call on this adapter.
     */
    public OrderListAdapter(Context context, List<OrderItemListInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_goods, parent, false);
        return new OrderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OrderListViewHolder) holder, position);
    }

    private void bindViewHolder(OrderListViewHolder holder, int position) {
        final OrderItemListInfo orderItemListInfo = mData.get(position);
        holder.goodsName.setText(orderItemListInfo.getName());
        // Price text is "¥" followed by StringUtils.formatDouble of the item price.
        holder.goodsPrice.setText("¥" + StringUtils.formatDouble(orderItemListInfo.getPrice()));
        holder.goodsCount.setText(orderItemListInfo.getQuantity());
        // The image URL is the service root URL joined with the item's thumbnail path.
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + orderItemListInfo.getThumbnail()).into(holder.goodsImg);
        // The visibility is set in both branches because a recycled holder may still show the
        // previous item's button state.
        if (!orderItemListInfo.is_returned()) {
            holder.service.setVisibility(View.VISIBLE);
        } else {
            holder.service.setVisibility(View.GONE);
        }
        // The listener captures the final item, so each click sends that row's own data.
        holder.service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerServiceActivity.class);
                intent.putExtra("goodsName", orderItemListInfo.getName());
                intent.putExtra("goodsPrice", orderItemListInfo.getPrice());
                intent.putExtra("goodsCount", orderItemListInfo.getQuantity());
                // The raw thumbnail path is passed without the root URL prefix used for loading
                // the image above.
                intent.putExtra("goodsImg", orderItemListInfo.getThumbnail());
                intent.putExtra("id", orderItemListInfo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnVisibilityListener(OnVisibilityListener onVisibilityListener) {
        this.onVisibilityListener = onVisibilityListener;
    }

    public interface OnVisibilityListener {
        void onVisibilityListener(Button button);
    }

    /**
     * Finds the child views once per inflated row so later binds reuse them.
     */
    class OrderListViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsCount;
        Button service;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            goodsImg = (ImageView) itemView.findViewById(R.id.iv_order_goods);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            goodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            service = (Button) itemView.findViewById(R.id.btn_service);
        }
    }
}
