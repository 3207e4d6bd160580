/*
 * Gives the integers stored for a pile's start state, including an abnormal mark; getMode() is the
 * value to compare.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩点开工状态，与 PilePointModel.IsFirst 比较（导入的桩点为 0，即未开工）
 */
public enum PileOpenStateEnum {
    ISFIRST(0, "未开工"),
    UNFIRST(1, "已开工"),
    SIGN(2, "异常标记");

    private int mode;
    private String msg;

    PileOpenStateEnum(int mode, String msg) {
        this.mode = mode;
        this.msg = msg;
    }

    public int getMode() {
        return mode;
    }
}
