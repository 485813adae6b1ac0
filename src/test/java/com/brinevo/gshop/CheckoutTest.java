/*
 * Drives the order check screen end to end against the test back end. Each row on the check starts
 * a child screen for a result, and Robolectric does not hand results back on its own. So open,
 * answer and dispatch start the child, wait for it to finish and pass its result to the check by
 * hand. submit then presses settle and follows whichever screen the order reply opens, either pay
 * or pay success. Each test checks what the screens show, then reads the stored order, payments
 * and balance back through call to confirm the back end agrees.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brinevo.gshop.activity.MainActivity;
import com.brinevo.gshop.activity.OrderChcekActivity;
import com.brinevo.gshop.activity.OrderPayActivity;
import com.brinevo.gshop.activity.OrderPaySuccessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends AppTest {

    /** Opens the child that the order check started for result (clicking the row with this id). */
    static Activity open(Activity check, int id) {
        check.findViewById(id).performClick();
        // follow returns the activity that the row's click started, so the child is whatever
        // screen that row launches.
        return follow(check);
    }

    /** Hands the finished child's result back to the order check, as the system does. */
    static void answer(Activity check, Activity child) {
        // Waiting on isFinishing makes sure the child has set its result before it is read;
        // reading earlier would pass back a result code with no data.
        waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        // The child's own start intent goes in as the request intent so the check can match it to
        // its request; the result code and data are what the child set.
        shadowOf(check).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Submits the order and waits for the screen that 553's reply opens. */
    static Activity submit(Activity check) {
        check.findViewById(R.id.btnSettle).performClick();
        // The next screen starts only after the submit reply comes back, so this polls; peek
        // leaves the intent queued for follow to take.
        waitFor("order submitted", () -> shadowOf(check).peekNextStartedActivity() != null);
        return follow(check);
    }

    /** The order check as goods detail (buy now: skuids) or order detail (buy again: AgainBuy, param) opens it. */
    static OrderChcekActivity checkOrder(String key, String value) {
        loginSeedMember();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderChcekActivity.class);
        // AgainBuy is true only for the param key: checkOrder("skuids", "1") sends AgainBuy false,
        // and checkOrder("param", json) sends true.
        intent.putExtra(key, value).putExtra("AgainBuy", "param".equals(key));
        return launch(OrderChcekActivity.class, intent);
    }

    /** Picks a shipping method as DispatchActivity answers it (request 5). */
    static void dispatch(Activity check, String id, String name, String fee) {
        // The click makes the check start the picker; its intent is then taken off the queue
        // without the picker running, so a later follow or submit does not pick it up.
        check.findViewById(R.id.rl_dispatch).performClick();
        Intent data = new Intent().putExtra("dispatchName", name).putExtra("dispatchId", id).putExtra("dispatchFeight", fee);
        // The second argument is the result code, 5 here, and the data carries the chosen name, id
        // and fee in the extras the check reads.
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), 5, data);
    }

    @Test
    public void checkOrderTakesEachChoiceAndSubmits() {
        // Stored before any screen opens, so the address picker has 李四 to offer besides the seed's
        // 张三.
        call("OPT", "541", "memberId", "1", "consignee", "李四", "phone", "13900000000", "areaId", "330106",
                "address", "文三路1号");
        MainActivity main = CartTest.openCart();
        // Ticking all and settling sends the whole seed cart to the order check.
        main.findViewById(R.id.cb_all_check).performClick();
        main.findViewById(R.id.btnSettle).performClick();
        Activity check = follow(main);
        waitForText(check, "收货人：张三");
        waitForText(check, "¥ 79.00 x 2");
        // 457.00 is the goods total before any shipping is chosen; the two 79.00 units are one of
        // its lines.
        waitForText(check, "合计 : ¥ 457.00");

        Activity child = open(check, R.id.rl_address);
        waitForText(child, "李四");
        CartTest.clickUp(viewWithText(child, "李四"));
        answer(check, child);
        // Region and street of the picked receiver show together, proving the address result was
        // read.
        waitForText(check, "收货地址：浙江省杭州市西湖区 文三路1号");

        child = open(check, R.id.rl_payment);
        waitForText(child, "选择支付配送");
        child.findViewById(R.id.btn_select_payment).performClick();
        answer(check, child);
        waitForText(check, "网上支付");

        child = open(check, R.id.rl_invoice);
        ((EditText) child.findViewById(R.id.edt_invoice_title)).setText("蓝海公司");
        child.findViewById(R.id.rb_detail).performClick();
        child.findViewById(R.id.btn_confirm).performClick();
        answer(check, child);
        waitForText(check, "明细");

        child = open(check, R.id.rl_dispatch);
        waitForText(child, "普通快递");
        assertTrue(shows(child, "12.00") && shows(child, "15.00"));
        CartTest.clickUp(viewWithText(child, "普通快递"));
        answer(check, child);
        waitForText(check, "运费：¥8.00");
        // 465.00 = 457.00 goods + 8.00 for 普通快递; the picker also listed 12.00 and 15.00 for other
        // methods.
        waitForText(check, "合计 : ¥ 465.00");

        child = open(check, R.id.rl_copun);
        waitForText(child, "满100减10元");
        // Only coupons this order can use are listed, here just 满100减10元.
        for (String unusable : new String[]{"满500减50元", "满50减5元", "满200减30元"}) {
            assertFalse(unusable, shows(child, unusable));
        }
        CartTest.clickUp(viewWithText(child, "满100减10元"));
        answer(check, child);
        // 455.00 = 465.00 less the 10.00 coupon.
        waitForText(check, "合计 : ¥ 455.00");

        ((EditText) check.findViewById(R.id.et_memo)).setText("周末送货");
        // The memo is typed before submit so that it goes into the order.
        Activity pay = submit(check);
        assertEquals(OrderPayActivity.class, pay.getClass());
        waitForText(pay, "¥ 455.00");

        // The order is read back by the sn the pay screen was started with.
        Map<String, Object> order = order(pay.getIntent().getStringExtra("sn"));
        assertEquals("pendingPayment", order.get("statusEn"));
        assertEquals("李四", order.get("consignee"));
        assertEquals("普通快递", order.get("shipping_method_name"));
        assertEquals("网上支付", order.get("payment_method_name"));
        assertEquals("蓝海公司 明细 周末送货",
                order.get("invoice_title") + " " + order.get("invoice_content") + " " + order.get("memo"));
        assertEquals(8.0, ((Number) order.get("freight")).doubleValue(), 0.001);
        // Stored price 447.0 plus freight 8.0 gives the 455.00 shown to pay.
        assertEquals(447.0, ((Number) order.get("price")).doubleValue(), 0.001);
        // With the coupon spent on this order, member 1 has none left usable for a 457 total of 3
        // items.
        assertTrue(((List<?>) call("OPT", "580", "memberId", "1", "amount", "457", "count", "3").get("usables")).isEmpty());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> order(String sn) {
        // Reads one stored order of member 1 by its sn; the reply nests it as a map under order.
        return (Map<String, Object>) call("OPT", "526", "memberId", "1", "sn", sn).get("order");
    }

    @Test
    public void payIsRefusedByTheChannelAndTheOrderStaysPending() {
        // Sets up the buy-now line for sku 1 that the check below loads.
        call("OPT", "517", "memberId", "1", "skuids", "1", "quantity", "1", "buy_now", "true");
        OrderChcekActivity check = checkOrder("skuids", "1");
        waitForText(check, "星辰手机 X1");
        // EMS is picked first and 顺丰速运 second, so the later choice must replace the earlier: the
        // 1511.00 below uses the 12.00 fee.
        dispatch(check, "3", "EMS", "15.00");
        dispatch(check, "1", "顺丰速运", "12.00");
        check.findViewById(R.id.cb_select_balance).performClick();
        Activity pay = submit(check);
        // With the balance box ticked, 500.00 of balance comes off goods plus 12.00 freight,
        // leaving 1511.00 to pay.
        waitForText(pay, "¥ 1511.00");

        pay.findViewById(R.id.btn_pay).performClick();
        String failure = "支付失败, 原因: -1 # PAY_SERVICE_UNREACHABLE # 没有可用的支付服务";
        // The channel's refusal reaches the user only as this toast.
        waitFor("failure toast", () -> failure.equals(ShadowToast.getTextOfLatestToast()));
        String sn = pay.getIntent().getStringExtra("sn");
        assertEquals("pendingPayment", order(sn).get("statusEn"));
        Map<String, Object> payment = server.shop().payments().get(0);
        // The attempt left a payment record for the order's full 1511.0 in the wait state.
        assertEquals(sn + " 1511.0 wait", payment.get("orderSn") + " " + payment.get("amount") + " " + payment.get("status"));
        // A refused pay opens no next screen.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());

        serverDown();
        pay.findViewById(R.id.btn_pay).performClick();
        waitForToast("网络连接失败，请稍后重试");
        // The latest dialog is no longer showing after the network failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        dispatch(check, "3", "EMS", "15.00");
        // The check behind the pay screen still takes a new shipping choice: 2014.00 is 1511.00
        // plus 3.00 dearer freight plus the 500.00 balance, so this line shows the total before
        // balance.
        viewWithText(check, "合计 : ¥ 2014.00");
    }

    @Test
    public void checkOrderWithTheNetworkDown() {
        serverDown();
        OrderChcekActivity check = checkOrder("skuids", "1");
        check.findViewById(R.id.rl_dispatch).performClick();
        check.findViewById(R.id.rl_copun).performClick();
        // With no reply from the back end, neither the shipping row nor the coupon row starts a
        // picker.
        assertEquals(null, shadowOf(check).getNextStartedActivity());
        // The failed load makes the check close itself.
        waitFor("the order check to close", check::isFinishing);
    }

    @Test
    public void buyAgainCoveredByBalanceOpensPaySuccess() {
        // The param extra is the JSON list of product and quantity that buy again sends.
        OrderChcekActivity check = checkOrder("param", "[{\"quantity\":\"1\",\"productId\":\"18\"}]");
        waitForText(check, "¥ 299.00 x 1");
        waitForText(check, "可用余额：¥ 500.00");
        dispatch(check, "2", "普通快递", "8.00");
        // 307.00 = 299.00 + 8.00 freight, within the 500.00 balance, so ticking balance pays the
        // order in full.
        check.findViewById(R.id.cb_select_balance).performClick();
        Activity done = submit(check);
        // A fully covered order skips the pay screen and opens pay success.
        assertEquals(OrderPaySuccessActivity.class, done.getClass());
        waitForText(done, "支付金额：¥ 307.00");
        String sn = done.getIntent().getStringExtra("sn");
        assertEquals("pendingShipment", order(sn).get("statusEn"));
        // 193 = 500 - 307, the balance left after the order.
        assertEquals(193.0, ((Number) call("OPT", "531", "memberId", "1", "pageNumber", "1").get("balance")).doubleValue(), 0.001);
    }
}
