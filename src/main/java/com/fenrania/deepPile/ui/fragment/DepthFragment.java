/*
 * A depth-calibration settings page that loads five lengths from ConfigUtil for editing and saves
 * them back only when all are filled. It also shows live coordinates and a position quality from
 * the "SSM_DEPTH" server on the CanBus. onCreateView inflates the layout, finds the views, fills
 * the length fields, then registers an observer under TAG, which onDestroy removes. Observer
 * readings are throttled to about one per second and passed as a Bundle through a Handler, so the
 * EditTexts are only written on the Handler's thread.
 */
package com.fenrania.deepPile.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

public class DepthFragment extends BaseSettingFragment {
    private static final String TAG = "DepthFragment";

    private EditText etDrillLen, etPipeLen, etHeadLen, etLat, etLng, etElevation, etQos, etRelative, etPerigeeOffset;
    /**
     * Bundle keys shared by the observer that packs a reading and the Handler that unpacks it, so
     * both sides must use these same constants.
     */
    private static final String CoordX = "CoordX";
    private static final String CoordY = "CoordY";
    private static final String CoordZ = "CoordZ";
    private static final String QOS = "QOS";
    /**
     * Message.what code for a depth reading; the Handler ignores any other code.
     */
    private static final int DEPTH = 0x01;

    private View view;
    private Button btnSave;

    /**
     * Set when the fragment is constructed, so readings in the first second after construction are
     * dropped too.
     */
    private long lastRecvTime = System.currentTimeMillis();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEPTH:
                    Bundle bundle = (Bundle) msg.obj;
                    double CoordinateX = bundle.getDouble(CoordX);
                    double CoordinateY = bundle.getDouble(CoordY);
                    double CoordinateZ = bundle.getDouble(CoordZ);
                    int qos = bundle.getInt(QOS);
                    // X, Y and Z go to the latitude, longitude and elevation fields with two
                    // decimals, so 12.3 shows as "12.30".
                    etLat.setText(DecimalConvert.numberFormat(CoordinateX,"0.00"));
                    etLng.setText(DecimalConvert.numberFormat(CoordinateY,"0.00"));
                    etElevation.setText(DecimalConvert.numberFormat(CoordinateZ,"0.00"));
                    // The integer quality code is mapped through GpsEnum to a name for display.
                    GpsEnum.Gps1PositionType gpsPositionType = GpsEnum.Gps1PositionType.fromInt(qos);
                    etQos.setText(gpsPositionType.getName());
                    break;
            }
        }
    };


    public DepthFragment(){
        // Resolved in the constructor, so BaseApp.activity must already be set when the fragment
        // is created.
        _strSummary= BaseApp.activity.getApplication().getResources().getString(R.string.depth_calibration);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_depth, container, false);
        // Order matters: initView assigns the EditTexts that initData writes, and bind runs last
        // so no reading arrives before the views exist.
        initView();
        initData();
        bind(true);
        return view;
    }

    private void initView() {
        etHeadLen = (EditText) view.findViewById(R.id.et_headLen_depth);
        btnSave = (Button) view.findViewById(R.id.btn_save_depth);
        etRelative = (EditText) view.findViewById(R.id.et_relative_depth);
        etPerigeeOffset = (EditText) view.findViewById(R.id.et_perigeeoffset_depth);
        // The listener reads etDrillLen and etPipeLen, which are assigned below it; that works
        // because it only runs on a click, after initView has finished.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击保存
                if (!TextUtils.isEmpty(etDrillLen.getText().toString()) &&
                        !TextUtils.isEmpty(etPipeLen.getText().toString()) &&
                        !TextUtils.isEmpty(etRelative.getText().toString()) &&
                        !TextUtils.isEmpty(etPerigeeOffset.getText().toString()) &&
                        !TextUtils.isEmpty(etHeadLen.getText().toString())) {
                    // Reached only when all five fields are non-empty; values are stored as the
                    // typed strings, with no numeric check here.
                    String pipeLen = etPipeLen.getText().toString();
                    String drillLen = etDrillLen.getText().toString();
                    String headLen = etHeadLen.getText().toString();
                    String relative = etRelative.getText().toString();
                    String perigeeoffset = etPerigeeOffset.getText().toString();
                    ConfigUtil.getInstance().setHeadLen(headLen);
                    ConfigUtil.getInstance().setPipeLen(pipeLen);
                    ConfigUtil.getInstance().setDrillLen(drillLen);
                    ConfigUtil.getInstance().setRelative(relative);
                    ConfigUtil.getInstance().setPerigeeOffset(perigeeoffset);
                } else {
                    // If any field is empty nothing is saved, including fields that were changed.
                    ToastUtil.showMsg("请填写完整");
                }
            }
        });
        etDrillLen = (EditText) view.findViewById(R.id.et_len_depth);
        etPipeLen = (EditText) view.findViewById(R.id.et_pipeLen_depth);
        etLat = (EditText) view.findViewById(R.id.et_lat_depth);
        etLng = (EditText) view.findViewById(R.id.et_lng_depth);
        etElevation = (EditText) view.findViewById(R.id.et_elevation_depth);
        etQos = (EditText) view.findViewById(R.id.et_qos_depth);
    }

    private void initData() {
        // Stored values come back as floats and are shown with two decimals, so a stored 1.5
        // appears as "1.50".
        float pipeLen = ConfigUtil.getInstance().getPipeLen();
        etPipeLen.setText(DecimalConvert.numberFormat(pipeLen,"0.00"));
        float drillLen = ConfigUtil.getInstance().getDrillLen();
        etDrillLen.setText(DecimalConvert.numberFormat(drillLen,"0.00"));
        float headLen = ConfigUtil.getInstance().getHeadLen();
        etHeadLen.setText(DecimalConvert.numberFormat(headLen,"0.00"));
        float relative = ConfigUtil.getInstance().getRelative();
        etRelative.setText(DecimalConvert.numberFormat(relative,"0.00"));
        float perigeeOffset = ConfigUtil.getInstance().getPerigeeOffset();
        etPerigeeOffset.setText(DecimalConvert.numberFormat(perigeeOffset,"0.00"));
    }

    private void bind(boolean isBind) {
        // TAG is the subscription id, so binding and unbinding must pass the same value.
        bindDepth(TAG,isBind);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unbinding before super.onDestroy stops further readings from being queued to this
        // fragment's Handler.
        bind(false);
        super.onDestroy();
    }

    private void bindDepth(String id,boolean isBind) {
        // If no server is registered under "SSM_DEPTH", both binding and unbinding do nothing.
        DepthServer depthServer = ((DepthServer)CanBus.Instance().getSsm().get("SSM_DEPTH"));
        if (depthServer != null) {
            if (isBind) {
                depthServer.bindSubject(id,
                        new DepthObserver() {
                            @Override
                            public void notifyDepth(double coordinateX, double coordinateY, double coordinateZ, int gpsposition) {
                                // With lastRecvTime at 10,000 ms, a reading at 10,800 is dropped
                                // and one at 11,001 is sent, moving lastRecvTime to about 11,001;
                                // dropped readings are never shown later.
                                if (System.currentTimeMillis() - lastRecvTime > 1000) { // 1秒更新一次界面
                                    // Message.obtain takes a message from the shared pool instead
                                    // of allocating a new one each time.
                                    Message message = Message.obtain();
                                    message.what = DEPTH;
                                    Bundle bundle = new Bundle();
                                    bundle.putDouble(CoordX, coordinateX);
                                    bundle.putDouble(CoordY, coordinateY);
                                    bundle.putDouble(CoordZ, coordinateZ);
                                    bundle.putInt(QOS,gpsposition);
                                    message.obj = bundle;
                                    handler.sendMessage(message);
                                    lastRecvTime = System.currentTimeMillis();
                                }
                            }
                        });
            } else {
                depthServer.unBindSubject(id);
            }
        }
    }

}
