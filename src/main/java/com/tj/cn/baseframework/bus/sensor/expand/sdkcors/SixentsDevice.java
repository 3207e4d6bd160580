/*
 * Represents the device on the SIXENTS side, whose connection is an SdkCorsParam. checkChange
 * first runs the base comparison. If that reports no change, it also compares ak, as, mountpoint,
 * sn and type, and a difference in any one of them counts as a change. updataCommon copies those
 * same five fields from a new device's parameters into this device's existing SdkCorsParam object.
 * Both methods cast their argument's types and throw ClassCastException if they differ.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 差分服务数据设备的抽象
 */

public class SixentsDevice extends SensorDevice {

    public SixentsDevice(@NonNull String deviceKey, @NonNull AbsCommunication communication,MultiSensorStrategy multiSensorStrategy) {
        super(deviceKey, communication,multiSensorStrategy);
    }

    @Override
    public void updataCommon(SensorDevice sensorDevice) {
        super.updataCommon(sensorDevice);
        // The base update runs first. The five fields are then written into the current connection
        // object in place, so anything holding that object sees the new values.
        SixentsDevice sixentsDevice = (SixentsDevice) sensorDevice;
        SdkCorsParam newSdkcorsParam = (SdkCorsParam) sixentsDevice.getConnection();
        SdkCorsParam oldSdkcorsParam = (SdkCorsParam) getConnection();
        oldSdkcorsParam.setAk(newSdkcorsParam.getAk());
        oldSdkcorsParam.setAs(newSdkcorsParam.getAs());
        oldSdkcorsParam.setSn(newSdkcorsParam.getSn());
        oldSdkcorsParam.setType(newSdkcorsParam.getType());
        oldSdkcorsParam.setMountpoint(newSdkcorsParam.getMountpoint());
    }

    @Override
    public boolean checkChange(SensorDevice sensorDevice) {
        boolean isChange = super.checkChange(sensorDevice);
        if(!isChange){
            SdkCorsParam oldSdkcorsParam = (SdkCorsParam) getConnection();
            SdkCorsParam newSdkcorsParam = (SdkCorsParam) sensorDevice.getConnection();
            // equals is called on the new parameters' ak, as, mountpoint and sn, so these must be
            // non-null. type is compared with != instead.
            if(!newSdkcorsParam.getAk().equals(oldSdkcorsParam.getAk())
                    || !newSdkcorsParam.getAs().equals(oldSdkcorsParam.getAs())
                    || !newSdkcorsParam.getMountpoint().equals(oldSdkcorsParam.getMountpoint())
                    || !newSdkcorsParam.getSn().equals(oldSdkcorsParam.getSn())
                    || newSdkcorsParam.getType() != oldSdkcorsParam.getType()
                    ){
                //主要sdk账号改变 便认为改变了
                return true;
            }
        }
        // This line is reached only when the base check reported a change, or when the base check
        // reported none and all five fields are equal.
        return isChange;
    }


}
