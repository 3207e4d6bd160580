/*
 * Contract for an assembly that receives component registration callbacks, keeps named observers
 * of the construction process and binds SSM components.
 */
package com.tj.cn.baseframework.bus.process;

public interface IAssembly {
    /**组件注册回调接口*/
    void registerComponent(boolean isRegister,String node, String component);

    /**监听施工过程*/
    void bindProcessTrackObserver(String name, ProcessTrackObserver observer);
    /**解除监听*/
    void unBindProcessTrackObserver(String name);
    /**绑定SSM组件*/
    void bindSsmComponent(boolean isBind);


}
