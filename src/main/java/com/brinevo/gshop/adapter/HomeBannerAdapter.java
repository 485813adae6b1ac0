/*
 * Feeds a RollPagerView carousel one ImageView per ADInfo. Each page loads its image from the
 * server root URL plus the entry's path and is center-cropped to fill. Tapping a page opens
 * AdActivity with the entry's url. The list arrives through setData, which refreshes the pager,
 * and with no list set the pager has no pages.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.AdActivity;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.ADInfo;
import com.brinevo.gshop.utils.LogUtils;

import java.util.List;

public class HomeBannerAdapter extends StaticPagerAdapter {
    //这里可以自己做个默认的
    private int[] img = {
            R.mipmap.banner1,
            R.mipmap.banner2,
            R.mipmap.banner3,
            R.mipmap.banner4
    };

    private Context mContext;
    private List<ADInfo> mData;

    public HomeBannerAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ADInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    //这个适配器的作用是将图片显示在image上
    @Override
    public View getView(ViewGroup container, int position) {
        // A new ImageView is built per page from the container's context, while the Glide request
        // uses the adapter's context.
        ImageView view = new ImageView(container.getContext());
        Glide.with(mContext)
                .load(ServiceConfig.getRootUrl() + mData.get(position).getPath())
                .centerCrop()
                .into(view);

        // The url is read once when the page is built, so the click handler uses the url that was
        // current then.
        final String url = mData.get(position).getUrl();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both an empty url and "#" count as no link, so tapping those pages does nothing
                // and any other value is opened.
                if (!TextUtils.isEmpty(url) && !url.equals("#")) {
                    LogUtils.d("HomeBanner", url + "+++#");
                    Intent intent = new Intent(mContext, AdActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }
}
