/*
 * Shows the signed-in member's consultations as a paged list, loaded with request OPT 558 and the
 * user id kept in preferences. onCreate builds the views and then calls sendRequest for page one
 * in DOWN mode. If that first page holds exactly pageSize items, a load-more footer is added. The
 * scroll listener calls loadMoreData when scrolling stops on the last row after a scroll with
 * positive dy. loadMoreData moves to the next page, switches to UP mode and sends the request
 * again. The scroll listener and the network callbacks share isLoading, current and currentStatus.
 */
package com.brinevo.gshop.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.ConsultAdapter;
import com.brinevo.gshop.adapter.HeaderViewRecyclerAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.ConsultInfo;
import com.brinevo.gshop.entites.ConsultPagesInfo;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会员中心->我的咨询
 */
public class ConsultActivity extends BaseActivity implements InitViewListener {
    private ImageView back;
    private TextView title;
    private RecyclerView mRecycler;
    private HeaderViewRecyclerAdapter footerAdapter;
    private ConsultAdapter adapter;
    private List<ConsultInfo> mList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * One-based page number, sent as "pageNumber". A next page that fails or comes back empty is
     * asked for again on the next scroll to the end.
     */
    private int current = 1;
    private final int DOWN = 1000;
    private final int UP = 1001;
    /**
     * pageSize is never sent with the request. It is only compared with the size of the first page
     * and with the wrapper's item count.
     */
    private int pageSize = 10;
    private int currentStatus = DOWN;//默认是下拉刷新 1000 底部加载更多上部刷新1001
    private boolean isLoading; // a request is on its way; the end of the list asks for no other page meanwhile

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult);
        initView();
        setView();
        setListener();
        sendRequest();
    }

    /**
     * Builds the query from OPT, the stored member id (empty if none) and the current page, then
     * marks a load in progress. The callbacks clear isLoading and branch on currentStatus, which
     * loadMoreData sets before calling here.
     */
    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "558");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("pageNumber", "" + current);
        isLoading = true;
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                isLoading = false;
                ConsultPagesInfo consultPagesInfo = new Gson().fromJson(obj.toString(), ConsultPagesInfo.class);
                List<ConsultInfo> pages = consultPagesInfo.getPages();
                // In UP mode, a null or empty page ends paging. A toast is shown, the footer is removed
                // and the page number goes back, so a later scroll asks for that page again.
                if (currentStatus == UP) {
                    //滑动分页的加载方式
                    if (pages == null || pages.size() == 0) {
                        current--;
                        ToastUtils.showShort(context, "没有更多了");
                        footerAdapter.removeFooterViews();
                    } else {
                        mList.addAll(pages);
                        // The adapter gets the whole accumulated list, so earlier pages stay on
                        // screen under the new one.
                        adapter.setData(mList);
                    }
                } else if (currentStatus == DOWN) {
                    //刚开始的加载方式
                    if (pages == null) pages = new ArrayList<>(); // a reply may carry "pages": null
                    // Nothing in this class sets currentStatus back to DOWN, so this branch
                    // handles only the first request, when mList is still empty.
                    mList.addAll(pages);
                    adapter.setData(pages);
                    // Example: a first page of 10 items equals pageSize and gets the footer. A
                    // page of 7 gets none, and the scroll check below then never asks for more.
                    if (pages.size() == pageSize) {
                        createLoadMoreView();
                    }
                }
            }

        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                isLoading = false;
                if (currentStatus == UP) current--; // the failed page is asked for again on the next scroll
            }
        });
    }

    @Override
    public void initView() {
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tb_title);
        mRecycler = findViewById(R.id.rlv_consult);
        adapter = new ConsultAdapter(context);
        // The recycler gets the wrapper, not ConsultAdapter, so footer views can be added and
        // removed around the data rows.
        footerAdapter = new HeaderViewRecyclerAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setAdapter(footerAdapter);
    }

    /**
     * 创建底部View
     */
    private void createLoadMoreView() {
        // Inflating against the recycler with attachToRoot false gives the footer the recycler's
        // layout params without adding it as a child.
        View loadMoreView = LayoutInflater.from(context).inflate(R.layout.view_load_more, mRecycler, false);
        footerAdapter.addFooterView(loadMoreView);

    }

    @Override
    public void setView() {
        title.setText("会员中心-我的咨询");
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当前RecyclerView显示出来的最后一个的item的position，滑到最后一项时加载下一页
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Loading starts only when the last visible position is the wrapper's final
                    // one. Example: with a count of 11, position 10 passes. A count of at least
                    // pageSize keeps short lists from paging.
                    if ((lastVisibleItemPosition + 1 == footerAdapter.getItemCount())
                            && footerAdapter.getItemCount() >= pageSize && isSlidingToLast) {
                        LogUtils.d("info", "滑动到底了pos:" + lastVisibleItemPosition + "-----------------" + footerAdapter.getItemCount());
                        loadMoreData();
                    }
                }
            }

            // Kept in the listener and updated by onScrolled before the idle state arrives. A stop
            // on the last row reached with dy of zero or less therefore asks for nothing.
            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //表示上滑
                    isSlidingToLast = true;
                } else {
                    //dy 小于等于0 表示下滑或未滑动
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Skipped while a request is pending, so repeated stops at the end do not skip pages. The page
     * number rises before sending, so the request carries the next page; the callbacks step it
     * back on an empty reply or a failure.
     */
    private void loadMoreData() {
        if (isLoading) return;
        current++;
        currentStatus = UP;
        sendRequest();
    }

}
