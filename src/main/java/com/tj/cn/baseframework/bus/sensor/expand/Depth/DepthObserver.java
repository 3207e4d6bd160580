/*
 * Observer whose notifyDepth is empty, so subclasses override it to receive position, altitude and
 * quality.
 */
package com.tj.cn.baseframework.bus.sensor.expand.Depth;

import com.tj.cn.baseframework.bus.base.Observer;

public class DepthObserver implements Observer  {

    public void notifyDepth(double lat,
                              double lng,
                              double alt,int quality){
    }
}
