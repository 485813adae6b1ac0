/*
 * Lists the coupons that can be used when settling an order. Each row shows a name and, if a
 * listener was set before binding, tapping its select area reports that coupon's name and id. The
 * list is set only through the constructor.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.UsablesInfo;

import java.util.List;

/**
 * 在使用优惠券下单结算时，选择优惠券的Adapter
 */
public class CouponSelectAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private List<UsablesInfo> mData;

    public CouponSelectAdapter(Context context, List<UsablesInfo> usablesList) {
        this.mContext = context;
        this.mData = usablesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_select, parent, false);
        return new CouponSelectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is captured for each bind, so the click reports the coupon now shown in this
        // row.
        final UsablesInfo usablesInfo = mData.get(position);
        ((CouponSelectViewHolder) holder).coupon.setText(usablesInfo.getName());
        if (mOnItemClickListener != null) {
            ((CouponSelectViewHolder) holder).select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into text with String.valueOf before it reaches the
                    // listener.
                    mOnItemClickListener.onItemClick(usablesInfo.getName(), String.valueOf(usablesInfo.getId()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, so no row is bound without data.
        return (mData == null) ? 0 : mData.size();
    }

    class CouponSelectViewHolder extends RecyclerView.ViewHolder {
        TextView coupon;
        LinearLayout select;

        public CouponSelectViewHolder(View itemView) {
            super(itemView);
            coupon = (TextView) itemView.findViewById(R.id.tv_coupon);
            select = (LinearLayout) itemView.findViewById(R.id.ll_select_coupon);
        }
    }

    /**
     * Must be called before rows are bound; rows bound earlier get a click handler only when they
     * are bound again.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String name, String id);
    }

}
