/*
 * Fixed string keys naming each kind of bus node; Node annotation values and the CanBus lookups
 * must use these same strings to find each other.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 节点类型定义-唯一
 */
public class NodeType {
    public static final String DB = "DB";
    public static final String IOT = "IOT";
    public static final String LOCATION = "LOCATION";
    public static final String MOULD = "MOULD";
    public static final String PROCESS = "PROCESS";
    public static final String SSM = "SSM";
    public static final String STRATEGY = "STRATEGY";
    public static final String TRACK = "TRACK";
}
