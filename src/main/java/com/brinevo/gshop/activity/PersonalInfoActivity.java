/*
 * Shows the logged-in member's profile and links to the password, phone and address screens. Each
 * onResume sends an OPT 532 GET with the member id saved under "userId", parses the reply with
 * Gson into VipCenterInfo, keeps its member part and calls setView again to fill the text fields.
 * The call from onCreate runs while memberInfo is still null, so at first only the title bar is
 * set up.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.MemberInfo;
import com.brinevo.gshop.entites.VipCenterInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息：会员名、用户名、等级、积分、余额；入口：修改密码、修改手机、收货地址
 */
public class PersonalInfoActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    private ImageView back;
    private TextView title;
    private TextView mNickname, mUsername, mRank, mPoint, mBalance;
    private RelativeLayout mPassword, mPhone, mAddress;
    private MemberInfo memberInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        setView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从修改手机等页面返回时重新获取会员信息
        sendRequest();
    }

    @Override
    public void initView() {
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tb_title);
        mNickname = findViewById(R.id.tv_nickname);
        mUsername = findViewById(R.id.tv_username);
        mRank = findViewById(R.id.tv_rank);
        mPoint = findViewById(R.id.tv_point);
        mBalance = findViewById(R.id.tv_balance);
        mPassword = findViewById(R.id.rl_update_password);
        mPhone = findViewById(R.id.rl_update_phone);
        mAddress = findViewById(R.id.rl_address);
    }

    /**
     * 会员信息在 532 返回后才有，返回时再调用一次
     */
    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("个人信息-会员中心");
        // Before the first reply arrives, the fields keep their layout defaults.
        if (memberInfo == null) {
            return;
        }
        // An empty or null nickname is replaced by the username in the nickname row.
        if (!TextUtils.isEmpty(memberInfo.getNickname())) {
            mNickname.setText(memberInfo.getNickname());
        } else {
            mNickname.setText(memberInfo.getUsername());
        }
        mUsername.setText(memberInfo.getUsername());
        mRank.setText(memberInfo.getMember_rank_name());
        mPoint.setText(memberInfo.getPoint());
        mBalance.setText("¥ " + StringUtils.formatAmount(memberInfo.getBalance()));
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mPassword.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mAddress.setOnClickListener(this);
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "532");
        // The member id comes from stored preferences under "userId", with "" if none is saved.
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The whole JSON reply is mapped onto VipCenterInfo; only its member object is
                // kept.
                VipCenterInfo vipCenterInfo = new Gson().fromJson(obj.toString(), VipCenterInfo.class);
                memberInfo = vipCenterInfo.getMember();
                // setView is run again now that memberInfo is set, refreshing every field.
                setView();
            }
        }, new NetWorkUtils.ErrorListener() {
            // On failure nothing changes: the fields keep the last shown values.
            @Override
            public void errorCallBack(String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow and each clickable row share this handler, told apart by view id;
        // rl_address opens the address list.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_update_password:
                startActivity(new Intent(context, UpdatePasswordActivity.class));
                break;
            case R.id.rl_update_phone:
                startActivity(new Intent(context, UpdatePhoneActivity.class));
                break;
            case R.id.rl_address:
                startActivity(new Intent(context, AddressListActivity.class));
                break;
            default:
                break;
        }
    }
}
