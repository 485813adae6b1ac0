/*
 * Lists the user's product consultations: each row shows the product image, a title made from name
 * and caption, and the consultation text and creation time, both passed through string resources.
 * setData replaces the list and rebinds every row. Tapping a row's detail area opens
 * GoodsDetailActivity for the consulted goods. Binding reads create_date directly, so each item
 * must carry a date.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.GoodsDetailActivity;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.ConsultInfo;
import com.brinevo.gshop.utils.AppUtils;

import java.util.List;

public class ConsultAdapter extends RecyclerView.Adapter {

    Context mContext;
    List<ConsultInfo> mData;

    public ConsultAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ConsultInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_consult, parent, false);
        return new ConsultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindConsultHolder((ConsultViewHolder) holder, position);
    }

    private void bindConsultHolder(ConsultViewHolder holder, int pos) {
        final ConsultInfo consultInfo = mData.get(pos);
        // The creation date is turned into milliseconds and formatted by AppUtils.longToTime; a
        // null create_date would throw here.
        String date = AppUtils.longToTime(consultInfo.getCreate_date().getTime());

        // consult_content and consult_time are used as format patterns, each filled with one
        // argument: the raw content and the formatted time.
        String consultContent = String.format(mContext.getResources().getString(R.string.consult_content), consultInfo.getContent());
        String consultTime = String.format(mContext.getResources().getString(R.string.consult_time), date);

        holder.consultTime.setText(consultTime);
        // Name and caption are joined with a single space into one title line.
        holder.consultTitle.setText(consultInfo.getName() + " " + consultInfo.getCaption());
        holder.consultContent.setText(consultContent);
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + consultInfo.getImage()).into(holder.consultImg);
        holder.consultDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The goods id is passed rather than the consultation's own data, so the detail
                // screen opens the product that was asked about.
                intent.putExtra("id", consultInfo.getGoods_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies a list.
        return (mData == null) ? 0 : mData.size();
    }

    class ConsultViewHolder extends RecyclerView.ViewHolder {
        ImageView consultImg;
        RelativeLayout consultDetail;
        TextView consultTitle, consultTime, consultContent;

        public ConsultViewHolder(View itemView) {
            super(itemView);
            consultDetail = (RelativeLayout) itemView.findViewById(R.id.rl_detail);
            consultImg = (ImageView) itemView.findViewById(R.id.ic_goods_img);
            consultTitle = (TextView) itemView.findViewById(R.id.tv_goods_title);
            consultTime = (TextView) itemView.findViewById(R.id.tv_consult_time);
            consultContent = (TextView) itemView.findViewById(R.id.tv_consult_content);

        }
    }
}
