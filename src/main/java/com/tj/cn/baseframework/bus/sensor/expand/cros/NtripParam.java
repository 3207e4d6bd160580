/*
 * Value object for an NTRIP login, with equality covering user, password and mount point together.
 * equals and hashCode use the same three fields, so equal objects hash alike. Because the setters
 * change those fields, an instance changed after going into a HashMap or HashSet may no longer be
 * found there.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import java.util.Objects;

/**
 * NTRIP 账户：用户名、密码、挂载点
 */
public class NtripParam {
    private String userId;
    private String pwd;
    private String mountpoint;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NtripParam)) {
            return false;
        }
        NtripParam other = (NtripParam) o;
        return Objects.equals(userId, other.userId) && Objects.equals(pwd, other.pwd)
                && Objects.equals(mountpoint, other.mountpoint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, pwd, mountpoint);
    }
}
