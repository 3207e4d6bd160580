/*
 * Shows the position state that the KG1 sensor server reports, and edits the two KG1 settings kept
 * in ConfigUtil: the debounce interval and the state index. onCreateView fills the views from
 * ConfigUtil and then registers an observer with the "SSM_KG1" server under TAG. onDestroy removes
 * that observer. Sensor callbacks are thinned to at most one per INTERVAL and handed to the
 * handler, which is the only place that writes the state text. The save button writes both fields
 * back to ConfigUtil.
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
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.ZhouZhengSensorState;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class KG1Fragment extends BaseSettingFragment {
    /**
     * Minimum gap in milliseconds between two state updates that reach the screen: a callback 400
     * ms after the last shown one is dropped, and one 600 ms after is passed on.
     */
    private static final long INTERVAL = 500;
    private static final String TAG = "KG1Fragment";
    private static final int ZHOUZHEGN = 1;
    private NiceSpinner nsState;//位置状态
    private EditText etState1;//当前状态码
    private EditText etInterval;//防抖间隔
    private Button btnSave;
    /**
     * Time of the last state passed to the handler, read and written in the observer callback.
     * Starting it at construction drops any callback in the first INTERVAL after creation.
     */
    private long lastRecv;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ZHOUZHEGN) {
                int state = msg.arg1;
                etState1.setText(ZhouZhengSensorState.int2Mode(state).getInfo());
            }
        }
    };

    public KG1Fragment() {
        this.lastRecv = NTP.currentTimeMillis();
        this._strSummary = BaseApp.activity.getResources().getString(R.string.kg1_calibration);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kg1, container, false);
        initView(view);
        initData();
        bindKG1Component(true);
        return view;
    }

    private void initData() {
        //防抖时间
        float interval = ConfigUtil.getInstance().getKG1Interval();
        this.etInterval.setText(DecimalConvert.numberFormat(interval,"0"));
        int state = ConfigUtil.getInstance().getKG1State();
        //状态码
        this.nsState.setSelectedIndex(state);
    }

    private void bindKG1Component(boolean isBind) {
        // The server is looked up by key on each call; if it is absent, nothing is bound or
        // unbound.
        KG1Server server = (KG1Server) (CanBus.Instance().getSsm().get(
                "SSM_KG1"));
        if (server != null) {

            if (isBind) {
                server.bindSubject(TAG, new KG1Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {

                        long curr = NTP.currentTimeMillis();

                        // The test is strictly greater, so an update exactly INTERVAL after the
                        // last one is also dropped.
                        if (curr - lastRecv > INTERVAL) {
                            Message msg = new Message();
                            msg.what = ZHOUZHEGN;
                            msg.arg1 = state;
                            handler.sendMessage(msg);
                            lastRecv = NTP.currentTimeMillis();

                        }
                    }
                });
            } else
                server.unBindSubject(TAG);
        }

    }

    private void initView(View view) {
        this.nsState = (NiceSpinner) view.findViewById(R.id.ns_state_kg1Fragment);
        this.etState1 = (EditText) view.findViewById(R.id.et_state1_kg1Fragment);
        this.etInterval = (EditText) view.findViewById(R.id.et_len_kg1Fragment);
        this.btnSave = (Button) view.findViewById(R.id.btn_save_kg1Fragment);
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked; the text is passed to setKG1Interval exactly as
                // entered.
                if (TextUtils.isEmpty(etInterval.getText())) {
                    ToastUtil.showMsg("请填写防抖最短时间");
                    return;
                }
                int state = nsState.getSelectedIndex();
                String interval = etInterval.getText().toString();
                ConfigUtil.getInstance().setKG1Interval(interval);
                ConfigUtil.getInstance().setKG1State(state);
                ToastUtil.showMsg("保存成功");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unbinds under the same TAG used at bind time, so the server stops calling into this
        // fragment once it is destroyed.
        bindKG1Component(false);
        super.onDestroy();
    }
}
