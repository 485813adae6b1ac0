package com.brinevo.gshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevo.gshop.activity.ExpressActivity;
import com.brinevo.gshop.activity.MainActivity;
import com.brinevo.gshop.activity.OrderActivity;
import com.brinevo.gshop.activity.OrderChcekActivity;
import com.brinevo.gshop.activity.OrderDetailActivity;
import com.brinevo.gshop.activity.OrderPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    /** Member 1 orders 2 T恤 (product 21, 顺丰): 158 + 12 freight, pending payment. */
    private String newOrder() {
        // Request 555 turns the cart JSON into a cart token, and request 553 turns that token,
        // receiver 1, payment method 1 and shipping method 1 into an order, paid without balance.
        // Both calls must use member 1, the member that loginSeedMember stores.
        String token = (String) call("OPT", "555", "memberId", "1", "params", "[{\"quantity\":\"2\",\"productId\":\"21\"}]").get("cartToken");
        return (String) call("OPT", "553", "memberId", "1", "cartToken", token, "receiverId", "1",
                "paymentMethodId", "1", "shippingMethodId", "1", "is_balance", "false").get("orderSn");
    }

    @SuppressWarnings("unchecked")
    private String status(String sn) {
        // Request 526 answers with a map that holds the order under "order", and the status code
        // sits in its statusEn.
        return (String) ((Map<String, Object>) call("OPT", "526", "memberId", "1", "sn", sn).get("order")).get("statusEn");
    }

    private static void waitForPage(OrderActivity orders, String text, boolean shown) {
        // Checks only the page the pager shows now, so the text of another tab cannot satisfy the
        // wait.
        waitFor((shown ? "" : "no ") + text, () -> texts(currentPage(orders)).contains(text) == shown);
    }

    private static void confirmDialog(String message) {
        // viewWithText fails the test when the dialog lacks the message, so a wrong dialog is
        // never confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        viewWithText(dialog, message);
        viewWithText(dialog, "确定").performClick();
    }

    /** Follows to the next screen started, passing over MainActivity's storage permission request. */
    private static Activity next(Activity from) {
        waitFor("a started screen", () -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            // An intent with no component is the permission request; it is popped so that the next
            // peek can reach the screen behind it.
            if (started != null && started.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return started != null && started.getComponent() != null;
        });
        return follow(from);
    }

    @Test
    public void ordersListByStatusAndCancelConfirmAndPay() {
        loginSeedMember();
        String sn = newOrder();
        MainActivity main = launch(MainActivity.class);
        tap(viewWithText(main, "我的"));
        waitForText(main, "小明");
        tap(viewWithText(main, "待付款"));
        OrderActivity orders = (OrderActivity) next(main);
        waitForPage(orders, "订单编号：" + sn, true);
        View page = currentPage(orders);
        // The new order totals 158 for the goods plus 12 freight, which gives 170.00. The seed
        // order is absent from this tab.
        assertTrue(texts(page).contains("合计：¥170.00"));
        assertFalse(texts(page).contains("订单编号：20261201000001"));

        tap(viewWithText(page, "付款"));
        Activity pay = next(orders);
        assertTrue(pay instanceof OrderPayActivity);
        waitForText(pay, "¥ 170.00");

        // page is the 待付款 page read before OrderPayActivity was started, so this cancels the same
        // order.
        tap(viewWithText(page, "取消订单"));
        confirmDialog("确定取消订单吗?");
        waitForPage(orders, "订单编号：" + sn, false);
        assertEquals("canceled", status(sn));

        tap(viewWithText(orders, "待收货"));
        waitForPage(orders, "订单编号：20261201000001", true);
        tap(viewWithText(currentPage(orders), "确认收货"));
        confirmDialog("确认收货吗?");
        waitForPage(orders, "订单编号：20261201000001", false);
        assertEquals("completed", status("20261201000001"));
    }

    @Test
    public void orderDetailTracksParcelAndBuysAgain() {
        loginSeedMember();
        String sn = newOrder();
        OrderActivity orders = launch(OrderActivity.class);
        waitForPage(orders, "订单编号：20261201000001", true);
        tap(viewWithText(rowWith(currentPage(orders), "订单编号：20261201000001"), "查看订单"));
        Activity detail = follow(orders);
        waitForText(detail, "订单状态：已发货");
        // 1999 + 299 × 2 = 2597 for the goods; adding 12 freight gives the paid sum of 2609.00.
        for (String text : new String[]{"星辰手机 X1", "¥1999.00", "声浪无线耳机", "¥299.00", "2",
                "收货地址：广东省广州市天河区天河路100号", "收货人：张三", "¥2597.00", "¥12.00", "实付款：¥ 2609.00"}) {
            viewWithText(detail, text);
        }

        tap(viewWithText(detail, "查看物流"));
        ExpressActivity express = (ExpressActivity) follow(detail);
        waitForText(express, "【顺丰速运】已揽收，运单号 SF1234567890");
        assertEquals("顺丰速运", ((TextView) express.findViewById(R.id.tv_express_name)).getText().toString());
        assertEquals("SF1234567890", ((TextView) express.findViewById(R.id.tv_express_num)).getText().toString());

        // currentPage(orders) still gives the list page behind the detail screens, so the new
        // pending order can be opened from it.
        tap(viewWithText(rowWith(currentPage(orders), "订单编号：" + sn), "查看订单"));
        OrderDetailActivity canceled = (OrderDetailActivity) follow(orders);
        waitForText(canceled, "订单状态：等待付款");
        tap(viewWithText(canceled, "取消订单"));
        confirmDialog("确定取消订单吗?");
        waitForText(canceled, "订单状态：已取消");
        tap(viewWithText(canceled, "再次购买"));
        confirmDialog("是否需要再次购买?");
        // The buy-again dialog leads to the order check, which holds the canceled order's 2 T恤.
        OrderChcekActivity check = (OrderChcekActivity) follow(canceled);
        waitForText(check, "纯棉休闲T恤");
        viewWithText(check, "结算商品数量: 2 件");
    }

    /** A phone-sized screen, so that a page of orders fills more than the list shows. */
    @Test
    @Config(qualifiers = "w411dp-h700dp")
    public void ordersLoadTheNextPageAtTheEndOfTheList() {
        loginSeedMember();
        for (int i = 0; i < 11; i++) {
            newOrder();
        }
        OrderActivity orders = launch(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orderFlag", 1));
        RecyclerView list = currentPage(orders).findViewById(R.id.recycler);
        // A page holds 10 orders, and 11 orders in the tab add the load-more footer: 10 + 1 = 11
        // items.
        waitFor("first page and the load-more footer", () -> list.getAdapter().getItemCount() == 11);
        // a next page that fails comes on the next scroll
        serverDown();
        list.smoothScrollBy(0, 100000);
        waitForToast("网络连接失败，请稍后重试");
        // The restarted back end begins again from its seed, so the 11 orders are placed again.
        serverUp();
        for (int i = 0; i < 11; i++) {
            newOrder();
        }
        swipe(list, false);
        swipeForNextPage(list);
        // The page that failed is asked for again, so its 1 order joins the 10 orders and the
        // footer, making 12 items.
        assertEquals(11 + 1, list.getAdapter().getItemCount()); // page 2, not page 3
        swipe(list, true); // to the end: page 3 is empty
        waitForToast("没有更多了");
        // With no more orders, the footer goes, which leaves 10 orders + 1 = 11 items.
        waitFor("no footer", () -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    @Config(qualifiers = "w411dp-h700dp")
    public void ordersTabShownAgainStartsFromItsFirstPage() {
        loginSeedMember();
        for (int i = 0; i < 11; i++) {
            newOrder();
        }
        // The 全部 tab holds 11 new orders plus the seed's, 14 in all, so it has a second page.
        OrderActivity orders = launch(OrderActivity.class); // 全部: 14 orders
        RecyclerView list = currentPage(orders).findViewById(R.id.recycler);
        waitFor("first page and the load-more footer", () -> list.getAdapter().getItemCount() == 11);
        swipeForNextPage(list);
        tap(viewWithText(orders, "待付款"));
        tap(viewWithText(orders, "待发货")); // the pager drops the view of 全部
        tap(viewWithText(orders, "全部"));
        RecyclerView again = currentPage(orders).findViewById(R.id.recycler);
        // After its view is dropped and built again, the tab shows the first page and the footer
        // only, not the two pages it loaded before.
        waitFor("first page and the load-more footer", () -> again.getAdapter().getItemCount() == 11);
    }
}
