/*
 * Declares three setup steps for a screen: find views, fill data, attach listeners.
 */
package com.brinevo.gshop.common;

/**
 *  界面初始化：找控件、设置数据、设置监听
 */
public interface InitViewListener {

    void initView();

    void setView();

    void setListener();
}
