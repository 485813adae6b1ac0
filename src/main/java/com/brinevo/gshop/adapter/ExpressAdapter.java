/*
 * Shows shipment tracking entries, each row giving the accept time followed by its weekday, and a
 * remark rendered from HTML. The list comes from the constructor or from setData, which replaces
 * it and rebinds every row.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.ExpressListInfo;
import com.brinevo.gshop.utils.AppUtils;

import java.util.Date;
import java.util.List;

public class ExpressAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ExpressListInfo> mData;

    public ExpressAdapter(Context context, List<ExpressListInfo> expressInfoList) {
        this.mContext = context;
        this.mData = expressInfoList;
    }

    public void setData(List<ExpressListInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_express, parent, false);
        return new ExpressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ExpressViewHolder) holder, position);
    }

    private void bindViewHolder(ExpressViewHolder holder, int pos) {
        ExpressListInfo expressInfo = mData.get(pos);
        String acceptTime = expressInfo.getAcceptTime();
        // The accept-time string is parsed by AppUtils.StrToDate, and AppUtils.getWeekOfDate
        // derives the weekday from it. The row shows the original string, two spaces, then that
        // weekday.
        Date date = AppUtils.StrToDate(acceptTime);
        String weekOfDate = AppUtils.getWeekOfDate(date);
        holder.expressTime.setText(acceptTime + "  " + weekOfDate);
        // Html.fromHtml turns markup in the remark into styled text, so tags are not shown as
        // literal characters.
        holder.expressDesc.setText(Html.fromHtml(expressInfo.getRemark()));
        expressInfo.getMailNo();
    }

    @Override
    public int getItemCount() {
        // Zero for a null list.
        return (mData == null) ? 0 : mData.size();
    }

    class ExpressViewHolder extends RecyclerView.ViewHolder {
        TextView expressTime, expressDesc;

        public ExpressViewHolder(View itemView) {
            super(itemView);
            expressDesc = (TextView) itemView.findViewById(R.id.tv_express_des);
            expressTime = (TextView) itemView.findViewById(R.id.tv_express_time);

        }
    }
}
