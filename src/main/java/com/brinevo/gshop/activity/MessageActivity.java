/*
 * Shows three message tabs in a ViewPager linked to a TabLayout, reusing the goods-classify layout
 * for its title bar, tabs and pager. Each page is a MessageFragment built from a read-state
 * string, and the tab labels come from the adapter's page titles.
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
import com.brinevo.gshop.fragment.MessageFragment;

/**
 * 我的消息：全部/未读/已读
 */
public class MessageActivity extends BaseActivity implements InitViewListener {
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
        title.setText("我的消息-会员中心");
        // Swipes in the pager move the tab indicator through this listener.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        // Tab labels come from getPageTitle of the adapter set just below.
        mTab.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager()));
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
     * 三个标签页，参数依次为 ""(全部)、"false"(未读)、"true"(已读)
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {
        /**
         * titles and isRead are parallel arrays: index i gives both the label and the fragment
         * argument, so they must stay the same length, since getCount reads titles only.
         */
        private String[] titles = new String[]{"全部", "未读", "已读"};
        private String[] isRead = new String[]{"", "false", "true"};

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page has no fragment yet; e.g. position
            // 1 builds a fragment with "false", the unread list.
            return MessageFragment.newInstance(isRead[position]);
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
