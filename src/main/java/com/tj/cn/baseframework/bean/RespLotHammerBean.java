/*
 * Reply listing drill hammers. total is the count reported by the server and is not checked
 * against rows.size(). Each Bean carries the hammer's identification code in freedom1 and its
 * dimensions as floats.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * HammerDowload(/xwz/drill/list) 的应答
 * code: 200 成功；total: 条数；rows: 钻锤列表
 */
public class RespLotHammerBean {
    private int code;
    private int total;
    private List<Bean> rows;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public List<Bean> getRows() {
        return rows;
    }

    public static class Bean {
        //钻锤识别码
        private String freedom1;
        private String drillName;
        //钻锤直径
        private float drillDiameter;
        //钻锤高度
        private float drillHeight;

        public String getFreedom1() {
            return freedom1;
        }

        public String getDrillName() {
            return drillName;
        }

        public float getDrillDiameter() {
            return drillDiameter;
        }

        public float getDrillHeight() {
            return drillHeight;
        }
    }
}
