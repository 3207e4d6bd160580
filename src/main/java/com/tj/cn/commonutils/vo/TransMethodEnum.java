/*
 * Gives the integers for the two position derivation methods; getState() is the value to compare.
 */
package com.tj.cn.commonutils.vo;

/**
 * 定位推导方式，与 GnssMountSetting.guideMethod 比较；只有 SINS 把倾角带入杆臂推导
 */
public enum TransMethodEnum {
    NORMAL(0, "常规推导"),
    SINS(1, "惯导推导");

    private int state;
    private String msg;

    TransMethodEnum(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }
}
