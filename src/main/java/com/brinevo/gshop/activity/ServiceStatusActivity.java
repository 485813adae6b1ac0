/*
 * Shows the member's after-sale service records in two tabs, "处理中" and "已完成". Each tab holds a
 * ServiceStatusFragment built with the argument "1" or "2". onCreate inflates the layout and then
 * runs three steps in order: initView finds the views, setView sets the title and links the
 * TabLayout to the ViewPager through the inner pager adapter, and setListener makes the back icon
 * close the screen. initView must run first because the other two steps use the fields it fills.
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
import com.brinevo.gshop.fragment.ServiceStatusFragment;

public class ServiceStatusActivity extends BaseActivity implements InitViewListener {

    private TextView title;
    private ImageView back;
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that initView looks up, or the calls in setView fail on
        // a null view.
        setContentView(R.layout.activity_goods_classify);
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.tb_title);
        back = (ImageView) findViewById(R.id.iv_back);
        mTab = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("售后服务-会员中心");
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        // The tabs take their labels from the adapter's getPageTitle, so tab order follows adapter
        // positions.
        mTab.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new AssessPagerAdapter(getSupportFragmentManager()));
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
     * COUNT must match the length of titles, because getPageTitle indexes the array directly; a
     * third position would run past its end.
     */
    class AssessPagerAdapter extends FragmentPagerAdapter {
        public static final int COUNT = 2;
        private String[] titles = {"处理中", "已完成"};

        public AssessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = ServiceStatusFragment.newInstance("1");
                    break;
                case 1:
                    fragment = ServiceStatusFragment.newInstance("2");
                    break;
                // This branch is reached only if getCount grows past 2, and it falls back to the
                // same argument as tab 0.
                default:
                    fragment = ServiceStatusFragment.newInstance("1");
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
