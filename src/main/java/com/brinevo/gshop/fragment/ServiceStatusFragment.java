/*
 * Shows the member's service items for one status, given through newInstance, in a pull-to-refresh
 * list with no paging. Each request (561) sends the stored user id and that status. The first
 * reply after creation or a resume builds a new ServiceStatusAdapter and attaches it; later
 * replies give their items to the existing adapter.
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

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.ServiceStatusAdapter;
import com.brinevo.gshop.entites.AssessInfo;
import com.brinevo.gshop.entites.ServiceStatusInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我得服务状态
 */
public class ServiceStatusFragment extends BaseFragment {
    private String status;
    private View view;
    private RecyclerView mRecycler;
    private ServiceStatusAdapter adapter;
    private SwipeRefreshLayout mRefresh;
    /**
     * False until a reply has created the adapter. onCreate and onResume clear it, so the next
     * reply builds a new adapter.
     */
    private boolean isRefresh = false;

    public static ServiceStatusFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("status", status);
        ServiceStatusFragment fragment = new ServiceStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments().getString("status");
        isRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // A pull repeats the same request; with no page number, the reply replaces the whole list.
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        };
        mRefresh.setOnRefreshListener(listener);
        // Posted so the spinner appears after layout; both reply handlers turn it off.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        sendRequest();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = false;
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "561");
        map.put("memberId", (String) SpUtils.get(mContext, "userId", ""));
        map.put("status", status);
        NetWorkUtils.volleyHttpGet(mContext, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                ServiceStatusInfo itemInfo = new Gson().fromJson(obj.toString(), ServiceStatusInfo.class);
                // The returned items go to the adapter as they are, with no filtering or size
                // check.
                List<AssessInfo> orderItems = itemInfo.getReturnsItems();
                if (!isRefresh) {
                    adapter = new ServiceStatusAdapter(getActivity(), orderItems);
                    mRecycler.setAdapter(adapter);
                    isRefresh = true;
                } else {
                    adapter.setData(orderItems);
                }
                mRefresh.setRefreshing(false);
            }
        }, new NetWorkUtils.ErrorListener() {
            // On failure only the spinner stops, and the list keeps its last items.
            @Override
            public void errorCallBack(String msg) {
                mRefresh.setRefreshing(false);
            }
        });
    }

}
