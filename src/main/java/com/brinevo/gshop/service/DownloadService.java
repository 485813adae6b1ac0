/*
 * Each start runs on IntentService's single worker thread, one request at a time: the apkPath
 * extra becomes a URL, the response body is copied into the app's external Downloads directory,
 * and the system installer is opened on the file. An IOException at any step is logged and shown
 * as a toast, and no install is started.
 */
package com.brinevo.gshop.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.utils.LogUtils;
import com.brinevo.gshop.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  后台下载新版本apk，下载完成后提示安装
 *  intent 参数 "apkPath": 相对服务器根地址的路径(以 "/" 开头)或完整地址
 */
public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";

    public DownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing or empty extra ends the request with no download and no
        // toast.
        String apkPath = intent == null ? null : intent.getStringExtra("apkPath");
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        // Only the prefix http is tested, so https links pass unchanged; any other value is
        // appended to the root with no separator added.
        String apkUrl = apkPath.startsWith("http") ? apkPath : ServiceConfig.getRootUrl() + apkPath;
        // When the URL has no path segment at all, getLastPathSegment gives null and the fixed
        // name is used.
        String fileName = Uri.parse(apkUrl).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "gshop.apk";
        }
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                throw new IOException("external files dir unavailable");
            }
            // A file with the same name is overwritten, because FileOutputStream truncates it on
            // open.
            File apkFile = new File(dir, fileName);
            download(apkUrl, apkFile);
            install(apkFile);
        } catch (IOException e) {
            LogUtils.e(TAG, "download " + apkUrl + " failed: " + e);
            ToastUtils.showShort(this, "下载失败，请稍后重试");
        }
    }

    private void download(String apkUrl, File apkFile) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        try {
            // Any status but 200 becomes an IOException, which onHandleIntent turns into the
            // failure toast.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 打开系统安装界面
     */
    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A Service has no activity task, so NEW_TASK is needed to start the installer from here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
