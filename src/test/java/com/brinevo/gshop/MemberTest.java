/*
 * Tests the member screens: the member centre's figures, order badges and logout; the balance
 * history and a recharge that the pay channel refuses; the coupon tabs by state; and the message
 * tabs, including reading one message. Tab screens hold pager fragments found by their adapter
 * tag. page returns an empty view until a fragment exists, so waitForPage polls until every text
 * it expects shows.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brinevo.gshop.activity.BalanceActivity;
import com.brinevo.gshop.activity.CouponActivity;
import com.brinevo.gshop.activity.MainActivity;
import com.brinevo.gshop.activity.MessageActivity;
import com.brinevo.gshop.fragment.HomeFragment;
import com.brinevo.gshop.utils.SpUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MemberTest extends AppTest {

    private static String text(Activity activity, int id) {
        // Throws a ClassCastException if the view with that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the badge over this order-status icon shows (nothing when hidden). */
    private static List<String> badge(Activity activity, int icon) {
        // Reads the texts in the icon's parent, where its count badge sits.
        return texts((View) activity.findViewById(icon).getParent());
    }

    /** The view of the tab page at this index. */
    private static View page(AppCompatActivity activity, int index) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        // A new empty view is returned while the fragment or its view is missing, so texts gives
        // nothing and waiting goes on instead of failing on null.
        return page == null || page.getView() == null ? new View(activity) : page.getView();
    }

    private static void waitForPage(AppCompatActivity activity, int index, String... shown) {
        // Passes once every given text shows, in any order; other texts may show too.
        waitFor("page " + index + " showing " + Arrays.toString(shown), () -> texts(page(activity, index)).containsAll(Arrays.asList(shown)));
    }

    @Test
    public void memberCentreShowsTheMembersFiguresAndLogsOut() {
        loginSeedMember();
        // These two calls, on top of the seed, change the counts checked below.
        call("OPT", "519", "memberId", "1", "sku_id", "3");
        call("OPT", "524", "memberId", "1", "id", "2");
        MainActivity main = launch(MainActivity.class);
        tap(viewWithText(main, "我的"));
        waitForText(main, "小明");
        assertEquals("黄金会员", text(main, R.id.tv_vip_rlevel));
        assertEquals("1200", text(main, R.id.tv_vip_rintegral));
        assertEquals("¥ 500.00", text(main, R.id.tv_balance));
        // 3 favourites: the seed's two plus goods 3.
        assertEquals("3", text(main, R.id.tv_collection_count));
        assertEquals("2", text(main, R.id.tv_coupon_count));
        assertEquals("1", text(main, R.id.tv_message_count));
        // No unpaid orders, so the pay badge is hidden.
        assertEquals(Collections.emptyList(), badge(main, R.id.iv_wait_pay));
        assertEquals(Collections.singletonList("1"), badge(main, R.id.iv_wait_send));
        assertEquals(Collections.singletonList("1"), badge(main, R.id.iv_wait_receive));
        assertEquals(Collections.singletonList("2"), badge(main, R.id.iv_assess));

        main.findViewById(R.id.btn_exit).performClick();
        // Logout blanks the stored user id, account and password.
        for (String key : new String[]{"userId", "account", "password"}) {
            assertEquals("", SpUtils.get(main, key, ""));
        }
        waitForText(main, "声浪无线耳机");
        // After logout the main screen is back on the home fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof HomeFragment);
    }

    @Test
    public void balanceShowsHistoryAndUnpaidRechargeLeavesIt() {
        loginSeedMember();
        BalanceActivity balance = launch(BalanceActivity.class);
        waitForText(balance, "¥ 500.00");
        List<String> shown = texts(balance.findViewById(R.id.recycler));
        // The history shows a 600.00 top-up and a 100.00 spend, which leave the 500.00 shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("充值", "¥ 600.00", "消费", "¥ -100.00")));

        tap(viewWithText(balance, "充值"));
        Activity recharge = follow(balance);
        waitForText(recharge, "支付宝支付");
        type(recharge, R.id.et_amount, "100");
        recharge.findViewById(R.id.btn_recharge).performClick();
        String failure = "支付失败, 原因: -1 # PAY_SERVICE_UNREACHABLE # 没有可用的支付服务";
        // The pay channel refuses, as it does for orders.
        waitForToast(failure);
        List<Map<String, Object>> payments = server.shop().payments();
        // The attempt still records one payment, a recharge of 100.0.
        assertEquals(1, payments.size());
        assertEquals("recharge", payments.get(0).get("type"));
        assertEquals(100.0, ((Number) payments.get(0).get("amount")).doubleValue(), 0.001);
        // The unpaid recharge leaves the balance at 500.0.
        assertEquals(500.0, ((Number) call("OPT", "531", "memberId", "1").get("balance")).doubleValue(), 0.001);
    }

    @Test
    public void couponTabsListTheCouponsByState() {
        loginSeedMember();
        CouponActivity coupons = launch(CouponActivity.class);
        // Tab 0 lists all four coupons, with the used one marked 已使用.
        waitForPage(coupons, 0, "满100减10元", "满500减50元", "满50减5元", "满200减30元", "已使用");
        tap(viewWithText(coupons, "未使用"));
        waitForPage(coupons, 1, "满100减10元", "满500减50元", "满200减30元");
        // The 未使用 tab leaves out the used 满50减5元.
        assertFalse(texts(page(coupons, 1)).contains("满50减5元"));
        assertFalse(texts(page(coupons, 1)).contains("已使用"));
        tap(viewWithText(coupons, "已使用"));
        waitForPage(coupons, 2, "满50减5元", "已使用");
        // The tab holds three texts in all, so nothing but the used coupon shows.
        assertEquals(3, texts(page(coupons, 2)).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messageTabsAndOpeningOneMarksItRead() {
        loginSeedMember();
        MessageActivity messages = launch(MessageActivity.class);
        waitForPage(messages, 0, "标题：欢迎注册", "标题：优惠券到账", "标题：订单已发货");
        tap(viewWithText(messages, "已读"));
        waitForPage(messages, 2, "标题：欢迎注册");
        // Two texts only, so the read tab holds no other message.
        assertEquals(2, texts(page(messages, 2)).size());
        tap(viewWithText(messages, "未读"));
        waitForPage(messages, 1, "标题：优惠券到账", "标题：订单已发货");
        assertFalse(texts(page(messages, 1)).contains("标题：欢迎注册"));

        String content = "您的订单20261201000001已发货，请注意查收。";
        // The content stays hidden until the message is tapped.
        assertFalse(texts(page(messages, 1)).contains(content));
        tap(viewWithText(page(messages, 1), "标题：订单已发货"));
        // Tapping expands the message in place.
        assertTrue(texts(page(messages, 1)).contains(content));
        // The read mark reaches the back end after the tap, so the read list is polled for message
        // 3.
        waitFor("message 3 read on the back end", () -> ((List<Map<String, Object>>) call("OPT", "523", "memberId", "1",
                "read", "true").get("pages")).stream().anyMatch(m -> "3".equals(m.get("id"))));
        // Message 2 was never opened and stays unread.
        assertTrue(((List<Map<String, Object>>) call("OPT", "523", "memberId", "1", "read", "false").get("pages"))
                .stream().anyMatch(m -> "2".equals(m.get("id"))));
    }
}
