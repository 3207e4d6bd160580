/*
 * Carries the connection settings for the correction SDK. The address goes to ConnectionParam, and
 * mount point, auth type, serial number, ak and as are plain fields with getters and setters.
 * Nothing is validated; strings stay null and type stays 0 until set.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 差分SDK连接参数：地址为服务的 host:port，另带账号
 */
public class SdkCorsParam extends ConnectionParam {
    private String mountpoint;
    /* 认证方式 */
    private int type;
    /* 设备序列号 */
    private String sn;
    private String ak;
    private String as;

    public SdkCorsParam(String address) {
        super(address);
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
