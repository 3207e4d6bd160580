/*
 * Stores the last status with its timestamp and the last fix; isMockStatus only compares against
 * the stored status, which is 0 before the first notifyStatusChanged.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;

/**
 * 板卡定位的模拟位置源：记录定位状态（1 失锁，2 固定）及最近一次定位
 */
public class locationProvider {
    private int status;
    private long statusTimestamp;
    private Location fix;

    public boolean isMockStatus(int status) {
        return this.status == status;
    }

    public void notifyStatusChanged(int status, long timestamp) {
        this.status = status;
        this.statusTimestamp = timestamp;
    }

    public void notifyFix(Location fix) {
        this.fix = fix;
    }
}
