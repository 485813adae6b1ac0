/*
 * Shows a status message for a service application, chosen by the "status" string extra: "0" says
 * it is being processed, and "2" or "5" says it was approved. The back arrow just closes the
 * screen.
 */
package com.brinevo.gshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;

public class ServiceDetailActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private TextView status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_status);
        Intent intent = getIntent();
        String type = intent.getStringExtra("status");

        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tb_title);
        status = (TextView) findViewById(R.id.status);
        // Any other value leaves the layout's text unchanged. A missing extra makes type null, and
        // switching on a null String throws NullPointerException.
        switch (type){
            case "0":
                status.setText("您的申请正在处理中");
                break;

            case "2":
                status.setText("您的申请已通过");
                break;

            case "5":
                status.setText("您的申请已通过");
                break;

        }

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
