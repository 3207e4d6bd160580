/*
 * Tracks one pile's drilling progress on the CAN bus. It subscribes to the mould positioning feed
 * and to depth, motor, hall, inclination, density, viscosity and baffle sensors, and keeps their
 * latest values in fields that the callbacks share. Each RTK-fixed depth reading that moves at
 * least 0.1 from the last recorded height goes to judegeRegion, which counts drill-pipe sections
 * and writes Pipe rows through PipeDao. The same reading then becomes a PilingProcessModel sent to
 * ProcessTrackSubject. Construction starts a status log that runs every second; bindSsmComponent
 * or registerComponent must then attach the sensors, and unbinding all of them stops the log.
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
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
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
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Assembly4NumberBK implements IAssembly {

    /**
     * Two-thread scheduler for the once-a-second status log. Each task it runs is stored in
     * futureMap under its tag, so cancelPoll can find it.
     */
    private  ScheduledExecutorService pollingExecutor;

    private static final String RECORD_KEY = "key3";

    private static final String TAG = "Assembly4NumberBK";

    /**
     * Region of the previous fixed-height reading in judegeRegion: -1 below the band, 0 inside it,
     * 1 above it. It is set on the first call, while vector is still null, and again after every
     * region change.
     */
    private int preState = 0;

    /**
     * Subtracted from the mould's fed-back height altH2 to give the near point, and from currentH
     * when the drill-head elevation is worked out.
     */
    private float relative =  0f;

    /**
     * Read from ConfigUtil in the constructor and subtracted from each raw depth-sensor height
     * before any region test.
     */
    private float headLen = 0f;

    private AtomicInteger pipeNum = new AtomicInteger(1); // 键管数量

    private float offset = 0f; // 首管偏移量

    private PointCpb vector = null; // 换管判断向量

    private double lastCurrentH1 ; // 定高前一个高程

    private boolean isInit = true; // 标记是否定位初始化

    private double altH2 = 0d ; // 反馈的近地点大地高

    private double altH3 = 0d; // 反馈的定高天线大地高

    /**
     * Sequence number for process records. incrementAndGet gives each record the next value, so a
     * constructor argument of 5 makes the first record 6.
     */
    private AtomicInteger order = new AtomicInteger(0);

    private float drillDepth; // 钻孔深度

    private String pileName; // 桩名

    private String UUID; // 记录号

    private boolean isFilter = false;

    private double designX;

    private double designY; // 记录桩坐标计算偏移值

    private float pileLength; // 钻杆长度

    private float drillLen; // 钻头长度

    private float electric; // 电机电流

    private float electric2;

    private float degreeX;

    private float degreeY; // 倾斜角度

    private float concentrationV; // 密度

    private float contentV; // 含砂

    private float viscosityV; // 粘度

    private double currentX;

    private double currentY;

    private double currentH;

    private float vertical;

    /**
     * Direction of the latest move of at least 0.1, sent in each process record through
     * getState().
     */
    private PileWorkStateEnum  isUp = PileWorkStateEnum.DOWN;

    /**
     * True when the KG1 reading, under the polarity chosen in ConfigUtil, means the baffle is
     * closed. The logs and the kg field write the inverse: 0 for closed and 1 for open.
     */
    private AtomicBoolean isClose = new AtomicBoolean(false);

    private float dltaX;

    private float dltaY;

    /**
     * Scheduled futures keyed by tag. This class only puts RECORD_KEY here.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<>();

    private ProcessTrackSubject subject;

    /**
     * Set from the electric sensor's isWork flag. judgeMState returns 0 whenever this is false.
     */
    private AtomicBoolean isOpenM1 = new AtomicBoolean(false);

    /**
     * Set from the hall sensor's isOpen flag. It counts only while isOpenM1 is true, and then
     * selects direction code 2 instead of 1.
     */
    private AtomicBoolean isOpenM2 = new AtomicBoolean(false);

    /**
     * Set only while density is in [1000, 2000). Viscosity readings are stored only while it
     * holds.
     */
    private AtomicBoolean isRecordNJ = new AtomicBoolean(false); // 控制记录泥浆阈值

    /**
     * Smoothing queues for the mould's offset from the design point, applied in bindMouldComponent
     * when isFilter is false.
     */
    private RecycleQueue dltaXQueue = new RecycleQueue(5, 3);

    private RecycleQueue dltaYQueue = new RecycleQueue(5, 3); // 过滤器

    /**
     * Last motor direction and baffle state seen by the depth callback. -1 means nothing has been
     * seen yet, so the first reading is adopted without a change message.
     */
    private int lastCw = -1;

    private int lastKg = -1;

    /**
     * Stays null when the constructor gets a non-zero pipeNum, so observers bound later receive no
     * initial section.
     */
    private PipeModel firstPipe; // 新桩第1节，观察者绑定后上传

    /**
     * Reads the pipe, drill and head lengths from ConfigUtil, so ConfigUtil must be loaded first.
     * A pipeNum of 0 marks a new pile: the counter becomes 1 and section 1 is inserted into the
     * Pipe table at once. Any other value resumes counting from that number without a new row. The
     * status task is scheduled last, with its first run one second after construction.
     */
    Assembly4NumberBK(String pileName, int pipeNum, float offset, double designX, double designY, String UUID, int order, float relative, float drillDepth, boolean isFilter){
        subject = new ProcessTrackSubject();
        this.order.set(order);
        this.pileName = pileName;
        this.UUID = UUID;
        this.pipeNum.set(pipeNum == 0 ? 1 : pipeNum );
        this.offset = offset;
        this.relative = relative;
        this.designX = designX;
        this.designY = designY;
        this.drillDepth = drillDepth;
        pileLength = ConfigUtil.getInstance().getPipeLen();
        drillLen = ConfigUtil.getInstance().getDrillLen();
        headLen = ConfigUtil.getInstance().getHeadLen();
        this.isFilter = isFilter;
        if (pipeNum == 0) { // 新桩开始记录第1节
            firstPipe = insertPipe(UUID, 1);
        }
        pollingExecutor = Executors.newScheduledThreadPool(2);
        polling(RECORD_KEY,recordThread,1000,1000);
    }

    /**
     * Run by the scheduler every second. Each run starts its own single-thread executor and waits
     * at most 1000 ms for InfoCaller; a timeout or failure is only logged. Catching everything
     * keeps scheduleAtFixedRate going, since a run that throws would suppress all later runs.
     */
    private Thread recordThread = new Thread(){
        @Override
        public void run() {
            ExecutorService resolverExecutor =  Executors.newSingleThreadExecutor();
            try {
                int timeout = 1000;
                resolverExecutor.submit(new InfoCaller()).get(timeout, TimeUnit.MILLISECONDS);
            }
            catch (Exception e){
                Log.e(TAG, "" + e.toString());
            }
            finally {
                // shutdown refuses new tasks but does not interrupt an InfoCaller still running
                // after the timeout. The executor's thread ends once that single call returns.
                resolverExecutor.shutdown();
            }

        }
    };

    /**
     * Builds one status line from the values the sensor callbacks last wrote, and hands it to
     * GetRawData under the pile name.
     */
    private class InfoCaller implements  Callable<Boolean>{

        @Override
        public Boolean call() throws Exception {
            StringBuilder info = new StringBuilder();
            info.append("点名-").append(Assembly4NumberBK.this.pileName).append("电机状态-");
            info.append(isOpenM1.get() ? 1 : 0).append("反转状态-");
            info.append(isOpenM2.get() ? 1 : 0).append("转向情况-");
            info.append(judgeMState(isOpenM1.get(), isOpenM2.get())).append("电机电流-").append(DecimalConvert.numberFormat(electric,"0.00")).append("反转电流-").append(DecimalConvert.numberFormat(electric2,"0.00"))
            .append("定高天线-").append(DecimalConvert.numberFormat(altH3,"0.00"));
            info.append("动力头高-").append(DecimalConvert.numberFormat(headLen,"0.00")).append("钻杆长度-").append(DecimalConvert.numberFormat(pileLength,"0.00"));
            info.append("离地高度-").append(DecimalConvert.numberFormat(relative, "0.00")).append("钻头高度-").append(DecimalConvert.numberFormat(drillLen, "0.00"));
            // The baffle is written as 0 when closed and 1 when open, the inverse of isClose.
            info.append("挡板情况-").append((isClose.get() ? 0 : 1));
            info.append("密度-").append(DecimalConvert.numberFormat(concentrationV, "0.00"));
            info.append("粘度-").append(DecimalConvert.numberFormat(viscosityV, "0.00"));
            info.append("管节-").append(String.valueOf(pipeNum.get())).append("偏移值-").append(DecimalConvert.numberFormat(offset,"0.00"));
            // Same depth as the process record. Example: pipeNum 3, pileLength 3.0, offset 1.8 and
            // drillLen 0.5 give 6.0 + 1.8 + 0.5 = 8.3.
            float realDepth = (pipeNum.get() - 1) * pileLength + (offset < 0 ? 0 : offset) + drillLen;
            info.append("实时深度-").append(DecimalConvert.numberFormat(realDepth,"0.00")).append("钻孔深度-").append(DecimalConvert.numberFormat(drillDepth,"0.00"));
            // Drill-head elevation is the mould height, less relative, less realDepth. Example:
            // currentH 20.0, relative 1.5 and realDepth 8.3 give 10.2.
            float drillHead = (float) (currentH - relative - realDepth);
            info.append("钻头标高-").append(DecimalConvert.numberFormat(drillHead,"0.00"));
            // The near point is the mould's fed-back height less relative, the same lower band
            // edge the depth callback uses. The far point adds one pipe length, matching farH in
            // judegeRegion.
            float nearPoint = (float) (altH2 - relative);
            info.append("近地点-").append(DecimalConvert.numberFormat(nearPoint, "0.00"));
            float farPoint = nearPoint + pileLength;
            info.append("远地点-").append(DecimalConvert.numberFormat(farPoint, "0.00"));
            GetRawData.getIntance().CollectInfo(pileName, info.toString());
            return true;
        }
    }

    private ScheduledFuture<?> getFuture(String tag){
        return futureMap.get(tag);
    }

    private void setFuture(String tag, ScheduledFuture<?> future) {
        futureMap.put(tag, future);
    }

    /**
     * Runs the task at a fixed rate, first after delay ms and then every period ms. Its future is
     * stored under tag and replaces any future already stored there.
     */
    private void polling(String tag, Runnable runnable, int delay, int period) {
        ScheduledFuture<?> scheduledFuture = pollingExecutor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.MILLISECONDS);
        setFuture(tag, scheduledFuture);
    }

    /**
     * Cancels, with interruption, the task stored under tag. The tag must have been scheduled
     * through polling; otherwise getFuture returns null and the call throws.
     */
    public boolean cancelPoll(String tag) {
        getFuture(tag).cancel(true);
        return false;
    }

    @Override
    public void bindProcessTrackObserver(String name, ProcessTrackObserver observer) {
        if(subject != null){
            subject.addObserver(name,observer);
            if(firstPipe != null){
                observer.TubeNotify(firstPipe);
            }
        }
    }

    @Override
    public void unBindProcessTrackObserver(String name) {
        if(subject != null){
            subject.removeObserver(name);
        }
    }


    /**
     * Binds or unbinds every sensor at once. On unbind, shutdownNow stops the status scheduler and
     * also interrupts a log task that is running.
     */
    @Override
    public void bindSsmComponent(boolean isbind) {
        if (!isbind) { // 解绑时停止状态记录
            pollingExecutor.shutdownNow();
        }
        bindMouldComponent(isbind);
        bindDepthComponent(isbind);
        bindElectricComponent(isbind);
        bindInclinationComponent(isbind);
        bindConcentration(isbind);
        bindVisocity(isbind);
        bindKgComponent(isbind);
    }

    /**
     * 注册组件
     */
    @Override
    public void registerComponent(boolean isbind, String nodeName, String baseName) {
        // Binds a single component chosen by node and base name; a pair that matches none of the
        // checks does nothing. Both strings must be non-null, because equals is called on them.
        if(nodeName.equals("MOULD") && baseName.equals("MOULD_COMPONENT")){ // 注册模块
            bindMouldComponent(isbind);
        }
        if(nodeName.equals("SSM")){ // 注册监测点模块
            if(baseName.equals("SSM_DEPTH")){ // 注册定高模块
                bindDepthComponent(isbind);
            }
            if(baseName.equals("SSM_ELECTRIC")){ // 注册电机模块
                bindElectricComponent(isbind);
            }
            if (baseName.equals("SSM_INCLINATION")){ // 注册角度模块
                bindInclinationComponent(isbind);
            }

            if (baseName.equals("SSM_CONCENTRATION")){ // 注册密度模块
                bindConcentration(isbind);
            }

            if (baseName.equals("SSM_VISCOSITY")){ // 注册粘度模块
                bindVisocity(isbind);
            }

            if(baseName.equals("SSM_KG1")){
                bindKgComponent(isbind);
            }
        }
    }


    /**
     * Every bind helper follows this pattern: look the component up on the CanBus singleton,
     * return quietly when the node or component is missing, and bind or unbind under TAG.
     */
    private void bindMouldComponent(boolean isBind){
        MouldNode mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null) {
            MouldComponent mouldComponent = mouldNode.getMould();
            if(mouldComponent != null){
                if(isBind){
                    mouldComponent.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {

                            // Only RTK-fixed fixes update the near-point height, the offsets and
                            // the current position. Any other fix leaves the previous values in
                            // place, and the depth callback keeps using them.
                            if (mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                isInit = true;
                                altH2 = mouldTrack.getAltGps();
                                if(isFilter){
                                    dltaX = (float) (Math.random() * (0.03f - 0));
                                    dltaY = (float) (Math.random() * (0.03f - 0));
                                }
                                else {
                                    // Offsets are the mould position minus the design coordinates,
                                    // smoothed by the queues.
                                    dltaX = (float) dltaXQueue.autoFilter(mouldTrack.getMouldX() - designX);
                                    dltaY = (float) dltaYQueue.autoFilter(mouldTrack.getMouldY() - designY);
                                }
                                currentX = mouldTrack.getMouldX();
                                currentY = mouldTrack.getMouldY();
                                currentH = mouldTrack.getMouldH();
                            }
                        }
                    });
                }
                else{
                    mouldComponent.unBindSubject(TAG);
                }
            }
        }
    }


    /**
     * Maps the motor flags to a direction code: 0 when the motor is off, whatever isOpenM2 says; 1
     * when the motor is on and isOpenM2 is false; 2 when both are true.
     */
    private int judgeMState(boolean isOpenM, boolean isOpenM2){

        if(!isOpenM){
            return 0;
        }
        else{
            if(isOpenM2){ // 逆时针
                return 2;
            }
            else{ // 顺时针
                return 1;
            }
        }
    }


    private void bindDepthComponent(boolean bind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null){
            DepthServer depthComponent = (DepthServer) ssmNode.get("SSM_DEPTH");
            if(depthComponent != null){
                if(bind){

                    depthComponent.bindSubject(TAG, new DepthObserver() {

                        @Override
                        public void notifyDepth(double x, double y, double h, int qualitylnd1) {

                            // altH3 is stored for the status line before any quality check, so it
                            // follows every reading.
                            altH3 = h;
                            double currentH1 = h - headLen; // 高程

                            if (qualitylnd1 == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex() && isInit) { // 定位类型是固定解才开始处理

                                float altH = (float) (altH2 - relative); // 近地点高程

                                // lastCurrentH1 starts at 0 and changes only when a record is
                                // made. Delta is therefore measured from the last recorded height,
                                // not from the last reading.
                                double delta = Math.abs(currentH1 - lastCurrentH1); // 算移动距离

                                Log.d(TAG, "定高高程:" + currentH1 + "-近地点:" + altH + "-移动距离:" + (altH - currentH1));

                                int cw = judgeMState(isOpenM1.get(), isOpenM2.get());

                                if(lastCw < 0){
                                    lastCw = cw;
                                }

                                if(lastCw != cw){
                                    String msg = "电机正反转变换:" + lastCw + "->" + cw;
                                    GetRawData.getIntance().CollectProcess(pileName, msg);
                                }
                                lastCw = cw;

                                int kg = isClose.get() ? 0 : 1;

                                if(lastKg < 0){
                                    lastKg = kg;
                                }

                                if(lastKg != kg){
                                    String msg = "挡板状态变换:" + lastKg + "->" + kg;
                                    GetRawData.getIntance().CollectProcess(pileName, msg);
                                }
                                lastKg = kg;

                                // Slow drift still triggers once it adds up. Example: last
                                // recorded 10.00 and readings 10.04, 10.08 and 10.11 give deltas
                                // 0.04, 0.08 and 0.11. Only the third makes a record, and it
                                // becomes the new baseline.
                                if (delta >= 0.1) {   // 上升或下降
                                    // Equal heights cannot reach this line, so the UP branch means
                                    // the height rose.
                                    isUp =  currentH1 < lastCurrentH1 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    // The pipe count and offset are updated before realDepth is
                                    // computed, so this record already reflects a section change
                                    // detected by this reading.
                                    judegeRegion((float) currentH1, altH); //  处理换管逻辑
                                    float realDepth = (pipeNum.get()  - 1) * pileLength + (offset < 0 ? 0 : offset) + drillLen;
                                    // drillDepth keeps the deepest value seen, starting from the
                                    // constructor argument; a shallower reading never lowers it.
                                    if(realDepth > drillDepth){
                                        drillDepth = realDepth;
                                    }
                                    lastCurrentH1 = currentH1;
                                    float drillingH = (float) (currentH - relative - realDepth);
                                    // The record's height is the drill-head elevation, derived
                                    // from the mould height currentH and not from the depth-sensor
                                    // reading.
                                    PilingProcessModel pilingProcessModel = getPilingProcess(UUID, pileName, currentX, currentY, drillingH, isUp.getState(), dltaX, dltaY, realDepth, drillDepth, degreeX, degreeY, vertical, electric, offset, pipeNum.get(), concentrationV, viscosityV);
                                    pilingProcessModel.setOrderNumber(order.incrementAndGet());
                                    pilingProcessModel.setCw(cw);
                                    pilingProcessModel.setKg(kg);
                                    // Each record goes to both processing and display on the same
                                    // subject.
                                    if (subject != null) {
                                        subject.processTrack(pilingProcessModel);
                                    }
                                    if(subject != null){
                                        subject.displayTrack(pilingProcessModel);
                                    }
                                }
                            }
                        }
                    });
                }else{
                    depthComponent.unBindSubject(TAG);
                }
            }
        }
    }

    private  void   bindElectricComponent(boolean bind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null){
            ElectricServer electricComponent = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if(electricComponent != null){
                if(bind){
                    electricComponent.bindSubject(TAG,new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electric, boolean isWork) {
                           // Stores the motor current. isWork becomes the motor-on flag used by
                           // judgeMState and the status line.
                           Assembly4NumberBK.this.electric = electric;
                           isOpenM1.set(isWork);
                        }
                    });
                }else{
                    electricComponent.unBindSubject(TAG);
                }
            }
            // The hall component is bound in the same call, so registering SSM_ELECTRIC also
            // attaches the hall sensor that sets electric2 and isOpenM2.
            HallServer hallComponent = (HallServer) ssmNode.get("SSM_HALL");
            if(hallComponent != null){
                if(bind){
                    hallComponent.bindSubject(TAG,new HallObserver() {
                        @Override
                        public void hallValue(float hall, boolean isOpen) {
                            electric2 = hall;
                            isOpenM2.set(isOpen);
                        }
                    });
                }else{
                    hallComponent.unBindSubject(TAG);
                }
            }
        }
    }

    private  void   bindInclinationComponent(boolean bind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null){
            InclinationServer inclinationComponent = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (inclinationComponent != null){
                if(bind){
                    inclinationComponent.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float X, float Y, float Z, float verticality) {
                            if(isFilter){
                                degreeX = (float) (Math.random() * (0.3f - 0f));
                                degreeY = (float) (Math.random() * (0.3f - 0f)); // 假数据倾斜度小于0.3
                                vertical = (float) (100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(degreeX)), 2) + Math.pow(Math.tan(Math.toRadians(degreeY)), 2)));
                            }
                            else {
                                // Angles and verticality are passed through from the sensor
                                // unchanged.
                                degreeX = X;
                                degreeY = Y;
                                vertical = verticality;
                            }
                        }
                    });
                }else{
                    inclinationComponent.unBindSubject(TAG);
                }
            }
        }
    }

    private void bindConcentration(boolean bind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null){
            ConcentrationServer concentrationComponent = (ConcentrationServer) ssmNode.get("SSM_CONCENTRATION");
            if (concentrationComponent != null){
                if(bind){
                    concentrationComponent.bindSubject(TAG, new ConcentrationObserver(){

                        @Override
                        public void notifyConcentration(float concentration, float temperature, float workFre, float workFreCorrect, float contentV) {
                            // Readings in [1000, 2000) are accepted. For example, 1500 updates
                            // density and sand content and enables viscosity storage. 999 or 2000
                            // only clears the flag, and the last accepted values stay in the
                            // fields.
                            if(concentration < 2000f && concentration >= 1000f){
                                isRecordNJ.set(true);
                                Assembly4NumberBK.this.contentV = contentV;
                                concentrationV = concentration;
                            }
                            else{
                                isRecordNJ.set(false);
                            }
                        }

                    });
                }else{
                    concentrationComponent.unBindSubject(TAG);
                }
            }
        }
    }


    private void bindVisocity(boolean bind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null){
            ViscosityServer viscosityComponet = (ViscosityServer) ssmNode.get("SSM_VISCOSITY");
            if (viscosityComponet != null){
                if(bind){
                    viscosityComponet.bindSubject(TAG, new ViscosityObserver(){

                        @Override
                        public void notifyViscosity(float temperature, float viscosity, String unit, float workFre) {
                            // Viscosity is updated only while the latest density reading was in
                            // range. Otherwise the last stored value stays and is still reported.
                            if(isRecordNJ.get()){
                                viscosityV = viscosity;
                            }
                        }
                    });
                }
                else{
                    viscosityComponet.unBindSubject(TAG);
                }
            }
        }
    }

    private void bindKgComponent(boolean bind){

        SsmNode ssmNode = CanBus.Instance().getSsm();

        if (ssmNode != null) {

            KG1Server kg1Component = (KG1Server) ssmNode.get("SSM_KG1");

            if (kg1Component != null) {

                if (bind) {
                    kg1Component.bindSubject(TAG, new KG1Observer() {
                        @Override
                        public void notifyZhouZhengState(int status) {

                            boolean isAlready = false;

                            // KG1State in ConfigUtil selects the sensor polarity. With 0, a status
                            // of 1 means closed; with any other value, a status of 0 means closed.
                            // Example: KG1State 1 and status 1 set isClose to false.
                            if(ConfigUtil.getInstance().getKG1State() == 0){
                                isAlready = status == 1;
                                isClose.set(isAlready);
                            }
                            else{
                                isAlready = status == 0;
                                isClose.set(isAlready);
                            }

                        }
                    });
                } else {
                    kg1Component.unBindSubject(TAG);
                }
            }
        }
    }


    /**
     * Copies the values into a new record and stamps it with NTP time; the caller sets order, cw
     * and kg afterwards. realDepth goes into offsetZ and the running total into drillingDepth.
     */
    private PilingProcessModel getPilingProcess(String uuid, String pileName, double x, double y, double h, int isUp, float dltx, float dlty, float realDepth, float totalDepth, float degreeX, float degreeY, float vertical, float electric,  float pipeOffset, int pipeNum, float concentration, float viscosity){
        PilingProcessModel process = new PilingProcessModel();
        process.setUUID(uuid);
        process.setCurrentX(x);
        process.setCurrentY(y);
        process.setCurrentH((float) h);
        process.setIsUp(isUp);
        process.setOffsetX(dltx);
        process.setOffsetY(dlty);
        process.setOffsetZ(realDepth);
        process.setDrillingDepth(totalDepth);
        process.setDegreeX(degreeX);
        process.setDegreeY(degreeY);
        process.setVerticality(vertical);
        process.setElectric(electric);
        process.setPileName(pileName);
        process.setPipeOffset(pipeOffset);
        process.setPipeNum(pipeNum);
        process.setTimetemp(NTP.currentTimeMillis());
        process.setConcentration(concentration);
        process.setViscosity(viscosity);
        return process;
    }




    /**
     * Classifies the fixed-height elevation against a band from the near point (nearH) up to
     * nearH + pileLength. State -1 is below the band, 0 is inside it and 1 is above it. A pipe
     * change is counted only when the height climbs from below the band, through it, and out the
     * top.
     */
    private void judegeRegion(float currentH1, float nearH)
    {

        // Worked example with near point 10.0 and pileLength 3.0, giving a band from 10.0 to 13.0:
        // a first reading of 9.5 is state -1 and starts vector at (0,0).
        int state;

        float farH = nearH + pileLength;

        if (currentH1 < nearH) { // 低于中桩头

            state = -1;
        }
        else if (currentH1 > farH) { // 高于桩尖

            state = 1;
        }

        else { // 位于桩身中间

            state = 0;
        }

        Log.d(TAG, "当前状态:" + (state == 0 ? "R" : (state == 1 ? "A" : "P")) + " D:" + currentH1);

        // The starting vector depends on the first state. Outside the band it is (0,0), so the
        // height must still enter from below. Inside the band it is (-1,0), as if the entry from
        // below had already happened.
        if (vector == null) {
            if (state != 0) {
                vector = new PointCpb(0, 0);
            } else {
                vector = new PointCpb(-1, 0);
            }
            preState = state;
        }

        // Downward changes, where delta is below 0, only update preState and leave the vector
        // alone. Dipping out of the band and back in therefore does not reset progress.
        if (state != preState) {

            int delta = state - preState;

            if (delta > 0) {

                PointCpb point = judgeVector(preState, state);

                // A step equal to the current vector is not added. Example: with vector (-1,0),
                // the height drops below the band and re-enters, and judgeVector again gives
                // (-1,0). The vector stays (-1,0) instead of growing to (-2,0).
                if (vector.x != point.x || vector.y != point.y) {
                    // Continuing the example: entering the band at 10.5 adds (-1,0), and leaving
                    // the top at 13.2 adds (0,1). That reaches (-1,1), the section change.
                    vector.x = vector.x +  point.x;
                    vector.y = vector.y +  point.y;
                    if (vector.x == -1 && vector.y == 1) { // 换管

                        Log.e(TAG, "当前状态:换管");

                    // The section counter advances only while the baffle reads closed. Otherwise
                    // the pass is only logged, and the vector starts over.
                    if(isClose.get()){
                        // The current section's end time is written first; then the counter moves
                        // on and the new section's row is inserted, so rows are written in section
                        // order.
                        updateLast(UUID, pipeNum.get());
                            pipeNum.incrementAndGet();
                            // This reset is overwritten at the end of the call. The state here is
                            // 1, so the new offset is negative, and realDepth counts it as 0.
                            offset = 0f;
                            vector.x = 0;
                            vector.y = 0;
                            if(pipeNum.get() > 1){
                                updatePipe(UUID, pipeNum.get() - 1);
                            }

                            insertPipe(UUID, pipeNum.get());
                            String msg = "换管:" + pipeNum.get() + "节,挡板状态" + (isClose.get() ? 0 : 1);
                            GetRawData.getIntance().CollectProcess(pileName, msg);
                    }
                        else {
                        vector.x = 0;
                        vector.y = 0;
                        String msg = "排水过程不记录桩节,挡板状态" + (isClose.get() ? 0 : 1);
                        GetRawData.getIntance().CollectProcess(pileName, msg);
                    }

                    } else if (state == 1) { // 状态1 清空向量
                        vector.x = 0;
                        vector.y = 0;
                    }
                }
            }
            preState = state;
        }

        // Offset is the distance still left to the top of the band, and it is recomputed on every
        // call. Example: near point 10.0, pileLength 3.0 and currentH1 11.2 give farH 13.0 and an
        // offset of 1.8.
        offset = farH - currentH1;
    }


    /**
     * 上坡 ： {1,0}  下坡： {0,-1}
     * @param preState 前一个状态
     * @param currentState 当前的状态
     * @return {x,y}向量
     */
    private PointCpb judgeVector(int preState, int currentState){

        // Only single-step moves give a non-zero vector: -1→0 gives (-1,0), 0→1 gives (0,1), 1→0
        // gives (0,-1) and 0→-1 gives (1,0). Any other pair, including -1→1, returns (0,0).
        // judegeRegion calls this only for upward moves.
        PointCpb vector = new PointCpb(0,0);

        if(preState == 0){

            if(currentState == 1){ // 上下坡
                vector.x = 0;
                vector.y = 1;
            }
            else if(currentState == -1){
                vector.x = 1;
                vector.y = 0;
            }
        }
        else if(preState == 1){

            if(currentState == 0){ // 下坡
                vector.x = 0;
                vector.y = -1;
            }
        }

        else if(preState == -1){

            if(currentState == 0){ // 上坡
                vector.x = -1;
                vector.y = 0;
            }
        }

        return vector;
    }

    private void updateLast(String uuid, int pipeNum){
        try {
            // Closes the given section's row by setting its end time to now. The one-element array
            // lets the anonymous callback pass its result out; if no row matches, nothing is
            // updated. Exceptions are logged to file, so a database error does not stop section
            // counting.
            PipeDao pipeDao = new PipeDaoImpl();
            final SqlParam param = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeNum)})
                    .build();

            final PipeModel lastPipe[] = {null}; // 最后一节桩 钻杆

            pipeDao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    lastPipe[0] = new PipeModel();
                    lastPipe[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String tableName) {

                }
            });

            if(lastPipe[0] != null) {
                final PipeModel pipe = lastPipe[0];
                pipe.setEndWork(System.currentTimeMillis());
                pipeDao.update(param, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int row) {
                        return pipe.getContentValues();
                    }
                });
            }
        }
        catch(Exception e){
            LogToFile.e(TAG,"更新桩管表错误:" + e.getMessage());
        }
    }
    /**
     * 结束上一节桩的工作时间
     */
    private void updatePipe(String uuid, int pipeNum){
        // Runs the same query and end-time update as updateLast, then uploads the closed row
        // through the subject. In judegeRegion it receives the same section number that updateLast
        // just handled.
        try {
            PipeDao pipeDao = new PipeDaoImpl();
            final SqlParam param = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeNum)})
                    .build();

            final PipeModel lastPipe[] = {null}; // 最后一节桩 钻杆

            pipeDao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    lastPipe[0] = new PipeModel();
                    lastPipe[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String tableName) {

                }
            });

            if(lastPipe[0] != null){
                lastPipe[0].setEndWork(System.currentTimeMillis());
                pipeDao.update(param, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int row) {
                        return lastPipe[0].getContentValues();
                    }
                });
                tubeUpload(lastPipe[0]);
            }

        }catch (Exception e){
            LogToFile.e(TAG, "updatePipe Exception:" + e.getMessage());
        }
    }


    /**
     * 插入新节桩管
     */
    private PipeModel insertPipe(String uuid, int pipeNum){
        // Passes Strategy.REPLACE for the insert. Start and end are both set to now; updateLast
        // and updatePipe later move the end time forward. The model is uploaded at once and
        // returned, which gives the constructor its firstPipe.
        PipeDao pipeDao = new PipeDaoImpl();
        final SqlParam param = new SqlParam.Builder("Pipe")
                .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid, String.valueOf(pipeNum)})
                .build();

        final PipeModel pipeModel = new PipeModel();
        pipeModel.setUUID(UUID);
        pipeModel.setPileName(pileName);
        pipeModel.setPipeOrder(this.pipeNum.get());
        pipeModel.setStartWork(System.currentTimeMillis());
        pipeModel.setEndWork(System.currentTimeMillis());
        pipeModel.setPipeLen(pileLength);

        pipeDao.insert(param, Strategy.REPLACE,new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return pipeModel.getContentValues();
            }
        });
        LogToFile.e(TAG,"桩"+ pileName+ "第"+pipeNum+"节-开始记录");
        tubeUpload(pipeModel);
        return pipeModel;
    }

    private void tubeUpload(PipeModel pipeModel){
        // Section rows are uploaded only through ProcessTrackSubject's processTube; nothing is
        // sent when no subject exists.
        if(subject != null){
                subject.processTube(pipeModel);
            }
    }

}
