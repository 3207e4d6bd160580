package com.tj.cn.baseframework.bus.sensor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app is started as SplashScreenActivity does (CanBus.open), a sensor is selected through
 * ConfigUtil and SsmNode.initXServer, and the sensor's side of the link is a pty pair from socat
 * (serial, and CAN through an SLCAN adapter) or a socket on 127.0.0.1.
 */
public abstract class SensorTestBase {

    protected SsmNode ssm;
    private Process socat;
    /* the sensor's end of the pty pair */
    private RandomAccessFile sensor;
    /* values seen by the observers */
    protected final BlockingQueue<Object> values = new LinkedBlockingQueue<>();

    @Before
    public void openBus() {
        CanBus.Instance().open();
        ssm = CanBus.Instance().getSsm();
    }

    @After
    public void closeBus() throws Exception {
        // the settings outlive the test's database in ConfigUtil: select no sensor for the next open()
        ConfigUtil config = ConfigUtil.getInstance();
        config.setEncoderTrans(DeviceTransEnum.CLOSE);
        config.setDepthTrans(DeviceTransEnum.CLOSE);
        config.setAngleTrans(DeviceTransEnum.CLOSE);
        config.setHallTrans(DeviceTransEnum.CLOSE);
        config.setViscosityTrans(DeviceTransEnum.CLOSE);
        config.setKG1Trans(DeviceTransEnum.CLOSE);
        config.setElectricTrans(DeviceTransEnum.CLOSE);
        config.setConcentrationTrans(DeviceTransEnum.CLOSE);
        ssm.closeSenrsors();
        if (sensor != null) {
            sensor.close();
        }
        if (socat != null) {
            socat.destroy();
        }
        CanBus.Instance().getDb().close();
    }

    /**
     * Makes a pty pair, keeps one end as the sensor's side and returns the other for the app.
     */
    protected String pty() throws Exception {
        socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0").start();
        BufferedReader err = new BufferedReader(new InputStreamReader(socat.getErrorStream()));
        List<String> names = new ArrayList<>();
        Pattern p = Pattern.compile("PTY is (\\S+)");
        while (names.size() < 2) {
            Matcher m = p.matcher(err.readLine());
            if (m.find()) {
                names.add(m.group(1));
            }
        }
        sensor = new RandomAccessFile(names.get(0), "rw");
        return names.get(1);
    }

    protected void write(byte[] frame) throws Exception {
        sensor.write(frame);
    }

    /**
     * Reads n bytes that the app sent to the sensor.
     */
    protected byte[] read(int n) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        FileInputStream in = new FileInputStream(sensor.getFD());
        while (out.size() < n && System.currentTimeMillis() < end) {
            if (in.available() > 0) {
                out.write(in.read());
            } else {
                Thread.sleep(10);
            }
        }
        return out.toByteArray();
    }

    protected Object next() throws InterruptedException {
        Object value = values.poll(5, TimeUnit.SECONDS);
        assertNotNull("no value reached the observer", value);
        return value;
    }

    protected SensorServer<?, ?> server(String key) {
        SensorServer<?, ?> server = ssm.get(key);
        assertNotNull(key + " not registered", server);
        return server;
    }

    /**
     * Waits until the app has opened its end of the link.
     */
    protected void awaitOpen(String serverKey) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (SensorDevice device : server(serverKey).getDevices()) {
                if (device.getClient().getChannel().isConnected()) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        assertTrue(serverKey + " link not open", false);
    }

    /**
     * A Modbus reply: the bytes followed by their CRC (low byte first).
     */
    protected static byte[] modbus(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        byte[] crc = Crc.getCRC(data, false);
        byte[] frame = new byte[data.length + 2];
        System.arraycopy(data, 0, frame, 0, data.length);
        frame[data.length] = crc[0];
        frame[data.length + 1] = crc[1];
        return frame;
    }
}
