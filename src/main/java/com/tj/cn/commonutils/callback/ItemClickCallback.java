/*
 * Callback that tells a listener which list row was clicked or long-clicked.
 */
package com.tj.cn.commonutils.callback;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface ItemClickCallback {
    void onClick(View v, int position);

    void onLongClick(View v, int position);
}
