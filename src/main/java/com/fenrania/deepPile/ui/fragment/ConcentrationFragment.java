/*
 * Displays live concentration and viscosity readings from two sensor servers looked up on the
 * CanBus instance. When its view is created, the fragment registers an observer with each server
 * under its TAG. Each observer packs a reading into a Bundle and posts it to a Handler, and
 * handleMessage writes the values into eight EditTexts. onDestroy removes both registrations using
 * the same TAG.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.concentration.ConcentrationServer;
import com.tj.cn.baseframework.bus.sensor.expand.viscosity.ViscosityObserver;
import com.tj.cn.baseframework.bus.sensor.expand.viscosity.ViscosityServer;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

public class ConcentrationFragment extends BaseSettingFragment {
    private static final String TAG = "ConcentrationFragment";
    private EditText etP1;
    private EditText etP2;
    private EditText etP3;
    private EditText etP4;
    private EditText etV1;
    private EditText etV2;
    private EditText etV3;
    private EditText etV4;
    /**
     * Bundle keys shared by the observers that write a reading and handleMessage that reads it; P
     * keys carry concentration values, V keys viscosity values.
     */
    private static final String P1 = "P1";
    private static final String P2 = "P2";
    private static final String P3 = "P3";
    private static final String P4 = "P4";
    private static final String V1 = "V1";
    private static final String V2 = "V2";
    private static final String V3 = "V3";
    private static final String V4 = "V4";
    /**
     * Message.what codes that tell handleMessage which group of fields a Bundle fills.
     */
    private static final int CONCENTRATION = 0;
    private static final int VISCOSITY = 1;

    public ConcentrationFragment() {
        // The summary text is read through BaseApp.activity, so that activity must exist when the
        // fragment is constructed.
        _strSummary = BaseApp.activity.getResources().getString(R.string.concentration_calibration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_concentration, container, false);
        initView(view);
        // Binding comes after initView so every EditText is found before a reading can reach
        // handleMessage.
        bind(true);
        return view;
    }

    private void bind(boolean isBind) {
        if (isBind) {
            //泥浆浓度绑定
            ConcentrationServer concentrationServer = (ConcentrationServer) CanBus.Instance().getSsm().get("SSM_CONCENTRATION");
            // A server missing from the map is skipped, and its group of fields is never updated.
            if (concentrationServer != null) {
                // TAG is the registration key; bind(false) passes the same key to remove it.
                concentrationServer.bindSubject(TAG, new ConcentrationObserver() {
                    @Override
                    public void notifyConcentration(float p1, float p2, float p3, float t1, float t2) {
                        // The observer only packages the values and posts them, so the fields are
                        // changed in handleMessage on the Handler's thread, not on whatever thread
                        // calls notifyConcentration.
                        Message m = Message.obtain();
                        m.what = CONCENTRATION;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(P1, p1);
                        bundle.putFloat(P2, p2);
                        bundle.putFloat(P3, p3);
                        // The fourth field gets t2 under key P4; t1 is not passed on.
                        bundle.putFloat(P4, t2);
                        m.obj = bundle;
                        handler.sendMessage(m);
                    }
                });
            }
            //泥浆粘度绑定
            ViscosityServer viscosityServer = (ViscosityServer) CanBus.Instance().getSsm().get("SSM_VISCOSITY");
            if (viscosityServer != null) {
                viscosityServer.bindSubject(TAG, new ViscosityObserver() {
                    @Override
                    public void notifyViscosity(float v1, float v2, String v3, float v4) {
                        Message m = Message.obtain();
                        m.what = VISCOSITY;
                        Bundle bundle = new Bundle();
                        // Values are reordered on the way: the first field gets v4, the second v1,
                        // the third v2, and the fourth gets the string v3.
                        bundle.putFloat(V1, v4);
                        bundle.putFloat(V2, v1);
                        bundle.putFloat(V3, v2);
                        bundle.putString(V4, v3);
                        m.obj = bundle;
                        handler.sendMessage(m);
                    }
                });
            }
        } else {
            //解绑 泥浆浓度
            ConcentrationServer concentrationServer = (ConcentrationServer) CanBus.Instance().getSsm().get("SSM_CONCENTRATION");
            if (concentrationServer != null) concentrationServer.unBindSubject(TAG);
            //解绑 泥浆粘度
            ViscosityServer viscosityServer = (ViscosityServer) CanBus.Instance().getSsm().get("SSM_VISCOSITY");
            if (viscosityServer != null) viscosityServer.unBindSubject(TAG);
        }
    }

    /**
     * Created as a field initializer, so the no-argument Handler uses the looper of the thread
     * that constructs the fragment, and handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONCENTRATION: {
                    // Both cases expect msg.obj to be the Bundle posted by the matching observer
                    // in bind.
                    Bundle bundle = (Bundle) msg.obj;
                    float conP1 = bundle.getFloat(P1);
                    // Each float is shown through the "0.00" pattern, so a reading of 12.0 appears
                    // as 12.00.
                    etP1.setText(DecimalConvert.numberFormat(conP1, "0.00"));
                    float conP2 = bundle.getFloat(P2);
                    etP2.setText(DecimalConvert.numberFormat(conP2, "0.00"));
                    float conP3 = bundle.getFloat(P3);
                    etP3.setText(DecimalConvert.numberFormat(conP3, "0.00"));
                    float conP4 = bundle.getFloat(P4);
                    etP4.setText(DecimalConvert.numberFormat(conP4, "0.00"));
                    break;
                }
                case VISCOSITY: {
                    Bundle bundle = (Bundle) msg.obj;
                    float vVal1 = bundle.getFloat(V1);
                    etV1.setText(DecimalConvert.numberFormat(vVal1, "0.00"));
                    float vVal2 = bundle.getFloat(V2);
                    etV2.setText(DecimalConvert.numberFormat(vVal2, "0.00"));
                    float vVal3 = bundle.getFloat(V3);
                    etV3.setText(DecimalConvert.numberFormat(vVal3, "0.00"));
                    // The fourth viscosity value arrives as a string and is shown without
                    // formatting.
                    String vVal4 = bundle.getString(V4);
                    etV4.setText(vVal4);
                    break;
                }
            }
        }
    };

    private void initView(View view) {
        //泥浆浓度
        etP1 = (EditText) view.findViewById(R.id.et_p1_concentration);
        etP2 = (EditText) view.findViewById(R.id.et_p2_concentration);
        etP3 = (EditText) view.findViewById(R.id.et_p3_concentration);
        etP4 = (EditText) view.findViewById(R.id.et_p4_concentration);
        //泥浆粘度
        etV1 = (EditText) view.findViewById(R.id.et_v1_concentration);
        etV2 = (EditText) view.findViewById(R.id.et_v2_concentration);
        etV3 = (EditText) view.findViewById(R.id.et_v3_concentration);
        etV4 = (EditText) view.findViewById(R.id.et_v4_concentration);
    }

    @Override
    public void onDestroy() {
        // Because unbinding happens here, the registrations last until the fragment itself is
        // destroyed, not just its view.
        bind(false);
        super.onDestroy();
    }
}
