/*
 * Edits how the CAN link is reached (closed, a serial CAN adapter, or an option that cannot be
 * saved) and the pad type, and stores them through ConfigUtil. initView builds the transport
 * spinner and its listener, and initData then selects the saved transport and fills in the pad
 * type. Choosing CAN inflates the serial stub on first use, loads the saved serial connection into
 * it and sets isValid. Saving checks the pad type, isValid and the serial fields, stores the
 * values and asks the SSM to set up the CAN init server again.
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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * @description CAN通讯设置
 */
public class CanDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "CanDeviceActivity";

    /**
     * True when the chosen transport can be saved. The transport listener sets it and the save
     * button reads it. It starts false.
     */
    private boolean isValid;
    private ViewStub vs_Serial, vs_Invalid;
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans, spSerialName, spBaudrate, spSerialType;
    private EditText etPadType;
    private Button bntSaveConfig;
    /**
     * Guards the one-time inflation of the serial stub. The serial spinners are null before it.
     */
    private boolean isInflatedSerial;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_can_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.can_device_setting), false, false);

        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        vs_trans = findViewById(R.id.viewflipper_can_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_can_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_can_device);

        sp_trans = findViewById(R.id.sp_trans);
        // The spinner index is fed to DeviceTransEnum.fromInt and set from getType, so each
        // position must equal its type number.
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter adapterTrans = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapterTrans);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Flipper children are 0 closed, 1 serial CAN adapter and 2 invalid.
                DeviceTransEnum type = DeviceTransEnum.fromInt(i);
                switch (type) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case CAN:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Only the first CAN choice inflates the stub; later choices reuse its
                        // spinners.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Reloads the saved connection on every CAN choice, so edits not yet saved
                        // are lost when switching away and back.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // The invalid page is the third flipper child, and isValid false blocks
                        // saving.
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

        etPadType = findViewById(R.id.et_padtype_can_device);

        bntSaveConfig = findViewById(R.id.btn_save_can_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    private void initSerial() {
        // The inflated layout takes the stub's place, so its spinners are found in the returned
        // view.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, SerialDeviceUtil.getDevice());
        spSerialName.setAdapter(adapter);
        ArrayAdapter adapterBaudrate = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, SerialDeviceUtil.getBaudrate());
        spBaudrate.setAdapter(adapterBaudrate);
        // The type spinner gets no adapter here; its index comes from the saved connection type.
        spSerialType = view.findViewById(R.id.sp_type_serial);
    }

    private void initData() {
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getCanTrans();
        // The saved transport's type number serves directly as the spinner index.
        sp_trans.setSelectedIndex(typeTrans.getType());
        // The stored pad type number is shown as text for editing.
        etPadType.setText(String.valueOf(ConfigUtil.getInstance().getPadType()));
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
        // The saved device and baud rate are located in the lists by value. The baud rate is
        // turned into text first to match the entries.
        spSerialName.setSelectedIndex(RadioDeviceActivity.indexOf(SerialDeviceUtil.getDevice(), connection.getDevice()));
        spBaudrate.setSelectedIndex(RadioDeviceActivity.indexOf(SerialDeviceUtil.getBaudrate(), String.valueOf(connection.getBaudrate())));
        spSerialType.setSelectedIndex(connection.getType());
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_can_device:
                // While an unusable transport is chosen, nothing at all is stored.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                String padType = etPadType.getText().toString();
                // Checked before the transport branch, so an empty pad type blocks saving even
                // when CAN is closed.
                if (TextUtils.isEmpty(padType)) {
                    ToastUtil.showMsg("平板类型不能为空");
                    return;
                }
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (typeTrans) {
                    case CLOSE:
                        ToastUtil.showMsg("已关闭");
                        break;
                    case CAN:
                        String deviceName = spSerialName.getText().toString();
                        String baudrateStr = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(deviceName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(baudrateStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The text comes from the baud rate list, which the spinner was filled
                        // from.
                        int baudrate = Integer.parseInt(baudrateStr);
                        // The device name and baud rate are encoded into the address that the SSM
                        // checks, here against CAN_INIT.
                        String occupation = Generator.encodeAddress(deviceName, baudrate);
                        // An occupied address returns before the pad type or transport is stored.
                        if (CanBus.Instance().getSsm().isOccuption(occupation, SensorDeviceRegistry.CAN_INIT)) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The serial type is saved as the type spinner's index.
                        ConfigUtil.getInstance().setCanSerial(deviceName, baudrate, spSerialType.getSelectedIndex());
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // 平板类型经连接参数交给CAN初始化服务
                ConfigUtil.getInstance().setPadType(Integer.parseInt(padType));
                ConfigUtil.getInstance().setCanTrans(typeTrans);
                // Runs last, after the pad type and transport are stored.
                CanBus.Instance().getSsm().initCanInitServer();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
