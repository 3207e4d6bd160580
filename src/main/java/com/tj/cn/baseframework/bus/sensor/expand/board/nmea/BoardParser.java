/*
 * Decodes GNSS receiver output. searchFrame cuts buffered bytes into frames that start at '$' or
 * '#' and end with CR LF, and parserFrame turns each wrapped frame into text for recvBoardFrame.
 * '$' sentences are checked against their optional checksum and dispatched by sentence id to parse
 * methods, which read comma fields from the shared splitter and write into gnssStatus and
 * currentNmeaStatus. '#' BESTPOS logs fill the second-antenna fields. GGA and RMC results move the
 * mock provider between AVAILABLE and TEMPORARILY_UNAVAILABLE and send fixes, GGA, VTG and GSV
 * results go to the callback, and fix and notify events wait for getGpsStatusChange to hand them
 * out when polled.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;
import android.location.LocationProvider;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the MultiSensorStrategy contract with searchFrame for framing and parserFrame for
 * decoding. The instance keeps state between frames (the GSV map, satellite lists, pending
 * status), so frames from one stream must reach it in order.
 */
public class BoardParser extends MultiSensorStrategy {
    private final static String TAG = "BoardParser";
    /**
     * Status codes handed out by getGpsStatusChange: GPS_FIXED when a fix first appears,
     * GPS_NOTIFY after a VTG or a failed RMC, and GPS_NONE otherwise.
     */
    private final int GPS_NONE = 0;
    private final int GPS_FIXED = 3;
    private final int GPS_NOTIFY = 4;

    /**
     * Time taken from currentNmeaStatus when a GGA or RMC fix moves the mock provider to
     * AVAILABLE; 0 until that happens.
     */
    private long firstFixTimestamp;

    /**
     * Per-sentence bookkeeping fed by every parse method; parseGGA asks it whether an RMC has been
     * seen, to choose where the fix time comes from.
     */
    private BoardState currentNmeaStatus = new BoardState();
    private BoardParserUtil parserUtil;
    /**
     * Must be set through setGpsMockProvider before GGA or RMC sentences arrive. Those branches
     * call it without a null check, and the resulting exception is only logged by the outer catch
     * in recvBoardFrame.
     */
    private locationProvider mockProvider;
    /**
     * Pending status for getGpsStatusChange; written by the GGA, VTG and RMC branches and reset to
     * GPS_NONE when a GPS_NOTIFY is polled.
     */
    private int currentGpsStatus = GPS_NONE;
    /**
     * Set by a sent RMC fix and by the first GPS_FIXED poll; once true, GPS_FIXED is never stored
     * or returned again.
     */
    private boolean gpsFixNotified = false;    // 是否已经通知Fix状态
    /**
     * Accumulated receiver state: both antennas' position and quality, bearing, speed, DOP values
     * and satellites. Each parse method updates only the fields its sentence carries.
     */
    private BoardStatus gnssStatus;
    private NmeaParserCallback callback;
    /**
     * PRNs collected from GSV messages of every talker. The list is cleared only by the first
     * GPGSV message of a cycle and is handed to gnssStatus after each talker's last message.
     */
    private ArrayList<Integer> activeSatellites = new ArrayList<>();

    /* 解析工具类 */
    private TextUtils.SimpleStringSplitter splitter;

    /**
     * @param callback  nmea解析回调
     */
    public BoardParser(String name, float precision, NmeaParserCallback callback) {
        // The callback goes to the base class and is also kept in this.callback, which the parse
        // methods call directly.
        super(name, callback);
        gnssStatus = new BoardStatus();
        gnssStatus.setPrecision(precision);
        parserUtil = new BoardParserUtil();
        this.callback = callback;
    }

    /* setter / getter */
    public void setGpsMockProvider(locationProvider mockProvider) {
        this.mockProvider = mockProvider;
    }

    /**
     * Returns the parser's own BoardStatus object, which later frames keep changing.
     */
    public BoardStatus getGnssStatus() {
        return gnssStatus;
    }

    public long getFirstFixTimestamp() {
        return firstFixTimestamp;
    }

    /**
     * 解析NMEA
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) throws SecurityException {

        String item = "";
        if (wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            // Bytes are decoded with the platform default charset; NMEA text is ASCII, so any
            // ASCII-compatible default yields the same characters.
            item = new String(byteWrapper.getBytes());
        } else if (wrapper instanceof StringWrapper) {
            StringWrapper stringWrapper = (StringWrapper) wrapper;
            item = stringWrapper.getData();
        } else {
            // Any other Wrapper subtype is rejected as an invalid frame.
            return false;
        }

        return recvBoardFrame(item);
    }

    private boolean recvBoardFrame(String item) {
        // The pattern accepts '$' NMEA sentences and '#' log frames. The "*hh" tail and the
        // trailing CR LF are both optional; frames cut by searchFrame end with CR LF. matches()
        // needs the whole string, so a second '$' inside the text makes the frame invalid.
        Matcher m = Pattern.compile("(([#$])([^*$\r\n]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?").matcher(item);
        // Example: "$GPHDT,123.4,T*hh" followed by CR LF gives data "$GPHDT,123.4,T*hh" (later
        // passed to ggaNotify), prefix "$", message "GPHDT,123.4,T" and group 4 "hh".
        if (m.matches()) { // NMEA消息合法性判断
            String data = m.group(1);
            String prefix = m.group(2);
            String message = m.group(3);

            // '#' frames have a header and a body separated by ';'. Only the header chooses the
            // parser, and only the body is split on commas. Their checksum group is not compared.
            if (prefix.equals("#")) {
                String[] subFrames = message.split(";");
                String identifier = subFrames[0];
                // A header with no ';', or a body with an extra ';', gives a different part count;
                // the frame is then accepted without being parsed.
                if (subFrames.length == 2) {
                    String sentence = subFrames[1];
                    // Both identifiers feed the same parser and write into the second-antenna
                    // fields of gnssStatus.
                    if (identifier.contains("BESTPOSA_1")) {
                        splitter = new TextUtils.SimpleStringSplitter(',');
                        splitter.setString(sentence);
                        parseBESTPOSA();
                    } else if (identifier.contains("BESTPOS2A")) {
                        splitter = new TextUtils.SimpleStringSplitter(',');
                        splitter.setString(sentence);
                        parseBESTPOSA();
                    }
                }
            } else {
                // A sentence whose "*hh" does not match the XOR of its text is dropped.
                if (m.group(4) != null && !String.format("%02X", computeChecksum(message)).equalsIgnoreCase(m.group(4))) {
                    return false;
                }
                // A new splitter is made for each sentence. recvBoardFrame reads the sentence id,
                // and each parse method continues with next() from the following field, so the
                // order of next() calls must match the field order of the sentence.
                splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(message);
                String sentenceId = splitter.next();
                // An exception from any branch, a missing mockProvider included, is logged with
                // the raw frame, and the frame still counts as valid.
                try {
                    if (sentenceId.equals("GPGGA") || sentenceId.equals("GNGGA")) {
                        // Read before parseGGA calls recvGGA, so this is the timestamp
                        // currentNmeaStatus held from earlier sentences, not this GGA's own time.
                        long timestamp = currentNmeaStatus.getTimestamp();
                        boolean fixed = parseGGA();
                        if (fixed) {
                            // The status change is sent only on the move into AVAILABLE, not on
                            // every fixed GGA.
                            if (!mockProvider.isMockStatus(LocationProvider.AVAILABLE)) { // fixed in this state
                                // This is overwritten every time the provider is not already
                                // AVAILABLE, so after a lost fix it holds the start of the newest
                                // fix, not the first one ever.
                                firstFixTimestamp = timestamp;
                                mockProvider.notifyStatusChanged(LocationProvider.AVAILABLE, timestamp);

                                if (!gpsFixNotified) {
                                    currentGpsStatus = GPS_FIXED;
                                }
                            }
                            // The entity is built from gnssStatus after parseGGA. Fields that GGA
                            // does not carry (bearing, speed, second antenna) hold whatever HDT,
                            // VTG, RMC or BESTPOSA last stored.
                            BoardEntity nmeaEntity = new BoardEntity();
                            //双天线信息
                            nmeaEntity.altGps1 = gnssStatus.getAltGps1();
                            nmeaEntity.latGps1 = gnssStatus.getLatGps1();
                            nmeaEntity.lngGps1 = gnssStatus.getLngGps1();
                            nmeaEntity.GpsQuality1 = gnssStatus.getQuality1();
                            nmeaEntity.latGps2 = gnssStatus.getLatGps2();
                            nmeaEntity.lngGps2 = gnssStatus.getLngGps2();
                            nmeaEntity.altGps2 = gnssStatus.getAltGps2();
                            nmeaEntity.GpsQuality2 = gnssStatus.getQuality2();
                            nmeaEntity.isOpenGps2 = gnssStatus.getIsOpenGps2();
                            nmeaEntity.heightAnomaly = gnssStatus.getHeightAnomaly();

                            //其他信息
                            nmeaEntity.timestamp = gnssStatus.getTimestamp();
                            nmeaEntity.angle = gnssStatus.getBearing();
                            nmeaEntity.speed = gnssStatus.getSpeed();
                            nmeaEntity.numSatellites = gnssStatus.getNumSatellites();

                            // Callbacks run in the order nmeaNotify, gpsTimeNotify, ggaNotify;
                            // ggaNotify also gets data, the frame text without CR LF.
                            if (callback != null) {
                                callback.nmeaNotify(nmeaEntity);
                            }

                            if (callback != null) {
                                callback.gpsTimeNotify(nmeaEntity.timestamp);
                            }

                            GGAEntity ggaEntity = new GGAEntity(nmeaEntity.latGps1, nmeaEntity.lngGps1, gnssStatus.getNsGps(), gnssStatus.getEwGps(),
                                    nmeaEntity.GpsQuality1, nmeaEntity.numSatellites, nmeaEntity.altGps1, String.valueOf(gnssStatus.getDiffTime()),
                                    gnssStatus.getPDOP(), gnssStatus.getNbSat());

                            if (callback != null) {
                                callback.ggaNotify(ggaEntity, data);
                            }

                            // Unlike the RMC branch, a fix sent here does not set gpsFixNotified.
                            Location fixLoc = gnssStatus.getFixLocation();
                            if (fixLoc.hasAccuracy() && fixLoc.hasAltitude())
                                mockProvider.notifyFix(fixLoc);
                            else
                                Log.e(TAG, "Failed to notify Fix becaues the fix does not have accuracy and/or altitude");
                        } else {
                            if (!mockProvider.isMockStatus(LocationProvider.TEMPORARILY_UNAVAILABLE)) { // lost fix
                                mockProvider.notifyStatusChanged(LocationProvider.TEMPORARILY_UNAVAILABLE, timestamp);
                            }
                        }
                        // Runs after every GGA, fixed or not, so the tracked set built by GSA
                        // sentences since the previous GGA is dropped here.
                        gnssStatus.clearTrackedSatellites();
                    } else if (sentenceId.equals("GPHDT") || sentenceId.equals("GNHDT")) {
                        parseHDT();
                    } else if (sentenceId.equals("GPVTG") || sentenceId.equals("GNVTG")) {
                        parseVTG();
                        // Set after every VTG, whether or not parseVTG succeeded, so the next poll
                        // reports GPS_NOTIFY.
                        currentGpsStatus = GPS_NOTIFY;
                    } else if (sentenceId.equals("GPRMC") || sentenceId.equals("GNRMC")) {
                        // Read before parseRMC calls recvRMC, as in the GGA branch.
                        long timestamp = currentNmeaStatus.getTimestamp();
                        boolean fixed = parseRMC();
                        if (fixed) {
                            if (!mockProvider.isMockStatus(LocationProvider.AVAILABLE)) { // fixed in this state
                                mockProvider.notifyStatusChanged(LocationProvider.AVAILABLE, timestamp);
                                firstFixTimestamp = timestamp;

                                if (!gpsFixNotified) {
                                    currentGpsStatus = GPS_FIXED;
                                }
                            }
                            Location fixLoc = gnssStatus.getFixLocation();
                            if (fixLoc.hasAccuracy() && fixLoc.hasAltitude()) {
                                mockProvider.notifyFix(fixLoc);
                                // From here on GPS_FIXED is no longer stored or returned, so a
                                // poll after the first sent RMC fix sees GPS_NONE or GPS_NOTIFY.
                                gpsFixNotified = true;
                            } else
                                Log.e(TAG, "Failed to notify Fix becaues the fix does not have accuracy and/or altitude");
                        } else {
                            if (!mockProvider.isMockStatus(LocationProvider.TEMPORARILY_UNAVAILABLE)) { // lost fix
                                mockProvider.notifyStatusChanged(LocationProvider.TEMPORARILY_UNAVAILABLE, timestamp);
                            }
                            // A void or unreadable RMC still wakes the poller with GPS_NOTIFY.
                            currentGpsStatus = GPS_NOTIFY;
                        }
                    } else if (sentenceId.equals("GPGSA")) {
                        // Only the GP talker resets the tracked satellites inside parseGSA; the
                        // other talkers add to the set.
                        parseGSA("GP");
                    } else if (sentenceId.equals("GNGSA")) {
                        parseGSA("GN");
                    } else if (sentenceId.equals("QZGSA")) {
                        parseGSA("QZ");
                    } else if (sentenceId.equals("BDGSA")) {
                        parseGSA("BD");
                    } else if (sentenceId.equals("GPGSV")) {
                        // The talker name passed here decides which PRN ranges parseGSV accepts
                        // and how they are labelled.
                        parseGSV("GP", message);
                    } else if (sentenceId.equals("GLGSV")) {
                        parseGSV("GL", message);
                    } else if (sentenceId.equals("QZGSV")) {
                        parseGSV("QZ", message);
                    } else if (sentenceId.equals("BDGSV")) {
                        parseGSV("BD", message);
                    } else if (sentenceId.equals("GPGLL")) {
                        parseGLL();
                    } else if (sentenceId.equals("GNGLL")) {
                        parseGLL();
                    } else if (sentenceId.equals("GNGNS")) {
                        parseGNS();
                    } else if (sentenceId.equals("GPGRS")) {
                        // GRS and LLQ sentences are only logged with the frame text; their fields
                        // are not read.
                        Log.i(TAG, "Range residuals message: " + System.currentTimeMillis() + " " + item);
                    } else if (sentenceId.equals("GPLLQ")) {
                        Log.i(TAG, "Leica local position and quality message: " + System.currentTimeMillis() + " " + item);
                    } else if (sentenceId.equals("GPTRA")) {
                        parseTRA();
                    } else {
                        Log.d(TAG, "Unkown nmea data: " + System.currentTimeMillis() + " " + item);
                    }
                } catch (Exception e) {
                    LogToFile.e(TAG, "错误信息：" + e.getMessage() + "/" + item);
                }
            }
            // true means only that the frame had a valid shape and checksum, not that its
            // sentence was recognised or parsed.
            return true;
        }
        return false;
    }

    /**
     * XOR of the low 8 bits of every character. Example: "AB" gives 0x41 ^ 0x42 = 0x03, which
     * recvBoardFrame prints as "03".
     */
    private byte computeChecksum(String item) {
        byte checksum = 0;
        for (char c : item.toCharArray()) {
            checksum ^= (byte) c;
        }
        return checksum;
    }

    /**
     * Reads the GGA fields in order: time, latitude and hemisphere, longitude and hemisphere,
     * quality, satellite count, HDOP, altitude and unit, height anomaly and unit, differential
     * age. Any exception is logged and gives false.
     */
    private boolean parseGGA() {
        try {
            String utcTime = splitter.next();
            String latitude = splitter.next();
            String dirLatitude = splitter.next();
            String longitude = splitter.next();
            String dirLongitude = splitter.next();
            String quality = splitter.next();
            String satellites = splitter.next();
            String hdop = splitter.next();
            String alt = splitter.next();
            String units = splitter.next();
            String heightAnomaly = splitter.next();
            String heightUnits = splitter.next();
            String diffTimes = splitter.next();

            // Quality is the fix indicator: "0" means no fix, and any other non-empty value counts
            // as a fix and is stored as quality1.
            if (quality != null && !quality.equals("") && !quality.equals("0")) {
                long utcTimeMillis = parserUtil.parseNmeaTime(utcTime);
                currentNmeaStatus.recvGGA(true, utcTimeMillis);

                if (!currentNmeaStatus.isHasRMC()) { // GGA中的UTC时间的优先级低
                    gnssStatus.setFixTimestamp(utcTimeMillis);
                }

                gnssStatus.setQuality1(parserUtil.parseNmeaInt(quality));

                // Each field is stored only when present, so an empty field keeps the value left
                // by an earlier sentence.
                if (latitude != null && !latitude.equals("")) {
                    gnssStatus.setLatGps1((parserUtil.parseNmeaLatitude(latitude, dirLatitude)));
                    gnssStatus.setNsGps(dirLatitude);
                }

                if (longitude != null && !longitude.equals("")) {
                    gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(longitude, dirLongitude));
                    gnssStatus.setEwGps(dirLongitude);
                }

                if (hdop != null && !hdop.equals("")) {
                    gnssStatus.setHDOP(parserUtil.parseNmeaFloat(hdop));
                }

                if (alt != null && !alt.equals("")) {
                    gnssStatus.setAltGps1(parserUtil.parseNmeaAlt(alt, units));
                }

                if (satellites != null && !satellites.equals("")) {
                    gnssStatus.setNbSat(parserUtil.parseNmeaInt(satellites));
                }

                if (heightAnomaly != null & !heightAnomaly.equals("")) {
                    gnssStatus.setHeightAnomaly(parserUtil.parseNmeaFloat(heightAnomaly));
                }


                // The differential age is kept as the raw string, empty when the receiver sends
                // none.
                gnssStatus.setDiffTime(diffTimes);

                return true;

            } else if(quality.equals("0")) {
                return false;
            } else {
                Log.e(TAG, "Unknown status of GGA quality");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "解析GPGGA错误:" + e.getMessage());
        }
        return false;

    }

    // 解析BESTPOSA定位信息
    private void parseBESTPOSA() {
        // Reads the BESTPOS body in order: solution status, position type, latitude, longitude,
        // height, undulation, datum and standard deviations. Latitude and longitude are taken as
        // plain decimal numbers with Double.parseDouble, not through the NMEA degree-minute
        // helpers.
        try {
            String solutionStatus = splitter.next();
            String positionType = splitter.next();
            String latitude = splitter.next();
            String longitude = splitter.next();
            String alt = splitter.next();
            String undulation = splitter.next();
            String datumId = splitter.next();
            String latStdDev = splitter.next();
            String lonStdDev = splitter.next();

            if (latitude != null && !latitude.equals("")) { // 纬度
                gnssStatus.setLatGps2(Double.parseDouble(latitude));
            }

            if (longitude != null && !longitude.equals("")) { // 经度
                gnssStatus.setLngGps2(Double.parseDouble(longitude));
            }

            if (alt != null && !alt.equals("")) { // 海拔
                String unit = "M";
                // The height is always treated as metres.
                gnssStatus.setAltGps2(parserUtil.parseNmeaAlt(alt, unit));
            }

            // The position type name selects quality2 through GpsEnum; the second antenna is
            // marked open whenever parsing gets this far.
            int quality2 = GpsEnum.Gps2PositionType.fromName(positionType);
            gnssStatus.setQuality2(quality2); // 双天线定位质量

            gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.OPEN.getState());
        } catch (Exception e) {
            // Values written before the failure stay in gnssStatus; only quality2 and the open
            // flag are reset.
            Log.e(TAG, "parseBESTPOSA:" + e.getMessage());
            // 如果解析错误，默认为单天线和单天线定位模式
            gnssStatus.setQuality2(GpsEnum.Gps2PositionType.NONE.getIndex()); // 双天线定位质量
            gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.CLOSE.getState()); // 关闭双天线
        }
    }

    /**
     * 解析航向角
     */
    private void parseHDT() {
        try {
            // Only the heading field is read, and an empty heading is stored as 0. This and the
            // RMC track angle both write the bearing, so gnssStatus holds whichever of the two
            // came last.
            String bearing = splitter.next();
            if (bearing == null || bearing.equals("")) {
                bearing = "0";
            }
            gnssStatus.setBearing(Float.parseFloat(bearing));
        } catch (Exception e) {
            Log.e(TAG, "解析GPHDT出错:" + e.getMessage());
        }
    }

    private void parseVTG() {
        try {
            // The first six fields are skipped and the speed comes from the km/h field. RMC's knot
            // speed and this value overwrite each other in arrival order.
            String trueTrackDegrees = splitter.next();
            String trueTrackSign = splitter.next();
            String magneticTrackDegrees = splitter.next();
            String magneticTrackSign = splitter.next();
            String speedKnots = splitter.next();
            String speedKnotsUnit = splitter.next();
            String speedKmH = splitter.next();
            String speedKmHUnit = splitter.next();

            float speed = parserUtil.parseNmeaSpeed(speedKmH, "K");
            gnssStatus.setSpeed(speed);
            gnssStatus.setVtg(true);

            if (callback != null) {
                callback.vtgNotify(new VTGEvent(speed));
            }

            // Reached only when parsing and the callback did not throw.
            currentNmeaStatus.recvVTG();
        } catch (Exception e) {
            Log.e(TAG, "解析GPVTG错误:" + e.getMessage());
        }
    }

    /**
     * Reads the RMC fields in order and returns true only for status "A". The date and time are
     * joined into one timestamp before the status is checked.
     */
    private boolean parseRMC() {
        try {
            String utcTime = splitter.next();
            String status = splitter.next();
            String latitude = splitter.next();
            String dirLatitude = splitter.next();
            String longitude = splitter.next();
            String dirLongitude = splitter.next();
            String speed = splitter.next();
            String trackAngle = splitter.next();
            String date = splitter.next();
            String magneticVariation = splitter.next();
            String magneticVariationSign = splitter.next();
            // The RMC status letter goes into the same mode field that parseGSA fills with its own
            // mode letter, so the later sentence wins.
            gnssStatus.setMode(status);
            long timestamp = parserUtil.parseRmcDate(date, utcTime);
            if (status != null && !status.equals("") && status.equals("A")) {
                // Unlike GGA, a valid RMC always sets the fix time, because it carries the date.
                gnssStatus.setFixTimestamp(timestamp);
                currentNmeaStatus.recvRMC(true, timestamp);

                if (latitude != null && !latitude.equals("")) {
                    gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(latitude, dirLatitude));
                    gnssStatus.setNsGps(dirLatitude);
                }

                if (longitude != null && !longitude.equals("")) {
                    gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(longitude, dirLongitude));
                    gnssStatus.setEwGps(dirLongitude);
                }

                if (speed != null && !speed.equals("")) {
                    // RMC speed is given in knots, hence the "N" unit.
                    gnssStatus.setSpeed(parserUtil.parseNmeaSpeed(speed, "N"));
                }

                if (trackAngle != null && !trackAngle.equals("")) {
                    gnssStatus.setBearing(parserUtil.parseNmeaFloat(trackAngle));
                }


                return true;
            } else if (status.equals("V")) {
                currentNmeaStatus.recvRMC(false, timestamp);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "解析GPRMC错误:" + e.getMessage());
        }
        return false;

    }

    /**
     * type only decides whether the tracked satellites are reset: a GP sentence starts the set
     * anew, and the other talkers append to it.
     */
    private void parseGSA(String type) {
        try {
            String mode = splitter.next();
            gnssStatus.setMode(mode);
            String fixType = splitter.next();
            if (type.equals("GP")) {
                gnssStatus.clearTrackedSatellites();
            }

            if (!fixType.equals("1")) {    // "1" means no fix is available.
                int PRN = -1;
                // GSA carries 12 satellite slots before PDOP, HDOP and VDOP, so exactly 12 next()
                // calls must come before the DOP fields.
                for (int index = 0; index < 12; index++) {
                    String _PRN = splitter.next();
                    if (_PRN != null && !_PRN.equals("")) {    // empty if the channel is not used.
                        PRN = Integer.parseInt(_PRN);
                        gnssStatus.addTrackedSatellites(PRN);
                    }
                }
                String pdop = splitter.next();
                String hdop = splitter.next();
                String vdop = splitter.next();
                // An empty DOP field throws here, which skips recvGSA. GGA also writes HDOP, so
                // the later of the two sentences wins.
                gnssStatus.setPDOP(Float.parseFloat(pdop));
                gnssStatus.setHDOP(Float.parseFloat(hdop));
                gnssStatus.setVDOP(Float.parseFloat(vdop));
            }
            currentNmeaStatus.recvGSA();
        } catch (Exception e) {
            Log.e(TAG, "解析GPGSA错误:" + e.getMessage());
        }
    }

    /**
     * Map from PRN to entity for the GSV messages of one talker. It is created once, cleared on
     * each message 1 and handed to gsvNotify after the last message.
     */
    private HashMap<Integer, SatelliteEntity> mGsoMap = null;
    private SatelliteEntity mGSVSatEntity = null;


    /* 卫星状态 */
    private void parseGSV(String type, String message) {
        try {

            if (mGsoMap == null) {
                mGsoMap = new HashMap<>();
            }

            // GSV header fields: the total number of messages, this message's number, and the
            // satellites in view for this talker.
            String numberOfMessage = splitter.next();
            String messageNumber = splitter.next();
            String numberOfSatellites = splitter.next();
            GpsEnum.GpsType gpsType = GpsEnum.GpsType.NON;

            Integer number = Integer.parseInt(messageNumber);
            Integer nsats = Integer.parseInt(numberOfSatellites);
            Integer mMessagesCount = Integer.parseInt(numberOfMessage);

            // Message 1 starts a new set. A GP message 1 also resets activeSatellites and sets the
            // satellite count, while other talkers add to it, so GP must come first in each cycle
            // for the totals to add up: GPGSV with 10 and GLGSV with 6 give 16.
            if (number == 1) {
                // First message of GSV, clear the satellite map thus we have a fresh satellite info.
                mGsoMap.clear();
                if ("GP".equals(type)) { // GPGSV包含所有卫星的NS信息
                    activeSatellites.clear();
                    gnssStatus.setNumSatellites(nsats);
                } else { // 其它类型的信息GLONASS, QZ，BD中直接加上
                    gnssStatus.addNumSatellites(nsats);
                }
            }

            if (nsats != 0) {
                // Up to four satellites per message, and the remainder in the last one. Ten
                // satellites over 3 messages give 4, 4 and 10 % 4 = 2; eight over 2 messages give
                // 8 % 4 = 0, so 4.
                int satellitesPerMessage = 4;
                if (number == mMessagesCount) {
                    int tmp = nsats % satellitesPerMessage;
                    satellitesPerMessage = tmp != 0 ? tmp : satellitesPerMessage;
                }

                int PRN = -1;
                String azimuth;
                String elevation;
                String signal;
                for (int i = 0; i < satellitesPerMessage; i++) {
                    String _PRN = splitter.next();
                    // An empty PRN ends the loop early, for messages padded with empty slots.
                    if (_PRN != null && !_PRN.equals("")) {
                        elevation = splitter.next();
                        azimuth = splitter.next();

                        //fixme deal null
                        signal = splitter.next();

                        if (signal.isEmpty() || signal.equals("")) {
                            signal = "0";
                        }
                        // Elevation, azimuth and signal are parsed again below with
                        // Float.parseFloat and Integer.parseInt, so an empty elevation or azimuth,
                        // or a fractional signal, throws, ends this message and skips recvGSV.
                        PRN = Integer.parseInt(_PRN);
                        String subTypeName;

                        switch (type) {
                            case "GP":
                                // For GP the PRN range chooses the constellation: 1-32 GPS, 65-96
                                // GLONASS, 161-197 BeiDou. Any other PRN gets a null sub type but
                                // is still stored.
                                if (PRN >= 1 && PRN <= 32) {// GPS
                                    gpsType = GpsEnum.GpsType.GPS;
                                    subTypeName = "GP";
                                } else if (PRN >= 65 && PRN <= 96) {// GLONASS
                                    gpsType = GpsEnum.GpsType.GLONASS;
                                    subTypeName = "GL";
                                } else if (PRN >= 161 && PRN <= 197) { // BDOU
                                    gpsType = GpsEnum.GpsType.BD;
                                    subTypeName = "BD";
                                } else { // 未知的卫星标识符
                                    subTypeName = null;
                                }
                                break;
                            case "GL":
                                if (PRN > 64 && PRN < 97) {
                                    gpsType = GpsEnum.GpsType.GLONASS;
                                    subTypeName = "GL";
                                } else {
                                    subTypeName = null;
                                }
                                break;
                            case "QZ":
                                gpsType = GpsEnum.GpsType.SBAS;
                                subTypeName = "QZ";
                                break;
                            case "BD":
                                // BeiDou PRNs below 16 are shifted by 200 (5 becomes 205), and the
                                // shifted number is what goes into activeSatellites and the map.
                                if (PRN < 16) {
                                    gpsType = GpsEnum.GpsType.BD;
                                    subTypeName = "BD";
                                    PRN += 200;
                                } else {
                                    subTypeName = null;
                                }
                                break;
                            default:
                                gpsType = GpsEnum.GpsType.NON;//错误的标志为NON
                                subTypeName = type;
                                break;
                        }

                        BoardSatellite satellite = new BoardSatellite(subTypeName, PRN);
                        satellite.setStatus(
                                parserUtil.parseNmeaFloat(elevation),
                                parserUtil.parseNmeaFloat(azimuth),
                                parserUtil.parseNmeaFloat(signal));
                        gnssStatus.addSatellite(satellite);

                        // Keep the PRN number
                        activeSatellites.add(PRN);

                        mGSVSatEntity = new SatelliteEntity();
                        mGSVSatEntity.setSatPrn(PRN);
                        mGSVSatEntity.setGpsType(gpsType);
                        mGSVSatEntity.setElevation(Float.parseFloat(elevation));
                        mGSVSatEntity.setAzimath(Float.parseFloat(azimuth));
                        mGSVSatEntity.setSnrL1(Integer.parseInt(signal));

                        // Keyed by PRN, so a repeated PRN replaces the earlier entry.
                        mGsoMap.put(PRN, mGSVSatEntity);
                    } else {
                        break;
                    }
                }

                if (number == mMessagesCount) {// 最后一条GSV消息
                    // Runs after each talker's last message with the PRNs gathered from every
                    // talker since the last GP message 1, while gsvNotify gets only this talker's
                    // count and map.
                    gnssStatus.clearSatellitesList(activeSatellites);
                    if (callback != null) {
                        callback.gsvNotify(new GSVMapEvent(nsats, mGsoMap));
                    }
                }
            }

            // Also reached when nsats is 0, in which case no satellites are read.
            currentNmeaStatus.recvGSV();
        } catch (Exception e) {
            // The message text, not the exception, is logged.
            Log.e(TAG, "解析GPGSV错误:" + message);
        }
    }

    private void parseGLL() {
        try {
            String latitude = splitter.next();
            String dirLatitude = splitter.next();
            String longitude = splitter.next();
            String dirLongitude = splitter.next();
            String utcTime = splitter.next();
            long utcTimeMs = parserUtil.parseNmeaTime(utcTime);
            // Only the UTC time, the fifth field, is passed on to currentNmeaStatus.
            currentNmeaStatus.recvGLL(utcTimeMs);
        } catch (Exception e) {
            Log.e(TAG, "解析GPGLL出错:" + e.getMessage());
        }
    }

    private void parseGNS() {
        try {
            String utcTime = splitter.next();

            long time = parserUtil.parseNmeaTime(utcTime);
            // Only the leading time field of GNS is read and passed to currentNmeaStatus.
            currentNmeaStatus.recvGNS(time);
        } catch (Exception e) {
            Log.e(TAG, "解析GPGNS失败:" + e.getMessage());
        }
    }

    private void parseTRA() {
        try {
            String time = splitter.next();
            String headingOffset = splitter.next();
            String headingFlag = splitter.next();
            String pitch = splitter.next();
            String pitchFlag = splitter.next();
            String roll = splitter.next();
            String rollFlag = splitter.next();
            String STDDEV = splitter.next();
        } catch (Exception e) {
            Log.e(TAG, "解析GPTRA失败:" + e.getMessage());
        }
    }

    /**
     * This is meant to be polled. GPS_NOTIFY is returned once and then cleared. GPS_FIXED is
     * returned at most once overall, and GPS_NONE otherwise. currentNmeaStatus is
     * marked notified on every call.
     */
    public int getGpsStatusChange() {
        currentNmeaStatus.notified();

        if (currentGpsStatus == GPS_NOTIFY) {
            currentGpsStatus = GPS_NONE;
            return GPS_NOTIFY;
        } else if (currentGpsStatus == GPS_FIXED && !gpsFixNotified) {
            gpsFixNotified = true;
            return GPS_FIXED;
        } else
            return GPS_NONE;
    }

    public Iterator<Map.Entry<Integer, BoardSatellite>> getSatellitesIter() {
        // Iterates the satellites that parseGSV added to gnssStatus.
        return gnssStatus.getSatellitesIter();
    }

    // ----------------------------------以下解析一帧-----------------------------------
    /**
     * installment parse a frame
     */
    @Override
    public byte[] searchFrame(byte[] buffer, int head) {
        // null tells the caller that no frame is ready: no header, no CR LF after it yet, or an
        // exception.
        byte[] item = null;

        try {
            int beginIndex = parseStart(buffer, head); // head
            if (beginIndex > head) {
                // 帧头前的字节单独成帧（解析不通过即丢弃），读指针才与消耗的字节一致
                item = new byte[beginIndex - head];
                System.arraycopy(buffer, head, item, 0, item.length);
            } else if (beginIndex != -1) {
                // Reached only when the header is exactly at head, so the frame never includes
                // leftover bytes.
                int endIndex = parseEnd(buffer, beginIndex); // tail
                if (endIndex != -1) {
                    // Example: "$GPHDT,1.0,T" followed by CR LF at head 0 has CR at 12, so 12 + 2
                    // - 0 = 14 bytes are returned.
                    int dataLength = endIndex + 2 - beginIndex; // 含CR LF
                    item = new byte[dataLength];
                    System.arraycopy(buffer, beginIndex, item, 0, dataLength);
                } else {
                    Log.e(TAG, "找尾失败");
                }
            } else {
                Log.e(TAG, "找头失败");
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "" + e.getMessage());
        }
        return item;
    }


    private int parseEnd(byte[] buffer, int beginIndex) {
        int endIndex = -1;
        // The loop stops one byte short of the end so that buffer[i + 1] stays in range; a CR as
        // the last byte is left for a later call.
        for (int i = beginIndex, bufferLength = buffer.length - 1; i < bufferLength; i++) {
            if ((buffer[i] == 0x0d && buffer[i + 1] == 0x0a)) {
                // parse successfully
                endIndex = i;
                break;
            }
        }
        return endIndex;
    }

    private int parseStart(byte[] buffer, int index) {
        int position = -1;
        // Returns the first '$' or '#' at or after index, or -1; searchFrame returns the bytes
        // skipped before it as their own frame.
        for (int i = index; i < buffer.length; i++) {
            // head
            if (buffer[i] == '$' || buffer[i] == '#') {
                position = i;
                break;
            }
        }
        return position;
    }

}
