/*
 * Lists the hammer records stored in the local HammerInfoModel table, and lets the user add, edit,
 * delete, reload and download them. Each change is written straight through HammerInfoDaoImpl.
 * Adds, edits and downloads then reload the whole list through dailyConfig, while a long-press
 * delete removes the item from configResult in place. dailyConfig queries the table on an
 * AsyncTask and passes the rows to the handler, which refills the list and notifies the adapter.
 * The download result also goes to that handler, which shows the toast and then starts the reload.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotHammerBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.HammerInfoDao;
import com.tj.cn.baseframework.dao.impl.HammerInfoDaoImpl;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.adapter.HammerAdapter;
import com.fenrania.deepPile.ui.dialog.DialogTip;
import com.fenrania.deepPile.ui.dialog.EditHammerInfoDialog;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 夯锤配置
 */
public class HammerConfigFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "HammerConfigFragment";

    private Activity mActivity;
    private View view;
    private ListView lvConfig;
    /**
     * Backing list given to HammerAdapter; it is cleared and refilled in place rather than
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<HammerInfoModel> configResult = new ArrayList<>();
    private HammerAdapter configAdapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String str = (String) msg.obj;
                ToastUtil.showMsg(str);
                dailyConfig();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set only here; the adapter and every progress dialog use it, so
        // onCreateView relies on attach having run first.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Stores the localized title in the inherited _strSummary field as well as returning it;
        // the resources are read through BaseApp.activity, which must be set by then.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.hammerInfo);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hammerconfig, container, false);
        // The list starts empty and is filled only when a query, add, edit or download triggers
        // dailyConfig.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // An exception anywhere in the wiring is only logged, and the views after the failing step
        // stay unwired.
        try {
            lvConfig = view.findViewById(R.id.lv_hammerconfig_fragment);
            configAdapter = new HammerAdapter(mActivity, configResult);
            // A tap opens the edit dialog for that item; a long press asks for confirmation and
            // then deletes it.
            configAdapter.setListener(new HammerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HammerInfoModel item) {
                    EditHammerInfoDialog editHammerInfoDialog = new EditHammerInfoDialog();
                    editHammerInfoDialog.setHammerInfoModel(item);
                    editHammerInfoDialog.setCallBack(new EditHammerInfoDialog.DialogInputCallBack() {
                        @Override
                        public void editConfirm(final HammerInfoModel model, EditHammerInfoDialog dialog) {
                            // The dialog is closed before the write, so a failed write is only
                            // logged and the user sees no error.
                            dialog.dismissDialog();
                            try {
                                HammerInfoDao hammerInfoDao = new HammerInfoDaoImpl();
                                SqlParam param = new SqlParam.Builder("HammerInfoModel")
                                        .selection("Id = ?", new String[]{String.valueOf(model.getId())})
                                        .build();
                                // HammerIdentify can be edited too, so the edited row is deleted by
                                // its Id first; the edit then rewrites it instead of adding another
                                // one.
                                hammerInfoDao.delete(param, null);
                                // The new row values come from model.getContentValues(), written
                                // with REPLACE under the same Id selection.
                                hammerInfoDao.insert(param, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int i) {
                                        return model.getContentValues();
                                    }
                                });
                                ToastUtil.showMsg("更新成功");
                                // The whole table is reloaded rather than configResult being
                                // patched, so the list shows the rewritten row.
                                dailyConfig();
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void cancel(EditHammerInfoDialog dialog) {
                            dialog.dismissDialog();
                        }
                    });
                    editHammerInfoDialog.show();
                }

                @Override
                public void onItemLongClick(final HammerInfoModel model) {
                    final DialogTip dialogTip = new DialogTip();
                    dialogTip.setMessage("是否删除该夯锤");
                    dialogTip.setTitle("提示");
                    dialogTip.setCallBack(new DialogCallBack() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        public void click(Object result) {
                            dialogTip.dismissDialog();
                            try {
                                String hammerIdentify = model.getHammerIdentify();
                                HammerInfoDao hammerInfoDao = new HammerInfoDaoImpl();
                                // Deletion is keyed by HammerIdentify here, unlike edit, which
                                // selects by Id.
                                SqlParam param = new SqlParam.Builder("HammerInfoModel")
                                        .selection("HammerIdentify = ?", new String[]{hammerIdentify})
                                        .build();
                                // The callback body is empty, so the item is dropped from the list
                                // without checking the delete's outcome.
                                hammerInfoDao.delete(param, new DeleteCallback() {
                                    @Override
                                    public void deleteReal(boolean delete, int i) {
                                    }
                                });

                                // Removes only the first list item with the same identify and
                                // stops; no re-query follows, so the screen changes without a
                                // reload.
                                Iterator<HammerInfoModel> it = configResult.iterator();
                                while (it.hasNext()) {
                                    if (hammerIdentify.equals(it.next().getHammerIdentify())) {
                                        it.remove();
                                        break;
                                    }
                                }
                                configAdapter.notifyDataSetChanged();
                                ToastUtil.showMsg("删除成功");
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void cancel() {
                            dialogTip.dismissDialog();
                        }
                    });
                    dialogTip.show();
                }
            });
            lvConfig.setAdapter(configAdapter);

            // All three buttons share this fragment's onClick, which tells them apart by view id.
            Button btnAdd = this.view.findViewById(R.id.btn_add_hammerconfig_fragment);
            Button btnQuery = this.view.findViewById(R.id.btn_query_hammerconfig_fragment);
            Button btnDownload = this.view.findViewById(R.id.btn_download_hammerconfig_fragment);

            btnAdd.setOnClickListener(this);
            btnQuery.setOnClickListener(this);
            btnDownload.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_hammerconfig_fragment:
                EditHammerInfoDialog editHammerInfoDialog = new EditHammerInfoDialog();
                // No existing model is passed, unlike the tap-to-edit path.
                editHammerInfoDialog.setHammerInfoModel(null);
                editHammerInfoDialog.setCallBack(new EditHammerInfoDialog.DialogInputCallBack() {
                    @Override
                    public void editConfirm(final HammerInfoModel model, EditHammerInfoDialog dialog) {
                        dialog.dismissDialog();
                        try {
                            HammerInfoDao hammerInfoDao = new HammerInfoDaoImpl();
                            String hammerIdentify = model.getHammerIdentify();
                            // Added rows are matched by HammerIdentify, not Id, and are written
                            // with REPLACE without a delete first, unlike edit.
                            SqlParam param = new SqlParam.Builder("HammerInfoModel")
                                    .selection("HammerIdentify = ?", new String[]{hammerIdentify})
                                    .build();
                            hammerInfoDao.insert(param, Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int i) {
                                    return model.getContentValues();
                                }
                            });
                            ToastUtil.showMsg("添加成功");
                            dailyConfig();
                        } catch (Exception e) {
                            Log.e(TAG, "" + e.getMessage());
                        }
                    }

                    @Override
                    public void cancel(EditHammerInfoDialog dialog) {
                        dialog.dismissDialog();
                    }
                });
                editHammerInfoDialog.show();
                break;
            case R.id.btn_query_hammerconfig_fragment:
                dailyConfig();
                break;
            case R.id.btn_download_hammerconfig_fragment:
                // The ids are read fresh on every press. They are checked in the order project,
                // bid, area, so with none of them set the user sees the login message first.
                String bidId = SysOperator.getBidId();
                String areaId = SysOperator.getAreaId();
                String projectId = SysOperator.getProjectId();
                if (CharUtils.isEmpty(projectId)) {
                    ToastUtil.showMsg("请先登录账号");
                    return;
                }
                if (CharUtils.isEmpty(bidId)) {
                    ToastUtil.showMsg("请先下载标段信息");
                    return;
                }
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                    return;
                }
                // Arguments go in as project, bid section and work area, matching downloadHammer's
                // parameter order.
                downloadHammer(projectId, bidId, areaId);
                break;
        }
    }

    private void downloadHammer(String _projectId, String _biddingSectionId, String _workAreaId){
        // The progress dialog is shown before the server lookup and is dismissed on each path: no
        // server, success and error.
        final KProgressHUD dialog = new KProgressHUD(mActivity);
        dialog.setLabel("正在下载中...");
        DialogUtils.showDialog(dialog);
        // The upload service is looked up by its SSM_UPLOAD key on every call; when it is absent,
        // no request is sent.
        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if(uploadServer != null){
            uploadServer.HammerDowload(_projectId, _biddingSectionId, _workAreaId, new HttpCallback(){

                @Override
                public void onSuccess(String result) {
                    dialog.dismiss();
                    // message starts as the success text and is overwritten per outcome. The
                    // finally block posts whatever it holds, even after an exception, so the
                    // handler toasts and reloads after every successful response.
                    String message = "下载成功";
                    try {

                        RespLotHammerBean resp = GsonUtil.build().fromJson(result, RespLotHammerBean.class);

                        if (resp == null) {
                            // message is set before the throw, so the user sees this specific text
                            // while the catch logs the cause.
                            message = "无内容返回";
                            throw new Exception("response is null");
                        }

                        if (resp.getCode() == 200) {
                            int total = resp.getTotal();
                            // The count comes from getTotal, and rows are read only when it is
                            // positive; a code of 200 with a total of 0 reports that no hammers
                            // were found.
                            if (total > 0) {
                                List<RespLotHammerBean.Bean> hammers = resp.getRows();
                                HammerInfoDao hammerInfoDao = new HammerInfoDaoImpl();
                                for(RespLotHammerBean.Bean bean : hammers){
                                    final HammerInfoModel model = new HammerInfoModel();
                                    // Each row maps Freedom1 to the identify key, DrillName to the
                                    // name, and DrillDiameter and DrillHeight to the radius and
                                    // height fields.
                                    final String keyValue = String.valueOf(bean.getFreedom1());
                                    model.setHammerIdentify(keyValue);
                                    model.setHammerName(bean.getDrillName());
                                    model.setHammerRadius(bean.getDrillDiameter());
                                    model.setHammerHeight(bean.getDrillHeight());

                                    SqlParam param = new SqlParam.Builder("HammerInfoModel")
                                            .selection("HammerIdentify = ?", new String[]{keyValue})
                                            .build();

                                    // Rows already stored under the same identify are deleted
                                    // first, so a repeated download replaces them. For example,
                                    // three downloaded hammers, one of them already stored, give
                                    // one delete and three inserts.
                                    List<HammerInfoModel> hammerInfoModels = hammerInfoDao.queryAll(param);
                                    if(hammerInfoModels.size() > 0){
                                        // 夯锤已下载，则先删除旧的再下载新的
                                        hammerInfoDao.delete(param, null);
                                    }
                                    hammerInfoDao.insert(param, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int i) {
                                            return model.getContentValues();
                                        }
                                    });
                                }
                                message = "下载成功";
                            } else {
                                message = "未查找到夯锤";
                            }
                        } else {
                            // Any code other than 200 ends here; the exception only routes control
                            // to the log in the catch.
                            message = "请求失败";
                            throw new Exception("resulCode is null");
                        }
                    } catch (Exception e) {
                        LogToFile.e(TAG, "" + e.getMessage());
                    } finally {
                        android.os.Message msg = android.os.Message.obtain();
                        msg.what = 0;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onError(String error) {
                    // The raw error text is shown, and no reload follows, unlike onSuccess.
                    ToastUtil.showMsg(error);
                    dialog.dismiss();
                }
            });
        }else{
            dialog.dismiss();
            ToastUtil.showMsg("请打开上传驱动");
        }
    }

    private void dailyConfig() {
        try {
            // Each call builds its own progress dialog and starts a new task. The inner class
            // shares this method's name, and new dailyConfig(...) refers to the class.
            KProgressHUD dialog = new KProgressHUD(mActivity);
            dialog.setLabel("查询中...");
            new dailyConfig(dialog).execute();
        } catch (Exception e) {
            Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    class dailyConfig extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD dialog;

        dailyConfig(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The fixed 500 ms pause comes before the query, so the progress dialog stays up
                // for at least that long.
                Thread.sleep(500);
                HammerInfoDao hammerInfoDao = new HammerInfoDaoImpl();
                // A builder with no selection, so queryAll returns every row.
                SqlParam param = new SqlParam.Builder("HammerInfoModel")
                        .build();
                final List<HammerInfoModel> daoResult = hammerInfoDao.queryAll(param);
                // Only a non-empty query replaces the list; an empty result leaves the current
                // items in place. The list changes on the handler's thread, together with its
                // notify.
                if (daoResult.size() != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            configResult.clear();
                            configResult.addAll(daoResult);
                            configAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // True means the query ran, whether or not rows came back. False comes only from
                // an exception, and onPostExecute turns it into the failure toast.
                return true;
            } catch (Exception e) {
                Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Runs on the UI thread, after the list was refilled there.
                configAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("查询失败");
            }
            // The progress dialog is dismissed on both outcomes.
            DialogUtils.dimissDialog(dialog);
        }
    }

}
