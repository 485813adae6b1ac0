/*
 * Lists column titles from a ClassifyTitListInfo list behind one extra leading row, so adapter
 * position p maps to list index p - 1 and position 0 shows a fixed label. The owner registers a
 * click listener with setOnRecyclerViewItemClickListener, and it must be registered before rows
 * are bound, because onBindViewHolder attaches the click handler only when a listener already
 * exists.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.entites.ClassifyTitListInfo;

import java.util.List;

public class ClassifyCloumnAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ClassifyTitListInfo> mList;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ClassifyCloumnAdapter(Context context, List<ClassifyTitListInfo> infoList) {
        mContext = context;
        mList = infoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_classify_column, parent, false);
        return new ClumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            ((ClumnViewHolder) holder).columnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it follows shifted rows; it counts the leading row, so list item i
                    // arrives as i + 1.
                    int pos = ((ClumnViewHolder) holder).getLayoutPosition();
                    mOnItemClickListener.onItemClick(((ClumnViewHolder) holder).columnText, pos);
                }
            });
        }
        // Example: with three titles getItemCount returns 4; position 0 gets the fixed label 全部
        // and position 3 shows mList.get(2).
        if (position == 0) {
            ((ClumnViewHolder) holder).columnText.setText("全部");
        } else {
            ((ClumnViewHolder) holder).columnText.setText(mList.get(position - 1).getName());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size for the leading row, so an empty list still yields the
        // single fixed-label row.
        return mList.size() + 1;
    }

    class ClumnViewHolder extends RecyclerView.ViewHolder {

        public TextView columnText;

        public ClumnViewHolder(View itemView) {
            super(itemView);
            columnText = (TextView) itemView.findViewById(R.id.tv_column);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
