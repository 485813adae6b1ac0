/*
 * A quantity stepper whose buttons and text field only report changes; the owner decides and
 * writes the new quantity back through setAmount. Button clicks are checked against 1 and
 * goods_storage before reporting, and typed input is parsed and clamped in afterTextChanged.
 */
package com.brinevo.gshop.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinevo.gshop.R;

/**
 * 数量控件："−"、数量输入框、"+"。
 * 点击 "−"/"+" 时不直接改数量，而是把当前数量和方向("-1"/"1")报给监听者，由监听者调用 setAmount 更新。
 * 数量范围 1 ~ goods_storage。
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private int amount = 1; //当前数量
    /**
     * Stays Integer.MAX_VALUE, meaning no upper limit, until setGoods_storage is called.
     */
    private int goods_storage = Integer.MAX_VALUE; //库存(数量上限)
    private OnAmountChangeListener mListener;

    public EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = findViewById(R.id.et_amount);
        btnDecrease = findViewById(R.id.btn_decrease);
        btnIncrease = findViewById(R.id.btn_increase);
        etAmount.setText(String.valueOf(amount));
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * amount is set before the text, so the afterTextChanged that setText triggers sees an equal
     * value and returns without reporting again.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        if (!String.valueOf(amount).equals(etAmount.getText().toString())) {
            etAmount.setText(String.valueOf(amount));
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing, since the view never changes the quantity itself.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_decrease) {
            // At 1 a minus click is ignored; from amount 3 it reports (3, "-1"), and only the
            // listener's setAmount(2) changes the value.
            if (amount > 1) {
                mListener.onAmountChange(this, amount, "-1");
            }
        } else if (id == R.id.btn_increase) {
            if (amount < goods_storage) {
                mListener.onAmountChange(this, amount, "1");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 手动输入数量：超出范围时取边界值，再报给监听者(方向 "0")
     */
    @Override
    public void afterTextChanged(Editable s) {
        int value;
        try {
            // Empty or non-numeric text, such as a field the user has just cleared, is ignored,
            // and amount keeps its last value.
            value = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Clamps to 1..goods_storage: with storage 5, typing 9 gives 5 and typing 0 gives 1, and
        // only a value different from amount is reported.
        value = Math.max(1, Math.min(value, goods_storage));
        if (value == amount) {
            return;
        }
        amount = value;
        if (mListener != null) {
            mListener.onAmountChange(this, value, "0");
            // Runs after the listener, which may rewrite the text through setAmount, and puts the
            // cursor at the end of the field.
            etAmount.setSelection(etAmount.getText().length());
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount, String direction);
    }
}
