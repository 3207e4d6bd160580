/*
 * Callback pair for reporting an upload outcome, each carrying a message string.
 */
package com.tj.cn.commonutils.utils.callback;

/**
 * 上传结果回调
 */
public interface UploadCallback {
    void success(String msg);

    void failed(String msg);
}
