/*
 * Checks a remote JSON document for a newer build and, when there is one, hands the package file
 * to the system download service. checkVersion blocks on HTTP and returns the package Uri only
 * when the remote versionCode is greater than the installed one. The caller then passes that Uri
 * to updateVersion, which queues the download and stores the download id so that a completion
 * handler can match it later. Both methods go through one lazily created instance that holds no
 * state of its own.
 */
package com.fenrania.deepPile.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级: checkVersion读取升级地址上的版本信息 {"versionCode":N,"url":"apk地址"},
 * 比当前版本新时返回安装包地址; updateVersion交给DownloadManager下载, 下载号存入
 * SharedPreferences "versionUpdate"/"downloadId", 下载完成由DownloadBroadcastReceiver安装。
 */
public class VersionUpdate {
    private static final String TAG = "VersionUpdate";

    private static VersionUpdate instance;

    /**
     * synchronized so that two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized VersionUpdate getInstance() {
        if (instance == null)
            instance = new VersionUpdate();
        return instance;
    }

    /**
     * 有新版本时返回安装包地址, 没有新版本或读取失败时返回null。在工作线程调用。
     */
    public Uri checkVersion(Context context, String url) {
        // Every failure lands in the single catch and yields null: network error, timeout, a body
        // that is not JSON, a missing key, or a failed package lookup. The caller therefore cannot
        // tell "no update" apart from "check failed".
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads until the end of the stream, collecting the whole body before it is parsed.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            conn.disconnect();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // Compared as long, e.g. installed 12 and remote 13 returns the url, while remote 12
            // falls through to null.
            long current = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            if (json.getLong("versionCode") > current) {
                return Uri.parse(json.getString("url"));
            }
        } catch (Exception e) {
            Log.e(TAG, "checkVersion:" + e.getMessage());
        }
        return null;
    }

    /**
     * 开始下载安装包
     */
    public void updateVersion(Context context, Uri uri) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // A fixed file name: every update goes to update.apk in the app's external Downloads
        // directory.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        // Declares the file as an Android package archive.
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        SharedPreferences preferences = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the id is already saved when this method returns.
        preferences.edit().putLong("downloadId", downloadId).commit();
    }
}
