/*
 * Shows the user's coupons, filtered by the isUsed value given to newInstance and fetched with OPT
 * 522. Creating the view and each pull send the same request for page 1, so there is no paging.
 * The first reply after onCreate or onResume makes a new CouponAdapter and sets it on the list;
 * later replies hand their page to that adapter.
 */
package com.brinevo.gshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.CouponAdapter;
import com.brinevo.gshop.entites.CouponInfo;
import com.brinevo.gshop.entites.CouponPagesInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponFragment extends BaseFragment {
    private View mView;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private CouponAdapter adapter;
    private String isUsed;
    /**
     * False until a reply has set an adapter; cleared again on resume, so the next reply builds a
     * fresh adapter.
     */
    private boolean isRefresh = false;

    public CouponFragment() {
    }


    public static CouponFragment newInstance(String isUsed) {
        Bundle bundle = new Bundle();
        bundle.putString("isUsed", isUsed);
        CouponFragment couponFragment = new CouponFragment();
        couponFragment.setArguments(bundle);
        return couponFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; the value is sent unchanged as the isUsed query
        // value.
        isUsed = getArguments().getString("isUsed");
        isRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) mView.findViewById(R.id.recycler);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        // No adapter yet; the list stays empty until the first reply.
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

        // Setting the spinner in code does not call the refresh listener, so the first request is
        // sent here.
        sendRequest();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = false;
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "522");
        map.put("memberId", (String) SpUtils.get(getActivity(), "userId", ""));
        // Always page 1; a pull reloads the same page.
        map.put("pageNumber", "1");
        map.put("isUsed", isUsed);

        NetWorkUtils.volleyHttpGet(getActivity(), map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                CouponPagesInfo pagesInfo = new Gson().fromJson(obj.toString(), CouponPagesInfo.class);
                // Passed to the adapter as it is, including when the reply carries no pages.
                List<CouponInfo> pages = pagesInfo.getPages();


                if (!isRefresh) {// 第一次刷新
                    adapter = new CouponAdapter(getActivity(), pages);
                    mRecycler.setAdapter(adapter);

                    isRefresh = true;
                } else {
                    // Relies on the first branch having created adapter in an earlier reply.
                    adapter.setData(pages);
                }
                mRefresh.setRefreshing(false);
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // A failure only stops the spinner; the coupons already shown stay.
                mRefresh.setRefreshing(false);
            }
        });
    }
}
