/*
 * Sets up the Hall sensor service: the transport enum selects a serial or TCP client, and type
 * selects the parser that client's HallDevice gets, HallParser for 0 and HallCwParser for 1. Both
 * parser callbacks forward values to the HallSubject made by the factory. hallNotify also adds a
 * work flag from ConfigUtil's threshold. test sends a direction to observers without going through
 * any device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 霍尔传感器服务
 */
public class HallServer extends SensorServer<HallObserver, HallSubject> {


    public HallServer(@NonNull String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum, int type) {
        super(sensorKey, new SubjectFactory<HallSubject>() {
            @Override
            public HallSubject create() {
                return new HallSubject();
            }
        });
        // Stays null for any transport other than SerialPort or TCP, and then no device is
        // registered.
        AbsCommunication client = null;
        if (deviceTransEnum == DeviceTransEnum.SerialPort) {
            client = new ImpSerialPort("HALL", connectionParam);
        } else if (deviceTransEnum == DeviceTransEnum.TCP) {
            client = new ImpTcpServer("HALL", connectionParam);
        }
        if (client != null) {
            // A type other than 0 or 1 matches no case, so the client is created but no device is
            // registered with it.
            switch (type) {
                case 0: {
                    //正常数据模式
                    HallParser hallParser = new HallParser("HALL", new HallParserCallback() {
                        @Override
                        public void hallNotify(float reCoefficient) {
                            // Example: with a configured threshold of 100, a reading of 150 gives
                            // isWork true and a reading of 99.5 gives false.
                            if(subject != null){
                                //霍尔值不低于配置的工作阈值时判定为"工作状态",否则为"停止状态"
                                boolean isWork = reCoefficient >= ConfigUtil.getInstance().getHallWork();
                                subject.notifyHall(reCoefficient, isWork);
                            }
                        }

                        @Override
                        public void cwNotify(int data, int cw) {
                            if (subject != null){
                                subject.notifyHallCw(data, cw);
                            }
                        }
                    });
                    registerDevice(new HallDevice("HALL", client, hallParser));
                    break;
                }
                case 1: {
                    //单位时间脉冲数量模式
                    HallCwParser cwParser = new HallCwParser("HALL", new HallParserCallback() {
                        @Override
                        public void hallNotify(float reCoefficient) {
                            if(subject != null){
                                //霍尔值不低于配置的工作阈值时判定为"工作状态",否则为"停止状态"
                                boolean isWork = reCoefficient >= ConfigUtil.getInstance().getHallWork();
                                subject.notifyHall(reCoefficient, isWork);
                            }
                        }

                        @Override
                        public void cwNotify(int data, int cw) {
                            if (subject != null){
                                subject.notifyHallCw(data, cw);
                            }
                        }
                    });
                    registerDevice(new HallDevice("HALL", client, cwParser));
                    break;
                }
            }
        }
    }

    /**
     * Passes 0 as the data value with the given direction, straight to the subject's observers.
     */
    public void test(int cw){
        if (subject != null){
            subject.notifyHallCw(0, cw);
        }
    }
}
