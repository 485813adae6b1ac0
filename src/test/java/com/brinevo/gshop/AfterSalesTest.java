/*
 * Drives a refund request from an order's detail screen through the after-sales form. The reason
 * is picked from a dialog, one photo upload fails while the back end is down, and a photo is
 * swapped for another. It then checks the stored request and both tabs of the status screen.
 * Uploaded urls are read from the form's netPath, the list it sends.
 */
package com.brinevo.gshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brinevo.gshop.activity.CustomerServiceActivity;
import com.brinevo.gshop.activity.OrderActivity;
import com.brinevo.gshop.activity.OrderDetailActivity;
import com.brinevo.gshop.activity.ServiceDetailActivity;
import com.brinevo.gshop.activity.ServiceStatusActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterSalesTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void refundWithPhotoListsUnderItsStatus() throws Exception {
        loginSeedMember();
        OrderDetailActivity detail = launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("sn", "20261201000001"));
        waitForText(detail, "声浪无线耳机");
        tap(viewWithText(rowWith(detail.getWindow().getDecorView(), "声浪无线耳机"), "申请售后"));
        CustomerServiceActivity service = (CustomerServiceActivity) follow(detail);
        // The form repeats the order line: unit price 299.00, quantity 2, so 598.00 in all.
        for (String text : new String[]{"声浪无线耳机", "¥299.00", "2", "598.00"}) {
            viewWithText(service, text);
        }
        tap(viewWithText(service, "退款"));
        tap(service.findViewById(R.id.ll_why));
        // The tap opens the reasons dialog; its rows fill in later, hence the wait before tapping
        // one.
        Dialog reasons = ShadowDialog.getLatestDialog();
        waitFor("the reasons", () -> texts(reasons.getWindow().getDecorView()).contains("质量问题"));
        tapRow(reasons.getWindow().getDecorView(), "质量问题");
        viewWithText(service, "质量问题");
        ((EditText) service.findViewById(R.id.et_assess_content)).setText("左耳没有声音");
        RecyclerView photos = service.findViewById(R.id.rlv_recycler);
        // An empty grid holds just the add-photo tile.
        waitFor("the add-photo tile", () -> photos.getChildCount() == 1);
        // a photo whose upload fails is taken out of the grid, with a notice
        serverDown();
        choosePhotos(service, photos.getChildAt(0), "确定(1/1)", "photo2.png");
        waitForToast("图片上传失败，请重新选择");
        assertEquals(1, photos.getChildCount());
        // The back end restarts afresh from its seed; nothing has been submitted yet, so the test
        // loses no state it relies on.
        serverUp();
        pickPhoto(service, photos.getChildAt(0), "确定(1/1)");
        // picked again, the photo swapped for another: only the other is sent
        Object first = uploaded(service).get(0);
        // The add tile now sits after the one photo, at index 1; after both taps the label still
        // reads one photo of one.
        choosePhotos(service, photos.getChildAt(1), "确定(1/1)", "photo.png", "photo2.png");
        waitFor("the other photo's upload", () -> uploaded(service).stream().anyMatch(url -> !url.equals(first)));

        tap(viewWithText(service, "提交"));
        // Peeking rather than taking leaves the started intent for the follow call below.
        waitFor("the order list", () -> shadowOf(service).peekNextStartedActivity() != null);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(follow(service) instanceof OrderActivity);
        // Member 1's requests with status 1; the first is checked against what the form held.
        Map<String, Object> request = ((List<Map<String, Object>>) call("OPT", "561", "memberId", "1", "status", "1")
                .get("returnsItems")).get(0);
        assertEquals("2", request.get("id"));
        assertEquals("2", request.get("type"));
        assertEquals("质量问题", request.get("cause"));
        assertEquals("左耳没有声音", request.get("desc"));
        // One image: only the swapped-in photo's url is sent.
        assertEquals(1, ((List<String>) request.get("images")).size());

        ServiceStatusActivity status = launch(ServiceStatusActivity.class);
        waitFor("requests in process", () -> texts(currentPage(status)).contains("声浪无线耳机"));
        viewWithText(rowWith(currentPage(status), "声浪无线耳机"), "处理中");
        tapRow(currentPage(status), "声浪无线耳机");
        Activity shown = follow(status);
        assertTrue(shown instanceof ServiceDetailActivity);
        viewWithText(shown, "您的申请正在处理中");

        // The finished tab lists a request from the seed, not the one just made.
        tap(viewWithText(status, "已完成"));
        waitFor("finished requests", () -> texts(currentPage(status)).contains("记忆棉枕头"));
        viewWithText(rowWith(currentPage(status), "记忆棉枕头"), "已完成");
        tapRow(currentPage(status), "记忆棉枕头");
        viewWithText(follow(status), "您的申请已通过");
    }
}
