/*
 * Lets the user pay an order with Alipay through the BeeCloud SDK. The order number, payment
 * method name, total and payment plugin list arrive as Intent extras, and initView reveals the
 * Alipay or WeChat row for each matching plugin id. Pressing pay with Alipay checked asks the
 * server for the bill number and amount, then starts a BeeCloud ALI_APP payment. bcCallback turns
 * the result into a message, opens the success screen on success, and posts EventBus code 1026 so
 * the message is shown as a toast.
 */
package com.brinevo.gshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.PluginsListInfo;
import com.brinevo.gshop.manager.MessageManager;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements InitViewListener, View.OnClickListener {

	private static final String TAG = "PAY";

	private String sn;
	private TextView title;
	private ImageView back;
	private String payment;
	/**
	 * Taken from the "total" extra, defaulting to 0; it is only displayed, since the amount
	 * charged comes from the server reply.
	 */
	private double total;
	/**
	 * The amount string from the server reply, kept so it can be passed to the success screen.
	 */
	private String amount;
	private TextView mSn;
	private TextView mTotal;
	private TextView mPayment;
	private CheckBox mWeChat;
	private CheckBox mAlipay;
	private Button mPay;
	private List<PluginsListInfo> paymentPlugins;
	/**
	 * Set by bcCallback just before it posts code 1026; onMoonEvent then shows it.
	 */
	private String toastMsg;
	private ProgressDialog loadingDialog;
	private LinearLayout weixin;
	private LinearLayout ali;

	/**
	 * The MAIN thread mode makes the toast appear on the UI thread, whatever thread posts code
	 * 1026.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(MessageManager messageManager) {
		if (messageManager.getMessageCode() == 1026) {
			ToastUtils.showShort(this, toastMsg);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Intent intent = getIntent();
		sn = intent.getStringExtra("sn");
		payment = intent.getStringExtra("payment");
		total = intent.getDoubleExtra("total", 0);
		// This is an unchecked cast, and the value is null when the extra is missing; initView
		// checks for that.
		paymentPlugins = (List<PluginsListInfo>) intent.getSerializableExtra("paymentPlugins");
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		initView();
		setView();
		setListener();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.tb_title);
		back = (ImageView) findViewById(R.id.iv_back);
		mSn = (TextView) findViewById(R.id.tv_num_sn);
		mTotal = (TextView) findViewById(R.id.tv_total_pay);
		mPayment = (TextView) findViewById(R.id.tv_pay_type);
		mWeChat = (CheckBox) findViewById(R.id.cb_wechat);
		mAlipay = (CheckBox) findViewById(R.id.cb_alipay);
		mPay = (Button) findViewById(R.id.btn_pay);
		weixin = (LinearLayout) findViewById(R.id.weixin);
		ali = (LinearLayout) findViewById(R.id.ali);

		// Each known plugin id reveals only its own row; unknown ids are skipped, and rows with no
		// matching plugin keep their layout visibility.
		if (paymentPlugins != null && paymentPlugins.size() != 0) {
			for (PluginsListInfo info : paymentPlugins) {
				if ("alipayDirectPaymentPlugin".equals(info.getId())) {
					ali.setVisibility(View.VISIBLE);
				} else if ("weixinPaymentPlugin".equals(info.getId())) {
					weixin.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void setView() {
		back.setVisibility(View.VISIBLE);
		title.setText("订单支付");
		mSn.setText(sn);
		mTotal.setText("¥ " + StringUtils.formatAmount(total));
		mPayment.setText(payment);
		// The two checkboxes work as a single choice: Alipay ends up checked unless WeChat already
		// is.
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
		mPay.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:
				// Pay acts only when Alipay is checked.
				if (mAlipay.isChecked()) {
					setAlipay();
				}
				break;
			// Clicking either box sets the other to the opposite state, so exactly one of them
			// stays checked.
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
			case R.id.iv_back:
				finish();
				break;
		}
	}

	/**
	 * Shows the loading dialog and asks the server for payment data for this order using the
	 * Alipay plugin id, then builds the BeeCloud parameters from the reply. The dialog is closed
	 * by bcCallback, or by the error listener if the request fails.
	 */
	private void setAlipay() {
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<>();
		map.put("OPT", "574");
		map.put("memberId", (String) SpUtils.get(context, "userId", ""));
		map.put("sn", sn);
		map.put("type", "payment");
		map.put("paymentPluginId", "alipayDirectPaymentPlugin");
		NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				String snNew = obj.optString("sn");
				amount = obj.optString("amount");
				double amountValue = Double.parseDouble(amount);
				// The yuan amount is multiplied by 100 and rounded: "12.34" gives 1234. Rounding
				// stops 0.29 * 100, which is 28.999… as a double, from being cut down to 28.
				int amountFen = (int) Math.round(amountValue * 100);

				BCPay.PayParams payParams = new BCPay.PayParams();

				payParams.channelType = BCReqParams.BCChannelTypes.ALI_APP;
				// The bill number comes from the server reply, while the success screen is given
				// the sn field.
				payParams.billNum = snNew;
				payParams.billTitle = "支付宝(即时交易)";
				payParams.billTotalFee = amountFen;//单位为分

				// The notify address is built from the configured root URL.
				payParams.notifyUrl = ServiceConfig.getRootUrl() + "/payment/pluginNotify.jhtml";
				BCPay.getInstance(OrderPayActivity.this).reqPaymentAsync(payParams, bcCallback);
			}
		}, new NetWorkUtils.ErrorListener() {
			@Override
			public void errorCallBack(String msg) {
				loadingDialog.dismiss();
			}
		});
	}

	BCCallback bcCallback = new BCCallback() {
		@Override
		public void done(BCResult bcResult) {
			final BCPayResult bcPayResult = (BCPayResult) bcResult; //此处关闭loading界面

			loadingDialog.dismiss();
			String response = bcPayResult.getResult();
			LogUtils.d(TAG, response);
			// Each known result string sets its own message, and any other value falls through to
			// the generic one.
			if (response.equals("SUCCESS")) {

				toastMsg = "用户支付成功";
				Intent intent = new Intent(context, OrderPaySuccessActivity.class);
				intent.putExtra("sn", sn);
				intent.putExtra("amount", String.valueOf(amount));
				startActivity(intent);

			} else if (response.equals("CANCEL")) {
				toastMsg = "用户取消支付";

			} else if (response.equals("FAIL")) {
				toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
						" # " + bcPayResult.getErrMsg() +
						" # " + bcPayResult.getDetailInfo();
				LogUtils.d(TAG, toastMsg);
				// When the error message is PAY_FACTOR_NOT_SET and the detail starts with the
				// Alipay parameter prefix, the message is replaced with a fixed explanation.
				if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")) { //判断当前支付渠道暂不支持

					if (bcPayResult.getDetailInfo().startsWith("支付宝参数")) { //判断是否支付宝
						toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";

					}
				}

			} else if (response.equals("UNKNOWN")) {
				toastMsg = "订单状态未知";

			} else {
				toastMsg = "invalid return";

			}
			// This is posted for every outcome, including success, so a toast follows every
			// payment attempt that reaches the callback.
			EventBus.getDefault().post(new MessageManager(1026));
		}

	};
}
