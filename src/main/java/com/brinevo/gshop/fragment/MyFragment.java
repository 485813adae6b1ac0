/*
 * Shows the signed-in member's account page: name, rank, points, counts of favourites, coupons and
 * messages, balance, avatar, and badges with the number of orders in each state. Each resume
 * fetches this data from the server with request 532 for the stored user id. Gson parses the reply
 * into fields, and setView copies them into views that initView looked up once. Clicks on the rows
 * open other screens; the three order-state rows share one Intent to OrderActivity that differs
 * only in its orderFlag extra. The exit button clears the stored login and puts the home fragment
 * into MainActivity's main container.
 */
package com.brinevo.gshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.AssessActivity;
import com.brinevo.gshop.activity.BalanceActivity;
import com.brinevo.gshop.activity.CollectionActivity;
import com.brinevo.gshop.activity.ConsultActivity;
import com.brinevo.gshop.activity.CouponActivity;
import com.brinevo.gshop.activity.MainActivity;
import com.brinevo.gshop.activity.MessageActivity;
import com.brinevo.gshop.activity.OrderActivity;
import com.brinevo.gshop.activity.PersonalInfoActivity;
import com.brinevo.gshop.activity.ServiceStatusActivity;
import com.brinevo.gshop.activity.UpdatePasswordActivity;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.entites.MemberInfo;
import com.brinevo.gshop.entites.VipCenterInfo;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我得
 */
public class MyFragment extends BaseFragment implements InitViewListener, View.OnClickListener {
    private View mView;
    private ImageView mHeadImg;
    private TextView mVipName;
    private TextView mVipLevel;
    private TextView mPoint;
    private TextView mCollectionCount;
    private TextView mCouponCount;
    private TextView mMessageCount;
    private TextView mMyBalance;
    private TextView mMyTitle;
    private LinearLayout mCollection, mCoupon, mMessage, mBalance;
    private RelativeLayout mAllOrder, mConsult, mService, mMyInfo, mSafe;
    private Button mExit;
    private LinearLayout mWaitPay, mSend, mReceive;
    private ImageView mWaitPayImg, mSendImg, mReceiveImg, mAssessImg;
    private View mAssess;
    /**
     * One Intent to OrderActivity, made in initView and reused by the pay, send and receive rows;
     * each click puts its own orderFlag before starting it, replacing the value left by an earlier
     * click.
     */
    private Intent intent;//启动的intent

    /**
     * Filled only by a server reply. setView reads this and memberInfo without null checks, so
     * setView must not run before the first reply has arrived.
     */
    private VipCenterInfo vipCenterInfo;//个人信息的主要数据源
    private MemberInfo memberInfo;//用户信息
    private BadgeView badgeViewPay, badgeViewShip, badgeViewRec, badgeViewAssess;//订单角标
    /**
     * The four counts are copied from the reply in sendRequest and shown as badges in setView.
     * They stay 0 until a reply arrives.
     */
    private int pendingPay;//待付款条数
    private int pendingShip;//待发货条数
    private int receiveOrder;//待收货条数
    private int pendingReview;//待评价条数
    /**
     * Set through setOnTabPosition. onResume calls it without a null check, so the host must set
     * it before the fragment resumes.
     */
    private OnTabPositionListener mCallBack;

    /**
     * Implemented by the host; its one method is called from onResume every time this fragment
     * resumes.
     */
    public interface OnTabPositionListener {
        void setTabPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must exist before setListener attaches handlers, so initView runs first. No data
        // is shown yet, because setView waits for the server reply.
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        initView();
        setListener();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is requested again on every resume, so counts and balance refresh after returning
        // from the screens this page opens.
        sendRequest();
        mCallBack.setTabPosition();
    }

    @Override
    public void initView() {
        // The four BadgeViews are created only here and are attached to their icons each time
        // setView runs.
        intent = new Intent(mContext, OrderActivity.class);
        mHeadImg = (ImageView) mView.findViewById(R.id.iv_head_img);
        mVipName = (TextView) mView.findViewById(R.id.tv_vip_rname);
        mVipLevel = (TextView) mView.findViewById(R.id.tv_vip_rlevel);
        mPoint = (TextView) mView.findViewById(R.id.tv_vip_rintegral);
        mCollectionCount = (TextView) mView.findViewById(R.id.tv_collection_count);
        mCouponCount = (TextView) mView.findViewById(R.id.tv_coupon_count);
        mMessageCount = (TextView) mView.findViewById(R.id.tv_message_count);
        mMyBalance = (TextView) mView.findViewById(R.id.tv_balance);
        mMyTitle = (TextView) mView.findViewById(R.id.tb_title);
        mCollection = (LinearLayout) mView.findViewById(R.id.ll_collection);
        mCoupon = (LinearLayout) mView.findViewById(R.id.ll_coupon);
        mMessage = (LinearLayout) mView.findViewById(R.id.ll_message);
        mBalance = (LinearLayout) mView.findViewById(R.id.ll_balance);
        mAllOrder = (RelativeLayout) mView.findViewById(R.id.rl_my_order);
        mConsult = (RelativeLayout) mView.findViewById(R.id.ll_consult);
        mService = (RelativeLayout) mView.findViewById(R.id.rl_my_service);
        mMyInfo = (RelativeLayout) mView.findViewById(R.id.rl_myself_info);
        mSafe = (RelativeLayout) mView.findViewById(R.id.rl_safe);
        mExit = (Button) mView.findViewById(R.id.btn_exit);
        mWaitPay = (LinearLayout) mView.findViewById(R.id.ll_wait_pay);
        mWaitPayImg = (ImageView) mView.findViewById(R.id.iv_wait_pay);
        mSend = (LinearLayout) mView.findViewById(R.id.ll_wait_send);
        mSendImg = (ImageView) mView.findViewById(R.id.iv_wait_send);
        mReceive = (LinearLayout) mView.findViewById(R.id.ll_wait_receive);
        mReceiveImg = (ImageView) mView.findViewById(R.id.iv_wait_receive);
        mAssessImg = (ImageView) mView.findViewById(R.id.iv_assess);
        mAssess = mView.findViewById(R.id.ll_assess);
        badgeViewPay = new BadgeView(mContext);
        badgeViewShip = new BadgeView(mContext);
        badgeViewRec = new BadgeView(mContext);
        badgeViewAssess = new BadgeView(mContext);
    }

    @Override
    public void setView() {
        mMyTitle.setText(R.string.my_title);
        // TextUtils.isEmpty is true for null as well as for "", so a member with no nickname shows
        // the username instead.
        if (!TextUtils.isEmpty(memberInfo.getNickname())){
            mVipName.setText(memberInfo.getNickname());
        }else {
            mVipName.setText(memberInfo.getUsername());
        }
        mVipLevel.setText(memberInfo.getMember_rank_name());
        mPoint.setText(memberInfo.getPoint());
        mCollectionCount.setText(vipCenterInfo.getFavoriteCount());
        mCouponCount.setText(vipCenterInfo.getCouponCodeCount());
        mMessageCount.setText(vipCenterInfo.getMessageCount());
        // The balance is formatted by StringUtils.formatAmount, then prefixed with the yuan sign, so
        // 12.5 shows as "¥ 12.50".
        mMyBalance.setText("¥ " + StringUtils.formatAmount(memberInfo.getBalance()));
        // Each badge is anchored to the top right of its order-state icon and shows the matching
        // count from the last reply.
        badgeViewPay.setTargetView(mWaitPayImg);
        badgeViewPay.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeViewPay.setBadgeCount(pendingPay);
        badgeViewShip.setTargetView(mSendImg);
        badgeViewShip.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeViewShip.setBadgeCount(pendingShip);
        badgeViewRec.setTargetView(mReceiveImg);
        badgeViewRec.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeViewRec.setBadgeCount(receiveOrder);
        badgeViewAssess.setTargetView(mAssessImg);
        badgeViewAssess.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeViewAssess.setBadgeCount(pendingReview);
        // The avatar path from the reply is appended to the server root URL; if Glide cannot load
        // it, the default personal image is shown.
        Glide.with(mContext).load(ServiceConfig.getRootUrl() + memberInfo.getAvatar()).error(R.mipmap.default_personal_image).into(mHeadImg);
    }

    @Override
    public void setListener() {
        // Every clickable row routes to this fragment's onClick, which tells them apart by view
        // id.
        mCollection.setOnClickListener(this);
        mAllOrder.setOnClickListener(this);
        mMyInfo.setOnClickListener(this);
        mCoupon.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mBalance.setOnClickListener(this);
        mConsult.setOnClickListener(this);
        mSafe.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mAssess.setOnClickListener(this);
        mWaitPay.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mReceive.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    void sendRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("OPT", "532");
        // The member id is the stored "userId", or "" when none is stored, as after the exit
        // button has removed it.
        map.put("memberId", (String) SpUtils.get(getActivity(), "userId", ""));
        NetWorkUtils.volleyHttpGet(getActivity(), map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Gson maps the whole JSON reply onto VipCenterInfo. The member object and the
                // four order counts are pulled out before setView runs, because setView reads
                // these fields.
                vipCenterInfo = new Gson().fromJson(obj.toString(), VipCenterInfo.class);
                memberInfo = vipCenterInfo.getMember();
                pendingPay = vipCenterInfo.getMemberPendingPaymentOrderCount();
                pendingShip = vipCenterInfo.getMemberPendingShipmentOrderCount();
                receiveOrder = vipCenterInfo.getMemberReceivedOrderCount();
                pendingReview = vipCenterInfo.getPendingReviewCount();
                setView();
            }
        }, new NetWorkUtils.ErrorListener() {
            // Failures are ignored: the views keep whatever the last successful reply put there,
            // or their layout values if no reply has arrived yet.
            @Override
            public void errorCallBack(String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collection:
                getActivity().startActivity(new Intent(getActivity(), CollectionActivity.class));
                break;
            case R.id.ll_coupon:
                getActivity().startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.ll_message:
                getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.ll_balance:
                getActivity().startActivity(new Intent(getActivity(), BalanceActivity.class));
                break;
            // The full order list opens with a fresh Intent, so it carries no orderFlag.
            case R.id.rl_my_order:
                getActivity().startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            // The pay, send and receive rows pass orderFlag 1, 2 and 3 on the shared Intent. For
            // example, tapping send after pay sends 2, because putExtra replaces the earlier 1.
            case R.id.ll_wait_pay:
                intent.putExtra("orderFlag", 1);
                mContext.startActivity(intent);
                break;
            case R.id.ll_wait_send:
                intent.putExtra("orderFlag", 2);
                mContext.startActivity(intent);
                break;
            case R.id.ll_wait_receive:
                intent.putExtra("orderFlag", 3);
                mContext.startActivity(intent);
                break;
            case R.id.ll_assess:
                mContext.startActivity(new Intent(mContext, AssessActivity.class));
                break;
            case R.id.ll_consult:
                getActivity().startActivity(new Intent(getActivity(), ConsultActivity.class));
                break;
            case R.id.rl_my_service:
                getActivity().startActivity(new Intent(getActivity(), ServiceStatusActivity.class));
                break;
            case R.id.rl_myself_info:
                getActivity().startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.rl_safe:
                getActivity().startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
                break;
            // Logging out removes the stored user id, account and password, then swaps the home
            // fragment into fl_main. The cast requires the host to be MainActivity, and its home
            // fragment is created here if it does not exist yet.
            case R.id.btn_exit:
                SpUtils.remove(getActivity(),"userId");
                SpUtils.remove(getActivity(),"account");
                SpUtils.remove(getActivity(),"password");
                MainActivity activity = (MainActivity) getActivity();
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction trans = fm.beginTransaction();
                if (activity.mHomeFragment == null) {
                    activity.mHomeFragment = new HomeFragment();
                }
                trans.replace(R.id.fl_main, activity.mHomeFragment);
                trans.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the fragment resumes; see mCallBack.
     */
    public void setOnTabPosition(OnTabPositionListener onTabPositionListener) {
        this.mCallBack = onTabPositionListener;
    }
}
