/*
 * Declaration order fixes the ordinals: FAVOR 0, OPPOSITION 1, WAIVER 2.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

/**
 * 通道重启表决：赞成、反对、弃权
 */
public enum MemberState {
    FAVOR,
    OPPOSITION,
    WAIVER
}
