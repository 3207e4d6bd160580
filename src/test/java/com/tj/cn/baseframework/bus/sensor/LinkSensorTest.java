package com.tj.cn.baseframework.bus.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client.TcpChannel;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Sensors on TCP (the app listening, or connecting out) and on CAN (an SLCAN adapter on a pty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkSensorTest extends SensorTestBase {

    @Test
    public void motorCurrentOverTcpServer() throws Exception {
        // A port that was free a moment ago; the app is set to listen on it, and the test connects
        // to it as the sensor.
        int port = Links.freePort();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setElectricTrans(DeviceTransEnum.TCP);
        config.setElectricSerial("127.0.0.1", port, 0);
        config.setElectricTarget("30");
        ssm.initElectricServer();
        ((ElectricServer) server("SSM_ELECTRIC")).bindSubject("test", new ElectricObserver() {
            @Override
            public void notifyElectric(float value, boolean isWork) {
                values.add(value + "/" + isWork);
            }
        });
        // Waits until the app's channel reports open, and only then connects as the sensor.
        awaitOpen("SSM_ELECTRIC");

        try (Socket sensor = new Socket("127.0.0.1", port)) {
            sensor.setSoTimeout(5000);
            // The app polls first, so its 8-byte request is read before any reply is written;
            // readFully blocks until all 8 bytes are in or the 5-second timeout fires.
            byte[] request = new byte[8];
            new DataInputStream(sensor.getInputStream()).readFully(request);
            assertArrayEquals(new byte[]{0x01, 0x03, 0x00, 0x56, 0x00, 0x01, 0x64, 0x1A}, request);
            // modbus() and the parsers take their CRC from Crc: it must give the one this fixed request carries
            assertArrayEquals(new byte[]{0x64, 0x1A}, Crc.getCRC(Arrays.copyOf(request, 6), false));
            // 1000 counts of 10000 at 400 full scale
            sensor.getOutputStream().write(modbus(0x01, 0x03, 0x02, 0x03, 0xE8));
            // The reply's byte count 0x02 holds one register, 0x03E8 = 1000, so 1000 / 10000 × 400
            // = 40.0; the observer joins the value and isWork as text.
            assertEquals("40.0/true", next());
        }
    }

    @Test
    public void concentrationOverTcpClientRefusesABadCrc() throws Exception {
        // Here the test is the TCP server; binding to port 0 lets the system pick a free port,
        // which is then given to the app to connect to.
        try (ServerSocket listen = new ServerSocket()) {
            listen.bind(new InetSocketAddress("127.0.0.1", 0));
            ConfigUtil config = ConfigUtil.getInstance();
            config.setConcentrationTrans(DeviceTransEnum.TCP);
            config.setConcentrationSerial("127.0.0.1", listen.getLocalPort(), 0);
            ssm.initConcentrationServer();
            ((ConcentrationServer) server("SSM_CONCENTRATION")).bindSubject("test", new ConcentrationObserver() {
                @Override
                public void notifyConcentration(float value, float temperatrue, float workFre, float workFreCorrect, float cont) {
                    values.add(new float[]{value, temperatrue, workFre, workFreCorrect, cont});
                }
            });

            listen.setSoTimeout(5000);
            // Kept outside the inner try, so its connected state can still be polled after the
            // sensor's socket is closed.
            TcpChannel channel = (TcpChannel) server("SSM_CONCENTRATION").getDevice("CONCENTRATION").getClient().getChannel();
            Socket app;
            try (Socket sensor = listen.accept()) {
                sensor.setSoTimeout(5000);
                byte[] request = new byte[8];
                new DataInputStream(sensor.getInputStream()).readFully(request);
                // A read of 10 registers from 0x03E8; the reply's byte count 0x14 = 20 bytes
                // carries those registers as five 4-byte floats.
                assertArrayEquals(new byte[]{0x01, 0x03, 0x03, (byte) 0xE8, 0x00, 0x0A, 0x45, (byte) 0xBD}, request);
                // The app's own socket is kept so that, after the sensor hangs up, the test can
                // check that the app closed it.
                app = channel.getTransceiver().getSocket();
                byte[] bad = concentration(9.9f);
                // concentration() gives 23 data bytes plus 2 CRC bytes, so index 24 is the last
                // CRC byte; flipping its low bit leaves the data intact, but the CRC no longer
                // matches.
                bad[24] ^= 0x01;
                sensor.getOutputStream().write(bad);
                sensor.getOutputStream().write(concentration(1.25f));
                // Only the good frame may reach the observer: had the altered one been accepted,
                // 9.9 would arrive first and this assertion would fail.
                assertArrayEquals(new float[]{1.25f, 20.5f, 1500f, 1498f, 0.75f}, (float[]) next(), 0f);
            }
            // the sensor closed the connection: the link is reported down and the app's socket closed
            assertTrue(Links.await(() -> !channel.isConnected(), 5000));
            assertTrue(app.isClosed());
        }
    }

    @Test
    public void concentrationOverTcpClientReportsAResetLink() throws Exception {
        try (ServerSocket listen = new ServerSocket()) {
            listen.bind(new InetSocketAddress("127.0.0.1", 0));
            ConfigUtil config = ConfigUtil.getInstance();
            config.setConcentrationTrans(DeviceTransEnum.TCP);
            config.setConcentrationSerial("127.0.0.1", listen.getLocalPort(), 0);
            ssm.initConcentrationServer();
            listen.setSoTimeout(5000);
            Socket sensor = listen.accept();
            awaitOpen("SSM_CONCENTRATION");

            // Linger on with a zero timeout makes close() reset the connection instead of closing
            // it in order, so this test covers a reset, where the previous one covered an orderly
            // close.
            sensor.setSoLinger(true, 0);
            sensor.close();
            assertTrue(Links.await(() -> !server("SSM_CONCENTRATION").getDevice("CONCENTRATION").getClient().getChannel().isConnected(), 5000));
        }
    }

    /**
     * Builds a concentration reply: 01, 03, byte count 0x14, then five floats in ByteBuffer's
     * default big-endian order, with the given value first and the rest fixed.
     */
    private static byte[] concentration(float value) {
        ByteBuffer data = ByteBuffer.allocate(23);
        data.put(new byte[]{0x01, 0x03, 0x14});
        data.putFloat(value).putFloat(20.5f).putFloat(1500f).putFloat(1498f).putFloat(0.75f);
        // modbus() takes ints, so each byte is widened without its sign.
        int[] bytes = new int[23];
        for (int i = 0; i < 23; i++) {
            bytes[i] = data.array()[i] & 0xFF;
        }
        return modbus(bytes);
    }

    @Test
    public void pmtsCanTiltIsStartedByItsHeartbeat() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setCanTrans(DeviceTransEnum.CLOSE);
        config.setAngleTrans(DeviceTransEnum.CAN);
        // The app opens end A of a new pty as the adapter's port, and the test reads and writes
        // end B.
        config.setAngleSerial(pty(), 115200, 0);
        config.setAngleType(0);
        config.setAngleX("0");
        config.setAngleY("0");
        ssm.initInclinationServer();
        ((InclinationServer) server("SSM_INCLINATION")).bindSubject("test", new InclinationObserver() {
            @Override
            public void notifyAngle(float x, float y, float z, float vertical) {
                // Only x, y and z are kept, so the expected array has three entries.
                values.add(new float[]{x, y, z});
            }
        });

        // the adapter is opened, then node 5 in pre-operational gets the NMT start
        assertEquals("O\r", new String(read(2)));
        // An SLCAN frame is 't', three hex digits of identifier, one digit of length, then the
        // data in hex: here identifier 705 carrying the single byte 7F.
        write("t70517F\r".getBytes());
        assertEquals("t00020105\r", new String(read(10)));

        // x, then y, as little-endian floats of 4 bytes each, filling the 8 data bytes.
        ByteBuffer angles = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(2.3f).putFloat(1.5f);
        // Identifier 185 with length 8, the frame the app reads the angles from.
        StringBuilder pdo = new StringBuilder("t1858");
        for (byte b : angles.array()) {
            // Each data byte becomes two uppercase hex digits, 16 in all.
            pdo.append(String.format("%02X", b & 0xFF));
        }
        write((pdo + "\r").getBytes());
        // tilts above one degree are reported as measured
        assertArrayEquals(new float[]{2.3f, 1.5f, 0}, (float[]) next(), 0f);
    }
}
