/*
 * Lists the member's saved addresses so the user can pick one. Each row shows the consignee, the
 * phone number, and the area name with the street address; the default address gets a "[默认]"
 * prefix. Tapping a row's ll_select_address area passes the area-plus-address text and the address
 * id to the listener registered with setOnAddrResultListener. A null list shows no rows.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.AddrSelctListInfo;

import java.util.List;

public class AddrSelectAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<AddrSelctListInfo> mData;
    private AddrResultListener mAddrResultListener;

    public AddrSelectAdapter(Context context, List<AddrSelctListInfo> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_addr_select, parent, false);
        return new AddrSelectViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAddrViewHolder((AddrSelectViewHolder) holder, position);
    }

    /**
     * Example: a default entry with area "A" and address "B" shows "[默认]A B", but the callback
     * receives only "A B" and the entry's id.
     */
    private void bindAddrViewHolder(AddrSelectViewHolder holder, final int pos) {
        final AddrSelctListInfo addrInfo = mData.get(pos);
        holder.name.setText(addrInfo.getConsignee());
        holder.phone.setText(addrInfo.getPhone());
        // The label is reset to "" on every bind, so a recycled row never keeps "[默认]" from an
        // earlier entry.
        String defaultLabel="";
        if (addrInfo.is_default()){
            defaultLabel="[默认]";
        }
        holder.address.setText(defaultLabel+addrInfo.getArea_name()+" "+
                addrInfo.getAddress());
        // mAddrResultListener is read when the row is tapped, not when it is bound, so it must be
        // registered before the user taps a row.
        holder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddrResultListener.onAddrResultListener(addrInfo.getArea_name()+" "+
                        addrInfo.getAddress(),addrInfo.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    class AddrSelectViewHolder extends RecyclerView.ViewHolder {
        TextView name, status, phone, address;
        ImageView update;
        LinearLayout selected;

        public AddrSelectViewHolder(View itemView) {
            super(itemView);
            selected = (LinearLayout) itemView.findViewById(R.id.ll_select_address);
            name = (TextView) itemView.findViewById(R.id.tv_receive_name);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            update = (ImageView) itemView.findViewById(R.id.iv_update);
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one for all rows, including rows
     * already bound.
     */
    public void setOnAddrResultListener(AddrResultListener listener) {
        mAddrResultListener = listener;
    }

    public interface AddrResultListener {
        //定义接口，并接受回调时需要的参数
        void onAddrResultListener(String addr, String id);
    }
}
