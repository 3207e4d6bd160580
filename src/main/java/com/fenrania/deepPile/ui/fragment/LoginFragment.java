/*
 * Shows the signed-in user name and login time from SysOperator, and lets the user log out.
 * onAttach keeps the host activity, which initView needs for the progress overlay and CheckOut
 * needs to start the next screen. The logout button opens a confirm dialog, and confirming runs
 * CheckOut. CheckOut shows the overlay, sets the SysOperator state to 0 and waits one second off
 * the UI thread. Back on the UI thread it calls SysOperator.checkOut, starts SplashScreenActivity
 * with the restart extra and ends the current activity.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.activity.SplashScreenActivity;
import com.fenrania.deepPile.ui.dialog.DialogTip;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

public class LoginFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "LoginFragment";
    private View view;//视图
    private EditText mEtUserName;//用户名
    private EditText mEtTimeCfg;//登录时间
    private Button mBtnLoginExit;//登出
    private Activity mActivity;
    private KProgressHUD hud;//退出加载框


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept, and the cast requires the host to be an
        // Activity.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // The summary is read from the application resources again on every call, not set once in
        // a constructor.
        this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.logininfo);
        return this._strSummary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_cfg, container, false);
        initView(view);
        initData();
        return view;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        String userName = SysOperator.getUserName();
        // The user name is set only when it is non-empty, so otherwise the field keeps its layout
        // default.
        if (!CharUtils.isEmpty(userName)) {
            mEtUserName.setText(userName);
        }

        // The stored login time is turned into text by TimeConvert before it is shown.
        String loginTime = TimeConvert.getDateToString(SysOperator.getLoginTime());
        mEtTimeCfg.setText(loginTime);
    }


    private void initView(View view) {
        mEtUserName = (EditText) view.findViewById(R.id.userName_cfg);
        mEtTimeCfg = (EditText) view.findViewById(R.id.et_time_fragment_cfglogin);
        mBtnLoginExit = (Button) view.findViewById(R.id.btn_loginExit_fragment_cfgLogin);
        mBtnLoginExit.setOnClickListener(this);
        // mActivity is already set here because onAttach runs before onCreateView. The same
        // overlay instance is reused by every logout attempt.
        this.hud = new KProgressHUD(mActivity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_loginExit_fragment_cfgLogin:
                final DialogTip tipCFG = new DialogTip();
                tipCFG.setTitle("警告");
                tipCFG.setTitleColor(Color.RED);
                tipCFG.setMessage( "是否退出当前账户?");
                tipCFG.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object o) {
                        hud.setLabel("退出中....");
                        // The task starts before the tip is dismissed; the overlay it shows in
                        // onPreExecute is separate from this tip.
                        new CheckOut(hud).execute();
                        tipCFG.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tipCFG.dismissDialog();
                    }
                });
                tipCFG.show();
                break;
            default:
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CheckOut extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;
        public CheckOut(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            // Shows the overlay on the UI thread before the background step begins.
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... v) {
            boolean result = false;
            try {
                // The state change runs on the background thread, before the pause.
                SysOperator.setState(0);

                // The one-second pause keeps the overlay visible. The result stays false only when
                // the sleep is interrupted, and that failure is logged.
                Thread.sleep(1000);

                result = true;
            } catch (InterruptedException e) {
                Log.e(TAG, "CheckOut Exception:" + e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The overlay is dismissed first, whether or not the logout succeeded.
            DialogUtils.dimissDialog(hud);

            if (result) {
                // Runs only after the background step succeeded. The splash screen is started
                // before the current activity is ended.
                SysOperator.checkOut();

                Intent intent = new Intent(mActivity, SplashScreenActivity.class);
                // Passes RESTART_OK under the RESTART key to the splash screen.
                intent.putExtra(SplashScreenActivity.RESTART, SplashScreenActivity.RESTART_OK);
                mActivity.startActivity(intent);
                //结束当前activity
                ActivityManager.getInstance().endActivity(mActivity);
            } else {
                ToastUtil.showMsg("登出失败");
            }
        }
    }
}
