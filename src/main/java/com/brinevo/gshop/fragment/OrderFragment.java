/*
 * Lists the member's orders for one status, given through newInstance, in a pull-to-refresh
 * RecyclerView that loads pages of ten. sendRequest issues request 525, and currentStatus marks
 * each request as a reload from page 1 (DOWN) or a next page (UP). The reply handler either
 * replaces the list or appends to mList. A footer wrapped around OrderAdapter appears after a full
 * first page, and scrolling down to the end fetches the next page. An EventBus event with code
 * 1025 reloads from page 1.
 */
package com.brinevo.gshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.HeaderViewRecyclerAdapter;
import com.brinevo.gshop.adapter.OrderAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.OrderInfo;
import com.brinevo.gshop.entites.OrderListInfo;
import com.brinevo.gshop.manager.MessageManager;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 订单
 */
public class OrderFragment extends BaseFragment implements InitViewListener {
    /**
     * Argument key under which newInstance stores the order status and onCreate reads it back.
     */
    private static final String STATUS = "status";
    private String mStatus;

    private View view;
    private RecyclerView mRecycler;
    private HeaderViewRecyclerAdapter footerAdapter;
    private OrderAdapter orderAdapter;
    private List<OrderListInfo> orderListInfos;
    private SwipeRefreshLayout mRefresh;
    /**
     * False until a reload reply has been handled; while it is false, a reload reply also rebuilds
     * the footer. onCreate, onResume and the 1025 event set it back to false.
     */
    private boolean isRefresh = false;
    /**
     * All orders loaded so far, from page 1 onward. Next pages are appended here, and the adapter
     * is then given the whole list.
     */
    private List<OrderListInfo> mList = new ArrayList<>();
    private TextView mTitle;
    private LinearLayoutManager linearLayoutManager;
    private int current = 1; // 当前页码
    /**
     * Values for currentStatus: DOWN means the request reloads from page 1, and UP means it
     * fetches page current as a next page.
     */
    private final int DOWN = 1000;
    private final int UP = 1001;
    /**
     * Both the footer rule and the scroll check compare against this. A first page of exactly 10
     * gets a footer, and scrolling loads more only once the adapter holds at least 10 items.
     */
    private int pageSize = 10;
    private int currentStatus = DOWN;
    private boolean isLoading; // a request is on its way; the end of the list asks for no other page meanwhile

    public OrderFragment() {
    }

    public static OrderFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString(STATUS, status);
        OrderFragment orderFragment = new OrderFragment();
        orderFragment.setArguments(args);
        return orderFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRefresh = false;
        // Reads the status set by newInstance; a fragment made with the empty constructor has no
        // arguments to read.
        mStatus = getArguments().getString(STATUS);
        // The check keeps the fragment from being registered twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mTitle = (TextView) view.findViewById(R.id.tb_title);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        orderAdapter = new OrderAdapter(getActivity());
        // The wrapper lets the load-more footer be added and removed without touching
        // OrderAdapter's rows.
        footerAdapter = new HeaderViewRecyclerAdapter(orderAdapter);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setAdapter(footerAdapter);
        setListener();
        current = 1; // a view made anew (the pager drops far tabs) starts from page 1 in its new adapter
        currentStatus = DOWN;
        sendRequest();
        return view;
    }

    private void createLoadMoreView() {
        // Inflated against mRecycler without attaching, so the footer gets layout params from the
        // RecyclerView; the wrapper adapter then shows it.
        View loadMoreView = LayoutInflater.from(mContext).inflate(R.layout.view_load_more, mRecycler, false);
        footerAdapter.addFooterView(loadMoreView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here makes the next reload reply count as a first load, so the footer is
        // rebuilt from that page's size.
        isRefresh = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void setView() {
    }

    @Override
    public void setListener() {
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging to page 1, and its reply replaces the list rather than
                // appending to it.
                current = 1;
                currentStatus = DOWN;
                sendRequest();
            }
        };

        mRefresh.setOnRefreshListener(listener);
        // Posted so the spinner shows once layout has run; the reply or error handler turns it
        // off.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // More is loaded only when scrolling has stopped, the last row is visible, the
                    // list holds at least a page and the last scroll moved down. For example, with
                    // an item count of 11, position 10 must be visible.
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    LogUtils.d("info", "[[[[[" + lastVisibleItemPosition + "-----------------" + footerAdapter.getItemCount());
                    if ((lastVisibleItemPosition + 1) == footerAdapter.getItemCount() && footerAdapter.getItemCount() >= pageSize && isSlidingToLast) {
                        LogUtils.d("info", "滑动到底了pos:" + lastVisibleItemPosition + "-----------------" + footerAdapter.getItemCount());
                        //这里是有数据
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An upward or zero scroll clears the flag, so reaching the end while moving up
                // does not load a page.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    private void loadMoreData() {
        // Skips the call while a request is pending, so a quick second fling cannot ask for the
        // same page twice.
        if (isLoading) return;
        // The page number advances before the request is sent; a failed or empty page moves it back.
        current += 1;
        currentStatus = UP;
        sendRequest();
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "525");
        map.put("status", mStatus);
        map.put("pageNumber", current + "");
        map.put("memberId", (String) SpUtils.get(getActivity(), "userId", ""));
        // The mode is captured now because currentStatus can change before the reply comes back;
        // the handlers compare the two to drop stale replies.
        final int status = currentStatus;
        isLoading = true;
        NetWorkUtils.volleyHttpGet(getActivity(), map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                if (status != currentStatus) return; // a next page asked for before a reload: the reload's reply counts
                isLoading = false;
                OrderInfo orderInfo = new Gson().fromJson(obj.toString(), OrderInfo.class);
                orderListInfos = orderInfo.getPages();
                if (currentStatus == DOWN) {
                    if (orderListInfos == null) orderListInfos = new ArrayList<>(); // a reply may carry "pages": null
                    mList.clear();
                    mList.addAll(orderListInfos);
                    if (!isRefresh) {
                        orderAdapter.setData(orderListInfos);
                        isRefresh = true;
                        // The footer is added only when the first page comes back full, e.g. 10 of
                        // 10. A shorter first page means no more pages are requested by scrolling.
                        // A footer from an earlier first load goes first.
                        footerAdapter.removeFooterViews();
                        if (orderListInfos.size() == pageSize) {
                            createLoadMoreView();
                        }
                    } else {
                        // Later reloads, such as a pull, only replace the data; the footer stays
                        // as the first load or the end of paging left it.
                        orderAdapter.setData(orderListInfos);
                    }
                    mRefresh.setRefreshing(false);
                } else if (currentStatus == UP) {
                    // An empty or missing page ends paging with a toast, removes the footer, moves
                    // the page number back and leaves mList unchanged.
                    if (orderListInfos == null || orderListInfos.size() == 0) {
                        current--;
                        ToastUtils.showShort(mContext, "没有更多了");
                        footerAdapter.removeFooterViews();
                    } else {
                        // For example, ten orders in mList plus a second page of ten leaves
                        // twenty, and all twenty go to the adapter.
                        mList.addAll(orderListInfos);
                        orderAdapter.setData(mList);
                    }
                }
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // Errors stop the spinner and move a next page's number back; the list stays as it was.
                if (status != currentStatus) return;
                isLoading = false;
                if (status == UP) current--;
                mRefresh.setRefreshing(false);
            }
        });
    }

    @Subscribe
    public void onMoonEvent(MessageManager messageManager) {
        // Code 1025 forces a reload from page 1 that counts as a first load, with isRefresh
        // cleared so the footer is rebuilt.
        if (messageManager.getMessageCode() == 1025) {
            isRefresh = false;
            current = 1;
            currentStatus = DOWN;
            sendRequest();
        }
    }
}
