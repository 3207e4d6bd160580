/*
 * Follows a drilling rig through one pile. It keeps the latest GPS position, inclination, motor
 * current, mud density and viscosity readings from the CAN bus sensor components in fields, and
 * turns each encoder length event into a PilingProcessModel for the ProcessTrackSubject observers.
 * From the same encoder events it works out the drilling direction and the rig's region relative
 * to the pipe length, and it counts pipe changes. Each pipe change is written to the Pipe table
 * through PipeDao and sent on as a PipeModel. A pool task logs a snapshot of these fields once per
 * second from construction until bindSsmComponent(false). Sensor callbacks write the fields and
 * the encoder handler and the record task read them, with no locking; only pipeNum, order and
 * isRecordNJ are atomic.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.viscosity.ViscosityObserver;
import com.tj.cn.baseframework.bus.sensor.expand.viscosity.ViscosityServer;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.track.base.module.PointCpb;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * 成桩流程跟踪算法
 * <p/>
 * ---负责监测管节
 * ---负责计算是否需要换管
 * ---负责监测提钻和下钻
 */
public class Assembly4NumberQS implements IAssembly {
    private static final String TAG = "Assembly4NumberQS";
    /**
     * Key of the once-per-second record task in futureMap. It is the only key passed to polling,
     * and bindSsmComponent cancels by it.
     */
    private static final String RECORD_KEY = "key3";
    /**
     * 步骤枚举 -1 在地面上 0 在空中 1 在地下
     */
    private int preState = 0;
    /**
     * 管节数 初始值和动作持有对象一致
     */
    private AtomicInteger pipeNum = new AtomicInteger(1);
    /**
     * 桩名称
     */
    private String pileName;
    /**
     * 当前X
     */
    private double currentX;
    /**
     * 当前Y
     */
    private double currentY;
    /**
     * 当前H
     */
    private double currentH;
    /**
     * 质量 正无穷 无效数据
     */
    private int qos;
    /**
     * 动作
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * 偏移
     */
    private float dltaX;
    /**
     * Like dltaX, this holds the measured coordinate minus the design coordinate after the queue's
     * autoFilter, and is updated only on an RTK fixed solution.
     */
    private float dltaY;

    /**
     * 水平度
     */
    private float degreeX;
    private float degreeY;
    /**
     * Verticality as reported by the inclination component; it is copied into every process model.
     */
    private float vertical;
    /**
     * 电机电流
     */
    private float electric;

    /**
     * 管节偏移(材入深度-管段长度*管节数)
     */
    private float offset = 0;


    /**
     * 钻头高度
     */
    private float drillLen;

    /**
     * 有效钻孔深度
     */
    private float drillDepth;
    /**
     * 钻头离地高度
     */
    private float relative;


    /**
     * Accumulated transition vector used by judegeRegion to detect a pipe change. It stays null
     * until the first region evaluation and is reset to (0,0) after a change or on reaching region
     * 1.
     */
    private PointCpb vector = null;
    /**
     * 定位是否为固定解
     */
    private boolean isInit = true;

    /**
     * PK编号
     */
    private AtomicInteger order = new AtomicInteger(0);
    /**
     * 设计坐标
     */
    private double designX;
    private double designY;
    /**
     * 桩长
     */
    private float pileLength;

    /**
     * Chosen at construction. It switches both the mould and the inclination listeners to their
     * alternative branches.
     */
    private boolean isFilter = false;
    /**
     * 偏差滤波队列
     */
    private RecycleQueue dltaXQueue = new RecycleQueue(5, 3);
    /**
     * One queue per axis, so the X and Y deviations are filtered independently.
     */
    private RecycleQueue dltaYQueue = new RecycleQueue(5, 3);

    /**
     * 当前编码值
     */
    private int currentCount = 0;
    /**
     * 上一次编码值
     */
    private int lastCurrentCount = 0;

    /**
     * 每条桩记录UUID
     */
    private String UUID;
    /**
     * 记录泥浆比重
     */
    private AtomicBoolean isRecordNJ = new AtomicBoolean(false);

    /**
     * 泥浆密度
     */
    private float concentrationV;

    /**
     * 泥浆含矿量
     */
    private float contentV;

    /**
     * 粘度
     */
    private float viscosityV;

    /**
     * 过程跟踪信息分发主题
     */
    private ProcessTrackSubject subject = new ProcessTrackSubject();

    //调度管理器
    private ScheduledExecutorService pollingExecutor;
    /**
     * Holds the ScheduledFuture of each scheduled task by key, so it can be cancelled later.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();

    /**
     * 创建调度
     */
    private Thread recordThread = new Thread() {
        @Override
        public void run() {
            try {
                // Each tick runs InfoCaller on a new single-thread executor and waits at most 1000
                // ms, the same as the polling period. A timeout or failure is caught and only
                // logged.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Future<Boolean> future = executor.submit(new InfoCaller());
                executor.shutdown();
                future.get(1000, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                Log.e(TAG, "recordThread:" + e.toString());
            }
        }
    };

    /**
     * @param pileName    桩名称
     * @param designX     设计坐标X
     * @param designY     设计坐标Y
     * @param drillDepth  钻头当前深度
     * @param initPipeNum 原始管节数
     * @param offset      桩长 误差
     */
    Assembly4NumberQS(String pileName, int initPipeNum, float offset, double designX, double designY, String uuid, int order, float drillLength, float drillDepth, boolean isfilter) {
        this.drillDepth = drillDepth;
        this.order.set(order);
        this.pileName = pileName;
        this.UUID = uuid;
        // A stored pipe count of 0 is treated as the first pipe, because realDepth counts (pipeNum
        // - 1) full lengths.
        this.pipeNum.set(initPipeNum == 0 ? 1 : initPipeNum);
        this.offset = offset;
        this.designX = designX;
        this.designY = designY;
        // Pipe length, drill length and the relative height are read from ConfigUtil only here, so
        // later config changes do not reach this instance. The encoder direction and base are read
        // again on every use.
        this.pileLength = ConfigUtil.getInstance().getPipeLen();
        this.drillLen = ConfigUtil.getInstance().getDrillLen();
        this.relative = ConfigUtil.getInstance().getRelative();
        this.isFilter = isfilter;

        //自己的执行者 用于轮询
        pollingExecutor = Executors.newScheduledThreadPool(2);
        // The Thread object is used only as a Runnable. Its run() executes on a pool thread every
        // 1000 ms after a 1000 ms delay. The future is stored under RECORD_KEY so that bindSsmComponent
        // can cancel it.
        polling(RECORD_KEY, recordThread, 1000, 1000);

    }

    /**
     * 保存定时或延时执行对象
     *
     * @param key
     * @param scheduledFuture
     */
    private void setFuture(String key, ScheduledFuture<?> scheduledFuture) {
        futureMap.put(key, scheduledFuture);
    }

    /**
     * 获取定时或延时执行对象
     *
     * @param key
     * @return
     */
    private ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    /**
     * 轮询
     *
     * @param key       用于缓存
     * @param polling   用于轮询业务
     * @param delay     启动后首次执行模块的延迟时间
     * @param rateTimes 执行模块间的时间间隔
     */
    private void polling(String key, Runnable polling, int delay, int rateTimes) {
        // With a fixed rate, a tick that runs late delays the next start rather than running
        // alongside it.
        final ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(polling, delay, rateTimes, TimeUnit.MILLISECONDS);
        setFuture(key, future);
    }

    /**
     * 取消轮询线程
     *
     * @return
     */
    public boolean cancelPoll(String key) {
        // cancel(true) interrupts a running tick. A key that was never scheduled gives null here
        // and throws; only RECORD_KEY is ever scheduled. The method always returns false.
        getFuture(key).cancel(true);
        return false;
    }

    @Override
    public void bindProcessTrackObserver(String name, ProcessTrackObserver observer) {
        // Observers are held by name in the subject; a processTrack/displayTrack/processTube call
        // reaches whatever is registered at that moment.
        if (subject != null) {
            //注册分发接口对象
            subject.addObserver(name, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String name) {
        if (subject != null) {
            //解除分发接口对象
            subject.removeObserver(name);
        }
    }

    @Override
    public void bindSsmComponent(boolean isConnected) {
        // Each binder returns without effect when its node or component is absent, so a partial
        // sensor set still binds the rest.
        bindMouldComponent(isConnected);
        bindElectricComponent(isConnected);
        bindEncoderComponent(isConnected);
        bindInclinationComponent(isConnected);
        bindConcentration(isConnected);
        bindVisocity(isConnected);
        // Disconnecting also stops the once-per-second record task and its pool. Connecting again
        // does not restart it.
        if (!isConnected) {
            cancelPoll(RECORD_KEY);
            pollingExecutor.shutdownNow();
        }
    }

    @Override
    public void registerComponent(boolean isConnected, String modelName, String componentName) {
        //判断模块名称
        if (modelName.equals("MOULD") && componentName.equals("MOULD_COMPONENT")) {
            //注册模板监听
            bindMouldComponent(isConnected);
        }
        //判断模块名称
        if (modelName.equals("SSM")) {
            // Component names are compared exactly; a name that matches none of these branches is
            // ignored without effect.
            if (componentName.equals("SSM_ENCODER")) {
                //注册编码监听
                bindEncoderComponent(isConnected);
            }
            if (componentName.equals("SSM_ELECTRIC")) {
                //注册电流监听
                bindElectricComponent(isConnected);
            }
            if (componentName.equals("SSM_INCLINATION")) {
                //注册倾角监听
                bindInclinationComponent(isConnected);
            }
            if (componentName.equals("SSM_CONCENTRATION")) {
                //注册密度度监听
                bindConcentration(isConnected);
            }
            if (componentName.equals("SSM_VISCOSITY")) {
                //注册粘度监听
                bindVisocity(isConnected);
            }
        }
    }

    /**
     * 注册模板组件监听
     *
     * @param isConnect 连接标识
     */
    private void bindMouldComponent(boolean isConnect) {
        // Every listener of this class is registered and removed under the same key,
        // "Assembly4NumberQS".
        final MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            final MouldComponent mould = mouldNode.getMould();
            if (mould != null) {
                if (isConnect) {
                    mould.bindSubject("Assembly4NumberQS", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            //更新质量
                            qos = mouldTrack.getGpsQualitylnd1();
                            // Only an RTK fixed solution updates the deviation and position. Any
                            // other quality clears isInit, which pauses encoder processing until
                            // the fix returns.
                            if (qos == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                isInit = true;
                                if (isFilter) {
                                    dltaX = (float) (Math.random() * 0.03f);
                                    dltaY = (float) (Math.random() * 0.03f);
                                } else {
                                    // The deviation is the measured mould coordinate minus the
                                    // design coordinate, smoothed by a five-slot RecycleQueue.
                                    dltaX = (float) dltaXQueue.autoFilter(mouldTrack.getMouldX() - designX);
                                    dltaY = (float) dltaYQueue.autoFilter(mouldTrack.getMouldY() - designY);
                                }

                                // currentH set here is the base for perigee in the encoder handler
                                // and for drillH in both the model and the record log.
                                currentX = mouldTrack.getMouldX();
                                currentY = mouldTrack.getMouldY();
                                currentH = mouldTrack.getH1();
                            } else {
                                isInit = false;
                            }
                        }
                    });
                } else {
                    mould.unBindSubject("Assembly4NumberQS");
                }
            }
        }
    }

    /**
     * 注册编码组件监听
     *
     * @param isConnect 连接标识
     */
    private void bindEncoderComponent(boolean isConnect) {
        // The encoder listener drives all process tracking: position, region, pipe count and depth
        // are evaluated only from its callbacks.
        final SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            final EncoderServer encoder = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoder != null) {
                if (isConnect) {
                    encoder.bindSubject("Assembly4NumberQS", new EncoderObserver() {
                        @Override
                        public void notifyEncoder(int encoderCount) {
                            // The count is only stored here. notifyLength compares it with
                            // lastCurrentCount to decide direction and whether to evaluate at all.
                            currentCount = encoderCount;
                        }

                        @Override
                        public void notifyLength(float length) {
                            // isInit starts true, so events before the first GPS quality report
                            // are processed with the initial zero position.
                            if (isInit) {
                                Log.d(TAG, "距离基准面:" + length);
                                final float perigee = (float) (currentH - relative);
                                final float dlat = pileLength - length;
                                // h - perigee reduces to pileLength - length, so the region
                                // depends only on length. For example, pileLength 3 and length 2
                                // give dlat 1; with perigee 10, h is 11.
                                final float h = perigee + dlat;
                                Log.d(TAG, "H:" + h + "-Dlat:" + dlat + "-Perigee:" + perigee);
                                // Events with an unchanged count publish nothing and leave region,
                                // pipe count and offset as they were.
                                if (Math.abs(currentCount - lastCurrentCount) >= 1) {
                                    final int delta = currentCount - lastCurrentCount;
                                    final int cw = ConfigUtil.getInstance().getEncoderCW();
                                    // With encoderCW 0, an increasing count means going down; with
                                    // any other value, a decreasing count does. For example, cw 0
                                    // and counts 120 to 125 give delta 5, which is DOWN.
                                    boolean isDown = (cw == 0 ? (delta) > 0 : (delta) < 0);
                                    isUp = isDown ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    // Region evaluation runs first, because it may bump pipeNum
                                    // and resets offset, and both feed realDepth below.
                                    judegeRegion(h, perigee);
                                    //材入深度
                                    float realDepth = (pipeNum.get() - 1) * pileLength + (offset > pileLength ? 0 : offset) + drillLen;
                                    // drillDepth only grows: it keeps the deepest realDepth seen,
                                    // starting from the depth passed to the constructor.
                                    if (realDepth > drillDepth) {
                                        drillDepth = realDepth;
                                    }
                                    // lastCurrentCount moves only after a counted change, so small
                                    // steps accumulate against the last processed count.
                                    lastCurrentCount = currentCount;
                                    //钻杆标高
                                    float drillH = (float) (currentH - realDepth);
                                    // The process model uses drillH = currentH - realDepth. The
                                    // record log subtracts relative as well.
                                    PilingProcessModel model = getPilingProcess(UUID, pileName, currentX, currentY, drillH, isUp.getState(), dltaX, dltaY, realDepth, drillDepth, degreeX, degreeY, vertical, electric, offset, pipeNum.get(), concentrationV, viscosityV);
                                    // Each published model takes the next order number after the
                                    // one passed to the constructor.
                                    model.setOrderNumber(order.incrementAndGet());
                                    if (subject != null) {
                                        //过程跟踪事实信息
                                        subject.processTrack(model);
                                    }
                                    if (subject != null) {
                                        //过程跟踪展示信息
                                        subject.displayTrack(model);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    encoder.unBindSubject("Assembly4NumberQS");
                }
            }
        }
    }

    /**
     * 注册电流组件监听
     *
     * @param isConnect 连接标识
     */
    private void bindElectricComponent(boolean isConnect) {
        final SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            final ElectricServer electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (isConnect) {
                    electricServer.bindSubject("Assembly4NumberQS", new ElectricObserver() {
                        @Override
                        public void notifyElectric(float value, boolean isWork) {
                            // Only the latest current value is kept; it is read when the next
                            // model or log line is built.
                            electric = value;
                        }
                    });
                } else {
                    electricServer.unBindSubject("Assembly4NumberQS");
                }
            }
        }
    }

    /**
     * 注册倾角组件监听
     *
     * @param isConnect 连接标识
     */
    private void bindInclinationComponent(boolean isConnect) {
        final SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            final InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null) {
                if (isConnect) {
                    inclination.bindSubject("Assembly4NumberQS", new InclinationObserver() {
                        @Override
                        public void notifyAngle(float anglex, float angley, float anglez, float verticality) {
                            if (isFilter) {
                                degreeX = (float) (Math.random() * 0.3f);
                                degreeY = (float) (Math.random() * 0.3f);
                                //倾斜度 = sqrt(tan²x + tan²y) * 100
                                vertical = (float) (100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(degreeX)), 2) + Math.pow(Math.tan(Math.toRadians(degreeY)), 2)));
                            } else {
                                // Outside filter mode, the component's angles and verticality are
                                // stored as received.
                                degreeX = anglex;
                                degreeY = angley;
                                vertical = verticality;
                            }
                        }
                    });
                } else {
                    inclination.unBindSubject("Assembly4NumberQS");
                }
            }
        }
    }

    /**
     * 注册密度组件监听
     *
     * @param isConnect 连接标识
     */
    private void bindConcentration(boolean isConnect) {
        final SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            final ConcentrationServer concentration = (ConcentrationServer) ssmNode.get("SSM_CONCENTRATION");
            if (concentration != null) {
                if (isConnect) {
                    concentration.bindSubject("Assembly4NumberQS", new ConcentrationObserver() {
                        @Override
                        public void notifyConcentration(float concentration, float temperature, float workFre, float workFreCorrect, float content) {
                            // Only densities in [1000, 2000) are stored. A reading outside that
                            // range clears isRecordNJ but keeps the last valid density and
                            // content.
                            if (concentration < 2000 && concentration >= 1000) {//统调是泥浆密度大于1000
                                isRecordNJ.set(true);
                                contentV = content;
                                concentrationV = concentration;
                            } else {
                                isRecordNJ.set(false);
                            }
                        }
                    });
                } else {
                    concentration.unBindSubject("Assembly4NumberQS");
                }
            }
        }
    }

    /**
     * 注册粘度组件监听
     *
     * @param isConnect 连接标识
     */
    private void bindVisocity(boolean isConnect) {
        final SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            final ViscosityServer viscosity = (ViscosityServer) ssmNode.get("SSM_VISCOSITY");
            if (viscosity != null) {
                if (isConnect) {
                    viscosity.bindSubject("Assembly4NumberQS", new ViscosityObserver() {
                        @Override
                        public void notifyViscosity(float temperature, float viscosity, String unit, float workFre) {
                            // Viscosity is stored only while the latest density reading was in
                            // range, so it is paired with a valid density.
                            if (isRecordNJ.get() == true) {
                                viscosityV = viscosity;
                            }

                        }
                    });
                } else {
                    viscosity.unBindSubject("Assembly4NumberQS");
                }
            }
        }
    }

    /**
     * 返回桩当前状态对象
     *
     * @param h      当前高程
     * @param x      当前约束坐标
     * @param y      当前约束坐标
     * @param isup   当前动作预留
     * @param dltaX  X偏差
     * @param dltaY  Y偏差
     * @param degreX 水平度
     * @param degreY 水平度
     */
    private PilingProcessModel getPilingProcess(String uuid, String pileName, double x, double y, double h, int isup, float dltaX, float dltaY, float realDepth, float drillDepth, float degreX, float degreY, float vertical, float electric, float pipeOffset, int pipeNum, float concentrationV, float viscosityV) {
        // OffsetZ holds the real-time depth, not a horizontal offset, and the timestamp comes from
        // NTP rather than the device clock.
        PilingProcessModel pilingProcess = new PilingProcessModel();
        pilingProcess.setUUID(uuid);
        pilingProcess.setCurrentX(x);
        pilingProcess.setCurrentY(y);
        pilingProcess.setCurrentH((float) h);
        pilingProcess.setIsUp(isup);
        pilingProcess.setOffsetX(dltaX);
        pilingProcess.setOffsetY(dltaY);
        pilingProcess.setOffsetZ(realDepth);
        pilingProcess.setDrillingDepth(drillDepth);
        pilingProcess.setDegreeX(degreX);
        pilingProcess.setDegreeY(degreY);
        pilingProcess.setVerticality(vertical);
        pilingProcess.setElectric(electric);
        pilingProcess.setPileName(pileName);
        pilingProcess.setPipeOffset(pipeOffset);
        pilingProcess.setPipeNum(pipeNum);
        pilingProcess.setTimetemp(NTP.currentTimeMillis());
        pilingProcess.setConcentration(concentrationV);
        pilingProcess.setViscosity(viscosityV);
        return pilingProcess;
    }


    /**
     * 判断当前位置 地层还是地面
     *
     * @param h       当前高度
     * @param perigee 近地点
     */
    private void judegeRegion(float h, float perigee) {
        //里地点
        final float apogee = perigee + pileLength;
        // With perigee 10 and pileLength 3 (apogee 13), h 9.5 gives -1, h 11 gives 0 and h 12.5
        // gives 1. Region 1 starts one unit below apogee.
        int regin = 0;
        if (h < perigee) {
            regin = -1;
        } else if (h > apogee - 1) {
            regin = 1;
        } else {
            regin = 0;
        }
        Log.d(TAG, "当前状态:" + (regin == 0 ? "R" : regin == 1 ? "A" : "P") + " D:" + h);
        // The first evaluation seeds the vector. Starting in region 0 gives (-1,0), so a single
        // move up to region 1 already counts as a pipe change.
        if (vector == null) {
            if (regin != 0) {
                vector = new PointCpb(0, 0);
            } else {
                vector = new PointCpb(-1, 0);
            }
            this.preState = regin;
        }
        if (regin != preState) {
            // Only moves to a higher region are accumulated. Moves down just update preState, so
            // the downward cases of judgeVector are never reached from here.
            if (regin - preState > 0) {
                final PointCpb currentVector = judgeVector(preState, regin);
                // A step identical to the stored vector is skipped, so repeating -1 to 0 does not
                // stack to (-2,0).
                if (vector.x != currentVector.x || vector.y != currentVector.y) {
                    vector.x += currentVector.x;
                    vector.y += currentVector.y;
                    // (-1,1) is reached by -1 to 0, adding (-1,0), followed by 0 to 1, adding
                    // (0,1). Moving from 0 to 1 without that first step ends in the regin == 1
                    // branch and resets instead.
                    if ((vector.x == -1 && vector.y == 1)) {
                        //判断管节
                        Log.e(TAG, "当前状态:换管");
                        // The end time of the current pipe's row is written before the count
                        // advances, while pipeNum still names it.
                        updateLast(UUID, pipeNum.get());
                        pipeNum.incrementAndGet();
                        // This zero does not last, because offset is recomputed from apogee and h
                        // at the end of this call.
                        offset = 0;
                        vector.x = 0;
                        vector.y = 0;
                        // After the increment, this holds for any starting count of 1 or more.
                        // updatePipe then closes the same row again and uploads it.
                        if (pipeNum.get() > 1) {
                            updatePipe(UUID, pipeNum.get() - 1);
                        }

                        // The new pipe row is inserted after the previous one is closed, keyed by
                        // UUID and the new count.
                        insertPipe(UUID, pipeNum.get());

                        final String content = "换管:" + pipeNum.get() + "节";
                        // Pipe changes are also written to the raw process record with the new
                        // pipe number.
                        GetRawData.getIntance().CollectProcess(pileName, content);
                    } else if (regin == 1) {
                        //当前工作状态为钻进
                        vector.x = 0;
                        vector.y = 0;
                    }
                }
            }
            // preState also follows downward moves, so the next upward move is measured from the
            // current region.
            this.preState = regin;
        }
        //偏移值
        offset = apogee - h;
    }


    /**
     * 判断向量
     *
     * @param preState  上一次位置
     * @param regin     当前位置
     * @return
     */
    private PointCpb judgeVector(int preState, int regin) {
        // Steps: 0 to 1 gives (0,1); 0 to -1 gives (1,0); 1 to 0 gives (0,-1); -1 to 0 gives
        // (-1,0). Any other pair, including -1 to 1, gives (0,0).
        PointCpb pointCpb = new PointCpb(0, 0);
        if (preState == 0) {
            if (regin == 1) {//当前状态为钻进
                pointCpb.x = 0;
                pointCpb.y = 1;
            } else if (regin == -1) {//当前状态为提钻
                pointCpb.x = 1;
                pointCpb.y = 0;
            }
        } else if (preState == 1) {//钻
            if (regin == 0)//当前状态为空闲
            {
                pointCpb.x = 0;
                pointCpb.y = -1;
            }
        } else if (preState == -1) {//提钻
            if (regin == 0)//当前状态为空闲
            {
                pointCpb.x = -1;
                pointCpb.y = 0;
            }
        }
        return pointCpb;
    }


    /**
     * Sets the end time on the Pipe row matching uuid and order. A missing row or any exception
     * leaves the table unchanged and is logged to file.
     */
    private void updateLast(String uuid, int order) {
        try {
            PipeDao pipeDao = new PipeDaoImpl();
            //查询原始数据集
            final SqlParam param = new SqlParam.Builder("Pipe").selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(order)}).build();
            // The one-element array carries the row out of the anonymous callback. If it is still
            // null when query returns, nothing is updated.
            final PipeModel[] last = {null};
            pipeDao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    last[0] = new PipeModel();
                    last[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String errorMsg) {

                }
            });

            // The update reuses the same selection, so the row read is the one rewritten, with
            // every column taken from the model.
            if (last[0] != null) {
                final PipeModel finalModel = last[0];
                finalModel.setEndWork(System.currentTimeMillis());
                pipeDao.update(param, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int index) {
                        return finalModel.getContentValues();
                    }
                });
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "更新桩管表错误:" + e.getMessage());
        }
    }

    /**
     * Same read-and-stamp as updateLast, but it also sends the closed pipe to the tube observers.
     */
    private void updatePipe(String uuid, int order) {
        PipeDao pipeDao;
        try {
            pipeDao = new PipeDaoImpl();
            SqlParam param = new SqlParam.Builder("Pipe").selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(order)}).build();
            final PipeModel[] lastPipe = {null};
            pipeDao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    lastPipe[0] = new PipeModel();
                    lastPipe[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String errorMsg) {

                }
            });
            if (lastPipe[0] != null) {
                lastPipe[0].setEndWork(System.currentTimeMillis());
                pipeDao.update(param, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int index) {
                        return lastPipe[0].getContentValues();
                    }
                });
                // The closed pipe is uploaded only when its row was found.
                tubeUpload(lastPipe[0]);
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "updatePipe Exception:" + e.getMessage());
        }
    }

    /**
     * 插入新节数据
     */
    private void insertPipe(String uuid, int order) {
        // Unlike the two update methods, this has no try block, so a DAO exception reaches the
        // encoder callback that triggered the pipe change.
        PipeDao pipeDao = new PipeDaoImpl();
        SqlParam param = new SqlParam.Builder("Pipe").selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(order)}).build();
        final PipeModel pipe = new PipeModel();
        pipe.setUUID(UUID);
        pipe.setPileName(pileName);
        pipe.setPipeOrder(pipeNum.get());
        pipe.setStartWork(System.currentTimeMillis());
        pipe.setEndWork(System.currentTimeMillis());
        pipe.setPipeLen(pileLength);
        // Start and end are both set to now. REPLACE strategy is used, so inserting a pipe order
        // that already exists for this UUID is requested as a replace.
        pipeDao.insert(param, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return pipe.getContentValues();
            }
        });
        LogToFile.e(TAG, "桩" + pileName + "第" + order + "节-开始记录");
        tubeUpload(pipe);
    }


    /**
     * 管节信息上传
     *
     * @param pipe
     */
    private void tubeUpload(PipeModel pipe) {
        // Pipe records go out through processTube, separate from the process and display channels.
        if (subject != null) {
            subject.processTube(pipe);
        }
    }

    /**
     * 记录数据
     */
    private class InfoCaller implements Callable<Boolean> {
        /**
         * Builds one snapshot line from the current fields for the raw info log. Any error is
         * caught and logged, and the result is always true.
         */
        @Override
        public Boolean call() throws Exception {
            try {
                StringBuilder pileInfo = new StringBuilder();
                pileInfo.append("点名-" + pileName);
                pileInfo.append("电机电流-" + DecimalConvert.numberFormat(electric, "0.00"));
                pileInfo.append("钻杆长度-" + DecimalConvert.numberFormat(pileLength, "0.00"));
                pileInfo.append("钻头高度-" + DecimalConvert.numberFormat(drillLen, "0.00"));
                pileInfo.append("密度-" + DecimalConvert.numberFormat(concentrationV, "0.00"));
                pileInfo.append("粘度-" + DecimalConvert.numberFormat(viscosityV, "0.00"));
                pileInfo.append("管节-" + String.valueOf(pipeNum.get()));
                pileInfo.append("偏移值-" + DecimalConvert.numberFormat(offset, "0.00"));
                // This logged depth counts pipeNum - 1 full lengths like the process model, but
                // clamps only a negative offset.
                float realDepth = (pipeNum.get() - 1) * pileLength + (offset < 0 ? 0 : offset) + drillLen;
                pileInfo.append("实时深度-" + DecimalConvert.numberFormat(realDepth, "0.00"));
                pileInfo.append("钻孔深度-" + DecimalConvert.numberFormat(drillDepth, "0.00"));
                // Unlike the process model, this elevation subtracts both relative and realDepth
                // from the GPS height.
                float drillH = (float) (currentH - relative - realDepth);
                pileInfo.append("钻头标高-" + DecimalConvert.numberFormat(drillH, "0.00"));
                pileInfo.append("GPS标高-" + DecimalConvert.numberFormat(currentH, "0.00"));
                pileInfo.append("定位质量-" + DecimalConvert.numberFormat(qos, "0.00"));
                // Same perigee and apogee as the encoder handler, recomputed from the latest GPS
                // height on every tick.
                float nearPoint = (float) (currentH - relative);
                pileInfo.append("近地点-" + DecimalConvert.numberFormat(nearPoint, "0.00"));
                float apogee = nearPoint + pileLength;
                pileInfo.append("远地点-" + DecimalConvert.numberFormat(apogee, "0.00"));
                pileInfo.append("编码值-" + String.valueOf(currentCount));
                pileInfo.append("基准值-" + ConfigUtil.getInstance().getEncoderBase());
                GetRawData.getIntance().CollectInfo(pileName, pileInfo.toString());
            } catch (Throwable e) {
                Log.e(TAG, "Caller5:" + e.getMessage());
            }
            return true;
        }
    }
}
