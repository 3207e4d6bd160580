/*
 * Builds the electric sensor pipeline: the transport type selects a serial port or a TCP server as
 * data source, and an ElectricParser decodes the frames. Its callback scales each reading by the
 * configured threshold and compares it with the configured target before notifying the
 * ElectricSubject. test() pushes synthetic readings through the same subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ElectricServer extends SensorServer<ElectricObserver, ElectricSubject> {

    /**
     * Only test() reads or flips this.
     */
    private boolean isWork = false;

    /**
     * 构造函数
     *
     * @param serverName 名字
     */
    public ElectricServer(@NonNull String serverName, ConnectionParam connectionParam, DeviceTransEnum dte) {
        super(serverName,new SubjectFactory<ElectricSubject>() {
            @Override
            public ElectricSubject create() {
                return new ElectricSubject();
            }
        });
        // Any transport other than SerialPort or TCP leaves dataSource null, so no device is
        // registered.
        AbsCommunication dataSource = null;
        if (dte == DeviceTransEnum.SerialPort) {
            dataSource = new ImpSerialPort("ELECTRIC",connectionParam);
        } else if (dte == DeviceTransEnum.TCP) {
            dataSource = new ImpTcpServer("ELECTRIC",connectionParam);
        }
        if (dataSource != null) {
            ElectricParser electricParser = new ElectricParser("ELECTRIC", new ElectricParserCallback() {
                @Override
                public void electricNotify(float value) {
                    if (subject != null) {
                        float standard = ConfigUtil.getInstance().getElectricThreshold();
                        float target = ConfigUtil.getInstance().getElectricTarget();
                        // Example: a filtered 20.0 with threshold 1.5 becomes 30.0, and with
                        // target 25 the flag is true, because the comparison uses the scaled
                        // value.
                        value = value * standard ;
                        subject.notifyElectric(value,value >= target);
                    }
                }
            });
            ElectricDevice electricDevice = new ElectricDevice("ELECTRIC",dataSource,electricParser);
            registerDevice(electricDevice);
        }
    }

    public boolean test() {
        if (subject != null) {
            // Calls alternate between 100 with true and 0 with false; with a null subject nothing
            // flips and the previous state is returned.
            isWork = !isWork;
            subject.notifyElectric(isWork ? 100 : 0,isWork);
        }
        return isWork;
    }
}
