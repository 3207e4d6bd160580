/*
 * Shows five work settings (minimum distance, minimum depth, and start, stop and select times)
 * read from ConfigUtil, and writes them back when the save button is pressed. onCreateView builds
 * the views and wires the save listener before initData fills the fields, since initData needs the
 * views. Saving passes the text exactly as typed, with no parsing or range checks here, and the
 * success toast asks the user to restart the software.
 */
package com.fenrania.deepPile.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

public class WorkFragment extends BaseSettingFragment {
    private static final String TAG = "WorkFragment";

    public WorkFragment() {
        // Reads the label through BaseApp.activity, so that static must already be set when this
        // fragment is constructed.
        this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.work_calibration);
    }

    private Button mBtnSave;
    private EditText etSelectTime;
    private EditText etStartWorkTime, etStopWorkTime;
    private EditText etMinDis, etMinDetph;
    private View view;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        etMinDis = (EditText) view.findViewById(R.id.et_dis_work);
        etStartWorkTime = (EditText) view.findViewById(R.id.et_starttime_work);
        etStopWorkTime = (EditText) view.findViewById(R.id.et_stoptime_work);
        etSelectTime = (EditText) view.findViewById(R.id.et_selecttime_work);
        etMinDetph = (EditText) view.findViewById(R.id.et_depth_work);
        mBtnSave = (Button) view.findViewById(R.id.btn_save_work);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields must be non-empty; if any is blank, nothing is written and a
                // toast asks the user to fill them all in.
                if (!TextUtils.isEmpty(etMinDis.getText().toString())
                        && !TextUtils.isEmpty(etStartWorkTime.getText().toString())
                        && !TextUtils.isEmpty(etStopWorkTime.getText().toString())
                        && !TextUtils.isEmpty(etSelectTime.getText().toString())
                        && !TextUtils.isEmpty(etMinDetph.getText().toString())) {
                    String mindis = etMinDis.getText().toString();
                    String startworktime = etStartWorkTime.getText().toString();
                    String stopworktime = etStopWorkTime.getText().toString();
                    String selecttime = etSelectTime.getText().toString();
                    String minfdepth = etMinDetph.getText().toString();
                    // The setters take the typed strings while the getters used in initData return
                    // float and int values.
                    ConfigUtil.getInstance().setWorkMinDis(mindis);
                    ConfigUtil.getInstance().setWorkMinDepth(minfdepth);
                    ConfigUtil.getInstance().setWorkStartTime(startworktime);
                    ConfigUtil.getInstance().setWorkStopTime(stopworktime);
                    ConfigUtil.getInstance().setWorkSelectTime(selecttime);
                    ToastUtil.showMsg("保存成功,请重启软件");

                } else {
                    ToastUtil.showMsg("请填写完成");
                }
            }
        });
    }

    private void initData() {
        float workMinDis = ConfigUtil.getInstance().getWorkMinDis();
        // Distance and depth use the two-decimal pattern, while the three times below use the
        // whole-number pattern.
        etMinDis.setText(DecimalConvert.numberFormat(workMinDis, "0.00"));
        int workStartTime = ConfigUtil.getInstance().getWorkStartTime();
        etStartWorkTime.setText(DecimalConvert.numberFormat(workStartTime, "0"));
        int workStopTime = ConfigUtil.getInstance().getWorkStopTime();
        etStopWorkTime.setText(DecimalConvert.numberFormat(workStopTime, "0"));
        int workSelectTime = ConfigUtil.getInstance().getWorkSelectTime();
        etSelectTime.setText(DecimalConvert.numberFormat(workSelectTime, "0"));

        float workMinDepth = ConfigUtil.getInstance().getWorkMinDepth();
        etMinDetph.setText(DecimalConvert.numberFormat(workMinDepth, "0.00"));
    }
}
