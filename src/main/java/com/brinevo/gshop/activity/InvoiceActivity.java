/*
 * Lets the user choose an invoice option and, unless the no-invoice option is chosen, enter an
 * invoice title, then returns both to the caller. The invoice field holds the label text of the
 * checked radio button. setView seeds it from the default button, and the change listener added in
 * setListener keeps it current, so setView runs before any choice can be made.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.utils.ToastUtils;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener,InitViewListener {
    private EditText mInvoiceTitle;
    private RadioGroup mGroup;
    private Button mConfirm;
    /**
     * Label of the checked option; it is compared against the no-invoice text on confirm and sent
     * back as it is.
     */
    private String invoice;
    private ImageView back;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        initView();
        setView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                String invoiceTitle=mInvoiceTitle.getText().toString();
                // Confirm succeeds when a title was typed or the no-invoice label is checked. For
                // example, an empty title with any other option only shows a toast and keeps the
                // screen open.
                if (!TextUtils.isEmpty(invoiceTitle)||invoice.equals("不开发票")){
                    Intent intent =new Intent();
                    intent.putExtra("invoice",invoice);
                    intent.putExtra("invoiceTile",invoiceTitle);
                    // Result code 3 carries the extras invoice and invoiceTile; the title is sent
                    // even when it is empty.
                    setResult(3, intent);
                    finish();
                } else {
                    ToastUtils.showShort(context,"请填写发票抬头");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        back=(ImageView)findViewById(R.id.iv_back);
        title=(TextView)findViewById(R.id.tb_title);
        mInvoiceTitle =(EditText)findViewById(R.id.edt_invoice_title);
        mGroup = (RadioGroup) findViewById(R.id.rg_group);
        mConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void setView() {
        mGroup.check(R.id.rb_no);
        // The change listener is not set yet, so take the default choice here
        RadioButton defaultButton = (RadioButton) mGroup.findViewById(R.id.rb_no);
        invoice = defaultButton.getText().toString();
        mConfirm.setOnClickListener(this);
        title.setText("发票信息");
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                invoice = radioButton.getText().toString();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
