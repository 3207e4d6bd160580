/*
 * Lists configuration entries in a ListView and refreshes them with one of two background tasks
 * started from buttons. The query button runs dailyConfig, which reads rows of the config table
 * through ConfigDaoImpl. The sync button runs sysConfig, which loads a properties file, writes
 * each entry through ConfigUtil and shows those entries. Both tasks share configResult, the list
 * behind the adapter, and replace its contents on the UI thread before calling
 * notifyDataSetChanged. Each task shows a progress HUD in onPreExecute and dismisses it in
 * onPostExecute.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.adapter.ConfigAdapter;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ConfigFragment";
    private View view;
    private Activity mActivity;
    private ListView lvConfig;
    private ConfigAdapter configAdapter;
    /**
     * Backing list handed to ConfigAdapter; the tasks replace its contents in place rather than
     * assigning a new list, so the adapter keeps reading the same object.
     */
    private List<ConfigModel> configResult = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; a later attach does not replace it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Assigns the shared _strSummary as well as returning it, re-reading the text from
        // resources on every call.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.configInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_config, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            lvConfig = (ListView) view.findViewById(R.id.lv_config_fragment);
            // The adapter needs mActivity, so this relies on onAttach having run before
            // onCreateView, as the fragment lifecycle orders them.
            configAdapter = new ConfigAdapter(mActivity, configResult);
            lvConfig.setAdapter(configAdapter);
            view.findViewById(R.id.btn_sys_config_fragment).setOnClickListener(this);
            view.findViewById(R.id.btn_query_config_fragment).setOnClickListener(this);
        } catch (Exception ex) {
            // A failure here is only logged, which can leave the list without an adapter or the
            // buttons without listeners.
            Log.e(TAG, "initViews Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_config_fragment:
                dailyConfig();
                break;
            case R.id.btn_sys_config_fragment:
                sysConfig();
                break;
        }
    }

    //查询config表
    private void dailyConfig() {
        try {
            // Each press gets a fresh HUD, which the task both shows and dismisses.
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel(getResources().getString(R.string.toast_query));
            // The task class shares this method's name; new dailyConfig(...) builds the inner
            // class defined below.
            new dailyConfig(hud).execute();
        } catch (Exception e) {
            Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
        }
    }

    //读取配置文件
    private void sysConfig() {
        try {
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel(getResources().getString(R.string.toast_sys));
            new sysConfig(hud).execute();
        } catch (Exception e) {
            Log.e(TAG, "sysConfig Exception:" + e.getMessage());
        }
    }

    //系统配置(读取配置文件中的参数,写入config表并刷新列表)
    @SuppressLint("StaticFieldLeak")
    class sysConfig extends AsyncTask<String, Integer, Boolean> {
        /**
         * Set in doInBackground and shown by onPostExecute: a success text, the empty-file text,
         * or the exception message on failure.
         */
        private String msg;
        private KProgressHUD hud;

        sysConfig(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Pauses half a second before reading, so the HUD stays up at least that long.
                Thread.sleep(500);
                String configPath = AppEnvironment.getConfigFilePath();
                Properties properties = new Properties();
                FileInputStream in = new FileInputStream(configPath);
                // Parses key=value lines from the file; a missing file throws here and the task
                // ends with the exception message as its toast.
                properties.load(in);
                final List<ConfigModel> lisCon = new ArrayList<>();
                // Properties is a Hashtable, so entries come out in hash order rather than file
                // order, and the list on screen follows that order.
                for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    System.out.println(key + ":" + value);
                    ConfigModel con = new ConfigModel();
                    con.setName(key);
                    con.setValue(value);
                    // Each entry takes its own NTP.currentTimeMillis() reading as its update time.
                    con.setUpdateTime(NTP.currentTimeMillis());
                    lisCon.add(con);
                }
                // An empty file writes nothing and leaves the list as it was, yet still returns
                // true, with toast_sysfail as the message.
                if (lisCon.size() > 0) {
                    for (ConfigModel con : lisCon) {
                        // ConfigUtil overwrites the row with that name and the running app's value.
                        ConfigUtil.getInstance().set(con.getName(), con.getValue());
                    }
                    // The list now shows only the file's entries, not any other rows already in
                    // the table. The list changes on the UI thread, together with its notify.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            configResult.clear();
                            configResult.addAll(lisCon);
                            configAdapter.notifyDataSetChanged();
                        }
                    });
                    msg = getResources().getString(R.string.toast_sysok);
                } else {
                    msg = getResources().getString(R.string.toast_sysfail);
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "sysConfig Exception:" + e.getMessage());
                // On failure the toast shows the raw exception message.
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ToastUtil.showMsg(msg);
            if (result) {
                // The list was already replaced and notified in the runOnUiThread call, and this
                // repeats the notify on the UI thread.
                configAdapter.notifyDataSetChanged();
            }
            // The HUD is dismissed on both the success and the failure path.
            DialogUtils.dimissDialog(hud);
        }
    }

    //日常配置(查询config表并刷新列表)
    @SuppressLint("StaticFieldLeak")
    class dailyConfig extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;

        dailyConfig(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                Thread.sleep(500);
                ConfigDaoImpl dao = new ConfigDaoImpl();
                // queryAll gets a parameter built only from the "ConfigModel" table name, with no
                // further conditions set here.
                final List<ConfigModel> lis = dao.queryAll(new SqlParam.Builder("ConfigModel").build());
                // An empty table leaves the previous list on screen rather than clearing it. The
                // list changes on the UI thread, together with its notify.
                if (lis.size() != 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            configResult.clear();
                            configResult.addAll(lis);
                            configAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // A query that returns rows and one that returns none both count as success; only
                // a thrown exception, including a null result at the size check, leads to the
                // failure toast.
                return true;
            } catch (Exception e) {
                Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                configAdapter.notifyDataSetChanged();
            } else {
                // Only the failure path shows a toast; a successful query just refreshes the list.
                ToastUtil.showMsg(getResources().getString(R.string.toast_queryfail));
            }
            DialogUtils.dimissDialog(hud);
        }
    }
}
