/*
 * Lets the user pick a payment method from a list fetched from the server, then returns the choice
 * to the caller as an activity result. onCreate binds views, sends the request and registers
 * listeners. setView runs only once the response has filled payMentMap (id to name) and
 * paymentNames. The radio group listener stores the checked button's label in payment. On confirm,
 * getKey finds the matching id, and both values go back through setResult with code 2. The confirm
 * button only gets its click listener in setView, so it does nothing until the response has been
 * processed.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.PayInfo;
import com.brinevo.gshop.entites.PayMentInfo;
import com.brinevo.gshop.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    private ImageView back;
    private TextView title;
    private RadioGroup mRadioGroup;
    private Button mConfirmPay;
    /**
     * Label text of the checked radio button, written by the checked-change listener. It is null
     * until that listener first fires.
     */
    private String payment;
    private List<String> paymentNames;
    /**
     * Maps each payment id to its display name. Because the screen keeps names rather than ids,
     * getKey has to reverse-look-up the id from the chosen name.
     */
    private HashMap<String, String> payMentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_select);
        initView();
        sendRequest();
        setListener();
    }

    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_group);
        mConfirmPay = (Button) findViewById(R.id.btn_select_payment);
    }

    @Override
    public void setView() {
        // Preselects the layout's rb_net_pay button. Checking it fires the checked-change listener
        // if that listener is already registered, which sets payment.
        mRadioGroup.check(R.id.rb_net_pay);
        mConfirmPay.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        title.setText("选择支付配送");
    }

    @Override
    public void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                payment = radioButton.getText().toString();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_payment:
                Intent intent = new Intent();
                intent.putExtra("payment", payment);
                // payMentMap is non-null here because this click listener is attached only in
                // setView, which runs after the map is built. paycode is null if no name equals
                // payment.
                intent.putExtra("paycode", getKey(payMentMap, payment));
                // The caller must check result code 2 in onActivityResult to read the payment and
                // paycode extras.
                setResult(2, intent);
                finish();
                break;
        }
    }

    /**
     * Scans every entry and returns the key whose value equals value, or null when none match. If
     * several ids share a name, the last one in iteration order wins. Example:
     * {"1":"Online","2":"COD"} with value "COD" returns "2".
     */
    private String getKey(Map<String, String> map, String value) {
        String key = null;
        for (String mapKey : map.keySet()) {
            if (map.get(mapKey).equals(value)) {
                key = mapKey;
            }
        }
        return key;
    }

    /**
     * 为每个支付方式名称向RadioGroup中添加一个RadioButton，
     * 参数是RadioGroup对象
     */
    public void addview(RadioGroup radiogroup) {
        // i becomes each button's view id: 0, 1, 2, and so on, in list order.
        int i = 0;
        for (String content : paymentNames) {
            RadioButton codeBtn = new RadioButton(this);
            setRadioBtnAttribute(codeBtn, content, i++);
            //添加RadioButton到RadioGroup中
            radiogroup.addView(codeBtn);
            // Reads the params back after the button joins the group and adds a 10-pixel right
            // margin. The cast requires LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) codeBtn.getLayoutParams();
            layoutParams.setMargins(0, 0, 10, 0);
            codeBtn.setLayoutParams(layoutParams);
        }
    }

    /**
     * Styles a button with the radio selector background and colour state list, gives it the id
     * and label, and centres its text. A null button is ignored.
     */
    private void setRadioBtnAttribute(RadioButton codeBtn, String btnContent, int id) {
        if (codeBtn != null) {
            //设置按钮的样式
            codeBtn.setBackgroundResource(R.drawable.bg_radio_button); // 设置背景(selector)
            codeBtn.setTextColor(this.getResources().getColorStateList(R.color.color_radio_button_text));
            codeBtn.setTextSize(2.131232E09F);
            codeBtn.setId(id);
            codeBtn.setText(btnContent);
            codeBtn.setGravity(Gravity.CENTER);
            //设置按钮的大小
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(R.dimen.dp_70, R.dimen.dp_30);
            codeBtn.setLayoutParams(rlp);
        }
    }

    void sendRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OPT", "551");
        NetWorkUtils.volleyHttpGet(context, params, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Both collections are rebuilt on each response, so a repeated request replaces
                // earlier entries rather than appending to them.
                payMentMap = new HashMap<String, String>();
                paymentNames = new ArrayList<String>();
                // Gson parses the whole response into PayInfo. A duplicate id keeps only its last
                // name in payMentMap, but the name still appears twice in paymentNames.
                PayInfo payInfo = new Gson().fromJson(obj.toString(), PayInfo.class);
                List<PayMentInfo> payMentInfos = payInfo.getPaymentMethod();
                for (PayMentInfo payMent : payMentInfos) {
                    payMentMap.put(payMent.getId(), payMent.getName());
                    paymentNames.add(payMent.getName());
                }
                // Deferred to this point so that the confirm button can only be pressed once
                // payMentMap exists.
                setView();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String error) {

            }
        });
    }

}
