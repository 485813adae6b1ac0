/*
 * Hosts one collection list fragment inside R.id.fl_collection under a title bar whose back button
 * closes the screen.
 */
package com.brinevo.gshop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.fragment.CollectionFragment;

/**
 * 我的收藏：一页，显示全部收藏(period 为 "")
 */
public class CollectionActivity extends BaseActivity implements InitViewListener {
    private TextView title;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
        setView();
        // Listeners are set before the fragment is added, and the fragment attaches only after the
        // commit below runs, which happens asynchronously.
        setListener();
        // 重建时 FragmentManager 会自行恢复已有的页面
        if (savedInstanceState == null) {
            // Without the null check, each rotation would add a second fragment on top of the
            // restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_collection, CollectionFragment.newInstance(""))
                    .commit();
        }
    }

    @Override
    public void initView() {
        title = findViewById(R.id.tb_title);
        back = findViewById(R.id.iv_back);
    }

    @Override
    public void setView() {
        back.setVisibility(View.VISIBLE);
        title.setText("我的收藏");
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
