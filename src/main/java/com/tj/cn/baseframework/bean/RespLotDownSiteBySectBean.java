/*
 * Reply model whose sites come as one flat list in rows, where each row repeats its bid and
 * workzone names. Grouping the rows by workzoneId rebuilds the area level that the older reply
 * nests.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Worksite(/basic/worksite/ztlist) 的应答
 * code: 200 成功；rows: 工点列表
 */
public class RespLotDownSiteBySectBean {
    /**
     * A numeric status, 200 on success, unlike the text "0" status of the older replies.
     */
    private int code;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String bidName;
        private String workzoneId;
        private String workzoneName;
        private String worksiteId;
        private String worksiteCode;
        /**
         * Start and end mileage are kept as text, as in the older site model.
         */
        private String startMile;
        private String endMile;

        public String getBidName() {
            return bidName;
        }

        public String getWorkzoneId() {
            return workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public String getWorksiteId() {
            return worksiteId;
        }

        public String getWorksiteCode() {
            return worksiteCode;
        }

        public String getStartMile() {
            return startMile;
        }

        public String getEndMile() {
            return endMile;
        }
    }
}
