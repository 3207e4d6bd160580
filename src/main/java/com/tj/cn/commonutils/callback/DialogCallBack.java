package com.tj.cn.commonutils.callback;

/**
 * 对话框按钮回调
 */
public interface DialogCallBack {
    //确定，data 为对话框给出的内容
    void click(Object data);

    //取消
    void cancel();
}
