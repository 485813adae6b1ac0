/*
 * Binds each address to a row showing consignee, phone and a line made of an optional default
 * marker, the area name and the street address. Clicks are taken on the row's inner layout and
 * reported with the holder's current adapter position, so the caller can index its own list.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.AddrSelctListInfo;

import java.util.List;

/**
 * 收货地址管理列表：点击一行把该行位置回调给监听者(打开编辑页)。
 */
public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AddrSelctListInfo> mData;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public AddressListAdapter(Context context, List<AddrSelctListInfo> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_addr_select, parent, false);
        return new AddressViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddressViewHolder addrHolder = (AddressViewHolder) holder;
        // mData is the caller's list itself; after changing it the caller must notify this
        // adapter.
        AddrSelctListInfo addrInfo = mData.get(position);
        addrHolder.name.setText(addrInfo.getConsignee());
        addrHolder.phone.setText(addrInfo.getPhone());
        String defaultLabel = "";
        if (addrInfo.is_default()) {
            defaultLabel = "[默认]";
        }
        // For a default address in area "A" at "B" the text is "[默认]A B"; otherwise "A B".
        addrHolder.address.setText(defaultLabel + addrInfo.getArea_name() + " " + addrInfo.getAddress());
        // A new listener is set on each bind, replacing the one from the row's previous data.
        addrHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, not the bound position, so it
                    // stays right after inserts or removals; it can be NO_POSITION (-1) during a
                    // layout update.
                    mOnItemClickListener.OnItemClick(v, addrHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone, address;
        LinearLayout selected;

        AddressViewHolder(View itemView) {
            super(itemView);
            selected = itemView.findViewById(R.id.ll_select_address);
            name = itemView.findViewById(R.id.tv_receive_name);
            phone = itemView.findViewById(R.id.tv_phone);
            address = itemView.findViewById(R.id.tv_address);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void OnItemClick(View view, int pos);
    }
}
