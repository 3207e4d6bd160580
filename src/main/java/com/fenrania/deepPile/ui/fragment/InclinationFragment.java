/*
 * Shows live X, Y and Z angles from the inclination service, and lets the user compute and save
 * calibration offsets and an angle filter setting. onCreateView binds an observer to the service
 * under this fragment's hashCode, and onDestroy unbinds it with the same tag. Each reading passes
 * through the handler, which writes it into the current-angle fields. The clear button derives
 * offsets from the shown reading and the stored offsets. The save button stores the filter index,
 * passes the offsets to the service, and then blocks further saves for five seconds.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * 倾角校准，自动
 */
public class InclinationFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "InclinationFragment";
    private Activity mActivity;
    private View view;

    private EditText etCurrentX, etCurrentY, etCurrentZ, etCalibrationX, etCalibrationY;
    private Button btnClear, btnSave;
    private NiceSpinner nsFilter;

    /**
     * Latest reading, written by the handler on each angle message.
     */
    private float currentX = 0, currentY = 0, currentZ = 0;
    /**
     * Time of the last save that got past parsing; starting at 0 lets the first save through.
     */
    private long lastTime = 0;

    // 倾角Bundle常量
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";
    private static final String DEGREEZ = "DEGREEZ";
    /**
     * Message.what for angle readings; the DEGREE keys name the three floats in that message's
     * Bundle.
     */
    private static final int Angle = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    public InclinationFragment() {
        // The title is read in the constructor through BaseApp.activity, so that must be set
        // before the fragment is created.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.iclination_calibration);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inclination, container, false);
        // initView must run first, since initThreshold writes into the views it looks up and the
        // handler fills them once readings arrive.
        initView(view);
        bind(true);
        initThreshold();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean bindOrUnBind) {
        // hashCode serves as the subscription tag, so bind and unbind calls from the same instance
        // match.
        bindAngle(String.valueOf(this.hashCode()), bindOrUnBind);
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
    private void bindAngle(String tag, boolean bind) {
        // Without an SSM_INCLINATION service, neither bind nor unbind does anything, and the
        // current-angle fields stay unfilled.
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer != null) {
            if (bind) {
                inclinationServer.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float angleX, float angleY, float angleZ, float temperature) {
                        // Views are updated only through the handler; temperature is not
                        // forwarded.
                        Message msg = Message.obtain();
                        msg.what = Angle;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, angleX);
                        bundle.putFloat(DEGREEY, angleY);
                        bundle.putFloat(DEGREEZ, angleZ);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                inclinationServer.unBindSubject(tag);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Angle:
                    Bundle data = (Bundle) msg.obj;
                    // Missing keys default to 0. The fields show each float's String.valueOf form,
                    // which the clear button later parses back.
                    currentX = data.getFloat(DEGREEX, 0);
                    currentY = data.getFloat(DEGREEY, 0);
                    currentZ = data.getFloat(DEGREEZ, 0);

                    etCurrentX.setText(String.valueOf(currentX));
                    etCurrentY.setText(String.valueOf(currentY));
                    etCurrentZ.setText(String.valueOf(currentZ));
                    break;
            }
        }
    };

    private void initThreshold() {
        // Loads the stored offsets and filter index into the inputs; it is also called after a
        // save to show what ConfigUtil then holds.
        etCalibrationX.setText(String.valueOf(ConfigUtil.getInstance().getAngleX()));
        etCalibrationY.setText(String.valueOf(ConfigUtil.getInstance().getAngleY()));
        int angleFilter = ConfigUtil.getInstance().getAngleFilter();
        // The stored filter value is used directly as the spinner index.
        nsFilter.setSelectedIndex(angleFilter);
    }

    private void initView(View view) {
        nsFilter = view.findViewById(R.id.ns_filter_inclinationFragment);
        etCurrentX = view.findViewById(R.id.et_currentX_inclinationFragment);
        etCurrentY = view.findViewById(R.id.et_currentY_inclinationFragment);
        etCurrentZ = view.findViewById(R.id.et_currentZ_inclinationFragment);
        etCalibrationX = view.findViewById(R.id.et_calibrationX_inclinationFragment);
        etCalibrationY = view.findViewById(R.id.et_calibrationY_inclinationFragment);
        btnClear = view.findViewById(R.id.btn_clear_inclinationFragment);
        btnClear.setOnClickListener(this);
        btnSave = view.findViewById(R.id.btn_save_inclinationFragment);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_inclinationFragment:
                try {
                    // Offset = -(shown reading - stored offset); for example, a stored X of 0.50
                    // and a shown reading of 1.20 give -(0.70), shown as -0.70. Empty or
                    // non-numeric reading text makes the parse throw, which ends in the failure
                    // toast.
                    float savedCalibrationX = ConfigUtil.getInstance().getAngleX();
                    float savedCalibrationY = ConfigUtil.getInstance().getAngleY();
                    float readingX = Float.parseFloat(etCurrentX.getText().toString());
                    float readingY = Float.parseFloat(etCurrentY.getText().toString());
                    etCalibrationX.setText(DecimalConvert.numberFormat(-1* (readingX-savedCalibrationX), "0.00"));
                    etCalibrationY.setText(DecimalConvert.numberFormat(-1* (readingY-savedCalibrationY), "0.00"));
                    // Only the calibration fields are filled; nothing is stored until save.
                    ToastUtil.showMsg("自动计算完成");
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:" + e.getMessage());
                    ToastUtil.showMsg("自动计算失败");
                }
                break;
            case R.id.btn_save_inclinationFragment:
                // Lockout check: with the last save 2300 ms ago, remaining is 2700 and integer
                // division shows 2 s.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    long remaining = 5000 - System.currentTimeMillis() + lastTime;
                    ToastUtil.showMsg("请" + remaining / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    int filterWeight = nsFilter.getSelectedIndex();
                    // The filter index is stored before the offsets are parsed, so it is kept even
                    // when parsing then fails.
                    ConfigUtil.getInstance().setAngleFilter(filterWeight);
                    // The fields hold the offsets added to the raw angles, as loaded from
                    // ConfigUtil and as computed by the clear button.
                    float x = Float.valueOf(etCalibrationX.getText().toString());
                    float y = Float.valueOf(etCalibrationY.getText().toString());
                    InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                    if (inclinationServer != null) {
                        inclinationServer.clearZero(x, y);
                        // The fields are reloaded from ConfigUtil after clearZero, showing what it
                        // holds afterwards.
                        initThreshold();
                        ToastUtil.showMsg("保存成功");
                    } else {
                        ToastUtil.showMsg("倾角驱动未打开");
                    }
                    // Set whether or not the service was present, but skipped when parsing throws.
                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:" + e.getMessage());
                    ToastUtil.showMsg("归零失败");
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
