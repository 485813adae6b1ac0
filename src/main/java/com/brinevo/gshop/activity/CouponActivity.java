/*
 * Hosts the member's coupon lists in a ViewPager tied to a TabLayout, with three tabs: all, unused
 * and used. Each tab is a CouponFragment created with a filter string: empty for all, "false" for
 * unused and "true" for used. setView links the tabs and the pager both ways, then sets the
 * adapter. The back button closes the screen.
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
import com.brinevo.gshop.fragment.CouponFragment;

/**
 * 优惠劵首页
 */
public class CouponActivity extends BaseActivity implements InitViewListener {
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
        title.setText("会员中心-优惠码");
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        mTab.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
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
     * As a FragmentPagerAdapter, it lets the FragmentManager keep the fragments it creates, so
     * getItem is called only for a position that has no fragment yet.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[]{"全部", "未使用", "已使用"};
        /**
         * COUNT must not exceed the length of titles, because getPageTitle indexes that array
         * directly.
         */
        public static final int COUNT = 3;

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CouponFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = CouponFragment.newInstance("");
                    break;
                case 1:
                    fragment = CouponFragment.newInstance("false");
                    break;
                case 2:
                    fragment = CouponFragment.newInstance("true");
                    break;
                // With COUNT at 3 this case is never reached; it falls back to the unfiltered
                // list.
                default:
                    fragment = CouponFragment.newInstance("");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
