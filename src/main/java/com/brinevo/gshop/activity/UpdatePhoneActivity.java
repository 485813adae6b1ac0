/*
 * Changes the member's phone number with two server calls. getVcode asks for a verification code
 * for the typed number (operation "536") and starts a 60-second countdown on the get-code view.
 * updatePhone then sends the member id, the number and the code (operation "535"). onClick routes
 * taps from the back icon, the get-code view and the Save button. After a successful update, the
 * new number is stored under "account" and the user goes to MainActivity with "jump" set to 1000.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.utils.CountDownTimerUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.utils.ToastUtils;
import com.brinevo.gshop.utils.ValidatorUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivity implements InitViewListener,View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private EditText mPhone,mVcode;
    private TextView mGetVcode;
    private Button mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.tb_title);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mPhone = (EditText) findViewById(R.id.edt_phone);
        mVcode = (EditText) findViewById(R.id.edt_confirm_num);
        mGetVcode = (TextView) findViewById(R.id.btn_get_num);
        mSave = (Button) findViewById(R.id.btn_save);
    }

    @Override
    public void setView() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText("修改手机-会员中心");
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mGetVcode.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_num:
                getVcode();
                break;
            case R.id.btn_save:
                updatePhone();
                break;

        }
    }

    /**
     * Both checks run before any request is built, and each failure shows a toast and returns.
     */
    private void updatePhone() {
        // phone is final because the success callback reads it to store the new number.
        final String phone = mPhone.getText().toString();
        String vcode = mVcode.getText().toString();
        if (!ValidatorUtils.isMobile(phone)){
            ToastUtils.show(context,"请输入正确的手机号码",500);
            return;
        }
        if (TextUtils.isEmpty(vcode)){
            ToastUtils.show(context,"验证码不能为空",500);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "535");
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("mobile", phone);
        map.put("vcode", vcode);

        // This call uses GET, while the password screen uses POST; both pass their parameters
        // through a map.
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                ToastUtils.showShort(context,"手机号码修改成功");
                // The stored "account" value is updated only after the server confirms the change,
                // so a failed request leaves the old number stored.
                SpUtils.put(context,"account",phone);
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("jump",1000);
                startActivity(intent);
                finish();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String errorMsg) {
            }
        });
    }

    private void getVcode() {
        String newphone = mPhone.getText().toString();
        // The empty check comes first, so an empty field is rejected before isMobile is called.
        if (StringUtils.isEmpty(newphone)||!ValidatorUtils.isMobile(newphone)){
            ToastUtils.showShort(context,"请输入正确的手机号码");
            return;
        }
        //倒计时60s，验证码没有发出时停止，可以重新获取
        final CountDownTimerUtils timer = new CountDownTimerUtils(mGetVcode, 60000L, 1000L);
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "536");
        // This reads the field again instead of using newphone; both hold the same text unless the
        // field changes between the two reads.
        map.put("mobile", mPhone.getText().toString());

        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String errorMsg) {
                // cancel stops further ticks, and the direct onFinish call then runs the timer's
                // end-of-countdown handling right away, so the get-code view is reset without
                // waiting out the 60 seconds.
                timer.cancel();
                timer.onFinish();
            }
        });

        // The countdown starts as soon as the request is issued, without waiting for the server's
        // answer.
        timer.start();
    }
}
