/*
 * Shows a list of classified goods as rows with a thumbnail, a name-and-caption line and a price,
 * read from the list given to the constructor or to setData. Binding loads the thumbnail of each
 * item's first product image through Glide, prefixed with the server root URL. A tap on a row
 * opens GoodsDetailActivity for that item and then reports the tap to the registered listener.
 * setOnItemClickListener must therefore be called before rows are bound, or taps do nothing.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.GoodsDetailActivity;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.GoodsClassifyListInfo;

import java.util.List;

public class GoodsClassifyAdapter extends RecyclerView.Adapter {
    private List<GoodsClassifyListInfo> mData;
    private Context mContext;
    private GoodsClassifyAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public GoodsClassifyAdapter(Context context, List<GoodsClassifyListInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Replaces the whole list by reference and redraws every row, since no finer change
     * notification is given.
     */
    public void setData(List<GoodsClassifyListInfo> list) {
        this.mData = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_goods_classify, parent, false);
        return new GoodsClassifyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsClassifyViewHolder) {
            bindGoods((GoodsClassifyViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Expects mData to be non-null, so the constructor or setData must supply a list before
        // the list is laid out.
        return mData.size();
    }

    private void bindGoods(final GoodsClassifyViewHolder holder, final int position) {
        final GoodsClassifyListInfo info = mData.get(position);
        // Only entry 0 of the product image list is used, so each item needs at least one image.
        Glide.with(mContext)
                .load(ServiceConfig.getRootUrl() + info.getProductImage().get(0).getThumbnail())
                .placeholder(R.mipmap.ic_loading)
                .error(R.mipmap.ic_loading)
                .into(holder.goods);
        holder.goodsDesc.setText(info.getName() + " " + info.getCaption());
        // The price is shown as the currency sign, a space, then the value's default string form.
        holder.goodsPrice.setText("¥ " + info.getPrice());
        // The click handler is attached only if a listener exists when the row is bound. A
        // listener set later reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    // The id is sent as a String extra under the key "id".
                    intent.putExtra("id", String.valueOf(info.getId()));
                    mContext.startActivity(intent);

                    // getLayoutPosition is read at click time, so the listener gets the row's
                    // current position even if rows moved after binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(GoodsClassifyAdapter.OnRecyclerViewItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    class GoodsClassifyViewHolder extends RecyclerView.ViewHolder {
        ImageView goods;
        TextView goodsDesc;
        TextView goodsPrice;

        public GoodsClassifyViewHolder(View itemView) {
            super(itemView);
            goods = itemView.findViewById(R.id.iv_goods);
            goodsDesc = itemView.findViewById(R.id.tv_goods_desc);
            goodsPrice = itemView.findViewById(R.id.tv_goods_price);
        }
    }
}
