/*
 * Bus node wrapping one LocationComponent. It binds the board server and starts the component in
 * open, and stops it in close. Register and unregister events for SSM_BOARD on the SSM node switch
 * that binding on and off.
 */
package com.tj.cn.baseframework.bus.location;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 位置上报节点：缓存板卡定位，定时上报
 */
@Node(use = true, value = "LOCATION")
public class LocationNode extends BusNode {
    private LocationComponent component = new LocationComponent();

    @Override
    public void open() {
        // The binding is made before start, so the component has a board source from its first run
        // whether or not an SSM_BOARD event arrives later.
        component.bindBoardServer(true);
        component.start();
    }

    @Override
    public void close() {
        component.stop();
    }

    @Override
    public void notifyOtherNodeRegister(String node, String name) {
        if ("SSM".equals(node) && "SSM_BOARD".equals(name)) {
            component.bindBoardServer(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String name) {
        if ("SSM".equals(node) && "SSM_BOARD".equals(name)) {
            component.bindBoardServer(false);
        }
    }
}
