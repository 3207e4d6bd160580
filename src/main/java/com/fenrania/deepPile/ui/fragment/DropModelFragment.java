/*
 * Edits and saves the drill-tip model settings. These are an on/off switch, a derivation method,
 * the X/Y/H offset and the X/Y/Z correction values, all held in the ConfigUtil singleton.
 * onCreateView finds the controls and calls initData, which fills them from the config. The save
 * button calls save, which parses every field first and then writes the config. After writing,
 * save asks the mould component and the board server, when each exists, to re-read their
 * thresholds.
 */
package com.fenrania.deepPile.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.BaseApp;
import com.fenrania.deepPile.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * 钻尖模型设置：是否由GNSS天线推导钻尖位置(getGnssMoudle)、推导方式与天线到钻尖的偏移
 * (getGnssMoudleSet，MouldComponent读取)，以及坐标改正量(getGnssCorrection*，BoardServer读取)。
 * 保存后让两者立即重读。
 */
public class DropModelFragment extends BaseSettingFragment {
    private static final String TAG = "DropModelFragment";
    private NiceSpinner nsOpen, nsMethod;
    private EditText etX, etY, etH, etCorrectX, etCorrectY, etCorrectH;

    public DropModelFragment() {
        // Sets the inherited _strSummary from a string resource, so BaseApp.activity must already
        // exist when this fragment is constructed.
        _strSummary = BaseApp.activity.getResources().getString(R.string.dropmodel_calibration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dropmodel, container, false);
        nsOpen = (NiceSpinner) view.findViewById(R.id.ns_open_dropmodel);
        nsMethod = (NiceSpinner) view.findViewById(R.id.ns_method_dropmodel);
        etX = (EditText) view.findViewById(R.id.et_x_dropmodel);
        etY = (EditText) view.findViewById(R.id.et_y_dropmodel);
        etH = (EditText) view.findViewById(R.id.et_h_dropmodel);
        etCorrectX = (EditText) view.findViewById(R.id.et_correctx_dropmodel);
        etCorrectY = (EditText) view.findViewById(R.id.et_correcty_dropmodel);
        etCorrectH = (EditText) view.findViewById(R.id.et_correcth_dropmodel);
        view.findViewById(R.id.btn_save_dropmodel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        initData();
        return view;
    }

    private void initData() {
        ConfigUtil config = ConfigUtil.getInstance();
        GnssModelSet set = config.getGnssMoudleSet();
        // 下拉项：0关闭 1开启；0常规推导 1惯导推导(TransMethodEnum)
        nsOpen.setSelectedIndex(config.getGnssMoudle() ? 1 : 0);
        // The stored method number is used directly as the spinner index, so it must stay within
        // the spinner's item count.
        nsMethod.setSelectedIndex(set.getGnssModelMethod());
        etX.setText(String.valueOf(set.getGnssModelX()));
        etY.setText(String.valueOf(set.getGnssModelY()));
        etH.setText(String.valueOf(set.getGnssModelH()));
        etCorrectX.setText(String.valueOf(config.getGnssCorrectionX()));
        etCorrectY.setText(String.valueOf(config.getGnssCorrectionY()));
        // The H field shows and saves the Z correction.
        etCorrectH.setText(String.valueOf(config.getGnssCorrectionZ()));
    }

    private void save() {
        try {
            // All six fields are parsed before anything is written, so one bad field, such as an
            // empty one, leaves the config untouched and shows the toast.
            float x = Float.parseFloat(etX.getText().toString());
            float y = Float.parseFloat(etY.getText().toString());
            float h = Float.parseFloat(etH.getText().toString());
            // The corrections are stored as strings but pass through parseFloat first, so "1.50"
            // is saved as "1.5" and text that is not a number is rejected.
            String cx = String.valueOf(Float.parseFloat(etCorrectX.getText().toString()));
            String cy = String.valueOf(Float.parseFloat(etCorrectY.getText().toString()));
            String ch = String.valueOf(Float.parseFloat(etCorrectH.getText().toString()));
            ConfigUtil config = ConfigUtil.getInstance();
            // 转换方式本页不改，按原值写回
            int trans = config.getGnssMoudleSet().getGnssModelTrans();
            // The switch is saved as the text "true" when index 1 is selected and as "false"
            // otherwise.
            config.setGnssMoudle(String.valueOf(nsOpen.getSelectedIndex() == 1));
            config.setgnssModelSet(nsMethod.getSelectedIndex(), trans, x, y, h);
            config.setGnssCorrectionX(cx);
            config.setGnssCorrectionY(cy);
            config.setGnssCorrectionZ(ch);

            // Both refresh calls come after every config write, so any value they read from the
            // config is already the new one. Each one is skipped when its component is absent.
            MouldNode node = CanBus.Instance().getMould();
            MouldComponent mould = node == null ? null : node.getMould();
            if (mould != null) {
                mould.mouldThreshold();
            }
            BoardServer board = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
            if (board != null) {
                board.pointThreshold();
            }
            ToastUtil.showMsg("保存成功");
        } catch (Exception e) {
            Log.e(TAG, "save Exception:" + e.getMessage());
            ToastUtil.showMsg("请填写正确数值");
        }
    }
}
