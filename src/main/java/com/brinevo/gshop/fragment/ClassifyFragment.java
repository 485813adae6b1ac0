/*
 * Loads the product category tree once from the server and lists its root categories in one
 * vertical RecyclerView. A pull-to-refresh spinner shows while the load is pending. onCreateView
 * binds the views, starts the spinner and its listener, then sends the request. A success builds
 * the adapter, gives the list its layout manager and turns the gesture off, while a failure only
 * stops the spinner so the user can pull again. The owner registers an OnTabPositionListener,
 * which is told each time the fragment resumes.
 */
package com.brinevo.gshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.CategoryAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.ClassifyInfo;
import com.brinevo.gshop.entites.ClassifyListInfo;
import com.brinevo.gshop.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the root product categories fetched once with OPT 514. After the first successful
 * response, pull-to-refresh is switched off.
 */
public class ClassifyFragment extends BaseFragment implements InitViewListener {

    private View mView;
    private RecyclerView mDress, mFurniture, mDigital, mElectrical, mNurse, mOfficial, mIntegral;
    private SwipeRefreshLayout mRefresh;
    private TextView mClassifyTitle;
    private ClassifyInfo classifyInfo;
    private RecyclerView mRecyclerFather;
    private LinearLayout mClassify;
    /**
     * Owner's callback from setOnTabPosition; onResume calls it with no null check, so it must be
     * set before the fragment first resumes.
     */
    private OnTabPositionListener mCallBack;


    public ClassifyFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_category, container, false);
        // initView has to run before setListener and sendRequest, since both use the views it
        // looks up.
        initView();
        setListener();
        sendRequest();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallBack.setTabPosition();
    }

    @Override
    public void initView() {
        mClassifyTitle = (TextView) mView.findViewById(R.id.tb_title);
        mRecyclerFather = (RecyclerView) mView.findViewById(R.id.recycler_father);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_category);
        // Scales the spinner as it appears and sets its end offset to 500 pixels.
        mRefresh.setProgressViewEndTarget(true, 500);
    }

    @Override
    public void setView() {
        mClassifyTitle.setText(R.string.classify_title);
        // Runs only from the success callback, so the list has no layout manager, and lays out
        // nothing, until the first load succeeds.
        mRecyclerFather.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void setListener() {
        // 第一次进来显示下拉刷新loading
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the view's message queue after onCreateView has returned; setting
                // refreshing in code does not call the refresh listener, which is why onCreateView
                // sends the first request itself.
                mRefresh.setRefreshing(true);
            }
        });
        // A pull loads again while no load has succeeded.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        });
    }

    /**
     * Runs once per view creation, and again on a pull after a failed load.
     */
    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "514");
        NetWorkUtils.volleyHttpGet(getActivity(), map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Gson maps the whole reply onto ClassifyInfo; only its root category list is used
                // below.
                classifyInfo = new Gson().fromJson(obj.toString(), ClassifyInfo.class);

                List<ClassifyListInfo> list = classifyInfo.getRootProductCategories();
                CategoryAdapter categoryAdapter = new CategoryAdapter(mContext, list);
                mRecyclerFather.setAdapter(categoryAdapter);

                setView();
                // The tree is not loaded again, so the gesture is disabled.
                mRefresh.setEnabled(false);
                mRefresh.setRefreshing(false);
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // Posted like the spinner's start in setListener, so it comes after it even when the
                // request fails at once.
                mRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                });
            }
        });
    }

    public void setOnTabPosition(OnTabPositionListener onTabPositionListener) {
        mCallBack = onTabPositionListener;
    }

    public interface OnTabPositionListener {
        void setTabPosition();
    }

}
