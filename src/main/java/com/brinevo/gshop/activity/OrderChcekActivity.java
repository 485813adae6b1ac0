/*
 * Order confirmation screen: fetches the checkout data for the chosen items and lets the user
 * change address, payment, invoice, coupon and delivery method before submitting the order.
 * sendRequest asks with OPT 552 and the skuids extra, or with OPT 555 and the param extra when
 * AgainBuy is set. Its callback fills the fields and then calls setView. Each picker is a child
 * activity with its own request code, and onActivityResult copies the choice into the fields that
 * postOrder later sends with OPT 553. amount is the running total, changed by the coupon and
 * delivery results, and decides what the pay screen is told to charge.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.GoodsCheckAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.CheckGoodsListInfo;
import com.brinevo.gshop.entites.InvoiceInfo;
import com.brinevo.gshop.entites.MemberInfo;
import com.brinevo.gshop.entites.OrderCheckInfo;
import com.brinevo.gshop.entites.PayMentInfo;
import com.brinevo.gshop.entites.PaymentPluginsInfo;
import com.brinevo.gshop.entites.ReceiverInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderChcekActivity extends BaseActivity implements InitViewListener,
        View.OnClickListener {

    private TextView mReceiverName, mAddress, mPhone, mPayType, mInvoiceType, mFreight;
    private RecyclerView mRecycler;
    private EditText mMemo;
    private TextView mTotalPrice, mCount, mPostOrder, mCouponStatus, mBalance;
    private CheckBox mCbBalance;
    private RelativeLayout mSelectAddr, mSelectPay, mInvoice, mDispatchSel, mCoupon;
    private boolean is_balance = false;   //是否选择余额
    /**
     * Order summary from the server, null until sendRequest's response arrives; onClick checks it
     * before opening the delivery and coupon pickers.
     */
    private ReceiverInfo defaultReceiver;
    private List<CheckGoodsListInfo> productList;
    private PayMentInfo paymentMethod;
    private ImageView back;
    private TextView title, mDispatch;

    /**
     * Item ids from the intent with one trailing comma removed; stays null when the extra is empty
     * or absent.
     */
    private String skuids;
    /**
     * Item ids returned in the summary response and sent back when the order is posted.
     */
    private String orderSkuids;
    private InvoiceInfo invoice;
    private String cartToken;
    private String receiverId;
    private String payMentId;
    private String invoiceTitle;
    private String invoiceContent;
    /**
     * Running total shown to the user: it starts at the summary price, is replaced by the coupon
     * result plus current freight, and is shifted when the delivery method changes.
     */
    private double amount;
    private String payment;
    private String couponCode;
    private String couponName = "0";
    /**
     * Member balance from the response, used only to work out what is left to pay.
     */
    private double balance;
    private boolean againBuy;
    private String param;
    private String dispatchName;
    private String dispatchId;
    /**
     * Freight of the current delivery choice as a string, null until one is picked; it is kept so
     * a later choice can take the old freight back out of amount.
     */
    private String dispatchFreight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_check_order);

        String stringExtra = getIntent().getStringExtra("skuids");
        againBuy = getIntent().getBooleanExtra("AgainBuy", false);
        param = getIntent().getStringExtra("param");
        if (!TextUtils.isEmpty(stringExtra)) {
            // Only one trailing comma is dropped: "12,34," is sent as "12,34", while "12,," keeps
            // one comma.
            if (stringExtra.endsWith(",")) {
                skuids = stringExtra.substring(0, stringExtra.length() - 1);
            } else {
                skuids = stringExtra;
            }

        }
        // setListener relies on initView's lookups, and sendRequest comes last because its
        // callback writes to these views.
        initView();
        setListener();
        sendRequest();
    }


    @Override
    public void initView() {

        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tb_title);
        mReceiverName = (TextView) findViewById(R.id.tv_receive_name);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mPhone = (TextView) findViewById(R.id.tv_phone);
        mPayType = (TextView) findViewById(R.id.tv_pay_type);
        mInvoiceType = (TextView) findViewById(R.id.tv_express_type);
        mFreight = (TextView) findViewById(R.id.tv_freight);
        mMemo = (EditText) findViewById(R.id.et_memo);
        mRecycler = (RecyclerView) findViewById(R.id.rlv_order_detail);
        mDispatch = (TextView) findViewById(R.id.tv_dispatch);

        mSelectAddr = (RelativeLayout) findViewById(R.id.rl_address);
        mSelectPay = (RelativeLayout) findViewById(R.id.rl_payment);
        mDispatchSel = findViewById(R.id.rl_dispatch);
        mInvoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        mCoupon = findViewById(R.id.rl_copun);
        mCouponStatus = findViewById(R.id.tv_copun_status);
        mCbBalance = (CheckBox) findViewById(R.id.cb_select_balance);
        mBalance = (TextView) findViewById(R.id.tv_balance);
        mTotalPrice = (TextView) findViewById(R.id.tvCountMoney);
        mCount = (TextView) findViewById(R.id.tvPostPrice);
        mPostOrder = (TextView) findViewById(R.id.btnSettle);

    }


    @Override
    public void setView() {
        // Called only from sendRequest's callback, after defaultReceiver, paymentMethod, invoice
        // and productList are set; each of them is dereferenced below, so none may be null.
        String name = String.format(getResources().getString(R.string.order_receive_name), defaultReceiver.getConsignee());
        String address = String.format(getResources().getString(R.string.order_receive_address), defaultReceiver.getAddress());

        String phone = String.format(getResources().getString(R.string.order_receive_phone), defaultReceiver.getPhone());
        // This freight comes from the summary; amount is not adjusted for it until a delivery
        // method is picked.
        String freight = String.format(getResources().getString(R.string.order_check_yunfei), "¥" + StringUtils.formatDouble(defaultReceiver.getFreight()));
        String price = String.format(getResources().getString(R.string.shopcar_goods_all_price), StringUtils.formatAmount(defaultReceiver.getPrice()));
        String count = String.format(getResources().getString(R.string.shopcar_goods_count), defaultReceiver.getQuantity());
        // payment keeps the method's name so it can be passed to the pay screen; a later payment
        // pick overwrites it.
        payment = paymentMethod.getName();

        mReceiverName.setText(name);
        mAddress.setText(address);
        mPhone.setText(phone);
        mPayType.setText(payment);
        mInvoiceType.setText(invoice.getContent());
        mFreight.setText(freight);
        mTotalPrice.setText(price);
        mCount.setText(count);
        mRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecycler.setAdapter(new GoodsCheckAdapter(context, productList));
        back.setVisibility(View.VISIBLE);
        title.setText("核对订单信息");
    }

    @Override
    public void setListener() {
        mSelectAddr.setOnClickListener(this);
        mSelectPay.setOnClickListener(this);
        mDispatchSel.setOnClickListener(this);
        mInvoice.setOnClickListener(this);
        mPostOrder.setOnClickListener(this);
        back.setOnClickListener(this);
        mCoupon.setOnClickListener(this);

        mCbBalance.setOnClickListener(this);

    }


    void sendRequest() {

        Map<String, String> map = new HashMap<>();
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        // A repeat purchase sends the param extra instead of the item ids, under a different
        // operation code.
        if (againBuy) {
            map.put("OPT", "555");
            map.put("params", param);
        } else {
            map.put("OPT", "552");
            map.put("skuids", skuids);
        }

        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                OrderCheckInfo orderCheckInfo = new Gson().fromJson(obj.toString(), OrderCheckInfo.class);
                defaultReceiver = orderCheckInfo.getOrder();

                paymentMethod = orderCheckInfo.getPaymentMethod();
                receiverId = defaultReceiver.getId();
                MemberInfo member = orderCheckInfo.getMember();
                balance = member.getBalance();
                // The starting total is the summary price, before any coupon, freight change or
                // balance.
                amount = defaultReceiver.getPrice();
                mBalance.setText(String.format(getResources().getString(R.string.balance), StringUtils.formatAmount(member.getBalance())));
                payMentId = paymentMethod.getId();
                invoice = orderCheckInfo.getInvoice();
                productList = orderCheckInfo.getOrderItemInfo().getOrderItems();
                cartToken = orderCheckInfo.getCartToken();
                orderSkuids = orderCheckInfo.getSkuids();
                setView();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                finish();   // without the order data nothing here can be chosen or submitted
            }
        });

    }

    /**
     * Values no picker has set go out as they stand: invoiceTitle, invoiceContent and couponCode
     * stay null, while receiverId and payMentId come from the summary. is_balance is sent as the
     * text true or false.
     */
    private void postOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "553");
        map.put("cartToken", cartToken);
        map.put("receiverId", receiverId);
        map.put("paymentMethodId", payMentId);
        map.put("invoiceTitle", invoiceTitle);
        map.put("invoiceContent", invoiceContent);
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("memo", mMemo.getText().toString());
        map.put("is_balance", is_balance + "");
        map.put("skuids", orderSkuids);
        map.put("code", couponCode);
        map.put("shippingMethodId", dispatchId);

        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                PaymentPluginsInfo paymentPluginsInfo = new Gson().fromJson(obj.toString(), PaymentPluginsInfo.class);
                // When the response says payment is still needed, the pay screen gets the total
                // after balance; otherwise the success screen gets the full amount, formatted.
                if (!paymentPluginsInfo.is_pay()) {
                    double total = amount;   // amount stays the order total shown here
                    // Balance is deducted only when it falls short of the total: amount 120 with
                    // balance 50 passes 70, while amount 80 with balance 100 passes 80 unchanged.
                    if (is_balance && balance < amount) {
                        total = amount - balance;
                    }
                    Intent intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtra("sn", paymentPluginsInfo.getOrderSn());
                    intent.putExtra("total", total);
                    intent.putExtra("payment", payment);
                    intent.putExtra("paymentPlugins", (Serializable) paymentPluginsInfo.getPaymentPlugins());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, OrderPaySuccessActivity.class);
                    intent.putExtra("sn", paymentPluginsInfo.getOrderSn());
                    intent.putExtra("amount", StringUtils.formatDouble(amount));
                    startActivity(intent);
                }
            }
        }, new NetWorkUtils.ErrorListener() {
            // A failed submit does nothing here, and the screen stays open.
            @Override
            public void errorCallBack(String msg) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (defaultReceiver == null && (v.getId() == R.id.rl_dispatch || v.getId() == R.id.rl_copun)) {
            return;   // both need the order data, which has not arrived yet
        }
        switch (v.getId()) {
            case R.id.rl_address:
                startActivityForResult(new Intent(context, AddressSelActivity.class), 1);
                break;
            case R.id.rl_payment:
                startActivityForResult(new Intent(context, PaymentActivity.class), 2);
                break;
            case R.id.rl_dispatch:
                // The delivery picker is given the order's id and weight, and its answer comes
                // back under request code 5.
                Intent dispatchIntent = new Intent(context, DispatchActivity.class);
                dispatchIntent.putExtra("id", defaultReceiver.getId());
                dispatchIntent.putExtra("weight", defaultReceiver.getWeight());
                startActivityForResult(dispatchIntent, 5);
                break;
            case R.id.rl_invoice:
                startActivityForResult(new Intent(context, InvoiceActivity.class), 3);
                break;
            case R.id.rl_copun:
                // The coupon picker receives the summary price, not the current amount, together
                // with the item count.
                Intent intent = new Intent(context, CouponSelectActivity.class);
                intent.putExtra("amount", defaultReceiver.getPrice());
                intent.putExtra("count", defaultReceiver.getQuantity());
                startActivityForResult(intent, 4);
                break;

            // is_balance follows the box after each click; it only changes what postOrder sends
            // and the remaining total it computes.
            case R.id.cb_select_balance:
                if (mCbBalance.isChecked()) {
                    is_balance = true;
                } else {
                    is_balance = false;
                }
                break;
            case R.id.btnSettle:
                // A delivery method is required. dispatchId is set only by the delivery picker's
                // result, and that picker opens only once the summary has loaded, so reaching
                // postOrder means the summary data is present.
                if (TextUtils.isEmpty(dispatchId)) {
                    ToastUtils.showShort(context, "请选择配送方式");
                } else {
                    postOrder();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning data is ignored; resultCode is not checked, so any
        // returned intent is applied.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    String address = data.getStringExtra("address");
                    // Only the id and the address line change; the name and phone shown still
                    // belong to the summary's receiver.
                    receiverId = data.getStringExtra("addressId");

                    mAddress.setText(String.format(getResources().getString(R.string.order_receive_address), address));
                    break;
                case 2:
                    payment = data.getStringExtra("payment");
                    payMentId = data.getStringExtra("paycode");

                    mPayType.setText(payment);
                    break;
                case 3:
                    invoiceContent = data.getStringExtra("invoice");
                    invoiceTitle = data.getStringExtra("invoiceTile");

                    mInvoiceType.setText(invoiceContent);
                    break;
                case 4:
                    couponName = data.getStringExtra("couponName");
                    couponCode = data.getStringExtra("code");
                    // The returned amount replaces the total outright, so the current delivery
                    // freight is added to it: a result of 95 with freight "10" gives 105. Before
                    // any delivery choice no freight is added.
                    amount = data.getDoubleExtra("amount", 0) + (dispatchFreight == null ? 0 : Double.parseDouble(dispatchFreight));
                    mCouponStatus.setText(couponName);
                    String price = String.format(getResources().getString(R.string.shopcar_goods_all_price), StringUtils.formatAmount(amount));
                    mTotalPrice.setText(price);
                    break;
                case 5:
                    dispatchName = data.getStringExtra("dispatchName");
                    dispatchId = data.getStringExtra("dispatchId");
                    // The old freight must come out before dispatchFreight is overwritten: with
                    // amount 105, old "10" and new "12", the total becomes 105 - 10 + 12 = 107.
                    // The first choice subtracts nothing.
                    amount -= dispatchFreight == null ? 0 : Double.parseDouble(dispatchFreight);
                    // The extra must hold a number; a missing value or a non-numeric one makes
                    // parseDouble on the next line throw.
                    dispatchFreight = data.getStringExtra("dispatchFeight");
                    amount += Double.parseDouble(dispatchFreight);
                    // Freight is shown exactly as returned, without the formatting applied to the
                    // total.
                    String freight = String.format(getResources().getString(R.string.order_check_yunfei), "¥" + dispatchFreight);
                    mFreight.setText(freight);
                    mTotalPrice.setText(String.format(getResources().getString(R.string.shopcar_goods_all_price), StringUtils.formatAmount(amount)));
                    mDispatch.setText(dispatchName);
                    break;
            }
        }

    }


}
