/*
 * Runs the piling guidance screen. It shows the selected pile on a map and turns positioning
 * tracks into left/right and front/back distances. It also shows live drilling values and sensor
 * status icons, and starts or finishes work on a pile. Callbacks from the strategy layer, the
 * sensor server node, the map and the pile-list dialog package their data in a Bundle and post it
 * to mHandler, whose switch does all their view updates. Starting runs checkSetting, then
 * StartTask, then startWork, which binds a new WorkShop to the process node. Finishing runs
 * FinshWorkTask, which uploads or resets the pile, unbinds through stopWork and clears the
 * selection; it is reached from the start button, the strategy's closeWork, or a strategy switch
 * made while working. Shared state is currentPile, the isWork flag, workmodel (what the start
 * button does next) and trackData (the last RTK-fixed track); bind needs initView to have run
 * first, and onDestroy's unBind detaches what bind registered under TAG.
 */
package com.fenrania.deepPile.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.AngleUtils;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.dialog.DialogMenu;
import com.fenrania.deepPile.ui.dialog.DialogPileList;
import com.fenrania.deepPile.ui.dialog.DialogTip;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.chart.PointGuideView;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements MapViewCallBack so taps on the map come back through selected(PilePointModel), and
 * OnClickListener for the buttons and rows wired to this in initView; everything else arrives
 * through the anonymous callbacks declared below.
 */
public class GuideActivity_H extends TitledActivity implements View.OnClickListener, MapViewCallBack {
    private static final String TAG = "GuideActivity_H";

    private MapView mapView;
    private Button mBtnScreen, mBtnNight, mBtnPlusZoom, mBtnMinusZoom, mBtnLocationZoom, mBeiDou, mBtnStart, mBtnMenu, mBtnPileList;
    private TextView mTvPileName, mTvZoneName;
    private PointGuideView mNavigationView;
    private TextView mTvLeft, mTvFront;
    private TextView tvBarrelHeight, tvDrillDepth, tvPileHeight, tvDrillHeight, tvCurrentDepth, tvPipeNum;

    private LinearLayout llCalibration, llStrategy;
    private LinearLayout llElectric, llHall, llKg, llConcentration, llViscosity, llEncoder, llTransducer, llVertical;
    private TextView tvCalibration, tvStrategy;
    private TextView tvElectric, tvHall, tvKg, tvConcentration, tvViscosity, tvEncoder, tvTransducer, tvVertical;
    private ImageView ivElectric, ivHall, ivKg, ivConcentration, ivViscosity, ivEncoder, ivTransducer, ivVertical, ivStrategy;

    /**
     * Message codes for mHandler. Together with the device codes 7 to 14 further down they must
     * all differ, because handleMessage dispatches on msg.what alone and a shared value would send
     * a Bundle to a case expecting a DeviceStateEnum.
     */
    private static final int SHOWWARN = 1;
    private static final int SELECT_PILE = 2;

    private static final int WORKING = 3;
    private static final int GUIDE = 4;
    private static final int START_PILE = 5;
    private static final int FINISH_PILE = 6;


    /**
     * The next action of the start button, shown through title. In manual strategy a successful
     * start moves START to STOP, and initMenu puts it back to START after finishing. In auto
     * strategy the button toggles between UNSIGN and SIGNED while working, marking or unmarking
     * the current pile.
     */
    enum WORKMODEL {
        START("开始"), STOP("停止"), UNSIGN("暂停"), SIGNED("恢复");

        WORKMODEL(String t) {
            title = t;
        }

        String title;
    }

    private boolean isNight = false;//是否为夜间模式
    private boolean isHorizontion = false;//是否为横屏显示
    /**
     * Written on the main thread but read by dialog, map and list callbacks. checkSetting sets it
     * true before StartTask runs, so picks and starts are refused during startup. StartTask then
     * stores its real result, and FinshWorkTask clears it in its finally block.
     */
    private AtomicBoolean isWork = new AtomicBoolean(false);//是否正在作业

    /**
     * The pile being guided to or worked on; null means none. It is set by updateCurrentPile, by
     * FINISH_PILE from the strategy's bundle, and cleared when a finish completes.
     */
    private PilePointModel currentPile;//当前选中桩点
    /**
     * Clone of the last finished pile, handed to DialogPileList.setPosition when the list opens;
     * null until the first finish.
     */
    private PilePointModel alreadyPile = null;
    private WORKMODEL workmodel = WORKMODEL.START;

    private WorkShop workShop;//工作单元

    /**
     * Per device key, the last RECV state that judgeInterval let through; it is the reference
     * timestamp for throttling. It is concurrent because judge is called from sensor node
     * callbacks rather than from the handler.
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();

    /**
     * Message codes for sensor status, one per device key handled in judge; for these codes
     * msg.obj holds a DeviceStateEnum, not a Bundle.
     */
    final private int INCLINATION = 7;
    final private int Electric = 8;
    final private int Depth = 9;
    final private int Hall = 10;
    final private int KG = 11;
    final private int Concentration = 12;
    final private int Viscosity = 13;
    final private int Encoder = 14;

    /**
     * Bundle keys shared by the posting callbacks and the handler cases that read them back.
     */
    final private String TRACKDATA = "TrackData";
    final private String BUNDLE_PARAMS_PILE = "PileModel";

    /**
     * Keys of the WORKING bundle. Only the constants are referenced, so the stored strings
     * (ELECTRIC's is "Speed") just have to differ from one another; two equal strings would make
     * one value overwrite the other in the Bundle.
     */
    private final static String KG1 = "Kg1";
    private final static String PIPENUM = "PipeNum";
    private final static String CANISTER = "Canister";
    private final static String VERTICAL = "Vertical";
    private final static String DRILLDEPTH = "DrillDepth";
    private final static String DRILLHEIGHT = "DrillHeight";
    private final static String OFFSETZ = "OffsetZ";
    private final static String ELECTRIC = "Speed";
    private final static String CONCENTRATION = "Concentration";
    private final static String VISCOSITY = "Viscosity";
    private final static String CW = "Cw";


    /**
     * Main menu actions. Each entry opens its management screen, except exit, which asks for
     * confirmation and then runs ExitTask to close the raw-data output before ending the app.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {//项目管理
            Intent intent = new Intent(GuideActivity_H.this, ProjectManagerActivity.class);
            GuideActivity_H.this.startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {//桩区管理
            Intent intent = new Intent(GuideActivity_H.this, PileZoneManagerActivity.class);
            GuideActivity_H.this.startActivity(intent);
        }

        @Override
        public void btn_Calibration() {//系统校准
            Intent intent = new Intent(GuideActivity_H.this, CalibrationActivity.class);
            GuideActivity_H.this.startActivity(intent);
        }

        @Override
        public void btn_setting() {//系统设置
            Intent intent = new Intent(GuideActivity_H.this, SettingActivity.class);
            GuideActivity_H.this.startActivity(intent);
        }

        @Override
        public void btn_UpData() {//结果查询上传
            Intent intent = new Intent(GuideActivity_H.this, ResultQueryActivity.class);
            GuideActivity_H.this.startActivity(intent);
        }

        @Override
        public void btn_exit() {//退出程序
            final DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object o) {
                    exitTip.dismissDialog();

                    // ExitTask shows this HUD in onPreExecute and dismisses it just before
                    // AppExit.
                    KProgressHUD hud = new KProgressHUD(GuideActivity_H.this);
                    hud.setLabel("保存数据中...");
                    new ExitTask(hud).execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };

    /**
     * Callbacks of the pile-list dialog. Both pick actions close the dialog first and refuse while
     * working. pileChecked posts SHOWWARN, which asks for confirmation because restarting a
     * finished pile deletes its old records; pileSelected posts SELECT_PILE and selects at once.
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {
        @Override
        public void pileChecked(int flag, PilePointModel pile, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业");
                return;
            }

            Message message = new Message();
            message.what = SHOWWARN;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void pileSelected(int flag, PilePointModel pile, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }

            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业");
                return;
            }

            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        // Filters the piles of the current zone by position. Row -1 returns the zone list as the
        // source gives it, and seq -1 returns every pile in that row. Otherwise the scan stops at
        // the first pile with that row and sequence, so row 3, seq 5 returns at most one element,
        // and an unknown pair returns an empty list. Without a data source the result is empty.
        @Override
        public List<PilePointModel> query(int row, int seq) {
            List<PilePointModel> list = new ArrayList<>();

            IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
            if (source == null) {
                return list;
            }
            if (row == -1) {
                return source.getPilesInZone();
            }
            for (PilePointModel pile : source.getPilesInZone()) {
                if (pile.getRow() != row) {
                    continue;
                }
                if (seq == -1) {
                    list.add(pile);
                } else {
                    if (pile.getSequence() == seq) {
                        list.add(pile);
                        break;
                    }
                }
            }
            return list;
        }

        // Name search. Empty text returns the whole zone, and any other text keeps the piles whose
        // name contains it as a substring, matched case-sensitively by String.contains. Without a
        // data source the result is empty.
        @Override
        public List<PilePointModel> query(String search) {
            List<PilePointModel> list = new ArrayList<>();

            IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
            if (source == null) {
                return list;
            }
            if (CharUtils.isEmpty(search)) {
                return source.getPilesInZone();
            }

            for (PilePointModel pile : source.getPilesInZone()) {
                if (pile.getPileName().contains(search)) {
                    list.add(pile);
                }
            }
            return list;
        }
    };

    /**
     * Last track accepted by displayNavigation, so it always has an RTK-fixed solution. The auto
     * pile-list refresh, model calibration and StartTask's first-start position read it. It stays
     * null until the first fixed track and is never set back to null.
     */
    private MouldTrack trackData = null;
    /**
     * Observer that bind attaches to the strategy source under TAG. Each method only posts a
     * message, so the work runs in handleMessage on the main thread. openWork and closeWork return
     * true without waiting for the start or finish to happen.
     */
    private StrategyObserve msgCallback = new StrategyObserve() {

        @Override
        public boolean openWork(PilePointModel pile) {
            Message message = new Message();
            message.what = START_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel pile) {
            Message message = new Message();
            message.what = FINISH_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        // Positions are forwarded only in BeiDou mode. Otherwise GUIDE ticks come from the polling
        // Caller with a null track, and the handler draws simulated offsets instead.
        @Override
        public void isHaveWorking(MouldTrack track) {
            if (SysOperator.isBeiDou) {
                Message message = new Message();
                message.what = GUIDE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(TRACKDATA, track);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }

        // Copies the process record's fields into primitives, so the handler shows the values as
        // they were when this callback ran, even if the record changes later; Message.obtain
        // reuses a pooled message.
        @Override
        public void working(PilingProcessModel p) {
            Message message = Message.obtain();
            message.what = WORKING;
            Bundle bundle = new Bundle();
            bundle.putFloat(VERTICAL, p.getVerticality());
            bundle.putFloat(OFFSETZ, p.getOffsetZ());
            bundle.putFloat(DRILLDEPTH, p.getDrillingDepth());
            bundle.putFloat(DRILLHEIGHT, p.getCurrentH());
            bundle.putFloat(ELECTRIC, p.getElectric());
            bundle.putFloat(CANISTER, p.getPipeOffset());
            bundle.putInt(PIPENUM, p.getPipeNum());
            bundle.putFloat(CONCENTRATION, p.getConcentration());
            bundle.putFloat(VISCOSITY, p.getViscosity());
            bundle.putInt(CW, p.getCw());
            bundle.putInt(KG1, p.getKg());
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void selected(PilePointModel pile) {
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created during field initialisation, on the main thread that constructs the activity, so the
     * no-argument constructor ties it to the main looper and handleMessage may update views.
     * Strategy, sensor, map and list events all reach the UI through here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The dialog hides its cancel button, so confirming is the only way on; it selects
                // the pile through updateCurrentPile like SELECT_PILE does.
                case SHOWWARN:
                    Bundle bundle = (Bundle) msg.obj;
                    final PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);

                    final DialogTip tipDialog = new DialogTip();
                    tipDialog.setTitle("警告");
                    tipDialog.setTitleColor(Color.RED);
                    tipDialog.setMessage("当前桩点已经完成作业，重新开始打桩会删除该桩点原有所有记录，请谨慎操作!");
                    tipDialog.setIsShowCancel(View.GONE);
                    tipDialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object o) {
                            tipDialog.dismissDialog();
                            updateCurrentPile(pile);
                        }

                        @Override
                        public void cancel() {
                            tipDialog.dismissDialog();
                        }
                    });
                    tipDialog.show();

                    break;
                case SELECT_PILE: {
                    Bundle selectBundle = (Bundle) msg.obj;
                    PilePointModel selectedPile = selectBundle.getParcelable(BUNDLE_PARAMS_PILE);
                    updateCurrentPile(selectedPile);
                    break;
                }
                case WORKING:
                    // Ignored when no pile is selected, so updates that arrive after a finish has
                    // cleared currentPile do not refill the panel.
                    if (currentPile != null) {
                        Bundle data = (Bundle) msg.obj;
                        float offsetZ = data.getFloat(OFFSETZ);
                        float vertical = data.getFloat(VERTICAL);
                        float drillDepth = data.getFloat(DRILLDEPTH);
                        float drillHeight = data.getFloat(DRILLHEIGHT);
                        float electric = data.getFloat(ELECTRIC);
                        float canister = data.getFloat(CANISTER);
                        int pipeNum = data.getInt(PIPENUM);
                        float concentration = data.getFloat(CONCENTRATION);
                        float viscosity = data.getFloat(VISCOSITY);
                        int cw = data.getInt(CW);
                        int kg = data.getInt(KG1);
                        // cw 0 shows stopped, 1 forward, and any other value reverse; kg 0 shows
                        // the baffle closed and any other value open.
                        tvHall.setText(cw == 0 ? "静止" : cw == 1 ? "正转" : "反转");
                        tvKg.setText(kg == 0 ? "挡板闭合" : "挡板打开");
                        // String.format uses two decimals in the default locale, so viscosity 12.3
                        // shows "12.30Cp", and %% prints a literal percent sign, so verticality
                        // 0.5 shows "0.50%".
                        tvConcentration.setText(String.format("%.2f", concentration));
                        tvViscosity.setText(String.format("%.2fCp", viscosity));
                        tvElectric.setText(String.format("%.2f", electric));
                        tvVertical.setText(String.format("%.2f%%", vertical));
                        // The transducer label, the encoder label and the current-depth field are
                        // all fed from offsetZ; the numeric fields below use DecimalConvert with
                        // pattern 0.00.
                        tvTransducer.setText(String.format("%.2f", offsetZ));
                        tvEncoder.setText(String.format("%.2f", offsetZ));
                        tvDrillHeight.setText(DecimalConvert.numberFormat(drillHeight, "0.00"));
                        tvPipeNum.setText(String.valueOf(pipeNum));
                        tvBarrelHeight.setText(DecimalConvert.numberFormat(canister, "0.00"));
                        tvCurrentDepth.setText(DecimalConvert.numberFormat(offsetZ, "0.00"));
                        tvDrillDepth.setText(DecimalConvert.numberFormat(drillDepth, "0.00"));
                    }
                    break;

                // A start requested by the strategy goes through the same checkSetting checks as
                // the start button.
                case START_PILE:
                    Bundle startBundle = (Bundle) msg.obj;
                    PilePointModel bean = startBundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkSetting(bean);
                    break;
                // currentPile is replaced by the pile the strategy reports before finishing, so
                // FinshWorkTask builds its report for that pile rather than for any earlier
                // selection.
                case FINISH_PILE:
                    Bundle finishBundle = (Bundle) msg.obj;
                    currentPile = finishBundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkFinsih(currentPile);
                    break;

                //设备工作状态
                case INCLINATION:
                    DeviceStateEnum inclinationState = (DeviceStateEnum) msg.obj;
                    switch (inclinationState) {
                        case CONNECT:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_g);
                            break;
                        case DISCONNECT:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_n);
                            break;
                        case FAIL:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_r);
                            break;
                        case RECV:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_g);
                            // This Handler is created inside handleMessage on the main thread, so
                            // the delayed revert also runs there and may touch the view.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivVertical.setImageResource(R.drawable.ic_biaxial_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case Electric:
                    DeviceStateEnum electricState = (DeviceStateEnum) msg.obj;
                    switch (electricState) {
                        case CONNECT:
                            ivElectric.setImageResource(R.drawable.ic_electric_g);
                            break;
                        case DISCONNECT:
                            ivElectric.setImageResource(R.drawable.ic_electric_n);
                            break;
                        case FAIL:
                            ivElectric.setImageResource(R.drawable.ic_electric_r);
                            break;
                        case RECV:
                            ivElectric.setImageResource(R.drawable.ic_electric_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivElectric.setImageResource(R.drawable.ic_electric_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case Depth:
                    DeviceStateEnum depthState = (DeviceStateEnum) msg.obj;
                    switch (depthState) {
                        case CONNECT:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_g);
                            break;
                        case DISCONNECT:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_n);
                            break;
                        case FAIL:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_r);
                            break;
                        case RECV:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivTransducer.setImageResource(R.drawable.ic_transducer_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case Hall:
                    DeviceStateEnum hallState = (DeviceStateEnum) msg.obj;
                    switch (hallState) {
                        case CONNECT:
                            ivHall.setImageResource(R.drawable.ic_hall_g);
                            break;
                        case DISCONNECT:
                            ivHall.setImageResource(R.drawable.ic_hall_n);
                            break;
                        case FAIL:
                            ivHall.setImageResource(R.drawable.ic_hall_r);
                            break;
                        case RECV:
                            ivHall.setImageResource(R.drawable.ic_hall_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivHall.setImageResource(R.drawable.ic_hall_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case KG:
                    DeviceStateEnum kgState = (DeviceStateEnum) msg.obj;
                    switch (kgState) {
                        case CONNECT:
                            ivKg.setImageResource(R.drawable.ic_kg_g);
                            break;
                        case DISCONNECT:
                            ivKg.setImageResource(R.drawable.ic_kg_n);
                            break;
                        case FAIL:
                            ivKg.setImageResource(R.drawable.ic_kg_r);
                            break;
                        case RECV:
                            ivKg.setImageResource(R.drawable.ic_kg_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivKg.setImageResource(R.drawable.ic_kg_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case Concentration:
                    DeviceStateEnum concentrationState = (DeviceStateEnum) msg.obj;
                    switch (concentrationState) {
                        case CONNECT:
                            ivConcentration.setImageResource(R.drawable.ic_concentration_g);
                            break;
                        case DISCONNECT:
                            ivConcentration.setImageResource(R.drawable.ic_concentration_n);
                            break;
                        case FAIL:
                            ivConcentration.setImageResource(R.drawable.ic_concentration_r);
                            break;
                        case RECV:
                            ivConcentration.setImageResource(R.drawable.ic_concentration_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivConcentration.setImageResource(R.drawable.ic_concentration_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case Viscosity:
                    DeviceStateEnum viscosityState = (DeviceStateEnum) msg.obj;
                    switch (viscosityState) {
                        case CONNECT:
                            ivViscosity.setImageResource(R.drawable.ic_viscosity_g);
                            break;
                        case DISCONNECT:
                            ivViscosity.setImageResource(R.drawable.ic_viscosity_n);
                            break;
                        case FAIL:
                            ivViscosity.setImageResource(R.drawable.ic_viscosity_r);
                            break;
                        case RECV:
                            ivViscosity.setImageResource(R.drawable.ic_viscosity_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivViscosity.setImageResource(R.drawable.ic_viscosity_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case Encoder:
                    DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState) {
                        case CONNECT:
                            ivEncoder.setImageResource(R.drawable.ic_encoder_g);
                            break;
                        case DISCONNECT:
                            ivEncoder.setImageResource(R.drawable.ic_encoder_n);
                            break;
                        case FAIL:
                            ivEncoder.setImageResource(R.drawable.ic_encoder_r);
                            break;
                        case RECV:
                            ivEncoder.setImageResource(R.drawable.ic_encoder_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivEncoder.setImageResource(R.drawable.ic_encoder_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                // The local trackData hides the field of the same name; only displayNavigation
                // writes the field, and only for RTK-fixed tracks.
                case GUIDE:
                    Bundle guideBundle = (Bundle) msg.obj;

                    MouldTrack trackData = guideBundle.getParcelable(TRACKDATA);
                    if (SysOperator.isBeiDou) {
                        displayNavigation(trackData);
                    } else {//非北斗模式下显示模拟数据
                        // Both offsets are drawn from [0, 0.03), so judgeLeftFront shows 0 to 3 cm
                        // to the right and to the front; the verticality text stays below 0.50 %.
                        double[] pos = new double[]{Math.random() * 0.03d, Math.random() * 0.03d};
                        mNavigationView.setData((float) pos[1], (float) pos[0]);
                        judgeLeftFront(pos[0], pos[1]);
                        tvVertical.setText(String.format("垂直度:%.2f%%", Math.random() * 0.5d));
                    }
                    break;
            }
        }
    };

    /**
     * Night mode and orientation are read from config and applied before setContentView, so the
     * layout is inflated with them. initView must come before bind, which hands the map to the
     * track component, and before initMenu, which fills the views it finds. Polling runs only with
     * BeiDou off, to feed simulated guidance ticks.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setRequestedOrientation(isHorizontion ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_guide_horizontial);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);

        initView();
        bind();
        initSensorView();
        initMenu();

        if (!SysOperator.isBeiDou) {
            polling();
        } else {
            cancelPoll();
        }
    }

    /**
     * Each sensor row is visible only if the sensor server node has a server registered under that
     * key; with no node, the visibilities are left as they are.
     */
    private void initSensorView() {
        judgeSensorOpen(llKg, "SSM_KG1");
        judgeSensorOpen(llHall, "SSM_HALL");
        judgeSensorOpen(llElectric, "SSM_ELECTRIC");
        judgeSensorOpen(llConcentration, "SSM_CONCENTRATION");
        judgeSensorOpen(llViscosity, "SSM_VISCOSITY");
        judgeSensorOpen(llVertical, "SSM_INCLINATION");
        judgeSensorOpen(llTransducer, "SSM_DEPTH");
        judgeSensorOpen(llEncoder, "SSM_ENCODER");
    }

    private void judgeSensorOpen(LinearLayout ll, String name) {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            ll.setVisibility(node.get(name) != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the sensor-row check on every resume, so the rows match the node's current servers each
     * time this screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSensorView();
    }

    /**
     * Resets the panel to its idle state. Auto strategy starts in UNSIGN and manual in START, and
     * the live-value fields go back to their default texts. It runs from onCreate, after each
     * finish and after a strategy switch, so it reads only config, never currentPile.
     */
    private void initMenu() {
        if (ConfigUtil.getInstance().getAutoStrategy()) {
            workmodel = WORKMODEL.UNSIGN;
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
        } else {
            workmodel = WORKMODEL.START;
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
        }

        tvElectric.setText(getResources().getString(R.string.guide_Electric));
        tvHall.setText(getResources().getString(R.string.guide_Hall));
        tvVertical.setText(getResources().getString(R.string.guide_vertical));
        tvTransducer.setText(getResources().getString(R.string.guide_CurrentHeight));
        tvEncoder.setText(getResources().getString(R.string.guide_CurrentEncoder));
        tvViscosity.setText(getResources().getString(R.string.guide_Viscosity));
        tvConcentration.setText(getResources().getString(R.string.guide_Concentration));
        tvKg.setText(getResources().getString(R.string.guide_Kg));

        tvBarrelHeight.setText(getResources().getString(R.string.default_zero));
        tvPipeNum.setText(getResources().getString(R.string.default_zero));
        tvDrillDepth.setText(getResources().getString(R.string.default_zero));
        tvDrillHeight.setText(getResources().getString(R.string.default_zero));

        tvPileHeight.setText(getResources().getString(R.string.default_zero));
        tvCurrentDepth.setText(getResources().getString(R.string.default_zero));

        mBtnStart.setText(workmodel.title);
    }

    /**
     * Looks up the views and wires the listeners. The sensor rows double as test buttons that work
     * only while work is running. The encoder row instead zeroes the encoder and is allowed only
     * when idle.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        mapView = findViewById(R.id.cfgmap_guide);
        // Resizes the map to its measured size after the first layout and then removes itself, so
        // later layout passes do not resize it again.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int w = mapView.getMeasuredWidth();
                    int h = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + w + "   H:" + h);
                    mapView.getMap().reSize(new Size(w, h));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Taps on map piles are reported back through selected(PilePointModel).
        mapView.setCallBack(this);
        mapView.getMap().setBackColor(getColor(R.color.guide_background), getColor(R.color.guide_value), Color.GREEN, Color.RED);

        mBtnScreen = findViewById(R.id.btn_screen_guide);
        mBtnNight = findViewById(R.id.btn_night_guide);
        mBtnPlusZoom = findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = findViewById(R.id.btn_locationzoom_guide);
        mBeiDou = findViewById(R.id.btn_beidoumode_guide);
        mBtnStart = findViewById(R.id.btn_startpiling_guide);
        mBtnMenu = findViewById(R.id.btn_menu_guide);
        mBtnPileList = findViewById(R.id.btn_pilelist_guide);

        mTvPileName = findViewById(R.id.tv_pilename_guide);
        mTvZoneName = findViewById(R.id.tv_zoneName_guide);

        mNavigationView = findViewById(R.id.navigation_guide);
        mTvLeft = findViewById(R.id.tv_left_guide);
        mTvFront = findViewById(R.id.tv_front_guide);

        tvBarrelHeight = findViewById(R.id.tv_barrelHeight_guide);
        tvDrillDepth = findViewById(R.id.tv_drillDepth_guide);

        llCalibration = findViewById(R.id.ll_calibration_guide_h);
        tvCalibration = findViewById(R.id.tv_calibration_guide_h);
        llElectric = findViewById(R.id.ll_electric_guide_h);
        ivElectric = findViewById(R.id.iv_electric_guide_h);
        tvElectric = findViewById(R.id.tv_electric_guide_h);
        // Tests the current sensor: a toast says the motor is running when test() returns true and
        // stopped otherwise; it needs running work and an open electric server.
        llElectric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWork.get()) {
                    ToastUtil.showMsg("当前作业未开始");
                    return;
                }
                SsmNode node = CanBus.Instance().getSsm();
                ElectricServer electric = (ElectricServer) node.get("SSM_ELECTRIC");
                if (electric == null) {
                    ToastUtil.showMsg("电流传感器未打开");
                    return;
                }

                ToastUtil.showMsg(electric.test() ? "电机工作" : "电机停止");
            }
        });

        llHall = findViewById(R.id.ll_hall_guide_h);
        ivHall = findViewById(R.id.iv_hall_guide_h);
        // The hall icon triggers test(2) and toasts reverse, while the hall label below triggers
        // test(1) and toasts forward; the hall row itself has no listener.
        ivHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWork.get()) {
                    ToastUtil.showMsg("当前作业未开始");
                    return;
                }
                SsmNode node = CanBus.Instance().getSsm();
                HallServer hall = (HallServer) node.get("SSM_HALL");
                if (hall == null) {
                    ToastUtil.showMsg("正反转传感器未打开");
                    return;
                }

                hall.test(2);
                ToastUtil.showMsg("反转");
            }
        });

        tvHall = findViewById(R.id.tv_hall_guide_h);
        tvHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWork.get()) {
                    ToastUtil.showMsg("当前作业未开始");
                    return;
                }
                SsmNode node = CanBus.Instance().getSsm();
                HallServer hall = (HallServer) node.get("SSM_HALL");
                if (hall == null) {
                    ToastUtil.showMsg("正反转传感器未打开");
                    return;
                }

                hall.test(1);
                ToastUtil.showMsg("正转");
            }
        });
        llKg = findViewById(R.id.ll_kg_guide_h);
        ivKg = findViewById(R.id.iv_kg_guide_h);
        tvKg = findViewById(R.id.tv_kg_guide_h);
        // Tests the switch input: test() returning true toasts the baffle as closed, false as
        // open.
        llKg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWork.get()) {
                    ToastUtil.showMsg("当前作业未开始");
                    return;
                }

                SsmNode node = CanBus.Instance().getSsm();
                KG1Server kg1 = (KG1Server) node.get("SSM_KG1");
                if (kg1 == null) {
                    ToastUtil.showMsg("挡板开关传感器未打开");
                    return;
                }

                ToastUtil.showMsg(kg1.test() ? "挡板关闭" : "挡板打开");
            }
        });
        llConcentration = findViewById(R.id.ll_concentration_guide_h);
        ivConcentration = findViewById(R.id.iv_concentration_guide_h);
        tvConcentration = findViewById(R.id.tv_concentration_guide_h);
        llViscosity = findViewById(R.id.ll_viscosity_guide_h);
        ivViscosity = findViewById(R.id.iv_viscosity_guide_h);
        tvViscosity = findViewById(R.id.tv_viscosity_guide_h);
        llEncoder = findViewById(R.id.ll_encoder_guide_h);
        ivEncoder = findViewById(R.id.iv_encoder_guide_h);
        tvEncoder = findViewById(R.id.tv_encoder_guide_h);
        // Zero calibration after the user raises the pile rod to the top. The success toast
        // appears only when the encoder server exists, but the dialog closes either way.
        llEncoder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWork.get()) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("系统标定");
                dialogTip.setMessage("请将桩杆提至最上方");

                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setIsShowCancel(View.VISIBLE);

                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        SsmNode node = CanBus.Instance().getSsm();
                        if (node != null) {
                            EncoderServer encoder = (EncoderServer) node.get("SSM_ENCODER");
                            if (encoder != null) {
                                encoder.clearZero();
                                ToastUtil.showMsg("校准成功");
                            }
                        }
                        dialogTip.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        ToastUtil.showMsg("取消校准");
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
            }
        });

        llTransducer = findViewById(R.id.ll_transducer_guide_h);
        ivTransducer = findViewById(R.id.iv_transducer_guide_h);
        tvTransducer = findViewById(R.id.tv_transducer_guide_h);
        llVertical = findViewById(R.id.ll_vertical_guide_h);
        ivVertical = findViewById(R.id.iv_vertical_guide_h);
        tvVertical = findViewById(R.id.tv_vertical_guide_h);
        llStrategy = findViewById(R.id.ll_strategy_guide_h);
        ivStrategy = findViewById(R.id.iv_strategy_guide_h);

        tvStrategy = findViewById(R.id.tv_strategy_guide_h);

        tvPileHeight = findViewById(R.id.tv_pileHeight_guide);
        tvDrillHeight = findViewById(R.id.tv_drillHeight_guide);
        tvCurrentDepth = findViewById(R.id.tv_currentDepth_guide);
        tvPipeNum = findViewById(R.id.tv_pipeNum_guide);


        // Every view registered here is handled by the switch in onClick(View).
        llCalibration.setOnClickListener(this);
        llStrategy.setOnClickListener(this);
        mNavigationView.setOnClickListener(this);

        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBeiDou.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnPileList.setOnClickListener(this);
    }

    /**
     * Registers the auto or manual strategy to match config, binds msgCallback under TAG, and
     * gives the map to the track component. Sensor states are fetched once with
     * reqSensorServerState and then followed through bindSubject; both feed judge, so the icons
     * are correct from the start instead of waiting for the first change.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {
        StrategySource stategy = CanBus.Instance().getStrategy().getStrategy();
        if (ConfigUtil.getInstance().getAutoStrategy()) {
            CanBus.Instance().getStrategy().registerAuto();
        } else {
            CanBus.Instance().getStrategy().registeManual();
        }
        stategy.bindObserver(TAG, msgCallback);
        CanBus.Instance().getTrack().getComponent().bindMap(mapView.getMap());

        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ssm.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String key, SensorDeviceState s) {
                    judge(s);
                }
            });

            ssm.bindSubject(TAG, new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState s) {
                    judge(s);
                }
            });
        }
    }

    /**
     * Detaches the observers that bind registered under TAG, checking each node and source for
     * null before use; onDestroy calls this before ending the process.
     */
    private void unBind() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ssm.unBindSubject(TAG);
        }
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            StrategySource strategySource = strategyNode.getStrategy();
            if (strategySource != null) {
                strategySource.unBindObserver(TAG);
            }
        }
    }

    /**
     * Maps a device key to its message code and posts the enum state to mHandler. Keys not listed
     * here, and RECV events that judgeInterval holds back, produce no message.
     */
    private void judge(SensorDeviceState deviceState) {
        if (judgeInterval(deviceState)) {
            switch (deviceState.getDeviceKey()) {
                case "INCLINATION": {//双轴
                    Message message = Message.obtain();
                    message.what = INCLINATION;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "DEPTH": {//深度
                    Message message = Message.obtain();
                    message.what = Depth;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "ENCODER": {//编码器
                    Message message = Message.obtain();
                    message.what = Encoder;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "ELECTRIC": {//电流传感器
                    Message message = Message.obtain();
                    message.what = Electric;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "HALL": {//霍尔
                    Message message = Message.obtain();
                    message.what = Hall;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "KG1": {//挡板开关量
                    Message message = Message.obtain();
                    message.what = KG;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "CONCENTRATION": {//浓度
                    Message message = Message.obtain();
                    message.what = Concentration;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "VISCOSITY": {//粘度计
                    Message message = Message.obtain();
                    message.what = Viscosity;
                    message.obj = DeviceStateEnum.int2map(deviceState.getType());
                    mHandler.sendMessage(message);
                    break;
                }
            }
        }

    }

    /**
     * Smallest spacing, in milliseconds, between two RECV events passed on for the same device.
     */
    private static final long INTERVAL = 1000L;

    /**
     * Non-RECV states always pass. A RECV passes when no reference is stored for its key, or when
     * it is at least INTERVAL from the stored one, and it then becomes the new reference. Example:
     * with a reference at 5000 ms, a RECV at 5600 (delta 600) is dropped and the reference stays
     * 5000; one at 6200 passes and becomes the reference. Math.abs also drops events stamped less
     * than INTERVAL before the reference.
     */
    private boolean judgeInterval(SensorDeviceState state) {
        boolean result = true;

        String key = state.getDeviceKey();
        DeviceStateEnum type = DeviceStateEnum.int2map(state.getType());

        if (type == DeviceStateEnum.RECV) {
            SensorDeviceState stored = deviceRecvMap.get(key);
            if (stored != null) {
                long delta = state.getTimestamp() - stored.getTimestamp();
                if (Math.abs(delta) < INTERVAL) {
                    result = false;
                } else {
                    deviceRecvMap.put(key, state.clone());
                }
            } else {
                deviceRecvMap.put(key, state.clone());
            }
        }
        return result;
    }

    /**
     * Handles map taps and ignores them while working. A different, unfinished pile is selected,
     * and so is any pile when nothing was selected. A finished pile or the pile already selected
     * changes nothing. A tap on empty space (null) clears an existing selection. Selections go
     * through SELECT_PILE like the other sources.
     */
    @Override
    public void selected(PilePointModel model) {
        if (isWork.get()) {
            ToastUtil.showMsg("请先停止当前作业");
            return;
        }
        if (model != null) {
            if (currentPile == null || !model.getUUID().equals(currentPile.getUUID())) {
                if (model.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                    return;
                }
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        } else {
            if (currentPile != null) {//地图无选中点   当前有选中点
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Accepts only RTK-fixed tracks and stores them in trackData even when no pile is selected, so
     * calibration and starting can use the latest fix. The design-minus-current offset is rotated
     * by the track's angle through rotationMatrix2D. results[1] and results[0] go to the guidance
     * view, and judgeLeftFront shows results[0] as left/right and results[1] as front/back.
     */
    private void displayNavigation(MouldTrack data) {
        if (data == null) {
            return;
        }

        if (data.getGpsQualitylnd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
            return;
        }
        this.trackData = data;

        if (currentPile == null) {
            return;
        }

        double dDelta_X = currentPile.getDesignX() - data.getMouldX();
        double dDelta_Y = currentPile.getDesignY() - data.getMouldY();

        double dDelta_D = Math.sqrt(dDelta_X * dDelta_X + dDelta_Y * dDelta_Y);

        mNavigationView.getZoom();
        dDelta_X = currentPile.getDesignX() - data.getMouldX();
        dDelta_Y = currentPile.getDesignY() - data.getMouldY();
        float angle = (float) data.getAngle();
        double[] results = AngleUtils.rotationMatrix2D(new double[]{dDelta_Y, dDelta_X}, angle, 1);
        if (results != null) {
            mNavigationView.setData((float) results[1], (float) results[0]);
            judgeLeftFront(results[0], results[1]);
        }

    }

    /**
     * Turns offsets in metres into centimetre texts. x of 0 or more reads right and negative reads
     * left; y of 0 or more reads front and negative reads back. The size is |value| × 100 with
     * pattern 0. Example: x = -0.124 and y = 0.05 give left 12 cm and front 5 cm.
     */
    private void judgeLeftFront(double x, double y) {
        StringBuilder builder = new StringBuilder();
        if (x >= 0) {
            builder.append("向右➡ ").append(DecimalConvert.numberFormat(Math.abs(x) * 100, "0")).append("cm");
            mTvLeft.setText(builder.toString());
        } else {
            builder.append("向左⬅ ").append(DecimalConvert.numberFormat(Math.abs(x) * 100, "0")).append("cm");
            mTvLeft.setText(builder.toString());
        }

        StringBuilder b = new StringBuilder();
        if (y >= 0) {
            b.append("向前⬆ ").append(DecimalConvert.numberFormat(Math.abs(y) * 100, "0")).append("cm");
            mTvFront.setText(b.toString());
        } else {
            b.append("向后⬇ ").append(DecimalConvert.numberFormat(Math.abs(y) * 100, "0")).append("cm");
            mTvFront.setText(b.toString());
        }
    }

    /**
     * Sets the selection together with its labels. The direction texts are cleared first, so
     * distances from the previous pile do not stay on screen until the next track. Null shows the
     * default empty texts. The map is updated last so its highlight matches currentPile.
     */
    private void updateCurrentPile(@Nullable final PilePointModel model) {
        mTvLeft.setText("");
        mTvFront.setText("");
        currentPile = model;
        if (currentPile != null) {
            mTvPileName.setText(currentPile.getPileName() == null ? "" : currentPile.getPileName());
            mTvZoneName.setText(currentPile.getPilingZoneName() == null ? "" : currentPile.getPilingZoneName());
            tvPileHeight.setText(DecimalConvert.numberFormat(currentPile.getDesignH(), "0.00"));
        } else {
            mTvPileName.setText(getResources().getString(R.string.default_empty));
            mTvZoneName.setText(getResources().getString(R.string.default_empty));
            tvPileHeight.setText(getResources().getString(R.string.default_empty));
        }
        mapView.getMap().setSelectedPile(model);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Saves the flipped orientation and then throws; onCreate reads this saved flag on the
            // next start to choose the orientation.
            case R.id.btn_screen_guide: {
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("屏幕切换");
                dialogTip.setMessage("是否切换为" + (isHorizontion ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        dialogTip.dismissDialog();
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;
            }
            // Same pattern as the screen switch: the flipped night flag is saved, and onCreate
            // applies it on the next start through BaseApp.updateNightMode.
            case R.id.btn_night_guide: {
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("模式切换");
                dialogTip.setMessage("是否切换为" + (!isNight ? "夜间模式" : "日间模式") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        dialogTip.dismissDialog();
                        ConfigUtil.getInstance().setNight(!isNight);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("切换模式，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;
            }
            case R.id.btn_locationzoom_guide: {
                mapView.location();
                break;
            }
            case R.id.btn_pluszoom_guide: {
                mapView.zoomIn(true);
                break;
            }
            case R.id.btn_minuszoom_guide: {
                mapView.zoomOut(true);
                break;
            }
            // Refused while auto download is on; changeStrategy keeps that flag equal to auto
            // strategy, and the strategy row allows auto only in BeiDou mode. Leaving BeiDou
            // changes the map's pile display mode and starts the simulated polling, and entering
            // it cancels polling.
            case R.id.btn_beidoumode_guide: {
                if (SysOperator.isAutoDownload) {
                    ToastUtil.showMsg("自动模式无法切换为非北斗模式");
                    return;
                }
                boolean isBeiDou = SysOperator.isBeiDou;
                if (isBeiDou) {//如果关闭北斗
                    mapView.getMap().changePileShowMode();
                }
                ConfigUtil.getInstance().setIsBeiDou(!isBeiDou);
                SysOperator.isBeiDou = !isBeiDou;
                if (!SysOperator.isBeiDou) {
                    polling();
                } else {
                    cancelPoll();
                }
                break;
            }
            // In auto strategy, downloads the piles of the grid cell around the last fixed
            // position and reloads them, which needs a fix in trackData. In manual strategy, lists
            // the current zone's piles in a dialog.
            case R.id.btn_pilelist_guide: {
                if (ConfigUtil.getInstance().getAutoStrategy()) {
                    if (isWork.get()) {
                        ToastUtil.showMsg("请先停止当前作业");
                        return;
                    }
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("更新中...");
                    if (trackData != null) {
                        Point2D location = new Point2D(trackData.getMouldX(), trackData.getMouldY());
                        new RefreshRegion(hud, location).execute();
                    } else {
                        ToastUtil.showMsg("当前无卫星");
                    }
                } else {
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    new LoadPileList(hud).execute();
                }
                break;
            }
            // Dispatches on workmodel: START begins work on the selected pile, STOP finishes it,
            // and UNSIGN or SIGNED mark or unmark the pile, which is allowed only while working.
            case R.id.btn_startpiling_guide: {
                switch (workmodel) {
                    case START: {
                        checkSetting(currentPile);
                        break;
                    }
                    case STOP: {
                        // isWork is cleared before the finish task starts; FinshWorkTask clears it
                        // again in its finally block.
                        isWork.set(false);
                        checkFinsih(currentPile);
                        break;
                    }
                    case UNSIGN: {
                        if (isWork.get()) {
                            checkSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    }
                    case SIGNED: {
                        if (isWork.get()) {
                            checkUnSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    }
                }
                break;
            }
            case R.id.btn_menu_guide: {
                // Errors while building or showing the menu are written to the log file instead of
                // ending the activity.
                try {
                    final DialogMenu dialogMenu = new DialogMenu();
                    dialogMenu.setDialogMenuCallBack(menuCallback);
                    dialogMenu.show();
                } catch (Exception e) {
                    LogToFile.e("Dialog", "菜单弹出异常:" + e.getMessage());
                }
                break;
            }
            // Calibration needs manual strategy, no running work, a selected pile, and the GNSS
            // model turned on in config.
            case R.id.ll_calibration_guide_h: {
                if (ConfigUtil.getInstance().getAutoStrategy()) {
                    ToastUtil.showMsg("自动模式下无法校准");
                    return;
                }
                if (isWork.get()) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }

                if (currentPile == null) {
                    ToastUtil.showMsg("请选中校准桩点");
                    return;
                }

                if (!ConfigUtil.getInstance().getGnssMoudle()) {
                    ToastUtil.showMsg("当前未打开模型,无法校准");
                    return;
                }

                final DialogTip tip = new DialogTip();
                tip.setTitle("模型校准");
                tip.setMessage("是否进行校准,请将钻尖放于地面并确保桅杆水平");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        tip.dismissDialog();
                        // trackData keeps only RTK-fixed tracks. With the mast level the tip's
                        // elevation is the antenna's plus the model height.
                        if (trackData == null) {
                            ToastUtil.showMsg("当前无固定解,无法校准");
                            return;
                        }
                        ConfigUtil config = ConfigUtil.getInstance();
                        GnssModelSet set = config.getGnssMoudleSet();
                        // Only the last argument, the model height, changes; method, transform and
                        // X/Y values are written back as read. Example: design height 12.50 and
                        // antenna height 10.30 store 2.20. mouldThreshold then runs on the mould
                        // node's mould.
                        config.setgnssModelSet(set.getGnssModelMethod(), set.getGnssModelTrans(), set.getGnssModelX(),
                                set.getGnssModelY(), (float) (currentPile.getDesignH() - trackData.getH1()));
                        MouldNode node = CanBus.Instance().getMould();
                        if (node != null) {
                            node.getMould().mouldThreshold();
                        }
                        ToastUtil.showMsg("校准成功");
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
                break;
            }
            case R.id.ll_strategy_guide_h: {
                // isAuto holds getAutoStrategy(), so true means auto is active. Switching to auto
                // requires BeiDou mode; switching to manual is always allowed.
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                boolean isBeidou = SysOperator.isBeiDou;
                if (!isAuto && !isBeidou) {
                    ToastUtil.showMsg("非北斗模式中,无法切换为自动模式");
                    return;
                }
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("模式切换");
                dialogTip.setMessage("是否切换为" + (isAuto ? "手动" : "自动") + "模式,确认后将进行切换");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        // While working, the current pile is finished first, and FinshWorkTask
                        // switches the strategy afterwards because switchStrategy is true. When
                        // idle, the switch and the menu reset happen at once.
                        dialogTip.dismissDialog();
                        if (isWork.get()) {
                            KProgressHUD hud = new KProgressHUD(GuideActivity_H.this);
                            hud.setLabel("上传中...");
                            new FinshWorkTask(hud, true).execute();
                        } else {
                            changeStrategy();
                            initMenu();
                        }
                        ToastUtil.showMsg("正在切换模式,请稍等");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Each tick submits Caller to a new single-thread executor and waits zero milliseconds for its
     * result; if the result is not ready, get throws and the executor is shut down with
     * interrupts.
     */
    class HeartDamon implements Runnable {
        @Override
        public void run() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executor.submit(new Caller());
            try {
                future.get(0, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Posts a GUIDE message with a null track while a pile is selected. In non-BeiDou mode the
     * handler answers with simulated offsets; in BeiDou mode displayNavigation returns at once on
     * null.
     */
    class Caller implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            try {
                if (currentPile != null) {
                    Message message = new Message();
                    message.what = GUIDE;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(TRACKDATA, null);
                    message.obj = bundle;
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * A single scheduler thread runs the polling ticks; future holds the current schedule so that
     * cancelPoll can stop it.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;

    /**
     * Runs HeartDamon at once and then every 1000 ms until cancelPoll.
     */
    public void polling() {
        future = executor.scheduleAtFixedRate(new HeartDamon(), 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the schedule, interrupting a tick in progress; nothing happens if polling has never
     * run.
     */
    public void cancelPoll() {
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Downloads the zones and piles of the grid cell that contains location, stores them in the
     * local database, and on success reloads the track data source for that cell.
     */
    @SuppressLint("StaticFieldLeak")
    private class RefreshRegion extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD dialog;
        private Point2D location;
        private Gson gson = new Gson();

        public RefreshRegion(KProgressHUD dialog, Point2D location) {
            this.dialog = dialog;
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            final boolean[] result = {false};
            // combine2Rid takes Y first and X second, while onPostExecute derives the row from X
            // and the sequence from Y; keep these orders consistent when editing either side.
            String rid = CutToRid.combine2Rid(location.Y, location.X);

            UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            if (uploadServer != null) {
                // The callback writes its outcome into the one-element array, since an anonymous
                // class cannot assign a local variable. doInBackground returns whatever the array
                // holds after DownRidPiles returns, and false when no upload server exists.
                uploadServer.DownRidPiles(rid, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        RespPile4RidBean bean = gson.fromJson(data, RespPile4RidBean.class);
                        String resultCode = bean.getResultcode();
                        if ("0".equals(resultCode)) {
                            List<RespPile4RidBean.DataBean> zones = bean.getData();
                            if (zones != null && zones.size() != 0) {
                                PilingZoneDao dao = new PilingZoneDaoImpl();
                                SqlParam param = new SqlParam.Builder(PilingZoneModel.class.getSimpleName()).build();
                                for (RespPile4RidBean.DataBean pilingZone : zones) {//桩区
                                    dao.insert(param, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int index) {
                                            PilingZoneModel pzone = new PilingZoneModel();
                                            pzone.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                            pzone.setPileType(PilingZonePileTypeEnum.ZFXH.getIndex());
                                            pzone.setPilingZoneName(pilingZone.getPilingZoneName());
                                            // Marking the zone as a network zone means StartTask
                                            // will require a login code and the upload server
                                            // before starting piles in it.
                                            pzone.setType(PilingZoneTypeEnum.network.type);
                                            Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + pzone.getType());
                                            return pzone.getContentValues();
                                        }
                                    });
                                    List<PilePointModel> pointModels = pilingZone.getList();
                                    new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class.getSimpleName()).build(), Strategy.IGNORE, pointModels);
                                }
                            }
                        }
                        // result becomes true whenever onSuccess runs, including a non-zero result
                        // code or an empty zone list.
                        result[0] = true;
                    }

                    @Override
                    public void onError(String error) {
                        result[0] = false;
                    }
                });
            }

            return result[0];
        }

        /**
         * Row comes from X through north2High and sequence from Y through east2Low, and
         * loadAllData(true, row, seq) reloads that cell's piles. The HUD is dismissed on both
         * outcomes.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                int row = CutToRid.north2High(location.X);
                int seq = CutToRid.east2Low(location.Y);

                IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
                if (source != null) {
                    source.loadAllData(true, row, seq);//加载桩点
                }
                ToastUtil.showMsg("更新成功");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                ToastUtil.showMsg("更新失败");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Reads the zone's piles off the main thread and shows them in DialogPileList. A null from a
     * missing track node, component or data source gives the no-piles toast, while an empty list
     * still opens the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {

        private KProgressHUD hud;

        LoadPileList(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {
            TrackNode node = CanBus.Instance().getTrack();
            if (node != null) {
                TrackComponent component = node.getComponent();
                if (component != null) {
                    IDataSource dataSource = component.getDataSource();
                    if (dataSource != null) {
                        return dataSource.getPilesInZone();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> pilePointModels) {
            if (pilePointModels != null) {
                DialogPileList dialog = new DialogPileList();
                dialog.setData(pilePointModels);
                dialog.setPosition(alreadyPile);
                dialog.setCallBack(pilelistCallback);
                dialog.show();
            } else {
                ToastUtil.showMsg("当前桩区无桩点");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * The entry point for starting, used by the start button and by the strategy's openWork. A
     * null pile gives a toast, and a finished pile returns silently. In auto download mode the
     * pile's site, area, zone name and zone id are saved first, because StartTask looks up the
     * zone by SysOperator's site interval id.
     */
    public void checkSetting(PilePointModel pzPilePoint) {
        if (pzPilePoint == null) {
            ToastUtil.showMsg("请选择桩点");
            return;
        }
        if (pzPilePoint.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
            return;
        }
        // Set before the task runs so that taps and list picks are refused during startup;
        // StartTask.onPostExecute replaces it with the real result.
        isWork.set(true);

        if (SysOperator.isAutoDownload) {//更新当前桩点所在桩区
            SysOperator.setSiteId(pzPilePoint.getSiteId());
            SysOperator.setAreaId(pzPilePoint.getAreaId());
            SysOperator.setSectName(CharUtils.isEmpty(pzPilePoint.getPilingZoneName()) ? "" : pzPilePoint.getPilingZoneName());
            SysOperator.setSiteIntervalId(pzPilePoint.getSiteIntervalId());

            SysOperator.saveConfig();
        }

        KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("初始化中...");
        new StartTask(hud).execute(pzPilePoint);
    }

    /**
     * Starts FinshWorkTask without a strategy switch; with no pile it only shows a toast and
     * leaves isWork as it is.
     */
    public void checkFinsih(PilePointModel pzPilePoint) {
        if (pzPilePoint == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("上传中...");
            new FinshWorkTask(hud, false).execute();
        }
    }

    /**
     * Marks the pile SIGN in its own row, matched by UUID, and switches the button to SIGNED.
     * FinshWorkTask later writes no report when currentPile carries this mark.
     */
    private void checkSign(PilePointModel pzPilePoint) {
        if (pzPilePoint == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            pzPilePoint.setIsFirst(PileOpenStateEnum.SIGN.getMode());
            new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class.getSimpleName())
                    .selection("UUID = ?", new String[]{pzPilePoint.getUUID()}).build(), new UpdateCallback() {
                @Override
                public ContentValues updateReal(int i) {
                    return pzPilePoint.getContentValues();
                }
            });
            ToastUtil.showMsg("标记成功");

            workmodel = WORKMODEL.SIGNED;
            mBtnStart.setText(workmodel.title);
        }
    }

    /**
     * Sets the mark back to UNFIRST, the state a pile gets on its first start, so the finish will
     * upload a report again; the button returns to UNSIGN.
     */
    private void checkUnSign(PilePointModel pzPilePoint) {
        if (pzPilePoint == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            pzPilePoint.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
            new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class.getSimpleName())
                    .selection("UUID = ?", new String[]{pzPilePoint.getUUID()}).build(), new UpdateCallback() {
                @Override
                public ContentValues updateReal(int i) {
                    return pzPilePoint.getContentValues();
                }
            });
            ToastUtil.showMsg("取消标记成功");

            workmodel = WORKMODEL.UNSIGN;
            mBtnStart.setText(workmodel.title);
        }
    }

    /**
     * Checks the zone and upload requirements, then either records the starting position or
     * resumes from the last process record, and binds a WorkShop. Failure texts are kept in msg
     * and shown by onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {
        private KProgressHUD dialog;
        private PilePointModel pile;

        /**
         * Resume values for startWork, filled by the last-record query. A pile started for the
         * first time skips that query, so all four keep their field defaults of 0.
         */
        private int order = 0;
        private float depth = 0;
        private boolean isNeedUpload = false;
        private int pipeNum;
        private float offset;

        private String msg;

        StartTask(KProgressHUD hud) {
            dialog = hud;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(PilePointModel... pilePoint) {
            try {
                pile = pilePoint[0];
                String siteIntervalId = SysOperator.getSiteIntervalId();
                if (CharUtils.isEmpty(siteIntervalId)) {
                    msg = "当前无桩区信息";
                    return false;
                }

                PilingZoneDao dao = new PilingZoneDaoImpl();
                SqlParam param = new SqlParam.Builder(PilingZoneModel.class.getSimpleName()).selection("SiteIntervalId = ?",
                        new String[]{siteIntervalId}).build();
                // If no zone row exists for the current site interval id, the start stops with a
                // message.
                int count = dao.queryCount(param);
                if (count == 0) {
                    msg = "无当前桩区记录";
                    return false;
                }

                // Upload is required when the stored zone has the network type, as written by
                // RefreshRegion.
                dao.query(param, new QueryCallback() {//是否需要上传网络
                    @Override
                    protected void queryReal(Cursor cursor) {
                        PilingZoneModel zone = new PilingZoneModel();
                        zone.fromDdCursor(cursor);

                        isNeedUpload = zone.getType() == PilingZoneTypeEnum.network.type;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                    }
                });

                // Network zones need a non-empty random code from login and an open upload server;
                // if either is missing, the start stops with a message.
                if (isNeedUpload) {
                    SysOperator.getAreaId();
                    String randomCode = SysOperator.getRandomCode();
                    SysOperator.getSiteId();
                    SysOperator.getMachineId();
                    if (CharUtils.isEmpty(randomCode)) {
                        msg = "用户未登录，请到项目管理中登录";
                        return false;
                    }

                    UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                    if (uploadServer == null) {
                        msg = "当前未开启数据上传，请开启";
                        return false;
                    }
                }

                // On a first start the actual position is the last fix when it is RTK fixed, and
                // the design point otherwise. The pile becomes UNFIRST and is saved, so its next
                // start takes the resume branch.
                if (pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {//打桩记录为空
                    Point3D position = new Point3D();
                    if (trackData != null && trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                        //将桩点赋值当前位置
                        position.x = trackData.getMouldX();
                        position.y = trackData.getMouldY();
                        position.z = trackData.getMouldH();
                    } else {//当前卫星未定位，则赋值设计坐标
                        position.x = pile.getDesignX();
                        position.y = pile.getDesignY();
                        position.z = pile.getDesignH();
                    }
                    pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                    pile.setInfactX(position.x);
                    pile.setInfactY(position.y);
                    pile.setInfactH((float) position.z);

                    new PilePointDaoImpl().update(new SqlParam.Builder(PilePointModel.class.getSimpleName())
                            .selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int i) {
                            return pile.getContentValues();
                        }
                    });
                } else {
                    // Resume reads only the newest process record of this pile, the one with the
                    // highest OrderNumber, to continue depth, order, pipe count and pipe offset.
                    // With no record it uses depth 0, order 0, one pipe and offset 0.
                    new PilingProcessDaoImpl().query(new SqlParam.Builder(PilingProcessModel.class.getSimpleName())
                            .selection("UUID = ?", new String[]{pile.getUUID()})
                            .orderBy("OrderNumber DESC")
                            .limit("1").build(), new QueryCallback() {//最大序号
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PilingProcessModel m = new PilingProcessModel();
                            m.fromDdCursor(cursor);
                            depth = m.getDrillingDepth();
                            order = m.getOrderNumber();
                            pipeNum = m.getPipeNum();
                            offset = m.getPipeOffset();
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {
                            depth = 0;
                            order = 0;
                            pipeNum = 1;
                            offset = 0;
                        }
                    });
                }

                // The work centre is the design point, not the actual position; angle filtering is
                // on when config holds 1, and getRelative supplies the allowed range.
                float x = (float) pile.getDesignX();
                float y = (float) pile.getDesignY();
                boolean angleFilter = ConfigUtil.getInstance().getAngleFilter() == 1;
                float angleRange = ConfigUtil.getInstance().getRelative();

                startWork(pile, order, x, y, depth, angleFilter, angleRange, pipeNum, offset);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "StartTask Exception:" + e.getMessage());
                return false;
            }
        }

        /**
         * isWork takes the task result, which undoes checkSetting's early true on failure. On
         * success, auto strategy picks SIGNED or UNSIGN from the pile's mark, and manual strategy
         * switches to STOP. The HUD is always dismissed.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            try {
                isWork.set(success);
                if (success) {
                    ToastUtil.showMsg("开始记录");

                    if (ConfigUtil.getInstance().getAutoStrategy()) {
                        if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                            workmodel = WORKMODEL.SIGNED;
                        } else {
                            workmodel = WORKMODEL.UNSIGN;
                        }
                    } else {
                        workmodel = WORKMODEL.STOP;
                    }
                    mBtnStart.setText(workmodel.title);
                } else {
                    ToastUtil.showMsg("" + msg);
                }
            } catch (Exception e) {
                Log.e(TAG, "Start Exception:" + e.getMessage());
            } finally {
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * Finishes the current pile off the main thread. Pending IoT data is flushed first. Then,
     * depending on drilled depth and the pile's mark, the pile is reset, skipped, or uploaded with
     * its report. switchStrategy makes onPostExecute flip the strategy afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    class FinshWorkTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD dialog;
        private boolean switchStrategy;

        FinshWorkTask(KProgressHUD hud, boolean switchStrategy) {
            dialog = hud;
            this.switchStrategy = switchStrategy;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                CanBus.Instance().getIot().getIotComponent().flush();
                float minValue = ConfigUtil.getInstance().getWorkMinDepth();
                workShop = CanBus.Instance().getProcess().getWorkShop();
                if (workShop != null) {
                    // result becomes true as soon as a WorkShop exists, whichever branch follows.
                    result = true;
                    PilePointModel pile = currentPile.clone();
                    ReportModel report = workShop.getReport(pile);
                    // Example: with minimum depth 1.5 and drilled depth 0.8, the pile goes back to
                    // its never-started state (ISFIRST, unfinished, zero actual position and top
                    // height, no material), so its next start is treated as a first start.
                    if (report.getPileDrillDepth() < minValue) {//深度不足 不作为工作桩
                        Log.d(TAG, "经过桩点未打");
                        PilePointDao dao = new PilePointDaoImpl();
                        pile.setIsFirst(PileOpenStateEnum.ISFIRST.getMode());
                        pile.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                        pile.setInfactX(0);
                        pile.setInfactY(0);
                        pile.setInfactH(0);
                        pile.setTopHeight(0);
                        pile.setMaterial(null);// 清除材料类型
                        dao.update(new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
                            @Override
                            public ContentValues updateReal(int i) {
                                return pile.getContentValues();
                            }
                        });
                    } else if (currentPile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {//标记的异常桩点
                        Log.d(TAG, "异常点");
                    } else {
                        // The operator's name fills both operator fields and the hole phone field,
                        // and diameter and top values come from the pile. The pile is passed as
                        // UNFIRST to uploadResult, and a one-second sleep follows the upload call.
                        report.setHolePeople(SysOperator.getUserName());
                        report.setPilePeople(SysOperator.getUserName());
                        report.setRemarks("");
                        report.setStatus("0");
                        report.setGeoCondition("");
                        report.setConclusion("");
                        report.setRemarks("");
                        report.setHolePhone(SysOperator.getUserName());
                        report.setPilePhone("");

                        report.setPileDiameter(pile.getPileDiameter());
                        report.setCooileTop(pile.getCooileTop());
                        report.setTopHeight(pile.getTopHeight());
                        pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                        boolean uploaded = CanBus.Instance().getIot().getIotComponent().uploadResult(report, pile, null);

                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            result = uploaded;
                            LogToFile.e(TAG, "FinishWorkTask:" + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                LogToFile.e(TAG, "FinishWorkTask:" + e.getMessage());
                result = false;
            }
            return result;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(Boolean success) {
            try {
                stopWork();
                if (success) {
                    ToastUtil.showMsg("已加入上传队列");

                    // 自动策略的数据源按网格加载，取该桩所在网格
                    String rectId = SysOperator.isAutoDownload ? String.valueOf(currentPile.getRid()) : SysOperator.getSiteIntervalId();
                    StrategyNode node = CanBus.Instance().getStrategy();
                    node.getDataSource().asynLoadData(rectId);
                }

                alreadyPile = currentPile.clone();
                currentPile = null;
                updateCurrentPile(null);
            } catch (Exception e) {
                Log.e(TAG, "Stop Exception:" + e.getMessage());
            } finally {
                isWork.set(false);
                if (switchStrategy) {
                    changeStrategy();
                }
                initMenu();

                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * Flips between auto and manual. It registers the other strategy on the node, updates the icon
     * and label, and saves the new flag. isAutoDownload is kept equal to that flag, which is what
     * the BeiDou toggle and checkSetting test.
     */
    private void changeStrategy() {
        boolean isAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (isAutoStrategy) {//当前是自动
            strategyNode.registeManual();
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
        } else {//当前是手动
            strategyNode.registerAuto();
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
        }
        ConfigUtil.getInstance().setAutoStrategy(!isAutoStrategy);
        SysOperator.isAutoDownload = !isAutoStrategy;
    }

    /**
     * Builds the WorkShop that collects this pile's process data from the resume values and binds
     * it to the process node; FinshWorkTask reads it back through getProcess().getWorkShop().
     * Exceptions are only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork(PilePointModel pilePoint, int order, float cx, float cy, float drillDepth, final boolean angleFilter, final float relative, final int pipeNum, final float offset) {
        try {
            workShop = new WorkShop(pilePoint, order, cx, cy, drillDepth, angleFilter, relative, pipeNum, offset);
            CanBus.Instance().getProcess().bindDataSource(workShop, null);
        } catch (Exception e) {
            Log.e(TAG, "startWork Exception:" + e.getMessage());
        }
    }

    /**
     * Detaches the current WorkShop from the process node; FinshWorkTask calls it first in
     * onPostExecute, after the report has been built.
     */
    private void stopWork() {
        CanBus.Instance().getProcess().unBindDataSource(null);
    }

    /**
     * Detaches the observers, then ends the whole process with System.exit, so destroying this
     * screen ends the app.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {
        unBind();
        super.onDestroy();
        // 终止程序
        System.exit(0);
    }

    /**
     * The HOME key is consumed; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On every focus change, collapses the status bar panel by calling
     * StatusBarManager.collapsePanels through reflection; any failure is printed and ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the raw-data output, waits two seconds, then dismisses the HUD and calls AppExit on
     * the main thread. An exception in the background step is logged and the exit still goes
     * ahead.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                GetRawData.getIntance().closeFos();
                Thread.sleep(2000);
            } catch (Exception e) {
                Log.e(TAG, "ExitTask Exception:" + e.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.getInstance());
            } catch (Exception e) {
                Log.e(TAG, "ExitTask Exception:" + e.getMessage());
            }
        }
    }
}
