/*
 * Lists the member's order items for one review state. The state comes from the isAssess argument,
 * "false" or "true" as set by AssessActivity's pager, and is sent as isReview with request 572. A
 * request runs when the view is created and on each pull-to-refresh. The first reply after
 * onCreate or onResume builds a new AssessAdapter, later replies swap their data into it, and both
 * reply paths stop the spinner.
 */
package com.brinevo.gshop.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.AssessAdapter;
import com.brinevo.gshop.entites.AssessInfo;
import com.brinevo.gshop.entites.AssessOrderItemInfo;
import com.brinevo.gshop.fragment.BaseFragment;
import com.brinevo.gshop.utils.AppUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AssessFragment extends BaseFragment {

    private String isAssess;
    private RecyclerView mRecycler;
    private View view;
    private SwipeRefreshLayout mRefresh;
    /**
     * While false, the next reply creates and attaches a new adapter; once true, replies only
     * replace the adapter's data.
     */
    private boolean isRefresh=false;
    private AssessAdapter assessAdapter;

    /**
     * The flag goes into the arguments Bundle rather than a field, so it is still there when the
     * framework recreates the fragment and onCreate reads it back.
     */
    public static AssessFragment newInstance(String isAssess) {
        Bundle bundle = new Bundle();
        bundle.putString("isAssess", isAssess);
        AssessFragment assessFragment=new AssessFragment();
        assessFragment.setArguments(bundle);
        return assessFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAssess=getArguments().getString("isAssess");
        isRefresh=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        SwipeRefreshLayout.OnRefreshListener listener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        };
        mRefresh.setOnRefreshListener(listener);
        // The spinner is switched on through post, so the call runs on the UI thread after the
        // view that was just inflated has been attached.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });

        // This first load runs with the spinner already queued; the reply handlers turn it off
        // again.
        sendRequest();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resetting here makes the first reply after a resume build a fresh adapter instead of
        // updating the old one.
        isRefresh=false;
    }

    void sendRequest(){
        Map<String,String> map=new HashMap<>();
        map.put("OPT","572");
        map.put("ip",AppUtils.getIPAddress(mContext));
        // memberId is the stored "userId", or "" when none is saved.
        map.put("memberId",(String)SpUtils.get(mContext,"userId",""));
        map.put("isReview",isAssess);
        NetWorkUtils.volleyHttpGet(mContext, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                AssessOrderItemInfo itemInfo = new Gson().fromJson(obj.toString(), AssessOrderItemInfo.class);
                List<AssessInfo> orderItems = itemInfo.getOrderItems();
                //设置适配器
                if(!isRefresh){
                    assessAdapter = new AssessAdapter(getActivity(),orderItems);
                    mRecycler.setAdapter(assessAdapter);
                    isRefresh=true;
                }else{
                    assessAdapter.setData(orderItems);
                }

                mRefresh.setRefreshing(false);

            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // On failure only the spinner stops; the list keeps whatever it showed before.
                mRefresh.setRefreshing(false);
            }
        });
    }
}
