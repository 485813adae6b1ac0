/*
 * Builds an after-sales request for one purchased item. The goods name, price, count, image and
 * item id arrive in the intent. setView shows them with a total of count times price, plus a
 * four-column photo grid whose footer opens the image picker. The reason dialog fills cause, the
 * radio group fills type, and each picked photo is uploaded at once in onActivityResult, its URL
 * joining netPath. The submit button sends OPT 563 with these values and then opens the order
 * list.
 */
package com.brinevo.gshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.brinevo.gshop.utils.GlideLoader;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.utils.ToastUtils;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceActivity extends BaseActivity implements InitViewListener {
    private ImageView back;
    private TextView title;
    private LinearLayout mGoodsDetail;
    private ImageView mGoodsImg;
    private TextView mGoodsName;
    private TextView mGoodsPrice;
    private TextView mGoodsCount;
    private RadioGroup mGroup;
    private TextView mTotal;
    private EditText mEditText;
    private RecyclerView mRecycler;
    private View footerView;
    private Button mPost;
    private String goodsName;
    /**
     * Boxed, but getDoubleExtra always fills it, with 0 when the extra is missing.
     */
    private Double goodsPrice;
    /**
     * Parsed as an int for the on-screen total and as a double for the submitted amount.
     */
    private String goodsCount;
    private String goodsImg;
    private AssessingImgAdapter adapter;
    private ArrayList<String> path = new ArrayList<>();//已选择的本地图片路径
    private ArrayList<String> netPath = new ArrayList<>();//请求返回图片地址
    private HashMap<String, String> netPaths = new HashMap<>();// the uploaded URL of each picked image, by its local path
    private String id;
    /**
     * Set only by the radio listener, to "1" or "2". It stays null if the checked button's text
     * matches neither label.
     */
    private String type;
    private LinearLayout mWhy;
    private TextView mCause;
    /**
     * Empty until a reason is tapped in the dialog, and sent as is.
     */
    private String cause = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        Intent intent = getIntent();
        goodsName = intent.getStringExtra("goodsName");
        goodsPrice = intent.getDoubleExtra("goodsPrice", 0);
        goodsCount = intent.getStringExtra("goodsCount");
        goodsImg = intent.getStringExtra("goodsImg");
        id = intent.getStringExtra("id");
        initView();
        // setListener runs before setView, so the mGroup.check call in setView already reaches the
        // radio listener and sets type from the default button's text.
        setListener();
        setView();
    }

    @Override
    public void initView() {
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tb_title);
        mGoodsDetail = findViewById(R.id.ll_goods_detail);
        mGoodsImg = findViewById(R.id.iv_order_goods);
        mGoodsName = findViewById(R.id.tv_goods_name);
        mGoodsPrice = findViewById(R.id.tv_goods_price);
        mGoodsCount = findViewById(R.id.tv_goods_count);
        mGroup = findViewById(R.id.rg_group);
        mTotal = findViewById(R.id.tv_money);
        mEditText = findViewById(R.id.et_assess_content);
        mRecycler = findViewById(R.id.rlv_recycler);
        mPost = findViewById(R.id.btn_post);
        mWhy = findViewById(R.id.ll_why);
        mCause = findViewById(R.id.tv_cause);

        // Inflated without a parent, so the footer's root layout params are not applied.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_asse_footer, null);
        adapter = new AssessingImgAdapter(context);

    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("申请售后");
        mGoodsName.setText(goodsName);
        mGoodsPrice.setText("¥" + StringUtils.formatDouble(goodsPrice));
        mGoodsCount.setText(goodsCount);
        mGroup.check(R.id.rb_good);
        // Example: count "2" and price 19.9 give 39.8 before formatting. goodsCount must be a
        // whole-number string here, or parseInt throws.
        mTotal.setText(StringUtils.formatDouble(Integer.parseInt(goodsCount) * goodsPrice));
        // goodsImg is a path relative to the service root, so the root URL is put in front of it.
        Glide.with(context).load(ServiceConfig.getRootUrl() + goodsImg).into(mGoodsImg);
        adapter.addFooterView(footerView);
        mRecycler.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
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

        mWhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showCauseDialog();
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImg();
            }
        });

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The type comes from the checked button's visible text, so changing those labels
                // in the layout changes what is sent.
                RadioButton radioButton=group.findViewById(checkedId);
                String str = radioButton.getText().toString();
                LogUtils.i("lalalalla",str);
                switch (str){
                    case "退货":
                        type = "1";
                        break;
                    case "退款":
                        type = "2";
                        break;
                }
            }
        });
        mPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });

    }
    /**
     * Opens the picker with the current selection preselected and at most one image. Request code
     * 1000 is the one onActivityResult checks.
     */
    private void selectImg(){
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                // GlideLoader 可用自己用的缓存库
                new GlideLoader())
                // 修改标题栏颜色 同状态栏一致哦~
                .steepToolBarColor(getResources().getColor(R.color.blue))
                // 标题的背景颜色 同状态栏一致哦~
                .titleBgColor(getResources().getColor(R.color.blue))
                // 提交按钮字体的颜色  同状态栏一致哦~
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                 // 标题颜色 同状态栏一致哦~
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启多选
                .mutiSelect()
                // 多选时的最大数量
                .mutiSelectMaxSize(1)
                 //已选择的图片路径
                .pathList(path)
                 //拍照后存放的图片路径
                .filePath("/ImageSelector/Pictures")
                // 开启拍照功能
                .showCamera()
                .requestCode(1000)
                .build();

        ImageSelector.open(CustomerServiceActivity.this, imageConfig);   // 开启图片选择器
    }
   private void post(){
       Map<String,String>map=new HashMap<>();
       map.put("OPT","563");
       map.put("memberId",(String) SpUtils.get(context,"userId",""));
       // Count times price, rounded by formatDouble like the on-screen total.
       map.put("amount", StringUtils.formatDouble(Double.parseDouble(goodsCount)*goodsPrice));
       map.put("id",id);
       map.put("cause",cause);
       map.put("desc",mEditText.getText().toString());
       map.put("type",type);
       // The uploaded URLs go as one JSON array string, for example ["u1"], or [] when no photo
       // was added.
       map.put("images",new Gson().toJson(netPath));
       NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
           @Override
           public void response(JSONObject obj) {
               ToastUtils.showShort(context,obj.optString("message"));
               startActivity(new Intent(context,OrderActivity.class));
           }
       }, new NetWorkUtils.ErrorListener() {
           @Override
           public void errorCallBack(String msg) {

           }
       });
   }

    //原因选择窗口
    private void showCauseDialog() {
        // Final so the item listener can read it. The tapped text becomes both the visible reason
        // and the cause sent by post.
        final String[] items = {"七天无理由退换", "商品与描述不符", "质量问题", "卖家发错", "未按约定时间发货"};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss(); //关闭dialog
                mCause.setText(items[i]);
                cause = items[i];
            }
        });
        // Only closes the dialog; the cause stays whatever item was tapped last.
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertBuilder.create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled picks and any other request code.
        if (requestCode == 1000 && resultCode == RESULT_OK && null != data) {
            // Get Image Path List
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Each newly selected path is uploaded separately. URLs are appended in the order
            // responses arrive, not the order of selection.
            for (String pickedPath : pathList) {
                // A path selected before is uploaded already, or on its way.
                if (path.contains(pickedPath)) {
                    continue;
                }
                Log.i("ImagePathList", pickedPath);
                Map<String, String> map = new HashMap<>();
                map.put("OPT", "570");
                map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                // These fields go with the file as upload parameters; fileType is always sent
                // empty.
                map.put("fileType", "");

                NetWorkUtils.volleyUploadImg(context, pickedPath, new ResponseListener<String>() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The photo leaves the grid as well, so the grid shows what is submitted.
                        ToastUtils.showShort(context, "图片上传失败，请重新选择");
                        path.remove(pickedPath);
                        adapter.setData(path);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("ImagePathList", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only responses with code 1 add a URL, and only while the path is still
                            // selected. Other codes fail like a network error; unparsable bodies add nothing.
                            if (obj != null && obj.optInt("code") == 1) {
                                String url = obj.optString("url");
                                if (path.contains(pickedPath)) {
                                    netPaths.put(pickedPath, url);
                                    netPath.add(url);
                                }
                            } else {
                                // Reuses the failure path, so the toast appears and the path
                                // leaves the selection and the grid.
                                onErrorResponse(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, map);
            }
            // Paths no longer selected take their URLs out of netPath. The local selection is
            // replaced by the newest pick, which the grid shows and the next picker preselects.
            for (String old : path) {
                if (!pathList.contains(old)) {
                    // netPaths loses the entry too, and List.remove drops the first equal URL.
                    netPath.remove(netPaths.remove(old));
                }
            }
            path.clear();
            path.addAll(pathList);
            adapter.setData(path);
        }
    }

}
