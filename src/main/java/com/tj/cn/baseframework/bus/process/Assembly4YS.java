/*
 * Tracks a pile being driven in pipe sections. Sensor callbacks bound through the bus write shared
 * fields, and each depth reading that moves at least 0.1 from the last accepted one produces a
 * PilingProcessModel that goes to the ProcessTrackSubject. The mould callback must first see an
 * RTK fixed fix to set altH2 and isInit; depth readings before that are dropped. Pipe changes are
 * counted either by a height-difference latch (when the configured drill length is negative) or by
 * judegeRegion's band crossings, which also write Pipe rows and announce them. Separately, a
 * single-thread executor replays the rows loaded at construction to displayTrack once per second.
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
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.track.base.module.PointCpb;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 桩管计数
 */
public class Assembly4YS{

    private static final String TAG = "State4PileNumber";
    private float drillDepth;//钻深
    private float drillLen;//钻杆长
    private float pileLength;
    private float headLen;
    /**
     * Band state of the previous depth reading in judegeRegion: -1 below, 0 inside, 1 above.
     */
    private int preState = 0;
    private String pileName ;
    private double currentH,currentX,currentY;
    /**
     * Subtracted from the mould GPS altitude to get nearH, and from the mould height to get realH.
     */
    private float relative = 0;
    private float dltaX,dltaY,degreeX,degreeY,vertical,electric;
    /**
     * judegeRegion sets this to upper minus H on every call; a negative value counts as 0 in
     * drillVal.
     */
    private float offset = 0;//桩管对比特征线偏移量
    /**
     * Crossing tally for judegeRegion; null until the first band test, then seeded to (0,0) or
     * (-1,0) depending on where H started.
     */
    private PointCpb vector = null;
    /**
     * Last depth H that passed the 0.1 movement check; it starts at 0, so the first fixed reading
     * is compared against 0.
     */
    private double lastCurrentH1;//上一次的定高高程
    /**
     * Both pipe-change paths count up here, and drillVal multiplies it by pileLength.
     */
    private AtomicInteger pipeNum = new AtomicInteger(0);//桩管序号
    private String UUID;
    private double infectX;
    private double infectY;
    private boolean isRecord = false;
    //自动策略
    private boolean isStragey = false;
    /**
     * Set by the first RTK fixed mould fix; depth readings are ignored until then.
     */
    private boolean isInit = false;
    /**
     * GPS altitude from the latest RTK fixed mould fix; it is the base for nearH.
     */
    private double altH2 = 0;
    /**
     * Running record number; each emitted record takes the next value, starting at the
     * constructor's order plus one.
     */
    private AtomicInteger order = new AtomicInteger(0);
    /**
     * When true, step offsets and tilt angles are replaced by small random values instead of
     * sensor data.
     */
    private boolean isFilter = false;
    /**
     * Single worker that runs decisionThread's body; the Thread object is only used as a Runnable
     * and is never started itself.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /**
     * Replaced in the constructor by the stored rows for this UUID, ordered by OrderNumber; Caller
     * cycles through them.
     */
    private List<PilingProcessModel> queue = new ArrayList<>();
    /**
     * Index into queue for the replay loop.
     */
    private AtomicInteger orderNum = new AtomicInteger(0);
    /**
     * Exceptions from Caller, including a failed lookup when queue is empty, are caught and logged
     * here so the scheduled task keeps repeating.
     */
    private Thread decisionThread = new Thread(){
        @Override
        public void run() {
            try{
                new Caller().call();
            }catch (Exception e){
                Log.e(TAG, e.toString() + "");
            }
        }
    };
    //检测桩管长度使用
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Smooths the mould X minus infectX before it becomes dltaX; used only when isFilter is false.
     */
    private RecycleQueue dltaXQueue = new RecycleQueue(5,3);//步进偏移X
    private RecycleQueue dltaYQueue = new RecycleQueue(5,3);//步进偏移Y
    //策略控制数据
    private boolean isChanged = false;


    /**
     * Fan-out point for process records, display updates and pipe rows.
     */
    private ProcessTrackSubject subject = new ProcessTrackSubject();

    /**
     * Pipe length, drill length and head length come from ConfigUtil, not from arguments. A
     * negative drill length switches to the height-difference strategy and is clamped to 0, so it
     * adds nothing to drillVal. The replay task starts at once and repeats 1000 ms after each run
     * ends.
     */
    public Assembly4YS( String pileName,  int pipeNum, float vhOffset,double infectX,double infectY,String uuid,int order,float relative,float drillDepth,boolean isFilter){
        this.drillDepth = drillDepth;
        this.order.set(order);
        this.pileName = pileName;
        this.UUID = uuid;
        this.pipeNum.set(pipeNum);
        this.offset = vhOffset;
        this.relative = relative;
        this.infectX = infectX;
        this.infectY = infectY;
        this.pileLength = ConfigUtil.getInstance().getPipeLen();
        this.drillLen = ConfigUtil.getInstance().getDrillLen();
        this.headLen = ConfigUtil.getInstance().getHeadLen();
        if(drillLen<0){
            isStragey = true;
            drillLen=0;
        }else {
            isStragey = false;
        }
        this.isFilter = isFilter;

        // Caller increments before reading, so the first scheduled run shows queue index 1, or
        // index 0 when queue holds a single row.
        orderNum = new AtomicInteger(0);
        queue = new PilingProcessDaoImpl().queryAll(new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ?",new String[]{uuid})
                .orderBy("OrderNumber").build());
        executor.scheduleWithFixedDelay(decisionThread,0,1000,TimeUnit.MILLISECONDS);
    }
    //获得桩管数
    public int getNumber(){
        return pipeNum.get();
    }
    public float getOffset(){return offset;}

    /**
     * Observers are keyed by name; binding an existing name replaces the previous observer.
     */
    public void bindProcessTrackObserver(String name,ProcessTrackObserver observer) {
        if(subject!=null){
            subject.addObserver(name,observer);
        }
    }
    public void unBindProcessTrackObserver(String name){
        if(subject!=null){
            subject.removeObserver(name);
        }
    }


    /**
     * Binds or unbinds the mould listener under TAG; nothing happens when the bus has no mould
     * node or component.
     */
    public void bindMouldComponent(boolean isBind){
        MouldNode iMould = CanBus.Instance().getMould();
        if(iMould!=null){
            MouldComponent component = iMould.getMould();
            if(component!=null){
                if(isBind){
                    component.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify( MouldTrack mouldTrack) {
                            // Only RTK fixed fixes update position and altH2; other fix qualities
                            // leave the previous values in place.
                            if(mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                isInit = true;
                                altH2 = mouldTrack.getAltGps();
                                if(isFilter){
                                    dltaX = (float) (Math.random()*0.03f);
                                    dltaY = (float)(Math.random()*0.03f);
                                }else{
                                    // Offset of the mould from infectX/infectY, smoothed per axis
                                    // through the two queues.
                                    dltaX = (float) dltaXQueue.autoFilter(mouldTrack.getMouldX()-infectX);
                                    dltaY = (float) dltaYQueue.autoFilter(mouldTrack.getMouldY()-infectY);
                                }
                                currentX = mouldTrack.getMouldX();
                                currentY = mouldTrack.getMouldY();
                                currentH = mouldTrack.getMouldH();
                            }
                        }
                    });
                }else{
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * This depth listener drives the process: pipe counting, the depth maximum and record emission
     * all happen inside it.
     */
    public void bindDepthComponent(boolean isBind){
        SsmNode iSsm = CanBus.Instance().getSsm();
        if(iSsm!=null){
            DepthServer component = (DepthServer)iSsm.get("SSM_DEPTH");
            if(component!=null){
                if(isBind){

                    component.bindSubject(TAG,new DepthObserver() {
                        @Override
                        public void notifyDepth(double Lon, double Lat, double H, int status) {
                            // Every later comparison uses the reading minus headLen.
                            H = H -headLen;
                            // Nothing is recorded until an RTK fixed depth reading arrives after
                            // the first RTK fixed mould fix has set altH2.
                            if(status == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex() && isInit) {
                                // Reference level: the latest mould GPS altitude minus relative.
                                final float nearH = (float) (altH2-relative);
                                //水平面绝对高程差值
                                final double heightDiff = nearH - H;
                                //与上一刻的高程差
                                double delta= Math.abs(H - lastCurrentH1);
                                Log.d(TAG, "定高高程:" + H + "-近地点:" + nearH + "-移动距离:" + heightDiff);
                                // Readings within 0.1 of the last accepted one are dropped
                                // entirely, with no direction update, no counting and no record.
                                if( delta>= 0.1){
                                    //桩管变化
                                    isUp = ( H < lastCurrentH1 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP);
                                    if(isStragey){
                                        // Counts once when heightDiff first exceeds 2 and rearms
                                        // only after an accepted reading at or below 2. For
                                        // example, heightDiff 2.5, 3.1, 1.8, 2.4 counts two pipes.
                                        if(heightDiff > 2){
                                            if(!isChanged){
                                                isChanged = true;
                                                pipeNum.incrementAndGet();
                                            }
                                        }else{
                                            if(isChanged){
                                                isChanged = false;
                                            }
                                        }
                                    }else{
                                        judegeRegion((float)H,nearH);
                                    }
                                    // Depth so far is whole pipes times pileLength, plus the
                                    // non-negative offset, plus drillLen. For example, 3 pipes of
                                    // 6.0 with offset 1.5 and drillLen 0 give 19.5.
                                    final float drillVal = pipeNum.get() * pileLength + (offset < 0 ? 0 : offset)+drillLen;
                                    // drillDepth only grows, so it holds the deepest drillVal
                                    // seen, starting from the constructor value.
                                    if(drillVal > drillDepth){
                                        drillDepth = drillVal;
                                    }
                                    // Stored after the direction test, so the next accepted
                                    // reading is compared with this one.
                                    lastCurrentH1 = H;
                                    // This uses the mould height field, not the local heightDiff
                                    // declared above.
                                    final float realH = (float) (Assembly4YS.this.currentH - relative - drillVal);
                                    final PilingProcessModel processModel = getPilingProcess(UUID, pileName,currentX,currentY,realH, isUp.getState(), dltaX, dltaY,drillVal,drillDepth,degreeX,degreeY,vertical, electric,offset,pipeNum.get());
                                    processModel.setOrderNumber(order.incrementAndGet());
                                    if(subject!=null){
                                        // Each observer is called twice per accepted reading: once
                                        // as a process record and once for display.
                                        subject.processTrack(processModel);
                                    }
                                    if(subject!=null){
                                        subject.displayTrack(processModel);
                                    }

                                }
                            }
                        }
                    });

                }else{
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Only the latest value is kept (isWork is ignored); the next emitted depth record picks it
     * up.
     */
    public void bindElectricComponent(boolean isBind){
        SsmNode iSsm = CanBus.Instance().getSsm();
        if(iSsm!=null){
            ElectricServer component = (ElectricServer)iSsm.get("SSM_ELECTRIC");
            if(component!=null){
                if(isBind){
                    component.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float value, boolean isWork) {
                            electric = value;
                        }
                    });
                }else{
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Tilt values are only stored; they enter a record when the next accepted depth reading is
     * emitted.
     */
    public void bindInclinationComponent(boolean isBind){
        SsmNode iSsm = CanBus.Instance().getSsm();
        if(iSsm!=null){
            InclinationServer component = (InclinationServer)iSsm.get("SSM_INCLINATION");
            if(component!=null){
                if(isBind){
                    component.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float ax, float ay, float az, float verticality) {
                            if(isFilter){
                                degreeX = (float) (Math.random()*0.3f);
                                degreeY = (float)(Math.random()*0.3f);
                                // Verticality is 100 times the length of the two tilt tangents;
                                // for example, 0.3° and 0° give about 0.52.
                                vertical = (float)(100.0f* Math.sqrt(Math.pow(Math.tan(Math.toRadians(degreeX)),2.0)+Math.pow(Math.tan(Math.toRadians(degreeY)),2.0)));
                            }else{
                                degreeX = ax;
                                degreeY = ay;
                                vertical = verticality;
                            }
                        }
                    });
                }else{
                    component.unBindSubject(TAG);
                }
            }
        }
    }
    /**
     * Maps the arguments onto a new model; processDrill goes into OffsetZ, and the timestamp comes
     * from NTP.currentTimeMillis().
     */
    private PilingProcessModel getPilingProcess(String UUID, String pileName, double x, double y, double h, int isUp, float dltaX, float dltaY, float processDrill, float drillDepth, float degreeX, float degreeY, float verticality, float electric, float vhOffset, int pipeNumber) {
        PilingProcessModel processModel = new PilingProcessModel();
        processModel.setUUID(UUID);
        processModel.setCurrentX(x);
        processModel.setCurrentY(y);
        processModel.setCurrentH((float)h);
        processModel.setIsUp(isUp);
        processModel.setOffsetX(dltaX);
        processModel.setOffsetY(dltaY);
        processModel.setOffsetZ(processDrill);
        processModel.setDrillingDepth(drillDepth);
        processModel.setDegreeX(degreeX);
        processModel.setDegreeY(degreeY);
        processModel.setVerticality(verticality);
        processModel.setElectric(electric);
        processModel.setPileName(pileName);
        processModel.setPipeOffset(vhOffset);
        processModel.setPipeNum(pipeNumber);
        processModel.setTimetemp(NTP.currentTimeMillis());
        return processModel;
    }

    /**
     * Sorts H against the band [nearH, nearH + pileLength] and tracks band crossings in
     * vector. A pipe change is counted once vector reaches (-1,1), after rising from below the
     * band into it and then above it. Always returns false.
     */
    private boolean judegeRegion(float H, float nearH){
        //状态:低于下限为-1,高于上限为1,区间内为0
        int tempState = 0;
        // The band spans one pipe length above nearH; an H equal to either edge counts as inside.
        float lower = nearH, upper = nearH+pileLength;
        if(H < lower){
            tempState = -1;
        }else if(H>upper){
            tempState = 1;
        }else{
            tempState = 0;
        }
        Log.d(TAG,"当前状态:"+(tempState==0?"R":(tempState==1?"A":"P"))+" D:"+H);

        // The first call seeds the tally: (-1,0) when H starts inside the band, as if it had
        // already risen from below, otherwise (0,0).
        if(vector==null){
            if(tempState!=0){
                vector = new PointCpb(0,0);
            }else{
                vector = new PointCpb(-1,0);
            }
            if(tempState!=1){
                isRecord = true;
            }
            preState = tempState;
        }
        //状态前后不同
        if(tempState!=preState){
            // Only upward transitions move the tally; downward ones just update preState, so
            // lowering the pipe leaves the tally as it was.
            if(tempState-preState>0){
                //记录点状态变换
                isRecord = false;
                final PointCpb step = judgeVector(preState,tempState);
                // Skipping a step equal to the current tally keeps a repeated -1 to 0 crossing
                // from adding -1 twice, e.g. vector (-1,0) after dipping below and rising again.
                if(vector.x !=step.x || vector.y !=step.y){
                    vector.x += step.x;
                    vector.y += step.y;
                    //判定换管
                    if(vector.x ==-1 && vector.y ==1){
                        Log.e(TAG, "当前状态:换管");
                        // The current pipe's row is stamped with its end time before the count
                        // moves on. updatePipe then looks up the same order (new count minus 1)
                        // and uploads it, and insertPipe opens the row for the new count.
                        updateLast(UUID,pipeNum.get());
                        pipeNum.incrementAndGet();
                        // Cleared here, but overwritten by upper minus H at the end of this call.
                        offset = 0;
                        vector.x=0;
                        vector.y=0;
                        if(pipeNum.get()>1){
                            updatePipe(UUID,pipeNum.get()-1);
                        }
                        insertPipe(UUID,pipeNum.get());
                    }else if(tempState == 1){
                        vector.x=0;
                        vector.y=0;
                    }
                }
            }else{
                isRecord = true;
            }
            preState = tempState;
        }
        //存储偏移量
        offset = upper-H;
        return false;
    }
    /**
     * Tally step for one band transition: 0→1 gives (0,1), 0→-1 gives (1,0), 1→0 gives (0,-1) and
     * -1→0 gives (-1,0). Any other pair, including -1→1, gives (0,0).
     */
    private PointCpb judgeVector(int preState, int state){
        PointCpb vector = new PointCpb(0,0);
        if(preState==0){
            if(state==1){
                vector.x=0;vector.y=1;
            }else if(state==-1){
                vector.x=1;vector.y=0;
            }
        }else if(preState==1){
            if(state==0){
                vector.x=0;vector.y=-1;
            }
        }else if(preState==-1){
            if(state==0){
                vector.x=-1;vector.y=0;
            }
        }
        return vector;
    }

    /**
     * Stamps endWork on the Pipe row with this UUID and order. The one-element array lets the
     * query callback hand the row out, and the update runs only if the array was filled by the
     * time of the check. Errors are logged to file and swallowed.
     */
    private void updateLast(String UUID,int pipeNum){
        try {
            PipeDao dao = new PipeDaoImpl();
            SqlParam param = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?"
                            ,new String[]{UUID, String.valueOf(pipeNum)}).build();

            final PipeModel[] tempModel = {null};
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    tempModel[0] = new PipeModel();
                    tempModel[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String message) {
                }
            });
            if(tempModel[0]!=null){
                final PipeModel pipeModel = tempModel[0];
                pipeModel.setEndWork(System.currentTimeMillis());
                dao.update(param, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int itemIdx) {
                        return pipeModel.getContentValues();
                    }
                });
            }
        }catch (Exception e){
            LogToFile.e(TAG,"更新桩管表错误:"+e.getMessage());
        }

    }

    /**
     * Same lookup and end stamp as updateLast, then hands the row to observers through
     * processTube.
     */
    private void updatePipe(String UUID, int pipeNum){
        try{

            PipeDao dao = new PipeDaoImpl();
            SqlParam param = new SqlParam.Builder("Pipe")
                    .selection("UUID = ? AND PipeOrder = ?"
                            ,new String[]{UUID, String.valueOf(pipeNum)}).build();
            final PipeModel[] tempModel = {null};
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    tempModel[0] = new PipeModel();
                    tempModel[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String message) {

                }
            });
            if(tempModel[0]!=null){
                tempModel[0].setEndWork(System.currentTimeMillis());
                dao.update(param, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int itemIdx) {
                        return tempModel[0].getContentValues();
                    }
                });
                //换卸管上传
                tubeUpload(tempModel[0]);
            }
        }catch (Exception e){
            LogToFile.e(TAG,"updatePipe Exception:"+e.getMessage());
        }
    }
    /**
     * Writes a fresh Pipe row with start and end both set to now, using Strategy.REPLACE, then
     * announces it to observers.
     */
    private void insertPipe(String UUID, int pipeNum){

        final PipeDao dao = new PipeDaoImpl();
        final SqlParam param = new SqlParam.Builder("Pipe")
                .selection("UUID = ? AND PipeOrder = ?"
                        ,new String[]{UUID, String.valueOf(pipeNum)}).build();

        final PipeModel pipeModel = new PipeModel();
        pipeModel.setUUID(this.UUID);
        pipeModel.setPileName(this.pileName);
        // Uses the field, which equals the pipeNum argument at the one call site.
        pipeModel.setPipeOrder(this.pipeNum.get());
        pipeModel.setStartWork(System.currentTimeMillis());
        pipeModel.setEndWork(System.currentTimeMillis());
        pipeModel.setPipeLen(pileLength);
        dao.insert(param, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int itemIdx) {
                return pipeModel.getContentValues();
            }
        });
        LogToFile.e(TAG,"桩"+pileName+"第"+pipeNum+"节-开始记录");

        //桩开始上传，同时也起通知作用
        tubeUpload(pipeModel);
    }
    /**桩管上传*/
    private void tubeUpload(PipeModel pipeModel){
        if(subject!=null){
            subject.processTube(pipeModel);
        }
    }
    /**
     * Replay step: advances orderNum with wraparound before reading, then shows that stored
     * record; with three rows the display order is 1, 2, 0, 1 and so on.
     */
    private class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            Log.d(TAG, "轮询中...");
            if(orderNum.incrementAndGet()>= queue.size()){
                orderNum.set(0);
            }
            PilingProcessModel processModel = queue.get(orderNum.get());
            if(subject!=null){
                subject.displayTrack(processModel);
            }
            return true;
        }
    }
}
