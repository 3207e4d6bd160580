/*
 * Server for a single NTRIP correction stream over TCP. setNtripDevice builds and registers the
 * device. checkDevice also reports true when another server's NTRIP parameters differ from this
 * one's.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;

public class CrosServer extends SensorServer {

    private static final String TAG = "CrosServer";

    private NtripDevice ntripDevice;

    /**
     * 设置Ntrip参数
     * @param tcpConnectionParam
     * @param ntripParam
     */
    public void setNtripDevice(ConnectionParam tcpConnectionParam,NtripParam ntripParam) {
        ImpTcpClient dataSource = new ImpTcpClient("SSM_CROS",tcpConnectionParam);
        ntripDevice = new NtripDevice("NTRIP",dataSource,null);
        ntripDevice.setNtripParam(ntripParam);
        registerDevice(ntripDevice);
    }

    /**
     * 构造函数
     * @param serverName 名字
     */
    public CrosServer(@NonNull String serverName) {
        super(serverName);
    }

    @Override
    public boolean checkDevice(SensorServer sensorServer) {
        boolean result = super.checkDevice(sensorServer);
        if (!result) {
            // Reaching this needs setNtripDevice to have run here, because this.ntripDevice is
            // assigned only there. The other server must also hold an NtripDevice registered as
            // "NTRIP".
            NtripDevice ntripDevice = (NtripDevice)sensorServer.getDevice("NTRIP");
            if (!ntripDevice.getNtripParam().equals(this.ntripDevice.getNtripParam())){
                result = true;
                return result;
            }
        }
        return result;
    }
}
