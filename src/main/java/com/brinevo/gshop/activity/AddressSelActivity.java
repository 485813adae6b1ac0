/*
 * Lets the member pick one of their saved addresses and hands it back to the calling screen. It
 * reuses the address list layout and fetches the addresses once on creation with a GET request
 * keyed by the stored userId. Only after the reply arrives does it build an AddrSelectAdapter from
 * the parsed pages and attach the result listener. Choosing an entry returns its address text and
 * id through setResult and closes the screen.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.AddrSelectAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.AddrSelctListInfo;
import com.brinevo.gshop.entites.AddrSelectInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressSelActivity extends BaseActivity implements InitViewListener {

    private RecyclerView mRecycler;
    private ImageView back;
    private Button mNewAddress;
    private TextView title;
    /**
     * Null until the first successful response. setListener dereferences it, so setListener must
     * only run after the adapter has been created.
     */
    private AddrSelectAdapter addrSelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initView();
        setView();
        // The list is fetched only here, not in onResume, so it is not refreshed when this screen
        // regains focus.
        sendRequest();
    }

    @Override
    public void initView() {
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tb_title);
        mRecycler = findViewById(R.id.rlv_address);
        mNewAddress = findViewById(R.id.btn_add_new);
    }

    @Override
    public void setView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        title.setText("选择收货地址");
        back.setVisibility(View.VISIBLE);
        // Set here, not with the list's listener, so back works while the list loads or after it fails.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {

        // Called from the response handler, right after the adapter is created, rather than from
        // onCreate.
        addrSelectAdapter.setOnAddrResultListener(new AddrSelectAdapter.AddrResultListener() {
            @Override
            public void onAddrResultListener(String address, String addressId) {
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("addressId",addressId);
                // The result code is 1 rather than RESULT_OK; the caller reads "address" and
                // "addressId" by its request code.
                setResult(1, intent);
                finish();
            }
        });
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "550");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        // Sends an empty page number, as the list screen does.
        map.put("pageNumber", "");
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                Gson gson = new Gson();
                AddrSelectInfo addrSelectInfo = gson.fromJson(obj.toString(), AddrSelectInfo.class);
                List<AddrSelctListInfo> pages = addrSelectInfo.getPages();

                // The adapter is built inside the response because it needs the fetched pages.
                // Until then the RecyclerView has no adapter and shows nothing.
                addrSelectAdapter = new AddrSelectAdapter(context, pages);

                mRecycler.setAdapter(addrSelectAdapter);
                setListener();
            }
        }, new NetWorkUtils.ErrorListener() {
            // On an error no adapter or result listener is set. Only the back button, wired in
            // setView, still closes the screen.
            @Override
            public void errorCallBack(String err) {

            }
        });
    }
}
