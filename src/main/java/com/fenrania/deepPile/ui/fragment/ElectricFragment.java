/*
 * Shows a live current reading from the electric sensor service and lets the user work out and
 * save a calibration ratio and a target value. onCreateView finds the views, registers an observer
 * with the service under this instance's hashCode, and fills the ratio and target fields from
 * ConfigUtil. onDestroy removes that observer. The observer turns each reading into a message, and
 * the handler writes the message into the current-value field. The calculate button divides the
 * typed target by the displayed reading to fill the ratio field, and the save button writes the
 * ratio and target fields to ConfigUtil no more than once every five seconds.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

public class ElectricFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ElectricFragment";
    private View view;
    private Button btnSave, btnCaculate;
    private EditText etCurrentValue, etTargetValue, etWork, etRadio;
    /**
     * Message code for a new reading. The handler switches on this value.
     */
    private static final int ELECTRIC = 1;
    /**
     * The handler runs on the looper of the thread that created it, so the text field is updated
     * there and not inside the observer callback. The obj field holds the Float boxed in
     * bindElectric, which is shown with two decimals, for example 3.456 as 3.46.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ELECTRIC:
                    float current = (float) msg.obj;
                    etCurrentValue.setText(DecimalConvert.numberFormat(current, "0.00"));
                    break;
            }
        }
    };
    /**
     * Time of the last successful save in milliseconds. It starts at 0, so the five-second wait
     * does not hold back the first save.
     */
    private long lastTime = 0;


    /**
     * Sets the inherited summary text from the app resources. BaseApp.activity must already be set
     * when the fragment is constructed.
     */
    public ElectricFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.electric_calibration);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before binding, so the handler has a field to write into once
        // readings arrive.
        view = inflater.inflate(R.layout.fragment_electric, container, false);
        initView();
        bind(true);
        initData();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean state) {
        // hashCode gives this instance its own tag, and bind(false) passes the same value to
        // unbind it.
        bindElectric(String.valueOf(hashCode()), state);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroy() {
        // Removes the observer bound in onCreateView under the same hashCode tag.
        bind(false);
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindElectric(String tag, boolean state) {
        // The service is looked up by its key on every call. If no service is registered under
        // that key, neither binding nor unbinding happens.
        ElectricServer electricServer = (ElectricServer) CanBus.Instance().getSsm().get("SSM_ELECTRIC");
        if (electricServer != null) {
            if (state) {
                electricServer.bindSubject(tag, new ElectricObserver() {
                    @Override
                    public void notifyElectric(float current, boolean isWarn) {
                        // Message.obtain reuses a pooled message. The float is boxed into obj and
                        // unboxed by the handler.
                        Message msg = Message.obtain();
                        msg.what = ELECTRIC;
                        msg.obj = current;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                electricServer.unBindSubject(tag);
            }
        }
    }

    private void initView() {
        // etWork holds the target field and etRadio holds the threshold field. etTargetValue is a
        // separate field where the target for the calculation is typed.
        etWork = (EditText) view.findViewById(R.id.et_target_electric);
        etCurrentValue = (EditText) view.findViewById(R.id.et_currentValue_electric);
        etTargetValue = (EditText) view.findViewById(R.id.et_targetValue_electric);
        etRadio = (EditText) view.findViewById(R.id.et_thredholds_electric);
        btnCaculate = (Button) view.findViewById(R.id.btn_caculate_electric);
        btnSave = (Button) view.findViewById(R.id.btn_save_electric);
        btnSave.setOnClickListener(this);
        btnCaculate.setOnClickListener(this);
    }

    private void initData() {
        // The saved threshold and target are shown with two decimals. The calculate button can
        // later overwrite the ratio field.
        float electricThreshold = ConfigUtil.getInstance().getElectricThreshold();
        float electricTarget = ConfigUtil.getInstance().getElectricTarget();
        etRadio.setText(DecimalConvert.numberFormat(electricThreshold, "0.00"));
        etWork.setText(DecimalConvert.numberFormat(electricTarget, "0.00"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_caculate_electric:
                try {
                    String targetValue = etTargetValue.getText().toString();
                    if (targetValue.equals("")) {
                        ToastUtil.showMsg("目标值不可为空");
                        return;
                    }
                    String currentValue = etCurrentValue.getText().toString();
                    if (currentValue.equals("")) {
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    }
                    // The ratio is target divided by the live reading: for example, a target of 12
                    // over a reading of 10.00 gives 1.2. A reading of 0 leaves nothing to divide
                    // by. Text that is not a number throws NumberFormatException, which the catch
                    // logs.
                    if (Float.valueOf(currentValue) == 0) {
                        ToastUtil.showMsg("工作值不可为0");
                        return;
                    }
                    float radio = Float.valueOf(targetValue) / Float.valueOf(currentValue);
                    // The ratio is written without formatting, so 1 over 3 shows as 0.33333334. It
                    // reaches the config only when save is pressed.
                    etRadio.setText(String.valueOf(radio));
                } catch (Exception e) {
                    LogToFile.e(TAG, "计算校准值错误:" + e.getMessage());
                }
                break;
            case R.id.btn_save_electric:
                // Within five seconds of the last save, the toast shows the whole seconds left,
                // using integer division. For example, 1800 ms after a save, (5000 - 1800) / 1000
                // shows 3.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    if (TextUtils.isEmpty(etRadio.getText()) || TextUtils.isEmpty(etWork.getText())) {
                        ToastUtil.showMsg("值不能为空");
                        return;
                    }
                    String radio = etRadio.getText().toString();
                    // Both values are passed as the raw field text. lastTime is updated only after
                    // both calls return, so an exception leaves the wait unchanged.
                    ConfigUtil.getInstance().setElectricThreshold(radio);
                    String work = etWork.getText().toString();
                    ConfigUtil.getInstance().setElectricTarget(work);
                    ToastUtil.showMsg("校准成功！");
                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    LogToFile.e(TAG, "电流校准失败:" + e.getMessage());
                }
                break;
        }
    }
}
