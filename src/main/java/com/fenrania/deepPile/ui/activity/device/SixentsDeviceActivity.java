/*
 * Configures the Sixents SDK correction link. In SDK mode the user edits the server address, port,
 * mount point, a numeric type, and the SN, AK and AS strings. Selecting SDK inflates the form once
 * and refills every field from ConfigUtil on each selection. Saving requires address, port, mount
 * point and type, checks the address under the "SIXENTS" tag, writes each field to ConfigUtil in
 * turn, stores the mode, and calls initSixentsServer. The flag isValid, kept by the mode listener,
 * decides whether saving does anything.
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
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * @description 六分(千寻SDK)差分通讯设置
 */
public class SixentsDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "SixentsDeviceActivity";

    /**
     * True only while closed or SDK is selected. The save handler writes nothing when it is false.
     */
    private boolean isValid;
    private ViewStub vs_Sdk, vs_Invalid;
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    /**
     * These fields are assigned only in initSdk. The listener's SDK branch calls initSdk before it
     * fills them, and only the SDK branches read them.
     */
    private EditText etIp, etPort, etMount, etType, etSn, etAk, etAs;
    private Button bntSaveConfig;
    /**
     * Prevents a second vs_Sdk.inflate(), which would throw because an inflated stub has left the
     * view tree.
     */
    private boolean isInflatedSdk;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sixents_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.sixents_device_setting), false, false);

        initView();
        initData();
    }

    private void initView() {
        isInflatedSdk = false;
        vs_trans = findViewById(R.id.viewflipper_sixents_device);
        vs_Sdk = findViewById(R.id.viewstub_trans_sdk_sixents_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_sixents_device);

        sp_trans = findViewById(R.id.sp_trans);
        // Positions here must match DeviceTransEnum, because fromInt and getType convert between
        // spinner positions and modes.
        ArrayAdapter adapterTrans = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, DeviceTransEnum.toArray());
        sp_trans.setAdapter(adapterTrans);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Flipper children are 0 closed, 1 SDK and 2 invalid.
                DeviceTransEnum type = DeviceTransEnum.fromInt(i);
                switch (type) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SDK:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSdk) {
                            initSdk();
                        }
                        // Refills from storage on every switch to SDK, so edits that were not
                        // saved are lost when the user switches away and back.
                        initSdkData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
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

        bntSaveConfig = findViewById(R.id.btn_save_sixents_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    private void initSdk() {
        // The returned view is the inflated SDK layout, and all seven fields are looked up inside
        // it.
        View view = vs_Sdk.inflate();
        isInflatedSdk = true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
        etMount = view.findViewById(R.id.et_mount_sixents);
        etType = view.findViewById(R.id.et_type_sixents);
        etSn = view.findViewById(R.id.et_sn_sixents);
        etAk = view.findViewById(R.id.et_ak_sixents);
        etAs = view.findViewById(R.id.et_as_sixents);
    }

    private void initData() {
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getSixentsTrans();
        // Selects the stored mode's position. The listener then decides which flipper page to
        // show.
        sp_trans.setSelectedIndex(typeTrans.getType());
    }

    /**
     * SDK服务器地址存于设备名,端口存于波特率
     */
    private void initSdkData() {
        DeviceConnection connection = ConfigUtil.getInstance().getSixentsSerial();
        etIp.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));
        // Mount point, type, SN, AK and AS are stored as separate ConfigUtil values, not inside
        // the connection record.
        etMount.setText(ConfigUtil.getInstance().getSixentsMount());
        // The type is stored as an int and shown as text. For example, 3 becomes "3", and it is
        // parsed back on save.
        etType.setText(String.valueOf(ConfigUtil.getInstance().getSixentsType()));
        etSn.setText(ConfigUtil.getInstance().getSixentsSn());
        etAk.setText(ConfigUtil.getInstance().getSixentsAk());
        etAs.setText(ConfigUtil.getInstance().getSixentsAs());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_sixents_device:
                // Leaves the outer switch without storing the mode or calling initSixentsServer.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // The mode comes from the current spinner position rather than from a cached
                // value.
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (typeTrans) {
                    case CLOSE:
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SDK:
                        String ipStr = etIp.getText().toString();
                        String portStr = etPort.getText().toString();
                        String mount = etMount.getText().toString();
                        if (TextUtils.isEmpty(ipStr)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(mount)) {
                            ToastUtil.showMsg("挂载点不能为空");
                            return;
                        } else if (TextUtils.isEmpty(etType.getText().toString())) {
                            ToastUtil.showMsg("类型不能为空");
                            return;
                        }
                        int port;
                        try {
                            // Empty text is already excluded, so only non-integer text such as
                            // "8OO2" reaches the catch.
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        // Address and port are combined into the key checked under the "SIXENTS"
                        // tag. If it is occupied, nothing is written.
                        String occupation = Generator.encodeAddress(ipStr, port);
                        if (CanBus.Instance().getSsm().isOccuption(occupation, "SIXENTS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The writes run one after another and only after every check has passed.
                        ConfigUtil.getInstance().setSixentsSerial(ipStr, port);
                        ConfigUtil.getInstance().setSixentsMount(mount);
                        // The type field's text becomes the stored int. For example, "3" becomes
                        // 3.
                        ConfigUtil.getInstance().setSixentsType(Integer.parseInt(etType.getText().toString()));
                        ConfigUtil.getInstance().setSixentsSn(etSn.getText().toString());
                        ConfigUtil.getInstance().setSixentsAk(etAk.getText().toString());
                        ConfigUtil.getInstance().setSixentsAs(etAs.getText().toString());
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // Reached directly for CLOSE and after a full SDK save. The early returns above
                // skip it.
                ConfigUtil.getInstance().setSixentsTrans(typeTrans);
                // Called after both the SDK settings and the mode have been stored.
                CanBus.Instance().getSsm().initSixentsServer();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                // Removes this screen through ActivityManager, the same manager it was pushed onto
                // in onCreate.
                break;
        }
    }
}
