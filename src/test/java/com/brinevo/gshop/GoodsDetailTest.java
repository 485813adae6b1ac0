/*
 * Tests the goods detail screen. openGoods launches it for a goods id and waits for its title, and
 * specs taps 加入购物车 or 立即购买 and returns the popup spec window's content. The tests then pick specs
 * and quantities and confirm. Results are checked on screen, through prices, stock, cart badge and
 * toasts, and against member 1's cart on the back end through cartQuantity. One test holds the
 * back end so that taps land before the detail's data arrives.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brinevo.gshop.activity.GoodsDetailActivity;
import com.brinevo.gshop.activity.LoginActivity;
import com.brinevo.gshop.activity.OrderChcekActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailTest extends AppTest {

    /**
     * Launches the detail for this goods id and returns only once the title shows, so its data has
     * loaded.
     */
    static GoodsDetailActivity openGoods(String id, String title) {
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id));
        waitForText(detail, title);
        return detail;
    }

    /** Opens the spec window with the button (加入购物车 / 立即购买) and returns its content. */
    private static View specs(Activity detail, String button) {
        tap(viewWithText(detail, button));
        // The spec window is a popup, so its content comes from the latest popup rather than from
        // the activity's views.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void detailShowsGoodsAndAddsChosenSpecAndQuantityToCart() {
        loginSeedMember();
        GoodsDetailActivity detail = openGoods("1", "星辰手机 X1");
        // The description web view loads the goods' content page from the test server.
        assertEquals(server.rootUrl() + "/goods/content/1.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        viewWithText(detail, "3"); // cart badge: the seed cart holds 2 + 1

        View spec = specs(detail, "加入购物车");
        viewWithText(spec, "¥ 1999.00");
        viewWithText(spec, "库存 57 件");
        tap(viewWithText(spec, "珍珠白"));
        tap(viewWithText(spec, "128GB"));
        viewWithText(spec, "¥ 2299.00");
        // Picking colour and storage switches price and stock to that spec: 1999.00 and 57 by
        // default, 2299.00 and 78 for 珍珠白 128GB.
        viewWithText(spec, "库存 78 件");
        spec.findViewById(R.id.btn_increase).performClick();
        // One tap on plus takes the amount from 1 to 2.
        assertEquals("2", ((EditText) spec.findViewById(R.id.et_amount)).getText().toString());
        tap(viewWithText(spec, "确定"));
        waitFor("added", () -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        viewWithText(detail, "5");
        // Badge 5 = 3 + 2, and the chosen spec is product 4 in the cart with quantity 2.
        assertEquals(2, cartQuantity(4));

        View again = specs(detail, "加入购物车");
        // Reopening the window resets the amount to 1.
        assertEquals("1", ((EditText) again.findViewById(R.id.et_amount)).getText().toString());
        tap(viewWithText(again, "128GB"));
        tap(viewWithText(again, "确定"));
        // The window closing marks the add as done.
        waitFor("added again", () -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        viewWithText(detail, "6");
        // Badge 6 = 5 + 1, and product 2 now has quantity 1.
        assertEquals(1, cartQuantity(2));
    }

    @Test
    public void buyNowNeedsLoginThenGoesToOrderCheck() {
        GoodsDetailActivity guest = openGoods("6", "声浪无线耳机");
        tap(viewWithText(specs(guest, "立即购买"), "确定"));
        // A guest's buy now opens login.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        loginSeedMember();
        GoodsDetailActivity detail = openGoods("6", "声浪无线耳机");
        View spec = specs(detail, "立即购买");
        tap(viewWithText(spec, "黑色"));
        tap(viewWithText(spec, "确定"));
        // The order check starts only after the back end replies, so this polls.
        waitFor("order check", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Activity check = follow(detail);
        assertEquals(OrderChcekActivity.class, check.getClass());
        waitForText(check, "声浪无线耳机");
        assertEquals(0, cartQuantity(19)); // buying now leaves the cart alone
    }

    @Test
    public void specOutOfStockIsRefused() {
        loginSeedMember();
        GoodsDetailActivity detail = openGoods("3", "青柠手机 Lite");
        View spec = specs(detail, "加入购物车");
        tap(viewWithText(spec, "64GB"));
        viewWithText(spec, "库存 0 件");
        tap(viewWithText(spec, "确定"));
        // The toast is checked without waiting, so the refusal happens at once.
        assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());
        // Nothing reached the cart for product 10.
        assertEquals(0, cartQuantity(10));
    }

    @Test
    public void tapsBeforeTheDetailArrivesDoNotCrash() {
        loginSeedMember();
        GoodsDetailActivity detail;
        synchronized (server.shop()) { // the detail (512) is not back yet
            detail = launch(GoodsDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "1"));
            // Both taps run while no detail data is there yet.
            detail.findViewById(R.id.iv_collect).performClick();
            tap(viewWithText(specs(detail, "加入购物车"), "确定"));
            // With no stock known, confirming is refused as out of stock.
            assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());
        }
        // Once the lock is released, the detail still loads.
        waitForText(detail, "星辰手机 X1");
    }

    /** How many of the product member 1's cart on the back end holds. */
    @SuppressWarnings("unchecked")
    int cartQuantity(int product) {
        // Only the first cart group is searched.
        Map<String, Object> group = ((List<Map<String, Object>>) call("OPT", "516", "memberId", "1").get("cart")).get(0);
        for (Map<String, Object> line : (List<Map<String, Object>>) group.get("productList")) {
            // The id is compared by equals with the boxed int, so it matches only when it comes
            // back as an Integer.
            if (line.get("id").equals(product)) {
                return (Integer) line.get("quantity");
            }
        }
        // Gives 0 when the product is not in the cart.
        return 0;
    }
}
