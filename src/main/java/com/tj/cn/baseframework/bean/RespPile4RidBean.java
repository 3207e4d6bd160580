/*
 * Reply that groups pile points by pile area: each DataBean names one area and lists its points,
 * which map directly onto the PilePointModel persistence type. The status is the text "0" on
 * success, like the older site replies.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * DownRidPiles(/pileport/downCFGSiteByAreaId) 的应答
 * resultcode: "0" 成功；data: 按桩区分组的桩点，桩点字段与PilePointModel一致
 */
public class RespPile4RidBean {
    private String resultcode;
    private List<DataBean> data;

    public String getResultcode() {
        return resultcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The capitalized names match the JSON keys, so deserialization depends on them staying
         * exactly as written.
         */
        private String SiteIntervalId;
        private String PilingZoneName;
        private List<PilePointModel> list;

        public String getSiteIntervalId() {
            return SiteIntervalId;
        }

        public String getPilingZoneName() {
            return PilingZoneName;
        }

        public List<PilePointModel> getList() {
            return list;
        }
    }
}
