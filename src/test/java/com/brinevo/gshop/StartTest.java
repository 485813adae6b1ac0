package com.brinevo.gshop;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.brinevo.gshop.activity.MainActivity;
import com.brinevo.gshop.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsBottomBarAndHomePage() {
        MainActivity main = launch(MainActivity.class);
        for (String tab : new String[]{"首页", "分类", "购物车", "我的"}) {
            viewWithText(main, tab);
        }
        waitForText(main, "声浪无线耳机");
        waitForText(main, "¥ 299.00");
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsApk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        viewWithText(dialog, "检测到新版本，是否升级？");
        viewWithText(dialog, "确定").performClick();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("/apk/gshop-1.1.apk", service.getStringExtra("apkPath"));
        Robolectric.buildIntentService(DownloadService.class, service).handleIntent();
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "gshop-1.1.apk");
        assertTrue(apk.length() > 0);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
