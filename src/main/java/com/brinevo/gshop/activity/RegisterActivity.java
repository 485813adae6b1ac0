/*
 * Registers a new member by phone number. The get-code control validates the number, asks the
 * server to send a verification code and starts a 60-second countdown on itself; a request error
 * cancels that countdown. register checks the form fields in a fixed order and reports only the
 * first rule that fails. If all pass, it posts the form; on success it stores the returned userId
 * in the application object and in preferences, along with the phone as account, and opens
 * MainActivity. The login button and the back arrow both just close this screen.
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

public class RegisterActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    private ImageView back;
    private TextView title;
    private EditText mUserName;
    private EditText mPassWord;
    private EditText mConfirmPass;
    private EditText mPerson;
    private EditText mConfirmNum;
    private TextView mGetNum;
    private Button mRegister;
    private Button mIsLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        mUserName = (EditText) findViewById(R.id.edt_phone);
        mPassWord = (EditText) findViewById(R.id.edt_password);
        mConfirmPass = (EditText) findViewById(R.id.edt_confirm_password);
        mPerson = (EditText) findViewById(R.id.edt_person);
        mConfirmNum = (EditText) findViewById(R.id.edt_confirm_num);
        mGetNum = (TextView) findViewById(R.id.btn_get_num);
        mRegister = (Button) findViewById(R.id.btn_register);
        mIsLogin = (Button) findViewById(R.id.btn_islogin);
    }

    @Override
    public void setView() {
        title.setText("会员注册");
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        mGetNum.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mIsLogin.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_num:

                String phone = mUserName.getText().toString();
                // 验证码没有发出时停止倒计时，可以重新获取
                final CountDownTimerUtils timer = new CountDownTimerUtils(mGetNum, 60000L, 1000L);
                // The code request is sent only when the number is non-empty and passes isMobile.
                // Otherwise the break below skips timer.start, so no countdown runs.
                if (!StringUtils.isEmpty(phone) && ValidatorUtils.isMobile(phone)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("OPT", "568");
                    params.put("mobile", mUserName.getText().toString());
                    NetWorkUtils.volleyHttpGet(context, params, new NetWorkUtils.ResponseCallBack() {
                        @Override
                        public void response(JSONObject obj) {

                        }
                    }, new NetWorkUtils.ErrorListener() {
                        @Override
                        public void errorCallBack(String error) {
                            timer.cancel();
                            timer.onFinish();
                        }
                    });
                } else {
                    ToastUtils.showShort(context, "请输入正确的手机号码");
                    break;
                }
                // Starts the countdown as soon as the request is issued, without waiting for the
                // server's answer.
                timer.start();
                break;

            case R.id.btn_register:
                register();
                break;

            case R.id.btn_islogin:
                finish();
                break;

            case R.id.iv_back:
                finish();
                break;

        }
    }



    private void register() {
        final String phone = mUserName.getText().toString();
        final String password = mPassWord.getText().toString();
        String person = mPerson.getText().toString();
        final String confirmPass = mConfirmPass.getText().toString();
        String confirmNum = mConfirmNum.getText().toString();

        // Checks run in this order and stop at the first failure. Example: a valid phone with
        // passwords "a1" and "a2" passes the first three checks and reports the mismatch.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(context,"手机号不能为空",500);
        }else if (!ValidatorUtils.isMobile(phone)) {
            ToastUtils.show(context,"请填写正确的手机号码",500);
        }else if (StringUtils.isEmpty(password) || StringUtils.isEmpty(confirmPass)) {
            ToastUtils.show(context,"密码不能为空",500);
        }else if (!password.equals(confirmPass)){
            ToastUtils.show(context,"两次密码必须一致",500);
        }else if (!TextUtils.isEmpty(person) && !ValidatorUtils.isMobile(person)) {
            ToastUtils.show(context,"推荐人手机号码格式不正确",500);
        }else if (StringUtils.isEmpty(confirmNum)) {
            ToastUtils.show(context,"验证码不能为空",500);
        }else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("OPT", "518");
            params.put("mobile", phone);
            params.put("password", password);
            params.put("pwdconfirm", confirmPass);
            params.put("vcode", confirmNum);
            // referee is sent even when the field is empty.
            params.put("referee", person);
            // Sent as POST, unlike the verification-code request, which uses volleyHttpGet.
            NetWorkUtils.volleyHttpPost(context, params, new NetWorkUtils.ResponseCallBack() {
                @Override
                public void response(JSONObject obj) {
                    // Persisted under "userId", the key RechargeActivity reads as memberId. The
                    // phone is also saved under "account".
                    app.setUserId(obj.optString("userId"));
                    SpUtils.put(context,"userId",app.getLoginUserId());
                    SpUtils.put(context,"account",phone);
                    // This screen stays open beneath MainActivity, because finish is not called.
                    startActivity(new Intent(context,MainActivity.class));
                }
            }, new NetWorkUtils.ErrorListener() {
                @Override
                public void errorCallBack(String error) {

                }
            });
        }
    }
}
