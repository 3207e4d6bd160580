/*
 * Builds the concentration sensor pipeline: the transport type picks a serial port or a TCP client
 * as data source, and a ConcentrationParser is wired to it. The parser's callback forwards each
 * reading to the subject made by the factory, and the resulting device is registered with the
 * server. Observers attached to that ConcentrationSubject then receive every decoded reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.concentration;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ConcentrationServer extends SensorServer<ConcentrationObserver, ConcentrationSubject> {

    private ConcentrationDevice concentrationDevice;

    /**
     * 构造函数
     * @param serverName 名字
     */
    public ConcentrationServer(@NonNull String serverName, ConnectionParam connectionParam, DeviceTransEnum dte) {
        super(serverName,new SubjectFactory<ConcentrationSubject>() {
            @Override
            public ConcentrationSubject create() {
                return new ConcentrationSubject();
            }
        });
        // Only SerialPort and TCP are handled; any other transport leaves dataSource null, so no
        // parser or device is created.
        AbsCommunication dataSource = null;
        if (dte == DeviceTransEnum.SerialPort) {
            dataSource = new ImpSerialPort("CONCENTRATION",connectionParam);
        } else if (dte == DeviceTransEnum.TCP) {
            dataSource = new ImpTcpClient("CONCENTRATION",connectionParam);
        }
        if (dataSource != null) {
            ConcentrationParser concentrationParser = new ConcentrationParser("CONCENTRATION", new ConcentrationCallback() {
                @Override
                public void concentrationNotify(float value,float temperatrue,float workFre,float workFreCorrect,float cont) {
                    // Readings that arrive while the inherited subject is null are dropped.
                    if (subject != null) {
                        subject.notifyConcentration(value,temperatrue,workFre,workFreCorrect,cont);
                    }
                }
            });
            concentrationDevice = new ConcentrationDevice("CONCENTRATION",dataSource,concentrationParser);
            registerDevice(concentrationDevice);
        }
    }
}
