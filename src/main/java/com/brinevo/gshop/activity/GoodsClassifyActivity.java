/*
 * Shows a four-tab product list, opened either from a search or from a category, with each tab
 * using a different sort key. The intent extras give the mode ("tag"), the search text or category
 * id, and the toolbar title. setView wires the ViewPager to the TabLayout through the inner
 * adapter. The adapter builds a GoodsFragment in search mode and a GoodsClassifyFragment in
 * category mode, passing the tab position, the query or id, and the tab's sort key.
 */
package com.brinevo.gshop.activity;

import android.content.Context;
import android.content.Intent;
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
import com.brinevo.gshop.fragment.BaseFragment;
import com.brinevo.gshop.fragment.GoodsClassifyFragment;
import com.brinevo.gshop.fragment.GoodsFragment;

public class GoodsClassifyActivity extends BaseActivity implements InitViewListener {
    private TabLayout mTab;
    private ViewPager mViewPager;
    private ImageView mBack;
    private TextView mTitle;
    /**
     * Expected to be "search" or "classify"; getItem compares it against both values to pick the
     * fragment type.
     */
    private String mTAG;
    private String mContent;
    private String mClassifyId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_classify);
        Intent intent=getIntent();
        mContent = intent.getStringExtra("search");
        mClassifyId = intent.getStringExtra("classify");
        mTAG = intent.getStringExtra("tag");
        title=intent.getStringExtra("title");
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        mTab=(TabLayout)findViewById(R.id.tabLayout);
        mViewPager=(ViewPager)findViewById(R.id.viewPager);
        mBack=(ImageView) findViewById(R.id.iv_back);
        mTitle=(TextView)findViewById(R.id.tb_title);

    }

    @Override
    public void setView() {
        mBack.setVisibility(View.VISIBLE);
        // Forwards page swipes to the tab strip, so the selected tab follows the visible page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), context);
        mViewPager.setAdapter(adapter);
        // Reads the adapter's page count and getPageTitle to create the tabs.
        mTab.setupWithViewPager(mViewPager);
        mTitle.setText(title);
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        /**
         * Tab titles, in the same order as the sort keys getItem passes: none, then salesDesc,
         * priceAsc and topDesc. The array length fixes the tab count.
         */
        private String[] titles = new String[]{"综合", "销量", "价格","人气"};
        public final int COUNT = titles.length;
        public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * FragmentPagerAdapter calls this only for a position whose fragment it does not yet hold,
         * so each tab's fragment is built once and then kept by the fragment manager.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment frag = null;
            // An unknown tag falls through the following cases down to the default fragment
            switch (position) {
                case 0:
                    if (mTAG.equals("search")) {
                        frag = GoodsFragment.newInstance(position, mContent,"");
                        break;
                    }
                    if (mTAG.equals("classify")){
                        // Category mode passes the category id in place of the search text, with
                        // an empty sort key for the first tab.
                        frag=GoodsClassifyFragment.newInstance(position,mClassifyId,"");
                        break;
                    }
                case 1:
                    if (mTAG.equals("search")) {
                        // Example: in search mode, tab 1 gives GoodsFragment.newInstance(1,
                        // mContent, "salesDesc"); in classify mode, the next branch gives
                        // GoodsClassifyFragment.newInstance(1, mClassifyId, "salesDesc").
                        frag = GoodsFragment.newInstance(position, mContent,"salesDesc");
                        break;
                    }
                    if (mTAG.equals("classify")){
                        frag=GoodsClassifyFragment.newInstance(position,mClassifyId,"salesDesc");
                        break;
                    }
                case 2:
                    if (mTAG.equals("search")) {
                        frag = GoodsFragment.newInstance(position, mContent,"priceAsc");
                        break;
                    }
                    if (mTAG.equals("classify")){
                        frag=GoodsClassifyFragment.newInstance(position,mClassifyId,"priceAsc");
                        break;
                    }
                case 3:
                    if (mTAG.equals("search")) {
                        frag = GoodsFragment.newInstance(position, mContent,"topDesc");
                        break;
                    }
                    if (mTAG.equals("classify")){
                        frag=GoodsClassifyFragment.newInstance(position,mClassifyId,"topDesc");
                        break;
                    }
                default:
                    // Because each later case repeats the same checks, any tag other than the two
                    // known ones makes every tab an unsorted GoodsFragment built from the search
                    // text.
                    frag = GoodsFragment.newInstance(position, mContent,"");
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        /*
        *
        * setupWithViewPager() 将 TabLayout 内容与 ViewPager 关联起来。
        * 实现此功能需要重写此方法 getPageTitle(int position)
        * 获取每个 item 对应的 TITLE
        *
        * */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
