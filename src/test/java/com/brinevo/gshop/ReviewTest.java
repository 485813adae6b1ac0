package com.brinevo.gshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinevo.gshop.activity.AssessActivity;
import com.brinevo.gshop.activity.AssessCheckActivity;
import com.brinevo.gshop.activity.AssessingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void writeReviewWithPhotoThenViewIt() throws Exception {
        loginSeedMember();
        AssessActivity assess = launch(AssessActivity.class);
        waitFor("items to review", () -> texts(currentPage(assess)).contains("纯棉休闲T恤"));
        viewWithText(rowWith(currentPage(assess), "纯棉休闲T恤"), "白色, L");
        tap(viewWithText(rowWith(currentPage(assess), "纯棉休闲T恤"), "评价"));
        AssessingActivity assessing = (AssessingActivity) follow(assess);
        waitForText(assessing, "纯棉休闲T恤");
        tap(viewWithText(assessing, "中评"));
        ((EditText) assessing.findViewById(R.id.et_assess_content)).setText("尺码合适，面料舒服");
        RecyclerView photos = assessing.findViewById(R.id.rlv_recycler);
        waitFor("the add-photo tile", () -> photos.getChildCount() == 1);
        pickPhoto(assessing, photos.getChildAt(0), "确定(1/5)");
        waitFor("the photo in the grid", () -> photos.getChildCount() == 2);
        // picked again, the photo swapped for another: only the other is sent
        Object first = uploaded(assessing).get(0);
        choosePhotos(assessing, photos.getChildAt(1), "确定(1/5)", "photo.png", "photo2.png");
        waitFor("the other photo's upload", () -> uploaded(assessing).stream().anyMatch(url -> !url.equals(first)));
        assertEquals(1, uploaded(assessing).size());
        assertEquals(2, photos.getChildCount());

        tap(viewWithText(assessing, "提交评价"));
        waitFor("the review list again", () -> assessing.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        AssessActivity reviewed = (AssessActivity) follow(assessing);
        waitFor("the item gone from the items to review", () -> texts(currentPage(reviewed)).contains("记忆棉枕头")
                && !texts(currentPage(reviewed)).contains("纯棉休闲T恤"));
        tap(viewWithText(reviewed, "已评价"));
        waitFor("reviewed items", () -> texts(currentPage(reviewed)).contains("纯棉休闲T恤"));
        tap(viewWithText(rowWith(currentPage(reviewed), "纯棉休闲T恤"), "查看评价"));
        Activity check = follow(reviewed);
        assertTrue(check instanceof AssessCheckActivity);
        waitForText(check, "中 评");
        assertEquals("尺码合适，面料舒服", ((EditText) check.findViewById(R.id.et_assess_content)).getText().toString());
        RecyclerView images = check.findViewById(R.id.rlv_assess_img);
        waitFor("the review's photo", () -> images.getChildCount() == 1
                && ((ImageView) images.getChildAt(0).findViewById(R.id.iv_order_img)).getDrawable() != null);

        // the photo shown is the one picked last, as uploaded
        Map<String, Object> review = (Map<String, Object>) call("OPT", "573", "id", "2").get("review");
        String url = ((List<String>) review.get("images")).get(0);
        byte[] picked = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "photo2.png").toPath());
        try (InputStream in = new URL(server.rootUrl() + url).openStream()) {
            assertArrayEquals(picked, in.readAllBytes());
        }
    }

    @Test
    public void reviewScreenClosesWhenItsItemFailsToLoad() {
        loginSeedMember();
        serverDown();
        AssessingActivity assessing = launch(AssessingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssessingActivity.class).putExtra("orderId", "1"));
        waitFor("the screen to close", assessing::isFinishing);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
