/*
 * Ties TrackComponent to the node lifecycle. Owner data is bound on open and unbound on close, and
 * the data source is rebound whenever the STRATEGY node registers.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 轨迹节点：模组位置驱动地图跟随，策略切换时重新绑定数据源
 */
@Node(use = true, value = "TRACK")
public class TrackNode extends BusNode {
    private TrackComponent component = new TrackComponent();

    public TrackComponent getComponent() {
        return component;
    }

    @Override
    public void open() {
        component.bindOwnerData();
    }

    @Override
    public void close() {
        component.unBindOwnerData();
    }

    @Override
    public void notifyOtherNodeRegister(String node, String name) {
        // Any component name from STRATEGY triggers the rebind.
        if ("STRATEGY".equals(node)) {
            component.bindDataSource();
        }
    }
}
