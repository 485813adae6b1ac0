/*
 * Shows purchased goods waiting for a review or already reviewed. Each row shows the name, a
 * thumbnail loaded with Glide from the root URL plus the thumbnail path, and the specification
 * strings joined with ", ". is_review decides which of two buttons is visible. An unreviewed item
 * shows toAssess, which opens AssessingActivity with the item id. A reviewed item shows seeAssess,
 * which opens AssessCheckActivity with the review id. setData swaps in a new list and redraws
 * every row.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.AssessCheckActivity;
import com.brinevo.gshop.activity.AssessingActivity;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.AssessInfo;

import java.util.List;

public class AssessAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AssessInfo> mData;

    public AssessAdapter(Context context, List<AssessInfo> list) {
        mContext = context;
        mData = list;
    }

    /**
     * The new list replaces the old reference rather than being merged into it, and a null list
     * leaves the adapter with zero rows.
     */
    public void setData(List<AssessInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_assess, parent, false);
        return new AssessViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAssessViewHolder((AssessViewHolder) holder, position);
    }

    private void bindAssessViewHolder(AssessViewHolder holder, int position) {

        final AssessInfo assessInfo = mData.get(position);
        List<String> data = assessInfo.getSpecifications();
        if (data != null && !data.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each entry is appended with a trailing ", ", and the last two characters are cut off
            // below. Example: ["Red","XL"] gives "Red, XL, " (9 characters), which is trimmed to
            // "Red, XL".
            for (String datum : data) {
                stringBuilder.append(datum + ", ");
            }
            String tags = stringBuilder.toString();
            // The non-empty check above guarantees at least one ", " was appended, so length minus
            // 2 can never go below zero.
            holder.goodsInfo.setText(tags.substring(0, tags.length() - 2));
        } else {
            // The text is cleared explicitly because holders are recycled and could otherwise
            // still show an earlier item's specifications.
            holder.goodsInfo.setText("");
        }
        holder.goodsName.setText(assessInfo.getName());
        Glide.with(mContext).load(ServiceConfig.getRootUrl()+assessInfo.getThumbnail()).into(holder.goodsImg);
        // Both branches set both buttons' visibility, so a recycled holder never shows both
        // buttons or neither.
        if (assessInfo.is_review()){
            holder.seeAssess.setVisibility(View.VISIBLE);
            holder.toAssess.setVisibility(View.GONE);
        }else{
            holder.toAssess.setVisibility(View.VISIBLE);
            holder.seeAssess.setVisibility(View.GONE);
        }
        holder.toAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AssessingActivity.class);
                intent.putExtra("orderId",assessInfo.getId());
                mContext.startActivity(intent);
            }
        });
        holder.seeAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AssessCheckActivity.class);
                // The review id travels under the same "orderId" key that the other button uses
                // for the item id.
                intent.putExtra("orderId",assessInfo.getReview_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class AssessViewHolder extends RecyclerView.ViewHolder {
        TextView goodsName, goodsInfo;
        ImageView goodsImg;
        Button toAssess, seeAssess;

        public AssessViewHolder(View itemView) {
            super(itemView);
            goodsImg = (ImageView) itemView.findViewById(R.id.iv_order_goods);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsInfo = (TextView) itemView.findViewById(R.id.tv_goods_info);
            toAssess = (Button) itemView.findViewById(R.id.btn_to_assess);
            seeAssess = (Button) itemView.findViewById(R.id.btn_see_assess);
        }
    }
}
