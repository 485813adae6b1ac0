/*
 * Shows the delivery options for a receiver and parcel weight, and returns the one the user picks
 * to the caller. The receiver id and weight arrive as intent extras and go into a query sent from
 * onCreate. The response is parsed with Gson into a list that fills the RecyclerView. A tap on a
 * row finishes the activity with the chosen name, id and freight as its result. Both the success
 * and the error callback call setView, so the toolbar title and layout manager are set up only
 * after the request has answered.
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
import com.brinevo.gshop.adapter.DispatchAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.DispatchInfo;
import com.brinevo.gshop.entites.DispatchListInfo;
import com.brinevo.gshop.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DispatchActivity extends BaseActivity implements InitViewListener ,View.OnClickListener {
    private RecyclerView mRecycler;
    private ImageView back;
    private TextView title;
    private DispatchAdapter dispatchAdapter;
    /**
     * Receiver id from the caller's intent, sent to the server as receiverId.
     */
    private String id;
    private String weight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_sel);
        Intent intent=getIntent();
        id = intent.getStringExtra("id");
        weight = intent.getStringExtra("weight");
        // The request is sent before initView runs; the views it needs are touched only inside its
        // callbacks.
        sendRequest();
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        back=(ImageView)findViewById(R.id.iv_back);
        title=(TextView)findViewById(R.id.tb_title);
        mRecycler=(RecyclerView)findViewById(R.id.recycler);
    }

    @Override
    public void setView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        back.setVisibility(View.VISIBLE);
        title.setText("选择配送方式");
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

    void sendRequest(){
        HashMap<String,String> map=new HashMap<>();
        map.put("OPT","591");
        map.put("receiverId",id);
        map.put("weight",weight);
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                setView();
                Gson gson=new Gson();
                DispatchListInfo dispatchListInfo = gson.fromJson(obj.toString(), DispatchListInfo.class);
                List<DispatchInfo> list=dispatchListInfo.getList();
                dispatchAdapter = new DispatchAdapter(context,list);
                mRecycler.setAdapter(dispatchAdapter);
                dispatchAdapter.setOnItemClickListener(new DispatchAdapter.OnRecyclerViewItemClickListener(){
                    @Override
                    public void onItemClick(String name,String id,String freight) {
                        Intent intent =new Intent();
                        intent.putExtra("dispatchName",name);
                        intent.putExtra("dispatchId",id);
                        intent.putExtra("dispatchFeight",freight);
                        // Result code 5 carries the extras dispatchName, dispatchId and
                        // dispatchFeight; a caller reading this result must use these exact keys,
                        // including the spelling of dispatchFeight.
                        setResult(5,intent);
                        finish();
                    }
                });


            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // On failure the screen still gets its title and layout manager but no adapter, so
                // the list stays empty.
                setView();
            }
        });

    }
}
