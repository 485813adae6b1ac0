/*
 * Tests favourites both on the goods detail and on the favourites list. On the detail, the collect
 * icon toggles the label between 收藏 and 取消收藏. The list pages ten at a time with a load-more
 * footer; it removes rows, retries a failed page, keeps one footer across resume and refresh, and
 * handles two removals in flight. After each step the back end's list is read with favourites()
 * and compared with the screen, and favouriteTen sets up enough favourites for a second page.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevo.gshop.activity.CollectionActivity;
import com.brinevo.gshop.activity.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FavouriteTest extends AppTest {

    @Test
    public void favouriteAndUnfavouriteFromDetail() {
        loginSeedMember();
        GoodsDetailActivity detail = GoodsDetailTest.openGoods("1", "星辰手机 X1");
        viewWithText(detail, "收藏");
        detail.findViewById(R.id.iv_collect).performClick();
        waitForText(detail, "取消收藏");
        // The back end holds goods 1 after the tap, not only the label.
        assertTrue(favourites().contains("1"));

        detail.findViewById(R.id.iv_collect).performClick();
        TextView label = detail.findViewById(R.id.tv_collect);
        // The label changes only after the reply, so it is polled.
        waitFor("unfavoured", () -> label.getText().toString().equals("收藏"));
        assertFalse(favourites().contains("1"));
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void favouritesListPagesRemovesAndOpens() {
        loginSeedMember();
        favouriteTen();
        Activity list = launch(CollectionActivity.class);
        waitForText(list, "不粘炒锅"); // newest first: goods 12, 11, 9 ... 3, 1 on page 1; the seed's 10 and 2 on page 2
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Ten rows on page 1 plus the footer.
        assertEquals(10 + 1, rows.getAdapter().getItemCount());

        View row = viewWithText(list, "不粘炒锅");
        // Climbs from the title view to the row that is a direct child of the list, since the
        // remove button sits in that row.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_unclick).performClick();
        waitFor("removed", () -> !shows(list, "不粘炒锅"));
        assertFalse(favourites().contains("12"));
        // 11 = the seed's two plus the ten added, less the one removed.
        assertEquals(11, favourites().size());

        swipeForNextPage(rows); // page 2 now holds the 2 alone: the 10 moved up to page 1
        // 9 + 1 + 1 counts the nine left from page 1, the single row page 2 adds and the footer.
        assertEquals(9 + 1 + 1, rows.getAdapter().getItemCount()); // the removed goods stays gone
        waitForText(list, "星辰手机 X1 Pro");
        swipe(rows, true); // to the end: page 3 is empty, the load-more footer goes
        waitForToast("没有更多了");
        // With the footer gone, the ten rows remain.
        waitFor("no footer", () -> rows.getAdapter().getItemCount() == 9 + 1);

        tap(viewWithText(list, "星辰手机 X1 Pro"));
        // A row opens that goods' detail.
        waitForText(follow(list), "星辰手机 X1 Pro");
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void favouritesPageThatFailedComesOnTheNextScroll() {
        loginSeedMember();
        favouriteTen();
        Activity list = launch(CollectionActivity.class);
        waitForText(list, "不粘炒锅");
        RecyclerView rows = list.findViewById(R.id.recycler);
        serverDown();
        // A far scroll asks for page 2 while the back end is down, which fails with the toast.
        rows.smoothScrollBy(0, 100000);
        waitForToast("网络连接失败，请稍后重试");
        serverUp();
        // Favouriting again changes what pages 2 and 3 hold, so the text below shows which page
        // the retry asked for.
        favouriteTen();
        swipe(rows, false);
        swipeForNextPage(rows);
        waitForText(list, "碎花连衣裙"); // page 2, not page 3
    }

    @Test
    public void favouritesListKeepsOneFooterAfterComingBackAndPulling() {
        loginSeedMember();
        favouriteTen();
        ActivityController<CollectionActivity> controller;
        synchronized (server.shop()) { // the back end answers after the first frame, as over a network
            controller = Robolectric.buildActivity(CollectionActivity.class).setup();
        }
        RecyclerView rows = controller.get().findViewById(R.id.recycler);
        // The first page arrives after setup; 10 + 1 is ten rows and one footer.
        waitFor("first page and the load-more footer", () -> rows.getAdapter().getItemCount() == 10 + 1);
        controller.pause().resume(); // back from a goods page
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.refresh);
        pullToRefresh(refresh);
        waitFor("reloaded", () -> !refresh.isRefreshing());
        // Still one footer: neither the resume nor the refresh may add a second.
        assertEquals(10 + 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void removingTwoFavouritesBeforeTheFirstReplyRemovesBoth() throws InterruptedException {
        loginSeedMember();
        Activity list = launch(CollectionActivity.class);
        waitForText(list, "星辰手机 X1 Pro"); // the seed's two: 碎花连衣裙 (row 0), 星辰手机 X1 Pro (row 1)
        rowWith(list.getWindow().getDecorView(), "碎花连衣裙").findViewById(R.id.btn_unclick).performClick();
        // Polls the back end up to 100 times, 20 ms apart, about 2 s at most, for the first
        // removal to land.
        for (int i = 0; i < 100 && favourites().size() != 1; i++) {
            Thread.sleep(20); // the main thread does not run meanwhile: the first reply waits there
        }
        Thread.sleep(200); // (its delivery is queued before the second tap's)
        // The second removal is tapped while the first reply is still unhandled on the main
        // thread.
        rowWith(list.getWindow().getDecorView(), "星辰手机 X1 Pro").findViewById(R.id.btn_unclick).performClick();
        waitFor("both removed", () -> !shows(list, "碎花连衣裙") && !shows(list, "星辰手机 X1 Pro"));
        // Both seed favourites are gone from the back end as well.
        assertTrue(favourites().isEmpty());
    }

    /** Member 1 favourites ten goods, so the seed's 10 and 2 move to page 2. */
    private void favouriteTen() {
        // Ten goods ids, none of them the seed's 10 or 2, so twelve favourites exist in all.
        for (String goods : new String[]{"1", "3", "4", "5", "6", "7", "8", "9", "11", "12"}) {
            call("OPT", "519", "memberId", "1", "sku_id", goods);
        }
    }

    /** The goods ids member 1's favourites hold on the back end. */
    @SuppressWarnings("unchecked")
    private List<String> favourites() {
        List<String> ids = new ArrayList<>();
        // Only pages 1 and 2 are read, enough for the favourites the tests that call this create.
        for (int page = 1; page <= 2; page++) {
            for (Map<String, Object> goods : (List<Map<String, Object>>) call("OPT", "520", "memberId", "1",
                    "pageNumber", "" + page).get("page")) {
                // Each id comes back as a String and is kept in page order.
                ids.add((String) goods.get("id"));
            }
        }
        return ids;
    }
}
