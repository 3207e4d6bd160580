/*
 * Turns parsed board readings into projected tracks and forwards every parser callback to a shared
 * subject. The constructor builds a parser that calls back into this server, pairs it with a
 * serial-port or file source in a device chosen by the transport, and then loads the X/Y/Z
 * correction from configuration. Each entity arriving in nmeaNotify is first published raw and
 * then projected. Both GPS fixes go through Convertor.BLHtoxyh with the stored correction, a
 * heading is derived, and the resulting track is published. GGA, VTG, GPS-time and GSV callbacks
 * pass straight through to the subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.locationProvider;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

/**
 * 配板的原始数据解析到解算对象
 */
public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSuject> implements NmeaParserCallback {
    /**
     * Log tag used when reading the correction configuration fails.
     */
    private final static String TAG = "BoardServer";
    /**
     * Publishes the raw entity before the projected track, so observers get both for the same
     * reading, raw first.
     */
    @Override
    public void nmeaNotify(BoardEntity entity) {
        subject.notifyBoardEntity(entity);
        project(entity);
    }

    /**
     * Built in the constructor for the chosen transport; project reads the antenna mounting and
     * altitude system from it on every reading.
     */
    private BoardDevice device;
    /**
     * Offsets passed to every coordinate conversion; refreshed by pointThreshold.
     */
    private PointCorrect pointCorrect;
    public BoardServer(String uniqueId, BoardConnection connection
            , DeviceTransEnum deviceTransEnum) {

        // The factory gives the base class a BoardTrackSuject, which every notify call in this
        // class goes through.
        super(uniqueId, new SubjectFactory<BoardTrackSuject>() {
            @Override
            public BoardTrackSuject create() {
                return new BoardTrackSuject();
            }
        });


        // The parser is handed this server as its callback, so nmeaNotify and the other notify
        // methods below run on its output.
        BoardParser boardParser = new BoardParser("BOARD", 5.0f
                , this);
        boardParser.setGpsMockProvider(new locationProvider());
        switch (deviceTransEnum) {
            case SerialPort:
                ImpSerialPort impSerialPort = new ImpSerialPort("BOARD", connection);
                device = new BoardDevice("BOARD", impSerialPort, boardParser);
                this.registerDevice(device);
                break;
            case File:
                ImpFile impFile = new ImpFile("BOARD",connection);
                device = new BoardDevice("BOARD",impFile,boardParser);
                this.registerDevice(device);
                break;
            // Transports other than serial port and file leave device unset and register nothing;
            // only a console message is printed.
            default:
                System.out.println("该服务不支持此通讯");
        }

        // Corrections are loaded only after the device is set up; pointThreshold also creates the
        // holder if it is missing.
        pointCorrect = new PointCorrect();
        pointThreshold();

    }

    /**
     * Builds one track from an entity: GPS1 is always converted, GPS2 only when its state is OPEN
     * and both its latitude and longitude are non-zero.
     */
    private void project(BoardEntity entity) {
        AntennaEnum antSystem = device.getAntSystem();
        AltSystemEnum altSystem = device.getAltSystem();
        // The board's own heading is rotated by the antenna mounting first, because it is both
        // passed to each conversion and used as the fallback track angle.
        float az = this.judgeAzimuth(antSystem, entity.angle);
        // Height anomaly is passed as 0 when the altitude system is ALTITUDE, otherwise the
        // entity's value; indices 0, 1 and 2 of the result become X1, Y1 and H1.
        double[] xyHs1 = Convertor.BLHtoxyh(entity.latGps1
                , entity.lngGps1
                , entity.altGps1
                , entity.GpsQuality1
                , altSystem == AltSystemEnum.ALTITUDE ? 0 : entity.heightAnomaly
                , 0, az
                , this.pointCorrect.getDlatX()
                , this.pointCorrect.getDltaY()
                , this.pointCorrect.getDltaZ(), entity.timestamp
                , CoordObserverType.GPS1
        );

        BoardTrack track = new BoardTrack();
        track.setX1(xyHs1[0]);
        track.setY1(xyHs1[1]);
        track.setH1(xyHs1[2]);
        if (entity.isOpenGps2 == DirectionGpsStateEnum.OPEN.getState()) {
            // A zero latitude or longitude counts as no second fix, so the GPS2 coordinates are
            // not set.
            if (entity.latGps2 != 0 && entity.lngGps2 != 0) {
                double[] xyHs2 = Convertor.BLHtoxyh(entity.latGps2
                        , entity.lngGps2
                        , entity.altGps2
                        , entity.GpsQuality2
                        , altSystem == AltSystemEnum.ALTITUDE ? 0 : entity.heightAnomaly
                        , 0, az
                        , this.pointCorrect.getDlatX()
                        , this.pointCorrect.getDltaY()
                        , this.pointCorrect.getDltaZ(), entity.timestamp
                        , CoordObserverType.GPS2
                );
                track.setX2(xyHs2[0]);
                track.setY2(xyHs2[1]);
                track.setH2(xyHs2[2]);
            }
        }

        //正北方向角计算
        double x = track.getX1();
        double y = track.getY1();
        double x2 = track.getX2();
        double y2 = track.getY2();
        double y2MinusY1 = y2 - y;
        double x2MinusX1 = x2 - x;
        // This is atan2(dy, dx), the angle from +x toward +y; adding 360 and taking %360 maps it
        // into [0, 360). Example: dx = 0 and dy = -10 give -90, which becomes 270.
        double northAzimuth = (Math.toDegrees(Math.atan2(y2MinusY1 * 1 - x2MinusX1 * 0
                , y2MinusY1 * 0 + x2MinusX1 * 1)) + 360) % 360;
        // Without a converted second antenna the board's own heading is kept.
        track.setAngle(x2 == 0 && y2 == 0 ? az : this.judgeAzimuth(antSystem, northAzimuth));

        // Latitude, longitude and altitude stored in the track come from GPS1 only, while both
        // quality values are kept.
        track.setLat1(entity.latGps1);
        track.setLng1(entity.lngGps1);
        track.setAltGps(entity.altGps1);
        track.setTimestamp(entity.timestamp);
        track.setGpsQualitylnd1(entity.GpsQuality1);
        track.setGpsQualitylnd2(entity.GpsQuality2);
        track.setSatelliteNumb(entity.numSatellites);
        if (subject != null) {
            subject.notifyBoardTrack(track);
        }
    }

    /**
     * Rotates an azimuth by the antenna mounting: LEFT subtracts 90, RIGHT adds 90, FRONT adds
     * 180, and BEHIND or any other value keeps it. For an input in [0, 360) the result stays in
     * that range, e.g. LEFT 30 gives 300 and RIGHT 300 gives 30.
     */
    private float judgeAzimuth(AntennaEnum antSystem, double azimuth) {
        float realAzimuth;
        switch (antSystem) {
            case LEFT:
                realAzimuth = (float) ((azimuth - 90 + 360) % 360);
                break;
            case RIGHT:
                realAzimuth = (float) ((azimuth + 90) % 360);
                break;
            case FRONT:
                realAzimuth = (float) ((azimuth + 180) % 360);
                break;
            case BEHIND:
                realAzimuth = (float) (azimuth);
                break;
            default:
                realAzimuth = (float) (azimuth);
        }
        return realAzimuth;
    }

    /**
     * Reloads the X/Y/Z correction from the ConfigUtil singleton and can be called again after the
     * configuration changes. All three values are read before any is set, so a failure is only
     * logged and leaves the previous offsets unchanged.
     */
    public void pointThreshold() {
        if (null == pointCorrect) {
            pointCorrect = new PointCorrect();
        }
        try {
            double fx = ConfigUtil.getInstance().getGnssCorrectionX();
            double fy = ConfigUtil.getInstance().getGnssCorrectionY();
            double fz = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(fx);
            pointCorrect.setDltaY(fy);
            pointCorrect.setDltaZ(fz);
        } catch (Exception e) {
            LogToFile.e(TAG, "pointThreshold fun:" + e.getMessage());
        }
    }

    /**
     * This and the remaining callbacks forward parser events unchanged to the subject.
     */
    @Override
    public void ggaNotify(GGAEntity ggaEntity, String satellite) {
        subject.notifyGga(ggaEntity, satellite);
    }

    @Override
    public void vtgNotify(VTGEvent vtgEvent) {
        subject.notifyVtg(vtgEvent);
    }

    @Override
    public void gpsTimeNotify(long timestamp) {
        subject.notifyGpsTime(timestamp);
    }

    @Override
    public void gsvNotify(GSVMapEvent gsvMapEvent) {
        subject.notifyGsv(gsvMapEvent);
    }
}
