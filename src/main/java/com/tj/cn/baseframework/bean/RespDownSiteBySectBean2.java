/*
 * Read-only model of the section download reply, filled by deserialization because it has only
 * getters. It nests in three levels: a section holds areas, and each area holds sites. Callers are
 * expected to check resultcode before walking data, since nothing here does.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * DownSiteBySectId 的应答
 * resultcode: "0" 成功，否则 "错误码:说明"；data: 标段 → 工区 → 工点
 */
public class RespDownSiteBySectBean2 {
    /**
     * Kept as text: success is the string "0", so compare it with equals rather than parsing it to
     * a number.
     */
    private String resultcode;
    private DataBean data;

    public String getResultcode() {
        return resultcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sectname;
        private List<AreaListBean> areaList;

        public String getSectname() {
            return sectname;
        }

        public List<AreaListBean> getAreaList() {
            return areaList;
        }

        public static class AreaListBean {
            private String areaid;
            private String areacode;
            private String areaname;
            /**
             * The sites of this area. No default is assigned here, so this stays null if the reply
             * leaves it out.
             */
            private List<SiteListBean> siteList;

            public String getAreaid() {
                return areaid;
            }

            public String getAreacode() {
                return areacode;
            }

            public String getAreaname() {
                return areaname;
            }

            public List<SiteListBean> getSiteList() {
                return siteList;
            }

            public static class SiteListBean {
                private String siteid;
                private String sitecode;
                /**
                 * Mileage values stay as strings; convert them before doing arithmetic.
                 */
                private String sitestartmile;
                private String siteendmile;
                private String sitecentermile;

                public String getSiteid() {
                    return siteid;
                }

                public String getSitecode() {
                    return sitecode;
                }

                public String getSitestartmile() {
                    return sitestartmile;
                }

                public String getSiteendmile() {
                    return siteendmile;
                }

                public String getSitecentermile() {
                    return sitecentermile;
                }
            }
        }
    }
}
