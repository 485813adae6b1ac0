/*
 * Lets the member pick a coupon for a purchase. The amount and count come from the launching
 * intent. onCreate sends request OPT 580 with them and lists the usable coupons in the reply.
 * Tapping one sends request OPT 581 with that coupon's code, the price and the quantity. The
 * reply's coupon name, code and amount go back to the caller with result code 4, and the screen
 * closes.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.CouponSelectAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.CouponSelectInfo;
import com.brinevo.gshop.entites.UsablesInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponSelectActivity extends BaseActivity implements InitViewListener {

    private ImageView back;
    private TextView title;
    private RecyclerView mRecycler;
    /**
     * Defaults to 0 if the caller passed no amount. Both requests send it through formatDouble.
     */
    private double amount;
    /**
     * Stays a string and is sent unchanged, as count to OPT 580 and as quantity to OPT 581.
     */
    private String count;
    private CouponSelectAdapter couponSelectAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        Intent intent = getIntent();
        amount = intent.getDoubleExtra("amount", 0);
        count = intent.getStringExtra("count");
        // The request starts before the views are looked up. mRecycler is used only inside the
        // response callback, not in this method.
        sendRequest();
        initView();
        setView();
        setListener();

    }

    @Override
    public void initView() {
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tb_title);
        mRecycler = findViewById(R.id.recycler);
    }

    @Override
    public void setView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        back.setVisibility(View.VISIBLE);
        title.setText("选择优惠券");
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "580");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("amount", StringUtils.formatDouble(amount));
        map.put("count", count);

        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                CouponSelectInfo coupon = new Gson().fromJson(obj.toString(), CouponSelectInfo.class);
                List<UsablesInfo> usables = coupon.getUsables();
                // Each reply builds a new adapter. The click listener is attached to that adapter
                // after it is set on the recycler.
                couponSelectAdapter = new CouponSelectAdapter(context, usables);
                mRecycler.setAdapter(couponSelectAdapter);
                couponSelectAdapter.setOnItemClickListener(new CouponSelectAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(String name, String code) {
                        // Only the code is sent. The name returned to the caller comes from the
                        // server's reply, not from this row.
                        post(code);
                    }
                });
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {

            }
        });
    }

    private void post(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "581");
        map.put("id", code);
        map.put("price", StringUtils.formatDouble(amount));
        map.put("quantity", count);

        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                Intent intent = new Intent();
                intent.putExtra("couponName", obj.optString("couponCodeName"));
                intent.putExtra("code", obj.optString("couponCode"));
                // optDouble gives NaN if the reply has no amount field, and the caller receives
                // that value as it is.
                intent.putExtra("amount", obj.optDouble("amount"));
                // Result code 4, not RESULT_OK. The calling screen tells the reply by its request code.
                CouponSelectActivity.this.setResult(4, intent);
                finish();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {

            }
        });
    }

}
