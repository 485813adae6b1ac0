/*
 * Shows one list of goods for a keyword search, with one fragment per ordering tab. newInstance
 * packs the tab position, keyword and order type into arguments, onCreate unpacks them, and
 * onCreateView builds the list and sends the first request. Each successful response, whether from
 * the first load or a pull-to-refresh, is parsed with Gson into GoodsClassifyInfo. The isRefresh
 * flag decides whether the list gets a new adapter or the existing one is refilled, and both the
 * success and error paths stop the refresh spinner.
 */
package com.brinevo.gshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.GoodsClassifyAdapter;
import com.brinevo.gshop.entites.GoodsClassifyInfo;
import com.brinevo.gshop.entites.GoodsClassifyListInfo;
import com.brinevo.gshop.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {

    public static final String SEARCH_CONTENT = "SEARCH_CONTENT";
    public static final String ORDER_TYPE = "ORDER_TYPE";
    public static final String ARG_PAGE = "ARG_PAGE";
    private View mView;
    private RecyclerView mRecycler;
    private TextView text;
    private SwipeRefreshLayout mRefresh;

    private GoodsClassifyInfo goodsClassifyInfo;
    private List<GoodsClassifyListInfo> mList;
    private String mContent;
    private String mOrderType;
    private int mPOS;
    private boolean isRefresh = false;

    private GoodsClassifyAdapter adapter;

    /**
     * Use this factory instead of the constructor, because onCreate reads all three values back
     * from the arguments Bundle under these keys; a fragment built without arguments would give
     * onCreate a null Bundle.
     */
    public static GoodsFragment newInstance(int pos, String searchContent, String orderType) {
        Bundle args = new Bundle();
        args.putString(SEARCH_CONTENT, searchContent);
        args.putString(ORDER_TYPE, orderType);
        args.putInt(ARG_PAGE, pos);
        GoodsFragment goodsFragment = new GoodsFragment();
        goodsFragment.setArguments(args);
        return goodsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting false means the first response after creation builds the adapter instead of
        // calling setData on one that does not exist yet.
        isRefresh = false;
        Bundle arguments = getArguments();
        mContent = arguments.getString(SEARCH_CONTENT);
        mOrderType = arguments.getString(ORDER_TYPE);
        mPOS = arguments.getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) mView.findViewById(R.id.recycler);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Loads the tab once when the view is created; pull-to-refresh below repeats the same
        // request with the same position and order type.
        sendRequest(mPOS, mOrderType);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest(mPOS, mOrderType);
            }
        });
        // The spinner is switched on through post, so it runs from the view's message queue after
        // onCreateView returns rather than while the layout is still being built.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting on resume makes the next response attach a fresh adapter instead of updating
        // the current one.
        isRefresh = false;
    }

    /**
     * For example, pos 0 sends only OPT=513 and keyword, while pos 2 with orderType "x" also sends
     * orderType=x.
     */
    void sendRequest(int pos, String orderType) {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "513");
        map.put("keyword", mContent);
        // The first page uses the default ordering
        if (pos != 0) {
            map.put("orderType", orderType);
        }
        NetWorkUtils.volleyHttpGet(mContext, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // The JSON object is turned back into a string and mapped onto GoodsClassifyInfo;
                // its list becomes the adapter data.
                goodsClassifyInfo = new Gson().fromJson(obj.toString(), GoodsClassifyInfo.class);
                mList = goodsClassifyInfo.getList();
                // isRefresh becomes true only right after adapter is assigned, so the else branch
                // always has an adapter to refill.
                if (!isRefresh) {
                    adapter = new GoodsClassifyAdapter(getActivity(), mList);
                    mRecycler.setAdapter(adapter);
                    isRefresh = true;
                } else {
                    adapter.setData(mList);
                }
                mRefresh.setRefreshing(false);
                adapter.setOnItemClickListener(new GoodsClassifyAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                    }
                });
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                // On failure only the spinner stops; the list keeps whatever data it showed
                // before.
                mRefresh.setRefreshing(false);
            }
        });
    }
}
