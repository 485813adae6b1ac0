package com.brinevo.gshop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevo.gshop.activity.CollectionActivity;
import com.brinevo.gshop.activity.GoodsDetailActivity;

import org.junit.Test;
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
        assertTrue(favourites().contains("1"));

        detail.findViewById(R.id.iv_collect).performClick();
        TextView label = detail.findViewById(R.id.tv_collect);
        waitFor("unfavoured", () -> label.getText().toString().equals("收藏"));
        assertFalse(favourites().contains("1"));
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void favouritesListPagesRemovesAndOpens() {
        loginSeedMember();
        for (String goods : new String[]{"1", "3", "4", "5", "6", "7", "8", "9", "11", "12"}) {
            call("OPT", "519", "memberId", "1", "sku_id", goods);
        }
        Activity list = launch(CollectionActivity.class);
        waitForText(list, "不粘炒锅"); // newest first: goods 12, 11, 9 ... 3, 1 on page 1; the seed's 10 and 2 on page 2
        RecyclerView rows = list.findViewById(R.id.recycler);
        assertEquals(10 + 1, rows.getAdapter().getItemCount());

        View row = viewWithText(list, "不粘炒锅");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_unclick).performClick();
        waitFor("removed", () -> !shows(list, "不粘炒锅"));
        assertFalse(favourites().contains("12"));
        assertEquals(11, favourites().size());

        swipeForNextPage(rows); // page 2 now holds the 2 alone: the 10 moved up to page 1
        assertEquals(9 + 1 + 1, rows.getAdapter().getItemCount()); // the removed goods stays gone
        waitForText(list, "星辰手机 X1 Pro");

        tap(viewWithText(list, "星辰手机 X1 Pro"));
        waitForText(follow(list), "星辰手机 X1 Pro");
    }

    /** The goods ids member 1's favourites hold on the back end. */
    @SuppressWarnings("unchecked")
    private List<String> favourites() {
        List<String> ids = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            for (Map<String, Object> goods : (List<Map<String, Object>>) call("OPT", "520", "memberId", "1",
                    "pageNumber", "" + page).get("page")) {
                ids.add((String) goods.get("id"));
            }
        }
        return ids;
    }
}
