/*
 * Reports the vehicle position on a timer. A board observer, bound through bindBoardServer, copies
 * each incoming BoardEntity into the fields of this object. A scheduled task reads those fields
 * every ten seconds, packs them into a ReqLocationDataBean and hands it to the IoT server found on
 * the CAN bus SSM node. The two sides share only these fields, so each upload carries whatever the
 * last board notification wrote, or zeros and a null time if none has arrived yet. start schedules
 * the upload and stop cancels it, while binding the board is a separate step.
 */
package com.tj.cn.baseframework.bus.location;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationComponent {
    private final static String TAG = "LocationComponent";
    private ScheduledExecutorService pollingExecutor;
    private ScheduledFuture<?> future;
    private double Lat;
    private double Lon;
    private double Elevation;
    private String Time;
    private int Diff;
    private int SatsNum;
    private int StateLocation;
    private int StateOrienteering;
    private int StateHigth;

    private double Angle;

    private String Property;

    public LocationComponent() {
        // One thread runs the timer, and each tick only spawns the upload and returns, so the
        // upload does not hold the timer thread.
        pollingExecutor = Executors.newScheduledThreadPool(1);
    }

    public void polling() {
        // The first upload comes after 5 s and the rest every 10 s, counted from start to start;
        // the future is kept so cancelPoll can stop the schedule.
        this.future = pollingExecutor.scheduleAtFixedRate(new HeartDamon(), 5000, 10000, TimeUnit.MILLISECONDS);
    }

    public void cancelPoll() {
        if (this.future != null) {
            // Passing true interrupts a tick that is running. The pool itself stays alive, so
            // polling can schedule again later.
            this.future.cancel(true);
        }
    }

    protected void bindBoardServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The board server is looked up by key on each call; if the node or the server is
            // absent, the call does nothing and raises no error.
            BoardServer server = (BoardServer)ssmNode.get("SSM_BOARD");
            if (server != null) {
                if(isBind) {//绑定
                    // The observer is registered under the key "LocationComponent", the same key
                    // unBindSubject removes below.
                    server.bindSubject("LocationComponent", new BoardTrackObserver() {
                        @Override
                        public void entityNotify(BoardEntity boardEntity) {
                            if (boardEntity != null) {
                                try {
                                    SatsNum = boardEntity.numSatellites;
                                    StateLocation = boardEntity.GpsQuality1;
                                    StateOrienteering = boardEntity.GpsQuality2;
                                    Lat = boardEntity.latGps1;
                                    Lon = boardEntity.lngGps1;
                                    Elevation = boardEntity.altGps1;
                                    // If the time conversion throws, the fields set above keep
                                    // their new values while Angle keeps its old one.
                                    Time = TimeConvert.getDateToString(boardEntity.timestamp);

                                    Angle = boardEntity.angle;
                                } catch (Exception e) {
                                    LogToFile.e(TAG, "LocationComponent Exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }else{
                    server.unBindSubject("LocationComponent");
                }
            }
        }
    }

    /**
     * 位置定时器工作
     */
    class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                // A new bean is built each tick from the last stored values, so an upload never
                // waits for fresh board data.
                ReqLocationDataBean locationDataBean = new ReqLocationDataBean();
                locationDataBean.setDateTime(Time);//时间
                locationDataBean.setLat(Lat);//纬度
                locationDataBean.setLon(Lon);//经度
                locationDataBean.setElevation(Elevation);//高程
                locationDataBean.setDiffertime(Diff);
                locationDataBean.setSatCount(SatsNum);//星数
                locationDataBean.setGnssLocation(StateLocation);
                locationDataBean.setGnssOrienteering(StateOrienteering);
                locationDataBean.setGnssHigth(StateHigth);

                locationDataBean.setCourseAngle(Angle);//航向角

                locationDataBean.setSensorAttribute("");//属性

                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode != null) {
                    IotServer server = (IotServer) ssmNode.get("SSM_IOT");
                    if (server != null) {
                        // Without the SSM node or the IoT server the upload is skipped, yet the
                        // debug line below is still logged and the task still returns true.
                        server.UploadLocation(locationDataBean);
                    }
                }
                Log.d(TAG, "位置上报中...");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * 定时器
     */
    class HeartDamon implements Runnable {
        @Override
        public void run() {
            //执行线程
            ExecutorService executor = Executors.newSingleThreadExecutor();
            //提交任务
            Future<Boolean> future = executor.submit(new Caller());
            try {
                //拿执行结果
                future.get(0, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // The upload is not interrupted: the thread ends once it is done.
                executor.shutdown();
            }
        }
    }

    public void start() {
        polling();
    }

    public void stop() {
        cancelPoll();
    }

}
