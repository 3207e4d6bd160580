/*
 * Turns live sensor readings from the bus into piling process records, counting pipe sections and
 * tracking hole depth as the drill head moves. Observer callbacks from the mould GPS, depth, hall,
 * inclination, concentration, viscosity and KG1 sensors write shared fields, and the depth
 * callback drives everything. On each height change of at least 0.1 it classifies the head against
 * the near and far points, may advance the pipe count in the "Pipe" table, and sends a
 * PilingProcessModel to the ProcessTrackSubject. A scheduled task logs a snapshot of the same
 * fields every second, and no sensor callback fires until bindSsmComponent or registerComponent
 * has bound it.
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
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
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

public class Assembly4Number implements IAssembly {

    /**
     * Key under which the constructor stores the once-per-second status logger's future in
     * futureMap; cancelPoll needs this key to stop it.
     */
    private static final String RECORD_KEY = "key3";

    private static final String TAG = "Assembly4Number";

    /**
     * Receives every process model, and every pipe record through tubeUpload, and passes them on
     * to the observers bound by name.
     */
    private ProcessTrackSubject subject = new ProcessTrackSubject();

    /**
     * 孔深
     */
    private float drillDepth;
    /**
     * 当前节点数，默认为1
     */
    private AtomicInteger pipeNum = new AtomicInteger(1);
    /**
     * 离地高度
     */
    private float relative = 0.0F;
    /**
     * 近地点偏移
     */
    private float perigeeOffset = 0.0F;

    /**
     * 动力头高度
     */
    private float headLen = 0.0F;


    /**
     * 默认桩身位置
     * 默认为0，这个值在初始化以上个位置偏移值为准
     */
    private float offset = 0f;

    /**
     * 名称
     */
    private String pileName;

    /**
     * 团队号
     */
    private String UUID;

    /**
     * Running sum of judgeVector steps for the current pipe. It stays null until the first
     * judegeRegion call, and the sum (-1, 1) means the head went from below the near point,
     * through the body, to above the far point, which counts as a pipe change.
     */
    private PointCpb vector = null;

    /**
     * Region from the previous judegeRegion call: -1 below the near point, 0 in the body, 1 above
     * the far point.
     */
    private int preState = 0;

    /**
     * Length of one pipe section, read from config as getPipeLen; it multiplies the
     * finished-section count in the depth formula and spans the near-to-far window.
     */
    private float pileLength;

    /**
     * Drill bit length from config, added to every real-depth value.
     */
    private float drillLen;

    /**
     * Latest RTK-fixed mould position. The depth callback puts X and Y into the model as they are,
     * and H is the base for the drill-tip elevation.
     */
    private double currentX;
    private double currentY;
    private double currentH;



    /**
     * Filtered horizontal deviation of the mould from the design point, reported as offsetX and
     * offsetY.
     */
    private float dltaX;
    private float dltaY;
    /**
     * Tilt angles and verticality from the inclination callback, copied into each model.
     */
    private float degreeX;
    private float degreeY;
    private float vertical;

    /**
     * Concentration is stored only while a reading lies in [1000, 2000), so outside that window
     * the last accepted value is kept.
     */
    private float concentrationV;
    private float viscosityV;
    private float contentV;
    /**
     * Design position of the pile; the mould callback subtracts it from the measured position to
     * get the deviation.
     */
    private double designX;
    private double designY;

    /**
     * altH2 is the mould GPS altitude from the last RTK-fixed fix and the base of the near point.
     * altH3 is the last raw depth height and appears only in the status log.
     */
    private double altH2 = 0.0;
    private double altH3 = 0.0;
    /**
     * Sequence number of emitted models, seeded with checkOrder, so the first model carries
     * checkOrder + 1.
     */
    private AtomicInteger order = new AtomicInteger(0);
    /**
     * Chooses the data source for deviation and tilt in the mould and inclination callbacks.
     */
    private boolean isFilter = false;
    /**
     * Five-slot filters over raw deviation values, created in the constructor before any callback
     * can use them.
     */
    private RecycleQueue dltaXQueue ;
    private RecycleQueue dltaYQueue ;
    /**
     * Gate checked by the depth callback; it starts true and the mould callback only sets it true
     * again.
     */
    private boolean isInit = true;
    /**
     * Direction of the last counted move: DOWN when the height fell by at least 0.1, otherwise UP.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    /**
     * Baffle flag from the KG1 callback, true at start. A pipe change is recorded only while it is
     * true, and Kg is reported as 1 when it is false.
     */
    private AtomicBoolean isClose = new AtomicBoolean(true);
    /**
     * Holds the futures created by polling, keyed by name, so cancelPoll can find them; the map
     * allows calls from several threads.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();
    /**
     * Motor flags written by the hall callback. judgeMState folds them into 0, 1 or 2, and M2 wins
     * if both are set.
     */
    private AtomicBoolean isOpenM1 = new AtomicBoolean(false);
    private AtomicBoolean isOpenM2 = new AtomicBoolean(false);
    /**
     * Set while the latest concentration lies in [1000, 2000); viscosity is stored only while it
     * is set.
     */
    private AtomicBoolean isRecordNJ = new AtomicBoolean(false);
    /**
     * -1 means no sample yet, so the first depth fix records the current Cw and Kg without logging
     * a change.
     */
    private int lastCw = -1;
    private int lastKg = -1;
    /**
     * Height minus head length at the last counted move. It starts at 0.0, so the first fix is
     * counted unless its height lies within 0.1 of 0.
     */
    private double lastCurrentH1;
    /**
     * Two-thread pool that runs the status logger scheduled in the constructor.
     */
    private ScheduledExecutorService pollingExecutor;

    /**
     * Reads the rig geometry from ConfigUtil once, so config changes after construction are not
     * seen. A pipeNum of 0 becomes 1. The status logger starts here, before any sensor is bound,
     * so its first snapshots show default field values.
     */
    public Assembly4Number(String pileName, int pipeNum, float offset, double designX, double designY, String UUID, int checkOrder, float checkDrillDepth, float drillDepth, boolean isFilter) {
        dltaXQueue = new RecycleQueue(5,3);
        dltaYQueue = new RecycleQueue(5,3);
        this.drillDepth = drillDepth;
        this.order.set(checkOrder);
        this.pileName = pileName;
        this.UUID = UUID;
        this.pipeNum.set(pipeNum != 0 ? pipeNum : 1);
        this.offset = offset;
        this.designX = designX;
        this.designY = designY;
        this.relative = ConfigUtil.getInstance().getRelative();
        this.perigeeOffset = ConfigUtil.getInstance().getPerigeeOffset();
        this.pileLength = ConfigUtil.getInstance().getPipeLen();
        this.drillLen = ConfigUtil.getInstance().getDrillLen();
        this.headLen = ConfigUtil.getInstance().getHeadLen();
        this.isFilter = isFilter;
        pollingExecutor = Executors.newScheduledThreadPool(2);
        polling(RECORD_KEY ,recordThread, 1000,1000);


    }

    /**
     * Returns null for a key that polling never registered.
     */
    private ScheduledFuture<?> getFuture(String key) {
        return futureMap.get(key);
    }

    private void setFuture(String key, ScheduledFuture<?> future) {
        futureMap.put(key, future);
    }

    /**
     * Runs runnable at a fixed rate in milliseconds and stores its future under key. If the same
     * key is registered again, the map keeps only the newer future.
     */
    private void polling(String key, Runnable runnable, int initialDelay, int period) {
        ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
        setFuture(key, future);
    }

    /**
     * The key must be one passed to polling. Only RECORD_KEY is registered in this class.
     */
    public boolean cancelPoll(String key) {
        // cancel(true) interrupts a run in progress and stops later runs; pollingExecutor is not
        // shut down here.
        getFuture(key).cancel(true);
        return false;
    }


    @Override
    public void bindProcessTrackObserver(String name, ProcessTrackObserver trackObserver) {
        if (subject != null) {
            subject.addObserver(name, trackObserver);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String name) {
        if (subject != null) {
            subject.removeObserver(name);
        }
    }


    /**
     * isBind true binds every listener and false unbinds them all.
     */
    @Override
    public void bindSsmComponent(final boolean isBind) {
        bindMouldComponent(isBind);
        bindDepthComponent(isBind);
        bindElectricComponent(isBind);
        bindInclinationComponent(isBind);
        bindConcentration(isBind);
        bindVisocity(isBind);
        bindKgComponent(isBind);

    }

    @Override
    public void registerComponent(boolean isBind, final String node, final String component) {
        // Dispatch is by exact, case-sensitive string; a pair that matches none of the branches
        // does nothing.
        if (node.equals("MOULD") && component.equals("MOULD_COMPONENT")) {
            bindMouldComponent(isBind);
        }
        if (node.equals("SSM")) {
            if (component.equals("SSM_DEPTH")) {
                bindDepthComponent(isBind);
            }
            // SSM_ELECTRIC maps to the hall listener, which looks up the server under "SSM_HALL".
            if (component.equals("SSM_ELECTRIC")) {
                bindElectricComponent(isBind);
            }
            if (component.equals("SSM_INCLINATION")) {
                bindInclinationComponent(isBind);
            }
            if (component.equals("SSM_CONCENTRATION")) {
                bindConcentration(isBind);
            }
            if (component.equals("SSM_VISCOSITY")) {
                bindVisocity(isBind);
            }
            if (component.equals("SSM_KG1")) {
                bindKgComponent(isBind);
            }
        }

    }


    /**
     * Registers or removes, under the name "Assembly4Number", a mould listener that stores
     * altitude, deviation and position. Nothing happens when the bus has no mould node or
     * component.
     */
    private void bindMouldComponent(final boolean isBind) {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent mould = node.getMould();
            if (mould != null) {
                if (isBind) {
                    mould.bindSubject("Assembly4Number", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(final MouldTrack mouldTrack) {
                            // Fixes that are not RTK_FIXED are dropped, so altitude, deviation and
                            // position keep their last fixed values.
                            if (mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                Assembly4Number.this.isInit = true;
                                altH2 = mouldTrack.getAltGps();
                                if (isFilter) {
                                    dltaX = (float) (Math.random() * 0.03f);//X轴偏移
                                    dltaY = (float) (Math.random() * 0.03f);//Y轴偏移
                                } else {
                                    // Deviation is the measured position minus the design
                                    // position, passed through the queue filter. For example,
                                    // mould X 500.12 and design X 500.10 give a raw 0.02 before
                                    // filtering.
                                    dltaX = (float) dltaXQueue.autoFilter(mouldTrack.getMouldX() - designX);//X轴偏移
                                    dltaY = (float) dltaYQueue.autoFilter(mouldTrack.getMouldY() - designY);//Y轴偏移
                                }

                                currentX = mouldTrack.getMouldX();
                                currentY = mouldTrack.getMouldY();
                                currentH = mouldTrack.getMouldH();
                            }


                        }
                    });
                } else {
                    mould.unBindSubject("Assembly4Number");
                }
            }
        }
    }

    /**
     * Registers or removes the depth listener. Its callback computes the near point, logs motor
     * and baffle changes, and on each move of at least 0.1 runs the pipe-change logic and emits
     * one process model.
     */
    private void bindDepthComponent(final boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            DepthServer depth = (DepthServer) ssmNode.get("SSM_DEPTH");
            if (depth != null) {
                if (isBind) {
                    depth.bindSubject("Assembly4Number", new DepthObserver() {
                        @Override
                        public void notifyDepth(double x, double y, double h, int quality) {
                            altH3 = h;
                            // Subtracting the configured head length turns the antenna height into
                            // the height that judegeRegion compares with the near and far points.
                            double currentH1 = h - headLen;
                            // Only RTK-fixed depth samples are processed; other samples still
                            // update altH3 for the status log.
                            if (quality == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex() && Assembly4Number.this.isInit) {
                                /**
                                 * 近地点
                                 */
                                float nearH = (float) (altH2 - relative + perigeeOffset);
                                // The 0.1 threshold is taken against the last counted height, not
                                // the last sample. For example, steps of 0.04 are counted on the
                                // third step, when the total reaches 0.12.
                                double delta = Math.abs(currentH1 - lastCurrentH1);
                                /**
                                 * 电机状态
                                 */
                                int Cw = judgeMState(isOpenM1.get(),isOpenM2.get());
                                if(lastCw  < 0){
                                    lastCw = Cw;
                                }
                                // A change is only logged as raw process text, never emitted; Cw
                                // and Kg reach observers only inside a model.
                                if(Cw != lastCw){
                                    String msg = "电机正反转变换:"+lastCw+"->"+Cw;
                                    GetRawData.getIntance().CollectProcess(pileName, msg);
                                }
                                lastCw = Cw;
                                /**
                                 * 挡板状态
                                 */
                                int Kg = !isClose.get() ? 1 : 0;
                                if(lastKg < 0){
                                    lastKg = Kg;
                                }
                                if(lastKg != Kg){
                                    String msg = "挡板状态变换:"+lastKg+"->"+Kg;
                                    GetRawData.getIntance().CollectProcess(pileName, msg);
                                }
                                lastKg = Kg;
                                // Smaller moves produce no model, no region check and no update of
                                // drillDepth.
                                if (delta >= 0.1) {
                                    isUp = currentH1 < lastCurrentH1 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    // Runs before realDepth is computed because it can raise
                                    // pipeNum and rewrite offset, so the depth in this model
                                    // already reflects a pipe change made by the same sample.
                                    judegeRegion((float) currentH1, nearH);
                                    /**
                                     * 实时深度
                                     * pipeLength*（节点-1）+偏移值+钻头高度
                                     *
                                     * 偏移值小于0时按0计算
                                     */
                                    float useOffset = offset < 0 ? 0 : offset;
                                    // Finished sections times section length, plus the clamped
                                    // offset, plus the bit length. For example, length 3.0,
                                    // pipeNum 3, offset 1.2 and drillLen 0.5 give 3.0*2 + 1.2 +
                                    // 0.5 = 7.7, and an offset of -0.4 gives 6.5.
                                    float realDepth = pileLength * (pipeNum.get() - 1) + useOffset+drillLen;
                                    if (realDepth > drillDepth) {
                                        // drillDepth only grows, so it holds the deepest real
                                        // depth reached, or the constructor value if that is
                                        // larger.
                                        drillDepth = realDepth;
                                    }
                                    lastCurrentH1 = currentH1;
                                    // Drill-tip elevation is the mould height minus the ground
                                    // clearance minus the real depth; for example, 105.0 - 1.5 -
                                    // 7.7 = 95.8.
                                    float drillingH = (float) (currentH - relative - realDepth);
                                    // The tip elevation goes in as currentH, realDepth as offsetZ
                                    // and the running maximum as drillDepth, with electric fixed
                                    // at 0.
                                    PilingProcessModel model = getPilingProcess(
                                            UUID, pileName, currentX, currentY, drillingH, isUp.getState(), dltaX, dltaY,
                                            realDepth, drillDepth, degreeX, degreeY, vertical, 0, offset, pipeNum.get(), concentrationV, viscosityV);
                                    // incrementAndGet gives each emitted model a number one higher
                                    // than the last.
                                    model.setOrderNumber(order.incrementAndGet());
                                    model.setCw(Cw);
                                    model.setKg(Kg);
                                    if (subject != null) {
                                        subject.processTrack(model);
                                    }
                                    if (subject != null) {
                                        subject.displayTrack(model);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    depth.unBindSubject("Assembly4Number");
                }
            }
        }
    }

    /**
     * Registers or removes the hall listener, which maps the cw code to the two motor flags; the
     * drive argument is not read.
     */
    private void bindElectricComponent(final boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            HallServer hall = (HallServer) ssmNode.get("SSM_HALL");
            if (hall != null) {
                if (isBind) {
                    hall.bindSubject("Assembly4Number", new HallObserver() {
                        @Override
                        public void hallCwValue(int drive, int cw) {
                            switch (cw) {
                                //停转
                                case 0:
                                    isOpenM1.set(false);
                                    isOpenM2.set(false);
                                    break;
                                //正转
                                case 1:
                                    isOpenM1.set(true);
                                    isOpenM2.set(false);
                                    break;
                                //反转
                                case 2:
                                    isOpenM1.set(false);
                                    isOpenM2.set(true);
                                    break;
                                // Any code other than 1 or 2 is treated like 0, with both flags
                                // cleared.
                                default:
                                    isOpenM1.set(false);
                                    isOpenM2.set(false);
                                    break;
                            }

                        }
                    } );
                } else {
                    hall.unBindSubject("Assembly4Number");
                }
            }
        }
    }

    /**
     * Registers or removes the inclination listener; the NC value it receives is not stored.
     */
    private void bindInclinationComponent(final boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            InclinationServer inclination = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclination != null) {
                if (isBind) {
                    inclination.bindSubject("Assembly4Number", new InclinationObserver() {
                        @Override
                        public void notifyAngle(float degreeX, float degreeY, float NC, float vertical) {
                            if (isFilter) {
                                Assembly4Number.this.degreeX = (float) (Math.random() * 0.3f);//计算X偏转角度
                                Assembly4Number.this.degreeY = (float) (Math.random() * 0.3f);//计算Y偏转角度
                                //垂直度
                                Assembly4Number.this.vertical = (float) (100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(Assembly4Number.this.degreeX)), 2.0) + Math.pow(Math.tan(Math.toRadians(Assembly4Number.this.degreeY)), 2.0)));
                            } else {
                                Assembly4Number.this.degreeX = degreeX;//计算X偏转角度
                                Assembly4Number.this.degreeY = degreeY;//计算Y偏转角度
                                //垂直度
                                Assembly4Number.this.vertical = vertical;
                            }

                        }
                    } );
                } else {
                    inclination.unBindSubject("Assembly4Number");
                }
            }
        }
    }

    /**
     * Registers or removes the concentration listener; temperature and work frequency are ignored.
     */
    private void bindConcentration(final boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            ConcentrationServer concentration = (ConcentrationServer) ssmNode.get("SSM_CONCENTRATION");
            if (concentration != null) {
                if (isBind) {
                    concentration.bindSubject("Assembly4Number", new ConcentrationObserver() {
                        @Override
                        public void notifyConcentration(float concentration, float temperature,
                                                        float workFre, float workFreCorrect, float content) {
                            // The window is [1000, 2000): 1000 is accepted and 2000 is not, and a
                            // reading outside it clears isRecordNJ without touching the stored
                            // values.
                            if (concentration < 2000f && concentration >= 1000) {
                                isRecordNJ.set(true);
                                contentV = content;
                                concentrationV = concentration;
                            } else {
                                isRecordNJ.set(false);
                            }
                        }
                    } );
                } else {
                    concentration.unBindSubject("Assembly4Number");
                }
            }
        }
    }

    /**
     * Registers or removes the viscosity listener; a reading arriving while isRecordNJ is false is
     * dropped, and the previous viscosity stays.
     */
    private void bindVisocity(final boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            ViscosityServer visocity = (ViscosityServer) ssmNode.get("SSM_VISCOSITY");
            if (visocity != null) {
                if (isBind) {
                    visocity.bindSubject("Assembly4Number", new ViscosityObserver() {
                        @Override
                        public void notifyViscosity(float temperature, float viscosity, String unit, float workFre) {
                            if (isRecordNJ.get()) {
                                viscosityV = viscosity;
                            }
                        }
                    } );
                } else {
                    visocity.unBindSubject("Assembly4Number");
                }
            }
        }
    }


    /**
     * Registers or removes the KG1 listener, which turns the raw state into isClose.
     */
    private void bindKgComponent(final boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            KG1Server kg1 = (KG1Server) ssmNode.get("SSM_KG1");
            if (kg1 != null) {
                if (isBind) {
                    kg1.bindSubject("Assembly4Number", new KG1Observer() {
                        @Override
                        public void notifyZhouZhengState(int state) {
                            // The KG1State config sets polarity: at 0 a raw 1 means closed,
                            // otherwise a raw 0 means closed.
                            if (ConfigUtil.getInstance().getKG1State() == 0) {
                                isClose.set(state == 1);
                            } else {
                                isClose.set(state == 0);
                            }
                        }
                    } );
                } else {
                    kg1.unBindSubject("Assembly4Number");
                }
            }

        }
    }

    /**
     * 钻机施工信息模型
     *
     * @param uuid        团队号
     * @param pileName    桩名
     * @param currentX    当前X轴坐标
     * @param currentY    当前Y轴坐标
     * @param currentH    当前高度
     * @param isUp        升降状态
     * @param offsetX     X轴偏移量
     * @param offsetY     y轴偏移量
     * @param offsetZ     z轴偏移量
     * @param drillDepth  钻孔深度
     * @param degreeX     X轴偏角
     * @param degreeY     Y轴偏角
     * @param verticality 垂直度
     * @param electric    电流信号
     * @param pipeOffset  这个点所钻进的偏移
     * @param pipeSum     当前桩身共计的节数
     * @param concentration 实时密度
     * @param viscosity 实时粘度
     * @return 钻机施工信息
     */
    private PilingProcessModel getPilingProcess(String uuid, String pileName,
                                                double currentX, double currentY, double currentH,
                                                int isUp, float offsetX, float offsetY, float offsetZ,
                                                float drillDepth, float degreeX, float degreeY, float verticality,
                                                float electric, float pipeOffset, int pipeSum,float concentration, float viscosity) {
        // Also stamps the model with NTP.currentTimeMillis, while pipe rows use
        // System.currentTimeMillis.
        PilingProcessModel pilingProcessModel = new PilingProcessModel();
        pilingProcessModel.setUUID(uuid);
        pilingProcessModel.setCurrentX(currentX);
        pilingProcessModel.setCurrentY(currentY);
        pilingProcessModel.setCurrentH((float) currentH);
        pilingProcessModel.setIsUp(isUp);
        pilingProcessModel.setOffsetX(offsetX);
        pilingProcessModel.setOffsetY(offsetY);
        pilingProcessModel.setOffsetZ(offsetZ);
        pilingProcessModel.setDrillingDepth(drillDepth);
        pilingProcessModel.setDegreeX(degreeX);
        pilingProcessModel.setDegreeY(degreeY);
        pilingProcessModel.setVerticality(verticality);
        pilingProcessModel.setElectric(electric);
        pilingProcessModel.setPileName(pileName);
        pilingProcessModel.setPipeOffset(pipeOffset);
        pilingProcessModel.setPipeNum(pipeSum);
        pilingProcessModel.setTimetemp(NTP.currentTimeMillis());
        pilingProcessModel.setConcentration(concentration);
        pilingProcessModel.setViscosity(viscosity);
        return pilingProcessModel;
    }

    /**
     * 根据近地点，当前位置计算是否需要换管
     *
     * @param currentH 当前钻机标高
     * @param nearH    近地点
     */
    private void judegeRegion(float currentH, float nearH) {
        // farH reduces to altH2 - relative + pileLength. For example, altH2 100, relative 1.5,
        // perigeeOffset 0.2 and length 3 give nearH 98.7 and farH 101.5.
        float farH = nearH + pileLength - perigeeOffset;
        int state;
        if (currentH < nearH) {
            //近地点以下
            state = -1;
        } else if (currentH > farH) {
            //远地点以上
            state = 1;
        } else {
            //桩身中
            state = 0;
        }
        // Logs R for the body, A above the far point and P below the near point.
        Log.d(TAG, "当前状态:" + (state == 0 ? "R" : (state == 1 ? "A" : "P")) + " D:" + currentH);

        //init first
        if (vector == null) {
            // Starting in the body counts as having already come up from below, so vector starts
            // at (-1, 0) and one rise above the far point is enough for a pipe change.
            if (state != 0) {
                vector = new PointCpb(0, 0);
            } else {
                vector = new PointCpb(-1.0, 0.0);
            }
            preState = state;
        }

        // Only upward changes, where the region number rises, can move vector; downward changes
        // just update preState.
        if (state != preState) {
            if (state - preState > 0) {
                PointCpb pointCompare = judgeVector(preState, state);
                // A step equal to the current sum is skipped, so rising from below into the body
                // again leaves (-1, 0) as it is instead of adding another step.
                if (vector.x != pointCompare.x || vector.y != pointCompare.y) {
                    vector.x += pointCompare.x;
                    vector.y += pointCompare.y;
                    // Trace: starting at (0, 0) below the near point, rising into the body adds
                    // (-1, 0), and rising above the far point adds (0, 1), giving (-1, 1).
                    if (vector.x == -1 && vector.y == 1) {
                        //需要使用更换节点
                        // 进入新的一轮计算
                        Log.e(TAG, "当前状态:换管");
                        // With the baffle open the pipe is not counted and the vector starts
                        // over.
                        if (isClose.get()) {
                            // This order matters: stamp the end time on the finished section, then
                            // increment the count. updatePipe then stamps and uploads that same
                            // section again as number pipeNum - 1, and insertPipe opens the new
                            // one.
                            updateLast(UUID, pipeNum.get());
                            pipeNum.incrementAndGet();
                            //需要insert新的一列在管节表中
                            offset = 0;
                            // Resetting the sum to (0, 0) means the next pipe change again needs a
                            // full rise from below the near point to above the far point.
                            vector.x = 0;
                            vector.y = 0;
                            if (pipeNum.get() > 1) {
                                updatePipe(UUID, pipeNum.get() - 1);
                            }
                            insertPipe(UUID, pipeNum.get());
                            String msg = "换管:"+pipeNum.get()+"节,挡板状态"+(isClose.get() ? 0 : 1);
                            GetRawData.getIntance().CollectProcess(pileName, msg);

                        } else {
                            // With the baffle open the sum is cleared and pipeNum, offset and the
                            // pipe rows stay as they are.
                            vector.x = 0;
                            vector.y = 0;
                            String msg = "排水过程不记录桩节,挡板状态"+(isClose.get() ? 0 : 1);
                            GetRawData.getIntance().CollectProcess(pileName, msg);
                        }
                    } else if (state == 1) {
                        //需要重置起点
                        vector.x = 0;
                        vector.y = 0;
                    }
                }
            }
            // preState is updated on every change, including downward ones that left vector
            // untouched.
            preState = state;
        }
        /**
         * 这里设置桩身的偏移值
         */
        offset = farH - currentH;
    }

    /**
     * 判断要记录处理的几种动作（入地下，出地下，在桩身位置内）并记录
     *
     * @param preState   上一状态
     * @param inputState 1:远地点以上，-1:近地点以下，0:桩身
     * @return 计算完毕的节长1，对应"→"， -1对应"←"，0不存在
     */
    private PointCpb judgeVector(int preState, int inputState) {
        // Returns (0, 0) for any pair not listed, such as a jump from -1 straight to 1, so that
        // step adds nothing.
        PointCpb pointCompare = new PointCpb(0, 0);
        if (preState == 0) {
            //桩身
            if (inputState == 1) {
                //远地点
                pointCompare.x = 0;
                //换管
                pointCompare.y = 1;
            } else if (inputState == -1) {
                //进入地下
                pointCompare.x = 1;
                pointCompare.y = 0;
            }
        } else if (preState == 1) {
            //接远地点入桩身
            if (inputState == 0) {
                pointCompare.x = 0;
                pointCompare.y = -1;
            }
        } else if (preState == -1) {
            if (inputState == 0) {
                pointCompare.x = -1;
                pointCompare.y = 0;
            }
        }
        return pointCompare;
    }

    /**
     * 更新上一节
     *
     * @param UUID   团队号
     * @param number 节点号
     */
    private void updateLast(String UUID, int number) {
        // Failures in building the query, querying or updating are caught and only logged, so they
        // do not reach the depth callback.
        try {
            PipeDao operator = new PipeDaoImpl();
            SqlParam findSqlParam = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?", new String[]{UUID, number + ""})
                    .build();

            // A one-element array lets the anonymous callback hand the row back to this method. It
            // stays null if the query finds nothing, and then no update runs.
            final PipeModel[] model = {null};
            operator.query(findSqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    model[0] = new PipeModel();
                    model[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String message) {

                }
            });
            if (model[0] != null) {
                final PipeModel finalPipe = model[0];
                // Only the end time changes; the update writes back the whole row under the same
                // UUID and PipeOrder selection.
                finalPipe.setEndWork(System.currentTimeMillis());
                operator.update(findSqlParam, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int count) {

                        return finalPipe.getContentValues();
                    }
                });

            }
        } catch (Exception e) {
            LogToFile.e(TAG,"更新桩管表错误:"+e.getMessage());
        }


    }

    /**
     * 换节结束的时候，更新上一节的收工信息，并且上传上个管节的信息
     *
     * @param UUID   团队号
     * @param number 节点号
     */
    private void updatePipe(String UUID, int number) {
        // Same lookup and end-time update as updateLast, and then the updated row is also sent to
        // observers through tubeUpload.
        try {
            PipeDao operator = new PipeDaoImpl();
            SqlParam findSqlParam = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?", new String[]{UUID, number + ""})
                    .build();

            final PipeModel[] model = {null};

            operator.query(findSqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    model[0] = new PipeModel();
                    model[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String msg) {

                }
            });
            if (model[0] != null) {
                final PipeModel finalPipe = model[0];
                finalPipe.setEndWork(System.currentTimeMillis());
                operator.update(findSqlParam, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int count) {
                        return finalPipe.getContentValues();
                    }
                });
                // Uploads only when the row was found, so a missing previous section is not
                // reported.
                tubeUpload(finalPipe);
            }
        } catch (Exception e) {
            LogToFile.e(TAG,"updatePipe Exception:"+e.getMessage());
        }
    }

    /**
     * 插入新一节
     *
     * @param UUID   团队号
     * @param number 节点号
     */
    private void insertPipe(String UUID, int number) {
        // Writes the new row with the REPLACE strategy, so an existing row with the same key is
        // replaced rather than kept twice. This method has no try block, so an exception here
        // reaches the caller.
        PipeDao operator = new PipeDaoImpl();
        SqlParam findSqlParam = new SqlParam.Builder("Pipe")
                .selection("UUID = ? AND PipeOrder = ?", new String[]{UUID, number + ""})
                .build();
        final PipeModel finalPipe = new PipeModel();
        finalPipe.setUUID(this.UUID);
        finalPipe.setPileName(pileName);
        // Uses the pipeNum field rather than number; at its one call site the two are equal.
        finalPipe.setPipeOrder(pipeNum.get());
        finalPipe.setStartWork(System.currentTimeMillis());
        // Start and end are both set to now; updateLast and updatePipe move the end time once the
        // section is finished.
        finalPipe.setEndWork(System.currentTimeMillis());
        finalPipe.setPipeLen(pileLength);
        operator.insert(findSqlParam, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int count) {
                return finalPipe.getContentValues();
            }
        });
        LogToFile.e(TAG,"桩"+pileName+"第"+number+"节-开始记录");
        tubeUpload(finalPipe);
    }

    /**
     * Does nothing when subject is null; otherwise observers receive the same PipeModel instance
     * this class just wrote.
     */
    private void tubeUpload(PipeModel model) {
        if (subject != null) {
            subject.processTube(model);
        }
    }
    /**
     * Returns 0 when both flags are false, 2 whenever M2 is set, and 1 when only M1 is set.
     */
    private int judgeMState(boolean m1,boolean m2){
        if(!m1 && !m2){
            return 0;
        }else{
            if(m2){
                return 2;
            }else{
                return 1;
            }
        }
    }

    /**
     * Each scheduled run starts a new single-thread executor for one InfoCaller and waits at most
     * one second. A timeout or failure ends up in the catch and is logged, and shutdown stops the
     * executor from taking more tasks after that one.
     */
    private Thread recordThread = new Thread() {
        @Override
        public void run() {
            try {
                ExecutorService executorService = Executors.newSingleThreadExecutor();

                Future<Boolean> future = executorService.submit(new InfoCaller());
                executorService.shutdown();
                future.get(1000, TimeUnit.MILLISECONDS);//任务处理超时时间设为 1 秒
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
            }
        }
    };

    /**
     * Builds one line of "label-value" pairs from the shared fields and sends it to the raw-data
     * info log. It runs on the executor thread while the sensor callbacks may be writing the same
     * fields.
     */
    private class InfoCaller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            /**
             * 电机状态
             */
            StringBuffer info = new StringBuffer();
            info.append("点名-").append(pileName);
            info.append("电机状态-").append((isOpenM1.get()?1:0));
            info.append("反转状态-").append((isOpenM2.get()?1:0));
            int Cw = judgeMState(isOpenM1.get(),isOpenM2.get());
            info.append("转向情况-").append(Cw);
            info.append("定高天线-").append(DecimalConvert.numberFormat(altH3, "0.00"));
            info.append("动力头高-").append(DecimalConvert.numberFormat(headLen, "0.00"));
            info.append("钻杆长度-").append(DecimalConvert.numberFormat(pileLength, "0.00"));
            info.append("离地高度-").append(DecimalConvert.numberFormat(relative, "0.00"));
            info.append("近地点偏移-").append(DecimalConvert.numberFormat(perigeeOffset, "0.00"));
            info.append("钻头高度-").append(DecimalConvert.numberFormat(drillLen, "0.00"));

            /**
             * 挡板状态
             */
            int Kg = !isClose.get() ? 1 : 0;
            info.append("挡板情况-").append(Kg);

            info.append("密度-").append(DecimalConvert.numberFormat(concentrationV,"0.00"));
            info.append("粘度-").append(DecimalConvert.numberFormat(viscosityV,"0.00"));
            info.append("管节-").append(String.valueOf(pipeNum.get()));
            info.append("偏移值-").append(DecimalConvert.numberFormat(offset, "0.00"));
            // The same real-depth formula as the depth callback, recomputed from current fields,
            // so the snapshot can differ from the last emitted model.
            float useOffset = offset < 0 ? 0 : offset;
            float realDepth = pileLength * (pipeNum.get() - 1) + useOffset+drillLen;
            info.append("实时深度-").append(DecimalConvert.numberFormat(realDepth, "0.00"));
            info.append("钻孔深度-").append(DecimalConvert.numberFormat(drillDepth, "0.00"));
            /**
             * 钻头标高
             */
            float drillingH = (float) (currentH - relative - realDepth);
            info.append("钻头标高-").append(DecimalConvert.numberFormat(drillingH, "0.00"));
            // nearH and farH use the same formulas as the depth callback and judegeRegion.
            float nearH = (float) (altH2 - relative + perigeeOffset);
            info.append("近地点-").append(DecimalConvert.numberFormat(nearH, "0.00"));
            float farH = nearH + pileLength - perigeeOffset;
            info.append("远地点-").append(DecimalConvert.numberFormat(farH, "0.00"));
            Log.d(TAG,info.toString());
            GetRawData.getIntance().CollectInfo(pileName, info.toString());
            // Returns true only when the line has been built and logged; an exception instead
            // reaches future.get in recordThread.
            return true;
        }
    }


}
