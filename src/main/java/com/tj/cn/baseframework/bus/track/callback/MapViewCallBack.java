/*
 * MapView calls this after every tap release.
 */
package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * 地图事件回调：点选桩点，null表示无选中
 */
public interface MapViewCallBack {
    void selected(PilePointModel model);
}
