/*
 * Settings page that shows the saved work site and piling zone, lets the user download lists of
 * both from the server and pick one of each, and saves the pair to the local database and to
 * SysOperator's config. onCreateView reads the stored ids from SysOperator, binds the views and
 * blanks them, then GetData loads the matching SiteModel and PilingZoneModel rows in the
 * background and fills the fields. The two download buttons call DownworkSite and onLotInterval,
 * whose HTTP callbacks parse JSON with Gson and open a pick dialog. The dialog callbacks replace
 * currentSite, currentPilingZone and the ids. The save button runs SaveData, which needs both
 * models set, writes them with REPLACE and only then stores the ids back into SysOperator.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespDownSiteBySectBean2;
import com.tj.cn.baseframework.bean.RespIntervalSiteBean;
import com.tj.cn.baseframework.bean.RespLotDownSiteBySectBean;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.dialog.DialogInterval;
import com.fenrania.deepPile.ui.dialog.DialogWorkSiteList;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.deepPile.ui.view.DialogUtils;
import com.fenrania.deepPile.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * One page among the setting fragments; it is also the click listener for its three buttons, so
 * onClick dispatches on the clicked view's id.
 */
public class ProjectInfoFragment extends BaseSettingFragment implements View.OnClickListener {

    private View view;
    /**
     * Read-only display fields. The first seven are filled from a SiteModel by initSiteView, and
     * the remaining twelve are filled from a PilingZoneModel by initPilingZoneView.
     */
    private TextView etBdName, etSiteCode, etZoneCode, etAreaName, etSiteStartMile, etSiteEndMile, etSiteCenterMile, etZoneName, etStartMile,
            etStopMile, etLength, etPileType, etMinLength, etMaxLength, etVSpacing, etHSpacing, etMakeType, etPileDiameter, etDesignNum;
    private Button btnSaveCfg, download_site, download_pilingZone;
    /**
     * Used only by the save flow; each download creates its own KProgressHUD and dismisses it in
     * its callback.
     */
    private KProgressHUD hud;
    /**
     * The selected site, null until GetData finds a stored row or the user picks one in
     * DialogWorkSiteList; SaveData refuses to save while it is null.
     */
    private SiteModel currentSite;
    /**
     * The selected piling zone, null until loaded or picked, and reset to null whenever a
     * different site is picked.
     */
    private PilingZoneModel currentPilingZone;
    private final static String TAG = "ProjectInfoFragment";

    /**
     * Both start from SysOperator, are overwritten by the pick dialogs, and reach SysOperator
     * again only after a successful save.
     */
    private String siteId, siteIntervalId;
    private String areaId;
    /**
     * Session values read once in onCreateView; they gate the site download, and bidid is also
     * sent with the piling-zone request.
     */
    private String randomCode, bidid, bidName, workzoneName, category;
    /**
     * Kept from the first onAttach and used as the context for the save HUD in initView.
     */
    private Activity mActivity;
    private Gson gson;
    /**
     * Looked up from CanBus's service map under the key "SSM_UPLOAD"; onInterval and onLotInterval
     * check it for null and show the toast_upload string instead of calling it.
     */
    private UploadServer uploadServer;
    /**
     * Shared by both site downloads: each successful response clears it, refills it and hands the
     * same list to DialogWorkSiteList.
     */
    private List<SiteModel> mSiteModels = new ArrayList<>();

    @Override
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.projectInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null)
            mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_info, container, false);
        // An empty value here is treated as not logged in by the site download button.
        randomCode = SysOperator.getRandomCode();
        // 桩区ID
        siteIntervalId = SysOperator.getSiteIntervalId();
        //标段ID
        bidid = SysOperator.getBidId();
        //标段名
        bidName = SysOperator.getBidName();
        //工区ID
        areaId = SysOperator.getAreaId();
        //工区名称
        workzoneName = SysOperator.getAreaName();

        siteId = SysOperator.getSiteId();
        //设备类型
        category = SysOperator.getCategory();
        // Reads the piling-zone id again; the value is the same as the one read above.
        siteIntervalId = SysOperator.getSiteIntervalId();
        initView(view);
        clearAll();
        initData();
        return view;
    }

    /**
     * Creates the save HUD and the Gson parser, binds every field and button, and routes all three
     * buttons to this fragment's onClick.
     */
    private void initView(View view) {
        hud = new KProgressHUD(mActivity);
        gson = new Gson();
        etBdName = ((TextView) view.findViewById(R.id.et_bdname_project));
        etSiteCode = ((TextView) view.findViewById(R.id.et_sitecode_project));
        etZoneCode = ((TextView) view.findViewById(R.id.et_zonecode_project));
        etAreaName = ((TextView) view.findViewById(R.id.et_areaname_project));
        etSiteStartMile = ((TextView) view.findViewById(R.id.et_sitestartmile_project));
        etSiteEndMile = ((TextView) view.findViewById(R.id.et_siteendmile_project));
        etSiteCenterMile = ((TextView) view.findViewById(R.id.et_sitecentermile_project));

        etZoneName = ((TextView) view.findViewById(R.id.et_zoneName_project));
        etStartMile = ((TextView) view.findViewById(R.id.et_startmile_project));
        etStopMile = ((TextView) view.findViewById(R.id.et_stopmile_project));
        etLength = ((TextView) view.findViewById(R.id.et_length_project));
        etPileType = ((TextView) view.findViewById(R.id.et_piletype_project));
        etMinLength = ((TextView) view.findViewById(R.id.et_minlength_project));
        etMaxLength = ((TextView) view.findViewById(R.id.et_maxlength_project));
        etVSpacing = ((TextView) view.findViewById(R.id.et_vspacing_project));
        etHSpacing = ((TextView) view.findViewById(R.id.et_hspacing_project));
        etMakeType = ((TextView) view.findViewById(R.id.et_maketype_project));
        etPileDiameter = ((TextView) view.findViewById(R.id.et_pilediameter_project));
        etDesignNum = ((TextView) view.findViewById(R.id.et_designnum_project));

        btnSaveCfg = ((Button) view.findViewById(R.id.btn_save_cfg));
        download_site = ((Button) view.findViewById(R.id.btn_download_site_project));
        download_pilingZone = ((Button) view.findViewById(R.id.btn_download_pilingzone_project));
        btnSaveCfg.setOnClickListener(this);
        download_site.setOnClickListener(this);
        download_pilingZone.setOnClickListener(this);
        // Fetched only when not yet set, so a recreated view keeps the instance this fragment
        // already holds.
        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }
    }

    @Override
    public void onClick(View v) {
        // The case branches check their preconditions in turn; each failed check shows a toast and
        // breaks out of the switch, so no request or save starts.
        int res = v.getId();
        switch (res) {
            case R.id.btn_save_cfg:
                // Saving needs both a site id and a piling-zone id, whether they came from
                // SysOperator or from the dialogs.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请选择标段");
                    break;
                }
                if (CharUtils.isEmpty(siteIntervalId)) {
                    ToastUtil.showMsg("请选择桩区");
                    break;
                }
                // Reuses the fragment-level HUD, which SaveData shows in onPreExecute and
                // dismisses in onPostExecute.
                hud.setLabel("保存数据中....");
                new SaveData(hud).execute();
                break;
            //下载工点
            case R.id.btn_download_site_project: {
                // The site download requires the login code, bid id and name, work area id and
                // name, and device category. The first one that is empty is reported, but only
                // bidid, areaId and category are sent.
                if (CharUtils.isEmpty(randomCode)) {
                    ToastUtil.showMsg("请先登录");
                    break;
                }
                //标段id
                if (CharUtils.isEmpty(bidid)) {
                    ToastUtil.showMsg("缺少标段ID");
                    break;
                }

                if (CharUtils.isEmpty(bidName)) {
                    ToastUtil.showMsg("缺少标段名称");
                    break;
                }
                //工区id
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("缺少工区id");
                    break;
                }
                //工区名称
                if (CharUtils.isEmpty(workzoneName)) {
                    ToastUtil.showMsg("缺少工区名称");
                    break;
                }
                //设备类型
                if (CharUtils.isEmpty(category)) {
                    ToastUtil.showMsg("缺少设备类型");
                    break;
                }
                // A fresh HUD per request; DownworkSite shows it and its callbacks dismiss it.
                KProgressHUD hud = new KProgressHUD(getContext());
                hud.setLabel("请稍等...");
                DownworkSite(bidid, areaId, category, hud);
                break;
            }
            //下载桩柱区
            case R.id.btn_download_pilingzone_project: {
                // A piling-zone list is only requested once a site id and an area id are known,
                // typically after a site was picked from the downloaded list.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                    break;
                }
                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                    break;
                }
                KProgressHUD hud = new KProgressHUD(getContext());
                hud.setLabel("请稍等...");
                onLotInterval(siteId, bidid, areaId, hud);
                break;
            }
        }
    }

    /**
     *
     * @param sectId  标段id
     * @param dialog  进度对话框
     */
    private void downSiteBySectId(String sectId, KProgressHUD dialog) {
        try {
            dialog.show();
            uploadServer.DownSiteBySectId(sectId, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        //更新工点数据ui界面
                        mSiteModels.clear();

                        // A null parse result shows a toast and throws, so the catch logs the
                        // error and the finally still dismisses the HUD.
                        RespDownSiteBySectBean2 upload = gson.fromJson(response, RespDownSiteBySectBean2.class);
                        if (upload == null) {
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        }
                        String resultCode = upload.getResultcode();
                        if (resultCode == null || resultCode.equals("")) {
                            ToastUtil.showMsg("状态码为空");
                            throw new Exception("resultCode is null");
                        }
                        // The result code is a "code:message" string; only a leading "0" counts as
                        // success, otherwise the part after the colon is shown to the user.
                        String[] codes = resultCode.split(":");
                        if (!codes[0].equals("0")) {
                            ToastUtil.showMsg(codes[1]);
                            throw new Exception(resultCode);
                        }

                        // The reply carries a single DataBean; it is put into a one-element list
                        // so the nested loops can walk it.
                        List<RespDownSiteBySectBean2.DataBean>sectionSites = new ArrayList<>();
                        sectionSites.add(upload.getData());
                        for (int i = 0; i < sectionSites.size(); i++) {
                            RespDownSiteBySectBean2.DataBean dataBean = sectionSites.get(i);
                            for (int j = 0; j < dataBean.getAreaList().size(); j++) {
                                List<RespDownSiteBySectBean2.DataBean.AreaListBean.SiteListBean> siteList = dataBean.getAreaList().get(j).getSiteList();

                                for (int m = 0; m < siteList.size(); m++) {
                                    SiteModel siteModel = new SiteModel();
                                    siteModel.setDbName(dataBean.getSectname());
                                    siteModel.setAreaId(dataBean.getAreaList().get(j).getAreaid());
                                    siteModel.setZoneCode(dataBean.getAreaList().get(j).getAreacode());
                                    siteModel.setAreaName(dataBean.getAreaList().get(j).getAreaname());
                                    siteModel.setSiteId(dataBean.getAreaList().get(j).getSiteList().get(m).getSiteid());
                                    siteModel.setSiteCode(dataBean.getAreaList().get(j).getSiteList().get(m).getSitecode());
                                    siteModel.setSiteStartMile(String.valueOf(dataBean.getAreaList().get(j).getSiteList().get(m).getSitestartmile()));
                                    siteModel.setSiteEndMile(String.valueOf(dataBean.getAreaList().get(j).getSiteList().get(m).getSiteendmile()));
                                    siteModel.setSiteCenterMile(String.valueOf(dataBean.getAreaList().get(j).getSiteList().get(m).getSitecentermile()));
                                    mSiteModels.add(siteModel);
                                }
                            }

                        }

                        // This local shares its name with the HUD parameter but is scoped to the
                        // try block, so the finally below still dismisses the HUD.
                        DialogWorkSiteList dialog = new DialogWorkSiteList();
                        dialog.setCallbase(mWorkSiteCallBack);
                        dialog.setDataBeans(mSiteModels);
                        dialog.show(BaseApp.activity.getSupportFragmentManager(), "dialog_pilelist_cfg");
                    } catch (Exception e) {
                        LogToFile.e(TAG, "" + e.getMessage());
                    } finally {
                        // Runs on success and after any thrown check, so the HUD never stays up
                        // after a response arrives.
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                @Override
                public void onError(String msg) {
                    LogToFile.e(TAG, "onWork onError:" + msg);
                    dialog.dismiss();
                    // The error text is searched for "SocketTimeoutException" to choose between a
                    // timeout toast and a generic failure toast.
                    if (msg.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onWork Exception:" + e.getMessage());
        }
    }

    /**
     * Picking a site makes it current and takes its site and area ids. It also drops the
     * piling-zone selection and blanks its fields, so a zone must be downloaded and picked again
     * for the new site before saving can succeed.
     */
    private DialogWorkSiteList.DialogWorkSiteCallBack mWorkSiteCallBack = new DialogWorkSiteList.DialogWorkSiteCallBack() {
        @Override
        public void onItemClick(int position, SiteModel siteModel) {
            currentSite = siteModel;
            siteId = siteModel.getSiteId();
            areaId = siteModel.getAreaId();
            initSiteView(siteModel);
            siteIntervalId = null;
            currentPilingZone = null;
            initPilingZoneView(currentPilingZone);
        }
    };

    /**
     * Stamps the current siteId onto the chosen zone, so the row SaveData writes links the zone to
     * the selected site, then makes the zone current and shows it.
     */
    private DialogInterval.DialogIntervalCallBack mIntervalCallBack = new DialogInterval.DialogIntervalCallBack() {

        @Override
        public void setIntervalClick(int position, PilingZoneModel pilingZoneModel) {
            pilingZoneModel.setSiteId(siteId);
            currentPilingZone = pilingZoneModel;
            siteIntervalId = pilingZoneModel.getSiteIntervalId();
            initPilingZoneView(pilingZoneModel);
        }
    };

    //下载工点
    private void DownworkSite(String proid, String areaId, String category, KProgressHUD dialog) {
        try {

            dialog.show();
            uploadServer.Worksite(proid, areaId, category, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.i(TAG, response.toString());
                        mSiteModels.clear();
                        RespLotDownSiteBySectBean upload = gson.fromJson(response, RespLotDownSiteBySectBean.class);
                        if (upload == null) {
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        }
                        // Any code other than 200 shows a generic failure toast and throws, so the
                        // finally dismisses the HUD.
                        if (upload.getCode() != 200) {
                            ToastUtil.showMsg("请求失败");
                            throw new Exception("resultCode is null");
                        }
                        List<RespLotDownSiteBySectBean.RowsBean> rows = new ArrayList<>();
                        rows.addAll(upload.getRows());

                        for (int i = 0; i < rows.size(); i++) {

                            SiteModel siteModel = new SiteModel();
                            siteModel.setDbName(rows.get(i).getBidName());
                            siteModel.setAreaId(String.valueOf(rows.get(i).getWorkzoneId()));
                            siteModel.setZoneCode("");
                            siteModel.setAreaName(rows.get(i).getWorkzoneName());
                            siteModel.setSiteId(String.valueOf(rows.get(i).getWorksiteId()));
                            siteModel.setSiteCode(rows.get(i).getWorksiteCode());
                            siteModel.setSiteStartMile(String.valueOf(rows.get(i).getStartMile()));
                            siteModel.setSiteEndMile(String.valueOf(rows.get(i).getEndMile()));
                            siteModel.setSiteCenterMile("");
                            mSiteModels.add(siteModel);

                        }
                        // As in downSiteBySectId, this local is scoped to the try block and the
                        // finally dismisses the HUD parameter.
                        DialogWorkSiteList dialog = new DialogWorkSiteList();
                        dialog.setCallbase(mWorkSiteCallBack);
                        dialog.setDataBeans(mSiteModels);
                        dialog.show(BaseApp.activity.getSupportFragmentManager(), "dialog_pilelist_cfg");
                    } catch (Exception e) {
                        LogToFile.e(TAG, "" + e.getMessage());
                    } finally {
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                @Override
                public void onError(String msg) {
                    LogToFile.e(TAG, "onWork onError:" + msg);
                    dialog.dismiss();
                    if (msg.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onWork Exception:" + e.getMessage());
        }
    }

    /**
     * Requests piling zones for a project and area and checks a "code:message" result string the
     * same way as downSiteBySectId. When uploadServer is null, it shows the toast_upload text
     * instead of sending anything.
     */
    private void onInterval(final String proid, final String areaId, KProgressHUD dialog) {
        try {
            if (uploadServer != null) {
                dialog.show();
                uploadServer.DownSiteInterval(proid, areaId, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            RespIntervalSiteBean upload = gson.fromJson(response, RespIntervalSiteBean.class);
                            if (upload == null) {
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            String resultCode = upload.getResultcode();
                            if (resultCode == null || resultCode.equals("")) {
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }
                            // Only a leading "0" passes; otherwise the message after the colon is
                            // shown and the finally dismisses the HUD.
                            String[] codes = resultCode.split(":");
                            if (!codes[0].equals("0")) {
                                ToastUtil.showMsg(codes[1]);
                                throw new Exception(resultCode);
                            }
                            DialogInterval interval = new DialogInterval();
                            interval.setCallBack(mIntervalCallBack);
                            interval.show();
                        } catch (Exception e) {
                            LogToFile.e(TAG, "" + e.getMessage());
                        } finally {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        LogToFile.e(TAG, "onInterval Error:" + msg);
                        dialog.dismiss();
                        if (msg.contains("SocketTimeoutException")) {
                            ToastUtil.showMsg("请求超时请重试");
                        } else {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            } else {
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            }
        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onInterval Exception:" + e.getMessage());
        }
    }

    /**
     * Requests the piling zones for a site, bid and area. On a 200 code, it passes the response
     * rows straight to DialogInterval, whose pick reaches mIntervalCallBack. When uploadServer is
     * null, it only shows the toast_upload text.
     */
    private void onLotInterval(final String siteId, String bidId, final String area_id, KProgressHUD dialog) {
        try {
            if (uploadServer != null) {
                dialog.show();
                uploadServer.Pilearea(siteId, bidId, area_id, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            RespLotIntervalSiteBean upload = gson.fromJson(response, RespLotIntervalSiteBean.class);
                            if (upload == null) {
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            if (upload.getCode() != 200) {
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }

                            DialogInterval interval = new DialogInterval();
                            interval.setCallBack(mIntervalCallBack);
                            // The rows are handed over as parsed, so the dialog lists exactly what
                            // the server returned.
                            interval.setDataBeans(upload.getRows());
                            interval.show();
                        } catch (Exception e) {
                            LogToFile.e(TAG, "" + e.getMessage());
                        } finally {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        LogToFile.e(TAG, "onInterval Error:" + msg);
                        dialog.dismiss();
                        if (msg.contains("SocketTimeoutException")) {
                            ToastUtil.showMsg("请求超时请重试");
                        } else {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            } else {
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            }

        } catch (Exception e) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.e(TAG, "onInterval Exception:" + e.getMessage());
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class SaveData extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A fixed one-second pause before any work, so the HUD stays visible for at least
                // that long.
                Thread.sleep(1000);
                // Both models must be present; ids alone are not enough, so if GetData found no
                // stored rows and nothing was picked, the save reports failure.
                if (currentSite == null || currentPilingZone == null) {
                    return false;
                }
                // Asks the track component's data source to load data for the chosen piling-zone
                // id; a missing component or data source simply skips this step.
                TrackComponent trackComponent = CanBus.Instance().getTrack().getComponent();
                if (trackComponent != null) {
                    IDataSource dataSource = trackComponent.getDataSource();
                    if (dataSource != null) {
                        dataSource.asynLoadData(siteIntervalId);
                    }
                }

                // REPLACE lets a repeated save of the same zone overwrite its row. The callback
                // returns the single current model's values and does not use the position.
                new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        return currentPilingZone.getContentValues();
                    }
                });

                new SiteDaoImpl().insert(new SqlParam.Builder("SiteModel").build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        return currentSite.getContentValues();
                    }
                });

                return true;
            } catch (Exception e) {
                Log.e(TAG, "SaveData Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Reaching true implies both models were non-null, so currentPilingZone can be read
            // here. The zone's name is stored through setSectName, and saveConfig persists all
            // four values.
            if (success) {
                SysOperator.setSiteId(siteId);
                SysOperator.setAreaId(areaId);
                SysOperator.setSiteIntervalId(siteIntervalId);
                SysOperator.setSectName(currentPilingZone.getPilingZoneName());
                SysOperator.saveConfig();
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void, Integer> {
        private final int QUERYOK = 1;
        private final int QUERYFAIL = 0;
        private final int UNLOGIN = -1;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... params) {

            try {
                // queryReal builds a fresh SiteModel from the cursor and makes it current;
                // queryEmptyReal does nothing.
                new SiteDaoImpl().query(new SqlParam.Builder("SiteModel").selection("SiteId = ?", new String[]{siteId}).build(), new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        SiteModel model = new SiteModel();
                        model.fromDdCursor(cursor);
                        currentSite = model;
                    }

                    @Override
                    protected void queryEmptyReal(String sql) {
                    }
                });
                new PilingZoneDaoImpl().query(new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build(), new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        currentPilingZone = new PilingZoneModel();
                        currentPilingZone.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String sql) {

                    }
                });
                // Reported as OK even when neither query matched; the null checks in onPostExecute
                // cover that case.
                return QUERYOK;
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
                return QUERYFAIL;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Only QUERYOK updates the form, and only for the models that were found; a failure
            // leaves the blank form unchanged.
            switch (integer) {
                case QUERYOK:
                    if (currentSite != null)
                        initSiteView(currentSite);
                    if (currentPilingZone != null)
                        initPilingZoneView(currentPilingZone);
                    break;
                case QUERYFAIL:
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Resets both selections to null and blanks every field; it must run after initView because it
     * writes to the bound TextViews.
     */
    private void clearAll() {
        currentSite = null;
        initSiteView(currentSite);
        currentPilingZone = null;
        initPilingZoneView(currentPilingZone);
    }

    private void initData() {
        new GetData().execute();
    }

    /**
     * A null model blanks all seven site fields. For a non-null model, each null getter value is
     * shown as "" rather than passed to setText.
     */
    private void initSiteView(SiteModel siteModel) {
        if (siteModel == null) {
            etBdName.setText("");
            etZoneCode.setText("");
            etAreaName.setText("");
            etSiteCode.setText("");
            etSiteStartMile.setText("");
            etSiteEndMile.setText("");
            etSiteCenterMile.setText("");
        } else {
            etBdName.setText(siteModel.getDbName() == null ? "" : siteModel.getDbName());
            etZoneCode.setText(siteModel.getZoneCode() == null ? "" : siteModel.getZoneCode());
            etAreaName.setText(siteModel.getAreaName() == null ? "" : siteModel.getAreaName());
            etSiteCode.setText(siteModel.getSiteCode() == null ? "" : siteModel.getSiteCode());
            etSiteStartMile.setText(siteModel.getSiteStartMile() == null ? "" : siteModel.getSiteStartMile());
            etSiteEndMile.setText(siteModel.getSiteEndMile() == null ? "" : siteModel.getSiteEndMile());
            etSiteCenterMile.setText(siteModel.getSiteCenterMile() == null ? "" : siteModel.getSiteCenterMile());
        }
    }

    /**
     * A null model blanks all twelve zone fields; otherwise numeric values are shown through
     * String.valueOf and the mileage strings are shown as stored.
     */
    private void initPilingZoneView(PilingZoneModel pilingZoneModel) {
        if (pilingZoneModel == null) {
            etZoneName.setText("");
            etStartMile.setText("");
            etStopMile.setText("");
            etLength.setText("");
            etPileType.setText("");
            etMinLength.setText("");
            etMaxLength.setText("");
            etVSpacing.setText("");
            etHSpacing.setText("");
            etMakeType.setText("");
            etPileDiameter.setText("");
            etDesignNum.setText("");
        } else {
            etZoneName.setText(pilingZoneModel.getPilingZoneName());
            etStartMile.setText(pilingZoneModel.getStartMile());
            etStopMile.setText(pilingZoneModel.getEndMile());
            etLength.setText(String.valueOf(pilingZoneModel.getLength()));
            pilingZoneModel.getPileType();
            // The pile-type field shows the fixed label 旋挖钻, whatever the model holds.
            etPileType.setText("旋挖钻");
            etMinLength.setText(String.valueOf(pilingZoneModel.getMinLength()));
            etMaxLength.setText(String.valueOf(pilingZoneModel.getMaxLength()));
            etVSpacing.setText(String.valueOf(pilingZoneModel.getVSpacing()));
            etHSpacing.setText(String.valueOf(pilingZoneModel.getHSpacing()));
            int makeType = pilingZoneModel.getMakeType();
            // The stored integer is mapped through PilingZoneMakeTypeEnum.fromInt to its display
            // value.
            etMakeType.setText(PilingZoneMakeTypeEnum.fromInt(makeType).getValue());
            // The stored diameter is divided by 1000 as a float and formatted with the pattern
            // "0.000"; for example, 800 is shown as 0.800.
            etPileDiameter.setText(DecimalConvert.numberFormat(pilingZoneModel.getPileDiameter() / (float) 1000, "0.000"));
            etDesignNum.setText(String.valueOf(pilingZoneModel.getDesignNum()));
        }
    }
}
