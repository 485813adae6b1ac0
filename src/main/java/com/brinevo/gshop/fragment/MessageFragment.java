/*
 * Lists the user's messages filtered by a read state, reusing the goods list layout. newInstance
 * stores the read flag in the arguments, onCreate reads it back, and onCreateView wires up
 * pull-to-refresh and sends the first request. Each successful response is parsed with Gson into a
 * page whose messages either go into a new MessageAdapter or replace the data of the current one,
 * depending on isRefresh. Both outcomes stop the spinner.
 */
package com.brinevo.gshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.adapter.MessageAdapter;
import com.brinevo.gshop.entites.MessageInfo;
import com.brinevo.gshop.entites.MessagePageInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

    private View mView;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private MessageAdapter adapter;
    private boolean isRefresh = false;

    private String isRead;

    /**
     * The value is sent unchanged as the request's "read" parameter.
     */
    public static MessageFragment newInstance(String isRead) {
        Bundle bundle = new Bundle();
        bundle.putString("isRead", isRead);
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRead = getArguments().getString("isRead");
        // Cleared on creation so the first response creates the adapter.
        isRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the goods list layout, which supplies the same recycler and refresh ids.
        mView = inflater.inflate(R.layout.fragment_goods_classify, container, false);
        mRecycler = (RecyclerView) mView.findViewById(R.id.recycler);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        });
        // The spinner is started through post once the refresh listener is in place. The request
        // sent below stops it on both success and error.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        sendRequest();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting on resume makes the next response build a new adapter instead of refilling the
        // old one.
        isRefresh = false;
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "523");
        // The member id is read from stored preferences under "userId", with "" passed as the
        // default. pageNumber is fixed at 1, so only the first page is ever requested.
        map.put("memberId", (String) SpUtils.get(getActivity(), "userId", ""));
        map.put("pageNumber", "1");
        map.put("read", isRead);
        NetWorkUtils.volleyHttpGet(getActivity(), map,
                new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        MessagePageInfo messagePageInfo = new Gson().fromJson(obj.toString(), MessagePageInfo.class);
                        List<MessageInfo> pages = messagePageInfo.getPages();
                        // isRefresh becomes true only right after adapter is assigned, so the else
                        // branch always has an adapter to update.
                        if (!isRefresh) {
                            adapter = new MessageAdapter(getActivity(), pages);
                            mRecycler.setAdapter(adapter);
                            isRefresh = true;
                        } else {
                            adapter.setData(pages);
                        }
                        mRefresh.setRefreshing(false);
                    }
                }, new NetWorkUtils.ErrorListener() {
                    @Override
                    public void errorCallBack(String msg) {
                        // Errors leave the current list untouched and only stop the spinner.
                        mRefresh.setRefreshing(false);
                    }
                });
    }
}
