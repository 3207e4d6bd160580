package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 差分服务没有解析结果，数据只经设备流由桥转发
 */
public interface SixentsObserver extends Observer {
}
