/*
 * Pairs a satellite count with a PRN-keyed satellite map.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.HashMap;

/**
 * 一组GSV结束时的可见卫星
 */
public class GSVMapEvent {
    public int nsats;
    /* PRN -> 卫星；解析器会复用它的表，这里存副本 */
    public HashMap<Integer, SatelliteEntity> satellites;

    public GSVMapEvent(int nsats, HashMap<Integer, SatelliteEntity> satellites) {
        this.nsats = nsats;
        // The copy is shallow: the SatelliteEntity objects are shared with the caller's map, and a
        // null map throws.
        this.satellites = new HashMap<>(satellites);
    }
}
