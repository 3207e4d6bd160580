/*
 * Bus node registered as PROCESS that holds one WorkShop and relays bus events to it.
 * bindDataSource registers the workshop and the PROCESS_COMPONENT entry; unBindDataSource reverses
 * both and drops the reference. Registration news from other nodes reaches the workshop only while
 * one is bound.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

@Node(use = true, value = "PROCESS")
public class ProcessNode extends BusNode {
    private WorkShop workShop;
    public WorkShop getWorkShop() {
        return workShop;
    }

    /**绑定数据源*/


    public void bindDataSource(WorkShop workShop,RegistryCallBack callBack) {
        // Success is reported once both registrations have returned; the callback is optional.
        this.workShop = workShop;
        workShop.register();
        registerComponent("PROCESS", "PROCESS_COMPONENT");
        if(callBack != null){
            callBack.onSuccess("WorkShop注册成功");
        }
    }

    /**解除Process数据源绑定*/


    public void unBindDataSource(RegistryCallBack callBack){
        // Unbinding when nothing is bound reports an error through the callback and changes
        // nothing.
        if(workShop == null){
            if(callBack != null){
                callBack.onError("WorkShop为Null无需解除绑定");
            }
        }else{
            workShop.unRegister();
            unRegisterComponent("PROCESS", "PROCESS_COMPONENT");
            workShop = null;
            if(callBack != null){
                callBack.onSuccess("成功解除绑定");
            }
        }
    }
    /**
     * Forwarded with true; the unregister variant below passes false to the same workshop method.
     */
    @Override
    public void notifyOtherNodeRegister(String groupName, String item) {
        if(workShop!= null){
            workShop.notifyOtherComponentRegister(true,groupName, item);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String groupName,String item) {
        if(workShop!= null){
            workShop.notifyOtherComponentRegister(false,groupName, item);
        }
    }
}
