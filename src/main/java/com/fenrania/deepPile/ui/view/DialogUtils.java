/*
 * Null-tolerant static helpers that pass show and dismiss calls to a KProgressHUD. That class
 * handles the move to the main thread.
 */
package com.fenrania.deepPile.ui.view;

import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

/**
 * 等待框的显示与关闭（可在任意线程调用）
 */
public class DialogUtils {

    public static void showDialog(KProgressHUD hud) {
        if (hud != null) {
            hud.show();
        }
    }

    public static void dimissDialog(KProgressHUD hud) {
        if (hud != null) {
            hud.dismiss();
        }
    }
}
