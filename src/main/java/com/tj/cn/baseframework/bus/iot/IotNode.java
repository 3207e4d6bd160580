/*
 * Bus node that owns one IotComponent, starting it in open and stopping it in close. It reacts to
 * component events from other nodes. PROCESS_COMPONENT on the PROCESS node binds or unbinds the
 * process source, and events for SSM_IOT on the SSM node call bindUploadServer.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 数据上传节点：施工过程入库与上传、成果上传
 */
@Node(use = true, value = "IOT")
public class IotNode extends BusNode {
    /**
     * Created together with the node, so getIotComponent never returns null.
     */
    private IotComponent iotComponent = new IotComponent();

    public IotComponent getIotComponent() {
        return iotComponent;
    }

    @Override
    public void open() {
        iotComponent.start();
    }

    @Override
    public void close() {
        iotComponent.stop();
    }

    @Override
    public void notifyOtherNodeRegister(String node, String name) {
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(name)) {
            iotComponent.bindProcessSource();
        }
        if ("SSM".equals(node) && "SSM_IOT".equals(name)) {
            iotComponent.bindUploadServer();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String name) {
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(name)) {
            iotComponent.unBindProcessSource();
        }
        if ("SSM".equals(node) && "SSM_IOT".equals(name)) {
            iotComponent.bindUploadServer();
        }
    }
}
