/*
 * Renders a fixed two-row strip for the home screen: a row of four shortcut icons with a search
 * box below it. getItemViewType picks a layout by position, onCreateViewHolder inflates it, and
 * onBindViewHolder attaches the click or editor listeners. Two of the shortcuts post a
 * MessageManager on the default EventBus for some subscriber to handle. The other two shortcuts
 * and the search box start activities directly from the stored Context. A search passes its text
 * and a tag to the classify screen.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.CollectionActivity;
import com.brinevo.gshop.activity.GoodsClassifyActivity;
import com.brinevo.gshop.activity.OrderActivity;
import com.brinevo.gshop.manager.MessageManager;

import org.greenrobot.eventbus.EventBus;

public class HomeLinearRecyAdapter extends
        RecyclerView.Adapter {
    /**
     * The two values are only compared with each other to choose a layout and holder.
     */
    private static final int TYPE_QUICK = 1001;
    private static final int TYPE_SEARCH = 1002;
    private Context mContext;

    public HomeLinearRecyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than TYPE_SEARCH gets the shortcut layout.
        if (viewType == TYPE_SEARCH) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_search, parent, false);
            holder = new SearchViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_quick, parent, false);
            holder = new QuickViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {
        // Listeners are set again on every bind, and each one replaces the one set before.
        if (holder instanceof SearchViewHolder) {
            ((SearchViewHolder) holder).search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action key starts a search, and any other editor action does
                    // nothing here.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The text is read when the key is pressed and is passed on as it stands,
                        // even if it is empty.
                        String searchText = ((SearchViewHolder) holder).search.getText().toString();
                        Intent intent = new Intent(mContext, GoodsClassifyActivity.class);
                        intent.putExtra("search", searchText);
                        intent.putExtra("tag", "search");
                        mContext.startActivity(intent);
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs after the activity starts.
                    return false;
                }
            });
        } else {
            ((QuickViewHolder) holder).classify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The classify and vip icons open no screen here; they only post an event with
                    // a code for an EventBus subscriber.
                    EventBus.getDefault().post(new MessageManager(1027));
                }
            });
            ((QuickViewHolder) holder).vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageManager(1028));
                }
            });
            ((QuickViewHolder) holder).order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order and collection icons start their activities directly from
                    // mContext.
                    mContext.startActivity(new Intent(mContext, OrderActivity.class));
                }
            });
            ((QuickViewHolder) holder).collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, CollectionActivity.class));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets the shortcut row and position 1 gets the search row, so the shortcuts
        // sit above the search box.
        return position == 0 ? TYPE_QUICK : TYPE_SEARCH;
    }

    class QuickViewHolder extends RecyclerView.ViewHolder {

        ImageView classify;
        ImageView order;
        ImageView collection;
        ImageView vip;

        public QuickViewHolder(View itemView) {
            super(itemView);
            classify = (ImageView) itemView.findViewById(R.id.iv_classify);
            order = (ImageView) itemView.findViewById(R.id.iv_order);
            collection = (ImageView) itemView.findViewById(R.id.iv_collection);
            vip = (ImageView) itemView.findViewById(R.id.iv_vip);
        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        EditText search;

        public SearchViewHolder(View itemView) {
            super(itemView);
            search = (EditText) itemView.findViewById(R.id.search_goods);
        }
    }
}
