/*
 * Gives every screen that extends it a status bar tinted sky blue, set before super.onCreate runs,
 * and two shared fields filled in onCreate: the activity itself as context and the application
 * instance.
 */
package com.brinevo.gshop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brinevo.gshop.BaseApplication;
import com.brinevo.gshop.R;
import com.brinevo.gshop.utils.SystemStatusUtil;

public class BaseActivity extends AppCompatActivity {
    public Activity context;
    public BaseApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemStatusUtil.setTranslucentStatus(this, R.color.skyblue);
        super.onCreate(savedInstanceState);
        context = this;
        app = BaseApplication.getInstance();
    }
}
