/*
 * Tests the home page and search from the main activity. The home list shows banner, ad and goods
 * sections, refreshes on pull after a purchase changes the best sellers, and opens goods and
 * banner links. Search opens a results screen whose tabs are pager fragments. fragmentView finds a
 * tab's fragment by the tag the pager adapter gives it, and goods() reads that tab's rows by their
 * first text, so result order can be compared per tab.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;

import com.brinevo.gshop.activity.MainActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void homePageShowsSectionsRefreshesAndOpensGoodsAndBanners() {
        MainActivity main;
        synchronized (server.shop()) { // the back end answers after the first frame, as over a network
            main = launch(MainActivity.class);
        }
        waitForText(main, "人气单品");
        waitForText(main, "快充数据线 编织线身 耐弯折");
        viewWithText(main, "为您推荐");
        // Before the purchase, the X1 is not among the shown goods.
        assertFalse(shows(main, "星辰手机 X1 6.5英寸全面屏 双卡双待"));

        // 61 bought lift goods 1 into the ten best sellers; a pull shows it
        call("OPT", "517", "memberId", "1", "skuids", "2", "quantity", "61", "buy_now", "true");
        // The check call returns the cart token that the submit call needs.
        Map<String, Object> check = call("OPT", "552", "memberId", "1", "skuids", "2");
        // The order must go through for the sales counts to change.
        assertEquals(1, call("OPT", "553", "memberId", "1", "cartToken", (String) check.get("cartToken"), "receiverId", "1",
                "paymentMethodId", "1", "shippingMethodId", "1", "is_balance", "false").get("code"));
        // The pull reloads the sections, and the new best seller appears.
        pullToRefresh(main.findViewById(R.id.refresh_home));
        waitForText(main, "星辰手机 X1 6.5英寸全面屏 双卡双待");

        tap(viewWithText(main, "快充数据线 编织线身 耐弯折"));
        waitForText(follow(main), "快充数据线");

        RecyclerView home = main.findViewById(R.id.rlv_home_show);
        // Position 2 of the home list holds the hot goods row, and its second entry is X1 Pro.
        RecyclerView hot = home.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rcv_linear);
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitForText(follow(main), "星辰手机 X1 Pro");

        RollPagerView banner = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rpv_banner);
        RollPagerView ads = home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rpv_banner);
        // The banner has three pages and the ads two.
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        assertEquals(2, ads.getViewPager().getAdapter().getCount());
        shadowOf(main).clearNextStartedActivities(); // (the update's permission request)
        page(banner.getViewPager(), 1).performClick();
        assertNull("a banner without a link opens nothing", shadowOf(main).getNextStartedActivity());
        // Page 0 has a link, which opens goods 2's content page in a web view screen.
        page(banner.getViewPager(), 0).performClick();
        Activity ad = follow(main);
        assertEquals(server.rootUrl() + "/goods/content/2.html", shadowOf((WebView) ad.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void searchListsOnlyMatchesSortedByTabAndOpensDetail() {
        MainActivity main = launch(MainActivity.class);
        waitForText(main, "为您推荐");
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("手机", true);
        Activity results = follow(main);
        // Polls until tab 0 shows exactly the three phone goods.
        waitFor("results", () -> goods(results, 0).size() == 3);
        assertEquals(Arrays.asList("星辰手机 X1 6.5英寸全面屏 双卡双待", "星辰手机 X1 Pro 徕影三摄 120Hz高刷", "青柠手机 Lite 轻薄长续航 学生首选"),
                goods(results, 0));

        tap(viewWithText(results, "人气"));
        // The 人气 tab is index 3 and lists the same three in another order.
        waitFor("popular tab", () -> goods(results, 3).size() == 3);
        assertEquals(Arrays.asList("星辰手机 X1 Pro 徕影三摄 120Hz高刷", "星辰手机 X1 6.5英寸全面屏 双卡双待", "青柠手机 Lite 轻薄长续航 学生首选"),
                goods(results, 3));
        tap(viewWithText(fragmentView(results, 3), "青柠手机 Lite 轻薄长续航 学生首选"));
        waitForText(follow(results), "青柠手机 Lite");
    }

    /** What the goods tab at position shows: the first text of each row (the goods). */
    static List<String> goods(Activity results, int tab) {
        View page = fragmentView(results, tab);
        List<String> rows = new ArrayList<>();
        // Before the tab's fragment exists the list is empty, so callers keep waiting.
        if (page != null) {
            RecyclerView list = page.findViewById(R.id.recycler);
            // Only rows laid out as children are read, so a long list gives just those on screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(texts(list.getChildAt(i)).get(0));
            }
        }
        return rows;
    }

    static View fragmentView(Activity activity, int tab) {
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        return page == null ? null : page.getView();
    }

    /** The banner page at position (pages lie side by side). */
    private static View page(ViewPager pages, int position) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Pages lie side by side, one pager width each: with a width of 1080, page 1 starts at
            // left 1080.
            if (pages.getChildAt(i).getLeft() == position * pages.getWidth()) {
                return pages.getChildAt(i);
            }
        }
        // Fails the test if no child starts at that offset.
        throw new AssertionError("no banner page " + position);
    }
}
