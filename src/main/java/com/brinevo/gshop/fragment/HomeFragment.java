/*
 * Builds the home screen: a search box and one recycler list fed by a single index request that
 * returns banner ads, middle ads, tags and goods. onCreateView runs initView, setListener and
 * sendRequest in that order, so the views and listeners exist before the request is sent. The
 * first successful response calls setView, which creates the HomeAdapter with all four lists;
 * later responses pass the new lists to that same adapter. Submitting a search opens
 * GoodsClassifyActivity. The host receives OnTabPositionListener callbacks on resume and on click.
 */
package com.brinevo.gshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.GoodsClassifyActivity;
import com.brinevo.gshop.adapter.HomeAdapter;
import com.brinevo.gshop.adapter.HomeRecyclerAdapter;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.ADInfo;
import com.brinevo.gshop.entites.IndexGoodsListInfo;
import com.brinevo.gshop.entites.IndexInfo;
import com.brinevo.gshop.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements InitViewListener, View.OnClickListener {

    private View mView;
    private TextView mHomeTitle;
    private RecyclerView mHomeRecycler;
    private RollPagerView mHomeBanner;
    private SwipeRefreshLayout mRefresh;
    private ImageView mAllClassify;
    private EditText mSearch;
    private SearchView mSearchView;

    private FragmentManager mManager;
    private FragmentTransaction ft;
    private HomeAdapter adapter;
    private HomeAdapter homeAdapter;
    private HomeRecyclerAdapter homeRecyclerAdapter;

    private List<ADInfo> bannerList;
    private List<ADInfo> adList;
    private List<IndexGoodsListInfo> tagList;
    private List<IndexGoodsListInfo> list;

    private IndexInfo indexInfo;
    private boolean isRefresh = false;

    /**
     * This host callback is set through setOnTabPosition. onResume and onClick call it directly,
     * so it must be registered before the fragment resumes.
     */
    private OnTabPositionListener mCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // The flag is reset here rather than in onResume, so only a newly created view gets a new
        // adapter.
        isRefresh = false;
        initView();
        setListener();
        sendRequest();
        return mView;
    }

    /**
     * Sends OPT=511 with no other parameters. Each response carries all four lists, so a refresh
     * replaces banners, ads, tags and goods together.
     */
    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT","511");
        NetWorkUtils.volleyHttpGet(getActivity(), map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                indexInfo = new Gson().fromJson(obj.toString(), IndexInfo.class);
                list = indexInfo.getGoodsList();
                bannerList = indexInfo.getAdPosition();
                adList = indexInfo.getAdPositionMiddle();
                tagList = indexInfo.getTagList();
                // setView both configures the header views and creates the adapter, so it runs
                // only on the first response for this view. After that, the same adapter receives
                // the four new lists in a single setData call.
                if (!isRefresh) {
                    setView();
                    isRefresh = true;
                } else {
                    adapter.setData(bannerList, adList, tagList, list);
                }
                mRefresh.setRefreshing(false);
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String msg) {
                mRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onClick, which swaps the fragment shown in the fl_main container.
        mManager = getFragmentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the host each time this fragment comes back to the foreground.
        mCallBack.setTabPosition();
    }

    @Override
    public void initView() {
        mHomeTitle = (TextView) mView.findViewById(R.id.tb_title);
        mHomeRecycler = (RecyclerView) mView.findViewById(R.id.rlv_home_show);
        mSearchView = (SearchView) mView.findViewById(R.id.searchView);
        mRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_home);
        // The true argument lets the spinner scale as it appears, and 500 is the pixel offset it
        // travels down to.
        mRefresh.setProgressViewEndTarget(true, 500);
    }

    @Override
    public void setView() {
        mHomeTitle.setText(R.string.home_title);

        // setIconified(false) expands the field instead of showing only an icon. clearFocus then
        // drops the focus that expanding gives it, so the field is open but not focused.
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setFocusable(true);
        mSearchView.setIconified(false);
        mSearchView.clearFocus();

        mHomeRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new HomeAdapter(mContext, bannerList, adList, tagList, list);
        mHomeRecycler.setAdapter(adapter);

        // The title text is set first and then hidden. Because setView runs only once per view,
        // the title stays hidden across refreshes.
        mHomeTitle.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }
        });
        // Posted so the spinner is switched on from the view's queue after onCreateView finishes.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit starts a new GoodsClassifyActivity. Returning false leaves
                // SearchView free to carry out its own default submit handling as well.
                Intent intent = new Intent(mContext, GoodsClassifyActivity.class);
                intent.putExtra("search", query);
                intent.putExtra("tag", "search");
                mContext.startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mSearchView.clearFocus();
                // Returning true overrides SearchView's default close behaviour of clearing the
                // text and collapsing, so closing only drops focus.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new transaction is needed on every click because a FragmentTransaction can be
        // committed only once. It replaces whatever is in fl_main with a new ClassifyFragment and
        // then tells the host.
        ft = mManager.beginTransaction();
        ft.replace(R.id.fl_main, new ClassifyFragment());
        ft.commit();
        mCallBack.setTabPosition();
    }

    public interface OnTabPositionListener {
        void setTabPosition();
    }

    public void setOnTabPosition(OnTabPositionListener onTabPositionListener) {
        this.mCallBack = onTabPositionListener;
    }
}
