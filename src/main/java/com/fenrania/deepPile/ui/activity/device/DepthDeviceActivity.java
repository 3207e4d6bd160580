/*
 * Lets the user choose how the depth instrument connects (closed or serial port) and which depth
 * type it uses, then saves both through ConfigUtil. onCreate wires the views and restores the
 * stored mode and depth type. The mode spinner's listener lazily inflates the serial panel from
 * its ViewStub, refills it from the stored serial connection and flips the ViewFlipper to it. The
 * listener also sets isValid. onClick checks isValid, validates the serial input, checks it for
 * occupancy on the CanBus ssm, saves the type, connection and mode, and re-initialises the depth
 * server.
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
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * @description 深度仪通讯设置
 */
public class DepthDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "DepthDeviceActivity";
    /**
     * Set by the mode listener: true for closed and serial, false otherwise; it starts false, so
     * saving is refused until a valid mode has been selected.
     */
    private boolean isValid;
    /**
     * The serial stub can be inflated only once, so isInflatedSerial guards it; vs_Invalid is only
     * made visible.
     */
    private ViewStub vs_Serial, vs_Invalid;
    private ViewFlipper vs_trans;
    /**
     * sp_type picks the depth type independently of the connection mode; the serial spinners stay
     * null until the serial panel is inflated.
     */
    private NiceSpinner sp_trans, sp_type, spSerialName, spBaudrate, spSerialType;

    private Button bntSaveConfig;
    private boolean isInflatedSerial;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content must be set before initView looks up views; pushing onto ActivityManager's stack
        // pairs with endActivity in the back handler.
        setContentView(R.layout.activity_depth_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.depth_device_setting), false, false);

        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;

        sp_type = findViewById(R.id.sp_type_depth);
        vs_trans = findViewById(R.id.viewflipper_depth_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_depth_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_depth_device);

        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions line up with DeviceTransEnum through fromInt and getType.
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter adapterTrans = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapterTrans);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DeviceTransEnum type = DeviceTransEnum.fromInt(i);
                switch (type) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflate only on the first serial selection; each selection still reloads
                        // the stored values, replacing any unsaved edits.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any mode other than closed or serial, TCP included, shows the invalid
                        // panel at flipper index 2 and blocks saving.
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

        bntSaveConfig = findViewById(R.id.btn_save_depth_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    /**
     * Inflates the serial panel and fills its device-name and baud-rate spinners from
     * SerialDeviceUtil; the serial-type spinner is only looked up here.
     */
    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        String[] serialName = SerialDeviceUtil.getDevice();
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, serialName);
        spSerialName.setAdapter(adapter);
        String[] baudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter adapterBaudrate = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, baudrate);
        spBaudrate.setAdapter(adapterBaudrate);
        spSerialType = view.findViewById(R.id.sp_type_serial);
    }


    /**
     * Restores the mode and depth type by index; the serial panel is built by the mode listener,
     * not here.
     */
    private void initData() {
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getDepthTrans();
        sp_trans.setSelectedIndex(typeTrans.getType());
        int typeDepth = ConfigUtil.getInstance().getDepthType();
        sp_type.setSelectedIndex(typeDepth);
    }

    /**
     * 初始化Serial
     */
    private void initSerialData() {
        // Selects the saved device and baud rate by searching the current option lists; a value
        // not found leaves index 0. For example, a stored baud rate of 9600 is turned into "9600"
        // and matched against each entry by equals.
        DeviceConnection connection = ConfigUtil.getInstance().getDepthSerial();
        String device = connection.getDevice();
        String[] data = SerialDeviceUtil.getDevice();
        int sel = 0;
        for (int i = 0; i < data.length; i++) {
            if (device.equals(data[i])) {
                sel = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(sel);
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] baudrateData = SerialDeviceUtil.getBaudrate();
        sel = 0;
        for (int i = 0; i < baudrateData.length; i++) {
            if (baudrate.equals(baudrateData[i])) {
                sel = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(sel);
        int type = connection.getType();
        spSerialType.setSelectedIndex(type);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_depth_device:
                // Saving is refused when the listener last chose an invalid mode.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // The depth type is read before the mode switch and saved for every branch that
                // reaches the end, closed included.
                int type = sp_type.getSelectedIndex();
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (typeTrans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case SerialPort:
                        // An empty device name or baud rate shows a toast and returns, so the
                        // type, mode and server are left untouched.
                        String deviceName = spSerialName.getText().toString();
                        String baudrateStr = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(deviceName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(baudrateStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(baudrateStr);
                        // The device and baud rate are combined by Generator.encodeAddress and
                        // passed to the ssm's isOccuption with the tag DEPTH; an occupied address
                        // aborts the save.
                        String occupation = Generator.encodeAddress(deviceName, baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(occupation, "DEPTH")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int serialType = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setDepthSerial(deviceName, Integer.parseInt(baudrateStr), serialType);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // This point is reached only when a branch completes without returning: the type
                // and mode are saved, and then initDepthServer is called on the ssm.
                ConfigUtil.getInstance().setDepthType(type);
                ConfigUtil.getInstance().setDepthTrans(typeTrans);
                CanBus.Instance().getSsm().initDepthServer();
                break;
            case R.id.ll_back:
                // The back control ends the activity through ActivityManager, matching the
                // pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
