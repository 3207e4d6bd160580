/*
 * Holds the board's latest fix, solution quality and satellite lists as mutable fields. Setters
 * fill these fields as NMEA sentences are parsed, and callers read them back through getters or as
 * an Android Location. getFixLocation builds that Location only from the first coordinate set
 * (latGps1, lngGps1, altGps1) plus time, bearing and speed; the second set and the quality fields
 * are only stored for callers. Nothing here is synchronized.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 板卡的当前定位状态，由各NMEA语句逐字段更新
 */
public class BoardStatus {
    /* 用户等效测距误差(米)，精度 = HDOP * precision */
    private float precision;

    /**
     * First position set; these three are the ones getFixLocation uses.
     */
    private double latGps1;
    private double lngGps1;
    private double altGps1;
    private int quality1;
    private double latGps2;
    private double lngGps2;
    private double altGps2;
    private int quality2;
    private int isOpenGps2;

    private float heightAnomaly;
    private float bearing;
    /* km/h */
    private float speed;
    private float HDOP;
    private float PDOP;
    private float VDOP;
    private String nsGps;
    private String ewGps;
    private String diffTime;
    private String mode;
    private boolean vtg;
    /**
     * Set by setFixTimestamp and returned by getTimestamp; also becomes the Location time.
     */
    private long fixTimestamp;
    private int nbSat;
    private int numSatellites;

    /* GSA 中参与解算的卫星 */
    private ArrayList<Integer> trackedSatellites = new ArrayList<>();
    /* GSV 中可见的卫星 */
    private LinkedHashMap<Integer, BoardSatellite> satellites = new LinkedHashMap<>();

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    public double getLatGps1() {
        return latGps1;
    }

    public void setLatGps1(double latGps1) {
        this.latGps1 = latGps1;
    }

    public double getLngGps1() {
        return lngGps1;
    }

    public void setLngGps1(double lngGps1) {
        this.lngGps1 = lngGps1;
    }

    public double getAltGps1() {
        return altGps1;
    }

    public void setAltGps1(double altGps1) {
        this.altGps1 = altGps1;
    }

    public int getQuality1() {
        return quality1;
    }

    public void setQuality1(int quality1) {
        this.quality1 = quality1;
    }

    public double getLatGps2() {
        return latGps2;
    }

    public void setLatGps2(double latGps2) {
        this.latGps2 = latGps2;
    }

    public double getLngGps2() {
        return lngGps2;
    }

    public void setLngGps2(double lngGps2) {
        this.lngGps2 = lngGps2;
    }

    public double getAltGps2() {
        return altGps2;
    }

    public void setAltGps2(double altGps2) {
        this.altGps2 = altGps2;
    }

    public int getQuality2() {
        return quality2;
    }

    public void setQuality2(int quality2) {
        this.quality2 = quality2;
    }

    public int getIsOpenGps2() {
        return isOpenGps2;
    }

    public void setIsOpenGps2(int isOpenGps2) {
        this.isOpenGps2 = isOpenGps2;
    }

    public float getHeightAnomaly() {
        return heightAnomaly;
    }

    public void setHeightAnomaly(float heightAnomaly) {
        this.heightAnomaly = heightAnomaly;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setHDOP(float HDOP) {
        this.HDOP = HDOP;
    }

    public float getPDOP() {
        return PDOP;
    }

    public void setPDOP(float PDOP) {
        this.PDOP = PDOP;
    }

    public void setVDOP(float VDOP) {
        this.VDOP = VDOP;
    }

    public String getNsGps() {
        return nsGps;
    }

    public void setNsGps(String nsGps) {
        this.nsGps = nsGps;
    }

    public String getEwGps() {
        return ewGps;
    }

    public void setEwGps(String ewGps) {
        this.ewGps = ewGps;
    }

    public String getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(String diffTime) {
        this.diffTime = diffTime;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setVtg(boolean vtg) {
        this.vtg = vtg;
    }

    public void setFixTimestamp(long fixTimestamp) {
        this.fixTimestamp = fixTimestamp;
    }

    /**
     * 最近一次定位的时间
     */
    public long getTimestamp() {
        return fixTimestamp;
    }

    public int getNbSat() {
        return nbSat;
    }

    public void setNbSat(int nbSat) {
        this.nbSat = nbSat;
    }

    public int getNumSatellites() {
        return numSatellites;
    }

    public void setNumSatellites(int numSatellites) {
        this.numSatellites = numSatellites;
    }

    /**
     * Adds to the current count instead of replacing it, so callers reset with setNumSatellites(0)
     * before summing; 0, then +4, then +3 gives 7.
     */
    public void addNumSatellites(int numSatellites) {
        this.numSatellites += numSatellites;
    }

    public void addTrackedSatellites(int prn) {
        trackedSatellites.add(prn);
    }

    public void clearTrackedSatellites() {
        trackedSatellites.clear();
    }

    public void addSatellite(BoardSatellite satellite) {
        satellites.put(satellite.prn, satellite);
    }

    /**
     * 只保留 active 中的卫星
     */
    public void clearSatellitesList(ArrayList<Integer> active) {
        // Removing from keySet removes the map entries; an empty active list removes every
        // satellite.
        satellites.keySet().retainAll(active);
    }

    /**
     * The iterator is live over the map: its remove deletes entries, and changing the map any
     * other way while iterating throws ConcurrentModificationException.
     */
    public Iterator<Map.Entry<Integer, BoardSatellite>> getSatellitesIter() {
        return satellites.entrySet().iterator();
    }

    /**
     * 当前定位转为 Location；HDOP 未知时不带精度
     */
    public Location getFixLocation() {
        Location location = new Location("BOARD");
        location.setLatitude(latGps1);
        location.setLongitude(lngGps1);
        location.setAltitude(altGps1);
        location.setTime(fixTimestamp);
        location.setBearing(bearing);
        // speed is stored in km/h and Location wants m/s, so 36 km/h becomes 10 m/s.
        location.setSpeed(speed / 3.6f);
        // HDOP defaults to 0, so until setHDOP gets a positive value the Location carries no
        // accuracy.
        if (HDOP > 0) {
            // Accuracy scales HDOP by precision: HDOP 1.2 with precision 5 gives 6 m.
            location.setAccuracy(HDOP * precision);
        }
        return location;
    }
}
