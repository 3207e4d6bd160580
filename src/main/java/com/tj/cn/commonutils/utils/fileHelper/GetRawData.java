/*
 * Appends timestamped, tagged lines to one text file per name and per day, in a RawData folder
 * under the AppEnvironment log directory. All three Collect methods go through the synchronized
 * write, which shares one open stream. A call for another name, or the first call on a new day,
 * closes the current file and opens the other. Interleaving two names therefore reopens a file on
 * every switch.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 施工原始数据记录：按 <日志目录>/RawData/<名称>_<日期>.txt 追加带时间的行。
 * 文件流在两次调用间保持打开，名称或日期变化时换文件；closeFos 之后下次写入再打开。不抛异常。
 */
public class GetRawData {
    private static final String TAG = "GetRawData";
    /**
     * Created eagerly at class load, so getIntance never returns null.
     */
    private static GetRawData instance = new GetRawData();

    private FileOutputStream fos;
    /**
     * Name of the file fos is open on; each write compares it with the new name to decide whether
     * to switch.
     */
    private String fileName;

    public static GetRawData getIntance() {
        return instance;
    }

    //周期状态
    public void CollectInfo(String pileName, String info) {
        write(pileName, "INFO", info);
    }

    //过程事件（换管、正反转、挡板状态等）
    public void CollectProcess(String pileName, String msg) {
        write(pileName, "PROCESS", msg);
    }

    //告警跟踪（如 RFID 计数）
    public void CollectWarn(String tag, String msg) {
        write(tag, "WARN", msg);
    }

    public synchronized void closeFos() {
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "closeFos:" + e.getMessage());
        }
        // Cleared even when close throws, so the next write opens a fresh stream.
        fos = null;
        fileName = null;
    }

    private synchronized void write(String name, String kind, String msg) {
        Date now = new Date();
        // The date in the name rolls files daily, and Locale.US keeps the digits ASCII in both
        // formats.
        String file = name + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try {
            if (fos == null || !file.equals(fileName)) {
                // closeFos also clears fileName, so if opening the new stream fails, fos stays
                // null and the next call retries.
                closeFos();
                File dir = new File(AppEnvironment.getLogDir(), "RawData");
                dir.mkdirs();
                // true opens in append mode, so reopening the same day's file continues it rather
                // than truncating it.
                fos = new FileOutputStream(new File(dir, file), true);
                fileName = file;
            }
            fos.write((time + " " + kind + " " + msg + "\n").getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, "write:" + e.getMessage());
        }
    }
}
