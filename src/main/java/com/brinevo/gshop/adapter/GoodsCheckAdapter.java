/*
 * Lists the goods in an order being settled. Each row shows the image, the name, the unit price
 * times quantity, and the chosen specification values joined inside brackets. The list is set only
 * through the constructor.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.CheckGoodsListInfo;
import com.brinevo.gshop.entites.SpecificationListInfo;
import com.brinevo.gshop.utils.StringUtils;

import java.util.List;

/**
 * 订单结算
 */
public class GoodsCheckAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CheckGoodsListInfo> mData;

    public GoodsCheckAdapter(Context context, List<CheckGoodsListInfo> checkGoodsList) {
        this.mContext = context;
        this.mData = checkGoodsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_goods, parent, false);
        return new GoodsCheckViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsCheck((GoodsCheckViewHolder) holder, position);
    }

    private void bindGoodsCheck(GoodsCheckViewHolder holder, int pos) {
        CheckGoodsListInfo checkGoodsListInfo = mData.get(pos);
        List<SpecificationListInfo> list = checkGoodsListInfo.getSpecification_values();
        StringBuilder sb = new StringBuilder();
        // A null or empty value list skips the loop, and null entries inside it are skipped one by
        // one.
        if (list != null && !list.isEmpty()) {
            for (SpecificationListInfo info : list) {
                if (info != null) {
                    // Every value gets a trailing comma, and the last comma is cut off below.
                    sb.append(info.getValue() + ",");
                }
            }
        }

        String s = sb.toString();
        // With no values, goodsValue is cleared, so a recycled row drops its earlier text.
        if (!TextUtils.isEmpty(s)) {
            // Drops the final comma and adds brackets: values Red and XL build "Red,XL," and the
            // row shows "[Red,XL]".
            String resultValue = "[" + s.substring(0, s.length() - 1) + "]";
            holder.goodsValue.setText(resultValue);
        } else {
            holder.goodsValue.setText("");
        }

        holder.goodsName.setText(checkGoodsListInfo.getName());
        // The price is formatted by StringUtils.formatDouble with a yen prefix, and the quantity
        // is appended; a quantity of 2 ends the text with " x 2".
        holder.goodsPrice.setText("¥ " + StringUtils.formatDouble(checkGoodsListInfo.getPrice()) + " x " + checkGoodsListInfo.getQuantity());
        // The image value is appended to the ServiceConfig root to form the address Glide loads.
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + checkGoodsListInfo.getImage()).into(holder.goodsImg);
    }

    @Override
    public int getItemCount() {
        // Zero for a null list.
        return (mData == null) ? 0 : mData.size();
    }

    class GoodsCheckViewHolder extends RecyclerView.ViewHolder {

        ImageView goodsImg;
        TextView goodsName, goodsValue, goodsPrice;

        public GoodsCheckViewHolder(View itemView) {
            super(itemView);
            goodsImg = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsValue = (TextView) itemView.findViewById(R.id.tv_goods_value);
            goodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price_count);
        }
    }
}
