/*
 * Names the two values stored for the second antenna's switch; getState() gives the integer to
 * compare.
 */
package com.tj.cn.commonutils.vo;

/**
 * 双天线（定向）开关状态，与 BoardEntity.isOpenGps2 比较（默认 0 即关闭）
 */
public enum DirectionGpsStateEnum {
    CLOSE(0, "关闭"),
    OPEN(1, "开启");

    private int state;
    private String msg;

    DirectionGpsStateEnum(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }
}
