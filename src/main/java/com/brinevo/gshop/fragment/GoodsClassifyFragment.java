/*
 * Shows one tab of a category's products in a two-column grid, paged through OPT 515 with the
 * category id, the page number and a page size of 10. Every view creation and every pull loads
 * page 1 in status DOWN, whose reply replaces moreList. An idle scroll that ends on the last item
 * after a downward move loads the next page in status UP, whose reply is appended. Each request
 * keeps the status it was sent with, a reply whose status no longer matches is dropped, and
 * isLoading allows one next-page request at a time. A tapped item opens GoodsDetailActivity with
 * its id from moreList.
 */
package com.brinevo.gshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.GoodsDetailActivity;
import com.brinevo.gshop.adapter.GoodsClassifyItemAdapter;
import com.brinevo.gshop.adapter.HeaderViewRecyclerAdapter;
import com.brinevo.gshop.entites.ClassifyChildInfo;
import com.brinevo.gshop.entites.IndexGoodsListInfo;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsClassifyFragment extends BaseFragment {
    private View mView;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private GoodsClassifyItemAdapter adapter;

    private static final String CLASSIFY_ID = "CLASSIFY_ID";  // 分类ID
    private static final String ORDER_TYPE = "ORDER_TYPE";
    private static final String ARG_PAGE = "ARG_PAGE";

    private String mClassifyId, mOrderType;
    private int mPos;

    /**
     * False until the first page reply after onCreate or onResume; only that reply rebuilds the
     * footer.
     */
    private boolean isRefresh = false;
    /**
     * Page number sent as pageNumber; reset to 1 on each view creation and each pull.
     */
    private int current = 1;
    /**
     * Sent as pageSize and compared with the size of a first page and with footerAdapter's item
     * count.
     */
    private int pageSize = 10;
    private HeaderViewRecyclerAdapter footerAdapter;
    private GridLayoutManager gridLayoutManager;

    // 上下拉
    private final int DOWN = 1000;
    /**
     * currentStatus values: DOWN reloads page 1 and replaces the items, UP appends the next page.
     */
    private final int UP = 1001;
    private int currentStatus = DOWN; // 初始设置为下拉
    private boolean isLoading; // a request is on its way; the end of the list asks for no other page meanwhile
    /**
     * The items shown across pages; item clicks index into it, so it must keep the adapter's
     * order.
     */
    private List<IndexGoodsListInfo> moreList = new ArrayList<>();

    public GoodsClassifyFragment() {
        super();

    }

    /**
     * @param pos 0 -> 不传orderType, 其余传orderType参数值
     */
    public static GoodsClassifyFragment newInstance(int pos, String classifyId, String orderType) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pos);
        args.putString(CLASSIFY_ID, classifyId);
        args.putString(ORDER_TYPE, orderType);
        GoodsClassifyFragment goodsClassifyFragment = new GoodsClassifyFragment();
        goodsClassifyFragment.setArguments(args);
        return goodsClassifyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRefresh = false;
        Bundle args = getArguments();
        mClassifyId = args.getString(CLASSIFY_ID);
        mOrderType = args.getString(ORDER_TYPE);
        // A missing position reads as 0, the tab that sends no orderType.
        mPos = args.getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) mView.findViewById(R.id.recycler);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        // Two columns, so findLastVisibleItemPosition below counts single cells, not lines of the
        // grid.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        adapter = new GoodsClassifyItemAdapter(getActivity());
        footerAdapter = new HeaderViewRecyclerAdapter(adapter);
        mRecycler.setLayoutManager(gridLayoutManager);
        // The grid shows the wrapper, so counts and positions below come from footerAdapter.
        mRecycler.setAdapter(footerAdapter);

        // The first load is sent directly, not through the refresh listener registered below. A view
        // made anew (the pager drops far tabs) starts from page 1 in its new adapter.
        current = 1;
        currentStatus = DOWN;
        sendRequest();
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the paging the same way, and a pending next-page reply is then
                // dropped.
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
                    int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                    // Example: a count of 20 with a last visible position of 19 gives 19+1 == 20,
                    // and 20 >= 10, so the next page is asked for; an upward last move never
                    // loads.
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
        return mView;
    }


    private void loadMoreData() {
        // Ignored while any request is pending, so one resting scroll cannot ask for two pages.
        if (isLoading) return;
        // Example: after page 1, current becomes 2 and that reply is appended.
        current++;
        currentStatus = UP;
        sendRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = false;
    }

    //创建加载更多View
    private void createLoadMoreView() {
        View loadMoreView = LayoutInflater.from(mContext).inflate(R.layout.view_load_more, mRecycler, false);
        footerAdapter.addFooterView(loadMoreView);
    }

    void sendRequest() {
            Map<String, String> map = new HashMap<>();
            map.put("OPT", "515");
            map.put("productCategoryId", mClassifyId);
            if (mPos != 0) 
                map.put("orderType", mOrderType);
            
            map.put("pageNumber", "" + current);
            map.put("pageSize", "" + pageSize);
            // The status this request was sent with; both callbacks compare it with currentStatus
            // when the reply arrives.
            final int status = currentStatus;
            isLoading = true;
            NetWorkUtils.volleyHttpGet(mContext, map, new NetWorkUtils.ResponseCallBack() {
                @Override
                public void response(JSONObject obj) {
                    if (status != currentStatus) return; // a next page asked for before a reload: the reload's reply counts
                    isLoading = false;
                    ClassifyChildInfo classifyChildInfo = new Gson().fromJson(obj.toString(), ClassifyChildInfo.class);
                    List<IndexGoodsListInfo> mList = classifyChildInfo.getPages();
                    // 下拉刷新
                    if (currentStatus == DOWN) {
                        if (mList == null) mList = new ArrayList<>(); // a reply may carry "pages": null
                        moreList.clear();
                        moreList.addAll(mList);
                        if(!isRefresh) {
                            // DOWN gives the adapter the reply's own list, while moreList holds a
                            // copy that later pages extend.
                            adapter.setData(mList);
                            isRefresh = true;
                            // Only a full first page (10 items) gets the load-more footer; one from an
                            // earlier first load goes first.
                            footerAdapter.removeFooterViews();
                            if(mList.size() == pageSize)
                                createLoadMoreView();
                        }else {
                            adapter.setData(mList);
                        }

                        // Only a DOWN reply stops the spinner; a next page never starts it.
                        mRefresh.setRefreshing(false);

                    } else if (currentStatus == UP) {
                        if (mList == null || mList.size() == 0) {
                            current--; // asked for again on the next scroll
                            ToastUtils.showShort(mContext, "没有更多了");  
                            footerAdapter.removeFooterViews(); //刷新FooterAdapter
                            // Leaves the list as it was and skips setting the click listener
                            // again.
                            return;
                        }
                        moreList.addAll(mList);
                        // Example: 10 items plus a page of 10 makes 20, and the whole list goes to
                        // the adapter.
                        adapter.setData(moreList);
                    }

                    // 跳转到详情
                    adapter.setOnRecyclerViewItemClickListener(new GoodsClassifyItemAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            Intent intent = new Intent();
                            intent.putExtra("id", moreList.get(pos).getId());
                            intent.setClass(getActivity(), GoodsDetailActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }, new NetWorkUtils.ErrorListener() {
                @Override
                public void errorCallBack(String msg) {
                    // A failure stops the spinner and moves a next page's number back.
                    if (status != currentStatus) return;
                    isLoading = false;
                    // Example: a failed page 2 sets current back to 1, so the next scroll asks for
                    // page 2 again.
                    if (status == UP) current--;
                    mRefresh.setRefreshing(false);
                }
            });
        }
}
