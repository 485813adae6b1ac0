/*
 * Shows goods cards with an image, title, caption and price, using a list that arrives only
 * through setData. Until then the list is null and the adapter reports zero rows. Each card loads
 * its image through Glide from the server root URL plus the item's image path, and shows the
 * loading mipmap both while the image loads and when it fails. Taps go to the listener with the
 * position captured at bind time. The listener must be set before binding for any card to respond.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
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

import java.util.List;

public class GoodsClassifyItemAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<IndexGoodsListInfo> mData;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public GoodsClassifyItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<IndexGoodsListInfo> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_goods, parent, false);
        return new GoodsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateViewHolder only ever creates GoodsViewHolder.
        bindGoodsView((GoodsViewHolder) holder, position);
    }

    private void bindGoodsView(final GoodsViewHolder holder, final int position) {
        Glide.with(mContext)
                .load(ServiceConfig.getRootUrl() + mData.get(position).getImage())
                .placeholder(R.mipmap.ic_loading)
                .error(R.mipmap.ic_loading)
                .into(holder.goodsImage);
        holder.goodsTitle.setText(mData.get(position).getName());
        // Visibility is set on every bind so that a recycled card always shows its caption.
        holder.goodsDesc.setVisibility(View.VISIBLE);
        holder.goodsDesc.setText(mData.get(position).getCaption());
        // The price text is the currency sign, a space and the price's default string form.
        holder.goodsPrice.setText("¥ " + mData.get(position).getPrice());

        //添加点击事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this card was bound, not re-read when
                    // the tap happens.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The null check is needed because mData stays unset until setData runs.
        return mData == null ? 0 : mData.size();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImage;
        TextView goodsTitle;
        TextView goodsDesc;
        TextView goodsPrice;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.iv_goods);
            goodsTitle = itemView.findViewById(R.id.tv_goods_title);
            goodsDesc = itemView.findViewById(R.id.tv_goods_desc);
            goodsPrice = itemView.findViewById(R.id.tv_goods_price);
        }
    }
}
