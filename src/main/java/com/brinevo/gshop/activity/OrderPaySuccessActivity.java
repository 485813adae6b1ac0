/*
 * Shows a payment confirmation screen built from the "sn" and "amount" string extras of the
 * launching intent, each formatted into the order_num and order_pay string resources. onCreate
 * binds views, fills them, then attaches listeners, in that order because setView and setListener
 * use the fields that initView assigns. The back arrow opens MainActivity and closes this screen.
 * The check-order button opens OrderDetailActivity with the same sn and leaves this screen open.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;

public class OrderPaySuccessActivity extends BaseActivity implements InitViewListener {
    private ImageView back;
    private TextView title;
    private TextView mSn;
    private TextView mPay;
    private Button mOrder;
    /**
     * Read once from the intent in onCreate. A missing extra leaves it null, which String.format
     * then renders as the text "null".
     */
    private String sn;
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        Intent intent = getIntent();
        sn = intent.getStringExtra("sn");
        amount = intent.getStringExtra("amount");
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        mSn = (TextView) findViewById(R.id.tv_order_num);
        mPay = (TextView) findViewById(R.id.tv_pay);
        mOrder = (Button) findViewById(R.id.btn_check_order);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("订单支付成功");
        String snText = String.format(getResources().getString(R.string.order_num), sn);
        String pay = String.format(getResources().getString(R.string.order_pay), amount);
        mSn.setText(snText);
        mPay.setText(pay);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });

        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("sn", sn);
                // paystatus is sent as an int, so the receiving screen has to read it with
                // getIntExtra.
                intent.putExtra("paystatus", 1);
                startActivity(intent);
            }
        });
    }
}
