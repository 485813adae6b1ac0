/*
 * Lets the signed-in member change their password. When Save is tapped, onClick checks the three
 * fields in order: the current password must be filled, the new password and its confirmation must
 * both be filled, and the two must match. The first failed check shows a toast and sends nothing.
 * If all checks pass, one POST goes out with operation code "538", the stored member id and all
 * three values. On success the screen shows a toast, opens MainActivity with the extra "jump" set
 * to 1000, and finishes itself.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    private ImageView back;
    private TextView title;
    private EditText mCurrentPwd,mNewPwd,mConfirmPwd;
    private Button mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_update);
        initView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        mCurrentPwd = (EditText) findViewById(R.id.edt_password);
        mNewPwd = (EditText) findViewById(R.id.edt_new_password);
        mConfirmPwd = (EditText) findViewById(R.id.edt_confirm_password);
        mSave = (Button) findViewById(R.id.btn_save);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("修改密码-会员中心");
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save:
                final String oldPwd = mCurrentPwd.getText().toString();
                final String newPwd = mNewPwd.getText().toString();
                String conPwd = mConfirmPwd.getText().toString();
                if (StringUtils.isEmpty(oldPwd)){
                    ToastUtils.showShort(context,"当前密码不能为空");
                    // break leaves the switch, so a failed check ends the click without sending
                    // any request.
                    break;
                }
                if (StringUtils.isEmpty(newPwd)||StringUtils.isEmpty(conPwd)){
                    ToastUtils.showShort(context,"新密码和密码确认不能为空");
                    break;
                }
                // The strings are compared exactly, so a difference in case or in spaces counts as
                // a mismatch.
                if (!newPwd.equals(conPwd)){
                    ToastUtils.showShort(context,"两次新密码必须一致");
                    break;
                }
                Map<String, String> map = new HashMap<>();
                map.put("OPT", "538");
                // The member id is whatever is stored under the key "userId"; "" is the default
                // passed in.
                map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                map.put("oldpassword",oldPwd);
                map.put("newpassword",newPwd);
                // The confirmation is sent as well, even though it was already checked against the
                // new password here.
                map.put("newpassword1",conPwd);
                // The back end checks the current password (it answers 原密码错误 when it doesn't match).
                NetWorkUtils.volleyHttpPost(context, map, new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        ToastUtils.showShort(context,"密码修改成功");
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

                break;
        }
    }
}
