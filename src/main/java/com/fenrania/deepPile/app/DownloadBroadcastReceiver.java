/*
 * Reacts to a finished system download, but only handles the download whose id was saved under
 * versionUpdate/downloadId in shared preferences. On success it saves the local file path back to
 * the same preferences and launches the system package installer for it. On failure it shows a
 * message and removes the download. Any other status removes the download without a message.
 */
package com.fenrania.deepPile.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadBroadcastReceiv";

    @Override
    public void onReceive(Context context, Intent intent) {
        downloadComplete(context, intent);
    }

    /**
     * 下载完成后的操作
     */
    private void downloadComplete(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing was stored; completeId defaults to -1, so a missing extra
        // never matches the stored default.
        long downloadId = preferences.getLong("downloadId", 0);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //获取当前完成任务的ID
        long completeId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if(downloadId != completeId){
            return;
        }
        //创建一个查询条件
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);//query 只能按id查询
        // An unknown id or an empty result gives no row, and the method ends without any message.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                ToastUtil.showMsg("下载完成");
                //下载完成后的文件路径
                String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("downloadUri", downloadLocalUri);
                // commit writes synchronously, so the path is stored before the installer starts.
                edit.commit();
                installVersion(downloadLocalUri,context);
            }else if (DownloadManager.STATUS_FAILED == cursor.getInt(columnIndex)){
                ToastUtil.showMsg("抱歉，下载失败");
                downloadManager.remove(completeId);
            }else {
                downloadManager.remove(completeId);
            }
        }
    }

    /**
     * 安装新版本app,调起系统安装程序
     * @param downloadLocalUri
     */
    private void installVersion(String downloadLocalUri, Context context) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Required because a receiver's Context is not an activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri apkUri =
                    FileProvider.getUriForFile(context, "com.fenrania.deepPile.fileprovider", new File(downloadLocalUri));
            //Granting Temporary Permissions to a URI
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Read and write grants let the installer open the content URI without needing its own
            // storage permission.
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.parse("file://" + downloadLocalUri), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }
}
