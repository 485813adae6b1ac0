/*
 * Checks the consultation flow from a goods page. The web view client catches the page's ask link:
 * it sends guests to login, and for members it loads the form and submits the question once the
 * page restarts with that question in its address. The member's questions screen then lists
 * questions with answers and opens their goods. It pages through them with a load-more footer,
 * including a page that failed once.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevo.gshop.activity.ConsultActivity;
import com.brinevo.gshop.activity.GoodsDetailActivity;
import com.brinevo.gshop.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConsultTest extends AppTest {

    @Test
    public void askFromGoodsPageThenSeeMyQuestionsWithAnswers() throws Exception {
        GoodsDetailActivity guest = GoodsDetailTest.openGoods("6", "声浪无线耳机");
        String ask = server.rootUrl() + "/goods/consultation/6.html";
        WebView page = guest.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ask); // the page's 我要咨询 link
        // A guest's ask opens login instead of the form.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        loginSeedMember();
        GoodsDetailActivity detail = GoodsDetailTest.openGoods("6", "声浪无线耳机");
        WebView web = detail.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, ask);
        // A member's ask is loaded into the web view itself.
        assertEquals(ask, shadowOf(web).getLastLoadedUrl());
        // the form is sent: the web view starts the page with the question in its address
        client.onPageStarted(web, ask + "?question=" + URLEncoder.encode("能连两台手机吗", "UTF-8"), null);
        // Submission answers later, so the toast is polled.
        waitFor("asked", () -> "咨询提交成功".equals(ShadowToast.getTextOfLatestToast()));
        @SuppressWarnings("unchecked")
        Map<String, Object> newest = ((List<Map<String, Object>>) call("OPT", "558", "memberId", "1").get("pages")).get(0);
        assertEquals("能连两台手机吗", newest.get("content"));

        Activity mine = launch(ConsultActivity.class);
        waitForText(mine, "咨询内容：能连两台手机吗");
        waitForText(mine, "回复：");
        viewWithText(mine, "声浪无线耳机 主动降噪 30小时续航");
        tap(viewWithText(mine, "星辰手机 X1 6.5英寸全面屏 双卡双待"));
        // Tapping the goods of a question opens that goods' detail.
        waitForText(follow(mine), "星辰手机 X1");
    }

    /**
     * A fixed screen size lets the first page fill the screen, so only a far scroll reaches the
     * load-more footer.
     */
    @Test
    @Config(qualifiers = "w411dp-h600dp")
    public void myQuestionsLoadTheNextPageBelowTheFirst() {
        loginSeedMember();
        askTen();
        Activity mine = launch(ConsultActivity.class);
        waitForText(mine, "咨询内容：问题10");
        RecyclerView rows = mine.findViewById(R.id.rlv_consult);
        // Ten questions on page 1 plus the load-more footer row.
        assertEquals(10 + 1, rows.getAdapter().getItemCount());
        // a next page that fails comes on the next scroll
        serverDown();
        // The far scroll asks for page 2 while the back end is down.
        rows.smoothScrollBy(0, 100000);
        waitForToast("网络连接失败，请稍后重试");
        serverUp();
        // Ten more questions change what each page holds, so the text below shows which page the
        // retry asked for.
        askTen();
        swipe(rows, false);
        swipeForNextPage(rows);
        waitForText(mine, "星辰手机 X1 6.5英寸全面屏 双卡双待"); // the seed's question, on page 2, not page 3
        // Page 2 adds only the seed's row: 11 rows plus the footer.
        assertEquals(11 + 1, rows.getAdapter().getItemCount());
        swipe(rows, true); // to the end: page 3 is empty, the load-more footer goes
        waitForToast("没有更多了");
        // With nothing more to load, the footer goes and 11 rows remain.
        waitFor("no footer", () -> rows.getAdapter().getItemCount() == 11);
    }

    /** Member 1 asks ten questions about goods 7, so the seed's one moves to page 2. */
    private void askTen() {
        // Each question goes to goods 7 as member 1, numbered 问题1 to 问题10.
        for (int i = 1; i <= 10; i++) {
            call("OPT", "560", "id", "7", "memberId", "1", "question", "问题" + i);
        }
    }
}
