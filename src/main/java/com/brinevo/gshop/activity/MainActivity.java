/*
 * Hosts the shop's four bottom-tab screens in the fl_main container and starts a version check
 * when the activity is created. onCreate runs upgrade, then initView, setView and setListener in
 * that order, because the bar and the four fragments must exist before setView picks the first
 * fragment and before setListener hooks each fragment's tab callback. The screen shown can be
 * chosen in four ways: by the "jump" extra at launch or on a new intent, by an EventBus
 * MessageManager event, or by tapping a tab. Each of these replaces the fragment in fl_main with
 * one of the four instances held in fields.
 */
package com.brinevo.gshop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.fragment.ClassifyFragment;
import com.brinevo.gshop.fragment.HomeFragment;
import com.brinevo.gshop.fragment.MyFragment;
import com.brinevo.gshop.fragment.ShopCarFragment;
import com.brinevo.gshop.manager.DialogManager;
import com.brinevo.gshop.manager.MessageManager;
import com.brinevo.gshop.utils.AppUtils;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements InitViewListener,
        BottomNavigationBar.OnTabSelectedListener {

    private BottomNavigationBar mBtmNavigationBar;
    public HomeFragment mHomeFragment;
    private ClassifyFragment mClassifyFragment;
    private MyFragment mMyFragment;
    private ShopCarFragment mShopCar;
    /**
     * Screen selector read from the "jump" extra, -1 when absent; setDefaultFragment maps 1000 to
     * MyFragment, 1001 to ShopCarFragment and anything else to HomeFragment.
     */
    private int flag;
    /**
     * Saved login account, refreshed from SpUtils in onResume and again when tab 3 is tapped; an
     * empty value means no one is logged in.
     */
    private String account;
    /**
     * Download link taken from the upgrade response and handed to the update dialog.
     */
    private String apkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_main);
        flag = getIntent().getIntExtra("jump", -1);
        LogUtils.d("MainActivity", "" + flag);
        // The guard stops a second register call for the same instance; onDestroy unregisters it
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only starts a request; its callback runs later and uses no view set up below.
        upgrade();
        initView();
        setView();
        setListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        account = (String) SpUtils.get(this, "account", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused, so the new extra replaces flag and the matching fragment is
        // swapped in, while the bottom bar keeps whichever tab it had highlighted.
        flag = intent.getIntExtra("jump", -1);
        LogUtils.d("MainActivity", "" + flag);
        setDefaultFragment();
    }

    @Override
    public void initView() {
        mBtmNavigationBar = (BottomNavigationBar) findViewById(R.id.bnb_main);
        mHomeFragment = new HomeFragment();
        mClassifyFragment = new ClassifyFragment();
        mShopCar = new ShopCarFragment();
        mMyFragment = new MyFragment();
    }

    @Override
    public void setView() {

        mBtmNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBtmNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBtmNavigationBar.setInActiveColor(R.color.dimgray)

                .setActiveColor(R.color.skyblue)
                .setBarBackgroundColor(R.color.white);

        // Item order fixes the tab indices that onTabSelected and the fragment callbacks use: 0
        // home, 1 classify, 2 cart, 3 my. The bar starts on tab 0 even when flag picks another
        // fragment.
        mBtmNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_account_balance_black_24dp, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.ic_dashboard_black_24dp, "分类"))
                .addItem(new BottomNavigationItem(R.mipmap.ic_add_shopping_cart_black_24dp, "购物车"))
                .addItem(new BottomNavigationItem(R.mipmap.ic_assignment_ind_black_24dp, "我的"))
                .setFirstSelectedPosition(0)
                .initialise();
        // Needs the fragments built in initView; a launch with jump 1001, for example, shows the
        // cart fragment here.
        setDefaultFragment();
    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (flag) {
            case 1000:
                transaction.replace(R.id.fl_main, mMyFragment);
                break;
            case 1001:
                transaction.replace(R.id.fl_main, mShopCar);
                break;
            default:
                transaction.replace(R.id.fl_main, mHomeFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void setListener() {
        mBtmNavigationBar.setTabSelectedListener(this);
        // Each fragment gets a callback that highlights its own tab index, so a fragment can bring
        // the bar in line with what is on screen.
        mHomeFragment.setOnTabPosition(new HomeFragment.OnTabPositionListener() {
            @Override
            public void setTabPosition() {
                mBtmNavigationBar.selectTab(0);
            }
        });

        mClassifyFragment.setOnTabPosition(new ClassifyFragment.OnTabPositionListener() {
            @Override
            public void setTabPosition() {
                mBtmNavigationBar.selectTab(1);
            }
        });
        mShopCar.setOnTabPosition(new ShopCarFragment.OnTabPositionListener() {
            @Override
            public void setTabPosition() {
                mBtmNavigationBar.selectTab(2);
            }
        });
        mMyFragment.setOnTabPosition(new MyFragment.OnTabPositionListener() {
            @Override
            public void setTabPosition() {
                mBtmNavigationBar.selectTab(3);
            }
        });

    }


    /**
     * Runs on the main thread for each posted MessageManager: code 1027 shows the classify
     * fragment and 1028 the my fragment, while any other code commits an empty transaction and
     * leaves the screen as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageManager messageManager) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (messageManager.getMessageCode()) {
            case 1027:
                transaction.replace(R.id.fl_main, mClassifyFragment);
                break;
            case 1028:
                transaction.replace(R.id.fl_main, mMyFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                // The fields are set in initView, so these branches only build a fragment when a
                // field is null.
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                transaction.replace(R.id.fl_main, mHomeFragment);
                break;
            case 1:
                if (mClassifyFragment == null) {
                    mClassifyFragment = new ClassifyFragment();
                }
                transaction.replace(R.id.fl_main, mClassifyFragment);
                break;
            case 2:
                if (mShopCar == null) {
                    mShopCar = new ShopCarFragment();
                }
                transaction.replace(R.id.fl_main, mShopCar);
                break;
            case 3:
                // Re-read here instead of using the onResume copy, so a login or logout since then
                // is seen.
                account = (String) SpUtils.get(this, "account", "");

                // With no account the login screen opens and the transaction below commits with
                // nothing in it, so the previous fragment stays visible.
                if (TextUtils.isEmpty(account)) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    if (mMyFragment == null) {
                        mMyFragment = new MyFragment();
                    }
                    transaction.replace(R.id.fl_main, mMyFragment);
                }
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    private void upgrade() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "590");
        NetWorkUtils.volleyHttpGet(this, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // level is the remote version name and url the package link, both from the OPT 590
                // response.
                String version = obj.optString("level");
                apkPath = obj.optString("url");

                String localVersion = AppUtils.getVersionName(context);

                LogUtils.d("MainActivity", localVersion + "---" + apkPath + "----" + version);

                // Compared part by part, so 1.10 is newer than 1.9 and 1.0.1 older than 1.1.
                String[] remote = version.split("\\."), local = localVersion.split("\\.");
                int newer = 0;
                // Stops at the first differing part, and a missing part counts as 0, so remote 2.1
                // against local 2.1.0 gives 0 and no prompt. Every part must be a plain integer or
                // parseInt throws NumberFormatException.
                for (int i = 0; newer == 0 && i < Math.max(remote.length, local.length); i++) {
                    newer = Integer.compare(i < remote.length ? Integer.parseInt(remote[i]) : 0, i < local.length ? Integer.parseInt(local[i]) : 0);
                }
                // newer is positive only when the remote version is the higher one.
                if (newer > 0) {
                    // The update dialog appears only when external-storage write permission is
                    // already granted; otherwise this pass only asks for it with request code 301
                    // and shows no dialog.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                301);
                    } else {
                        DialogManager.updateDialog(context, apkPath);
                    }
                }

            }
        }, null);
    }
}
