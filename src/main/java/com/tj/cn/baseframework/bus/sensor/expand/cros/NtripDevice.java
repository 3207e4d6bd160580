/*
 * Opens an NTRIP correction session. When the connection comes up, it writes a request built from
 * the mount point, user id and password. It then watches received data for an "ICY 200 OK" reply
 * and records it in isCaster. Disconnect, failure and close all clear that flag, and setNtripParam
 * must be called before connecting.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public class NtripDevice extends SensorDevice {

    private static final String TAG = "NtripDevice";
    private NtripParam ntripParam;
    /**
     * True once a reply starting with ICY 200 OK has been seen; false again after any disconnect,
     * failure or close.
     */
    private AtomicBoolean isCaster = new AtomicBoolean(false);

    /**
     * 构造函数
     *
     * @param deviceName
     * @param absCommunication
     * @param multiSensorStrategy
     */
    public NtripDevice(String deviceName, AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(deviceName, absCommunication, multiSensorStrategy);
    }

    public void setNtripParam(NtripParam ntripParam) {
        this.ntripParam = ntripParam;
    }

    @Override
    public void connected() {
        byte[] buffer = Socket4Cors.CreateHttpRequset(ntripParam.getMountpoint(),ntripParam.getUserId(),ntripParam.getPwd()).getBytes();
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(buffer);
        blockWrite(byteWrapper);
    }

    @Override
    public void disConnected() {
        isCaster.set(false);
    }

    @Override
    public void failed() {
        isCaster.set(false);
    }

    @Override
    public void closed() {
        isCaster.set(false);
    }

    @Override
    public byte[] recved(byte[] bytes,int length) {
        if (!isCaster.get()) {
            // The whole array is decoded with the platform default charset, regardless of length.
            // Once isCaster is true nothing more is decoded here, and bytes always pass through
            // unchanged.
            String str = new String(bytes);
            if (str.startsWith("ICY 200 OK")) {
                Log.d(TAG,"差分数据请求成功");
                isCaster.set(true);
            }
        }
        return bytes;
    }

    public NtripParam getNtripParam() {
        return this.ntripParam;
    }
}
