/*
 * Builds the app's confirmation dialogs on AlertMsgDialog. Cancelling an order or confirming
 * receipt sends a request and posts an event, buying again opens the order check screen, and the
 * update prompt starts a download service. Each dialog is set up in the same order: builder,
 * setMsg, the two buttons, then show, and every button dismisses it. The update prompt keeps a
 * refusal counter and the last refusal time in a private preferences file, so several quick
 * refusals hide it until eight hours have passed.
 */
package com.brinevo.gshop.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.brinevo.gshop.activity.OrderChcekActivity;
import com.brinevo.gshop.service.DownloadService;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.widget.AlertMsgDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *  对话框
 */
public class DialogManager {

    private static final String UP_SHARE_TIME = "UPTime";// 判段系统每八小时判断取消次数是否清零
    /**
     * Counts refusals made within 30 minutes of the one before; at 3 or more the prompt is
     * skipped.
     */
    private static final String UP_CANCEL_TIMES = "cancelTimes";// 一次更新中取消次数
    /**
     * Zero means no refusal is being tracked.
     */
    private static final String UP_LAST_TIME = "LastTime";// 最后一次取消时间

    /**
     * 30 minutes is 1,800,000 ms and eight hours is 28,800,000 ms.
     */
    private static final long ADD_TIMES = 30 * 60 * 1000;//30分钟
    private static final long EIGHT_HOURS = 8 * 60 * 60 * 1000;//八小时
    public static final String alert = "提示";
    public static final String confirm = "确定";
    public static String cancel = "取消";

    /**
     * 取消订单对话框
     */
    public static void cancelOrderDialog(final Context context, final String sn) {
        final AlertMsgDialog dialog = new AlertMsgDialog(context);
        // builder is called before any setter, the same order every dialog here uses.
        dialog.builder();
        dialog.setMsg("确定取消订单吗?");
        dialog.setPositiveButton(confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            /* X527:取消订单 */
                Map<String, String> map = new HashMap<String, String>();
                // Cancel request: OPT 527 with the stored member id and the order sn.
                map.put("OPT", "527");
                map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                map.put("sn", sn);
                NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        // Event code 1025 is posted only on a successful reply; the error callback
                        // does nothing.
                        EventBus.getDefault().post(new MessageManager(1025));
                    }
                }, new NetWorkUtils.ErrorListener() {
                    @Override
                    public void errorCallBack(String msg) {

                    }
                });
                // Dismisses as soon as the request is queued, without waiting for the reply.
                dialog.dismiss();
            }
        }).setNegativeButton(cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 确认收货对话框
     */
    public static void confirmOrderDialog(final Context context, final String sn) {
        final AlertMsgDialog dialog = new AlertMsgDialog(context);
        dialog.builder();
        dialog.setMsg("确认收货吗?");
        dialog.setPositiveButton(confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            /* X529:确认收货 */
                Map<String, String> map = new HashMap<String, String>();
                // Same flow as cancelling, with OPT 529 and the same 1025 event on success.
                map.put("OPT", "529");
                map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                map.put("sn", sn);
                NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        EventBus.getDefault().post(new MessageManager(1025));
                    }
                }, new NetWorkUtils.ErrorListener() {
                    @Override
                    public void errorCallBack(String msg) {

                    }
                });
                dialog.dismiss();
            }
        }).setNegativeButton(cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    public static void emsOrderDialog(final Context context, final String sn) {
    }

    /**
     * 再次购买dialog
     */
    public static void BuyAgainDialog(final Context context, final String param) {
        final AlertMsgDialog dialog = new AlertMsgDialog(context);
        dialog.builder();
        dialog.setMsg("是否需要再次购买?");
        dialog.setPositiveButton(confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //再次购买
                Intent intent = new Intent(context, OrderChcekActivity.class);
                // The order check screen gets the AgainBuy flag plus the caller's param instead of
                // the skuids list the cart sends.
                intent.putExtra("AgainBuy", true);
                intent.putExtra("param", param);
                context.startActivity(intent);
                dialog.dismiss();
            }
        }).setNegativeButton(cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 版本更新 Dialog 弹出提示用户更新Dialog
     */
    public static void updateDialog(final Activity context, final String apkURL) {
        final SharedPreferences shared = context.getSharedPreferences(UP_SHARE_TIME, Context.MODE_PRIVATE);
        final AlertMsgDialog dialog = new AlertMsgDialog(context);
        dialog.builder();
        dialog.setMsg("检测到新版本，是否升级？");
        int times = shared.getInt(UP_CANCEL_TIMES, 0);
        long lastTime = shared.getLong(UP_LAST_TIME, 0);
        // Example: a last refusal nine hours ago clears both the counter and the time and shows
        // the dialog; one two hours ago with a counter of 3 returns without showing anything.
        if (lastTime != 0 && System.currentTimeMillis() - lastTime > EIGHT_HOURS) {
            //距最后一次取消已超过8小时，次数归零
            shared.edit().putLong(UP_LAST_TIME, 0).commit();
            shared.edit().putInt(UP_CANCEL_TIMES, 0).commit();
        } else if (times >= 3) {
            // Returns before any buttons are set, so the dialog built above is never shown.
            return;
        }
        dialog.setPositiveButton(confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // A null URL leaves apkPath out of the bundle.
                if (apkURL != null) {
                    bundle.putString("apkPath", apkURL);
                }
                intent.putExtras(bundle);
                intent.setClass(context, DownloadService.class);
                context.startService(intent);
                dialog.setMsg("正在后台下载，请稍后！");
                dialog.dismiss();
            }
        }).setNegativeButton(cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long lastTime = shared.getLong(UP_LAST_TIME, 0);
                // With no time tracked, lastTime is 0, so the first refusal never counts. Each
                // later refusal within 30 minutes adds one, so refusals at 0, 10, 20 and 25
                // minutes reach 3 and hide the prompt.
                if (System.currentTimeMillis() - lastTime < ADD_TIMES) {
                    //距最后一次取消小于30分钟  次数加1
                    int addTimes = shared.getInt(UP_CANCEL_TIMES, 0);
                    addTimes = addTimes + 1;
                    shared.edit().putInt(UP_CANCEL_TIMES, addTimes).commit();
                }
                // Stored on every refusal, so a refusal more than 30 minutes after the last one
                // starts a new window without adding to the count.
                shared.edit().putLong(UP_LAST_TIME, System.currentTimeMillis()).commit();
                dialog.dismiss();
            }
        }).show();
    }
}
