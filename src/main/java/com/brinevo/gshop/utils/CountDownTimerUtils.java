/*
 * Drives a verification-code button from a CountDownTimer: disabled with a seconds countdown while
 * running, restored when done.
 */
package com.brinevo.gshop.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 *  获取验证码按钮倒计时
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private CharSequence mText;

    /**
     * @param textView 获取验证码按钮
     * @param millisInFuture 倒计时总时长(毫秒)
     * @param countDownInterval 间隔(毫秒)
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        // The text is captured here, so onFinish restores whatever the button showed at
        // construction.
        this.mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //倒计时中不可点击
        mTextView.setEnabled(false);
        // Adding 999 rounds up, e.g. 59001 ms left shows 60 and 1 ms shows 1.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
    }
}
