/*
 * Signs a user in with a phone number and password and records the session locally. A login tap
 * posts both fields to the server. On success, the returned userId is set on the application
 * object, then the user id and the typed account are saved through SpUtils before the screen
 * closes. The back arrow closes the screen, and the register button opens RegisterActivity on top
 * of it.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    private ImageView mBack;
    private TextView mUserName;
    private TextView mPassWord;
    private Button mLogin;
    private Button mRegister;
    private CheckBox mRemStatus;
    private TextView mForget;
    /**
     * Values copied from the fields at the moment of the tap, so the success callback saves the
     * account that was actually sent, even if the field changed in between.
     */
    private String mPassWordNow;
    private String mUserNameNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        mBack=(ImageView)findViewById(R.id.iv_back);
        mUserName = (TextView) findViewById(R.id.edt_phone);
        mPassWord = (TextView) findViewById(R.id.edt_password);
        mLogin = (Button) findViewById(R.id.btn_login);
        mRegister = (Button) findViewById(R.id.btn_register);
        mRemStatus = (CheckBox) findViewById(R.id.cb_rem_status);
        mForget = (TextView) findViewById(R.id.tv_forget);

    }

    @Override
    public void setView() {
        mBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                mUserNameNow=mUserName.getText().toString();
                mPassWordNow=mPassWord.getText().toString();
                Map<String,String> map=new HashMap<>();
                map.put("OPT","123");
                map.put("username",mUserNameNow);
                map.put("password",mPassWordNow);
                NetWorkUtils.volleyHttpPost(context, map, new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        // The id from the reply is stored on the application object first; the
                        // value saved on the next line is then read back from it.
                        app.setUserId(obj.optString("userId"));

                        SpUtils.put(context,"userId",app.getLoginUserId());
                        SpUtils.put(context,"account",mUserNameNow);

                        // The screen closes only after a successful reply.
                        finish();
                    }
                }, new NetWorkUtils.ErrorListener() {
                    // A failed login leaves the screen open with the typed values in place.
                    @Override
                    public void errorCallBack(String msg) {

                    }
                });

                break;
            case R.id.btn_register:
                // This screen stays underneath, so leaving the register screen returns here.
                startActivity(new Intent(context,RegisterActivity.class));
                break;
        }
    }
}
