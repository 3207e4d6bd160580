/*
 * Runs each serial sensor against a pty that plays the device. For polled sensors the test first
 * reads the app's request, then writes a reply frame and checks the value the bound observer
 * reports. Checksums are tested by writing a frame with a corrupted CRC, XOR or NMEA sum followed
 * by a good one, and checking that only the good one's value arrives. Zeroing is checked on the
 * encoder and the inclinometer, where clearZero changes what later frames report. All values
 * arrive through the queue shared from SensorTestBase.
 */
package com.tj.cn.baseframework.bus.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.viscosity.ViscosityObserver;
import com.tj.cn.baseframework.bus.sensor.expand.viscosity.ViscosityServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sensors on a serial port: each reply frame goes into the pty and its value is read at the
 * observer that the app binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerialSensorTest extends SensorTestBase {

    @Test
    public void btmEncoderIsPolledAndZeroingStartsTheLength() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderTrans(DeviceTransEnum.SerialPort);
        // The pty has to exist before the server starts, since its path is the port the app opens.
        config.setEncoderSerial(pty(), 9600, 0);
        config.setEncoderType(0);
        config.setEncoderAddress("1");
        config.setEncoderFre("5");
        config.setEncoderUnit(0.01f);
        config.setEncoderBase(0);
        ssm.initEncoderServer();
        EncoderServer encoder = (EncoderServer) server("SSM_ENCODER");
        // Both callbacks add to the same queue, so each reply yields its count and then its
        // length, in that order.
        encoder.bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int value) {
                values.add(value);
            }

            @Override
            public void notifyLength(float length) {
                values.add(length);
            }
        });

        // The app's poll for address 01: 14 characters ending in a space, as the replies below
        // also end.
        assertEquals("@010000000000 ", new String(read(14)));
        // Carries the count 12345 for address 01; with a base of 0 the reported length is 0.
        write("@01#00012345 ".getBytes());
        assertEquals(12345, next());
        assertEquals(0f, next());

        // Zeroing stores the last count as the base.
        encoder.clearZero();
        assertEquals(12345, config.getEncoderBase());
        write("@01#00012445 ".getBytes());
        // 12445 − 12345 = 100 counts at 0.01 per count gives a length of 1.0.
        assertEquals(12445, next());
        assertEquals(1.0f, (float) next(), 1e-4f);
    }

    @Test
    public void jfsEncoderKeepsTheSign() throws Exception {
        // With type 1 the poll is "D01\r", and the reply puts a sign before the count.
        encoderOnPty(1);

        assertEquals("D01\r", new String(read(4)));
        write("X01>-00000120\r".getBytes());
        assertEquals(-120, next());
    }

    @Test
    public void framesAfterOneThatFailsAreKeptWhole() throws Exception {
        EncoderServer encoder = encoderOnPty(0);
        // handling the first frame fails; the bytes after it wait for the rest of the third frame
        for (SensorDevice device : encoder.getDevices()) {
            // Adds one device observer per device, which throws on the first frame only.
            device.bindDeviceObserver("test", new SensorDeviceObserver() {
                private boolean failed;

                @Override
                public void deviceFrameNotify(SensorDeviceFrame frame) {
                    if (!failed) {
                        failed = true;
                        throw new IllegalStateException("frame observer");
                    }
                }
            });
        }
        awaitOpen("SSM_ENCODER");

        // Frames 1 and 2 are complete, but the third stops after "0000", so its remaining "0003 "
        // has to be joined to it.
        write("@01#00000001 @01#00000002 @01#0000".getBytes());
        // The count from the frame whose observer threw still reaches the encoder observer.
        assertEquals(1, next());
        write("0003 ".getBytes());
        assertEquals(2, next());
        // Frame 3 reads as 3, so the bytes kept after the failure were joined with the new ones
        // rather than dropped.
        assertEquals(3, next());
    }

    @Test
    public void aPortThatCannotBeOpenedIsReportedAsFailed() throws Exception {
        // The node's observer receives every device's state changes, each mapped to its
        // DeviceStateEnum.
        ssm.bindSubject("test", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                values.add(DeviceStateEnum.int2map(state.getType()));
            }
        });
        ConfigUtil config = ConfigUtil.getInstance();
        config.setHallTrans(DeviceTransEnum.SerialPort);
        // A path that doesn't exist, so opening fails: the device reports OPEN first, then FAIL.
        config.setHallSerial("/dev/no-such-port", 9600, 0);
        config.setHallType(0);
        ssm.initHallServer();

        assertEquals(DeviceStateEnum.OPEN, next());
        assertEquals(DeviceStateEnum.FAIL, next());
        ssm.unBindSubject("test");
    }

    @Test
    public void depthReadsTheSecondReceiversGga() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setDepthTrans(DeviceTransEnum.SerialPort);
        config.setDepthSerial(pty(), 115200, 0);
        config.setDepthType(0);
        ssm.initDepthServer();
        bindDepth();
        awaitOpen("SSM_DEPTH");

        // a sentence with one digit changed on the line is dropped, the next one is read
        write("$GNGGA,023415.00,3959.9000000,N,11619.8000000,E,4,21,0.6,95.123,M,-8.215,M,1.0,0000*77\r\n".getBytes());
        write("$GNGGA,023415.00,3959.9000000,N,11619.8000000,E,4,21,0.6,45.123,M,-8.215,M,1.0,0000*77\r\n".getBytes());
        // The ddmm.mmmm fields turn into degrees: 39 + 59.9/60 = 39.998333 and 116 + 19.8/60 =
        // 116.33; altitude 45.123 and fix quality 4 pass through unchanged.
        assertArrayEquals(new double[]{39.998333, 116.33, 45.123, 4}, (double[]) next(), 1e-6);
    }

    @Test
    public void rfidWheelCountsTagsAndRefusesABadChecksum() throws Exception {
        // Registers three tags as positions 1 to 3.
        RfidUtil.getInstance().setRfid("0A0B0C0D", 1);
        RfidUtil.getInstance().setRfid("0A0B0C0E", 2);
        RfidUtil.getInstance().setRfid("0A0B0C0F", 3);
        ConfigUtil config = ConfigUtil.getInstance();
        // Starts with no laps recorded.
        config.setRfidRecord(0);
        config.setDepthTrans(DeviceTransEnum.SerialPort);
        config.setDepthSerial(pty(), 9600, 0);
        config.setDepthType(1);
        ssm.initDepthServer();
        bindDepth();
        awaitOpen("SSM_DEPTH");

        // tag 1 with a wrong XOR byte, then tag 3
        write(new byte[]{(byte) 0xAA, 1, 2, 3, 4, 0x0A, 0x0B, 0x0C, 0x0D, 0x05, 0x55});
        // Layout: 0xAA, four bytes, four tag bytes, an XOR byte, 0x55. For tag 0A0B0C0D the XOR of
        // bytes 1 to 8 is 1^2^3^4^0A^0B^0C^0D = 0x04, so 0x05 is wrong; tag 0A0B0C0F gives 0x06,
        // which matches.
        write(new byte[]{(byte) 0xAA, 1, 2, 3, 4, 0x0A, 0x0B, 0x0C, 0x0F, 0x06, 0x55});
        // Only tag 3 counts: its value 2 sits in the altitude slot with quality 4, while latitude
        // and longitude stay 0.
        assertArrayEquals(new double[]{0, 0, 2, 4}, (double[]) next(), 0);
        // the first move, tag 3 to tag 1, passes the wrap: one lap on
        write(new byte[]{(byte) 0xAA, 1, 2, 3, 4, 0x0A, 0x0B, 0x0C, 0x0D, 0x04, 0x55});
        // Tag 1 now carries the matching XOR 0x04, and moving from the last tag to the first
        // raises the value from 2 to 3.
        assertArrayEquals(new double[]{0, 0, 3, 4}, (double[]) next(), 0);
    }

    @Test
    public void rfidEncoderCountsALapOnTheFirstWrap() throws Exception {
        RfidUtil.getInstance().setRfid("0A0B0C0D", 1);
        RfidUtil.getInstance().setRfid("0A0B0C0E", 2);
        RfidUtil.getInstance().setRfid("0A0B0C0F", 3);
        ConfigUtil config = ConfigUtil.getInstance();
        config.setRfidRecord(0);
        encoderOnPty(4);
        awaitOpen("SSM_ENCODER");

        // tag 3, then tag 1: the first move passes the wrap, one lap on
        write(new byte[]{(byte) 0xAA, 1, 2, 3, 4, 0x0A, 0x0B, 0x0C, 0x0F, 0x06, 0x55});
        // The same frames as in the wheel test: tag 3 gives 2, and tag 1 after the wrap gives 3.
        assertEquals(2, next());
        write(new byte[]{(byte) 0xAA, 1, 2, 3, 4, 0x0A, 0x0B, 0x0C, 0x0D, 0x04, 0x55});
        assertEquals(3, next());
        // The lap is also stored in ConfigUtil, raising the record from 0 to 1.
        assertEquals(1, config.getRfidRecord());
    }

    /** An encoder of the type on a pty at address 1, its counts going to values. */
    private EncoderServer encoderOnPty(int type) throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderTrans(DeviceTransEnum.SerialPort);
        config.setEncoderSerial(pty(), 9600, 0);
        config.setEncoderType(type);
        config.setEncoderAddress("1");
        config.setEncoderFre("5");
        ssm.initEncoderServer();
        EncoderServer encoder = (EncoderServer) server("SSM_ENCODER");
        // Only notifyEncoder is overridden, so no lengths reach the queue.
        encoder.bindSubject("test", new EncoderObserver() {
            @Override
            public void notifyEncoder(int value) {
                values.add(value);
            }
        });
        return encoder;
    }

    private void bindDepth() {
        ((DepthServer) server("SSM_DEPTH")).bindSubject("test", new DepthObserver() {
            @Override
            public void notifyDepth(double lat, double lng, double alt, int quality) {
                // quality goes into the double array, so the expected 4 is compared with a
                // tolerance.
                values.add(new double[]{lat, lng, alt, quality});
            }
        });
    }

    @Test
    public void pmts485TiltAndZeroing() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setAngleTrans(DeviceTransEnum.SerialPort);
        config.setAngleSerial(pty(), 9600, 0);
        config.setAngleX("0");
        config.setAngleY("0");
        ssm.initInclinationServer();
        InclinationServer inclination = (InclinationServer) server("SSM_INCLINATION");
        inclination.bindSubject("test", new InclinationObserver() {
            @Override
            public void notifyAngle(float x, float y, float z, float vertical) {
                values.add(new float[]{x, y, z, vertical});
            }
        });
        awaitOpen("SSM_INCLINATION");

        write(pmts485(0.5f, -0.25f));
        // Expected vertical is 100 × the length of (tan x, tan y); for x = 0.5° and y = −0.25°
        // that is about 0.976.
        float v = (float) (100 * Math.hypot(Math.tan(Math.toRadians(0.5)), Math.tan(Math.toRadians(-0.25))));
        assertArrayEquals(new float[]{0.5f, -0.25f, 0, v}, (float[]) next(), 1e-4f);

        // clearZero takes the last angles as zero, and an all-zero reading follows at once.
        inclination.clearZero();
        assertArrayEquals(new float[]{0, 0, 0, 0}, (float[]) next(), 1e-4f);
        // a tilt above one degree is reported as measured
        write(pmts485(1.7f, -0.25f));
        // 1.7 − 0.5 = 1.2 on x and −0.25 − (−0.25) = 0 on y, so vertical is 100 × tan 1.2°.
        assertArrayEquals(new float[]{1.2f, 0, 0, (float) (100 * Math.tan(Math.toRadians(1.2)))}, (float[]) next(), 1e-4f);
    }

    private static byte[] pmts485(float x, float y) {
        // 8 header bytes, two little-endian floats and one trailing byte: 17 bytes.
        ByteBuffer frame = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
        frame.put(new byte[]{0x4A, 0x59, 0x11, 0x00, 0x02, 0x01, 0x01, 0x05});
        frame.putFloat(x).putFloat(y).put((byte) 0x33);
        return frame.array();
    }

    @Test
    public void hallCountsPulses() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setHallTrans(DeviceTransEnum.SerialPort);
        config.setHallSerial(pty(), 9600, 0);
        config.setHallType(1);
        ssm.initHallServer();
        ((HallServer) server("SSM_HALL")).bindSubject("test", new HallObserver() {
            @Override
            public void hallCwValue(int data, int cw) {
                values.add(data + "/" + cw);
            }
        });

        // A read of two registers from 0x1B58; the reply's byte count 4 holds them.
        assertArrayEquals(new byte[]{0x01, 0x03, 0x1B, 0x58, 0x00, 0x02, 0x43, 0x3C}, read(8));
        write(modbus(0x01, 0x03, 0x04, 0x00, 0x01, 0x00, 0x2A));
        // The registers 0x0001 and 0x002A come out as cw 1 and a count of 42.
        assertEquals("42/1", next());
    }

    @Test
    public void viscosityRefusesABadCrc() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setViscosityTrans(DeviceTransEnum.SerialPort);
        config.setViscositySerial(pty(), 9600, 0);
        ssm.initViscosityServer();
        ((ViscosityServer) server("SSM_VISCOSITY")).bindSubject("test", new ViscosityObserver() {
            @Override
            public void notifyViscosity(float temperatrue, float viscosity, String unit, float workFre) {
                values.add(viscosity + unit);
            }
        });

        // A read of three registers from address 0.
        assertArrayEquals(new byte[]{0x01, 0x03, 0x00, 0x00, 0x00, 0x03, 0x05, (byte) 0xCB}, read(8));
        // Nine data bytes plus the CRC make 11, so index 10 is the last CRC byte; this frame's
        // last register is 1, which would read as 1234.5 had it been accepted.
        byte[] bad = modbus(0x01, 0x03, 0x06, 0x00, 0x00, 0x30, 0x39, 0x00, 0x01);
        bad[10] ^= 0x01;
        write(bad);
        // 12345 / 10^2
        write(modbus(0x01, 0x03, 0x06, 0x00, 0x00, 0x30, 0x39, 0x00, 0x02));
        assertEquals("123.45cP", next());
    }

    @Test
    public void kg1ReportsTheBaffleSwitch() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setKG1Trans(DeviceTransEnum.SerialPort);
        config.setKG1Serial(pty(), 9600, 0);
        config.setKG1Period("200");
        config.setKG1Interval("0");
        ssm.initKG1Server();
        ((KG1Server) server("SSM_KG1")).bindSubject("test", new KG1Observer() {
            @Override
            public void notifyZhouZhengState(int state) {
                values.add(state);
            }
        });

        // A function 2 read of one input from address 0; the reply's single data byte 0x00 means
        // the input is off.
        assertArrayEquals(new byte[]{0x01, 0x02, 0x00, 0x00, 0x00, 0x01, (byte) 0xB9, (byte) 0xCA}, read(8));
        // input off: the baffle reads 1
        write(modbus(0x01, 0x02, 0x01, 0x00));
        assertEquals(1, next());
    }
}
