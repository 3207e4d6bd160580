/*
 * Turns live CAN bus sensor readings into piling track points and pipe-section records for one
 * pile. Binding attaches anonymous observers to the GNSS mould component and to the encoder,
 * current, inclination, concentration and viscosity servers, and each observer writes its latest
 * reading into shared fields. Only the encoder length callback produces output. When the count has
 * moved, it classifies the drill position into a region, may close the current section and open
 * the next one in the Pipe table, then builds a PilingProcessModel and passes it to the
 * ProcessTrackSubject. While bound, a scheduled task writes the shared fields to a status log once
 * a second.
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
 * Fields are written by sensor callback threads and read by the encoder callback and the scheduled
 * log task; only order, pipeNum and isRecordNJ are atomic, the rest are plain fields.
 */
public class Assembly4NumberQS2 implements  IAssembly {
    private static final String TAG = "Assembly4NumberQS";
    private ProcessTrackSubject subject;
    private ScheduledExecutorService pollingExecutor;
    /**
     * Scheduled tasks by key, so that cancelPoll can find them again; RECORD_KEY is the only key
     * used in this class.
     */
    private ConcurrentMap<String, ScheduledFuture<?>> futureMap;

    private String UUID; // 点动编号
    private String pileName;
    private float drillDepth;// 钻孔深度
    /**
     * Incremented before each emitted point, so the first point gets pipeOrder + 1.
     */
    private AtomicInteger order = new AtomicInteger(0);// 轨迹序号
    private int qos;// 位置质量
    private double currentX;// 当前大地坐标X值
    private double currentY;// 当前大地坐标Y值
    private double currentH;// 当前大地坐标H值
    private float dltaX;// X坐标偏差
    private float dltaY;// Y坐标偏差
    private float degreeX;// X方向倾角
    private float degreeY;// Y方向倾角
    private float vertical;// 垂直度
    private float electric;// 电流
    private double designX;// 设计x
    private double designY;// 设计y
    private float pileLength;//桩长度
    private float drillLen;//钻头高度
    /**
     * Subtracted from the GPS height to get ground level (perigee), both in the length callback
     * and in the status log.
     */
    private float relative;
    private float contentV;//含量
    private float concentrationV;//密度
    private float viscosityV;//粘度

    /**
     * Region from the previous judegeRegion call; a region change is measured against it.
     */
    private int preState  = 0;// -1：B区；0：R区；1：A区
    private AtomicInteger pipeNum=new AtomicInteger(1);
    private Thread recordThread;
    /**
     * Set by the concentration callback while density lies in [1000, 2000); it gates whether
     * viscosity readings are kept.
     */
    private AtomicBoolean isRecordNJ;
    /**
     * After each judegeRegion call this holds the encoder length; it is zeroed on a section change
     * and then overwritten in the same call.
     */
    private float offset = 0;
    /**
     * Created on the first judegeRegion call; it sums region steps, and reaching (-1,1) marks a
     * section change.
     */
    private PointCpb vector = null;
    /**
     * True while the last GPS fix was RTK fixed; it also starts true, so lengths arriving before
     * any GPS update are processed with coordinates still at 0.
     */
    private boolean isInit=true;
    private boolean isFilter=false;///是否进行滤波操作

    /**
     * Used only outside random mode, to pass the X/Y deviations from design through autoFilter.
     */
    private RecycleQueue dltaXQueue;
    private RecycleQueue dltaYQueue;
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    private static final String RECORD_KEY = "key3";

    /**
     * 获取定时器
     *
     * @param key 键
     * @return
     */
    private ScheduledFuture<?> getFuture(String key) {
        // Returns null for a key that was never polled.
        return this.futureMap.get(key);
    }

    /**
     * 设置定时器
     *
     * @param key    键
     * @param future 定时器
     */
    private void setFuture(String key, ScheduledFuture<?> future) {
        // Replaces any earlier future under the same key without cancelling it.
        this.futureMap.put(key, future);
    }

    /**
     * 轮询采集数据
     * @param key 键
     * @param command 要执行的任务
     * @param initialDelay 延迟时间(ms)
     * @param period 间隔时间(ms)
     */
    private void polling(String key, Runnable command, int initialDelay, int period) {
        // Fixed-rate scheduling lets a late run start the next one late rather than overlapping
        // it; the future is stored so it can be cancelled by key.
        ScheduledFuture<?> future = this.pollingExecutor.scheduleAtFixedRate(command, initialDelay, period, TimeUnit.MILLISECONDS);
        this.setFuture(key, future);
    }

    /**
     * 取消轮询
     *
     * @return
     */
    public boolean cancelPoll(String key) {
        // cancel(true) may interrupt a log pass in progress; the key must have been polled first,
        // and the result is false in every case.
        this.getFuture(key).cancel(true);
        return false;
    }

    /**
     * 构造函数
     *
     * @param pileName     单桩名称
     * @param pipeNumber   桩节
     * @param offset       桩节余长
     * @param designX      设计X值
     * @param designY      设计Y值
     * @param uuid         点动编号
     * @param pipeOrder    轨迹递增序号
     * @param drillDepth   钻孔深度
     * @param isFilter     是否使用滤波操作
     */
    Assembly4NumberQS2(String pileName,int pipeNumber,float offset,double designX,double designY,String uuid,int pipeOrder,float drillLength,float drillDepth,boolean isFilter) {
        // Starts false, so viscosity is ignored until an in-range density reading arrives.
        this.isRecordNJ=new AtomicBoolean(false);
        this.futureMap = new ConcurrentHashMap<>();
        this.dltaXQueue = new RecycleQueue(5,3);
        this.dltaYQueue = new RecycleQueue(5,3);
        // Never started as a thread. polling passes it as a Runnable, so run() executes on a pool
        // thread. Each pass runs InfoCaller on a new single-thread executor and waits up to 1000
        // ms. shutdown still lets the submitted task finish, and a timeout or failure is only
        // logged.
        this.recordThread=new Thread(){
            @Override
            public void run() {
                try{
                    ExecutorService executor= Executors.newSingleThreadExecutor();
                    Future<Boolean> future=executor.submit(new InfoCaller());
                    executor.shutdown();
                    //等待执行完毕，并设置最大等待时间为1000ms
                    future.get(1000, TimeUnit.MILLISECONDS);
                }catch (Throwable e){
                    Log.e(TAG,"recordThread:"+e.toString());
                }
            }
        };
        this.subject = new ProcessTrackSubject();

        this.drillDepth=drillDepth;
        this.order.set(pipeOrder);// 轨迹递增序号
        this.pileName=pileName;

        this.UUID=uuid;

        // A section number of 0 becomes 1, so the depth term (pipeNum - 1) * pileLength starts at
        // 0 instead of minus one section.
        this.pipeNum.set(pipeNumber==0?1:pipeNumber);
        this.offset=offset;
        this.designX=designX;
        this.designY=designY;
        // Pipe length, drill length and relative height are read once here; encoder direction and
        // base are read from ConfigUtil on each use.
        this.pileLength= ConfigUtil.getInstance().getPipeLen();
        this.drillLen=ConfigUtil.getInstance().getDrillLen();
        this.relative=ConfigUtil.getInstance().getRelative();
        this.isFilter=isFilter;
        //添加定时记录线程
        this.pollingExecutor = Executors.newScheduledThreadPool(2);
    }

    @Override
    public void bindProcessTrackObserver(String name,ProcessTrackObserver observer) {
        if (this.subject != null) {
            this.subject.addObserver(name,observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String name) {
        if (this.subject != null) {
            this.subject.removeObserver(name);
        }
    }

    @Override
    public void bindSsmComponent(boolean bind) {
        this.bindMouldComponent(bind);
        this.bindElectricComponent(bind);
        this.bindEncoderComponent(bind);
        this.bindInclinationComponent(bind);
        this.bindConcentration(bind);
        this.bindVisocity(bind);
        // Binding also starts the once-per-second status log under RECORD_KEY; unbinding cancels it.
        if (!bind){
            this.cancelPoll(RECORD_KEY);
        }else {
            polling(RECORD_KEY, recordThread,1000, 1000);
        }
    }

    @Override
    public void registerComponent(boolean bind, String deviceName, String subName) {
        if(deviceName.equals("MOULD")){
            if(subName.equals("MOULD_COMPONENT")){
                this.bindMouldComponent(bind);
            }
        }
        if(deviceName.equals("SSM")){
            if(subName.equals("SSM_ENCODER")){
                this.bindEncoderComponent(bind);
            }
            if(subName.equals("SSM_ELECTRIC")){
                this.bindElectricComponent(bind);
            }
            if(subName.equals("SSM_INCLINATION")){
                this.bindInclinationComponent(bind);
            }
            if(subName.equals("SSM_CONCENTRATION")){
                this.bindConcentration(bind);
            }
            if(subName.equals("SSM_VISCOSITY")){
                this.bindVisocity(bind);
            }
        }
    }

    /**
     * 绑定卫星导航板组件数据
     */
    private void bindMouldComponent(boolean bind) {
        // Each bind method returns silently if its node or server is absent; bind and unbind use
        // the same subject key, which must match.
        MouldNode canNode=CanBus.Instance().getMould();
        if(canNode==null) return;
        MouldComponent component = canNode.getMould();
        if(component==null) return;
        if(bind){
            component.bindSubject("Assembly4NumberQS", new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack mouldTrack) {
                    // Quality is stored on every update, so the status log shows it even when the
                    // fix is not RTK fixed.
                    qos=mouldTrack.getGpsQualitylnd1();
                    //fix解算为高精度
                    if(qos== GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                        isInit=true;
                        if(isFilter){
                            //偏差度随机
                            dltaX= (float) (Math.random() * 0.03f);
                            dltaY= (float) (Math.random() * 0.03f);
                        } else {
                            //偏差度取值
                            //XY方向偏差需要滤波,这里可以取消
                            dltaX= (float) dltaXQueue.autoFilter(mouldTrack.getMouldX()-designX);
                            dltaY= (float) dltaYQueue.autoFilter(mouldTrack.getMouldY()-designY);
                        }
                        //大地坐标
                        currentX = mouldTrack.getMouldX();
                        currentY = mouldTrack.getMouldY();
                        currentH = mouldTrack.getH1();
                    }else {
                        isInit=false;
                    }
                }
            });
        }else {
            component.unBindSubject("Assembly4NumberQS");
        }
    }

    /**
     * 编码器组件
     */
    private void bindEncoderComponent(boolean bind) {
        SsmNode canNode=CanBus.Instance().getSsm();
        if(canNode==null) return;
        EncoderServer server= (EncoderServer) canNode.get("SSM_ENCODER");
        if(server==null) return;
        if(bind){
            server.bindSubject("Assembly4NumberQS", new EncoderObserver() {
                @Override
                public void notifyEncoder(int count) {
                    // Only stored here; notifyLength compares it with lastCurrentCount to decide
                    // whether to record.
                    currentCount=count;
                }

                @Override
                public void notifyLength(float len) {
                    if(isInit){
                        Log.d(TAG,"距离基准面:"+len);
                        // 计算DOL+H为全长，根据旋转编码器，高频脉冲由下地面而上；
                        float perigee=(float) (currentH-relative);//近地点--地面
                        float dlat=pileLength-len;
                        // height equals perigee + pileLength - len; with perigee 48, pileLength 12
                        // and len 3 it is 57.
                        float height=perigee+dlat;//涵盖没有下地面前
                        Log.d(TAG,"H:"+height+"-Dlat:"+dlat+"-Perigee:"+perigee);
                        //编码器坐标变化1以上进行间歇数据记录
                        if(Math.abs(currentCount-lastCurrentCount)>=1){
                            int delta=currentCount-lastCurrentCount;
                            int cw=ConfigUtil.getInstance().getEncoderCW();
                            // With cw 0, a falling count means UP (100 to 97 gives delta -3, so
                            // UP); any other cw reverses this. delta cannot be 0 here.
                            if(cw==0){
                                isUp=delta<=0?PileWorkStateEnum.UP:PileWorkStateEnum.DOWN;
                            }else {
                                isUp=delta<=0?PileWorkStateEnum.DOWN:PileWorkStateEnum.UP;
                            }
                            //区域调整
                            judegeRegion(height,perigee);
                            lastCurrentCount=currentCount;//记录上一次计量值
                            // Uses the offset field, not the count delta above. Example: pileLength
                            // 6, pipeNum 3, offset 2.5, drillLen 1.2 gives 2*6+2.5+1.2 = 15.7. An
                            // offset above pileLength counts as 0.
                            float depth=((pipeNum.get()-1)*pileLength+(Assembly4NumberQS2.this.offset>pileLength?0:Assembly4NumberQS2.this.offset)+drillLen);//计算总深度
                            // drillDepth only grows, so it holds the deepest depth reached,
                            // starting from the constructor value.
                            if(depth>drillDepth){//实时深度大于钻孔设计深度，记录最大值
                                drillDepth=depth;
                            }
                            //打桩高度H由GPS测量大地坐标高程H减去深度
                            float H=(float) (currentH-depth);
                            // The computed H goes in as currentH, the live depth as offsetZ, and
                            // the maximum depth as drillingDepth.
                            PilingProcessModel model = getPilingProcess(UUID, pileName, currentX, currentY,H, isUp.getState(),
                                    dltaX, dltaY, depth, drillDepth, degreeX, degreeY, vertical, electric, Assembly4NumberQS2.this.offset,pipeNum.get(),concentrationV,viscosityV);
                            model.setOrderNumber(order.incrementAndGet());// 排序号递增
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
        }else {
            server.unBindSubject("Assembly4NumberQS");
        }
    }

    /**
     * 电流采集组件
     */
    private void bindElectricComponent(boolean bind) {
        SsmNode canNode=CanBus.Instance().getSsm();
        if(canNode==null) return;
        ElectricServer server= (ElectricServer) canNode.get("SSM_ELECTRIC");
        if(server==null) return;
        if(bind){
            // The isWork flag is not used; only the current value is kept.
            server.bindSubject("Assembly4NumberQS", new ElectricObserver() {
                @Override
                public void notifyElectric(float value, boolean isWork) {
                    //电流
                    electric=value;
                }
            });
        }else {
            server.unBindSubject("Assembly4NumberQS");
        }
    }

    /**
     * 角度组件
     */
    private void bindInclinationComponent(boolean bind) {
        SsmNode canNode=CanBus.Instance().getSsm();
        if(canNode==null) return;
        InclinationServer server= (InclinationServer) canNode.get("SSM_INCLINATION");
        if(server==null) return;
        if(bind){
            server.bindSubject("Assembly4NumberQS", new InclinationObserver() {
                @Override
                public void notifyAngle(float x, float y, float z, float v) {
                    // Random mode replaces the angles with values in [0, 0.3).
                    if(isFilter){
                        degreeX= (float) (Math.random() * 0.3f);
                        degreeY= (float) (Math.random() * 0.3f);
                        // Verticality is 100 * sqrt(tan²X + tan²Y); X 0.3° and Y 0° give about
                        // 0.52.
                        vertical=(float) (100*Math.sqrt(Math.pow(Math.tan(Math.toRadians(degreeX)), 2) + Math.pow(Math.tan(Math.toRadians(degreeY)), 2)));
                    }else {
                        degreeX=x;
                        degreeY=y;
                        vertical=v;
                    }
                }
            });
        }else {
            server.unBindSubject("Assembly4NumberQS");
        }
    }

    /**
     * 含量密度组件
     */
    private void bindConcentration(boolean bind) {
        SsmNode canNode=CanBus.Instance().getSsm();
        if(canNode==null) return;
        ConcentrationServer server= (ConcentrationServer) canNode.get("SSM_CONCENTRATION");
        if(server==null) return;
        if(bind){
            server.bindSubject("Assembly4NumberQS", new ConcentrationObserver() {
                @Override
                public void notifyConcentration(float concentration, float temperature, float workFre,float workFreCorrect, float content) {
                    // Out-of-range readings keep the previous content and density values and stop
                    // viscosity updates.
                    if(concentration<2000&&concentration>=1000){
                        isRecordNJ.set(true);
                        contentV=content;
                        concentrationV=concentration;
                    }else {
                        isRecordNJ.set(false);
                    }
                }
            });
        }else {
            server.unBindSubject("Assembly4NumberQS");
        }
    }

    /**
     * 粘度组件
     */
    private void bindVisocity(boolean bind) {
        SsmNode canNode=CanBus.Instance().getSsm();
        if(canNode==null) return;
        ViscosityServer server= (ViscosityServer) canNode.get("SSM_VISCOSITY");
        if(server==null) return;
        if(bind){
            server.bindSubject("Assembly4NumberQS", new ViscosityObserver() {
                @Override
                public void notifyViscosity(float temperature, float viscosity, String unit, float workFre) {
                    // Viscosity stays at its last accepted value while density is out of range.
                    if(isRecordNJ.get()){
                        viscosityV=viscosity;
                    }
                }
            });
        }else {
            server.unBindSubject("Assembly4NumberQS");
        }
    }

    /**
     *
     * @param UUID 唯一编号
     * @param pileName 单桩名称
     * @param currentX 大地坐标X
     * @param currentY 大地坐标Y
     * @param currentH 大地坐标H
     * @param isUp 升降状态
     * @param offsetX X偏差度
     * @param offsetY Y偏差度
     * @param offsetZ Z偏差度
     * @param drillingDepth 瞬时钻孔深度
     * @param degreeX 垂直度X度
     * @param degreeY 垂直度Y度
     * @param verticality  垂直度
     * @param electric 电流
     * @param pipeOffset 桩节余长
     * @param pipeNum 桩节数
     * @param concentration 密度
     * @param viscosity 粘度
     * @return
     */
    private PilingProcessModel getPilingProcess(String UUID, String pileName, double currentX, double currentY, double currentH,int isUp, float offsetX,
                                                float offsetY, float offsetZ,float drillingDepth, float degreeX, float degreeY, float verticality, float electric,float pipeOffset,int pipeNum,float concentration,float viscosity) {
        // Copies its arguments into a new model and stamps it with NTP time; order number is set
        // by the caller.
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(UUID);// 唯一编号
        model.setCurrentX(currentX);// 桩坐标x
        model.setCurrentY(currentY);// 桩坐标y
        model.setCurrentH((float) currentH);// 桩坐标h（含下沉量）
        model.setIsUp(isUp);// 升降状态
        model.setOffsetX(offsetX);// x偏移值
        model.setOffsetY(offsetY);// y偏移值
        model.setOffsetZ(offsetZ);// z偏移值
        model.setDrillingDepth(drillingDepth);// 钻孔深度
        model.setDegreeX(degreeX);// 垂直度x值
        model.setDegreeY(degreeY);// 垂直度y值
        model.setVerticality(verticality);// 垂直度
        model.setElectric(electric);
        model.setPileName(pileName);
        model.setPipeOffset(pipeOffset);
        model.setPipeNum(pipeNum);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setConcentration(concentration);
        model.setViscosity(viscosity);
        return model;
    }


    /**
     * Classifies the drill tip into a region, tracks region transitions in vector to detect a
     * section change, and updates offset.
     */
    private void judegeRegion(float height,float perigee) {
        //-1：B区，1：A区，0：R区
        int state=height<perigee?-1:height>(perigee + pileLength - 1)?1:0;
        String regionName=state==0?"R":(state==1?"A":"P");
        Log.d(TAG,"当前状态:"+regionName+" D:"+height);
        // Starting in R seeds (-1,0) as if B to R had already happened, so a first rise into A
        // counts as a change; any other start seeds (0,0).
        if(vector==null){
            vector=new PointCpb(state==0?-1:0,state==0?0:0);;
            preState=state;
        }
        if(state!=preState){
            int delta=state-preState;
            // Only rising changes (B to R, R to A, B to A) move vector; falling changes just
            // update preState.
            if(delta>0){
                PointCpb step= judgeVector(preState, state);//根据方向判断下一目标向量位置
                // A step equal to the current vector is skipped; for example, vector (-1,0) with
                // another B to R step stays (-1,0).
                if(vector.x!=step.x||vector.y!=step.y){//判断是否合理
                    vector.x+=step.x;
                    vector.y+=step.y;
                    // Trace: (0,0) plus B to R (-1,0) plus R to A (0,1) gives (-1,1).
                    if(vector.x==-1&&vector.y==1){//换管后向量
                        Log.e(TAG,"当前状态:换管");
                        //上一条完结
                        updateLast(UUID,pipeNum.get());
                        //记录当前状态
                        pipeNum.incrementAndGet();// 桩节号
                        this.offset=0;
                        vector.x=0;
                        vector.y=0;
                        // After the increment, pipeNum - 1 is the section updateLast just closed;
                        // this stamps its end time again and sends it to the tube observers.
                        if(pipeNum.get()>1){
                            updatePipe(UUID,pipeNum.get()-1);//加载上一步根据桩名称,UUID,桩节号创建的桩信息
                        }
                        //创建下一条
                        insertPipe(UUID,pipeNum.get());
                        String info="换管:"+pipeNum.get()+"节";
                        GetRawData.getIntance().CollectProcess(pileName,info);
                    }else if(state==1){
                        vector.x=0;
                        vector.y=0;
                    }
                }
            }
            preState=state;
        }
        // This runs on every call, including after a section change, so it overwrites the zero set
        // above. It works out to len: perigee 40, pileLength 12, len 3 gives height 49 and
        // 40+12-49 = 3.
        offset=(perigee + pileLength-height);//下沉
    }

    /**根据上一状态向量，转变为下一目标状态向量
     * @param pre
     * @param now
     * @return
     */
    private PointCpb judgeVector(int pre, int now) {
        // Any pair not listed, such as B to A or an unchanged state, returns (0,0).
        PointCpb vector=new PointCpb(0,0);//重置状态向量为原点
        if(pre==0){//R区->A区(0,1)，R区->B区(1,0)
            if(now==1){
                vector.x=0;
                vector.y=1;
            }else if (now==-1){
                vector.x=1;
                vector.y=0;
            }
        }else if(pre==1){//A区->R区(0,-1)
            if(now==0){
                vector.x=0;
                vector.y=-1;
            }
        }else if(pre==-1){//B区->R区(-1,0)
            if(now==0){
                vector.x=-1;
                vector.y=0;
            }
        }
        return vector;
    }

    /**
     * Written by notifyEncoder and read and advanced by notifyLength.
     */
    private int lastCurrentCount = 0;
    private int currentCount=0;

    /**
     *记录实时点信息
     */
    private class InfoCaller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                StringBuilder info=new StringBuilder();
                info.append("点名-").append(pileName);
                info.append("电机电流-").append(DecimalConvert.numberFormat(electric,"0.00"));
                info.append("钻杆长度-").append(DecimalConvert.numberFormat(pileLength,"0.00"));
                info.append("钻头高度-").append(DecimalConvert.numberFormat(drillLen,"0.00"));
                info.append("密度-").append(DecimalConvert.numberFormat(concentrationV,"0.00"));
                info.append("粘度-").append(DecimalConvert.numberFormat(viscosityV,"0.00"));
                info.append("管节-").append(String.valueOf(pipeNum.get()));
                info.append("偏移值-").append(DecimalConvert.numberFormat(offset,"0.00"));
                // This depth is used only for the log. It counts pipeNum - 1 full sections and treats
                // a negative offset as 0. Example: pileLength 6, pipeNum 3, offset 2.5, drillLen 1.2
                // gives 12+2.5+1.2 = 15.7.
                float realDepth = ((pipeNum.get() - 1) * pileLength + (offset<0?0:offset) + drillLen);
                info.append("实时深度-").append(DecimalConvert.numberFormat(realDepth,"0.00"))
                        .append("钻孔深度-").append(DecimalConvert.numberFormat(drillDepth,"0.00"));

                // Example: currentH 50, relative 2 and realDepth 15.7 give 32.3.
                float H=(float) (currentH-relative-realDepth);//钻头标高
                info.append("钻头标高-").append(DecimalConvert.numberFormat(H,"0.00"))
                        .append("GPS标高-").append(DecimalConvert.numberFormat(currentH,"0.00"))
                        .append("定位质量-").append(DecimalConvert.numberFormat(qos,"0.00"));
                float perigee=(float) (currentH-relative);//近地点--地面
                // Example: ground level 48 with pileLength 6 gives 54.
                float apogee=perigee+pileLength;//涵盖没有下地面前
                info.append("近地点-").append(DecimalConvert.numberFormat(perigee,"0.00"))
                        .append("远地点-").append(DecimalConvert.numberFormat(apogee,"0.00"));
                info.append("编码值-").append(String.valueOf(currentCount));
                info.append("基准值-").append(ConfigUtil.getInstance().getEncoderBase());
                GetRawData.getIntance().CollectInfo(pileName,info.toString());
            } catch (Throwable e) {
                Log.e(TAG,"Caller5:"+e.getMessage());
            }
            // Returns true even when building the line failed, since any Throwable is logged and
            // swallowed.
            return true;
        }
    }

    /**
     * Sets the end time of the section row for uuid and index. The one-element array lets the
     * anonymous callback hand the row back, and the null check relies on query having called back
     * before it returns. With no row, nothing is updated. Errors are logged only.
     */
    private void updateLast(String uuid,int index) {
        try{
            PipeDao dao=new PipeDaoImpl();
            //根据查询条件创建查询sql参数
            SqlParam sqlParam = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid,String.valueOf(index)}).build();
            //存储查询到的数据
            final PipeModel[] lastPipe = {null};
            dao.query(sqlParam, new com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    lastPipe[0] =new PipeModel();
                    lastPipe[0].fromDdCursor(cursor);
                }
                @Override
                protected void queryEmptyReal(String msg) {
                }
            });
            //进行更新操作
            if(lastPipe[0]!=null){
                // Only the end time changes; the rest of the row is written back as it was read.
                final PipeModel model=lastPipe[0];
                model.setEndWork(System.currentTimeMillis());
                dao.update(sqlParam, new com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int row) {
                        return model.getContentValues();
                    }
                });
            }
        }catch (Exception e){
            LogToFile.e(TAG,"更新桩管表错误:"+e.getMessage());//更新桩节表
        }
    }

    //更新上一条桩管
    private void updatePipe(String uuid,int index){
        // Same lookup and end-time update as updateLast, but it also forwards the updated row to
        // the tube observers.
        try{
            PipeDao pipeDao=new PipeDaoImpl();
            //根据查询条件创建查询sql参数
            SqlParam sqlParam = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid,String.valueOf(index)}).build();
            //存储查询到的数据
            final PipeModel[] lastPipe = {null};
            pipeDao.query(sqlParam, new com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    lastPipe[0] =new PipeModel();
                    lastPipe[0].fromDdCursor(cursor);
                }
                @Override
                protected void queryEmptyReal(String msg) {
                }
            });
            //进行更新操作
            if(lastPipe[0]!=null){
                lastPipe[0].setEndWork(System.currentTimeMillis());
                pipeDao.update(sqlParam, new com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int row) {
                        return lastPipe[0].getContentValues();
                    }
                });
                tubeUpload(lastPipe[0]);
            }
        }catch (Exception e){
            LogToFile.e(TAG,"updatePipe Exception:"+e.getMessage());//更新桩节表
        }
    }

    //新建桩管
    private void insertPipe(String uuid,int index){
        // Not wrapped in try, so a DAO exception propagates into judegeRegion and the encoder
        // callback.
        PipeDao pipeDao=new PipeDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("Pipe")
                .selection("UUID = ? AND PipeOrder = ?", new String[]{uuid,String.valueOf(index)}).build();
        final PipeModel pipe=new PipeModel();
        // The row takes UUID and order from the fields; the arguments only build the selection. At
        // the one call site they hold the same values.
        pipe.setUUID(UUID);// 点动任务编号
        pipe.setPileName(pileName);//点名
        pipe.setPipeOrder(pipeNum.get());//管节号
        pipe.setStartWork(System.currentTimeMillis());//开始时间
        // End time starts equal to start time and is moved later when this section is closed.
        pipe.setEndWork(System.currentTimeMillis());
        pipe.setPipeLen(pileLength);//桩节长度
        // REPLACE strategy, so a row with the same key is replaced rather than duplicated.
        pipeDao.insert(sqlParam, Strategy.REPLACE, new com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return pipe.getContentValues();
            }
        });
        LogToFile.e(TAG,"桩"+pileName+"第"+index+"节-开始记录");
        tubeUpload(pipe);
    }

    private void tubeUpload(PipeModel model){
        // Hands a section row to observers bound on the subject; with no subject it does nothing.
        if (subject != null) {
            subject.processTube(model);
        }
    }


}
