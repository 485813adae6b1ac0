/*
 * Tops up the member's balance through a BeeCloud Alipay payment. onCreate registers on the
 * default EventBus, sets up the title bar and loading dialog, then asks the server which payment
 * plugins are enabled. Only when that answer arrives are the remaining views bound, the matching
 * Alipay or WeChat rows shown and the listeners attached. The two check boxes are kept mutually
 * exclusive. Pressing recharge with Alipay checked asks the server for a recharge order number,
 * then starts the payment. The payment callback writes a message to toastMsg and posts a
 * MessageManager with code 1026, which onMoonEvent receives to show that message.
 */
package com.brinevo.gshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.PaymentPluginsInfo;
import com.brinevo.gshop.entites.PluginsListInfo;
import com.brinevo.gshop.manager.MessageManager;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    private ImageView back;
    private EditText mAmount;
    private CheckBox mWeChat;
    private CheckBox mAlipay;
    private Button mRecharge;
    private TextView title;
    private ProgressDialog loadingDialog;
    private LinearLayout weixin;
    private LinearLayout ali;
    /**
     * Filled from the plugin-list response and null until then. While it is null, initView leaves
     * both rows as the layout defined them.
     */
    private List<PluginsListInfo> paymentPlugins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The isRegistered check avoids the exception EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title = (TextView) findViewById(R.id.tb_title);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        title.setText("余额充值-会员中心");
        // The dialog is shown in setAlipay and dismissed only in bcCallback. Being cancelable lets
        // the user close it while waiting.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        sendRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus holds no reference to this screen
        // after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        mAmount = (EditText) findViewById(R.id.et_amount);
        mWeChat = (CheckBox) findViewById(R.id.cb_wechat);
        mAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        mRecharge = (Button) findViewById(R.id.btn_recharge);
        weixin = (LinearLayout) findViewById(R.id.weixin);
        ali = (LinearLayout) findViewById(R.id.ali);

        // Each plugin id is compared against two fixed ids and unknown ids are ignored. Rows are
        // only ever made visible here, never hidden.
        if (paymentPlugins != null && paymentPlugins.size() != 0) {
            for (PluginsListInfo plugin : paymentPlugins) {
                if ("alipayDirectPaymentPlugin".equals(plugin.getId())) {
                    ali.setVisibility(View.VISIBLE);
                } else if ("weixinPaymentPlugin".equals(plugin.getId())) {
                    weixin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setView() {
        // Ensures exactly one box starts checked: Alipay is checked unless WeChat already is.
        if (mWeChat.isChecked()) {
            mAlipay.setChecked(false);
        } else {
            mAlipay.setChecked(true);
        }
    }

    @Override
    public void setListener() {
        mWeChat.setOnClickListener(this);
        mAlipay.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The click has already toggled the box, so the other box is set to the opposite
            // state. For example, unchecking WeChat checks Alipay.
            case R.id.cb_wechat:
                if (mWeChat.isChecked()) {
                    mAlipay.setChecked(false);
                } else {
                    mAlipay.setChecked(true);
                }
                break;
            case R.id.cb_alipay:
                if (mAlipay.isChecked()) {
                    mWeChat.setChecked(false);
                } else {
                    mWeChat.setChecked(true);
                }
                break;
            case R.id.btn_recharge:
                // Only the Alipay path starts a payment from this button.
                if (mAlipay.isChecked()) {
                    setAlipay();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void setAlipay() {

        final String amount = mAmount.getText().toString();
        // An empty field stops here with a toast. Any other text is sent to the server exactly as
        // typed.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showShort(context, "充值金额不能为空");
        } else {
            loadingDialog.show();
            {

                Map<String, String> params = new HashMap<String, String>();
                params.put("OPT", "576");
                // memberId is the userId saved in preferences, for example by RegisterActivity
                // after sign-up. It is an empty string if none was saved.
                params.put("memberId", (String) SpUtils.get(context, "userId", ""));
                params.put("type", "recharge");
                params.put("amount", amount);
                params.put("paymentPluginId", "alipayDirectPaymentPlugin");

                NetWorkUtils.volleyHttpGet(context, params, new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        // The server's recharge order number becomes the bill number passed to
                        // BeeCloud.
                        String snNew = obj.optString("sn");
                        obj.optInt("amount");

                        // 支付完成后，BeeCloud服务器在准备通知商户服务器时会额外携带的参数
                        HashMap<String, String> extras = new HashMap<String, String>();
                        extras.put("客户端", "安卓");
                        extras.put("consumptioncode", "consumptionCode");
                        extras.put("money", "1");
                        // Built from ServiceConfig's root URL.
                        extras.put("notifyUrl", ServiceConfig.getRootUrl() + "/payment/pluginNotify.jhtml");

                        // The result arrives asynchronously in bcCallback, and the loading dialog
                        // stays open until then.
                        BCPay.getInstance(RechargeActivity.this).
                                reqAliPaymentAsync(
                                        "示例店铺",
                                        1,
                                        snNew,//订单号
                                        extras,
                                        bcCallback);
                    }
                }, new NetWorkUtils.ErrorListener() {
                    @Override
                    public void errorCallBack(String error) {

                    }
                });
            }
        }
    }

    /**
     * Maps the result string (SUCCESS, CANCEL, FAIL, UNKNOWN or anything else) to a message in
     * toastMsg, and opens BalanceActivity only on SUCCESS. It does not show the message itself; it
     * always posts event 1026 so that onMoonEvent displays it.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            loadingDialog.dismiss();
            String result = bcPayResult.getResult();
            if (result.equals("SUCCESS")) {
                toastMsg = ("用户支付成功");
                startActivity(new Intent(context, BalanceActivity.class));
            } else if (result.equals("CANCEL")) {
                toastMsg = ("用户取消支付");
            } else if (result.equals("FAIL")) {
                toastMsg = ("支付失败, 原因: " + bcPayResult.getErrCode() +
                        " # " + bcPayResult.getErrMsg() +
                        " # " + bcPayResult.getDetailInfo());

                //判断是否为支付宝支付渠道设置错误
                if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                        && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                    toastMsg = ("支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解");
                }
            } else if (result.equals("UNKNOWN")) {
                toastMsg = ("订单状态未知");
            } else {
                toastMsg = ("invalid return");
            }
            EventBus.getDefault().post(new MessageManager(1026));
        }
    };
    /**
     * Shared by bcCallback and onMoonEvent: written just before event 1026 is posted and read when
     * that event arrives.
     */
    private String toastMsg;

    /**
     * 从服务商接口查询支付方式
     */
    void sendRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OPT", "530");
        NetWorkUtils.volleyHttpGet(context, params, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                /**
                 * 设置数据
                 */
                PaymentPluginsInfo paymentPluginsInfo = new Gson().fromJson(obj.toString(), PaymentPluginsInfo.class);
                // initView, setView and setListener run only from here, so a failed request leaves
                // the form with no click listeners at all, including the back arrow.
                paymentPlugins = paymentPluginsInfo.getPaymentPlugins();
                initView();
                setView();
                setListener();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String error) {

            }
        });
    }

    @Subscribe
    public void onMoonEvent(MessageManager messageManager) {
        // Messages with any other code posted on the bus are ignored.
        if (messageManager.getMessageCode() == 1026) {
            ToastUtils.showShort(this, toastMsg);
        }
    }
}
