/*
 * Runs the member's review screen as two tabs over a ViewPager, one AssessFragment per tab.
 * onCreate finds the views and wires the back button once. Each onResume then runs setView, which
 * sets the title, ties the tabs to the pager and installs a new AssessPagerAdapter built on the
 * activity's support FragmentManager.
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

public class AssessActivity extends BaseActivity implements InitViewListener {

    private ImageView back;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_classify);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setView runs from onResume, so its tab binding and adapter steps repeat each time the
        // screen comes back to the front; the page-change listener is replaced, not added again.
        setView();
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
        title.setText("待评价-会员中心");
        //将Tablayout与ViewPager“绑定”在一起
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        // The tab labels come from the pager adapter's getPageTitle, so the titles array below
        // decides what each tab reads.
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
     * Supplies the two pages. Position 0 is the pending list, built with isAssess "false", and
     * position 1 is the reviewed list, built with "true"; this matches the order of titles.
     */
    class AssessPagerAdapter extends FragmentPagerAdapter {
        /**
         * COUNT has to equal the length of titles, because getPageTitle indexes that array with no
         * bounds check.
         */
        public static final int COUNT = 2;
        private String[] titles = {"待评价", "已评价"};

        public AssessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AssessFragment fragment=null;
            switch (position) {
                case 0:
                    fragment=AssessFragment.newInstance("false");
                    break;
                case 1:
                    fragment=AssessFragment.newInstance("true");
                    break;
                // With getCount returning 2, the pager only asks for positions 0 and 1; any other
                // position would get the pending list.
                default:
                    fragment=AssessFragment.newInstance("false");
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
            // Position has to be 0 or 1, or this read goes past the end of the array.
            return titles[position];
        }
    }
}
