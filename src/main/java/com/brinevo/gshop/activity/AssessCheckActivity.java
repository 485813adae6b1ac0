/*
 * Displays one review the member has already submitted. The order id from the intent is sent as
 * request 573, and its reply fills the goods picture, the goods name, the score label, the review
 * text and a four-column image grid. onCreate starts the request before it looks up the views, and
 * the reply handler then writes into those views. The handler also stores goodsId, which the goods
 * row's click listener passes to GoodsDetailActivity.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.AssessCheckAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.AssessCheckInfo;
import com.brinevo.gshop.entites.ReviewInfo;
import com.brinevo.gshop.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AssessCheckActivity extends BaseActivity implements InitViewListener {

    private String id;
    private ImageView back;
    private TextView title;
    private RecyclerView mRecycler;
    private LinearLayout mGoodsDetail;
    private ImageView mGoodsImg;
    private TextView mGoodsDes;
    private EditText mContent;
    private AssessCheckAdapter adapter;
    private View footerView;
    private TextView mScore;
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_check);
        // Read from the "orderId" extra and sent as the request's id parameter; it is null when
        // the extra is absent.
        id = getIntent().getStringExtra("orderId");
        sendRequest();
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        mGoodsDetail = (LinearLayout) findViewById(R.id.ll_goods_detail);
        mGoodsImg = (ImageView) findViewById(R.id.iv_order_goods);
        mGoodsDes = (TextView) findViewById(R.id.tv_goods_name);
        // Shows the text for the score code received in the reply; see the switch in sendRequest.
        mScore = (TextView) findViewById(R.id.score);
        mContent = (EditText) findViewById(R.id.et_assess_content);
        mRecycler = (RecyclerView) findViewById(R.id.rlv_assess_img);
        adapter = new AssessCheckAdapter(context);
        // footerView is inflated here, but setView never adds it to the adapter.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_asse_footer, null);
    }

    @Override
    public void setView() {
        title.setText("评价详情 - 会员中心");
        back.setVisibility(View.VISIBLE);
        // Review images are laid out four per row.
        mRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        mRecycler.setAdapter(adapter);

    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGoodsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,GoodsDetailActivity.class);
                // goodsId is only set once the 573 reply arrives, so a tap before then sends a
                // null id.
                intent.putExtra("id",goodsId);
                startActivity(intent);
            }
        });

    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "573");
        map.put("id", id);
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The reply must carry a review object, because the lines that follow read it with
                // no null check.
                AssessCheckInfo assessCheckInfo = new Gson().fromJson(obj.toString(), AssessCheckInfo.class);
                ReviewInfo review = assessCheckInfo.getReview();

                goodsId = review.getGoods_id();
                //商品图片
                Glide.with(context).load(ServiceConfig.getRootUrl() + review.getGoodImages()).into(mGoodsImg);
                //评价内容
                mContent.setText(review.getContent());
                mContent.setCursorVisible(false);//去除光标
                // These are the codes AssessingActivity submits: "0" for poor, "2" for neutral and
                // "4" for good. Any other value leaves mScore with the text from the layout.
                switch (review.getScore()) {
                    case 0:
                        mScore.setText("差 评");
                        break;
                    case 2:
                        mScore.setText("中 评");
                        break;
                    case 4:
                        mScore.setText("好 评");
                        break;
                }
                //评价图片
                List<String> images = review.getImages();
                // setData replaces the whole grid with the review's image paths.
                adapter.setData(images);
                //商品简介
                mGoodsDes.setText(review.getProduct_name());
            }
        }, new NetWorkUtils.ErrorListener() {
            // Failures are ignored, so every view keeps its layout default.
            @Override
            public void errorCallBack(String msg) {

            }
        });

    }
}
