/*
 * Lets the member review one order item. Request 547 loads the item and its goods, then setView
 * fills in the header and the image grid. A radio group turns the chosen label into a score. Each
 * image that comes back from the image selector is uploaded on its own request (570). Request 571
 * then submits the score, the text and the uploaded URLs. The fields path, netPath and netPaths
 * are shared by onActivityResult and the upload callbacks and must stay in step: path is what the
 * grid shows, netPaths maps each path to its URL, and netPath is the list that gets sent.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.AssessingImgAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ResponseListener;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.AssessInfo;
import com.brinevo.gshop.entites.AssingOrderItemInfo;
import com.brinevo.gshop.entites.GoodsDetailInfo;
import com.brinevo.gshop.utils.AppUtils;
import com.brinevo.gshop.utils.GlideLoader;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.ToastUtils;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessingActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    /**
     * Request code given to the ImageSelector, which onActivityResult checks before reading a
     * result.
     */
    public static final int REQUEST_CODE = 1000;
    private ImageView back;
    private TextView title;
    private String orderId;
    /**
     * Stays null until the 547 reply arrives; setView and postAssess both read it, so both need
     * that reply first.
     */
    private AssessInfo orderItem;
    /**
     * Also filled from the 547 reply; only its first entry is used, as the target of the
     * goods-detail link.
     */
    private List<GoodsDetailInfo> goods;
    private LinearLayout mLlGoodsDetail;
    private ImageView mGoodsImg;
    private TextView mGoodsName;
    private RadioGroup mGroup;
    private EditText mContent;
    private Button mPostAssess;
    private View footerView;
    private RecyclerView mRecycler;
    private ImageView mAddImg;
    private AssessingImgAdapter adapter;
    private List<String> mData = new ArrayList<>();
    /**
     * Holds "4", "2" or "0"; it stays null until the radio listener sets it.
     */
    private String score;
    /**
     * Local paths of the images picked right now, in the selector's order. The same list is handed
     * back to the selector as its preselection.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Uploaded URLs in the order their uploads finished. This list is serialized into the images
     * parameter.
     */
    private ArrayList<String> netPath = new ArrayList<>();
    // The uploaded URL of each picked image, by its local path.
    private HashMap<String, String> netPaths = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessing);
        orderId = getIntent().getStringExtra("orderId");
        initView();
        setListener();
        // The request is started last; setView only runs from its reply, once orderItem exists.
        sendRequest();
    }


    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        mLlGoodsDetail = (LinearLayout) findViewById(R.id.ll_goods_detail);
        mGoodsImg = (ImageView) findViewById(R.id.iv_order_goods);
        mGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mGroup = (RadioGroup) findViewById(R.id.rg_group);
        mContent = (EditText) findViewById(R.id.et_assess_content);
        mPostAssess = (Button) findViewById(R.id.btn_assess);

        mRecycler = (RecyclerView) findViewById(R.id.rlv_recycler);

        adapter = new AssessingImgAdapter(context);
        footerView = LayoutInflater.from(context).inflate(R.layout.item_asse_footer, null);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("评价交易-会员中心");
        // setListener has already attached the radio listener, so this check runs onCheckedChanged
        // when it changes the checked button, which gives score a default of "4".
        mGroup.check(R.id.rb_good);
        Glide.with(context).load(ServiceConfig.getRootUrl() + orderItem.getThumbnail()).into(mGoodsImg);
        mGoodsName.setText(orderItem.getName());
        //给recycler设置适配器
        mRecycler.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(adapter);
        // The footer is the add-image tile, and its click listener opens the selector.
        adapter.addFooterView(footerView);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        //给添加图标设置事件
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImg();
            }
        });

        //给商品详情跳转事件
        mLlGoodsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // Uses the id of the first goods entry. goods is null until the 547 reply and must
                // not be empty.
                intent.putExtra("id", goods.get(0).getId());
                startActivity(intent);
            }
        });

        //为评价设置radioGroup
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // Trimming and then removing spaces turns a label such as "好 评" into "好评" so it
                // matches a case. A label that matches no case leaves score unchanged.
                String label = button.getText().toString().trim().replaceAll(" ", "");
                LogUtils.i("lalalalla", label);
                switch (label) {
                    case "好评" :
                        score = "4";
                        break;
                    case "中评" :
                        score = "2";
                        break;
                    case "差评" :
                        score = "0";
                        break;
                }
            }
        });

        //提交评论
        mPostAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAssess();
            }
        });
    }

    private void postAssess() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "571");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("ip", AppUtils.getIPAddress(context));
        map.put("id", orderItem.getId());
        map.put("score", score);
        map.put("content", mContent.getText().toString());
        // Gson writes the list as a JSON array string, for example ["u1","u2"]. Only uploads that
        // have finished by the time of the tap are included.
        map.put("images", new Gson().toJson(netPath));
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {

            @Override
            public void response(JSONObject obj) {
                ToastUtils.showShort(context, obj.optString("message"));
                // On success the screen opens the review list and then closes itself.
                startActivity(new Intent(context, AssessActivity.class));
                finish();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {

            }
        });

    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "547");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("id", orderId);
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                AssingOrderItemInfo itemInfo = new Gson().fromJson(obj.toString(), AssingOrderItemInfo.class);
                orderItem = itemInfo.getOrderItem();
                goods = itemInfo.getGoods();
                setView();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // Without the item there is nothing to review or submit: back to the list.
                finish();
            }
        });
    }

    /**
     * 调用系统相册-选择图片
     */
    public void pickImageFromAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //调用系统相册
        startActivityForResult(intent, 222);
    }

    private void selectImg() {
        // Allows up to five images with the camera offered. pathList(path) marks the current picks
        // as already selected, and requestCode ties the result to onActivityResult.
        ImageConfig config = new ImageConfig.Builder(
                new GlideLoader()).steepToolBarColor(getResources().getColor(R.color.blue)).titleBgColor(getResources().getColor(R.color.blue)).titleSubmitTextColor(getResources().getColor(R.color.white)).titleTextColor(getResources().getColor(R.color.white)).mutiSelect().mutiSelectMaxSize(5).pathList(path).
                //图片存储文件夹
                        filePath("/ImageSelector/Pictures").showCamera().requestCode(REQUEST_CODE).build();
        ImageSelector.open(this, config);   // 开启图片选择器
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancelled pick or null data are ignored.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            // The selector returns the full current selection, not just the additions, under the
            // key "select_result".
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Each newly picked image is uploaded on its own request. This loop variable hides the
            // field path, which is why this.path is used below.
            for (String path : pathList) {
                // An image picked before is uploaded already, or on its way.
                if (this.path.contains(path)) {
                    continue;
                }
                Log.i("ImagePathList", path);
                Map<String, String> map = new HashMap<>();
                map.put("OPT", "570");
                map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                map.put("fileType", "");
                // The callbacks capture this loop's path, the local image, not the field.
                NetWorkUtils.volleyUploadImg(context, path, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("ImagePathList", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only a reply with code 1 adds a URL, and only while the image is still picked.
                            if (obj != null && obj.optInt("code") == 1) {
                                String url = obj.optString("url");
                                // this.path is replaced at the end of this method, before any
                                // reply can arrive, so this check sees the new selection. For
                                // example, if c is picked and then unpicked before its upload
                                // replies, c's URL is dropped.
                                if (AssessingActivity.this.path.contains(path)) {
                                    netPaths.put(path, url);
                                    netPath.add(url);
                                }
                            } else {
                                // A reply without code 1 goes through the same failure handling as
                                // a network error.
                                onErrorResponse(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The image leaves the grid as well, so the grid shows what is submitted.
                        ToastUtils.showShort(context, "图片上传失败，请重新选择");
                        AssessingActivity.this.path.remove(path);
                        adapter.setData(AssessingActivity.this.path);
                    }
                }, map);
            }
            // Images no longer picked take their URLs out of the submitted list.
            for (String old : this.path) {
                if (!pathList.contains(old)) {
                    // For example, if path was [a,b] and the new result is [b,c], a's URL leaves
                    // netPath. If a never received a URL, netPaths.remove returns null and
                    // netPath.remove(null) changes nothing.
                    netPath.remove(netPaths.remove(old));
                }
            }
            this.path.clear();
            // The list is replaced as a whole, so it takes the selector's order, and the grid is
            // then redrawn from it.
            this.path.addAll(pathList);
            adapter.setData(path);
        }
    }
}
