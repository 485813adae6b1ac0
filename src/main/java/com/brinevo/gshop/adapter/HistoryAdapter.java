/*
 * Lists history records, one row per HistoryInfo. Each row shows the record's type as its name,
 * its creation date as its time, and its amount formatted by StringUtils.formatAmount after a "¥ "
 * prefix. The list comes only from the constructor, and a null list gives zero rows.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.HistoryInfo;
import com.brinevo.gshop.utils.StringUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<HistoryInfo> mData;

    public HistoryAdapter(Context context, List<HistoryInfo> list) {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HistoryViewHolder.
        bindViewHolder((HistoryViewHolder) holder, position);
    }

    private void bindViewHolder(HistoryViewHolder holder, int pos) {
        HistoryInfo historyInfo = mData.get(pos);
        holder.name.setText(historyInfo.getType());
        // The creation date is shown exactly as received, without parsing or reformatting.
        holder.time.setText(historyInfo.getCreate_date());
        holder.price.setText("¥ " + StringUtils.formatAmount(historyInfo.getAmount()));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView price;

        /**
         * Views are looked up once per holder, so binding only has to set text.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_history_name);
            price = itemView.findViewById(R.id.tv_history_price);
            time = itemView.findViewById(R.id.tv_history_time);
        }
    }
}
