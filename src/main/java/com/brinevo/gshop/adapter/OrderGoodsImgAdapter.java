/*
 * Shows the thumbnail images of one order's items, one image per item, and OrderAdapter uses it
 * inside each order card. Each image is loaded from the service root URL joined with the item's
 * thumbnail path.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.OrderItemListInfo;

import java.util.List;

public class OrderGoodsImgAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<OrderItemListInfo> list;

    /**
     * Keeps the item list reference it is given; a null list yields zero cells.
     */
    public OrderGoodsImgAdapter(Context context, List<OrderItemListInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_img, parent, false);
        return new OrderGoodsImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The full URL is the root URL plus the thumbnail path, and the loading image is shown
        // both while loading and when the load fails.
        Glide.with(context).load(ServiceConfig.getRootUrl() + list.get(position).getThumbnail()).placeholder(R.mipmap.ic_loading).error(R.mipmap.ic_loading).into(((OrderGoodsImgViewHolder) holder).orderImg);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class OrderGoodsImgViewHolder extends RecyclerView.ViewHolder {

        private final ImageView orderImg;

        public OrderGoodsImgViewHolder(View itemView) {
            super(itemView);
            orderImg = (ImageView) itemView.findViewById(R.id.iv_order_img);
        }
    }
}
