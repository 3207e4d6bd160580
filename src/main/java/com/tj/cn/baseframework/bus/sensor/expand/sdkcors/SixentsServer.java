/*
 * Sets up a server that owns one SixentsDevice keyed "SIXENTS". The bridges look this device up
 * with getDevice("SIXENTS") to write GGA sentences to it, and they observe its streams.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SixentsServer extends SensorServer<SixentsObserver, SixentsSubject> {

    /**
     * 一个差分服务业务中的一侧出现一个device
     */
    private SixentsDevice device;

    public SixentsServer(@NonNull String serverKey,ConnectionParam connectionParam,DeviceTransEnum deviceTransEnum) {
        super(serverKey, new SubjectFactory<SixentsSubject>() {
            @Override
            public SixentsSubject create() {
                return new SixentsSubject();
            }
        });
        // The device communicates through an ImpApi built from the given connectionParam, and null
        // is passed as its MultiSensorStrategy.
        ImpApi sixentImpApi = new ImpApi("SIXENTS",connectionParam);
        device = new SixentsDevice("SIXENTS",sixentImpApi,null);
        // registerDevice makes the device known to the server under its key.
        registerDevice(device);
    }

}
