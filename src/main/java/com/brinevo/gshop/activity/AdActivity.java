/*
 * Shows a titled in-app browser: a back button that closes the screen and a JavaScript-enabled
 * WebView that loads the page named by the "url" extra.
 */
package com.brinevo.gshop.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ServiceConfig;

/**
 * 广告页：在应用内的 WebView 中打开额外参数 "url" 指向的页面。
 * 以 "/" 开头的地址相对于服务器根地址。
 */
public class AdActivity extends BaseActivity implements InitViewListener {
    private TextView title;
    private ImageView back;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        // initView must run first, since setView and setListener use the views it finds.
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        title = findViewById(R.id.tb_title);
        back = findViewById(R.id.iv_back);
        mWebView = findViewById(R.id.webview);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("活动详情");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接也在本 WebView 中打开，不跳到外部浏览器
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A path like "/a/b.html" becomes the server root plus that path; any other string, such
        // as a full http address, is loaded as given.
        if (url.startsWith("/")) {
            url = ServiceConfig.getRootUrl() + url;
        }
        mWebView.loadUrl(url);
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
}
