/*
 * String keys that name the bus's devices and services, one public constant per key. The constant
 * CAN_INIT holds "CAN0_INIT", so any code that compares keys sees that value rather than the field
 * name. No logic lives here; each field is a plain compile-time string.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

public class SensorDeviceRegistry {

    public static final String HALL = "HALL";
    public static final String INCLINATION = "INCLINATION";
    public static final String LOG = "LOG";
    public static final String PEERDISCOVERY = "PEERDISCOVERY";

    public static final String SYS = "SYS";
    public static final String SYS_TCP = "SYS_TCP";
    public static final String SYS_SERVER = "SYS_SERVER";

    public static final String CAN_INIT = "CAN0_INIT";
    public static final String BOARD = "BOARD";
    public static final String RADIO = "RADIO";
    public static final String NTRIP = "NTRIP";
    public static final String KG1 = "KG1";
    public static final String IOT = "IOT";
    public static final String UPLOAD = "UPLOAD";

    public static final String ENCODER= "ENCODER";
    public static final String VISCOSITY = "VISCOSITY";
    public static final String DEPTH = "DEPTH";
    public static final String SIXENTS = "SIXENTS";
    public static final String ELECTRIC = "ELECTRIC";

    public static final String CONCENTRATION= "CONCENTRATION";
    public static final String TJS= "TJS";
}
