/*
 * Observer whose empty hook receives each broadcast switch state; subclasses override it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.base.Observer;

public class KG1Observer implements Observer {
    public void notifyZhouZhengState(int state){}
}
