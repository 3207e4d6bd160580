/*
 * Shows live readings from the hall and electric sensor services along with a running direction
 * worked out from them, and lets the user save a hall work current to ConfigUtil. onCreateView
 * finds the views, loads the saved work value, and then registers observers with both services
 * under the fixed TAG. onDestroy uses the same TAG to unregister them. Each observer callback
 * packs its values into a Message for the handler, which updates the text fields. The flag set by
 * electric messages is read when a later hall message chooses the direction text. The save button
 * parses the work field and stores it as a float.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

public class HallFragment extends BaseSettingFragment {
    private static final String TAG = "HallFragment";
    /**
     * etCurrent and etCw are written by both CURRENT and CURRENT2 messages, so they show whichever
     * message arrived last.
     */
    private EditText etElectric, etCurrent, etWork, etCw;
    private Button btnSave;
    /**
     * Message codes for the observer callbacks. arg1 carries a flag or status and obj carries the
     * reading.
     */
    private static final int ELETRIC = 0;
    private static final int CURRENT = 1;
    private static final int CURRENT2 = 2;
    private static final String FORWARD = "正转";
    private static final String OPPOSITE = "反转";
    private static final String STOP = "停止";
    /**
     * The last work flags from the electric and hall messages. Both start false, so the direction
     * reads stop until an electric message reports working.
     */
    private boolean isElectricWork = false;
    private boolean isCurrentWork = false;
    /**
     * The CURRENT case picks the direction from both flags. Electric working with hall working
     * gives the reverse text, electric working alone gives forward, and electric not working gives
     * stop whatever the hall flag says.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CURRENT:
                    float current = (float) msg.obj;
                    isCurrentWork = msg.arg1 == 1;
                    etCurrent.setText(DecimalConvert.numberFormat(current, "0.00"));
                    if (isElectricWork) {
                        if (isCurrentWork)
                            etCw.setText(OPPOSITE);
                        else
                            etCw.setText(FORWARD);
                    } else {
                        etCw.setText(STOP);
                    }
                    break;
                case ELETRIC:
                    float eletric = (float) msg.obj;
                    isElectricWork = msg.arg1 == 1;
                    etElectric.setText(DecimalConvert.numberFormat(eletric, "0.00"));
                    break;
                case CURRENT2:
                    // The integer hall reading is shown without decimals. Status 0 means stop, 1
                    // means forward, and any other value, such as 2 or -1, means reverse.
                    int realCurrent = (int) msg.obj;
                    int cw = msg.arg1;
                    etCurrent.setText(DecimalConvert.numberFormat(realCurrent, "0"));
                    String cwStr = "停止";
                    if (cw == 0) {
                        cwStr = "停止";
                    } else if (cw == 1) {
                        cwStr = "正转";
                    } else {
                        cwStr = "反转";
                    }
                    etCw.setText(cwStr);
                    break;
            }

        }
    };

    public HallFragment() {
        // Reads the summary string through BaseApp.activity, which must be set before
        // construction.
        _strSummary = BaseApp.activity.getResources().getString(R.string.hall_calibration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View hallView = inflater.inflate(R.layout.fragment_hall, container, false);
        // initView must run first because initData writes into etWork. Binding comes last, so
        // every field exists before readings are drawn.
        initView(hallView);
        initData();
        bindHallComponent(true);
        return hallView;
    }

    private void initData() {
        // The saved work current is shown with two decimals.
        float work = ConfigUtil.getInstance().getHallWork();
        etWork.setText(DecimalConvert.numberFormat(work, "0.00"));
    }

    private void bindHallComponent(boolean state) {
        //绑定霍尔电流
        HallServer hallServer = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
        if (hallServer != null) {
            if (state) {
                // TAG is a fixed string, so the unbind call in onDestroy passes the same key as
                // this bind.
                hallServer.bindSubject(TAG, new HallObserver() {
                    @Override
                    public void hallValue(float current, boolean isWork) {
                        Message msg = Message.obtain();
                        msg.what = CURRENT;
                        msg.obj = current;
                        // The boolean is sent as 1 or 0 in arg1 and turned back into a boolean by
                        // the handler.
                        msg.arg1 = isWork ? 1 : 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void hallCwValue(int current, int actionstatus) {
                        Message msg = Message.obtain();
                        msg.what = CURRENT2;
                        // The int is boxed as an Integer in obj and unboxed by the CURRENT2 case.
                        msg.obj = current;
                        msg.arg1 = actionstatus;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                hallServer.unBindSubject(TAG);
            }
        }
        //绑定电流值
        ElectricServer electricServer = (ElectricServer) CanBus.Instance().getSsm().get("SSM_ELECTRIC");
        if (electricServer != null) {
            if (state) {
                electricServer.bindSubject(TAG, new ElectricObserver() {
                    @Override
                    public void notifyElectric(float current, boolean isWork) {
                        Message msg = Message.obtain();
                        msg.what = ELETRIC;
                        msg.obj = current;
                        msg.arg1 = isWork ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                electricServer.unBindSubject(TAG);
            }
        }
    }

    private void initView(View view) {
        etElectric = (EditText) view.findViewById(R.id.et_electric_hall);
        etCurrent = (EditText) view.findViewById(R.id.et_hall_hall);
        etWork = (EditText) view.findViewById(R.id.et_work_hall);
        etCw = (EditText) view.findViewById(R.id.et_direction_hall);
        btnSave = (Button) view.findViewById(R.id.btn_save_hallFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, or text that is not a number, asks for the work current again.
                if (TextUtils.isEmpty(etWork.getText().toString())) {
                    ToastUtil.showMsg("请填写工作电流");
                } else {
                    String s = etWork.getText().toString();
                    try {
                        ConfigUtil.getInstance().setHallWork(Float.parseFloat(s));
                        ToastUtil.showMsg("校准完成");
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("请填写工作电流");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes both observers that onCreateView registered under TAG.
        bindHallComponent(false);
        super.onDestroy();
    }
}
