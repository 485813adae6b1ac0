/*
 * Displays the user's favourited goods: each row shows image, name and price, has a button that
 * cancels the favourite on the server, and opens GoodsDetailActivity when tapped. Rows come from
 * setData, which replaces the list and rebinds all rows, and until then getItemCount reports zero.
 * cancelCollect sends a request through NetWorkUtils with the stored user id and the item's id.
 * Its success callback removes the item from the list object given to setData, so that caller-side
 * list shrinks as well. The error callback does nothing, so a failed request leaves the row in
 * place.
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
import com.brinevo.gshop.activity.GoodsDetailActivity;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.CollectListInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CollectListInfo> mData;

    public CollectionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list is kept by reference, not copied, so removals made later in cancelCollect change
     * the caller's list too.
     */
    public void setData(List<CollectListInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_collection, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns CollectionViewHolder, so this check passes for
        // every holder this adapter creates.
        if (holder instanceof CollectionViewHolder) {
            bindCollectionViewHolder((CollectionViewHolder) holder, position);
        }
    }

    private void bindCollectionViewHolder(CollectionViewHolder holder, final int pos) {
        final CollectListInfo collectListInfo = mData.get(pos);
        // The item's image value is appended to the server root from ServiceConfig to form the
        // address Glide loads into the row.
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + collectListInfo.getImage()).into(holder.goodsImg);
        holder.goodsName.setText(collectListInfo.getName());
        // The price goes through StringUtils.formatDouble and gets a yen sign and space in front.
        holder.goodsPrice.setText("¥ " + StringUtils.formatDouble(collectListInfo.getPrice()));
        holder.unCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollect(collectListInfo, pos);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The entry's id goes under the "id" extra, the same value cancelCollect sends as
                // sku_id.
                intent.putExtra("id", collectListInfo.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param collectListInfo
     * @param pos
     */
    private void cancelCollect(final CollectListInfo collectListInfo, final int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("OPT", "556");
        // The member id comes from SpUtils under "userId" with an empty-string default, so with
        // nothing stored an empty memberId is sent; the cast expects a String to have been saved.
        params.put("memberId", (String) SpUtils.get(mContext, "userId", ""));
        params.put("sku_id", collectListInfo.getId());
        NetWorkUtils.volleyHttpGet(mContext, params, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject response) {
                // The row is dropped only after the server responds, by its item (an index from bind
                // time may have moved by then), and then every row is rebound.
                mData.remove(collectListInfo);
                notifyDataSetChanged();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String err) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero while no list has been set, so the view shows no rows instead of reading a null
        // list.
        return (mData == null) ? 0 : mData.size();
    }

    class CollectionViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsPrice;
        Button unCollect;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            goodsImg = (ImageView) itemView.findViewById(R.id.iv_collection_image);
            goodsName = (TextView) itemView.findViewById(R.id.tv_name);
            goodsPrice = (TextView) itemView.findViewById(R.id.tv_price);
            unCollect = (Button) itemView.findViewById(R.id.btn_unclick);

        }
    }
}
