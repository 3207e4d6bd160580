/*
 * Builds the inclination sensor service and turns raw X/Y angles into offset-corrected angles plus
 * a combined tilt value. A serial transport gets a PMTS485Inclination parser. CAN gets
 * PMTSCANInclination for nodeType 0 or HDA436TInclination for nodeType 1, each registered in one
 * InclinationDevice. Each nodeWork callback stores the raw angles, adds the offsets dx and dy,
 * recomputes vertical and notifies the subject. The offsets live in ConfigUtil:
 * inclinationThreshold loads them at the end of the constructor, and both clearZero methods write
 * new ones and reload them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 倾角传感服务
 */

public class InclinationServer extends SensorServer<InclinationObserver, InclinationSubject> {

    private static final String TAG = "InclinationServer";

    /**
     * These hold the last raw angles from nodeWork, before offsets; clearZero works from these.
     */
    private float angleX = 0;
    private float angleY = 0;
    private float angleZ = 0;

    /**
     * Tilt from the last corrected X and Y, recomputed by each nodeWork and clearZero.
     */
    private float vertical = 0F;

    /**
     * Added to the raw X and Y angles; 0 until inclinationThreshold runs at the end of the
     * constructor.
     */
    private float dx = 0F;
    private float dy = 0F;

    public InclinationServer(@NonNull String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum, int nodeType) {
        super(sensorKey, new SubjectFactory<InclinationSubject>() {
            @Override
            public InclinationSubject create() {
                return new InclinationSubject();
            }
        });
        // A transport other than SerialPort or CAN matches no case and registers no device, though
        // the offsets are still loaded.
        switch (deviceTransEnum) {
            case SerialPort:
                // setActive is applied to the caller's connectionParam object itself, before the
                // port is built from it.
                connectionParam.setActive(true);
                ImpSerialPort impSerialPort = new ImpSerialPort("INCLINATION", connectionParam);
                // Only nodeWork does anything for the serial parser; the four node state callbacks
                // are empty.
                PMTS485Inclination pmts485Inclination = new PMTS485Inclination(new InclinationParserCallback() {
                    @Override
                    public void nodePre(int node) {

                    }

                    @Override
                    public void nodeHeart(int node) {

                    }

                    @Override
                    public void nodeStart(int node) {

                    }

                    @Override
                    public void nodeStop(int node) {

                    }

                    @Override
                    public void nodeWork(int node, float x, float y, float z) {
                        angleX = x;
                        angleY = y;
                        angleZ = z;
                        //偏移量
                        float nextAngleX = angleX + dx;
                        float nextAngleY = angleY + dy;
                        // vertical uses the corrected angles, while z is passed on raw with no
                        // offset.
                        vertical = vertical(nextAngleX, nextAngleY);
                        if (subject != null){
                            subject.notifyAngle(nextAngleX, nextAngleY, z, vertical);
                        }
                    }
                });

                registerDevice(new InclinationDevice("INCLINATION", impSerialPort, pmts485Inclination));
                break;
            case CAN:
                connectionParam.setShared(true);
                // final because the heartbeat and stop callbacks below capture it to write replies
                // on the same CAN client.
                final AbsCommunication client = new ImpCan("INCLINATION", connectionParam);
                //PMTS CAN
                MultiSensorStrategy multiSensorStrategy = null;
                // Any other nodeType leaves multiSensorStrategy null, and the device is still
                // registered with it.
                switch (nodeType) {
                    case 0:
                        InclinationParserCallback pmtscanParserCallback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":预操作状态");
                            }

                            @Override
                            public void nodeHeart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":心跳");
                                // Answers each heartbeat with a two-byte frame, 0x01 followed by
                                // the node number; (byte) keeps only its low 8 bits. nodeStop
                                // writes the same frame.
                                byte[] dataBytes = new byte[]{0x01, (byte) node};
                                CanWrapper canWrapper = new CanWrapper(7, 0, dataBytes);
                                client.write(canWrapper);
                            }

                            @Override
                            public void nodeStart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int node) {
                                Log.e(getSensorKey(), "节点-" + node + ":停止状态");
                                byte[] dataBytes = new byte[]{0x01, (byte) node};
                                CanWrapper canWrapper = new CanWrapper(7, 0, dataBytes);
                                if (client != null) {
                                    client.write(canWrapper);
                                }
                            }

                            @Override
                            public void nodeWork(int node, float x, float y, float z) {
                                angleX = x;
                                angleY = y;
                                angleZ = z;
                                //偏移量
                                float nextAngleX = angleX + dx;
                                float nextAngleY = angleY + dy;
                                vertical = vertical(nextAngleX, nextAngleY);
                                Log.e(getSensorKey(), "节点-" + node + ":(" + nextAngleX + "," + nextAngleY + ")");
                                if (subject != null) {
                                    subject.notifyAngle(nextAngleX, nextAngleY, z, vertical);
                                }
                            }
                        };
                        multiSensorStrategy = new PMTSCANInclination(pmtscanParserCallback);
                        break;
                    case 1:
                        //HDA436T CAN
                        InclinationParserCallback hda436tParserCallback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":预操作状态");
                            }

                            @Override
                            public void nodeHeart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":心跳");
                            }

                            @Override
                            public void nodeStart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int node) {
                                Log.e(getSensorKey(), "节点-" + node + ":停止状态");
                            }

                            @Override
                            public void nodeWork(int node, float x, float y, float z) {
                                angleX = x;
                                angleY = y;
                                angleZ = z;
                                //偏移量
                                float nextAngleX = angleX + dx;
                                float nextAngleY = angleY + dy;
                                vertical = vertical(nextAngleX, nextAngleY);
                                Log.e(getSensorKey(), "节点-" + node + ":(" + nextAngleX + "," + nextAngleY + ")");
                                if (subject != null) {
                                    subject.notifyAngle(nextAngleX, nextAngleY, z, vertical);
                                }
                            }
                        };
                        multiSensorStrategy = new HDA436TInclination(hda436tParserCallback);
                        break;
                }
                registerDevice(new InclinationDevice("INCLINATION", client, multiSensorStrategy));
                break;
        }
        // Runs after the switch, so the stored offsets are loaded whichever transport was chosen.
        inclinationThreshold();
    }

    /**
     * Reads the X and Y offsets back from ConfigUtil into dx and dy; readings after this call use
     * them.
     */
    public void inclinationThreshold() {
        dx = ConfigUtil.getInstance().getAngleX();
        dy = ConfigUtil.getInstance().getAngleY();
    }

    /**
     * Sets the offsets to the negated last raw angles so the corrected X and Y become 0. Raw 2.5
     * and -1.2 store offsets -2.5 and 1.2, and vertical drops to 0. Z is left as read.
     */
    public void clearZero() {
        //x、y轴倾角归零
        float offsetX = angleX * -1;
        float offsetY = angleY * -1;
        float nextAngleX = angleX + offsetX;
        float nextAngleY = angleY + offsetY;
        float nextAngleZ = angleZ;
        vertical = vertical(nextAngleX, nextAngleY);
        // Offsets are stored as strings and reloaded through inclinationThreshold so dx and dy
        // match what ConfigUtil returns.
        ConfigUtil.getInstance().setAngleX(String.valueOf(offsetX));
        ConfigUtil.getInstance().setAngleY(String.valueOf(offsetY));
        inclinationThreshold();
        if (subject != null) {
            subject.notifyAngle(nextAngleX, nextAngleY, nextAngleZ, vertical);
        }
    }

    /**
     * The parameters shadow the fields: the given offsets are applied to the last raw angles for
     * this notification, so raw X 1.0 with dx 0.5 reports 1.5. The offsets are then saved and
     * reloaded for later readings.
     */
    public void clearZero(float dx, float dy) {
        //按给定偏移量设置x、y轴倾角
        float nextAngleX = angleX + dx;
        float nextAngleY = angleY + dy;
        float nextAngleZ = angleZ;
        vertical = vertical(nextAngleX, nextAngleY);
        ConfigUtil.getInstance().setAngleX(String.valueOf(dx));
        ConfigUtil.getInstance().setAngleY(String.valueOf(dy));
        inclinationThreshold();
        if (subject != null) {
            subject.notifyAngle(nextAngleX, nextAngleY, nextAngleZ, vertical);
        }
    }

    /**
     * Returns 100 times the length of the vector of the two tangents; the parameters shadow the
     * angle fields. 45° and 0° give 100, and 3° and 4° give about 8.74. Near 90° the tangent, and
     * so the result, grows without bound.
     */
    private float vertical(float angleX, float angleY) {
        double x = Math.tan(Math.toRadians(angleX));
        double y = Math.tan(Math.toRadians(angleY));
        return (float) (100.0 * Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
    }
}
