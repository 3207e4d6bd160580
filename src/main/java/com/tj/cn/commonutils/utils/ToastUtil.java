/*
 * Shows short messages through one shared Toast that is created on first use and then reused by
 * swapping its text. init must supply a Context first, or every call returns without showing
 * anything. Calls from other threads are reposted to the main looper.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * 功能：单例的Toast
 */
public class ToastUtil {

    private static Context mContext;
    private static Toast toast;


    /**
     * Until this runs, showMsg returns silently.
     */
    public static void init(Context context) {
        mContext = context;
    }

    public static void showMsg(String msg) {
        if (mContext == null) {
            return;
        }
        if (msg == null || msg.equals("")) {
            return;
        }
        // 网络回调等后台线程里调用时，转到主线程显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Runs the same checks again on the main thread, where the Looper test now
                    // passes.
                    showMsg(msg);
                }
            });
            return;
        }
        if (toast == null) {
            // Created with the first message and LENGTH_SHORT. Later calls only replace the text,
            // so the duration stays short.
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showMsg(@StringRes int msg) {
        // The text is resolved through BaseContext rather than mContext, so the lookup runs even
        // before init, and the result is then dropped by the null check.
        showMsg(BaseContext.getAppContext().getResources().getString(msg));
    }
}
