/*
 * Shows the tracking route of one shipment and lets the user pull to reload it. The order sn and
 * carrier name come from the intent. sendRequest queries the server with the sn, parses the reply
 * with Gson, shows the tracking number and hands the route entries to an ExpressAdapter. The
 * isRefresh flag decides whether a reply builds a new adapter or feeds new data to the existing
 * one. Every reply, failed or not, stops the refresh spinner.
 */
package com.brinevo.gshop.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.ExpressAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.ExpressInfo;
import com.brinevo.gshop.entites.ExpressListInfo;
import com.brinevo.gshop.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExpressActivity extends BaseActivity implements InitViewListener {
    private TextView mShipName;
    private ImageView mExpressImg;
    private TextView mExpressNum;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private TextView title;
    private ImageView back;
    private String ship;
    private String sn;
    private ExpressAdapter expressAdapter;
    private List<ExpressListInfo> routeRespDtos;
    /**
     * False until a reply has built the adapter; onResume sets it back to false, so the next reply
     * after a resume creates a fresh adapter instead of calling setData.
     */
    private boolean isRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        sn=getIntent().getStringExtra("sn");
        ship=getIntent().getStringExtra("ship");
        // The toolbar views are looked up here rather than in initView, which does not touch them.
        title= (TextView) findViewById(R.id.tb_title);
        back=(ImageView)findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        title.setText("订单详情-物流跟踪");
        initView();
        sendRequest();
        setView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRefresh=false;
    }

    @Override
    public void initView() {
        mShipName=(TextView)findViewById(R.id.tv_express_name);
        mExpressImg=(ImageView)findViewById(R.id.iv_express);
        mExpressNum=(TextView)findViewById(R.id.tv_express_num);
        mRecycler=(RecyclerView)findViewById(R.id.recycler);
        mRefresh=(SwipeRefreshLayout)findViewById(R.id.refresh);
        // Scales the spinner while it appears and stops it at an offset of 500 pixels from the
        // top.
        mRefresh.setProgressViewEndTarget(true, 500);
    }

    @Override
    public void setView() {
        mShipName.setText(ship);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A pull-down sends the same query again; its reply goes to setData because isRefresh is
        // already true, unless a resume has reset it.
        SwipeRefreshLayout.OnRefreshListener listener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        };
        mRefresh.setOnRefreshListener(listener);
        // Turning the spinner on is also posted to the view's message queue, so it runs again once
        // the main thread's current work is done, as well as right away below; the spinner shows
        // while the first request is pending.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        mRefresh.setRefreshing(true);
    }
    void sendRequest(){
        Map<String,String> map=new HashMap<>();
        map.put("OPT","528");
        map.put("sn",sn);
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                Gson gson=new Gson();
                ExpressInfo expressInfo = gson.fromJson(obj.toString(), ExpressInfo.class);
                mExpressNum.setText(expressInfo.getMailNo());
                routeRespDtos = expressInfo.getRouteRespDtos();
                if(!isRefresh) {
                    expressAdapter = new ExpressAdapter(context, routeRespDtos);
                    mRecycler.setAdapter(expressAdapter);
                    isRefresh=true;
                }else {
                    // Later replies keep the same adapter and only swap its data.
                    expressAdapter.setData(routeRespDtos);
                }
                mRefresh.setRefreshing(false);
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // The spinner also stops on failure; otherwise it would keep turning with no
                // request pending.
                mRefresh.setRefreshing(false);
            }
        });
    }
}
