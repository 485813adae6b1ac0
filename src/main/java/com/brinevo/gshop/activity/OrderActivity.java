/*
 * Shows four order tabs in a ViewPager tied to a TabLayout, reusing the goods-classify layout, and
 * can open directly on one tab chosen by the caller. Each page is an OrderFragment built from the
 * status string at its index.
 */
package com.brinevo.gshop.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.fragment.OrderFragment;

/**
 * 我的订单：全部/待付款/待发货/待收货。
 * 额外参数 "orderFlag"(int) 1/2/3 打开对应标签页，缺省为全部。
 */
public class OrderActivity extends BaseActivity implements InitViewListener {
    private TextView title;
    private ImageView back;
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_classify);
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        title = findViewById(R.id.tb_title);
        back = findViewById(R.id.iv_back);
        mTab = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("我的订单-会员中心");
        // Keeps the tab indicator in step with swipes.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        mTab.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        // The "orderFlag" extra is used as a page index: 0 or missing opens 全部, 2 opens 待发货. It
        // must come after setAdapter, since the pager has no pages before that; ViewPager clamps
        // values outside 0 to 3 to the nearest page.
        mViewPager.setCurrentItem(getIntent().getIntExtra("orderFlag", 0));
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 四个标签页，参数依次为 ""(全部)、"pendingPayment"、"pendingShipment"、"shipped"
     */
    class OrderPagerAdapter extends FragmentPagerAdapter {
        /**
         * titles and status are matched by index; getCount reads titles only, so adding a tab
         * means adding to both arrays.
         */
        private String[] titles = new String[]{"全部", "待付款", "待发货", "待收货"};
        private String[] status = new String[]{"", "pendingPayment", "pendingShipment", "shipped"};

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // For example position 3 creates a fragment for "shipped", shown under the 待收货 tab.
            return OrderFragment.newInstance(status[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
