/*
 * Tags which antenna a conversion came from; the converter itself ignores it.
 */
package com.tj.cn.commonutils.coord.oberver;

/**
 * 坐标转换来源：主天线（GPS1）或副天线（GPS2）
 */
public enum CoordObserverType {
    GPS1,
    GPS2
}
