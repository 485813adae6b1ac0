/*
 * Wraps a plain Dialog built from the dialog_alert_msg layout, with chained setters that write
 * into the views found by builder.
 */
package com.brinevo.gshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinevo.gshop.R;

/**
 * 提示对话框：一段提示文字，加 "取消"/"确定" 两个按钮。
 * 先调用 builder() 创建对话框，再设置文字和按钮，最后 show()。
 * 按钮只回调调用方的监听，是否关闭由调用方 dismiss() 决定。
 */
public class AlertMsgDialog {
    private Context context;
    private Dialog dialog;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;

    public AlertMsgDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before any setter, show or dismiss, because those use the views and dialog created
     * here; calling it again builds a fresh dialog and drops references to the old one.
     */
    public AlertMsgDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_msg, null);
        txtMsg = view.findViewById(R.id.txt_msg);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnPos = view.findViewById(R.id.btn_pos);

        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, so the title is removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // 对话框宽度为屏幕宽度的 80%
        Window window = dialog.getWindow();
        if (window != null) {
            // The width follows the screen: a 1080 px wide display gives an 864 px dialog, while
            // the height wraps the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public AlertMsgDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertMsgDialog setPositiveButton(String text, View.OnClickListener listener) {
        btnPos.setText(text);
        // Replaces any earlier listener on this button.
        btnPos.setOnClickListener(listener);
        return this;
    }

    public AlertMsgDialog setNegativeButton(String text, View.OnClickListener listener) {
        btnNeg.setText(text);
        btnNeg.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
