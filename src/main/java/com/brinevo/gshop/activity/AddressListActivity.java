/*
 * Shows the member's saved addresses and reloads them on every resume. Each load sends a GET
 * request keyed by the stored userId, parses the JSON reply into AddrSelectInfo with Gson, and
 * only then builds the adapter in setView, because the adapter needs the fetched pages. Tapping an
 * entry opens AddressNewActivity filled with that entry's fields and in update mode. The add
 * button opens the same screen empty. Returning from either screen triggers onResume, which
 * fetches the list again.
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
import com.brinevo.gshop.adapter.AddressListAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.AddrSelctListInfo;
import com.brinevo.gshop.entites.AddrSelectInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements InitViewListener, View.OnClickListener {

    private RecyclerView mRecycler;
    private ImageView back;
    private Button mNewAddress;
    private TextView title;
    private AddressListAdapter adapter;
    /**
     * Replaced by each response. The item-click handler indexes this same list, so positions match
     * the adapter built from it.
     */
    private List<AddrSelctListInfo> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // setView is deliberately not called here. It builds the adapter from pages, which stay
        // null until the first response arrives.
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list on every resume, not just on creation, so an address added, edited or
        // deleted in AddressNewActivity shows up on return.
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
        back.setVisibility(View.VISIBLE);
        title.setText("选择收货地址");
        mRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new AddressListAdapter(context, pages);
        mRecycler.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        mNewAddress.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_new:
                Intent intent = new Intent(context, AddressNewActivity.class);
                startActivity(intent);
                break;
        }
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "540");
        // The member id comes from shared preferences under "userId"; it is an empty string when
        // nothing is stored.
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("pageNumber", "");
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                Gson gson = new Gson();
                AddrSelectInfo addrSelectInfo = gson.fromJson(obj.toString(), AddrSelectInfo.class);
                pages = addrSelectInfo.getPages();
                // Each response builds a new layout manager and a new adapter. The click listener
                // must be attached after this call, because it goes onto the adapter just created.
                setView();
                adapter.setOnItemClickListener(new AddressListAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int pos) {
                        Intent intent = new Intent(context, AddressNewActivity.class);
                        // pos is an index into pages, the same list the adapter was given, so it
                        // refers to the tapped row.
                        intent.putExtra("name", pages.get(pos).getConsignee());
                        intent.putExtra("phone", pages.get(pos).getPhone());
                        intent.putExtra("area_name", pages.get(pos).getArea_name());
                        intent.putExtra("address", pages.get(pos).getAddress());
                        intent.putExtra("receiverID", pages.get(pos).getId());
                        // With is_update true, AddressNewActivity keeps its delete button and
                        // sends an update request for receiverID instead of adding a new address.
                        intent.putExtra("is_update", true);
                        intent.putExtra("area_id", pages.get(pos).getArea_id());
                        startActivity(intent);
                    }
                });
            }
        }, new NetWorkUtils.ErrorListener() {
            // Errors are ignored, so the list keeps whatever the previous response showed, or
            // stays empty on the first load.
            @Override
            public void errorCallBack(String err) {

            }
        });
    }
}
