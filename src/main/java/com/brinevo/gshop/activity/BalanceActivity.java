/*
 * Shows the member's prepaid balance and the first page of its history. The views and listeners
 * are set up once in onCreate, and request 531 runs on every onResume. Its reply writes the
 * formatted balance into the header and gives the history list a new HistoryAdapter. The recharge
 * row opens RechargeActivity, so returning from there reloads both the balance and the history.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.HistoryAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.BalanceInfo;
import com.brinevo.gshop.entites.HistoryInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements InitViewListener {

    private ImageView back;
    private TextView title;
    private TextView mBalance;
    private LinearLayout mRecharge;
    private RecyclerView mRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initView();
        setView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means returning from RechargeActivity shows the
        // updated balance.
        sendRequest();
    }

    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        mBalance = (TextView) findViewById(R.id.tv_balance);
        mRecharge = (LinearLayout) findViewById(R.id.ll_recharge);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("会员中心-预存款");
        // The layout manager is set only once; the adapter changes with each reply.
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

        mRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RechargeActivity.class));
            }
        });
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "531");
        // memberId is the stored "userId", or "" when none is saved.
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        // Only page 1 is requested; this screen loads no later pages.
        map.put("pageNumber", "1");
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                BalanceInfo balanceInfo = new Gson().fromJson(obj.toString(), BalanceInfo.class);
                // The balance is passed as a boxed Double straight to formatAmount.
                Double balance = balanceInfo.getBalance();
                List<HistoryInfo> historyList = balanceInfo.getPages();
                // Shown with a "¥ " prefix, for example "¥ " followed by whatever formatAmount
                // returns for the balance.
                mBalance.setText("¥ " + StringUtils.formatAmount(balance));
                // Each reply replaces the whole list with a new adapter rather than updating the
                // old one.
                mRecycler.setAdapter(new HistoryAdapter(context, historyList));
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {

            }
        });
    }


}
