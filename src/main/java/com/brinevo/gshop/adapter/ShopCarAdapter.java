/*
 * Shows an optional header View at position 0 followed by one row per cart product, using position
 * minus the header count to index the data. Each row mirrors the product's checked state,
 * thumbnail, name, formatted price and quantity, and reports user actions through CheckInterface
 * and ModifyCountInterface without changing the product objects itself.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.ModifyCountInterface;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.ProductListInfo;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.widget.AmountView;

import java.util.List;

/**
 * 购物车列表：一个头部 View，之后每个商品一行(勾选框、图片、名称、价格、数量、删除)。
 * 勾选和数量变化回调传数据序号；删除回调传含头部的条目位置(数据序号 + 1)。
 */
public class ShopCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private View mHeaderView;
    private List<ProductListInfo> mData;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;

    public ShopCarAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ProductListInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addHeaderView(View headerView) {
        // 用 null 作父布局 inflate 的头部没有布局参数，给它占满宽度
        if (headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only one header is kept; a second call replaces the first.
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is TYPE_HEADER and 1 onward are items; without one, every
        // position is TYPE_ITEM.
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // E.g. a header and 4 products give 5 positions.
        return getHeaderCount() + (mData == null ? 0 : mData.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The caller's header View instance is wrapped directly.
            return new HeaderViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopcar, parent, false);
        return new ShopCarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShopCarViewHolder) {
            // Position 3 with a header binds data index 2.
            bindShopCarViewHolder((ShopCarViewHolder) holder, position - getHeaderCount());
        }
    }

    private void bindShopCarViewHolder(final ShopCarViewHolder holder, int pos) {
        // pos is the data index, already shifted for the header.
        final ProductListInfo info = mData.get(pos);
        // The checkbox is set from the data on every bind, since recycled rows keep the old check.
        holder.check.setChecked(info.isChoosed());
        // Both loading and failure show the same ic_loading image.
        Glide.with(mContext)
                .load(ServiceConfig.getRootUrl() + info.getThumbnail())
                .placeholder(R.mipmap.ic_loading)
                .error(R.mipmap.ic_loading)
                .into(holder.goodsImg);
        holder.goodsName.setText(info.getName());
        holder.goodsPrice.setText("¥ " + StringUtils.formatAmount(info.getPrice()));
        // The amount view is set from data each bind; a change made by the buttons stays only in
        // the view until the row is bound again from the list.
        holder.amountView.setAmount(info.getQuantity());

        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    // Reads isChecked after the click has toggled it, so the callback gets the new
                    // state; the data itself is not changed here.
                    checkInterface.checkGroup(holder.getAdapterPosition() - getHeaderCount(), holder.check.isChecked());
                }
            }
        });
        holder.amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount, String direction) {
                // direction "1" 加一，"-1" 减一，其它为手动输入的数量
                int count = amount;
                // E.g. amount 3 with direction "1" gives 4, with "-1" gives 2, and with anything
                // else stays 3.
                if ("1".equals(direction)) {
                    count++;
                } else if ("-1".equals(direction)) {
                    count--;
                }
                // The shown quantity is updated at once, before the callback runs.
                holder.amountView.setAmount(count);
                // Only "1" goes to doIncrease; "-1" and typed values both go to doDecrease, which
                // gets direction to tell them apart. The checked flag is read from info at call
                // time.
                if (modifyCountInterface != null && "1".equals(direction)) {
                    modifyCountInterface.doIncrease(holder.getAdapterPosition() - getHeaderCount(), count,
                            info.isChoosed());
                } else if (modifyCountInterface != null) {
                    modifyCountInterface.doDecrease(holder.getAdapterPosition() - getHeaderCount(), count,
                            info.isChoosed(), direction);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.childDelete(holder.getAdapterPosition());
                }
            }
        });
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ShopCarViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsPrice;
        AmountView amountView;
        Button delete;

        ShopCarViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cb_check);
            goodsImg = itemView.findViewById(R.id.iv_goods_img);
            goodsName = itemView.findViewById(R.id.tv_goods_name);
            goodsPrice = itemView.findViewById(R.id.tv_goods_price);
            amountView = itemView.findViewById(R.id.amount_view);
            delete = itemView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * position is a data index, not an adapter position.
     */
    public interface CheckInterface {
        void checkGroup(int position, boolean isChecked);
    }
}
