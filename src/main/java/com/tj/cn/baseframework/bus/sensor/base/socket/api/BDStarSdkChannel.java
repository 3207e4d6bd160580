/*
 * Connects to a correction service through the TPServiceManager SDK and adapts it to the
 * TransChannel lifecycle. beforeConnect stores the SdkCorsParam, and process then reads host, port
 * and credentials from it, initialises the SDK and connects. On success, process starts a
 * transceiver whose callbacks forward connect, error, receive and disconnect events back to this
 * channel. afterDisConnect stops and drops that transceiver, and send passes outgoing bytes to it
 * as text.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tp.tpservice.TPServiceManager;

/**
 * 通过BDStar SDK连接RTK,
 */

public class BDStarSdkChannel extends TransChannel {
    private static final String TAG = "BDStarSdkChannel";

    private String hostIP;
    private int port;
    private String user; // ak
    private String pwd; // as
    private String deviceId;
    private String mountpoint;
    private int authtype;

    private BDStartSdkTransceiver transceiver;
    public BDStartSdkTransceiver getTransceiver(){
        return transceiver;
    }

    private SdkCorsParam mCorsParams;

    /**
     * The SDK is loaded once per channel instance, before any init or connect call made in
     * process.
     */
    public BDStarSdkChannel() {
        // 加载sdk
        TPServiceManager.getInstance().loadSDK();
    }

    @Override
    public void beforeConnect(ConnectionParam conn) {
        // The cast requires an SdkCorsParam, and any other ConnectionParam throws
        // ClassCastException here; process reads this field, so this must run first.
        mCorsParams = (SdkCorsParam)conn;
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            DeviceConnection conn = mCorsParams.parser();

            // The parsed DeviceConnection reuses its device field for the host and its baud rate
            // field for the TCP port.
            hostIP = conn.getDevice();
            port = conn.getBaudrate();

            user = mCorsParams.getAk();
            pwd = mCorsParams.getAs();
            deviceId = mCorsParams.getSn();
            mountpoint = mCorsParams.getMountpoint();
            authtype = mCorsParams.getType();
            // 执行连接命令
            TPServiceManager tpServiceManager = TPServiceManager.getInstance();
            int state_code = tpServiceManager.initSDK(user, pwd, deviceId, mountpoint, 1, authtype);
            // 返回0表示成功，其他值为错误码
            Log.d(TAG, "初始化情况:"+BDStarSdkStateEnum.fromInt(state_code).getInfo());
            if(state_code!=0){
                // An init error is reported but does not end the method, so the connect attempt
                // below still runs.
                onError(BDStarSdkStateEnum.fromInt(state_code).getInfo());
            }
            state_code = tpServiceManager.connectService(hostIP, port);
            if(state_code!=0){
                onError(BDStarSdkStateEnum.fromInt(state_code).getInfo());
            }
            Log.d(TAG, "连接情况:"+BDStarSdkStateEnum.fromInt(state_code).getInfo());
            // Only the connect result decides the outcome: a nonzero code reports a disconnect and
            // leaves transceiver null, so send drops data until a later connect succeeds.
            if (state_code != 0) {
                onDisconnect();
            } else {
                // Each SDK event is relayed to the outer channel, and received bytes are wrapped
                // in a ByteWrapper before onReceive.
                transceiver = new BDStartSdkTransceiver(tpServiceManager) {
                    @Override
                    public void onConnect() {
                        BDStarSdkChannel.this.onConnect();

                    }

                    @Override
                    public void onError(String msg) {
                        BDStarSdkChannel.this.onError(msg);
                    }

                    @Override
                    public void onReceive(byte[] data) {
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(data);
                        BDStarSdkChannel.this.onReceive(wrapper);
                    }

                    @Override
                    public void onDisconnect() {
                        BDStarSdkChannel.this.onDisconnect();
                    }


                };
                // 开启并启动
                transceiver.start();
            }

        } catch (Exception e) {
            Log.e(TAG, "连接失败:" + e.getMessage());
            // Any exception, including the NullPointerException raised when beforeConnect was
            // skipped, ends here as onConnectFail rather than onError.
            this.onConnectFail();
        }

    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            // Only ByteWrapper payloads are sent, and only while a transceiver exists; anything
            // else is ignored without notice. The bytes are decoded as UTF-8 because the
            // transceiver takes a String.
            if (wrapper instanceof ByteWrapper) {
                try {
                    ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                    String str = new String(byteWrapper.getBytes(), "UTF-8");
                    transceiver.send(str);
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }

        }
    }


}
