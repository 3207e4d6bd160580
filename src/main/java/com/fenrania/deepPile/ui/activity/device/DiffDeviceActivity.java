/*
 * Lets the user pick how differential corrections reach the device and, in NTRIP over TCP mode,
 * edit the caster address, port, user, password and mount point. The mode spinner drives a
 * three-page flipper, and choosing TCP inflates the NTRIP form once and refills it from ConfigUtil
 * on every selection. Saving reads the spinner again, validates the form, checks that the address
 * is not occupied, writes the NTRIP settings and then the mode to ConfigUtil, and finally calls
 * initCrosServer. The flag isValid, set by the spinner listener, is the only link between what is
 * selected and whether saving does anything.
 */
package com.fenrania.deepPile.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * @description 网络差分(NTRIP)通讯设置, CrosServer按TCP连接差分服务器
 */
public class DiffDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "DiffDeviceActivity";

    /**
     * True while the selected mode is one this screen can save (closed or TCP). The save handler
     * writes nothing while it is false.
     */
    private boolean isValid;
    private ViewStub vs_Ntrip, vs_Invalid;
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private EditText etIp, etPort, etUser, etPwd, etMount;
    private Button bntSaveConfig;
    /**
     * Guards vs_Ntrip.inflate(). A ViewStub can be inflated only once, because it is detached from
     * its parent afterwards, so a second call would throw.
     */
    private boolean isInflatedNtrip;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diff_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.diff_device_setting), false, false);

        // initView must run before initData, because initData selects an index on sp_trans, and
        // that spinner is only found and given its adapter in initView.
        initView();
        initData();
    }

    private void initView() {
        isInflatedNtrip = false;
        vs_trans = findViewById(R.id.viewflipper_diff_device);
        vs_Ntrip = findViewById(R.id.viewstub_trans_ntrip_diff_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_diff_device);

        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions must line up with DeviceTransEnum. fromInt maps a position to a mode
        // here and on save, and getType maps a stored mode back to a position in initData.
        ArrayAdapter adapterTrans = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, DeviceTransEnum.toArray());
        sp_trans.setAdapter(adapterTrans);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Flipper children are 0 closed, 1 NTRIP over TCP and 2 invalid.
                DeviceTransEnum type = DeviceTransEnum.fromInt(i);
                switch (type) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedNtrip) {
                            initNtrip();
                        }
                        // Runs on every switch to TCP, not just the first one, so any text typed
                        // earlier and not saved is replaced by the stored values.
                        initNtripData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any mode other than CLOSE and TCP lands here. It shows the invalid page
                        // and blocks saving.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_diff_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    private void initNtrip() {
        // inflate replaces the stub with the NTRIP layout and returns it, so the edit fields are
        // looked up inside the returned view rather than the activity.
        View view = vs_Ntrip.inflate();
        isInflatedNtrip = true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
        etUser = view.findViewById(R.id.et_user_ntrip);
        etPwd = view.findViewById(R.id.et_pwd_ntrip);
        etMount = view.findViewById(R.id.et_mount_ntrip);
    }

    private void initData() {
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getDiffTrans();
        // Shows the stored mode. For example, a stored TCP selects the position equal to TCP's
        // getType value.
        sp_trans.setSelectedIndex(typeTrans.getType());
    }

    /**
     * 服务器地址存于设备名,端口存于波特率
     */
    private void initNtripData() {
        DeviceConnection connection = ConfigUtil.getInstance().getDiffSerial();
        etIp.setText(connection.getDevice());
        // The port is stored as an int, so a stored 2101 appears as the text "2101".
        etPort.setText(String.valueOf(connection.getBaudrate()));
        NtripParam param = ConfigUtil.getInstance().getDiffParam();
        etUser.setText(param.getUserId());
        etPwd.setText(param.getPwd());
        etMount.setText(param.getMountpoint());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_diff_device:
                // break leaves the outer switch, so neither the stored mode nor the server is
                // touched.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // The mode is read from the spinner at click time, not cached, so the mode saved
                // is whatever is selected now.
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (typeTrans) {
                    case CLOSE:
                        ToastUtil.showMsg("已关闭");
                        break;
                    case TCP:
                        String ipStr = etIp.getText().toString();
                        String portStr = etPort.getText().toString();
                        String mount = etMount.getText().toString();
                        // Only address, port and mount point are required. User and password are
                        // not checked and may be saved empty.
                        if (TextUtils.isEmpty(ipStr)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(mount)) {
                            ToastUtil.showMsg("挂载点不能为空");
                            return;
                        }
                        int port;
                        try {
                            // Empty text was already rejected above, so this only fails on text
                            // that is not an int, such as "21O1".
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        String occupation = Generator.encodeAddress(ipStr, port);
                        // Address and port are encoded into one key and checked under the "NTRIP"
                        // tag. If it is occupied, the method returns before any setting is
                        // written.
                        if (CanBus.Instance().getSsm().isOccuption(occupation, "NTRIP")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        NtripParam param = new NtripParam();
                        param.setUserId(etUser.getText().toString());
                        param.setPwd(etPwd.getText().toString());
                        param.setMountpoint(mount);
                        // The address and port are written first, then the NTRIP parameters. Both
                        // writes happen only after every check above has passed.
                        ConfigUtil.getInstance().setDiffSerial(ipStr, port);
                        ConfigUtil.getInstance().setDiffNtrip(param);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // Reached for CLOSE and after a successful TCP save. The early returns in the TCP
                // branch skip it, so a rejected form leaves the stored mode unchanged.
                ConfigUtil.getInstance().setDiffTrans(typeTrans);
                // Called only after the new settings and mode have been stored.
                CanBus.Instance().getSsm().initCrosServer();
                break;
            case R.id.ll_back:
                // Ends this screen through ActivityManager, which received it through pushStack in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
