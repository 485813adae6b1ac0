/*
 * Tests the cart tab of the main screen on the seed cart: ticking, the quantity buttons, the
 * tick-all box and deleting, each checked through the shown total and piece count. It then tests
 * the settle button's three outcomes. openCart takes the version check's started intent off the
 * queue, so later checks of the next started activity see only what settle starts.
 */
package com.brinevo.gshop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinevo.gshop.activity.LoginActivity;
import com.brinevo.gshop.activity.MainActivity;
import com.brinevo.gshop.activity.OrderChcekActivity;
import com.brinevo.gshop.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppTest {

    /** Logs in, opens the 购物车 tab and waits for the seed cart (T恤 ×2, 耳机 ×1). */
    static MainActivity openCart() {
        loginSeedMember();
        MainActivity main = launch(MainActivity.class);
        clickUp(viewWithText(main, "购物车"));
        waitForText(main, "声浪无线耳机");
        waitForText(main, "纯棉休闲T恤");
        // the version check (590) asks for the storage permission; take that request off the queue
        waitFor("version check", () -> shadowOf(main).getNextStartedActivity() != null);
        return main;
    }

    /** Clicks the first clickable view from v up. */
    static void clickUp(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // An always-true condition runs the main looper once for 20 ms, so the click's posted work
        // runs.
        waitFor("click", () -> true);
    }

    /** The view with this id in the list row that shows the text. */
    static View inRow(MainActivity main, String text, int id) {
        View row = viewWithText(main, text);
        // Climbs to the row, the direct child of the RecyclerView, before looking up the id inside
        // it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    static void assertTotals(MainActivity main, String price, String count) {
        waitForText(main, "合计 : ¥ " + price);
        waitForText(main, "结算商品数量: " + count + " 件");
    }

    @Test
    public void tickChangeDeleteAndSettle() {
        MainActivity main = openCart();
        inRow(main, "声浪无线耳机", R.id.cb_check).performClick();
        // The seed cart starts unticked: ticking only the earphones gives 299.00 and one piece.
        assertTotals(main, "299.00", "1");

        inRow(main, "纯棉休闲T恤", R.id.btn_increase).performClick();
        main.findViewById(R.id.cb_all_check).performClick();
        // Three shirts plus the earphones: 536.00 − 299.00 = 237.00 for three shirts, so 79.00 a
        // shirt, and 4 pieces.
        assertTotals(main, "536.00", "4");
        inRow(main, "纯棉休闲T恤", R.id.btn_decrease).performClick();
        assertTotals(main, "457.00", "3");

        inRow(main, "声浪无线耳机", R.id.btn_delete).performClick();
        // Two ticked shirts remain: 2 × 79.00 = 158.00.
        assertTotals(main, "158.00", "2");
        waitFor("耳机 row gone", () -> !shows(main, "声浪无线耳机"));

        main.findViewById(R.id.btnSettle).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderChcekActivity.class.getName(), next.getComponent().getClassName());
        // Only the shirt's sku id is sent, followed by a comma.
        assertEquals("21,", next.getStringExtra("skuids"));
    }

    @Test
    public void settleNeedsTickedItemsAndLogin() {
        MainActivity main = openCart();
        main.findViewById(R.id.btnSettle).performClick();
        assertEquals("请选择需要购买的商品", ShadowToast.getTextOfLatestToast());
        // openCart already took the version check's intent, so null here means settle started
        // nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.cb_all_check).performClick();
        // Ticking all twice unticks every row.
        main.findViewById(R.id.cb_all_check).performClick();
        assertTotals(main, "0.00", "0");
        assertFalse(((android.widget.CheckBox) inRow(main, "声浪无线耳机", R.id.cb_check)).isChecked());

        inRow(main, "纯棉休闲T恤", R.id.cb_check).performClick();
        // With the stored account removed, settle opens the login screen instead of the order
        // check.
        SpUtils.remove(RuntimeEnvironment.getApplication(), "account");
        main.findViewById(R.id.btnSettle).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
