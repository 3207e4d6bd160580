/*
 * A base activity that gives subclasses a shared title bar with a title, a clock, GPS and encoder
 * quality text, and icons for GPS activity, network type and cell signal strength. onCreate
 * registers a connectivity broadcast receiver and a phone signal listener, and binds board and
 * depth observers on the CanBus sensor node under this activity's hash code; onDestroy removes the
 * receiver and the observer bindings. Each setContentView overload looks up the title-bar views,
 * and setTitle then shows or hides them. Every live source reports by sending a message to
 * mHandler, which applies the update on its looper, while signalState and normalSigned keep the
 * latest chosen icons between messages.
 */
package com.fenrania.deepPile.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Subclasses should call a setContentView overload with a layout holding the title-bar ids before
 * calling setTitle, since setTitle uses the views without null checks.
 */
public class TitledActivity extends MyBaseActivity {

    private TextView tvTitle;
    private TextView tvTime;
    /**
     * Created in onCreate; a MONITOR message handled before then fails and is only logged by the
     * handler's catch.
     */
    private SimpleDateFormat datefromat=null;
    private LinearLayout titleGpss;
    private TextView tvGPSQuality;
    private TextView tvEncoderQuality;
    private final static String TAG = "TitledActivity";
    /**
     * Message codes for mHandler; ENCODEQUALITY, declared further down, must stay distinct from
     * these.
     */
    private final int MONITOR      = 0x0001;
    private final int GPSQUALITY   = 0x0002;        //gps接收质量
    private final int CONNECT      = 0x0003;
    private final int DISCONNECT   = 0x0004;
    private final int NETWORK   = 0x0005;        //网络连接状况
    /**
     * Minimum gap in milliseconds between forwarded GPS-quality or encoder-quality updates;
     * notifications inside the gap are dropped.
     */
    private final static long INTERVAL =  1000;              //1s处理一收数据
    /**
     * True while the GPS icon shows its active image; reset 10 ms later, so each GPS-quality
     * update makes the icon flash.
     */
    private boolean _bGpsRecData = false;
    private LinearLayout mBack;

    /**
     * _imgSignal gets no view in setupView, so it must be assigned before CONNECT, DISCONNECT or
     * NETWORK messages arrive, or those updates throw and are only logged.
     */
    public ImageView _imgGps;           //gps接收信号
    public ImageView _imgSignal;        //接收信号状态
    public ImageView _imgRadio;         //输出信号强度状态

    private final int ENCODEQUALITY   = 0x000E;        //编码器接收质量
    private BaseApp app;
    private LinearLayout llNetInfo;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, normally
     * the main thread, so updates sent from observers and receivers reach the views there. Any
     * exception, such as a view that was never found, is caught at the end and only logged, so one
     * bad message does not stop later ones.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()   //ui刷新
    {
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case MONITOR:
                    {
                        // The clock shows the NTP-corrected current time, not the timestamp
                        // carried in msg.obj.
                        long timestamp = NTP.currentTimeMillis();
                        tvTime.setText(datefromat.format(new Date(timestamp)));
                    }
                    break;
                    case GPSQUALITY:
                    {
                        // msg.obj is the board's GpsQuality1 value boxed as an Integer; fromInt
                        // turns it into the position type whose name is shown.
                        GpsEnum.Gps1PositionType posType =  GpsEnum.Gps1PositionType.fromInt((int)msg.obj);
                        tvGPSQuality.setText(posType.getName());
                        // Switch to the active image only when the flag is clear; a second message
                        // before the revert runs leaves the image as it is.
                        if(!_bGpsRecData) {
                            _imgGps.setImageResource(R.drawable.ic_gpsg);
                            _bGpsRecData = true;
                        }
                        // This Handler binds to the looper running handleMessage, so the 10 ms
                        // revert also runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(_bGpsRecData) {
                                    _imgGps.setImageResource(R.drawable.ic_gpsn);
                                    _bGpsRecData = false;
                                }
                            }
                        }, 10);
                    }
                    break;
                    case ENCODEQUALITY:
                    {
                        // Conversion failures for the encoder type are logged here with an
                        // ENCODEQUALITY prefix instead of reaching the outer catch.
                        try {
                            GpsEnum.Gps1PositionType posType = GpsEnum.Gps1PositionType.fromInt((int) msg.obj);
                            tvEncoderQuality.setText(posType.getName());
                        }catch (Exception e)
                        {
                            Log.e(TAG,"ENCODEQUALITY:"+e.getMessage());
                        }
                    }
                    break;
                    case CONNECT:
                    {
                        // Shows the heartbeat image for one second, then restores whatever
                        // signalState holds when the delay ends.
                        _imgSignal.setImageResource(R.drawable.ic_signal_heart);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _imgSignal.setImageResource(signalState);
                            }
                        }, 1000);
                    }
                    break;
                    case DISCONNECT:
                        _imgSignal.setImageResource(signalState);
                    break;

                    case NETWORK:
                        // msg.obj is the Boolean from NetWorkChangReceiver; the no-network banner
                        // is hidden while connected, shown otherwise, and skipped if the layout
                        // has none.
                        boolean bContect = (boolean) msg.obj;
                        if(llNetInfo !=null)
                        {
                            if(bContect)
                                llNetInfo.setVisibility(View.GONE);
                            else
                                llNetInfo.setVisibility(View.VISIBLE);
                        }
                        // Both icons take the values the listener and receiver last stored, so a
                        // new cell strength reaches the screen only when a NETWORK message
                        // arrives.
                        _imgRadio.setImageResource(normalSigned);  //更改信号强度图标状态
                        _imgSignal.setImageResource(signalState);
                        // The connection flag is also passed to the application object.
                        app.setSignal(bContect);

                        break;

                }

            }catch (Exception e)
            {
                Log.e(TAG,""+e.getMessage());
            }
        };
    };
    /**
     * Generation classes returned by getNetworkClass and matched in judgeSignalState.
     */
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;

    public static final int NETWORK_CLASS_UNKNOWN = 0;

    /**
     * Network-type codes with the same numbers the platform's TelephonyManager uses, so the
     * broadcast's subtype can be passed in directly.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Indexed directly by TelephonyManager.getPhoneType, so that call must return 0 to 3.
     */
    private String[] phoneType = new String[]{
            "未知", "2G", "3G", "4G"
    };

    /**
     * Indexed by TelephonyManager.getSimState; the six entries cover results 0 to 5 only.
     */
    private String[] simState = new String[]{"状态未知", "无SIM卡", "被PIN加锁", "被PUK加锁", "被NetWork PIN加锁", "已准备好"};



    /**
     * Groups a network-type code into a generation class: for example 13 gives 4G, 8 gives 3G and
     * 2 gives 2G, while 0, a negative code or any code above 15 gives unknown.
     */
    public int getNetworkClass(int networkType) {
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * Network-type icon; the receiver sets it from the Wi-Fi or mobile connection type and the
     * handler copies it to _imgSignal. Starts as the no-network image.
     */
    private int signalState = R.drawable.ic_signal_0g;

    private TelephonyManager telephonyManager;
    /**
     * Turns GSM signal strength into the cell-strength icon kept in normalSigned; it touches no
     * views, so the new icon appears on the next NETWORK message.
     */
    class MyPhoneStateListener extends PhoneStateListener{
        private int asu = 0;
        // 由GSM asu换算出的dBm值
        private int dbm = 0;
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            asu = signalStrength.getGsmSignalStrength();
            // GSM asu converts to dBm as -113 + 2 × asu; asu 10 gives -93 dBm, below -90 but not
            // below -110, so ic_signal_g1 is chosen, and asu 0 gives -113 dBm and ic_signal_n.
            dbm = -113 + 2 * asu;
            if (dbm < -110) normalSigned = R.drawable.ic_signal_n;
            else if (dbm < -90) normalSigned = R.drawable.ic_signal_g1;
            else if (dbm < -70) normalSigned = R.drawable.ic_signal_g2;
            else if (dbm < -50) normalSigned = R.drawable.ic_signal_g3;
            else normalSigned = R.drawable.ic_signal_g;
            super.onSignalStrengthsChanged(signalStrength);
        }


    }

    /**
     * Cell-strength icon, at the full image until the first signal report.
     */
    private int normalSigned = R.drawable.ic_signal_g;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views do not exist yet during onCreate, so any message handled before setContentView
        // fails in the handler and is only logged.
        super.onCreate(savedInstanceState);
        this.app = BaseApp.getInstance();

        this.datefromat=new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); //初始化显示时间格式
        // The clock uses a fixed UTC+8 zone, whatever the device's zone is.
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));        //设置时区

        //注册注册监听网络状态
        if (netWorkChangReceiver == null) {
            // Registered once per activity instance and unregistered in onDestroy; Wi-Fi actions
            // also reach onReceive, but only CONNECTIVITY_ACTION is acted on.
            netWorkChangReceiver = new NetWorkChangReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(netWorkChangReceiver, filter);
        }
        // 获取电话通讯服务
        telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        {
            // Created locally and handed to the telephony service, which calls it back on
            // signal-strength changes.
            MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
            telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTH
                    | PhoneStateListener.LISTEN_CALL_STATE);
        }
        bind(true);
    }

    /**
     * 绑定观察者
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean bBind){
        // The hash-code key is the same on bind and unbind, so bind(false) removes exactly what
        // bind(true) added. Servers present now are bound directly, and a component observer
        // covers servers that register or unregister later. Without a sensor node on the bus
        // nothing happens in either direction.
        String hashCode = String.valueOf(hashCode());
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null) {
            BoardServer server = (BoardServer) ssm.get("SSM_BOARD");
            if (server!=null) {
                if (bBind) {
                    server.bindSubject(hashCode, boardTrackObserver);
                }else{
                    server.unBindSubject(hashCode);
                }
            }

            DepthServer depthServer = (DepthServer) ssm.get("SSM_DEPTH");
            if (depthServer!=null) {
                if (bBind) {
                    depthServer.bindSubject(hashCode, depthObserver);
                }else{
                    depthServer.unBindSubject(hashCode);
                }
            }

            // Unbinding returns here so no new component observer is registered on the way out.
            if (!bBind) {
                ssm.unBindComponentObserver(hashCode);
                return;
            }
            // A late registration of either server rebinds its matching observer; other node types
            // are ignored.
            ssm.bindComponentObserver(hashCode, new NodeObserver() {
                @Override
                public void componentRegister(String hash, String nodeType) {
                    // The key is recomputed from the activity so it matches the one used in bind,
                    // rather than taken from the hash argument.
                    String hashCode = String.valueOf(TitledActivity.this.hashCode());
                    if (nodeType.equals("SSM_BOARD")) {
                        bindComponent(hashCode, "SSM_BOARD", boardTrackObserver);
                    }else if(nodeType.equals("SSM_DEPTH")){
                        bindComponent(hashCode, "SSM_DEPTH", depthObserver);
                    }
                }

                @Override
                public void componentUnRegister(String hash, String nodeType) {
                    String hashCode = String.valueOf(TitledActivity.this.hashCode());
                    if (nodeType.equals("SSM_BOARD")) {
                        unBindComponent(hashCode, nodeType);
                    }else if(nodeType.equals("SSM_DEPTH")){
                        unBindComponent(hashCode, nodeType);
                    }
                }

            });
        }
    }

    /**
     * Looks up the server afresh on each call; it relies on the sensor node being present, which
     * held when bind registered the component observer that calls it.
     */
    private void bindComponent(String hashCode , String serverType , Observer observer){
        SensorServer server = CanBus.Instance().getSsm().get(serverType);
        if(server!=null)
            server.bindSubject(hashCode, observer);
    }

    /**
     * Counterpart of bindComponent, removing the subscription stored under the same key.
     */
    private void unBindComponent(String hashCode , String serverType){
        SensorServer server = CanBus.Instance().getSsm().get(serverType);
        if(server!=null)
            server.unBindSubject(hashCode);
    }

    /**
     * Both start at construction time, so quality notifications in the first second after the
     * activity is built are dropped.
     */
    private long recvLastBoardTime = System.currentTimeMillis();
    private long recvLastEncoderTime = System.currentTimeMillis();
    private BoardTrackObserver boardTrackObserver = new BoardTrackObserver(){
        @Override
        public void entityNotify(BoardEntity entity) {

            //已过量周时
            long timeout = System.currentTimeMillis() - recvLastBoardTime ;
            // With the last send at 5000 ms, a call at 5800 ms is dropped, while one at 6100 ms is
            // forwarded and becomes the new reference time.
            if(timeout > INTERVAL) {
                Message msg = Message.obtain();
                msg.what = GPSQUALITY;
                msg.obj = entity.GpsQuality1;
                TitledActivity.this.mHandler.sendMessage(msg);
                recvLastBoardTime = System.currentTimeMillis();
            }
        }

        @Override
        public void gpsTimeNotify(long timestamp) {
            // Time notifications are not throttled; each one triggers a clock refresh.
            Message msg = Message.obtain();
            msg.what =MONITOR;
            msg.obj = timestamp;
            TitledActivity.this.mHandler.sendMessage(msg);
        }
    };

    /**
     * Forwards only the type argument, throttled like the board observer; depth, pile and distance
     * values are not used here.
     */
    private DepthObserver depthObserver = new DepthObserver()
    {
        @Override
        public void notifyDepth(double dDepth, double maxPile,double distance, int type) {
            //已过量周时
            long timeout = System.currentTimeMillis() - recvLastEncoderTime ;
            if(timeout > INTERVAL) {
                Message msg = Message.obtain();
                msg.what = ENCODEQUALITY;
                msg.obj = type;
                mHandler.sendMessage(msg);
                recvLastEncoderTime = System.currentTimeMillis();
            }

        }
    };
    @Override
    public void setContentView(View view) {
        // Every overload looks up the title-bar views right after the layout is set, whichever
        // form a subclass uses.
        super.setContentView(view);
        setupView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupView();
    }


    /**
     * 初始化view
     */
    private void setupView()
    {
        // Two try blocks, so a failure among the text-view lookups does not stop the GPS and radio
        // icon setup. findViewById returns null for ids missing from the layout, and a later call
        // on such a view throws and is caught.
        try {
            this.tvTitle = (TextView)findViewById(R.id.title_name);
            this.tvTime = (TextView)findViewById(R.id.title_time);
            this.tvGPSQuality = (TextView)findViewById(R.id.tv_gpsQuality);
            this.tvEncoderQuality = (TextView)findViewById(R.id.tv_encoderQuality);
            this.titleGpss = (LinearLayout)findViewById(R.id.title_gpss);
            mBack = (LinearLayout) findViewById(R.id.ll_back);

            //无网络提示
            llNetInfo = (LinearLayout)findViewById(R.id.ll_netinfo);

        }catch (Exception e)
        {
            Log.e(TAG,""+e.getMessage());
        }

        try {
            this._imgGps = (ImageView) findViewById(R.id.imggps);
            _imgGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TitledActivity.this,SatInfoActivity.class);
                    startActivity(intent);
                }
            });

            this._imgRadio = (ImageView) findViewById(R.id.imgradio);

            // The first radio icon reflects whether Wi-Fi or mobile is available now; NETWORK
            // messages later replace it with normalSigned.
            if(isWifiConnected(this) || isMobileConnected(this)) {
                _imgRadio.setImageResource(R.drawable.ic_signal_g);     //网络正常
            }else {
                _imgRadio.setImageResource(R.drawable.ic_signal_n);     //无信号
            }
        }catch (Exception e)
        {
            Log.e(TAG,"setupView:"+e.getMessage());
        }
    }

    public void setTitle(boolean bShowBack , String title, boolean bShowGpss,boolean bShowGpsAndEncoderQuality)
    {
        // bShowBack shows or hides the back area and the title text together, and a null or empty
        // title keeps the current text.
        if(bShowBack){
            this.mBack.setVisibility(View.VISIBLE);
            this.tvTitle.setVisibility(View.VISIBLE);
        }else{
            this.mBack.setVisibility(View.GONE);
            this.tvTitle.setVisibility(View.GONE);
        }
        if(null !=title && !title.isEmpty())
            this.tvTitle.setText(title);
        if(bShowGpss)
            this.titleGpss.setVisibility(View.VISIBLE);
        else
            this.titleGpss.setVisibility(View.GONE);
        if(bShowGpsAndEncoderQuality){
            this.tvGPSQuality.setVisibility(View.VISIBLE);
            this.tvEncoderQuality.setVisibility(View.VISIBLE);
        }else{
            this.tvGPSQuality.setVisibility(View.GONE);
            this.tvEncoderQuality.setVisibility(View.GONE);
        }
    }



    /**
     * 通过系统连接管理器判断网络是否联通
     */
    public boolean isNetworkConnected(Context context) {
        // Reports the active network's availability; false for a null context or when no network
        // is active.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取当前网络类型是不是移动数据流
     *
     * @return true:移动数据流 ；flase:非移动数据流
     */
    public boolean isMobileConnected(Context context) {
        // Reports whether a mobile network exists and is available, which is not the same as
        // connected; false for a null context or a device without one.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取当前网络类型是不是Wifi网络
     *
     * @return true:wifi;flase:不是wifi
     */
    public boolean isWifiConnected(Context context) {
        // Same check as isMobileConnected, for the Wi-Fi network type.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Decides whether the changed network is usable, stores the matching network-type icon in
     * signalState, and posts a NETWORK message so the handler applies it.
     */
    public class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                NetworkInfo netWorkInfo = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Broadcasts without network info are ignored and send no message.
                if (netWorkInfo != null) {
                    boolean bConnected = false;
                    if (NetworkInfo.State.CONNECTED == netWorkInfo.getState()
                            && netWorkInfo.isAvailable()) {
                        bConnected = true;
                        // A connected network that is neither Wi-Fi nor mobile keeps the previous
                        // signalState image while still reporting connected.
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            signalState = R.drawable.ic_signal_wifi;
                        } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            judgeSignalState(netWorkInfo.getSubtype());
                        }
                    } else {
                        signalState = R.drawable.ic_signal_0g;
                    }

                    Message msg = new Message();
                    msg.what = NETWORK;
                    msg.obj = bConnected;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // Unregister and unbind before super.onDestroy, so the receiver and sensor servers stop
        // calling into this activity.
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        bind(false);
        super.onDestroy();
    }

    private void judgeSignalState(int networkType) {
        // Called only for connected mobile networks; subtype 13, for example, gives the 4G image.
        // Without a telephony service the no-network image is used.
        if (telephonyManager != null) {
            String operatorName = telephonyManager.getNetworkOperatorName();
            // Operator, phone type and SIM state are only logged and do not affect the chosen
            // icon.
            String phone = phoneType[telephonyManager.getPhoneType()];
            String sim = simState[telephonyManager.getSimState()];
            Log.d(TAG, "运营商:" + operatorName);
            Log.d(TAG, "网络情况:" + phone);
            Log.d(TAG, "SIM卡状态:" + sim);
            // The mobile network's type (its subtype in the broadcast) picks the 2G/3G/4G icon.
            int networkClass = getNetworkClass(networkType);
            switch (networkClass) {
                case NETWORK_CLASS_UNKNOWN:
                    signalState = R.drawable.ic_signal_0g;
                    break;
                case NETWORK_CLASS_2_G:
                    signalState = R.drawable.ic_signal_2g;
                    break;
                case NETWORK_CLASS_3_G:
                    signalState = R.drawable.ic_signal_3g;
                    break;
                case NETWORK_CLASS_4_G:
                    signalState = R.drawable.ic_signal_4g;
                    break;

            }
        } else {
            signalState = R.drawable.ic_signal_0g;
        }
    }

}
