/*
 * Wires a viscosity sensor into the sensor bus. The constructor builds a ViscositySubject through
 * the factory and picks a serial-port or TCP channel from the transport enum. It then pairs that
 * channel with a ViscosityParser inside a ViscosityDevice, which is registered with the base
 * server. Readings decoded by the parser come back through the anonymous callback and are pushed
 * to the subject's observers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.viscosity;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 粘度检测服务器
 * 提供用户可以通过添加粘度检测设备的请求后
 * 启动ViscosityServer读取信息
 * 若要获得监听可以添加监听到Subject
 */
public class ViscosityServer extends SensorServer<ViscosityObserver, ViscositySubject> {
    private ViscosityDevice viscosityDevice;

    public ViscosityServer(@NonNull String name, ConnectionParam param, DeviceTransEnum dte) {
        super(name, new SubjectFactory<ViscositySubject>() {
            @Override
            public ViscositySubject create() {
                return new ViscositySubject();
            }
        });
        AbsCommunication communication = null;
        if (dte == DeviceTransEnum.SerialPort) {
            communication = new ImpSerialPort("VISCOSITY", param);
        } else if (dte == DeviceTransEnum.TCP) {
            communication = new ImpTcpClient("VISCOSITY", param);
        }
        // Any transport other than SerialPort or TCP leaves communication null, so no parser or
        // device is created and nothing is registered.
        if (communication != null) {
            ViscosityParser parser = new ViscosityParser("VISCOSITY", new ViscosityCallback() {
                @Override
                public void viscosityNotify(float temperatrue, float viscosity, String unit, float workFre) {
                    // subject is inherited from SensorServer; the null check drops a reading
                    // whenever it is unset.
                    if (subject != null) {
                        subject.notifyViscosity(temperatrue, viscosity, unit, workFre);
                    }
                }
            });
            viscosityDevice = new ViscosityDevice("VISCOSITY", communication, parser);
            registerDevice(viscosityDevice);
        }


    }
}
