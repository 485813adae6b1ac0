/*
 * Binds each after-sales request to a row with its product thumbnail, name and a status label, and
 * opens ServiceDetailActivity with the request's status string when the row is tapped. The list
 * can be replaced through setData, which redraws every row.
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
import com.brinevo.gshop.activity.ServiceDetailActivity;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.AssessInfo;

import java.util.List;

/**
 * 售后申请列表：商品图片、名称、处理状态；点击一行打开售后详情。
 * 状态 "0" 处理中，"2"/"5" 已完成(申请已通过)。
 */
public class ServiceStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AssessInfo> mData;

    public ServiceStatusAdapter(Context context, List<AssessInfo> list) {
        mContext = context;
        mData = list;
    }

    public void setData(List<AssessInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_service_status, parent, false);
        return new ServiceViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder serviceHolder = (ServiceViewHolder) holder;
        final AssessInfo info = mData.get(position);
        serviceHolder.goodsName.setText(info.getName());
        // The thumbnail value is appended directly to the server root URL, with no separator
        // added.
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + info.getThumbnail()).into(serviceHolder.goodsImg);
        // Comparing with the literal first keeps a null status from throwing; null or any status
        // other than "0", "2" or "5" gets an empty label.
        if ("0".equals(info.getStatus())) {
            serviceHolder.status.setText("处理中");
        } else if ("2".equals(info.getStatus()) || "5".equals(info.getStatus())) {
            serviceHolder.status.setText("已完成");
        } else {
            // The label is cleared explicitly because recycled rows may still hold the previous
            // row's text.
            serviceHolder.status.setText("");
        }
        // info is final so the click handler uses the item bound at this position.
        serviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServiceDetailActivity.class);
                // The detail screen receives only the status string under "status".
                intent.putExtra("status", info.getStatus());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView goodsName, status;

        ServiceViewHolder(View itemView) {
            super(itemView);
            goodsImg = itemView.findViewById(R.id.iv_goods_img);
            goodsName = itemView.findViewById(R.id.tv_goods_name);
            status = itemView.findViewById(R.id.tv_status);
        }
    }
}
