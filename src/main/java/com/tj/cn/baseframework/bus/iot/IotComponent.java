/*
 * Collects piling process samples and tube records pushed by the workshop's track observer, stores
 * the samples in SQLite, and queues samples, tubes and pile results for upload through the bound
 * IoT server. bindProcessSource feeds add and addTube; add buffers samples in a ten-entry queue
 * that savePiling2Db empties in batches every five seconds, and that add itself writes out when
 * full. start binds the server and runs four loops on a four-thread pool, each polling its own
 * queue; stop clears the shared brunThread flag, ends the pool and writes the remaining samples.
 * uploadResult merges a report with the stored or newly built result row, saves it with the pile
 * point, and queues the result only when a server is bound. The isNeedUpload flag, set by
 * bindUploadServer, gates every upload queue.
 */
package com.tj.cn.baseframework.bus.iot;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.ReqTubeDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：数据上传管理器
 */
public class IotComponent {

    private static final String TAG="IotComponent";
    /**
     * Set by bindUploadServer to the "SSM_IOT" entry of the SSM node, or to null; add, addTube and
     * uploadResult queue nothing for upload while it is null.
     */
    private IotServer serviceServer;
    //过程数据队列、数据库操作线程是否运行的标志、上传线程运行标志
    private boolean brunThread=false;
    /**
     * Buffer of process samples waiting for the database, bounded to QUEUE_MAX (10). It is emptied
     * by saveProcess2Db every five seconds and on flush and stop, and row by row by add when it is
     * full.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue=new LinkedBlockingQueue<>(QUEUE_MAX);
    /**
     * Results waiting for upload, also bounded to 10. uploadResult's put therefore waits while ten
     * results are pending, and postResult2Server takes at most one per second.
     */
    private LinkedBlockingQueue<ResultModel> resultQueue=new LinkedBlockingQueue<>(QUEUE_MAX);

    /**
     * Unbounded, so the put in addUploadBean never waits. A bean stays here until
     * postPiling2Server sends it, across stop and start as well, since nothing clears this queue.
     */
    private LinkedBlockingQueue<ReqPilingDataBean> pilingUploadQueue=new LinkedBlockingQueue<>();
    /**
     * Unbounded tube queue filled by addUploadTube and drained by postTube2Server; its put never
     * waits.
     */
    private LinkedBlockingQueue<ReqTubeDataBean> pilingTubeQueue=new LinkedBlockingQueue<>();
    //上传更新
    private boolean isNeedUpload=true;
    //过程数据缓存区大小 10条
    private static final int QUEUE_MAX=10;

    /**
     * Batch-writer loop: every five seconds it hands the whole buffer to saveProcess2Db. An
     * exception is logged and the loop goes on with its next pass.
     */
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            while (brunThread){
                 try{
                     saveProcess2Db(dataQueue);
                     // The sleep is also how every loop ends after stop. shutdownNow interrupts
                     // it, the InterruptedException is caught and logged, and the while check then
                     // sees the cleared flag.
                     Thread.sleep(5000);
                 }catch (Exception ex){
                     Log.e(TAG,"过程数据保存:"+ex.getMessage());
                 }
            }
        }
    };

    /**
     * Sends queued process samples. Each pass waits up to MAX_TIME for one bean, uploads it and
     * sleeps MAX_TIME, so passes are at least 10 ms apart and carry one sample each.
     */
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread){
                try {
                    ReqPilingDataBean bean=pilingUploadQueue.poll(MAX_TIME, TimeUnit.MILLISECONDS);
                    if(bean !=null){
                        serviceServer.uploadPiling(bean);
                    }
                    Thread.sleep(MAX_TIME);
                }catch (Exception ex){
                    Log.e(TAG,"数据上传:"+ex.getMessage());
                }
            }
        }
    };

    /**
     * The same pattern for results, with one-second waits. postResult builds and sends the
     * request; an exception from it, such as a non-numeric machine id, is only logged, and that
     * result is not sent again because it has already left the queue.
     */
    private Runnable postResult2Server=new Runnable() {
        @Override
        public void run() {
            while (brunThread){
                try {
                     ResultModel resultModel=resultQueue.poll(1000,TimeUnit.MILLISECONDS);
                     if(resultModel!=null){
                         Log.d(TAG,"上传成果");
                         postResult(resultModel,null);
                     }
                     Thread.sleep(1000);
                }catch (Exception ex){
                    Log.e(TAG,"成果数据上传:"+ex.getMessage());
                }
            }
        }
    };

    /**
     * The same pattern for tube records: one per pass, with one-second waits.
     */
    private Runnable postTube2Server=new Runnable() {
        @Override
        public void run() {
            while (brunThread){
            try {
                ReqTubeDataBean bean=pilingTubeQueue.poll(1000,TimeUnit.MILLISECONDS);
                if(bean!=null){
                    serviceServer.UploadPileTube(bean);
                }
                Thread.sleep(1000);
            }catch (Exception ex){
                Log.e(TAG,"数据上传:"+ex.getMessage());
            }
            }
        }
    };


    /**
     * Wait and sleep time in milliseconds for the process upload loop.
     */
    private static final int MAX_TIME=10;


    /**
     * Exactly four threads for the four endless loops started by start. Each loop keeps its thread
     * until stop, so any further task would not run while they are running.
     */
    private ExecutorService executors= Executors.newFixedThreadPool(4);


    /**
     * Registers this component under the key "UPLOAD_COMPONENT" with the workshop of the CAN bus
     * "PROCESS" node. If that node or workshop is missing, nothing is bound and no samples arrive.
     */
    public void bindProcessSource()
    {
        ProcessNode pn= (ProcessNode) CanBus.Instance().get("PROCESS");
        if(pn!=null){
            WorkShop workShop=pn.getWorkShop();
            if(workShop!=null){
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel model) {
                        // Each sample is stamped with NTP time before it is buffered. That stamp
                        // becomes Timetemp in the database and the time string in the upload.
                        model.setTimetemp(NTP.currentTimeMillis());
                        IotComponent.this.add(model);
                        Log.i(TAG,model.toString());
                    }

                    @Override
                    public void TubeNotify(PipeModel model) {
                        // Tubes are only uploaded; this component does not store them.
                        IotComponent.this.addTube(model);
                        Log.i(TAG,model.toString());
                    }
                });
            }
        }
    }

    /**
     * Removes the observer using the same key that bindProcessSource registered.
     */
    public void unBindProcessSource()
    {
        ProcessNode pn= (ProcessNode) CanBus.Instance().get("PROCESS");
        if(pn!=null){
            WorkShop workShop=pn.getWorkShop();
            if(workShop!=null){
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }


    /**
     * Shares the instance lock with add, so add's overflow path and this batch write never work on
     * the queue at the same time.
     */
    private synchronized void saveProcess2Db( LinkedBlockingQueue queue){
        // The 25 columns are bound by position in the callback below, so their order here must
        // match indices 1 to 25 there. A new column needs a bind at the same index.
        SqlParam sqlParam=new SqlParam.Builder("PilingProcessModel").
                columns(new String[]{"PileName", "CurrentX", "CurrentY", "CurrentH", "DrillingDepth", "IsUp",
                        "DrillingSpeed", "Electric", "Timetemp", "DegreeX", "DegreeY", "Verticality", "PerfusionV",
                        "UUID", "OffsetX", "OffsetY", "OrderNumber", "OffsetZ", "DataType", "PipeNum", "PipeOffset",
                        "Concentration", "Viscosity", "Cw", "Kg"}).
                build();
        Strategy strategy=Strategy.NULL;
        PilingProcessDao pilingProcessDao=new PilingProcessDaoImpl();

        // The batch takes the rows out of the queue; rows added meanwhile stay for the next call.
        ArrayList<Object> drained=new ArrayList<>();
        queue.drainTo(drained);
        Object[] processModels=drained.toArray();
        // An empty buffer writes nothing.
        if(processModels.length>0){
            // One insertAll runs over indices 0 to length-1, and the callback fills the statement
            // for the row at each index.
            pilingProcessDao.insertAll(
                    sqlParam,
                    0,
                    processModels.length,
                    strategy,
                    new InsertAllCallback() {
                @Override
                public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int index) {
                    // Every element was put by add, so the cast holds.
                    PilingProcessModel processModel= (PilingProcessModel)processModels[index];
                    sqLiteStatement.bindString(1,processModel.getPileName());
                    sqLiteStatement.bindDouble(2,processModel.getCurrentX());
                    sqLiteStatement.bindDouble(3,processModel.getCurrentY());
                    sqLiteStatement.bindDouble(4,processModel.getCurrentH());
                    sqLiteStatement.bindDouble(5,processModel.getDrillingDepth());
                    sqLiteStatement.bindLong(6,processModel.getIsUp());
                    sqLiteStatement.bindDouble(7,processModel.getDrillingSpeed());
                    sqLiteStatement.bindDouble(8,processModel.getElectric());
                    sqLiteStatement.bindLong(9,processModel.getTimetemp());
                    sqLiteStatement.bindDouble(10,processModel.getDegreeX());
                    sqLiteStatement.bindDouble(11,processModel.getDegreeY());
                    sqLiteStatement.bindDouble(12,processModel.getVerticality());
                    sqLiteStatement.bindDouble(13,processModel.getPerfusionV());
                    sqLiteStatement.bindString(14,processModel.getUUID());
                    sqLiteStatement.bindDouble(15,processModel.getOffsetX());
                    sqLiteStatement.bindDouble(16,processModel.getOffsetY());
                    sqLiteStatement.bindLong(17,processModel.getOrderNumber());
                    sqLiteStatement.bindDouble(18,processModel.getOffsetZ());
                    sqLiteStatement.bindLong(19,processModel.getDataType());
                    sqLiteStatement.bindLong(20,processModel.getPipeNum());
                    sqLiteStatement.bindDouble(21,processModel.getPipeOffset());
                    sqLiteStatement.bindDouble(22,processModel.getConcentration());
                    sqLiteStatement.bindDouble(23,processModel.getViscosity());
                    sqLiteStatement.bindLong(24,processModel.getCw());
                    sqLiteStatement.bindLong(25,processModel.getKg());
                    return sqLiteStatement;
                }
            });
        }
    }

    /**
     * The server is bound before the flag is raised, so the loops find serviceServer and
     * isNeedUpload already set. A repeated call while running only logs. After stop a new pool
     * runs the loops.
     */
    public void start()
    {
        if(!brunThread){
            // A pool closed by stop no longer accepts tasks, so a new four-thread pool replaces
            // it.
            if(executors.isShutdown()){
                executors=Executors.newFixedThreadPool(4);
            }
            bindUploadServer();
            brunThread=true;
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
            executors.execute(postTube2Server);
        }else{
            Log.d(TAG,"上传管理器已经开启");
        }
    }
    /**
     * isNeedUpload becomes true only when the SSM node exists and has an "SSM_IOT" entry.
     * serviceServer is set to that entry or to null, so the two fields agree after every call.
     */
    public void bindUploadServer()
    {
        SsmNode node=CanBus.Instance().getSsm();
        if(node !=null){
            IotServer server=(IotServer) node.get("SSM_IOT");
            if(server !=null){
                isNeedUpload=true;
            }else{
                isNeedUpload=false;
            }
            serviceServer=server;
        }else{
            serviceServer=null;
            isNeedUpload=false;
        }
    }
    /**
     * The flag is cleared first so all four loops leave at their next check. The pool gets 100 ms
     * before it is interrupted, and rows still buffered are then written on the calling thread.
     * The pool stays shut down afterwards; start makes a new one.
     */
    public void stop()
    {
     brunThread=false;
     try {
         executors.shutdown();
         if(!executors.awaitTermination(100,TimeUnit.MILLISECONDS)){
           executors.shutdownNow();
         }
     }catch (Exception ex){
         Log.e(TAG,"stop Exception:"+ex.getMessage());
     }
     saveProcess2Db(dataQueue);
    }

    /**
     * Writes the buffered process rows now, so a report built next reads every sample.
     */
    public void flush()
    {
        saveProcess2Db(dataQueue);
    }

    /**
     * 添加数据上传对象 类
     *
     * @param model 数据类
     */

    public synchronized void add(PilingProcessModel model) {
        // Any exception, including an interrupt during put, is only logged; the new model is then
        // neither buffered nor uploaded.
        try {
            // Once ten rows are buffered, they are written one insert per row before the new model
            // is queued, so the put below does not wait on the bounded queue. Each insert callback
            // polls exactly one row; the lock keeps saveProcess2Db from draining the queue meanwhile.
            if (dataQueue.size() >= QUEUE_MAX) {

                // No columns are listed because each row goes in as ContentValues from
                // getContentValues.
                SqlParam sqlParam=new SqlParam.Builder("PilingProcessModel").
                        build();
                Strategy strategy=Strategy.NULL;
                PilingProcessDao pilingProcessDao=new PilingProcessDaoImpl();
                // The index the callback receives is not used. The row always comes from the queue
                // head, so rows are written in arrival order.
                while (!dataQueue.isEmpty()){
                    pilingProcessDao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            PilingProcessModel pilingProcessModel=dataQueue.poll();
                            return pilingProcessModel.getContentValues();
                        }
                    });
                }
            }
            dataQueue.put(model);
            // Before start, serviceServer is null, so samples are stored but not queued for
            // upload.
            if(serviceServer !=null && isNeedUpload){
                addUploadBean(model);
            }
        } catch (Exception ex) {
            Log.e(TAG,"add Exception:"+ex.getMessage());
        }
    }

    public void addTube(PipeModel pipeModel)
    {
        try {
            if (serviceServer !=null && isNeedUpload) {
                addUploadTube(pipeModel);
            }
         } catch (Exception ex) {
            Log.e(TAG,"add Exception:"+ex.getMessage());
        }
    }

    /**
     * Turns a tube into its request bean, converts start and end to date strings with TimeConvert,
     * and queues the bean on the unbounded tube queue.
     */
    private void addUploadTube(PipeModel pipeModel)
    {
            try {
                if(serviceServer!=null){
                ReqTubeDataBean bean=new ReqTubeDataBean();
                bean.setUUID(pipeModel.getUUID());
                bean.setPileName(pipeModel.getPileName());
                bean.setPipeLen(pipeModel.getPipeLen());
                bean.setPipeOrder(pipeModel.getPipeOrder());
                bean.setStartWork(TimeConvert.getDateToString(pipeModel.getStartWork()));
                bean.setStopWork(TimeConvert.getDateToString(pipeModel.getEndWork()));
                pilingTubeQueue.put(bean);
            }}
            catch (Exception ex){
            Log.e(TAG,"addUploadTube Exception:"+ex.getMessage());
        }
    }

    /**
     * Runs on the result loop's thread. It copies a stored result into a request bean and sends it
     * right away through serviceServer.
     */
    private void postResult(ResultModel resultModel,UploadCallback callback){
        String machineId=resultModel.getMachineId();
        String pileareaId=resultModel.getSiteIntervalId();
        // A null pile number or UUID is sent as an empty string.
        String pileName=resultModel.getPileNo()==null?"":resultModel.getPileNo();
        int pileDiameter=resultModel.getPileDiameter();
        double designLength=resultModel.getDpLength();
        String sinksTime= TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkeTime= TimeConvert.getDateToString(resultModel.getSinkeTime());
        String liftsTime= TimeConvert.getDateToString(resultModel.getLiftsTime());
        String lifteTime= TimeConvert.getDateToString(resultModel.getLifteTime());
        // Durations are divided by 1000 and rounded to the nearest whole number; for example,
        // 65400 gives 65 and 65500 gives 66.
        long sinkaTime=Math.round(resultModel.getSinkaTime()/1000f);
        long liftaTime=Math.round(resultModel.getLiftaTime()/1000f);
        double pileDepth=resultModel.getPileDepth();
        int processCount=resultModel.getPileDepthCount();
        String uuid=resultModel.getUUID()==null?"":resultModel.getUUID();
        double verticity=resultModel.getVerticality();
        double offsetX=resultModel.getHoleDeviationX();
        double offsetY=resultModel.getHoleDeviationY();
        int row=resultModel.getRow();
        int seq=resultModel.getSequence();

        ReqResultDataBean bean=new ReqResultDataBean();
        bean.setUuid(uuid);
        bean.setPileName(pileName);
        bean.setPileareaId(pileareaId);
        bean.setDesignLength(designLength);
        bean.setPileDiameter(pileDiameter);
        bean.setSinksTime(sinksTime);
        bean.setSinkeTime(sinkeTime);
        bean.setSinkaTime(sinkaTime);
        bean.setLiftsTime(liftsTime);
        bean.setLifteTime(lifteTime);
        bean.setLiftaTime(liftaTime);
        bean.setPileDepth(pileDepth);
        bean.setProcessCount(processCount);
        // The machine id must be a decimal integer string. Anything else throws here, and the loop
        // only logs it.
        bean.setMachineId(Integer.parseInt(machineId));
        bean.setRow(row);
        bean.setSequence(seq);
        bean.setOffsetX(offsetX);
        bean.setOffsetY(offsetY);

        // Locations are stored as X, Y and H joined by "λ", as uploadResult builds them. For
        // example, "121.12345678λ31.12345678λ5.20" yields X 121.12345678, Y 31.12345678 and H 5.2.
        // A string with fewer than three parts throws.
        String[] actualArray=resultModel.getActualloc().split("λ");
        String[] designArray=resultModel.getDesignloc().split("λ");
        double currentX=Double.parseDouble(actualArray[0]);
        double currentY=Double.parseDouble(actualArray[1]);
        double currentH=Double.parseDouble(actualArray[2]);
        bean.setCurrentX(currentX);
        bean.setCurrentY(currentY);
        bean.setCurrentH(currentH);


        double designX=Double.parseDouble(designArray[0]);
        double designY=Double.parseDouble(designArray[1]);
        double designH=Double.parseDouble(designArray[2]);
        bean.setDesignX(designX);
        bean.setDesignY(designY);
        bean.setDesignH(designH);
        bean.setSpeed(resultModel.getHoldingI());
        bean.setVertical(verticity);

        serviceServer.UploadPileResult(bean);
    }
    private void addUploadBean(PilingProcessModel processModel) {
        try {
            // Only samples whose DataType equals PilingDataTypeEnum.SERVICE are uploaded; all
            // other samples are only written to the database.
            if (serviceServer !=null && processModel.getDataType()== PilingDataTypeEnum.SERVICE.getType()) {

                // Timetemp, stamped from NTP by the observer, is sent as a time string.
                String ts = TimeConvert.getTimeToString(processModel.getTimetemp());
                ReqPilingDataBean bean = new ReqPilingDataBean();
                bean.setCurrentX(processModel.getCurrentX());
                bean.setCurrentY(processModel.getCurrentY());
                bean.setCurrentH(processModel.getCurrentH());
                bean.setDepth(processModel.getDrillingDepth());
                bean.setPileName(processModel.getPileName());
                bean.setOffsetX(processModel.getOffsetX());
                bean.setOffsetY(processModel.getOffsetY());
                bean.setSpeed(processModel.getElectric());
                bean.setVertical(processModel.getVerticality());
                bean.setOrderNumber(processModel.getOrderNumber());
                bean.setUuid(processModel.getUUID());
                bean.setTimeStemp(ts);
                // The three free fields carry the pipe number, concentration and viscosity as
                // text. The last two go through the "0.00" pattern, so 1.2 becomes "1.20".
                bean.setFreedom1(String.valueOf(processModel.getPipeNum()));
                bean.setFreedom2(DecimalConvert.numberFormat(processModel.getConcentration(),"0.00"));
                bean.setFreedom3(DecimalConvert.numberFormat(processModel.getViscosity(),"0.00"));
                bean.setMachineId(SysOperator.getMachineId());
                // The queue is unbounded, so this put does not wait.
                pilingUploadQueue.put(bean);
            }
        } catch (Exception e) {
            Log.e(TAG, "addUploadBean Exception:" + e.getMessage());
        }
    }
    /**
     * Saves the merged result and the finished pile point before deciding on upload, so a false
     * return from the upload branches still leaves both rows written. A true return means only
     * that the result was queued, not that it was sent.
     */
    public boolean uploadResult(ReportModel reportModel, PilePointModel pilePointModel, UploadCallback callback){
    try {
        final ResultModel resultModel=new ResultModel();
        ResultDao  resultDao=new ResultDaoImpl();

        // The result row is keyed by the pile UUID together with this machine's id; sqlParam is
        // used again for the REPLACE insert below.
        String uuid=pilePointModel.getUUID();
        String machineId= SysOperator.getMachineId();
        SqlParam sqlParam=new SqlParam.Builder("ResultModel").
                selection("UUID = ? AND MachineId = ?",
                        new String[]{uuid,machineId}).
                build();

        resultDao.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // An existing row for this pile and machine is loaded as the base, so its earlier
                // fields are kept.
                resultModel.fromDdCursor(cursor);
            }

            @Override
            protected void queryEmptyReal(String msg) {
                // When no row is stored yet, a new result is built from the pile point's design
                // data.
                resultModel.setMachineId(SysOperator.getMachineId());
                resultModel.setMileValue(pilePointModel.getMileValue());
                resultModel.setDesignL(pilePointModel.getDpLength());
                resultModel.setDesignH(pilePointModel.getDesignH());
                resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                resultModel.setUUID(pilePointModel.getUUID());
                resultModel.setPileDiameter(pilePointModel.getPileDiameter());
                resultModel.setPileNo(pilePointModel.getPileName());
                // X and Y are written with eight decimals and H with two, joined by "λ", which is
                // the layout postResult splits again.
                String actualloc= DecimalConvert.numberFormat(pilePointModel.getInfactX(),"0.00000000")+"λ"+
                        DecimalConvert.numberFormat(pilePointModel.getInfactY(),"0.00000000")+"λ"+
                        DecimalConvert.numberFormat(pilePointModel.getInfactH(),"0.00");


                resultModel.setActualloc(actualloc);
                String designloc=DecimalConvert.numberFormat(pilePointModel.getDesignX(),"0.00000000")+"λ"+
                        DecimalConvert.numberFormat(pilePointModel.getDesignY(),"0.00000000")+ "λ"+
                        DecimalConvert.numberFormat(pilePointModel.getDesignH(),"0.00");
                resultModel.setDesignloc(designloc);
                resultModel.setMaterial(pilePointModel.getMaterial());
                resultModel.setDrillDiameter(pilePointModel.getPileDiameter());
                // The plan offset is the straight-line distance between the actual and design
                // points, times 1000 and truncated. For example, offsets of 0.3 and 0.4 give 0.5,
                // which becomes 500.
                double offsetx = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                double offsety = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());
                int holedev = (int) ((Math.sqrt(Math.pow(offsetx, 2) + Math.pow(offsety, 2))) * 1000);
                // This value goes into HoleDeviationY. Both hole deviation fields and the actual
                // location are set again below from the report.
                resultModel.setHoleDeviationY(holedev);
                resultModel.setOldUUID(pilePointModel.getOldUUID());
                resultModel.setRow(pilePointModel.getRow());
                resultModel.setSequence(pilePointModel.getSequence());

            }
        });
        //封装参数
        String x=DecimalConvert.numberFormat(pilePointModel.getInfactX(),"0.00000000");
        String y=DecimalConvert.numberFormat(pilePointModel.getInfactY(),"0.00000000");
        // The pile point takes the report's current height and is marked finished before it is
        // saved.
        pilePointModel.setInfactH(reportModel.getCurrentH());
        pilePointModel.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        // The actual location keeps the pile point's X and Y but uses the report's height.
        String actualloc = x + "λ" + y + "λ" +  DecimalConvert.numberFormat(pilePointModel.getInfactH(),"0.00");
        resultModel.setActualloc(actualloc);
        resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());
        resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());
        resultModel.setCpLength(pilePointModel.getCpLength());
        resultModel.setDpLength(pilePointModel.getDpLength());
        resultModel.setPileDepth(reportModel.getPileDrillDepth());
        resultModel.setSinksTime(reportModel.getSinksTime());
        resultModel.setSinkeTime(reportModel.getSinkeTime());
        resultModel.setLiftsTime(reportModel.getLiftsTime());
        resultModel.setLifteTime(reportModel.getLifteTime());
        resultModel.setLiftaTime(reportModel.getLiftaTime());
        resultModel.setSinkaTime(reportModel.getSinkaTime());
        resultModel.setTimesTamp(reportModel.getTimesTamp());
        resultModel.setAvliftspd(reportModel.getAvliftspd());
        resultModel.setPerfusionV(reportModel.getPerfusionV());

        resultModel.setRemarks(reportModel.getRemarks());
        resultModel.setCooileTop(reportModel.getCooileTop());
        resultModel.setTopHeight(reportModel.getTopHeight());
        resultModel.setVerticality(reportModel.getVerticality());
        resultModel.setStatus(reportModel.getStatus());
        resultModel.setConclusion(reportModel.getConclusion());
        resultModel.setHolePeople(reportModel.getHolePeople());
        resultModel.setHolePhone(reportModel.getHolePhone());
        resultModel.setPilePeople(reportModel.getPilePeople());
        resultModel.setPilePhone(reportModel.getPilePhone());
        resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());
        resultModel.setHoldingI(reportModel.getHoldingI());
        resultModel.setCurrentCount(reportModel.getCurrentCount());

        resultModel.setPileDepthCount(reportModel.getPileDepthCount());
        resultModel.setGeoCondition(reportModel.getGeoCondition());
        // The result's type records whether uploading was enabled when it was made: network when
        // isNeedUpload is true, manual otherwise.
        if(this.isNeedUpload){
            resultModel.setType(PilingZoneTypeEnum.network.type);
        }else{
            resultModel.setType(PilingZoneTypeEnum.manully.type);
        }
        //保存 (REPLACE on the key UUID, MachineId also stores a result that has no row yet)
        resultDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return resultModel.getContentValues();
            }
        });
        //修改桩点表中数据
        PilePointDaoImpl pilePointDao=new PilePointDaoImpl();
        // The pile point row is matched by UUID alone and overwritten with the model's full
        // ContentValues.
        SqlParam pileSqlParam=new SqlParam.Builder("PilePointModel").
                selection("UUID = ?",new String[]{String.valueOf(pilePointModel.getUUID())}).
                build();
        pilePointDao.update(pileSqlParam, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int index) {
                return pilePointModel.getContentValues();
            }
        });
        // There are three outcomes. With upload on and a server bound, the result is queued,
        // success is reported and true returned. With no server bound, or with upload off, a
        // failure message is reported and false returned.
        if(isNeedUpload){
            if(serviceServer !=null){
                // Waits while ten results are already pending, so the caller's thread can block
                // until the result loop takes one.
                resultQueue.put(resultModel);
                if(callback !=null){
                    callback.success("已加入上传队列");
                }
              return true;
            }else{
                if(callback !=null){
                callback.failed("未开启网络上传");
                 }
                return false;
            }
        }else{
            if(callback !=null){
                callback.failed("当前桩区非下载无法上传");
            }
            return false;
        }
    }catch (Exception ex){
        if(callback !=null){
        callback.failed("未知异常");
        }
        Log.e(TAG,""+ex.getMessage());
        return false;
    }
    }
}
