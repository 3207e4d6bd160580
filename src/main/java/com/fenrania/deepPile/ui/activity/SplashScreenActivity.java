/*
 * Prepares storage and system services once storage permission is available, shows a launch image,
 * then either continues straight away or asks the user to log in. onCreate registers the activity
 * with ActivityManager and, on API 23 and above, goes through EasyPermissions; both the granted
 * path and the older-platform path call initStorage and then Init. Init reads
 * SysOperator.getMode(): mode 1 goes through gotoMain's timed wait, and any other mode opens
 * DialogLogin. Entered credentials are either matched locally against the default account or sent
 * to the upload server through IOTLogin. Every successful login stores the user, fills
 * SysOperator, saves the config and posts GUIDE_RESULT to mHandler, which opens GuideActivity_H
 * and closes this activity.
 */
package com.fenrania.deepPile.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLoginBean;
import com.tj.cn.baseframework.bean.RespLotLoginBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.dialog.DialogLogin;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the permission result can start initialization;
 * onRequestPermissionsResult forwards the platform result to them.
 */
public class SplashScreenActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Bound in onCreate before initStorage can run, so setLogo always finds it assigned.
     */
    ImageView ivSplash;
    /**
     * setLogo builds the image path by appending a file name directly to this value.
     */
    private final String LOGO = AppEnvironment.getLogoDir();
    /**
     * The only message code mHandler reacts to; both loginSuccess overloads and gotoMain send it
     * to leave this screen.
     */
    private static final int GUIDE_RESULT = 1;
    /**
     * Request code handed to EasyPermissions; the granted and denied callbacks receive it but do
     * not check it.
     */
    private final int RC_WRITE_AND_READ_STORAGE = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == GUIDE_RESULT) {
                    // Copies two stored config flags into SysOperator statics before leaving, so
                    // the next screen sees them.
                    boolean first = ConfigUtil.getInstance().getDisplay();
                    SysOperator.isBeiDou = ConfigUtil.getInstance().getIsBeiDou();
                    SysOperator.isAutoDownload = ConfigUtil.getInstance().getAutoStrategy();
                    if (first) {
                        Intent intent = new Intent(SplashScreenActivity.this, GuideActivity_H.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashScreenActivity.this, GuideActivity_H.class);
                        startActivity(intent);
                    }
                    // Ending this activity after startActivity removes it from ActivityManager's
                    // stack, so going back does not return to the launch screen.
                    ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                }
            } catch (Exception e) {
                // Any exception from the config reads or startActivity is written to the log file
                // and the activity still closes instead of staying on screen.
                LogToFile.e(TAG, "启动失败:" + e.getMessage());
                ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
            }
        }
    };
    /**
     * Static, so it is initialized before the instance field mHandler and is ready when the
     * handler logs.
     */
    private static String TAG = "SplashScreenActivity";

    /**
     * Intent extra key; a value of RESTART_OK marks a relaunch of this screen.
     */
    public static final String RESTART = "RESTART";
    public static final int RESTART_OK = 1;

    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // Defaults to 0 on a normal launch, so the pop below happens only when the extra is
        // RESTART_OK; older instances of this class are removed before this one is pushed.
        int st = getIntent().getIntExtra(RESTART, 0);
        if (st == RESTART_OK) {
            ActivityManager.getInstance().popClsActivity(SplashScreenActivity.class);
        }
        ActivityManager.getInstance().pushStack(this);
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        // Before API 23, storage permissions are granted at install time, so initialization runs
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            initStorage();
            Init();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initStorage() {
        // Gets the application-wide instance from BaseApp rather than using this activity as the
        // context.
        initBase(BaseApp.getInstance());
        // Runs after initBase, which has already tried to create the logo directory.
        setLogo();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initBase(Context con) {
        // All steps share one try block: if an early step throws, the later ones (for example
        // CanBus.open) are skipped and only a log line remains.
        try {
            createSDCardDefaultDir();
            ToastUtil.init(con);
            LogToFile.init(con, AppEnvironment.getLogDir());
            CanBus.Instance().open();
            Convertor.init(con);
            // Called with null here; each loginSuccess overload calls init again with the device
            // secret or the user id.
            SysOperator.init(null);
        } catch (Exception e) {
            Log.e(TAG, "initBase:" + e.getMessage());
        }
    }

    /**
     * 创建系统默认文件夹，文件夹已经存在则跳过，不存在则创建，这样来保证文件夹存在，实现该方法之前，请确定已拥有外部存储读写权限
     */
    private void createSDCardDefaultDir() {
        //检测是否有SDCard
        String sdCardExist = Environment.getExternalStorageState();

        // The directories are created only when external storage is mounted; otherwise nothing is
        // created here.
        if (Environment.MEDIA_MOUNTED.equals(sdCardExist)) {
            //新建默认文件夹
            File defaultDir = new File(AppEnvironment.getDefaultPath());
            if (!defaultDir.exists()) {
                // mkdirs also creates missing parent directories; the logo directory below uses
                // mkdir, which creates only the last level.
                defaultDir.mkdirs();
            }

            //新建Logo文件夹
            File logoPath = new File(AppEnvironment.getLogoDir());
            if (!logoPath.exists()) {
                logoPath.mkdir();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermissions() {
        // hasPermissions is true only when both read and write are already granted.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            initStorage();
            Init();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请给予权限，否则程序无法运行", RC_WRITE_AND_READ_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions never calls onPermissionsGranted or
        // onPermissionsDenied and initialization never starts.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Some permissions have been granted
        for (String ls : list) {
            LogToFile.d(TAG, "权限获取成功:" + ls);
        }
        // The granted list is only logged; initialization proceeds without comparing it against
        // the two requested permissions.
        initStorage();
        Init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Some permissions have been denied
        for (String ls : list) {
            LogToFile.d(TAG, "权限获取被拒:" + ls);
        }
        // Only a toast is shown here: Init is not called, so no login dialog appears and the
        // screen stays on the launch image.
        ToastUtil.showMsg("权限被拒绝将无法正常运行");
    }


    /**
     * Uses a custom image named logo.jpg or logo.png from the logo directory if one exists,
     * otherwise the bundled welcome drawable.
     */
    private void setLogo() {
        boolean logoFlag = false;
        String imgPath = LOGO;
        File logoPath = new File(LOGO);
        if (logoPath.exists()) {
            File[] files = logoPath.listFiles();
            List<File> filter = new ArrayList<>();
            for (File file : files) {
                // First pass keeps files ending in .jpg or .png; second pass needs the whole name
                // to be logo plus one character plus jpg or png. Example: from mylogo.png and
                // logo.jpg, only logo.jpg is chosen.
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    filter.add(file);
                }
            }
            for (File file : filter) {
                if (file.getName().matches("^(logo.)((jpg)|(png))$")) {
                    imgPath = LOGO + file.getName();
                    logoFlag = true;
                    // listFiles returns files in no guaranteed order, so if both logo.jpg and
                    // logo.png exist, either one may be used.
                    break;
                }
            }
        } else {
            // A missing directory is created for later use, and this run falls back to the bundled
            // drawable.
            logoPath.mkdir();
        }
        if (!logoFlag) {
            ivSplash.setBackgroundResource(R.drawable.welcome);
        } else {
            Drawable drawable = BitmapDrawable.createFromPath(imgPath);
            ivSplash.setBackgroundDrawable(drawable);
        }
    }


    /**
     * Mode 1 skips the login dialog; any other value shows DialogLogin and waits for its callback.
     */
    private synchronized void Init() {
        try {
            int st = SysOperator.getMode();
            Log.d(TAG, "用户状态:" + st);
            if (st == 1) {
                gotoMain();
            } else {
                DialogLogin dl = new DialogLogin();
                dl.setCallBack(new DialogLogin.DialogLoginCallBack() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void login(String un, String ps) {
                        Tools.getMacWithNetworkInterface();
                        if (CharUtils.isEmpty(un)) {
                            ToastUtil.showMsg("请输入用户名");
                        } else if (CharUtils.isEmpty(ps)) {
                            ToastUtil.showMsg("请输入密码");
                        } else {
                            //判断是否使用管理员账号
                            String defaultUserId = BaseApp.getInstance().getDefaultUserId();
                            String un_admin = BaseApp.getInstance().getDefaultUser();
                            String ps_admin = BaseApp.getInstance().getDefaultPassword();
                            if (un.equals(un_admin) && ps.equals(ps_admin)) {
                                UserModel userModel = new UserModel();
                                userModel.setUserId(defaultUserId);
                                userModel.setUserName(un_admin);
                                loginSuccess(userModel);
                            } else {
                                // A new progress indicator for each attempt; IOTLogin shows it and
                                // dismisses it on every outcome.
                                KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
                                hud.setLabel("登录中...");
                                IOTLogin(un, ps, hud);
                            }
                        }
                    }

                    @Override
                    public void setting() {
                        Intent intent = new Intent(SplashScreenActivity.this, SettingActivity.class);
                        startActivity(intent);

                    }
                });
                dl.showDialog();
            }
        } catch (Exception e) {
            Log.e(TAG, "Init:" + e.getMessage());
        }
    }

    /**
     * IOT登录成功保存参数
     *
     * @param msg response
     */
    private void loginSuccess(RespLotLoginBean msg) {
        // Stores the server response: the user row goes to the database, the response fields to
        // SysOperator and ConfigUtil, and then GUIDE_RESULT is posted.
        String deviceSecret = msg.getData().getDeviceSecret();
        // Concatenating with an empty string turns the user id into text for UserModel.
        String userId = "" + msg.getData().getUserId();
        String un = msg.getData().getAccount();
        final UserModel userModel = new UserModel();
        userModel.setUserName(un);
        userModel.setUserId(userId);
        UserDao userDao = new UserDaoImpl();
        SqlParam param = new SqlParam.Builder("UserModel").build();
        // insertReal ignores its index and converts this one userModel; Strategy.REPLACE is passed
        // so a row that already exists is replaced.
        InsertCallback insertCallback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return BaseDBHelper.getIntance().translateContentValues(userModel);
            }
        };
        userDao.insert(param, Strategy.REPLACE, insertCallback);

        // The IoT path uses the device secret both as the SysOperator init key and as the random
        // code.
        SysOperator.init(deviceSecret);
        SysOperator.setRandomCode(deviceSecret);
        SysOperator.setUserName(un);
        SysOperator.setBidId(String.valueOf(msg.getData().getBidId()));
        SysOperator.setBidName(msg.getData().getBidName());

        SysOperator.setDeviceName(msg.getData().getDeviceName());
        SysOperator.setAreaId(String.valueOf(msg.getData().getWorkzoneId()));
        SysOperator.setAreaName(String.valueOf(msg.getData().getWorkzoneName()));
        SysOperator.setMachineId(String.valueOf(msg.getData().getMachineId()));
        SysOperator.setCategory(msg.getData().getCategory());
        SysOperator.setProductKey(msg.getData().getProductKey());
        SysOperator.setDeviceName(msg.getData().getDeviceName());
        SysOperator.setDeviceSecret(msg.getData().getDeviceSecret());
        SysOperator.setProjectId(String.valueOf(msg.getData().getFreedom2()));
        // parseInt throws on a non-numeric tag; the exception reaches IOTLogin's catch, which
        // shows a failure toast, while the database row and the fields set above stay as written
        // and no GUIDE_RESULT is sent.
        SysOperator.setSiteTag(Integer.parseInt(msg.getData().getSiteTag()));
        SysOperator.setPileTag(Integer.parseInt(msg.getData().getPileTag()));
        ConfigUtil.getInstance().setIotProductId(msg.getData().getProductKey());
        ConfigUtil.getInstance().setIotDeviceName(msg.getData().getDeviceName());
        ConfigUtil.getInstance().setIotDevicePsk(msg.getData().getDeviceSecret());
        // The IoT product key, device name, secret, address and port are written to ConfigUtil
        // before initIotServer is called.
        ConfigUtil.getInstance().setIotSerial(msg.getData().getIOTAddress(), Integer.valueOf(msg.getData().getIOTPort()));
        CanBus.Instance().getSsm().initIotServer();
        SysOperator.setLoginTime(new Date().getTime());
        // State and login time are saved before the message is posted, so the guide screen opens
        // only after the config is stored.
        SysOperator.setState(1);
        SysOperator.saveConfig();
        Message ms = new Message();
        ms.what = GUIDE_RESULT;
        mHandler.sendMessage(ms);
    }

    /**
     * 登录成功保存用户参数
     *
     * @param userModel 用户数据
     */
    private void loginSuccess(UserModel userModel) {
        String userId = userModel.getUserId();
        String un = userModel.getUserName();
        UserDao userDao = new UserDaoImpl();
        SqlParam param = new SqlParam.Builder("UserModel").build();
        InsertCallback insertCallback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return BaseDBHelper.getIntance().translateContentValues(userModel);
            }
        };
        userDao.insert(param, Strategy.REPLACE, insertCallback);
        // Logs the number of UserModel rows after the insert.
        Log.i(TAG, "----" + userDao.queryCount(param));
        // The local path uses the user id where the IoT path uses the device secret.
        SysOperator.init(userId);
        SysOperator.setRandomCode(userId);
        SysOperator.setUserName(un);
        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);
        SysOperator.saveConfig();
        Message ms = new Message();
        ms.what = GUIDE_RESULT;
        mHandler.sendMessage(ms);
    }

    /**
     * 登录
     *
     * @param un      账户
     * @param ps      密码
     * @param imei    手机设备ID
     * @param version 版本号
     * @param hud     等待
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void Login(String un, String ps, String imei, String version, KProgressHUD hud) {
        hud.show();
        // The upload service is looked up in the bus's service manager under "SSM_UPLOAD"; if it
        // is missing, only a log line is written.
        UploadServer upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (upload != null) {
            upload.VerifyAppUser(un, ps, imei, version, new HttpCallback() {
                @Override
                public void onSuccess(String value) {
                    try {
                        RespLoginBean msg = new Gson().fromJson(value, RespLoginBean.class);
                        String rs = msg.getResultcode();
                        if (!CharUtils.isEmpty(rs)) {
                            if (rs.equals("0")) {
                                final UserModel userModel = new UserModel();
                                userModel.setUserId(msg.getData());
                                userModel.setUserName(un);
                                loginSuccess(userModel);
                            } else {
                                String[] s = rs.split(":");
                                if (s.length == 2) {
                                    ToastUtil.showMsg(s[1]);
                                } else {
                                    ToastUtil.showMsg("登录失败");
                                }
                            }
                        } else {
                            ToastUtil.showMsg("登录失败");
                        }
                        Log.d(TAG, value);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                        ToastUtil.showMsg("登录失败");
                    } finally {
                        // Runs after every onSuccess outcome, including a JSON parse exception, so
                        // the indicator is always closed.
                        DialogUtils.dimissDialog(hud);
                    }
                }

                @Override
                public void onError(String err) {
                    // The error text is checked for the timeout exception name to choose between a
                    // retry-after-timeout message and a general retry message.
                    if (err.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                    DialogUtils.dimissDialog(hud);
                }
            });
        } else {
            Log.i(TAG, "上传未开启");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void IOTLogin(String un, String ps, KProgressHUD hud) {
        hud.show();
        UploadServer upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (upload != null) {
            upload.Login(un, ps, new HttpCallback() {
                @Override
                public void onSuccess(String value) {
                    try {
                        RespLotLoginBean msg = new Gson().fromJson(value, RespLotLoginBean.class);
                        if (!CharUtils.isEmpty(msg.getMsg())) {
                            if (msg.getCode() == 200) {
                                Log.i(TAG, msg.getMsg());
                                loginSuccess(msg);
                            } else {
                                ToastUtil.showMsg(msg.getMsg());
                            }
                        } else {
                            ToastUtil.showMsg("登录失败");
                        }
                        Log.d(TAG, value);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                        ToastUtil.showMsg("登录失败");
                    } finally {
                        DialogUtils.dimissDialog(hud);
                    }
                }

                @Override
                public void onError(String err) {
                    if (err.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                    DialogUtils.dimissDialog(hud);
                }
            });
        } else {
            Log.i(TAG, "上传未开启");
            ToastUtil.showMsg("上传未开启");
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * Shows a loading indicator and schedules a one-shot Timer task for 3000 ms later; it runs on
     * the Timer's own thread, dismisses the indicator and posts GUIDE_RESULT, which mHandler
     * handles on the main thread.
     */
    private void gotoMain() {
        final KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("加载中...");
        DialogUtils.showDialog(hud);
        Timer clock = new Timer();
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                DialogUtils.dimissDialog(hud);
                Message ms = new Message();
                ms.what = GUIDE_RESULT;
                mHandler.sendMessage(ms);
            }
        }, 3000);
    }
}
