/*
 * Gives the two drilling direction codes; getState() returns 1 or 2, and no state is 0.
 */
package com.tj.cn.commonutils.vo;

/**
 * 钻进状态，即 PilingProcessModel.IsUp：1 下钻，2 提升
 */
public enum PileWorkStateEnum {
    DOWN(1, "下钻"),
    UP(2, "提升");

    private int state;
    private String msg;

    PileWorkStateEnum(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }
}
