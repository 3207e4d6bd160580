package com.tj.cn.baseframework.bus.sensor.expand.cros;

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
        return same(userId, other.userId) && same(pwd, other.pwd) && same(mountpoint, other.mountpoint);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (userId + "/" + pwd + "/" + mountpoint).hashCode();
    }
}
