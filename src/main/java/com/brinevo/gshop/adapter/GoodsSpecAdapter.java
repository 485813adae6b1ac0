/*
 * Presents a goods item's spec choices as one row that holds every spec string as a tag in a
 * TagFlowLayout, with at most one tag selectable. Because the row count is fixed, the whole list
 * passed to the constructor goes into that single row.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class GoodsSpecAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<String> mData;

    public GoodsSpecAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_goods_spec, parent, false);
        return new GoodsSpecViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsSpecHolder((GoodsSpecViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Even an empty spec list still yields one row, with an empty tag area.
        return 1;
    }

    private void bindGoodsSpecHolder(final GoodsSpecViewHolder holder, final int position) {
        holder.specTag.setMaxSelectCount(1);
        // A new TagAdapter wrapping the same mData list is built on every bind. Its getView
        // supplies one TextView per spec string.
        holder.specTag.setAdapter(new TagAdapter<String>(mData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // The tag is inflated against the flow layout with attachToRoot false, so
                // item_tag's layout params are resolved and the flow layout adds the view itself.
                TextView specText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_tag, holder.specTag, false);
                specText.setText(s);
                return specText;
            }
        });
    }

    class GoodsSpecViewHolder extends RecyclerView.ViewHolder {
        TextView specTitle;
        TagFlowLayout specTag;

        public GoodsSpecViewHolder(View itemView) {
            super(itemView);
            specTitle = itemView.findViewById(R.id.tv_spec_title);
            specTag = itemView.findViewById(R.id.tag_flow);
        }
    }
}
