/*
 * Runs one encoder or RFID reader and turns its readings into counts and lengths for
 * EncoderObserver listeners. The constructor picks a strategy by encoderType and wraps it with a
 * serial-port or TCP data source in an EncoderDevice, which it registers. It then loads step, base
 * and cw from ConfigUtil. Strategies call back into encoderNotify and notifyRfid, which publish
 * through the EncoderSubject. clearZero moves the zero point to the latest count.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 编码器服务
 */

public class EncoderServer extends SensorServer<EncoderObserver,EncoderSubject> implements EncoderParserCallback{

    private static final String TAG = "EncoderServer";

    /**
     * Length per count, multiplied by the count difference in encoderNotify.
     */
    private float step;

    /**
     * Count treated as zero length. While it is 0, encoderNotify reports length 0.
     */
    private int base;

    /**
     * 0 makes length grow as the count rises; any other value reverses the sign.
     */
    private int cw;

    private EncoderDevice encoderDevice;

    /**
     * Latest count, seeded with 30000 until a reading, smallbig or smallsmall replaces it;
     * clearZero copies it into base.
     */
    private int encoder = 30000;

    public EncoderServer(@NonNull String loggerConfig,  ConnectionParam param, DeviceTransEnum transEnum, int encoderType, int address) {
        super(loggerConfig, new SubjectFactory<EncoderSubject>() {

            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });

        // encoderType picks the protocol (0 BTM, 1 JFS, 2 AT, 3 Hall, 4 THX RFID), and address is
        // its address. Any other encoderType registers no device. Both transports share this
        // mapping, and a transEnum other than SerialPort or TCP registers nothing and logs nothing.
        MultiSensorStrategy strategy = null;
        if(transEnum == DeviceTransEnum.SerialPort) {
            switch (encoderType) {
                case 0 :
                    strategy = new BTMEncoder(address, this);
                    break;
                case 1:
                    strategy = new JFSEncoder(address, this);
                    break;
                case 2:
                    strategy = new ATEncoder(address, this);
                    break;
                case 3:
                    strategy = new HallEncoder(address, this);
                    break;
                case 4:
                    strategy = new THXRfid(address, this);
                    break;
            }

            if(strategy != null) {
                ImpSerialPort serialPort = new ImpSerialPort("ENCODER", param);
                encoderDevice = new EncoderDevice("ENCODER", serialPort, strategy);
                registerDevice(encoderDevice);
            } else {
                Log.d(TAG, "编码驱动策略为空");
            }
        } else if(transEnum == DeviceTransEnum.TCP) {
            switch (encoderType) {
                case 0 :
                    strategy = new BTMEncoder(address, this);
                    break;
                case 1:
                    strategy = new JFSEncoder(address, this);
                    break;
                case 2:
                    strategy = new ATEncoder(address, this);
                    break;
                case 3:
                    strategy = new HallEncoder(address, this);
                    break;
                case 4:
                    strategy = new THXRfid(address, this);
                    break;
            }

            if(strategy != null) {
                ImpTcpServer tcpServer = new ImpTcpServer("ENCODER", param);
                encoderDevice = new EncoderDevice("ENCODER", tcpServer, strategy);
                registerDevice(encoderDevice);
            } else {
                Log.d(TAG, "编码驱动策略为空");
            }
        }
        // Runs even when no device was registered, so the thresholds are loaded on every
        // construction.
        encodeThreshold();
    }

    /**
     * 增量阙值初始化
     */
    public void encodeThreshold() {
        // Rereads all three values, so calling it again picks up configuration changed since
        // construction.
        step = ConfigUtil.getInstance().getEncoderUnit();
        base = ConfigUtil.getInstance().getEncoderBase();
        cw = ConfigUtil.getInstance().getEncoderCW();
    }

    /**
     * 清零
     */
    public void clearZero() {
        // If the latest count is 0, base becomes 0 and encoderNotify keeps reporting length 0
        // until base is nonzero again.
        base = encoder;
        ConfigUtil.getInstance().setEncoderBase(base);
    }

    @Override
    public void encoderNotify(int encoder) {
        this.encoder = encoder;
        if(subject != null) {
            subject.notifyEncoder(encoder);
        }

        float length = 0;

        //已清零才计算长度
        if(base != 0) {
            //顺时针
            if(cw == 0) {
                // Example: base 30000, encoder 30250 and step 0.01 give (30250 - 30000) * 0.01 =
                // 2.5; with cw nonzero the result is -2.5. The difference is taken as an int
                // before it is scaled.
                length += ((encoder - base) *step);
            } else {
                length += ((base - encoder) *step);
            }
        }

        if(subject != null) {
            subject.notifyLength(length);
        }

    }

    @Override
    public void notifyRfid(String rfid) {
        if(subject != null) {
            subject.notifyRfid(rfid);
        }
    }

    public void smallbig() {
        double random = Math.random();

        // The compound assignment casts back to int, so the count rises by 0 to 9. Unlike
        // encoderNotify, the length below is computed even when base is 0.
        encoder += (10 * random);

        if(subject != null) {
            subject.notifyEncoder(encoder);
        }

        float length = 0;
        //顺时针
        if(cw == 0) {
            length += ((encoder - base) *step);
        } else {
            length += ((base - encoder) *step);
        }

        if(subject != null) {
            subject.notifyLength(length);
        }

    }

    public void smallsmall() {
        double random = Math.random();

        // The cast truncates toward zero, so a positive count drops by 0 to 10; for example, 100 -
        // 9.7 = 90.3 becomes 90.
        encoder -= (10 * random);

        if(subject != null) {
            subject.notifyEncoder(encoder);
        }

        float length = 0;
        //顺时针
        if(cw == 0) {
            length += ((encoder - base) *step);
        } else {
            length += ((base - encoder) *step);
        }

        if(subject != null) {
            subject.notifyLength(length);
        }
    }

}
