/*
 * Shows the images attached to a review. The adapter starts empty and draws rows only after
 * setData supplies a list of relative image paths. Each path is joined to the root URL, loaded
 * with Glide into the row's image view, and logged under the tag "AssessingAdapter".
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
import com.brinevo.gshop.utils.LogUtils;

import java.util.List;

public class AssessCheckAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<String> mData;

    /**
     * No list is taken here, so mData stays null and getItemCount returns 0 until setData is
     * called.
     */
    public AssessCheckAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        mData = data;
        // notifyDataSetChanged rebinds all rows, so each call to setData replaces everything that
        // is shown.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_order_img, parent, false);
        return new AssessCheckViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String imgPath = mData.get(position);
        // The root URL and the path are concatenated as they are, with no separator added, so the
        // slash between them must come from one of the two strings.
        Glide.with(mContext).load(ServiceConfig.getRootUrl()+imgPath).into(((AssessCheckViewHolder)holder).img);
        LogUtils.d("AssessingAdapter",imgPath);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class AssessCheckViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public AssessCheckViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.iv_order_img);
        }
    }
}
