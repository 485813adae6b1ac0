/*
 * Lists delivery options, each row showing a name and its freight. Tapping a row passes the
 * option's name, id and freight to the listener, provided the listener was set before the row was
 * bound. The list is set only through the constructor.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.DispatchInfo;

import java.util.List;

public class DispatchAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DispatchInfo> mData;
    private OnRecyclerViewItemClickListener mOnItemClickListener;


    public DispatchAdapter(Context context, List<DispatchInfo> infoList) {
        this.mContext = context;
        this.mData = infoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_dispatch_sel, parent, false);
        return new DispatchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DispatchInfo info = mData.get(position);
        ((DispatchViewHolder) holder).dispatchName.setText(info.getName());
        ((DispatchViewHolder) holder).dispatchPrice.setText(info.getFeight());
        if (mOnItemClickListener != null) {
            ((DispatchViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the same freight text that the row displays, together with
                    // the option's id.
                    mOnItemClickListener.onItemClick(info.getName(), info.getId(), info.getFeight());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero for a null list.
        return (mData == null) ? 0 : mData.size();
    }

    class DispatchViewHolder extends RecyclerView.ViewHolder {
        TextView dispatchName, dispatchPrice;

        public DispatchViewHolder(View itemView) {
            super(itemView);
            dispatchName = (TextView) itemView.findViewById(R.id.tv_dispatch_name);
            dispatchPrice = (TextView) itemView.findViewById(R.id.tv_dispatch_price);
        }
    }

    /**
     * Set this before rows are bound, because onBindViewHolder only attaches click handlers when a
     * listener is present.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String name, String id, String freight);
    }

}
