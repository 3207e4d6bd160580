/*
 * Tracks which NMEA sentences have arrived in the current epoch. Only recvGGA, recvRMC, recvGLL
 * and recvGNS carry a timestamp; a timestamp that differs from the stored one clears the has-flags
 * and notified. VTG, GSA and GSV only set their own flag and count towards whichever epoch was
 * last opened.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * 当前历元收到了哪些语句；带时间的语句换了时间即开始新的历元
 */
public class BoardState {
    private long timestamp;
    private boolean fixed;
    private boolean hasGGA;
    private boolean hasRMC;
    private boolean hasVTG;
    private boolean hasGSA;
    private boolean hasGSV;
    private boolean notified;

    /**
     * A repeated timestamp keeps the flags; fixed is not reset here and keeps the last GGA or RMC
     * value.
     */
    private void epoch(long timestamp) {
        if (timestamp != this.timestamp) {
            this.timestamp = timestamp;
            hasGGA = false;
            hasRMC = false;
            hasVTG = false;
            hasGSA = false;
            hasGSV = false;
            notified = false;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHasRMC() {
        return hasRMC;
    }

    public void recvGGA(boolean fixed, long timestamp) {
        epoch(timestamp);
        this.fixed = fixed;
        hasGGA = true;
    }

    public void recvRMC(boolean fixed, long timestamp) {
        epoch(timestamp);
        this.fixed = fixed;
        hasRMC = true;
    }

    public void recvGLL(long timestamp) {
        epoch(timestamp);
    }

    public void recvGNS(long timestamp) {
        epoch(timestamp);
    }

    public void recvVTG() {
        hasVTG = true;
    }

    public void recvGSA() {
        hasGSA = true;
    }

    public void recvGSV() {
        hasGSV = true;
    }

    public void notified() {
        notified = true;
    }
}
