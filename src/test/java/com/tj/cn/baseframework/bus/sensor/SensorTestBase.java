/*
 * Sets up and tears down every sensor test: each test starts with the bus opened and its SsmNode
 * held in ssm, and ends with every sensor deselected and closed. Observers feed the values queue,
 * which next() drains in arrival order. A pty made by pty() records what the app sends, and read()
 * consumes that record from a running offset, so successive reads see consecutive bytes. modbus()
 * builds replies with the same Crc the app uses to check them.
 */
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

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app is started as SplashScreenActivity does (CanBus.open), a sensor is selected through
 * ConfigUtil and SsmNode.initXServer, and the sensor's side of the link is a pty pair (Links.Pty)
 * (serial, and CAN through an SLCAN adapter) or a socket on 127.0.0.1.
 */
public abstract class SensorTestBase {

    /**
     * The app's sensor node, taken from CanBus after open(); tests start servers and bind
     * observers through it.
     */
    protected SsmNode ssm;
    /* the pty pair; its end B is the sensor's side */
    private Links.Pty line;
    /* how much of what the app sent has been read */
    private int readFrom;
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
        // line is set only by pty(), so it stays null in tests over TCP.
        if (line != null) {
            line.close();
        }
        CanBus.Instance().getDb().close();
    }

    /**
     * Makes a pty pair, keeps one end as the sensor's side and returns the other for the app.
     */
    protected String pty() throws Exception {
        line = new Links.Pty();
        return line.a;
    }

    protected void write(byte[] frame) throws Exception {
        line.write(frame);
    }

    /**
     * Reads n bytes that the app sent to the sensor.
     */
    protected byte[] read(int n) throws Exception {
        // Waits up to 5 seconds for n new bytes; on timeout it returns whatever is there, so the
        // result can be shorter than n and the caller's assertion shows the gap.
        Links.await(() -> line.received().length >= readFrom + n, 5000);
        byte[] sent = line.received();
        int to = Math.min(sent.length, readFrom + n);
        byte[] out = Arrays.copyOfRange(sent, readFrom, to);
        // The offset moves by what was returned, so read(2) followed by read(10) yields bytes 0–1
        // and then bytes 2–11.
        readFrom = to;
        return out;
    }

    protected Object next() throws InterruptedException {
        // Waits at most 5 seconds for the next value from any bound observer.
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
            // One device of the server with a connected channel is enough.
            for (SensorDevice device : server(serverKey).getDevices()) {
                if (device.getClient().getChannel().isConnected()) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        // Reached only after 5 seconds without an open link, failing the test with the server's
        // key.
        assertTrue(serverKey + " link not open", false);
    }

    /**
     * A Modbus reply: the bytes followed by their CRC (low byte first).
     */
    protected static byte[] modbus(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each int is cut to its low 8 bits, so callers can write 0xE8 without a cast.
            data[i] = (byte) bytes[i];
        }
        // Computed over the data bytes only, with the same false flag the tests use when checking
        // the app's own requests.
        byte[] crc = Crc.getCRC(data, false);
        byte[] frame = new byte[data.length + 2];
        System.arraycopy(data, 0, frame, 0, data.length);
        frame[data.length] = crc[0];
        frame[data.length + 1] = crc[1];
        return frame;
    }
}
