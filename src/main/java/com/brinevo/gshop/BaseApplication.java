/*
 * Holds a static reference to the running Application plus an in-memory login user id, which is
 * lost when the process dies.
 */
package com.brinevo.gshop;

import android.app.Application;

/**
 *  全局Application，内存中保存当前登录用户的id
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private String userId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance() returns null.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 当前登录用户id(Context 已有 int getUserId()，故取名 getLoginUserId)
     */
    public String getLoginUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
