/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it logs the stack
 * trace and saves it to a timestamped file. It then either schedules a relaunch and kills the
 * process, or passes the exception on to the handler that was installed before. init must run
 * before any crash, since until then this handler is not in place.
 */
package com.tj.cn.commonutils.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：堆栈写入 <日志目录>/Crash/，需要时重启到指定界面并结束进程。
 * GuideActivity_H 保存显示设置后有意抛出异常，靠这里重启系统。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;
    private boolean restart;
    private Class<?> restartActivity;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, boolean restart, Class<?> restartActivity) {
        this.mContext = context.getApplicationContext();
        this.restart = restart;
        this.restartActivity = restartActivity;
        // The previous handler is captured before it is replaced, so the non-restart path can
        // still hand the exception off to it.
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaughtException", ex);
        saveCrashInfo(ex);
        if (restart && restartActivity != null) {
            try {
                Intent intent = new Intent(mContext, restartActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // ONE_SHOT lets the pending intent fire only once; IMMUTABLE is added from API 23
                // on.
                int flags = PendingIntent.FLAG_ONE_SHOT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, flags);
                AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                // The relaunch is scheduled one second ahead in wall-clock time, so it fires after
                // the process below has been killed.
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
            } catch (Exception e) {
                Log.e(TAG, "restart:" + e.getMessage());
            }
            // Both calls end the process, so on this path the previous handler never sees the
            // exception.
            Process.killProcess(Process.myPid());
            System.exit(1);
        } else if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            File dir = new File(AppEnvironment.getLogDir(), "Crash");
            dir.mkdirs();
            // Names have one-second resolution, so two crashes in the same second write to the
            // same file and the later one replaces the earlier.
            String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".txt";
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfo:" + e.getMessage());
        }
    }
}
