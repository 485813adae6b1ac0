/*
 * Shows one goods item: it fetches the item's detail by the id passed in the intent, loads the
 * returned detail page into a WebView, and lets the user favorite the item, add it to the cart or
 * buy it now through a bottom popup where a specification and a quantity are chosen. The detail
 * response fills shared fields: goodsWebInfo, the product list, the color and room option lists
 * and detailUrl. Later handlers read these fields. The WebViewClient routes in-page links, sending
 * some to login or to AssessActivity, and turns a URL that carries question= into a consultation
 * request. Inside the popup, the tag and amount handlers keep productId, price, stock and quantity
 * current, and the confirm button sends those fields.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.GoodsWebInfo;
import com.brinevo.gshop.entites.ProductInfo;
import com.brinevo.gshop.entites.SpecificationListInfo;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.utils.ToastUtils;
import com.brinevo.gshop.widget.AmountView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * onCreate calls the InitViewListener methods. The activity itself is the click listener for the
 * collect icon and the three bottom-bar entries, and onClick dispatches them by view id.
 */
public class GoodsDetailActivity extends BaseActivity implements InitViewListener, View.OnClickListener {

    private ImageView mBack;
    private TextView mDetailTitle;
    private WebView mWebView;
    private LinearLayout mBuy;
    private LinearLayout mJoinShopCar;

    /**
     * Read from the intent extra "id" and sent as the id parameter of the detail request.
     */
    private String mGoodsId;
    private LinearLayout mCollect;
    private ImageView imgCollect;
    private TextView textCollect;
    private ImageView mShop;
    /**
     * Attached to the shop icon in setView. It shows favoriteNums once the detail arrives and
     * grows by quantity after each successful cart add.
     */
    private BadgeView badgeView;
    private LinearLayout mToShopcar;
    private ProgressBar mProgressBar;
    /**
     * Taken from the detail response and used only as the badge's starting count.
     */
    private int favoriteNums;
    /**
     * Decides whether a tap on the collect icon adds or cancels the favorite. It is flipped only
     * when the server request succeeds.
     */
    private boolean favorite;
    /**
     * The purchasable variants of the goods. It stays null until the detail response is parsed.
     */
    private List<ProductInfo> productsList;
    /**
     * Distinct option values in order of first appearance. It holds the first value of each
     * two-value product and any single value without "GB".
     */
    private ArrayList<String> colorList;
    /**
     * Distinct option values in order of first appearance. It holds the second value of each
     * two-value product and any single value containing "GB".
     */
    private ArrayList<String> roomList;
    /**
     * Together with currentRoom, this is the selection that the tag click handlers use to find the
     * matching product.
     */
    private String currentColor;
    private String currentRoom;
    /**
     * productId, price and stock describe the currently selected product. The popup labels show
     * them, and confirm sends productId.
     */
    private String productId;
    private double price;
    private String stock;
    private GoodsWebInfo goodsWebInfo;
    /**
     * A path relative to the server root. The root URL is prefixed before Glide loads it.
     */
    private String imageUrl;
    /**
     * Reset to 1 each time the popup opens and then kept equal to the amount widget's value. It is
     * sent as the cart quantity and added to the badge.
     */
    private int quantity = 1;
    /**
     * An empty value means no user is logged in. This gates buy-now and the consultation and
     * review links.
     */
    private String account;
    /**
     * Set by onClick just before the popup opens. It chooses whether confirm buys now or only adds
     * to the cart.
     */
    private boolean isBuy = false;
    /**
     * The root URL plus the detail path from the response. It stays null until the response
     * arrives.
     */
    private String detailUrl;
    /**
     * The decoded question text that addConsult sends.
     */
    private String content;
    /**
     * When true, the toolbar back icon closes the screen. It is set to false once a review or
     * consultation page starts loading.
     */
    private boolean isFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard appears, for example
        // while typing in the amount field or a web form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_goods_detail);
        mGoodsId = getIntent().getStringExtra("id");

        // initView must run first, because setView and setListener use the views it finds and the
        // badge it creates.
        initView();
        sendRequest();
        setView();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account is read here rather than in onCreate, so returning from LoginActivity picks
        // up a fresh login before the next tap.
        account = (String) SpUtils.get(this, "account", "");
    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mDetailTitle = (TextView) findViewById(R.id.tb_title);
        mWebView = (WebView) findViewById(R.id.webview);
        mBuy = (LinearLayout) findViewById(R.id.ll_buy);
        mJoinShopCar = (LinearLayout) findViewById(R.id.ll_join_shopcar);
        mCollect = (LinearLayout) findViewById(R.id.ll_collect);
        imgCollect = (ImageView) findViewById(R.id.iv_collect);
        textCollect = (TextView) findViewById(R.id.tv_collect);
        mShop = (ImageView) findViewById(R.id.iv_img_shop);
        mToShopcar = (LinearLayout) findViewById(R.id.ll_to_shopcar);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        // The badge is created here but only attached to the shop icon in setView.
        badgeView = new BadgeView(this);
    }

    @Override
    public void setView() {
        imgCollect.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        // The progress bar is visible and tracks the percentage while a page loads, and it hides
        // at 100.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(progress);//设置进度值
                }
            }
        });
        //启用支持javascript
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(true);
        // Cache mode is set twice. The later LOAD_DEFAULT call replaces LOAD_NO_CACHE, so the
        // default cache policy is the one in effect.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);//设置放大图像
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setUseWideViewPort(true);  //自适应
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Only the exact high and medium buckets get FAR and MEDIUM. Any other density, for
        // example a 320 dpi screen, falls to CLOSE.
        int densityDpi = dm.densityDpi;
        //获取手机屏幕的大小来设置不同的缩放大小
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }

        // Pins the count to the top-right corner of the shop icon.
        badgeView.setTargetView(mShop);
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
    }

    @Override
    public void setListener() {
        // After a review or consultation page has opened, one press steps back in the WebView and
        // restores isFinish, so the next press closes the screen.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinish) {
                    finish();
                } else {
                    mWebView.goBack();
                    isFinish = true;
                }

            }
        });
        mJoinShopCar.setOnClickListener(this);
        mToShopcar.setOnClickListener(this);
        mBuy.setOnClickListener(this);
    }

    private void downloadHtml(String url) {
        // Every call installs a fresh client with the same behavior. That includes the nested call
        // made when a question is submitted.
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // loadingWeb always returns true, so the WebView never passes a clicked link
                // elsewhere. In-page navigation happens only through its own view.loadUrl call.
                return loadingWeb(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.e("webviewEnd", url.toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.e("webviewStart", url.toString());
                // A URL containing either word switches the toolbar back icon to history mode.
                if (url.contains("review")||url.contains("consultation")) {
                    isFinish=false;
                }
                // Everything after the last '=' in the URL is taken as the question text and
                // URL-decoded, so "...question=a%20b" gives "a b". The question is then submitted,
                // and the detail page is reloaded from detailUrl.
                if (url.contains("question=")) {
                    int start = url.lastIndexOf("=") + 1;
                    int end = url.length();
                    content = url.substring(start, end);
                    try {
                        content = URLDecoder.decode(content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // content must be assigned before this call, because addConsult reads the
                    // field when building its request.
                    addConsult();
                    downloadHtml(detailUrl);
                    LogUtils.e("webviewStart", content);
                }

            }
        });

    }

    /**
     * The checks run in order: a consultation link without a login opens LoginActivity; a positive
     * link without a login also opens LoginActivity; a positive link with a login opens
     * AssessActivity; any other URL loads in the same WebView. For example, a consultation link
     * with an account present reaches the last branch and loads inline.
     */
    private boolean loadingWeb(WebView view, String url) {
        if (url.contains("consultation") && TextUtils.isEmpty(account)) {
            LogUtils.e("webview", url);
            startActivity(new Intent(context, LoginActivity.class));
        } else {
            if (url.contains("positive") && TextUtils.isEmpty(account)) {
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                if (url.contains("positive")) {
                    startActivity(new Intent(context, AssessActivity.class));
                } else {
                    view.loadUrl(url);
                }
            }
        }
        LogUtils.e("webview", url);
        // Returning true tells the WebView the URL was handled, including when another activity
        // was started instead.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Only a back key with WebView history is intercepted. Any other key, or a back key with
        // no history, goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // Without a usable detail page, going back in history would show nothing useful, so
            // the screen closes instead.
            if (StringUtils.isEmpty(detailUrl)||(detailUrl.equals("about:blank"))) {//没有详情页地址时直接退出
                this.finish();
            } else {
                //goBack()表示返回WebView的上一页面
                mWebView.goBack();
            }
            // The event is reported as consumed in both branches.
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * memberId is empty when no user id is stored. On error the screen closes, after the failure
     * toast, since nothing on it works without the detail.
     */
    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        // OPT selects the server operation. Each request in this activity sends its own value.
        map.put("OPT", "512");
        map.put("id", mGoodsId);
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                Gson g = new Gson();
                // Parses the whole response into GoodsWebInfo. The getters below assume the goods
                // and products objects are present.
                goodsWebInfo = g.fromJson(obj.toString(), GoodsWebInfo.class);
                favoriteNums = goodsWebInfo.getFavoriteNums();
                productsList = goodsWebInfo.getGoods().getProducts();
                imageUrl = goodsWebInfo.getGoods().getImage();
                // Both lists are rebuilt on every response, so a popup opened later sees only this
                // item's options.
                colorList = new ArrayList<>();
                roomList = new ArrayList<>();
                // Example: products with values [Black, 64GB], [White, 64GB] and [Black, 128GB]
                // give colorList [Black, White] and roomList [64GB, 128GB]. A single value "128GB"
                // would go to roomList and "Red" to colorList. Products with zero or more than two
                // values add nothing.
                for (ProductInfo productinfo : productsList) {
                    List<SpecificationListInfo> specList = productinfo.getSpecification_values();
                    if (specList != null &&!specList.isEmpty()) {
                        if (specList.size() == 2) {
                            if (!colorList.contains(specList.get(0).getValue())) {
                                colorList.add(specList.get(0).getValue());
                            }
                            if (!roomList.contains(specList.get(1).getValue())) {
                                roomList.add(specList.get(1).getValue());
                            }
                        } else {
                            if (specList.size() == 1) {
                                String value = specList.get(0).getValue();
                                if (value.contains("GB")) {
                                    if (!roomList.contains(value)) {
                                        roomList.add(value);
                                    }
                                } else {
                                    if (!colorList.contains(value)) {
                                        colorList.add(value);
                                    }
                                }
                            }
                        }

                    }
                }
                favorite = goodsWebInfo.isFavorite();
                // Only the favorited case changes the label. Otherwise the layout's default text
                // stays.
                if (favorite) {
                    textCollect.setText("取消收藏");
                }
                // detailUrl is reused later to reload after a question is submitted and to decide
                // what the back key does.
                detailUrl = ServiceConfig.getRootUrl() + goodsWebInfo.getDetail();
                mDetailTitle.setText(goodsWebInfo.getTitle());
                badgeView.setBadgeCount(favoriteNums);
                // Loading the page last means it starts only after detailUrl and the option lists
                // are ready.
                downloadHtml(detailUrl);
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                finish();
            }
        });
    }


    /**
     * Sends the decoded question with the goods id. It uses goodsWebInfo, which the detail
     * response sets before the page that can trigger it is loaded. Success shows a toast and
     * failure is silent.
     */
    private void addConsult() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "560");
        map.put("id", goodsWebInfo.getGoods().getId());
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("question", content);
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                ToastUtils.showShort(context, "咨询提交成功");
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
            }
        });
    }

    /**
     * On success the label and favorite flip together. A failure leaves both unchanged, so the
     * next tap tries to add again.
     */
    private void addCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "519");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("sku_id", goodsWebInfo.getGoods().getId());
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                ToastUtils.showShort(context, "收藏成功");
                textCollect.setText("取消收藏");
                favorite = true;
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
            }
        });
    }

    /**
     * The mirror of addCollect. On success the label goes back to the uncollected text and
     * favorite becomes false. A failure changes nothing.
     */
    private void cancelCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "556");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("sku_id", goodsWebInfo.getGoods().getId());
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                ToastUtils.showShort(context, "取消收藏");
                textCollect.setText("收藏");
                favorite = false;
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
            }
        });
    }

    /**
     * Builds a new popup on each call. Both the join-cart and buy entries open it, and isBuy, read
     * when confirm is clicked, decides what confirm does.
     */
    private void addShopCar() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_shop_car, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, such as the amount field. A background drawable
        // is set as well.
        window.setFocusable(true);
        // ARGB with an alpha of 0xb0 (176 of 255): a mostly opaque black behind the popup content.
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(colorDrawable);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //显示
        window.showAtLocation((View) findViewById(R.id.fl_goods_value), Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });

        final ImageView img = (ImageView) view.findViewById(R.id.iv_goods_img);
        final TextView currentPrice = (TextView) view.findViewById(R.id.tv_price);
        final TextView count = (TextView) view.findViewById(R.id.tv_count);
        final LinearLayout llvalue = (LinearLayout) view.findViewById(R.id.ll_value);
        final TagFlowLayout flowColor = (TagFlowLayout) view.findViewById(R.id.tag_flow_color);
        final TagFlowLayout flowRoom = (TagFlowLayout) view.findViewById(R.id.tag_flow_room);
        Glide.with(context)
                .load(ServiceConfig.getRootUrl() + imageUrl)
                .into(img);
        final AmountView amountView = (AmountView) view.findViewById(R.id.cusAmount);
        // Reset so a count from an earlier popup is not sent with this one.
        quantity = 1;
        ImageView exit = (ImageView) view.findViewById(R.id.iv_img_exit);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);
        LinearLayout llColor = (LinearLayout) view.findViewById(R.id.ll_color);
        LinearLayout llSpec = (LinearLayout) view.findViewById(R.id.ll_spec);
        //判断是否缺省
        if (colorList == null || colorList.isEmpty()) {
            llColor.setVisibility(View.GONE);
        }
        if (roomList == null || roomList.isEmpty()) {
            llSpec.setVisibility(View.GONE);
        }
        if (((colorList == null || colorList.isEmpty())) && (roomList == null || roomList.isEmpty())) {
            llvalue.setVisibility(View.GONE);
        }
        //获取当前选中
        if (productsList != null && !productsList.isEmpty()) {
            for (ProductInfo productinfo : productsList) {
                if (productinfo.is_default()) {
                    productId = productinfo.getId();
                    price = productinfo.getPrice();
                    stock = productinfo.getStock();
                    if (!roomList.isEmpty() &&!colorList.isEmpty() && productinfo.getSpecification_values().size() == 2){
                        currentColor = productinfo.getSpecification_values().get(0).getValue();
                        currentRoom = productinfo.getSpecification_values().get(1).getValue();
                    }else {
                        // With one list empty, the single value at index 0 goes to whichever
                        // selection has options, and colors are checked first.
                        if (!colorList.isEmpty()){
                            currentColor = productinfo.getSpecification_values().get(0).getValue();
                        }else if (!roomList.isEmpty()){
                            currentRoom = productinfo.getSpecification_values().get(0).getValue();
                        }
                    }
                }
            }
        }
        // The selected stock is filled into the spec_count string resource, and the price is shown
        // with a ¥ prefix.
        String scount = String.format(getResources().getString(R.string.spec_count), stock);
        currentPrice.setText("¥ " + StringUtils.formatAmount(price));
        count.setText(scount);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stock holds the stock text of the selected product, and zero blocks both buying
                // and adding to the cart, as does no product chosen yet (no default, or no detail).
                if (stock == null || Integer.parseInt(stock) == 0) {

                    ToastUtils.showShort(context, "商品库存不足");
                } else {
                    // Both branches send the same cart request. Buy-now adds buy_now=true and a
                    // login check, then opens OrderChcekActivity with the sku id, while the plain
                    // cart branch updates the badge and closes the popup.
                    if (isBuy) {
                        //1.判断登录---2.立即购买---3.选择规格---4.网络请求---5.跳转页面
                        if (TextUtils.isEmpty(account)) {
                            startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("OPT", "517");
                            map.put("skuids", productId);
                            map.put("quantity", quantity + "");
                            map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                            map.put("buy_now", "true");
                            NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
                                @Override
                                public void response(JSONObject obj) {
                                    Intent intent = new Intent(context, OrderChcekActivity.class);
                                    intent.putExtra("skuids", productId);
                                    startActivity(intent);
                                }
                            }, new NetWorkUtils.ErrorListener() {
                                @Override
                                public void errorCallBack(String msg) {
                                }
                            });
                        }
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("OPT", "517");
                        map.put("skuids", productId);
                        map.put("quantity", quantity + "");
                        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
                            @Override
                            public void response(JSONObject obj) {
                                ToastUtils.showShort(context, "添加购物车成功");
                                badgeView.incrementBadgeCount(quantity);
                                // Only a successful add closes the popup. A failed request leaves
                                // it open with the selection intact.
                                window.dismiss();
                            }
                        }, new NetWorkUtils.ErrorListener() {
                            @Override
                            public void errorCallBack(String msg) {
                            }
                        });
                    }
                }
            }
        });

        // The widget is given a fixed 10000 rather than the selected product's stock.
        amountView.setGoods_storage(10000);
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount,String direction) {
                // Example: a reported amount of 3 with direction "1" becomes 4, and both the
                // widget and quantity are set to 4.
                int tempAmount = amount;
                // direction "1" means the plus button was pressed and "-1" means minus, so the count
                // moves by one. Any other value keeps the amount as reported, and quantity always
                // mirrors the shown value.
                switch (direction) {
                    case "1":
                        tempAmount++;
                        break;
                    case "-1":
                        tempAmount--;
                        break;
                    default:
                        break;
                }
                // Both the widget's internal amount and its text field are set, so what is shown
                // matches what is sent.
                amountView.setAmount(tempAmount);
                amountView.etAmount.setText(tempAmount + "");
                quantity = tempAmount;
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });

        // Each option becomes a TextView inflated from item_tag and labelled with the option
        // value.
        flowColor.setAdapter(new TagAdapter<String>(colorList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView color = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.item_tag, flowColor, false);
                color.setText(s);
                return color;
            }

            @Override
            public boolean setSelected(int position, String s) {
                boolean flag = false;
                for (ProductInfo productinfo : productsList) {
                    if (productinfo.is_default()) {
                        List<SpecificationListInfo> specList = productinfo.getSpecification_values();
                        if (specList != null && !specList.isEmpty()) {
                            flag = s.equals(specList.get(0).getValue());
                            productId = productinfo.getId();
                        }
                    }
                }
                return flag;
            }
        });
        flowColor.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                currentColor = colorList.get(position);
                // This looks for the product whose values match both the chosen color and the
                // current room. A product with one value is compared on index 0 alone, and one
                // without values is skipped. If nothing matches, the previous productId, price
                // and stock stay in place.
                for (ProductInfo productinfo : productsList) {
                    List<SpecificationListInfo> specList = productinfo.getSpecification_values();

                    if (specList != null && specList.size() == 2){
                        if (specList.get(0).getValue().equals(currentColor) && specList.get(1).getValue().equals(currentRoom)) {
                            productId = productinfo.getId();
                            price = productinfo.getPrice();
                            stock = productinfo.getStock();
                        }

                    }else if (specList != null && !specList.isEmpty()) {
                        if (specList.get(0).getValue().equals(currentColor)) {
                            productId = productinfo.getId();
                            price = productinfo.getPrice();
                            stock = productinfo.getStock();
                        }
                    }

                }
                // The labels are refreshed after matching, so they show either the new product or,
                // when nothing matched, the previous one.
                String scount = String.format(getResources().getString(R.string.spec_count), stock);
                currentPrice.setText("¥ " + StringUtils.formatAmount(price));
                count.setText(scount);
                return true;

            }
        });
        flowColor.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });

        // Room tags are built the same way as color tags, from roomList.
        flowRoom.setAdapter(new TagAdapter<String>(roomList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView room = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.item_tag, flowRoom, false);
                room.setText(s);
                return room;
            }

            @Override
            public boolean setSelected(int position, String s) {
                boolean flag = false;
                for (ProductInfo productinfo : productsList) {
                    if (productinfo.is_default()) {
                        List<SpecificationListInfo> specList = productinfo.getSpecification_values();
                        if (specList != null && !specList.isEmpty()) {
                            if (specList.size() == 2) {
                                flag = s.equals(specList.get(1).getValue());
                            } else if (specList.size() == 1) {
                                if (specList.get(0).getValue().contains("GB")) {
                                    flag = s.equals(specList.get(0).getValue());
                                }
                            }
                            // productId follows the default product whether or not this tag
                            // matched.
                            productId = productinfo.getId();
                        }
                    }
                }
                return flag;
            }
        });
        flowRoom.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                currentRoom = roomList.get(position);
                // This mirrors the color handler. A product with one value has the room at
                // index 0.
                for (ProductInfo productinfo : productsList) {
                    List<SpecificationListInfo> specList = productinfo.getSpecification_values();
                    if (specList != null && specList.size() == 2) {
                        if (specList.get(0).getValue().equals(currentColor) && specList.get(1).getValue().equals(currentRoom)) {
                            productId = productinfo.getId();
                            price = productinfo.getPrice();
                            stock = productinfo.getStock();
                        }
                    }else if (specList != null && !specList.isEmpty()) {
                        if (specList.get(0).getValue().equals(currentRoom)) {
                            productId = productinfo.getId();
                            price = productinfo.getPrice();
                            stock = productinfo.getStock();
                        }
                    }
                }
                // The same label refresh as in the color handler.
                String scount = String.format(getResources().getString(R.string.spec_count), stock);
                currentPrice.setText("¥ " + StringUtils.formatAmount(price));
                count.setText(scount);
                return true;

            }
        });
        flowRoom.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                // Nothing to collect before the detail has arrived.
                if (goodsWebInfo == null) {
                    break;
                }
                if (favorite) {//已收藏，取消收藏
                    cancelCollect();
                } else {//未收藏，添加收藏
                    addCollect();
                }
                break;
            case R.id.ll_to_shopcar:
                // Opens MainActivity with the extra jump set to 1001.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("jump", 1001);
                startActivity(intent);
                break;
            case R.id.ll_join_shopcar:
                // isBuy is set before the popup opens, and confirm reads it when it is clicked.
                isBuy = false;
                addShopCar();
                break;
            case R.id.ll_buy:
                // The same popup as the cart entry. With isBuy true, confirm checks the login and
                // then moves to order checking.
                isBuy = true;
                addShopCar();
                break;
            default:
                break;
        }
    }
}
