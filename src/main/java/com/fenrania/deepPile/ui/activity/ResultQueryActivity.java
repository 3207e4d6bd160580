/*
 * Shows the stored piling results of one piling zone, a page or a pile name at a time, and lets
 * the user send a chosen result with its process records to the IoT service. On start the zone
 * list is read from the database, the adapter is given SysOperator's site interval id, and the
 * first zone in the list, if there is one, is selected, which queries page 1 of its results. The
 * page buttons and the query box each start one of two AsyncTasks. Each task reads rows off the UI
 * thread and, in onPostExecute, refills the shared result list, updates the page counters and
 * redraws the page label. Tapping a result opens a dialog whose confirm callback starts an upload
 * task: it sends each process row, then a result bean built by postResult. The page counters are
 * static, so every instance of this screen shares them.
 */
package com.fenrania.deepPile.ui.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.deepPile.ui.adapter.ResultAdapter;
import com.fenrania.deepPile.ui.dialog.DialogResult;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 成果查询 Activity
 */
public class ResultQueryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ResultQueryActivity";

    /**
     * Rows per page; it is the LIMIT step in the page task and the divisor in the page count, so
     * page 3 starts after 40 rows.
     */
    private static final int PAGE_SIZE = 20;//分页每页显示条数
    /**
     * Static, so it outlives the activity; initViews draws the value left by an earlier screen
     * until a page query succeeds. Only the page task's onPostExecute sets it to a page, and the
     * name task sets it to 0.
     */
    private static int currentPage = 1;//当前页码
    /**
     * -1 means no count is known for the selected zone, and the page task then skips its upper
     * page bound. It is reset on each zone switch and set from the count query after each
     * successful page; name searches leave it as it is.
     */
    private static int allCount = -1;//所有数量

    /**
     * Selected zone; null until setWorkPilingZone picks one, and both query methods stop with a
     * toast while it is null.
     */
    private PilingZoneModel pilingZone;
    private ListView lvPilingZone, lvResult;
    /**
     * Both lists are handed to the adapters in initViews; later code clears and refills them in
     * place and then calls notifyDataSetChanged, so the list references never change.
     */
    private List<ResultModel> dataResult = new ArrayList<>();
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();
    private PilingZoneManagerAdapter pilingZoneAdapter;
    private ResultAdapter resultAdapter;
    private TextView tv_pageIndex;//页码
    private EditText et_queryContent;//查询内容
    /**
     * Holds the spinner position: 0 reads the input as a page number, anything else as a pile
     * name. A reopened screen starts at 0, as its spinner does.
     */
    private int queryType = 0;//查询类型,默认0为页码查询，1为名称查询

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_query);

        // Registered with ActivityManager so the back button can close the screen through
        // endActivity.
        ActivityManager.getInstance().pushStack(this);

        // initViews must run first because initData and every query use the adapters and the page
        // label it creates. If initViews fails, the null adapter throws inside initData, where the
        // exception is caught and logged.
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        try {
            setTitle(true, getResources().getString(R.string.resultQuery_title), false, false);
            findViewById(R.id.ll_back).setOnClickListener(this);

            lvPilingZone = findViewById(R.id.lv_pilingZone_resultQuery);
            lvResult = findViewById(R.id.lv_result_resultQuery);
            // Both lists share this activity as listener; onItemClick tells them apart by the
            // parent's view id.
            lvPilingZone.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);

            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);

            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);

            //分页
            Button btn_lastPage = findViewById(R.id.btn_lastpage_resultQuery);
            Button btn_nextPage = findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = findViewById(R.id.tv_page_resultQuery);
            // Drawn before any query, so on a first launch it reads 第1页/共1页 (currentPage 1,
            // allCount -1), and otherwise it reads the static values from before.
            tv_pageIndex.setText(generatePage());

            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            //查询类型选择
            NiceSpinner ns_condition = findViewById(R.id.ns_condition_resultQuery);
            ns_condition.setSelectedIndex(0);
            ns_condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                    // Only stored here; no query runs until the query button is pressed.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //查询条件输入
            et_queryContent = findViewById(R.id.et_condition_resultQuery);
            Button btn_query = findViewById(R.id.btn_query_resultQuery);
            btn_query.setOnClickListener(this);

        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * 生成分页页码
     */
    private String generatePage() {
        // Rounded up, at least 1: allCount 40 gives 2 pages, 45 gives 3, and 0 or the initial -1
        // give 1 page.
        return "第" + currentPage + "页/共" + Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE) + "页";
    }

    /**
     * 展示工作区
     */
    private void setWorkPilingZone(int position) {
        // Guards an empty zone list: initData calls this with 0 even when no zone was loaded, and
        // then nothing is selected and no query runs.
        if (position < pilingZoneAdapter.getCount()) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            // Cleared before querying so the new zone's page 1 is not checked against the previous
            // zone's row count; the page task sets it again from the new zone's count.
            allCount = -1;
            queryData4Page(1);
            // Redraws the zone list so the new default selection shows; the result list is redrawn
            // later, by the page task.
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // Emptied first so the list holds only the rows of the query below.
            dataPilingZone.clear();

            /*
            查询所有桩区用于展示
             */
            new PilingZoneDaoImpl().query(new SqlParam.Builder("PilingZoneModel").build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }

                @Override
                protected void queryEmptyReal(String s) {

                }
            });

            /*
            标记当前工作桩区
             */
            String siteIntervalId = SysOperator.getSiteIntervalId();
            // The adapter gets the id kept in SysOperator, but the zone chosen for querying is
            // position 0 in any case, whatever that id is.
            pilingZoneAdapter.setCurrentPilingZone(siteIntervalId);
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_lastpage_resultQuery://上一页
                // currentPage - 1 can reach 0, which queryData4Page rejects with a toast. After a
                // name search currentPage is 0, so previous gives -1 and is rejected, while next
                // gives page 1.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_nextpage_resultQuery://下一页
                // No upper check here; the task compares the page with allCount.
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_query_resultQuery://查询
                String conditionValue = et_queryContent.getText().toString();
                // Empty input only shows a toast, and nothing is queried.
                if (CharUtils.isEmpty(conditionValue)) {
                    ToastUtil.showMsg("请输入查询条件");
                    return;
                }

                if (queryType == 0) {
                    int page = currentPage;
                    try {
                        // "3" queries page 3; "abc" or "2.5" throws NumberFormatException and
                        // shows the format toast instead.
                        page = Integer.parseInt(conditionValue);
                    } catch (Exception e) {
                        ToastUtil.showMsg("请输入正确页码格式");
                        return;
                    }
                    queryData4Page(page);
                } else {
                    // The text goes to the task as typed, with no trimming, so it must equal the
                    // stored PileNo.
                    queryData4Name(conditionValue);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据页码查询数据
     *
     * @param page 页码
     */
    private void queryData4Page(int page) {
        try {

            // With no zone selected, for example when the zone list is empty, the method stops
            // here before any HUD is made.
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }

            // Pages start at 1; the task checks this again on its own.
            if (page < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }

            String siteIntervalId = pilingZone.getSiteIntervalId();
            // A new HUD per query; the task shows it in onPreExecute and dismisses it in
            // onPostExecute, whether the query succeeded or not.
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");

            queryWithPage queryWithPage = new queryWithPage(hud, page);
            // The task runs off the UI thread, so this returns at once; the list changes only when
            // the task finishes.
            queryWithPage.execute(siteIntervalId);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    /**
     * 根据桩名查询数据
     * @param pileName 桩名
     */
    private void queryData4Name(String pileName) {
        try {

            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }

            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");

            queryWithName queryWithName = new queryWithName(hud);
            // Zone id and name are passed in this order, and doInBackground reads them by index 0
            // and 1.
            queryWithName.execute(siteIntervalId, pileName);

        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    /**
     * 根据页码查询
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {

        /**
         * hud belongs to this one run; page is the requested page, while count and rows hold the
         * background results that onPostExecute moves into the activity.
         */
        private KProgressHUD hud;
        private int page;
        private int count;
        private List<ResultModel> rows;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500);

                String siteIntervalId = params[0];

                if (page < 1) {
                    return false;
                }

                // With no known count (-1) the upper bound is skipped, so the first page query for
                // a zone always reaches the database. After that, allCount 45 gives maxPage 3 and
                // page 4 returns false.
                if (allCount != -1) {//已发起查询
                    int maxPage = Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE);
                    if (page > maxPage) {
                        return false;
                    }
                }

                //分页查询数据
                String limitCount = String.valueOf(PAGE_SIZE);
                // Offset is (page - 1) * 20: page 3 gives the limit string "40,20", which skips 40
                // rows and takes up to 20, newest SinkeTime first.
                String limitStart = String.valueOf((page - 1) * PAGE_SIZE);
                ResultDao resultDao = new ResultDaoImpl();
                // The count query below uses the same selection with no limit, so count is the
                // zone's total, used for the page label and the next upper-bound check.
                SqlParam sqlParam = new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("SinkeTime DESC")
                        .limit(limitStart + "," + limitCount)
                        .build();

                //查询总数量
                count = resultDao.queryCount(new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build());

                // dataResult is the list the result adapter shows; it takes the rows in
                // onPostExecute, where the adapter is told to redraw.
                rows = resultDao.queryAll(sqlParam);

                return true;
            } catch (Exception e) {
                // Any database or interrupt failure ends here and returns false, which
                // onPostExecute reports with the page-number toast.
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Shared state changes only here, on the UI thread, and only on success, so a rejected
            // or failed page leaves the list, page and count as they were.
            if (aBoolean) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                // Both counters are set before generatePage runs, so it uses the new values: page
                // 2 with 45 rows shows 第2页/共3页.
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                // Every false result shows this message, including caught exceptions.
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 根据桩名查询
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        private List<ResultModel> rows;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String siteIntervalId = strings[0];
                String pileName = strings[1];

                // An empty name returns false and shows the pile-name toast.
                if (CharUtils.isEmpty(pileName)) return false;

                //查询数据
                ResultDao resultDao = new ResultDaoImpl();
                // Matches zone and PileNo with no order and no limit, so all matching rows come
                // back in one list, outside the paging.
                SqlParam sqlParam = new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ? AND PileNo = ?", new String[]{siteIntervalId, pileName})
                        .build();

                rows = resultDao.queryAll(sqlParam);

                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                // Page 0 marks a name result: the label reads 第0页 while the total still comes from
                // the last page count.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                // Shown only when the task fails or throws; a name with no matches still succeeds
                // and simply empties the list.
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_pilingZone_resultQuery:
                setWorkPilingZone(position);
                break;
            case R.id.lv_result_resultQuery:

                try {
                    // A position outside the shared result list throws here, and the exception is
                    // only logged.
                    final ResultModel resultModel = dataResult.get(position);
                    DialogResult dialogResult = new DialogResult(resultModel);
                    // cancel does nothing; click ignores its content argument and uploads the
                    // model captured from the tapped row.
                    dialogResult.setCallBack(new DialogCallBack() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void click(Object content) {
                            // The HUD gets no label here; the task labels it with the remaining
                            // row count as rows are sent.
                            KProgressHUD hud = new KProgressHUD(ResultQueryActivity.this);
                            UploadProcess uploadProcess = new UploadProcess(hud);
                            uploadProcess.execute(resultModel);
                        }
                    });
                    dialogResult.show();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传过程数据及成果
     */
    @SuppressLint("StaticFieldLeak")
    class UploadProcess extends AsyncTask<ResultModel, Integer, Boolean> {

        private KProgressHUD hud;

        public UploadProcess(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            // Shown directly rather than through DialogUtils, and only when a HUD was given.
            if (hud != null) hud.show();
        }

        @Override
        protected Boolean doInBackground(ResultModel... params) {
            try {
                ResultModel resultModel = params[0];

                // The service is looked up by the key "SSM_IOT" in the map from
                // CanBus.Instance().getSsm(); a missing entry or a null model skips all uploads
                // and returns false, and a wrong type throws and is caught.
                IotServer iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");

                if (resultModel != null && iotServer != null) {
                    String uuid = resultModel.getUUID();
                    PilingProcessDaoImpl pilingProcessDao = new PilingProcessDaoImpl();
                    // Only this pile's process rows with OrderNumber above 0 are read, ordered by
                    // Timetemp, so they are sent in time order.
                    List<PilingProcessModel> pilingProcessModels = pilingProcessDao.queryAll(new SqlParam.Builder(PilingProcessModel.class)
                            .selection("UUID = ? AND OrderNumber > 0", new String[]{uuid})
                            .orderBy("Timetemp")
                            .build());

                    /*
                    循环上传过程数据
                     */
                    for (int i = 0; i < pilingProcessModels.size(); i++) {
                        PilingProcessModel pilingProcessModel = pilingProcessModels.get(i);
                        String timeStr = TimeConvert.getTimeToString(pilingProcessModel.getTimetemp());

                        ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
                        reqPilingDataBean.setCurrentX(pilingProcessModel.getCurrentX());
                        reqPilingDataBean.setCurrentY(pilingProcessModel.getCurrentY());
                        reqPilingDataBean.setCurrentH(pilingProcessModel.getCurrentH());
                        reqPilingDataBean.setDepth(pilingProcessModel.getDrillingDepth());
                        reqPilingDataBean.setPileName(pilingProcessModel.getPileName());
                        reqPilingDataBean.setOffsetX(pilingProcessModel.getOffsetX());
                        reqPilingDataBean.setOffsetY(pilingProcessModel.getOffsetY());
                        // Speed is filled from the Electric value, and Freedom1 carries the pipe
                        // number as text.
                        reqPilingDataBean.setSpeed(pilingProcessModel.getElectric());
                        reqPilingDataBean.setVertical(pilingProcessModel.getVerticality());
                        reqPilingDataBean.setOrderNumber(pilingProcessModel.getOrderNumber());
                        reqPilingDataBean.setUuid(pilingProcessModel.getUUID());
                        reqPilingDataBean.setTimeStemp(timeStr);
                        reqPilingDataBean.setFreedom1(String.valueOf(pilingProcessModel.getPipeNum()));

                        iotServer.uploadPiling(reqPilingDataBean);
                        // Reports the rows still to send after this one: with 3 rows it publishes
                        // 2, 1, then 0.
                        publishProgress(pilingProcessModels.size() - i - 1);
                        Thread.sleep(50);//延迟等待一段时间
                    }

                    /*
                    上传结果数据
                     */
                    ReqResultDataBean reqResultDataBean = postResult(resultModel);
                    // postResult returns null when any field fails; nothing of the result is
                    // sent and the task reports failure.
                    if (reqResultDataBean == null) {
                        return false;
                    }
                    // Sent only after the loop has finished. Any exception in the loop or here is
                    // caught and reported as failure, even after some process rows have already
                    // been sent.
                    iotServer.UploadPileResult(reqResultDataBean);
                    Thread.sleep(1000);
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with each count published in the loop.
            if (hud != null) hud.updateLabel("剩余条数" + values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The HUD is dismissed on both paths, after the toast.
            if (aBoolean) {
                ToastUtil.showMsg("上传成功");
                DialogUtils.dimissDialog(hud);
            } else {
                ToastUtil.showMsg("上传失败");
                DialogUtils.dimissDialog(hud);
            }
        }
    }

    /**
     * 生成成果上传数据
     * @param resultModel 成果数据
     */
    private ReqResultDataBean postResult(ResultModel resultModel) {
        ReqResultDataBean reqResultDataBean = null;

        try {
            String session = SysOperator.getRandomCode();

            String machineId = resultModel.getMachineId();
            String siteIntervalId = resultModel.getSiteIntervalId();
            String pileNo = resultModel.getPileNo() != null ? resultModel.getPileNo() : "";
            float mileValue = resultModel.getMileValue();
            String mileValueStr = DecimalConvert.numberFormat(mileValue, "0.0");

            int pileDiameter = resultModel.getPileDiameter();//桩径

            //余幂桩长
            float dpLength = resultModel.getDpLength();
            String dpLengthStr = DecimalConvert.numberFormat(dpLength, "0.00");

            //有效桩长
            float cpLength = resultModel.getCpLength();
            String cpLengthStr = DecimalConvert.numberFormat(cpLength, "0.00");

            //桩顶标高
            float cooileTop = resultModel.getCooileTop();
            String cooileTopStr = DecimalConvert.numberFormat(cooileTop, "0.00");

            //设定长
            float designL = resultModel.getDesignL();
            String designLStr = DecimalConvert.numberFormat(designL, "0.00");

            //设定高
            float designH = resultModel.getDesignH();
            String designHStr = DecimalConvert.numberFormat(designH, "0.000");

            //桩顶标高
            float topHeight = resultModel.getTopHeight();
            String topHeightStr = DecimalConvert.numberFormat(topHeight, "0.000");
            //地质情况
            String geoCondition = resultModel.getGeoCondition() != null ? resultModel.getGeoCondition() : "";
            //现在坐标
            String actualloc = resultModel.getActualloc() != null ? resultModel.getActualloc() : "";
            //设计坐标
            String designloc = resultModel.getDesignloc() != null ? resultModel.getDesignloc() : "";

            // The four timestamps go through TimeConvert.getDateToString; if one throws, the catch
            // returns null like any other field failure.
            String sinkSTime = TimeConvert.getDateToString(resultModel.getSinksTime());//下沉起始时间
            String sinkETime = TimeConvert.getDateToString(resultModel.getSinkeTime());//下沉结束时间
            String liftSTime = TimeConvert.getDateToString(resultModel.getLiftsTime());//提拔起始时间
            String liftETime = TimeConvert.getDateToString(resultModel.getLifteTime());//提拔结束时间

            float sinktime = resultModel.getSinkaTime();
            // The stored value is divided by 1000 and rounded half up: 12499 gives 12, and 12500
            // gives 13. The lift and total times below work the same way.
            long sinkTimeEnd = Math.round(sinktime / 1000.0f);//时间/1000保留整数
            float lifttime = resultModel.getLiftaTime();
            long liftTimeEnd = Math.round(lifttime / 1000.0f);//时间/1000保留整数

            float timesTamp = resultModel.getTimesTamp();
            long totalTimeEnd = Math.round(timesTamp / 1000.0f);//时间/1000保留整数

            String pushSpeed = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");

            //下沉电流
            float sinkAvgCurrent = resultModel.getSinkAvgCurrent();
            String sinkAvgCurrentStr = DecimalConvert.numberFormat(sinkAvgCurrent, "0.0");

            //提拔电流
            float holdingI = resultModel.getHoldingI();
            String holdingIStr = DecimalConvert.numberFormat(holdingI, "0.0");

            //钻头直径
            int drillDiameter = resultModel.getDrillDiameter();

            //桩深
            float pileDepth = resultModel.getPileDepth();
            String pileDepthStr = DecimalConvert.numberFormat(pileDepth, "0.000");

            //充填量
            float perfusionV = resultModel.getPerfusionV();
            String perfusionVStr = DecimalConvert.numberFormat(perfusionV, "0.00000");

            //夯点状态
            String status = resultModel.getStatus() != null ? resultModel.getStatus() : "";
            //结论
            String conclusion = resultModel.getConclusion() != null ? resultModel.getConclusion() : "";
            //处理过程
            int pileDepthCount = resultModel.getPileDepthCount();

            int currentCount = resultModel.getCurrentCount();

            //该桩的Uuid
            String uuid = resultModel.getUUID() != null ? resultModel.getUUID() : "";

            //孔测量责任人
            String holePeople = resultModel.getHolePeople() != null ? resultModel.getHolePeople() : "";
            //孔测量联系电话
            String holePhone = resultModel.getHolePhone() != null ? resultModel.getHolePhone() : "";
            //锤提责任人
            String pilePeople = resultModel.getPilePeople() != null ? resultModel.getPilePeople() : "";
            //锤提联系电话
            String pilePhone = resultModel.getPilePhone() != null ? resultModel.getPilePhone() : "";
            //备注
            String remarks = resultModel.getRemarks() != null ? resultModel.getRemarks() : "";
            //夯点垂直度
            float verticality = resultModel.getVerticality();
            String verticalityStr = DecimalConvert.numberFormat(verticality, "0.0000");
            //供应商
            String vendors = resultModel.getVendors() != null ? resultModel.getVendors() : "";
            //机器版本号
            String dllVer = resultModel.getDllVer() != null ? resultModel.getDllVer() : "";
            String HoleDeviationXStr = String.valueOf(resultModel.getHoleDeviationX());//X中心轴偏差值
            String HoleDeviationYStr = String.valueOf(resultModel.getHoleDeviationY());//Y中心轴偏差值
            //旧的Uuid
            String oldUUID = resultModel.getOldUUID() != null ? resultModel.getOldUUID() : "";

            // Row and sequence become text here and are parsed back to int below; a value that is
            // not a plain integer string throws, and no bean is returned.
            String row = String.valueOf(resultModel.getRow());
            String sequence = String.valueOf(resultModel.getSequence());

            // The bean exists only from here. An exception anywhere returns null, so a partly
            // filled bean is never returned.
            reqResultDataBean = new ReqResultDataBean();
            reqResultDataBean.setUuid(uuid);
            reqResultDataBean.setPileName(pileNo);
            reqResultDataBean.setPileareaId(siteIntervalId);
            // designLStr is parsed back to a double, so the design length sent keeps at most the
            // pattern's two decimals; pile depth (three) and verticality (four) go the same way.
            reqResultDataBean.setDesignLength(Double.parseDouble(designLStr));
            reqResultDataBean.setPileDiameter(pileDiameter);
            reqResultDataBean.setSinksTime(sinkSTime);
            reqResultDataBean.setSinkeTime(sinkETime);
            reqResultDataBean.setSinkaTime(sinkTimeEnd);
            reqResultDataBean.setLiftsTime(liftSTime);
            reqResultDataBean.setLifteTime(liftETime);
            reqResultDataBean.setLiftaTime(liftTimeEnd);
            reqResultDataBean.setPileDepth(Double.parseDouble(pileDepthStr));
            reqResultDataBean.setProcessCount(pileDepthCount);
            // machineId must be a decimal integer string; null or other text throws, and no
            // bean is returned.
            reqResultDataBean.setMachineId(Integer.parseInt(machineId));
            reqResultDataBean.setRow(Integer.parseInt(row));
            reqResultDataBean.setSequence(Integer.parseInt(sequence));
            // The hole deviations go through String.valueOf and back through parseDouble into
            // OffsetX and OffsetY.
            reqResultDataBean.setOffsetX(Double.parseDouble(HoleDeviationXStr));
            reqResultDataBean.setOffsetY(Double.parseDouble(HoleDeviationYStr));

            // Locations are λ-separated X, Y and H texts: "100.5λ200.25λ3.1" gives 100.5, 200.25
            // and 3.1. A null location, fewer than three parts or a part that is not a number
            // throws, and the method returns null.
            String[] actualPoints = resultModel.getActualloc().split("λ");
            String[] designPoints = resultModel.getDesignloc().split("λ");

            double aX = Double.parseDouble(actualPoints[0]);
            double aY = Double.parseDouble(actualPoints[1]);
            double aH = Double.parseDouble(actualPoints[2]);

            reqResultDataBean.setCurrentX(aX);
            reqResultDataBean.setCurrentY(aY);
            reqResultDataBean.setCurrentH(aH);

            double dX = Double.parseDouble(designPoints[0]);
            double dY = Double.parseDouble(designPoints[1]);
            double dH = Double.parseDouble(designPoints[2]);

            reqResultDataBean.setDesignX(dX);
            reqResultDataBean.setDesignY(dY);
            reqResultDataBean.setDesignH(dH);

            // Speed is filled from the holding current, the value this method labels as lift
            // current.
            reqResultDataBean.setSpeed(holdingI);
            reqResultDataBean.setVertical(Double.parseDouble(verticalityStr));
        } catch (Exception e) {
            Log.e(TAG, "postResult Exception:" + e.getMessage());
            return null;
        }
        return reqResultDataBean;
    }
}
