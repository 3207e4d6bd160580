/*
 * Pile-area reply whose rows deserialize directly into the PilingZoneModel persistence type, so
 * renaming a field there also changes how this reply maps.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.baseframework.po.PilingZoneModel;

import java.util.List;

/**
 * Pilearea(/xwz/pilearea/ztlist) 的应答
 * code: 200 成功；rows: 桩区列表，字段与PilingZoneModel一致
 */
public class RespLotIntervalSiteBean {
    private int code;
    private List<PilingZoneModel> rows;

    public int getCode() {
        return code;
    }

    public List<PilingZoneModel> getRows() {
        return rows;
    }
}
