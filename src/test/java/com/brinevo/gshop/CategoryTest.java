/*
 * Tests the category tab and the goods screen it opens: the tree's names, a category's goods,
 * paging in tens with a load-more footer and the price tab. It also tests how loading recovers
 * when the back end is down and after the screen is resumed or a tab is shown again. Goods lists
 * and page views are read by tab index through HomeTest's helpers.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.brinevo.gshop.activity.GoodsClassifyActivity;
import com.brinevo.gshop.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends AppTest {

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void categoryTreeOpensItsGoodsPagedAndSorted() {
        // No login is stored; the categories load without one.
        MainActivity main = launch(MainActivity.class);
        tap(viewWithText(main, "分类"));
        waitForText(main, "耳机音箱");
        for (String name : new String[]{"手机数码", "手机", "平板电脑", "服装鞋包", "男装", "运动鞋"}) {
            viewWithText(main, name);
        }
        tap(viewWithText(main, "平板电脑"));
        Activity tablets = follow(main);
        viewWithText(tablets, "平板电脑");
        waitFor("tablets", () -> HomeTest.goods(tablets, 0).equals(Arrays.asList("云帆平板 10", "云帆平板 mini")));

        tap(viewWithText(main, "全部")); // of 手机数码, which holds 12 goods
        Activity goods = follow(main);
        viewWithText(goods, "手机数码");
        waitFor("first page", () -> HomeTest.goods(goods, 0).size() > 0);
        assertEquals(Arrays.asList("星辰手机 X1", "星辰手机 X1 Pro"), HomeTest.goods(goods, 0).subList(0, 2));

        RecyclerView list = HomeTest.fragmentView(goods, 0).findViewById(R.id.recycler);
        // Ten goods on the first page plus one footer row.
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // a page and the load-more footer
        swipeForNextPage(list);
        waitForText(goods, "头戴式耳机");
        // Page two adds the last two goods: 12 plus the footer.
        assertEquals(12 + 1, list.getAdapter().getItemCount());

        tap(viewWithText(goods, "价格"));
        waitFor("price tab", () -> HomeTest.goods(goods, 2).size() > 0);
        // Tab index 2 is 价格, with its own list and order.
        assertEquals(Arrays.asList("快充数据线", "便携充电宝"), HomeTest.goods(goods, 2).subList(0, 2));
        tap(viewWithText(HomeTest.fragmentView(goods, 2), "便携充电宝"));
        waitForText(follow(goods), "便携充电宝");
    }

    @Test
    public void failedCategoryLoadStopsTheSpinnerAndAPullLoadsAgain() {
        // The back end is down before launch, so the tab's first category load fails.
        serverDown();
        MainActivity main = launch(MainActivity.class);
        tap(viewWithText(main, "分类"));
        // The page's views appear only after the tab is shown, so the lookup is retried until it
        // finds the refresh layout.
        waitFor("the categories page", () -> main.findViewById(R.id.refresh_category) != null);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_category);
        waitFor("the spinner to stop after the failure", () -> !refresh.isRefreshing());
        assertFalse(shows(main, "手机数码"));

        serverUp();
        // The pull starts a new load against the restarted back end.
        pullToRefresh(refresh);
        waitForText(main, "耳机音箱");
        assertFalse(refresh.isRefreshing());
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void goodsPageThatFailedComesOnTheNextScrollAndTheEmptyOneTakesTheFooter() {
        Activity goods = follow(phonesAndDigital());
        waitFor("first page", () -> HomeTest.goods(goods, 0).size() > 0);
        RecyclerView list = HomeTest.fragmentView(goods, 0).findViewById(R.id.recycler);
        serverDown();
        // Scrolling 100000 px reaches the list's end, asking for page two while the back end is
        // down.
        list.smoothScrollBy(0, 100000);
        waitForToast("网络连接失败，请稍后重试");
        serverUp();
        // Scrolls back first, so the upward swipes that follow reach the end afresh and ask for
        // the failed page again.
        swipe(list, false);
        swipeForNextPage(list);
        waitForText(goods, "头戴式耳机"); // page 2, not page 3
        swipe(list, true); // to the end: page 3 is empty
        waitForToast("没有更多了");
        // The empty third page takes the footer away, leaving just the 12 goods.
        waitFor("no footer", () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void goodsKeepOneFooterAfterComingBackAndPulling() {
        MainActivity main = phonesAndDigital();
        ActivityController<GoodsClassifyActivity> controller;
        // Holding the shop's lock during setup keeps any back-end work that locks the same object
        // waiting until setup has finished.
        synchronized (server.shop()) { // the back end answers after the first frame, as over a network
            controller = Robolectric.buildActivity(GoodsClassifyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        }
        waitFor("first page", () -> HomeTest.goods(controller.get(), 0).size() > 0);
        RecyclerView list = HomeTest.fragmentView(controller.get(), 0).findViewById(R.id.recycler);
        SwipeRefreshLayout refresh = HomeTest.fragmentView(controller.get(), 0).findViewById(R.id.refresh);
        waitFor("first page and the load-more footer", () -> list.getAdapter().getItemCount() == 10 + 1 && !refresh.isRefreshing());
        controller.pause().resume(); // back from a goods page
        pullToRefresh(refresh);
        waitFor("reloaded", () -> !refresh.isRefreshing());
        // A pull after resuming still leaves one page and exactly one footer.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void goodsTabShownAgainStartsFromItsFirstPage() {
        Activity goods = follow(phonesAndDigital());
        waitFor("first page", () -> HomeTest.goods(goods, 0).size() > 0);
        swipeForNextPage(HomeTest.fragmentView(goods, 0).findViewById(R.id.recycler));
        tap(viewWithText(goods, "销量"));
        tap(viewWithText(goods, "价格")); // the pager drops the view of 综合
        tap(viewWithText(goods, "综合"));
        // Looked up again because the tab's old view was dropped; the new list must start from
        // page one.
        RecyclerView again = HomeTest.fragmentView(goods, 0).findViewById(R.id.recycler);
        waitFor("first page and the load-more footer", () -> again.getAdapter().getItemCount() == 10 + 1);
    }

    /** Opens the categories and taps 全部 of 手机数码 (12 goods: a full page and 2). */
    private static MainActivity phonesAndDigital() {
        MainActivity main = launch(MainActivity.class);
        tap(viewWithText(main, "分类"));
        waitForText(main, "耳机音箱");
        // viewWithText returns the first match in layout order, here the 全部 under 手机数码.
        tap(viewWithText(main, "全部"));
        return main;
    }
}
