/*
 * Builds a MouldTrack from each RTK-fixed board GNSS track and pushes it to the observers held in
 * MouldSubject, which are keyed by string. Inclinometer callbacks keep the latest X, Y and
 * verticality in fields, and the track callback attaches them to each track. When the offset guide
 * is on, the position is also shifted by the configured offsets through SINS.An2Bn. mouldThreshold
 * fills those settings from ConfigUtil and must run before the first fixed track arrives, because
 * the track callback reads setting. A depth callback separately keeps the last RTK-fixed depth
 * sounder position, and every bind and unbind uses the key "MouldComponent".
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

public class MouldComponent {
    private final static String TAG = "MouldComponent";
    //三轴倾角传感器
    private float degreeX,//X角度数据
                degreeY,//Y角度数据
                degreeZ,//Z角度数据
               vertical;//垂直度

    //测深仪最近一次RTK固定解的位置
    private MouldTrack fixDepthMould;

    //GNSS模组配置
    private GnssModelSet gnssModelSet;

    //模组安装偏移设置
    private GnssMountSetting setting;

    /**
     * Holds observers keyed by indexKey; each processed track is passed to it through
     * mouldTrackNotify.
     */
    private MouldSubject subject = new MouldSubject();

    /**
     * 向订阅者信息
     */
    public void bindSubject(String indexKey, MouldObserver observer) {
        if (subject != null) {
            // The key is what unBindSubject later needs to remove this same observer.
            subject.addObserver(indexKey, observer);
        }
    }

    /**
     * 解绑定，谁绑定了就需要谁进行解绑
     */
    public void unBindSubject(String indexKey) {
        if (subject != null) {
            subject.removeObserver(indexKey);
        }
    }

    /**
     * 扣板GPS轨迹数据，只有RTK固定解数据通过回调抛出去
     */
    public void bindBoard() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            BoardServer server = (BoardServer) ssmNode.get("SSM_BOARD");
            if (server != null) {
                server.bindSubject("MouldComponent", new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack track) {
                        MouldTrack mouldTrack = new MouldTrack();
                        mouldTrack.clone(track);
                        // Only tracks whose first GPS quality equals the RTK fixed index go on.
                        // Any other quality returns here, and observers get nothing for that
                        // track.
                        if (mouldTrack.getGpsQualitylnd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            return;
                        }

                        // setting is created only in mouldThreshold, so this callback depends on
                        // that call having run first.
                        if (setting.isOpenGuide()) {
                            // The input is ordered Y1, X1, H1, and the result is read back with
                            // index 1 as X and index 0 as Y, so both sides use the same swapped
                            // order.
                            double[] xnyn = {track.getY1(), track.getX1(), track.getH1()};//东北天上的gn、en、un
                            double offsetValue[] = {setting.getGnssParamX(), setting.getGnssParamY(), setting.getGnssParamH()};//偏移量
                            double angle = mouldTrack.getAngle();
                            double x = 0,y = 0;
                            // Roll and pitch stay 0 unless the guide method is SINS, in which case
                            // the latest inclinometer X and Y angles are used; the heading always
                            // comes from the track angle.
                            if (setting.getGuideMethod() == TransMethodEnum.SINS.getState()) {
                                x = degreeX;
                                y = degreeY;
                            }
                            double[] xyz = {x, y, angle};
                            double xnynkb[] = SINS.An2Bn(xnyn, offsetValue, xyz);
                            //模组的东北天
                            mouldTrack.setMouldX(xnynkb[1]);
                            mouldTrack.setMouldY(xnynkb[0]);
                            mouldTrack.setMouldH(xnynkb[2]);
                        } else {
                            //没有开启井口偏移估计，则模组的东北天都应是主RTK的东北天
                            mouldTrack.setMouldX(mouldTrack.getX1());
                            mouldTrack.setMouldY(mouldTrack.getY1());
                            mouldTrack.setMouldH(mouldTrack.getH1());
                        }

                        // These are the values from the last inclinometer callback, or 0 if none
                        // has arrived since the component was created.
                        mouldTrack.setDegreeX(degreeX);
                        mouldTrack.setDegreeY(degreeY);
                        mouldTrack.setVerticality(vertical);
                        if (subject != null) {
                            subject.mouldTrackNotify(mouldTrack);
                        }
                    }
                });
            }
        }
    }

    public void bindInclination(){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            InclinationServer server = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (server != null) {
                server.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float xAxis, float yAxis, float zAxis, float verticality) {
                        // The angles are only stored here; they take effect when the next fixed
                        // board track is processed.
                        degreeX = xAxis;
                        degreeY = yAxis;
                        degreeZ = zAxis;
                        vertical = verticality;
                    }

                });
            }
        }
    }

    /**
     * 绑定测深仪回调，记录RTK固定解时的位置
     */
    public void bindDepth(){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            DepthServer server = (DepthServer) ssmNode.get("SSM_DEPTH");
            if (server != null) {
                server.bindSubject("MouldComponent", new DepthObserver() {
                    @Override
                    public void notifyDepth(double lat, double lng, double alt, int lstatus) {
                        // Fixes of any other quality are ignored, so fixDepthMould keeps the last
                        // fixed position.
                        if (lstatus == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            if (fixDepthMould == null) {
                                // The object is created on the first fixed fix and reused
                                // afterwards, so it stays null until such a fix arrives.
                                fixDepthMould = new MouldTrack();
                            }
                            fixDepthMould.setLat1(lat);
                            fixDepthMould.setLng1(lng);
                            fixDepthMould.setAltGps(alt);
                            fixDepthMould.setGpsQualitylnd1(lstatus);
                        }
                    }
                });
            }
        }
    }

    public void unBindDepth() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            DepthServer server = (DepthServer) ssmNode.get("SSM_DEPTH");
            if (server != null) {
                // Removes the depth observer that bindDepth registered under the same key.
                server.unBindSubject("MouldComponent");
            }
        }
    }

    public void unBindBoard() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            BoardServer server = (BoardServer)ssmNode.get("SSM_BOARD");
            if (server != null) {
                server.unBindSubject("MouldComponent");
            }
        }
    }

    public void unBindInclination() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            InclinationServer server = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (server != null) {
                server.unBindSubject("MouldComponent");
            }
        }
    }

    public void mouldThreshold() {
        try {
            // setting is created only once. Later calls update the existing object in place, so
            // the track callback keeps the same reference.
            if (setting == null) {
                gnssModelSet = new GnssModelSet();
                setting = new GnssMountSetting();
            }
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();

            boolean isGuide = ConfigUtil.getInstance().getGnssMoudle();
            // The guide flag comes from a separate ConfigUtil call from the one that supplies the
            // method, transform and offsets.
            setting.setOpenGuide(isGuide);
            int method = gnssModelSet.getGnssModelMethod();
            setting.setGuideMethod(method);
            int trans = gnssModelSet.getGnssModelTrans();
            setting.setGuideTrans(trans);
            // With the guide off the offsets are zeroed, though the track callback then skips the
            // offset step anyway.
            if (isGuide) {
                float x = gnssModelSet.getGnssModelX();
                float y = gnssModelSet.getGnssModelY();
                float h = gnssModelSet.getGnssModelH();
                setting.setGnssParamX(x);
                setting.setGnssParamY(y);
                setting.setGnssParamH(h);
            } else {
                setting.setGnssParamX(0);
                setting.setGnssParamY(0);
                setting.setGnssParamH(0);
            }
        } catch (Exception e) {
            // On an exception, the settings written before the failing step keep their new values
            // and the rest stay as they were.
            LogToFile.e(TAG, "mouldThreshold fun:"+ e.getMessage());
        }
    }
}
