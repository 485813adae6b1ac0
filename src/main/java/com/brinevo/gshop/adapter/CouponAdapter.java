/*
 * Shows the user's coupons. Each row puts the coupon name in the price field, shows a used or
 * unused status label and fills a validity-period line. The list comes from the constructor or
 * from setData, which replaces it and rebinds all rows. Dates are millisecond values from
 * BeginDateInfo and EndDateInfo, formatted by AppUtils.longToDate and placed into the coupon_time
 * resource pattern.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.BeginDateInfo;
import com.brinevo.gshop.entites.CouponInfo;
import com.brinevo.gshop.entites.EndDateInfo;
import com.brinevo.gshop.utils.AppUtils;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CouponInfo> mData;

    public CouponAdapter(Context context, List<CouponInfo> couponInfos) {
        this.mContext = context;
        this.mData = couponInfos;
    }

    public void setData(List<CouponInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCouponHolder((CouponViewHolder) holder, position);
    }

    private void bindCouponHolder(CouponViewHolder holder, int pos) {
        CouponInfo couponInfo = mData.get(pos);
        BeginDateInfo begin_date = couponInfo.getBegin_date();
        EndDateInfo end_date = couponInfo.getEnd_date();
        String beginDateText = null, endDateText = null;
        // The coupon's name, not a numeric amount, goes into the view named for the price.
        holder.price.setText(couponInfo.getName());
        // Both branches set text, so a recycled row never keeps the status of the coupon it showed
        // before.
        if (couponInfo.is_used()) {
            holder.status.setText("已使用");
        } else {
            holder.status.setText("未使用");
        }
        // The dates are filled only when both are present.
        if (begin_date != null && end_date != null) {
            // The getters are read again here; the locals above already hold the same date
            // objects.
            long beginTime = couponInfo.getBegin_date().getTime();
            long endTime = couponInfo.getEnd_date().getTime();
            beginDateText = AppUtils.longToDate(beginTime);
            endDateText = AppUtils.longToDate(endTime);
        }
        String couponTime;
        // If either date text is empty, both placeholders get empty strings, so the pattern never
        // shows half a range; for example, a coupon with no end date shows neither date.
        if (TextUtils.isEmpty(beginDateText) || TextUtils.isEmpty(endDateText)) {
            couponTime = String.format(mContext.getResources().getString(R.string.coupon_time), "", "");
        } else {
            couponTime = String.format(mContext.getResources().getString(R.string.coupon_time), beginDateText, endDateText);
        }
        holder.time.setText(couponTime);

    }

    @Override
    public int getItemCount() {
        // Zero for a null list, so a list need not be passed at construction.
        return (mData == null) ? 0 : mData.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        private final TextView price;
        private final TextView status;
        private final TextView time;

        public CouponViewHolder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.tv_coupon_price);
            status = (TextView) itemView.findViewById(R.id.tv_coupon_status);
            time = (TextView) itemView.findViewById(R.id.tv_coupon_time);
        }
    }
}
