/*
 * Login reply for the machine. When code is 200, data carries the device credentials, the bid and
 * workzone the machine belongs to, and the IoT server endpoint. The outer object exposes the
 * numeric status and the server's message text.
 */
package com.tj.cn.baseframework.bean;

/**
 * Login(/basic/machine/login) 的应答
 * code: 200 成功；data: 设备与工作面信息。编号类字段按文本接收(数字也可)
 */
public class RespLotLoginBean {
    private int code;
    /**
     * The server's message text; read it when code is not 200 to learn why the login failed.
     */
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is text and is read only through getters after deserialization; nothing here
     * checks whether a field is present.
     */
    public static class DataBean {
        /**
         * A credential value, delivered in the clear as part of the reply.
         */
        private String deviceSecret;
        private String userId;
        private String account;
        //标段
        private String bidId;
        private String bidName;
        private String deviceName;
        //工区
        private String workzoneId;
        private String workzoneName;
        private String machineId;
        private String category;
        private String productKey;
        //项目ID
        private String freedom2;
        private String siteTag;
        private String pileTag;
        //IOT服务地址与端口
        private String IOTAddress;
        private String IOTPort;

        public String getDeviceSecret() {
            return deviceSecret;
        }

        public String getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getBidId() {
            return bidId;
        }

        public String getBidName() {
            return bidName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getWorkzoneId() {
            return workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public String getMachineId() {
            return machineId;
        }

        public String getCategory() {
            return category;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getFreedom2() {
            return freedom2;
        }

        public String getSiteTag() {
            return siteTag;
        }

        public String getPileTag() {
            return pileTag;
        }

        public String getIOTAddress() {
            return IOTAddress;
        }

        public String getIOTPort() {
            return IOTPort;
        }
    }
}
