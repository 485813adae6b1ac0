/*
 * Shows a paged list of the user's collected items for the period given to newInstance, fetched
 * with OPT 520 and the user id stored under "userId". A pull asks for page 1 in status DOWN, whose
 * reply replaces mList, as does the first request of a new fragment. Scrolling down until the list
 * rests on its last row asks for the next page in status UP, whose reply is appended. A
 * HeaderViewRecyclerAdapter wraps the list and holds a load-more footer, which is added after a
 * full first page and removed when a next page comes back empty. Each request remembers its
 * status, and isLoading stops a second next-page request while one is pending.
 */
package com.brinevo.gshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.CollectionAdapter;
import com.brinevo.gshop.adapter.HeaderViewRecyclerAdapter;
import com.brinevo.gshop.entites.CollectListInfo;
import com.brinevo.gshop.entites.CollectionInfo;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionFragment extends BaseFragment {

    private String mPeriod;
    private RecyclerView mRecycler;
    private List<CollectListInfo> mCollectList;
    private TextView mTitle;
    private SwipeRefreshLayout mRefresh;
    private CollectionAdapter adapter;
    /**
     * False until the first page reply after onCreate or onResume has been shown; only that reply
     * rebuilds the footer.
     */
    private boolean isRefresh = false;
    /**
     * Page number sent as pageNumber; 1 for a reload, raised by one for each next page.
     */
    private int current = 1;

    // 上下拉
    private final int DOWN = 1000;
    /**
     * currentStatus values: DOWN reloads page 1 and replaces the list, UP fetches the next page
     * and appends it.
     */
    private final int UP = 1001;
    private LinearLayoutManager linearLayoutManager;
    private HeaderViewRecyclerAdapter footerAdapter;
    /**
     * Not sent with the request; only compared with the size of a first page and with
     * footerAdapter's item count.
     */
    private int pageSize = 10; // 默认一页显示的item数量是10
    private int currentStatus = DOWN; // 初始设置为下拉
    private boolean isLoading; // a request is on its way; the end of the list asks for no other page meanwhile
    /**
     * The shown items across all pages; cleared by each DOWN reply and handed whole to the adapter
     * after each change.
     */
    private List<CollectListInfo> mList = new ArrayList<>();

    private static final String PERIOD = "PERIOD";


    public CollectionFragment() {
        super();
    }

    public static CollectionFragment newInstance(String period) {
        Bundle args = new Bundle();
        args.putString(PERIOD, period);
        CollectionFragment collectionFragment = new CollectionFragment();
        collectionFragment.setArguments(args);
        return collectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; a fragment built with the plain constructor has
        // none to read.
        mPeriod = getArguments().getString(PERIOD);
        isRefresh = false;
        LogUtils.d("TAG","onCreate");
    }


    @Override
    public void onResume() {
        super.onResume();
        isRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mTitle = (TextView) view.findViewById(R.id.tb_title);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new CollectionAdapter(getActivity());
        // The recycler shows the wrapper, so item counts and positions below come from
        // footerAdapter, not adapter.
        footerAdapter = new HeaderViewRecyclerAdapter(adapter);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setAdapter(footerAdapter);

        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 in status DOWN; a next-page reply still pending no longer matches
                // and is dropped.
                current = 1;
                currentStatus = DOWN;
                sendRequest();
            }
        };
        mRefresh.setOnRefreshListener(listener);
        //初始刷新
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });

        // 滚动事件
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 当不滚动时
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    LogUtils.d("info", "[[[[[" + lastVisibleItemPosition + "-----------------" + footerAdapter.getItemCount());
                    // Example: with pageSize 10, a count of 11 and a last visible position of 10
                    // pass the test when the last move was downward; a list of fewer than 10 items
                    // never asks for more.
                    if ((lastVisibleItemPosition + 1) == footerAdapter.getItemCount() && footerAdapter.getItemCount() >= pageSize && isSlidingToLast) {// 如果当前lastVisibleItem等于adapter的item数目，表示最后一个item可见，加载更多数据
                        LogUtils.d("info", "滑动到底了pos:" + lastVisibleItemPosition + "-----------------" + footerAdapter.getItemCount());
                        loadMoreData();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {// >0只能表示 list正在向下滚动
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

        sendRequest();
        return view;
    }

    //创建加载更多View
    private void createLoadMoreView() {
        View loadMoreView = LayoutInflater.from(mContext).inflate(R.layout.view_load_more, mRecycler, false);
        footerAdapter.addFooterView(loadMoreView);
    }

    private void loadMoreData() {
        // Ignored while any request is pending, so repeated idle events at the end cannot skip a
        // page.
        if (isLoading) return;
        // The page advances before the request. The next response is then handled as an append;
        // a failed or empty one moves it back.
        current++;
        currentStatus = UP;
        sendRequest();
    }

    /**
     * Sends one OPT 520 query for page current; the user id is read from SpUtils each time, an
     * empty string if none is stored.
     */
    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "520");
        map.put("period", mPeriod);
        map.put("pageNumber", "" + current);
        map.put("memberId", (String) SpUtils.get(getActivity(), "userId", ""));
        // The status this request was sent with; both callbacks compare it with currentStatus when
        // the reply arrives.
        final int status = currentStatus;
        isLoading = true;

        NetWorkUtils.volleyHttpGet(getActivity(), map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                if (status != currentStatus) return; // a next page asked for before a reload: the reload's reply counts
                isLoading = false;
                CollectionInfo collectionInfo = new Gson().fromJson(obj.toString(), CollectionInfo.class);;
                // May be null; DOWN swaps null for an empty list and UP treats it as no more
                // items.
                mCollectList = collectionInfo.getPage();

                if (currentStatus == DOWN) {
                    if (mCollectList == null) mCollectList = new ArrayList<>(); // a reply may carry "page": null
                    mList.clear();
                    mList.addAll(mCollectList);
                    if(!isRefresh) { // 进入页面第一次刷新
                        adapter.setData(mList);
                        isRefresh = true;
                        // Only a full first page gets a footer. With pageSize 10, a first page of
                        // 9 items shows no load-more. A footer from an earlier first load goes first.
                        footerAdapter.removeFooterViews();
                        if(mCollectList.size() == pageSize) 
                            //创建加载更多View,只有初始数据满一页才有加载更多
                            createLoadMoreView();
                    }else {
                        adapter.setData(mList);
                    }
                    // Only a DOWN reply stops the spinner; a next page never starts it.
                    mRefresh.setRefreshing(false);

                } else if (currentStatus == UP) {
                    // A null or empty page means there are no more items. The list is left as it
                    // was, the footer goes and the page number moves back.
                    if (mCollectList == null || mCollectList.size() == 0) {
                        current--;
                        ToastUtils.showShort(mContext, "没有更多了");
                        //刷新footerAdapter列表
                        footerAdapter.removeFooterViews();
                    } else {
                        // Example: page 1 gave 10 items and page 2 gives 10 more, so mList holds
                        // 20 and the adapter gets all of them.
                        mList.addAll(mCollectList);
                        adapter.setData(mList);
                    }
                }

            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // A failure stops the spinner and moves a next page's number back. The list keeps its current data.
                if (status != currentStatus) return;
                isLoading = false;
                // Example: a failed request for page 3 sets current back to 2, so the next scroll
                // to the end asks for page 3 again.
                if (status == UP) current--;
                mRefresh.setRefreshing(false);
            }
        });
    }
}
