/*
 * Shows one order's details for the order number passed in the launching Intent. onCreate binds
 * the views, requests the order from the server and wires the buttons; the response callback
 * stores the order and its items in fields, then setView fills the screen from them. Which action
 * buttons show (pay, cancel, buy again, shipment tracking, confirm) depends on the order's expired
 * flag and its status name. The button handlers read the stored order, so they rely on a response
 * having arrived. An EventBus message with code 1025 repeats the request and redraws the screen.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.OrderListAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.AgainBuyInfo;
import com.brinevo.gshop.entites.OrderDetailInfo;
import com.brinevo.gshop.entites.OrderDetailListInfo;
import com.brinevo.gshop.entites.OrderItemListInfo;
import com.brinevo.gshop.entites.PaymentPluginsInfo;
import com.brinevo.gshop.entites.PluginsListInfo;
import com.brinevo.gshop.manager.DialogManager;
import com.brinevo.gshop.manager.MessageManager;
import com.brinevo.gshop.utils.AppUtils;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements InitViewListener {

	private ImageView back;
	private TextView title;
	/**
	 * Order number from the "sn" extra; it is sent with each order request and passed to the
	 * cancel, confirm, pay and tracking actions.
	 */
	private String sn;
	private LinearLayout mGoodsDetail;
	private TextView mOrderStatus;
	private TextView mOrderNum;
	private TextView mReceiveName;
	private TextView mAddress;
	private TextView mPhone;
	private TextView mPayType;
	private TextView mExpressType;
	private TextView mInvoiceTitle;
	private TextView mInvoiceContent;
	private TextView mMemo;
	private RecyclerView mRecycler;
	private TextView mGoodsTotal;
	private TextView mExpressPrice;
	private TextView mRealPay;
	private TextView mCreateTime;
	private Button mAgainBuy;
	private Button mPay;
	/**
	 * Replaced by each server response and read by setView and by the pay and tracking handlers;
	 * it stays null until the first response arrives.
	 */
	private OrderDetailListInfo orderDetailListInfo;
	/**
	 * Line items of the loaded order; they feed the list adapter and are turned into the buy-again
	 * payload.
	 */
	private List<OrderItemListInfo> orderItemList;
	private Button mCancel;
	private Button mEms;
	/**
	 * Taken from the "paystatus" extra, defaulting to 0; when it is 1 the back button opens
	 * MainActivity before closing this screen.
	 */
	private int paystatus;
	private Button mConfirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// The guard is needed because registering the same subscriber twice makes EventBus throw;
		// onDestroy unregisters it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		sn = getIntent().getStringExtra("sn");
		paystatus = getIntent().getIntExtra("paystatus",0);
		// initView must come first, because the request callback and setListener both use the view
		// fields it fills.
		initView();
		sendRequest();
		setListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Asks the server for the order by number and member id, where the member id is the stored
	 * userId or "" when none is stored. The callback parses the JSON with Gson, keeps the order
	 * and its items, shows the goods-detail block and calls setView.
	 */
	void sendRequest() {
		Map<String, String> map = new HashMap<>();
		map.put("OPT", "526");
		map.put("sn", sn);
		map.put("memberId", (String) SpUtils.get(context, "userId", ""));
		NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
			@Override
			public void response(JSONObject obj) {
				OrderDetailInfo orderDetailInfo = new Gson().fromJson(obj.toString(), OrderDetailInfo.class);
				orderDetailListInfo = orderDetailInfo.getOrder();
				orderItemList = orderDetailListInfo.getOrderItemList();
				// The goods-detail block is revealed only once order data exists to fill it.
				mGoodsDetail.setVisibility(View.VISIBLE);
				setView();
			}
		}, new NetWorkUtils.ErrorListener() {
			@Override
			public void errorCallBack(String msg) {

			}
		});
	}

	@Override
	public void initView() {
		back = (ImageView) findViewById(R.id.iv_back);
		title = (TextView) findViewById(R.id.tb_title);

		mGoodsDetail = (LinearLayout) findViewById(R.id.ll_goods_detail);
		mOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		mOrderNum = (TextView) findViewById(R.id.tv_order_num);
		mReceiveName = (TextView) findViewById(R.id.tv_receive_name);
		mAddress = (TextView) findViewById(R.id.tv_address);
		mPhone = (TextView) findViewById(R.id.tv_phone);
		mPayType = (TextView) findViewById(R.id.tv_pay_type);
		mExpressType = (TextView) findViewById(R.id.tv_express_type);
		mInvoiceTitle = (TextView) findViewById(R.id.tv_invoice_title);
		mInvoiceContent = (TextView) findViewById(R.id.tv_invoice_content);
		mMemo = (TextView) findViewById(R.id.tv_memo);
		mRecycler = (RecyclerView) findViewById(R.id.rlv_order_detail);

		mGoodsTotal = (TextView) findViewById(R.id.tv_goods_total);
		mExpressPrice = (TextView) findViewById(R.id.tv_express_price);
		mRealPay = (TextView) findViewById(R.id.tv_real_pay);
		mCreateTime = (TextView) findViewById(R.id.tv_create_time);
		mAgainBuy = (Button) findViewById(R.id.btn_again);
		mPay = (Button) findViewById(R.id.btn_pay);
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mEms = (Button) findViewById(R.id.btn_ems);
		mConfirm = (Button) findViewById(R.id.btn_crime);

	}

	/**
	 * Fills every view from orderDetailListInfo, so it may only run after a response has set that
	 * field.
	 */
	@Override
	public void setView() {
		title.setText("订单详情-会员中心");
		back.setVisibility(View.VISIBLE);

		// A null memo shows as "--". An empty or null invoice title or content shows as an empty
		// string.
		String memo = String.format(getResources().getString(R.string.order_invoice_memo),
				orderDetailListInfo.getMemo() == null ? "--" : orderDetailListInfo.getMemo());
		String invoiceTitle = String.format(getResources().getString(R.string.order_invoice_title),
				TextUtils.isEmpty(orderDetailListInfo.getInvoice_title()) ? "" : orderDetailListInfo.getInvoice_title());
		String invoiceContent = String.format(getResources().getString(R.string.order_invoice_content),
				TextUtils.isEmpty(orderDetailListInfo.getInvoice_content()) ? "" : orderDetailListInfo.getInvoice_content());
		String orderStatus = "";
		// This empty builder is only a starting value; both branches below replace it before it is
		// displayed.
		SpannableStringBuilder styleStatus = new SpannableStringBuilder(orderStatus);
		// An expired order hides pay and cancel and shows the fixed expired label in red, whatever
		// its status name is.
		if (orderDetailListInfo.isHasExpired()) {
			orderStatus = String.format(getResources().getString(R.string.order_status), "已过期");
			mPay.setVisibility(View.GONE);
			mCancel.setVisibility(View.GONE);
			styleStatus = new SpannableStringBuilder(orderStatus);
			styleStatus.setSpan(new ForegroundColorSpan(Color.RED), orderStatus.indexOf("已过期"),
					orderStatus.indexOf("已过期") + "已过期".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			// For an order that has not expired, the status name chooses the buttons, matched
			// exactly against fixed labels. A non-empty name that matches none of them leaves
			// every button as it already was.
			if ("等待付款".equals(orderDetailListInfo.getStatusName())) {
				mAgainBuy.setVisibility(View.GONE);
				mPay.setVisibility(View.VISIBLE);
				mCancel.setVisibility(View.VISIBLE);
			} else if ("已取消".equals(orderDetailListInfo.getStatusName())) {
				mAgainBuy.setVisibility(View.VISIBLE);
				mPay.setVisibility(View.GONE);
				mCancel.setVisibility(View.GONE);
			} else if ("等待发货".equals(orderDetailListInfo.getStatusName())) {
				mAgainBuy.setVisibility(View.GONE);
				mPay.setVisibility(View.GONE);
				mCancel.setVisibility(View.GONE);
			} else if ("已发货".equals(orderDetailListInfo.getStatusName())) {
				mAgainBuy.setVisibility(View.GONE);
				mPay.setVisibility(View.GONE);
				mCancel.setVisibility(View.GONE);
				// The tracking button appears for shipped or completed orders, unless the shipping
				// method is the one named 普通快递.
				if (!"普通快递".equals(orderDetailListInfo.getShipping_method_name())) {
					mEms.setVisibility(View.VISIBLE);
				}
				mConfirm.setVisibility(View.VISIBLE);
			}else if ("已完成".equals(orderDetailListInfo.getStatusName())) {
				mAgainBuy.setVisibility(View.GONE);
				mPay.setVisibility(View.GONE);
				mCancel.setVisibility(View.GONE);
				if (!"普通快递".equals(orderDetailListInfo.getShipping_method_name())) {
					mEms.setVisibility(View.VISIBLE);
				}
				mConfirm.setVisibility(View.GONE);
			}else if (TextUtils.isEmpty(orderDetailListInfo.getStatusName())){
				mAgainBuy.setVisibility(View.GONE);
				mPay.setVisibility(View.GONE);
				mCancel.setVisibility(View.GONE);
				mEms.setVisibility(View.GONE);
				mConfirm.setVisibility(View.GONE);
			}
			// The red span covers the first occurrence of the status name inside the formatted
			// text; a missing status name shows as an empty one.
			String statusName = orderDetailListInfo.getStatusName() == null ? "" : orderDetailListInfo.getStatusName();
			String statusText = String.format(getResources().getString(R.string.order_status), statusName);

			styleStatus = new SpannableStringBuilder(statusText);
			styleStatus.setSpan(new ForegroundColorSpan(Color.RED), statusText.indexOf(statusName),
					statusText.indexOf(statusName) + statusName.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		// The order number is shown in red by finding where it first occurs in the formatted text,
		// the same way the status is highlighted.
		String snText = String.format(getResources().getString(R.string.order_num), orderDetailListInfo.getSn());
		String consignee = String.format(getResources().getString(R.string.order_receive_name), orderDetailListInfo.getConsignee());
		// The area name and street address are joined with no separator between them.
		String address = String.format(getResources().getString(R.string.order_receive_address),
				orderDetailListInfo.getArea_name() + orderDetailListInfo.getAddress());
		String phone = String.format(getResources().getString(R.string.order_receive_phone), orderDetailListInfo.getPhone());
		// The amount paid is goods price plus freight. For example, a price of 99.5 and freight of
		// 10 give 109.5, which formatAmount shows as "109.50".
		String realPay = String.format(getResources().getString(R.string.order_real_pay),
				StringUtils.formatAmount(orderDetailListInfo.getPrice() + orderDetailListInfo.getFreight()));
		// The creation time is turned into a long with getTime and then formatted by
		// AppUtils.longToTime.
		String time = AppUtils.longToTime(orderDetailListInfo.getCreate_date().getTime());
		String orderTime = String.format(getResources().getString(R.string.order_time), time);

		SpannableStringBuilder styleSn = new SpannableStringBuilder(snText);
		styleSn.setSpan(new ForegroundColorSpan(Color.RED), snText.indexOf(orderDetailListInfo.getSn()),
				snText.indexOf(orderDetailListInfo.getSn()) + orderDetailListInfo.getSn().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		mOrderStatus.setText(styleStatus);

		mOrderNum.setText(styleSn);
		mReceiveName.setText(consignee);

		mAddress.setText(address);

		mPhone.setText(phone);
		mRealPay.setText(realPay);

		mPayType.setText(orderDetailListInfo.getPayment_method_name());
		mExpressType.setText(orderDetailListInfo.getShipping_method_name());
		mInvoiceTitle.setText(invoiceTitle);
		mInvoiceContent.setText(invoiceContent);
		mMemo.setText(memo);

		// Goods total and freight are shown separately. Each is prefixed with ¥ and formatted by
		// StringUtils.formatAmount.
		mGoodsTotal.setText("¥" + StringUtils.formatAmount(orderDetailListInfo.getPrice()));

		mExpressPrice.setText("¥" + StringUtils.formatAmount(orderDetailListInfo.getFreight()));

		mCreateTime.setText(orderTime);
		// A new layout manager and adapter are set on every refresh, so the item list is rebuilt
		// from the latest orderItemList.
		mRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		OrderListAdapter orderListAdapter = new OrderListAdapter(context, orderItemList);
		mRecycler.setAdapter(orderListAdapter);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When paystatus is 1, MainActivity is opened first; the screen then finishes in
				// every case.
				if (paystatus ==1) {
					startActivity(new Intent(context, MainActivity.class));
				}
				finish();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cancel dialog receives only the order number.
				DialogManager.cancelOrderDialog(context, sn);
			}
		});
		mPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fetches the payment plugin list (OPT 530) and hands it to the pay screen.
				Map<String, String> map = new HashMap<>();
				map.put("OPT", "530");
				NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
					@Override
					public void response(JSONObject obj) {
						PaymentPluginsInfo paymentPluginsInfo = new Gson().fromJson(obj.toString(), PaymentPluginsInfo.class);
						List<PluginsListInfo> paymentPlugins = paymentPluginsInfo.getPaymentPlugins();
                        Intent intent = new Intent(context, OrderPayActivity.class);
						intent.putExtra("sn",sn);
						intent.putExtra("payment",orderDetailListInfo.getPayment_method_name());
						// The total passed on is goods price plus freight, the same sum shown as
						// the amount paid.
						intent.putExtra("total",orderDetailListInfo.getPrice() + orderDetailListInfo.getFreight());
						// The plugin list travels as a Serializable extra, and OrderPayActivity
						// reads it back with getSerializableExtra.
						intent.putExtra("paymentPlugins", (Serializable) paymentPlugins);
						startActivity(intent);
					}
				}, new NetWorkUtils.ErrorListener() {
					@Override
					public void errorCallBack(String msg) {

					}
				});

			}
		});
		// Builds one entry per order item holding its quantity and product id. The list is
		// serialised to JSON with Gson, and that string is handed to the buy-again dialog.
		mAgainBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				List<AgainBuyInfo> list = new ArrayList<>();
				for (OrderItemListInfo info:orderItemList) {
					AgainBuyInfo againBuyInfo = new AgainBuyInfo();
					againBuyInfo.setQuantity(info.getQuantity());
					againBuyInfo.setProductId(info.getProduct_id());
					list.add(againBuyInfo);
				}
				LogUtils.d("OrderAdapter",new Gson().toJson(list));
				DialogManager.BuyAgainDialog(context,new Gson().toJson(list));
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogManager.confirmOrderDialog(context,sn);
			}
		});
		mEms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tracking screen receives the order number and the shipping method name.
				Intent intent = new Intent(context, ExpressActivity.class);
				intent.putExtra("sn", sn);
				intent.putExtra("ship", orderDetailListInfo.getShipping_method_name());
				startActivity(intent);

			}
		});

	}

	/**
	 * No thread mode is given, so EventBus delivers on the posting thread. Message code 1025
	 * reloads the order, and its response calls setView again.
	 */
	@Subscribe
	public void onMoonEvent(MessageManager messageManager) {
		if (messageManager.getMessageCode() == 1025) {
			sendRequest();
		}
	}
}
