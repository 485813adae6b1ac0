/*
 * Lays out the given image paths, one cell each, and then, if a footer View was supplied, one
 * extra cell holding that View. View type is picked by position: indices below the data size are
 * images, the one after them is the footer.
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

import java.util.List;

/**
 * 已选择的本地图片(文件路径)网格，最后一格是调用方提供的"添加图片"View。
 */
public class AssessingImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMG = 0;
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    private List<String> mData;
    private View mFooterView;

    public AssessingImgAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> data) {
        // Replaces the list reference and redraws all cells; later changes to that list need
        // another notify.
        mData = data;
        notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    private int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 paths and a footer, positions 0–2 are TYPE_IMG and 3 is TYPE_FOOTER.
        return position < getDataCount() ? TYPE_IMG : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // With no data and no footer the grid is empty; with a footer alone it shows just that
        // cell.
        return getDataCount() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer View comes from the caller as is; no layout is inflated for it.
            return new FooterViewHolder(mFooterView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_assessing_img, parent, false);
        return new ImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding, so only image holders are filled.
        if (holder instanceof ImgViewHolder) {
            // 本地文件路径，Glide 按文件加载
            Glide.with(mContext)
                    .load(mData.get(position))
                    .centerCrop()
                    .into(((ImgViewHolder) holder).img);
        }
    }

    class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        ImgViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_assessing_img);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
