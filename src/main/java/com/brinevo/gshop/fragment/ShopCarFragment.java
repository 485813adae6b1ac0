/*
 * Shows the signed-in member's cart. It fetches the cart over the network and lists the first
 * shop's products in a RecyclerView with a header row. It keeps the bottom total and item-count
 * labels in step with whatever is ticked. Row callbacks, the select-all box and the settle button
 * all change the shared productList, then call statistics to rebuild the totals from it.
 * Pull-to-refresh runs sendRequest again, and settling either sends the chosen product ids to the
 * order check screen or opens login when no account is stored.
 */
package com.brinevo.gshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.LoginActivity;
import com.brinevo.gshop.activity.OrderChcekActivity;
import com.brinevo.gshop.adapter.ShopCarAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ModifyCountInterface;
import com.brinevo.gshop.entites.ProductListInfo;
import com.brinevo.gshop.entites.ShopCarInfo;
import com.brinevo.gshop.entites.ShopCarListInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购物车
 */
public class ShopCarFragment extends BaseFragment implements InitViewListener, View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child from it, so it must be set
     * first.
     */
    private View mView;
    private TextView mShopCarTitle;
    private ShopCarAdapter mAdapter;
    private RecyclerView mShopcarRecycler;
    private CheckBox mCheckAll;
    /**
     * Assigned only inside the cart response, so it is null until the first reply arrives;
     * select-all, settle, statistics and the row callbacks all read it.
     */
    List<ProductListInfo> productList;

    private TextView mCountMoney;
    private TextView mSettleCount;
    private TextView mSettle;
    private RelativeLayout mBottom;
    private SwipeRefreshLayout mRefresh;

    /**
     * Both totals are rebuilt from zero on every statistics call, never adjusted one change at a
     * time.
     */
    private double totalPrice = 0.00;// 购买的商品总价
    private int totalCount = 0;// 购买的商品总数量
    private boolean isRefresh = false;

    /**
     * Must be set through setOnTabPosition before the fragment resumes, because onResume calls it
     * with no null check.
     */
    private OnTabPositionListener mCallBack;

    private String account, quan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are looked up before they are configured, and listeners are in
        // place before the request can answer.
        mView = inflater.inflate(R.layout.fragment_shopcar, container, false);
        initView();
        setView();
        setListener();
        sendRequest();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this tab clears the select-all box; the per-product choices in
        // productList are left as they are.
        mCheckAll.setChecked(false);
        mCallBack.setTabPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void sendRequest() {
        /* 查询购物车信息 */
        Map<String, String> map = new HashMap<String, String>();
        // Cart query: OPT 516 with the stored userId, or an empty member id when none is saved.
        map.put("OPT", "516");
        map.put("memberId", (String) SpUtils.get(getActivity(), "userId", ""));
        NetWorkUtils.volleyHttpGet(getActivity(), map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Parses the whole reply with Gson; only the first shop in the cart list is shown
                // and any other shops are dropped.
                ShopCarInfo shopCarInfo = new Gson().fromJson(obj.toString(), ShopCarInfo.class);
                // 店铺商品列表，外层List
                List<ShopCarListInfo> shopCarList = shopCarInfo.getCart();
                // 一个店铺中的商品列表，即shopCarList.get(index)对应的getProductList
                // A cart with no shops is an empty cart.
                productList = shopCarList.isEmpty() ? new ArrayList<ProductListInfo>() : shopCarList.get(0).getProductList();
                // isRefresh stays false, so every response installs mAdapter in place of the
                // adapter set before and hands it the list.
                if (!isRefresh) {
                    mShopcarRecycler.setAdapter(mAdapter);
                    mAdapter.setData(productList);
                } else {
                    mAdapter.setData(productList);
                }
                // Stops the spinner started in setListener or by a pull gesture.
                mRefresh.setRefreshing(false);
                // The list and bottom bar are only made visible here; an empty or null list leaves
                // their visibility as it was.
                if (productList != null && !productList.isEmpty()) {
                    mBottom.setVisibility(View.VISIBLE);
                    mShopcarRecycler.setVisibility(View.VISIBLE);
                }

                // A row tick keeps the select-all box in step: it ends up checked only when every
                // product is chosen.
                mAdapter.setCheckInterface(new ShopCarAdapter.CheckInterface() {
                    /**
                     * 选择没一个选择框都代表一个商品
                     * @param position 点击位置
                     * @param isChecked 是否被选中
                     */
                    @Override
                    public void checkGroup(int position, boolean isChecked) {
                        // 设置选中状态
                        productList.get(position).setChoosed(isChecked);

                        //  检查店铺下商品是否全选
                        if (isAllCheck()) {
                            mCheckAll.setChecked(true);
                        } else {
                            mCheckAll.setChecked(false);
                        }
                        //数据源变化，通知刷新
                        mAdapter.notifyDataSetChanged();
                        //统计操作
                        statistics();
                    }
                });

                // Quantity changes only store the new quantity and rebuild the totals; the adapter
                // is not notified here.
                mAdapter.setModifyCountInterface(new ModifyCountInterface() {
                    @Override
                    public void doIncrease(int position, int quantity, boolean isChecked) {
                        ProductListInfo shoppingCartBean = productList.get(position);
                        shoppingCartBean.setQuantity(quantity);
                        statistics();
                    }

                    @Override
                    public void doDecrease(int position, int quantity, boolean isChecked, String direction) {
                        /* 当前位置对应的购物车继续数据 */
                        ProductListInfo shoppingCartBean = productList.get(position);

                        shoppingCartBean.setQuantity(quantity);
                        /* 统计操作 */
                        statistics();
                    }

                    // Removes index position minus one from productList, so a delete reported at
                    // position 3 removes the product at index 2, then redraws the list and totals.
                    @Override
                    public void childDelete(int position) {
                        productList.remove(position - 1);
                        mAdapter.notifyDataSetChanged();
                        statistics();
                    }
                });
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // A failed request only stops the spinner; the previous list and totals stay on
                // screen.
                mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * 统计操作: 1.先清空全局计数器  2.遍历所有子元素，只要是被选中状态的，就进行相关的计算操作 3.给底部textView进行数据填充
     */
    public void statistics() {

        totalCount = 0;
        totalPrice = 0.00;

        // Example: chosen items priced 2.5 with quantity 2 and 10.0 with quantity 1 give
        // totalCount 3 and totalPrice 15.0; unchosen items add nothing.
        for (int i = 0; i < productList.size(); i++) {
            ProductListInfo productListInfo = productList.get(i);
            if (productListInfo.isChoosed()) {
                totalCount += productListInfo.getQuantity();
                totalPrice += productListInfo.getPrice() * productListInfo.getQuantity();
            }
        }

        // The price passes through StringUtils.formatDouble before filling the string resource's
        // placeholder.
        String allPrice = String.format(getResources().getString(R.string.shopcar_goods_all_price), StringUtils.formatDouble(totalPrice));
        String count = String.format(getResources().getString(R.string.shopcar_goods_count), "" + totalCount);

        mCountMoney.setText(allPrice);
        mSettleCount.setText(count);
    }

    @Override
    public void initView() {
        mShopCarTitle = (TextView) mView.findViewById(R.id.tb_title);
        mShopcarRecycler = (RecyclerView) mView.findViewById(R.id.rcv_shopcar);
        mCheckAll = (CheckBox) mView.findViewById(R.id.cb_all_check);

        mCountMoney = (TextView) mView.findViewById(R.id.tvCountMoney);
        mSettleCount = (TextView) mView.findViewById(R.id.tvPostPrice);
        mSettle = (TextView) mView.findViewById(R.id.btnSettle);
        mBottom = (RelativeLayout) mView.findViewById(R.id.relativeLayout);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_car);
        // true lets the spinner scale as it appears; 500 is the end offset in pixels it slides
        // down to.
        mRefresh.setProgressViewEndTarget(true, 500);

        mAdapter = new ShopCarAdapter(mContext);
        mAdapter.addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.item_shopcar_header, null));
    }

    @Override
    public void setView() {
        mShopCarTitle.setText(R.string.shopcar_title);
        mShopcarRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCountMoney.setText("合计 : ¥ 0.00");
        mSettleCount.setText("结算商品数量: 0 件");

        mCheckAll.setChecked(false);

        // A placeholder adapter with its own header stays in place until the first cart response
        // installs mAdapter.
        ShopCarAdapter adapter = new ShopCarAdapter(getActivity());
        adapter.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_shopcar_header, null));
        mShopcarRecycler.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        mCheckAll.setOnClickListener(this);
        mSettle.setOnClickListener(this);
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        };
        mRefresh.setOnRefreshListener(refreshListener);
        // Posted so the spinner is switched on after the layout is attached; it covers the request
        // already sent from onCreateView.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
    }

    /**
     * 判断店铺是否全选
     */
    private boolean isAllCheck() {

        // Returns at the first unchosen product; an empty list yields true.
        for (ProductListInfo product : productList) {
            if (!product.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * 判断购物车商品是否全部不选
     */
    private boolean isNoCheck() {

        // Stops at the first chosen product; an empty list yields true, so settling an empty cart
        // shows the selection prompt.
        for (ProductListInfo product : productList) {
            if (product.isChoosed())
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSettle:
                //获取已选品
                    /*如果没有选中的，则提示*/
                account = (String) SpUtils.get(mContext, "account", "");
                // The selection check comes before the login check, so a user with nothing chosen
                // is asked to choose even when logged out.
                if (isNoCheck()) {
                    ToastUtils.showShort(getActivity(), "请选择需要购买的商品");
                } else {
                    // An empty stored account counts as logged out and opens the login screen
                    // instead of settling.
                    if (TextUtils.isEmpty(account)) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // Joins the chosen ids in list order, each followed by a comma: ids 12 and
                        // 30 give "12,30,".
                        for (int i = 0; i < productList.size(); i++) {
                            if (productList.get(i).isChoosed()) {
                                int id = productList.get(i).getId();
                                sb.append(id + ",");
                            }
                        }
                        Intent intent = new Intent(getActivity(), OrderChcekActivity.class);
                        intent.putExtra("skuids", sb.toString());
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.cb_all_check:
                // The CheckBox has already toggled itself when onClick runs, so isChecked is the
                // new state and every product is set to match it.
                if (productList.size() != 0) {
                    if (mCheckAll.isChecked()) {
                        for (int i = 0; i < productList.size(); i++) {
                            productList.get(i).setChoosed(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < productList.size(); i++) {
                            productList.get(i).setChoosed(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs even for an empty list, which puts zero totals on the labels.
                statistics();
                break;
            default:
                break;
        }
    }

    public void setOnTabPosition(OnTabPositionListener onTabPositionListener) {
        this.mCallBack = onTabPositionListener;
    }

    public interface OnTabPositionListener {
        void setTabPosition();
    }
}
