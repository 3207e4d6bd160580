package com.tj.cn.baseframework.bus.sensor.expand.board;

import static com.tj.cn.baseframework.bus.sensor.Links.await;
import static com.tj.cn.baseframework.bus.sensor.Links.nmea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The GNSS board (SSM_BOARD) started by SsmNode on a serial line: sentences written into the line
 * reach BoardTrackObserver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardLinkTest {
    private static final String GGA = nmea("GPGGA,023000.00,3430.0000,N,10800.0000,E,4,12,0.8,400.50,M,-20.1,M,1.0,0000");
    // second antenna 0.0001 degree (about 9 m) east of the first
    private static final String BESTPOS2 = "#BESTPOS2A,COM1,0,55.0,FINESTEERING,2200,9000.000,0,0,1114;"
            + "SOL_COMPUTED,NARROW_INT,34.50000000000,108.00010000000,400.50,-20.1,WGS84,0.01,0.01,0.02*1a2b3c4d\r\n";

    private Links.Pty line;
    private SsmNode ssm;
    private final List<BoardTrack> tracks = new CopyOnWriteArrayList<>();
    private final List<String> ggas = new CopyOnWriteArrayList<>();
    private final List<GGAEntity> ggaEntities = new CopyOnWriteArrayList<>();
    private final AtomicInteger vtgs = new AtomicInteger();
    private final AtomicInteger frames = new AtomicInteger();

    @Before
    public void start() throws Exception {
        CanBus.Instance().open();
        ssm = CanBus.Instance().getSsm();
        line = new Links.Pty();
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.SerialPort);
        ConfigUtil.getInstance().setGnssSerial(line.a, 115200, 0);
        ConfigUtil.getInstance().setGnssAntenna(0);   // BEHIND
        ConfigUtil.getInstance().setGnssAltSystem(0); // ALTITUDE
        ssm.initBoardServer();
        BoardServer board = (BoardServer) ssm.get("SSM_BOARD");
        board.bindSubject("test", new BoardTrackObserver() {
            @Override
            public void trackNotify(BoardTrack track) {
                tracks.add(track);
            }

            @Override
            public void ggaNotify(GGAEntity ggaEntity, String satellite) {
                ggaEntities.add(ggaEntity);
                ggas.add(satellite);
            }

            @Override
            public void vtgNotify(VTGEvent vtgEvent) {
                vtgs.incrementAndGet();
            }
        });
        board.bindDeviceObserver("test", new SensorDeviceObserver() {
            @Override
            public void deviceFrameNotify(SensorDeviceFrame frame) {
                frames.incrementAndGet();
            }
        });
        assertTrue(await(() -> board.getDevice("BOARD").getClient().isConnection(), 5000));
    }

    @After
    public void stop() {
        ConfigUtil.getInstance().setRadioTrans(DeviceTransEnum.CLOSE);
        ssm.initRadioServer();
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
        ssm.initBoardServer();
        line.close();
        CanBus.Instance().getDb().close();
    }

    @Test
    public void sentencesOnTheLineGiveTrackAndGga() throws Exception {
        line.write(BESTPOS2 + GGA);
        assertTrue(await(() -> tracks.size() == 1, 5000));

        assertEquals(GGA.trim(), ggas.get(0));
        GGAEntity gga = ggaEntities.get(0);
        assertEquals(34.5, gga.lat, 1e-9);
        assertEquals(108.0, gga.lng, 1e-9);
        assertEquals(GpsEnum.Gps1PositionType.RTK_FIXED.getIndex(), gga.quality);

        BoardTrack track = tracks.get(0);
        double[] xyh = Convertor.BLHtoxyh(34.5, 108.0, 400.5, 4, 0, 0, 0, 0, 0, 0, 0, CoordObserverType.GPS1);
        assertEquals(xyh[0], track.getX1(), 1e-6);
        assertEquals(xyh[1], track.getY1(), 1e-6);
        assertEquals(400.5, track.getH1(), 1e-9);
        assertEquals(GpsEnum.Gps1PositionType.RTK_FIXED.getIndex(), track.getGpsQualitylnd1());
        assertEquals(GpsEnum.Gps2PositionType.NARROW_INT.getIndex(), track.getGpsQualitylnd2());
        // antenna 2 due east of antenna 1, mounted behind: heading east
        assertEquals(90, track.getAngle(), 0.1);
    }

    @Test
    public void oneAntennaKeepsTheBoardsHeadingAndACorruptedSentenceIsDropped() throws Exception {
        // a GGA with one digit changed on the line, then the heading and the sound GGA
        line.write(GGA.replace("3430.0000", "3530.0000") + nmea("GPHDT,123.4,T") + GGA);
        assertTrue(await(() -> tracks.size() == 1, 5000));
        Thread.sleep(200);
        assertEquals(1, ggaEntities.size());
        assertEquals(34.5, ggaEntities.get(0).lat, 1e-9);
        assertEquals(123.4, tracks.get(0).getAngle(), 0.01);
    }

    @Test
    public void theRadioOnTheBoardsLineWritesRtcmAndTheSentencesAreStillParsed() throws Exception {
        // stored as the radio page stores it, at the board's baud
        assertFalse(ssm.isOccuption(Generator.encodeAddress(line.a, 115200), "RADIO"));
        assertTrue(ssm.isOccuption(Generator.encodeAddress(line.a, 115200), "DEPTH"));
        ConfigUtil.getInstance().setRadioTrans(DeviceTransEnum.SerialPort);
        ConfigUtil.getInstance().setRadioSerial(line.a, 115200, 0);
        ssm.initRadioServer();
        SensorDevice board = ssm.get("SSM_BOARD").getDevice("BOARD");
        SensorDevice radio = ssm.get("SSM_RADIO").getDevice("RADIO");
        assertSame(board.getClient().getChannel(), radio.getClient().getChannel());
        ByteWrapper rtcm = new ByteWrapper();
        rtcm.setBytes(new byte[]{(byte) 0xD3, 0x00, 0x04, 0x4C, (byte) 0xE0, 0x00, (byte) 0x8A, 0x11, 0x22, 0x33});
        assertTrue(radio.blockWrite(rtcm));
        assertTrue(await(() -> Arrays.equals(rtcm.getBytes(), line.received()), 5000));
        assertEquals(DeviceStateEnum.CONNECT.getType(), board.getState().getType());
        assertEquals(DeviceStateEnum.CONNECT.getType(), radio.getState().getType());

        line.write(GGA);
        assertTrue(await(() -> ggas.size() == 1 && board.getState().getType() == DeviceStateEnum.RECV.getType()
                && radio.getState().getType() == DeviceStateEnum.RECV.getType(), 5000));
    }

    @Test
    public void noiseAndSplitSentencesAreEachParsedOnce() throws Exception {
        String epoch = "\u0000noise" + GGA + nmea("GPHDT,123.4,T") + nmea("GPVTG,0.0,T,,M,0.10,N,0.19,K,D");
        for (int i = 0; i < 20; i++) {
            // cut every epoch in two at a different place
            int cut = 3 + i * 5;
            line.write(epoch.substring(0, cut));
            Thread.sleep(15);
            line.write(epoch.substring(cut));
            Thread.sleep(15);
        }
        assertTrue(await(() -> vtgs.get() == 20, 5000));
        Thread.sleep(200);
        assertEquals(20, ggas.size());
        assertEquals(20, vtgs.get());
        assertEquals(60, frames.get());
    }
}
