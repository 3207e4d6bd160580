/*
 * Sends each message to Logcat and, once init has set a directory, appends the same line to a file
 * named by the current day; before init only Logcat receives messages.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：写 Logcat，init 之后同时追加到 <logDir>/Log/yyyy-MM-dd.log（LogFragment 列出该目录）。
 * 每行 "时间 级别 tag: msg"。不抛异常。
 */
public class LogToFile {
    /**
     * Null until init, and write returns early while it is null, so file output stays off until
     * then.
     */
    private static String logPath = null;

    public static void init(Context context, String logDir) {
        File dir = new File(logDir, "Log");
        dir.mkdirs();
        logPath = dir.getPath();
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null msg into "null", because Logcat rejects a null message.
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    /**
     * Synchronized so lines from different threads are not interleaved in the file.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (logPath == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        // Opens and closes the file in append mode for every line, so no handle stays open and a
        // new day goes to a new file on its own.
        try (FileWriter fw = new FileWriter(new File(logPath, day + ".log"), true)) {
            fw.write(time + " " + level + " " + tag + ": " + msg + "\n");
        } catch (Exception e) {
            Log.e("LogToFile", "write:" + e.getMessage());
        }
    }
}
