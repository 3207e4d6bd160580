/*
 * Checks both correction paths started by ssm.openSensors. Two serial lines serve as the board and
 * the radio, and an NtripCaster serves a fixed frame for mount RTCM32 to user rover with password
 * secret. start() writes only the board and radio settings. Each test adds either the diff TCP
 * settings with an NtripParam account or the Sixents SDK settings, then runs the shared check.
 * stop() sets every transport to CLOSE before closeSenrsors, and only then closes the caster and
 * both lines.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import static com.tj.cn.baseframework.bus.sensor.Links.await;
import static com.tj.cn.baseframework.bus.sensor.Links.nmea;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.NtripCaster;

/**
 * Corrections started by SsmNode.openSensors: the caster stand-in's bytes reach the radio's serial
 * line through NetDiffOutputBridge (NTRIP client) or DiffSDKOutputBridge (SDK), and the board's
 * GGA goes up to the caster through NetDiffInputBridge or DiffSDKInputBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CorrectionLinkTest {
    /**
     * The same bytes are given to the caster and then searched for in what the radio line
     * received.
     */
    private static final byte[] RTCM = {(byte) 0xD3, 0x00, 0x04, 0x4C, (byte) 0xE0, 0x00, (byte) 0x8A, 0x11, 0x22, 0x33};
    private static final String GGA = nmea("GPGGA,023000.00,3430.0000,N,10800.0000,E,4,12,0.8,400.50,M,-20.1,M,1.0,0000");

    private Links.Pty board;
    private Links.Pty radio;
    private NtripCaster caster;
    private SsmNode ssm;
    private ConfigUtil config;

    @Before
    public void start() throws Exception {
        CanBus.Instance().open();
        ssm = CanBus.Instance().getSsm();
        config = ConfigUtil.getInstance();
        board = new Links.Pty();
        radio = new Links.Pty();
        // Port 0 lets the caster take a free port, which both tests read back through getPort().
        caster = new NtripCaster(0, "RTCM32", "rover", "secret", RTCM);
        caster.start();
        config.setGnssTrans(DeviceTransEnum.SerialPort);
        config.setGnssSerial(board.a, 115200, 0);
        config.setRadioTrans(DeviceTransEnum.SerialPort);
        config.setRadioSerial(radio.a, 38400, 0);
    }

    @After
    public void stop() throws Exception {
        config.setGnssTrans(DeviceTransEnum.CLOSE);
        config.setRadioTrans(DeviceTransEnum.CLOSE);
        config.setDiffTrans(DeviceTransEnum.CLOSE);
        config.setSixentsTrans(DeviceTransEnum.CLOSE);
        ssm.closeSenrsors();
        caster.close();
        board.close();
        radio.close();
        CanBus.Instance().getDb().close();
    }

    private void correctionsReachRadioAndGgaReachesCaster() throws Exception {
        // openSensors reads every setting stored so far, so each test must finish its diff or
        // Sixents settings before calling this.
        ssm.openSensors();
        assertTrue(await(() -> contains(radio.received(), RTCM), 8000));
        assertTrue(await(() -> ssm.get("SSM_BOARD").getDevice("BOARD").getClient().isConnection(), 5000));
        // The GGA is written only once the board's client is connected, so that the sentence is
        // read from the line.
        board.write(GGA);
        // trim removes surrounding whitespace, such as a line ending, before the text is matched
        // against what the caster collected.
        assertTrue(await(() -> caster.getGga().contains(GGA.trim()), 5000));
    }

    @Test
    public void ntripClient() throws Exception {
        NtripParam account = new NtripParam();
        account.setUserId("rover");
        account.setPwd("secret");
        account.setMountpoint("RTCM32");
        config.setDiffTrans(DeviceTransEnum.TCP);
        config.setDiffSerial("127.0.0.1", caster.getPort());
        config.setDiffNtrip(account);
        correctionsReachRadioAndGgaReachesCaster();
    }

    @Test
    public void sdkService() throws Exception {
        config.setSixentsTrans(DeviceTransEnum.SDK);
        config.setSixentsSerial("127.0.0.1", caster.getPort());
        config.setSixentsAk("rover");
        config.setSixentsAs("secret");
        config.setSixentsMount("RTCM32");
        config.setSixentsSn("SN0001");
        config.setSixentsType(0);
        correctionsReachRadioAndGgaReachesCaster();
    }

    /**
     * Sliding-window search: every start i from 0 to data.length minus part.length is compared
     * against part. For example, a 12-byte buffer and the 10-byte frame try i = 0, 1 and 2. Data
     * shorter than part fails the loop test at once and returns false.
     */
    private static boolean contains(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return true;
            }
        }
        return false;
    }
}
