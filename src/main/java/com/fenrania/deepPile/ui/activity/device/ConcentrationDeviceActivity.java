/*
 * Lets the user choose how the concentration instrument connects (closed, TCP or serial port),
 * edit the matching address fields and save them through ConfigUtil. onCreate builds the views and
 * then selects the stored mode. The mode spinner's listener lazily inflates the TCP or serial
 * panel from its ViewStub, refills it from the stored connection and flips the ViewFlipper to it.
 * The listener also sets isValid. onClick checks isValid, validates the input, checks the address
 * for occupancy on the CanBus ssm, saves the connection and mode, and re-initialises the
 * concentration server. TCP and serial settings share one stored connection record.
 */
package com.fenrania.deepPile.ui.activity.device;

import android.annotation.SuppressLint;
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * @description 混凝液仪通讯设置
 */
@SuppressLint("Registered")
public class ConcentrationDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "ConcentrationDeviceActivity";

    /**
     * Set by the mode listener: true for closed, TCP and serial, false for any other mode; it
     * starts false, so saving is refused until a valid mode has been selected.
     */
    private boolean isValid;
    /**
     * Each stub is inflated at most once, because a ViewStub removes itself from its parent on
     * inflate and a second inflate throws; vs_Invalid is only made visible, never inflated.
     */
    private ViewStub vs_Serial, vs_Tcp, vs_Invalid;
    /**
     * Its displayed child follows the mode: 0 for closed, 1 for serial, 2 for TCP and 3 for
     * invalid.
     */
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans, spSerialName, spBaudrate, spSerialType;
    private EditText etIp, etPort;
    private Button bntSaveConfig;
    /**
     * Guard the one-time inflation of the serial and TCP stubs; until a flag is set, that panel's
     * spinner or EditText fields are still null.
     */
    private boolean isInflatedSerial, isInflatedTcp;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content must be set before initView looks up views; pushing onto ActivityManager's stack
        // pairs with endActivity in the back handler.
        setContentView(R.layout.activity_concentration_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.concentration_device_setting), false, false);

        // Views and the mode listener are wired before initData selects the stored mode.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcp = false;
        vs_trans = findViewById(R.id.viewflipper_concentration_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_concentration_device);
        vs_Tcp = findViewById(R.id.viewstub_trans_tcpserver_concentration_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_concentration_device);

        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions line up with DeviceTransEnum: fromInt maps a position back to the
        // enum, and getType gives the position when restoring.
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
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflate only on the first TCP selection; later selections reuse the same
                        // views but still reload the stored values, replacing any unsaved edits.
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Any other mode shows the invalid panel and blocks saving.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_concentration_device);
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

    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
    }

    /**
     * Restores the saved mode by position; the panel for that mode is built by the selection
     * listener, not here.
     */
    private void initData() {
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getConcentrationTrans();
        sp_trans.setSelectedIndex(typeTrans.getType());
    }

    /**
     * 初始化Serial
     */
    private void initSerialData() {
        // Selects the saved device and baud rate by searching the current option lists; a value
        // not found leaves index 0, the first entry. For example, a stored baud rate of 9600
        // becomes the string "9600" and is compared with each entry by equals.
        DeviceConnection connection = ConfigUtil.getInstance().getConcentrationSerial();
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
        // Serial type is stored as a spinner index and restored directly.
        spSerialType.setSelectedIndex(type);
    }

    private void initTcpData() {
        // TCP reuses the serial connection record: its device field holds the IP and its baud-rate
        // field holds the port, matching how onClick saves them.
        DeviceConnection connection = ConfigUtil.getInstance().getConcentrationSerial();
        etIp.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_concentration_device:
                // Saving is refused when the listener last chose an invalid mode.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // The mode is read again from the spinner position, not from saved state.
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (typeTrans) {
                    case CLOSE:
                        // Closed only resets the flipper; no connection data is written, but the
                        // mode itself is saved below.
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case TCP:
                        // An empty field or a non-numeric port shows a toast and returns, so
                        // neither the mode nor the server is touched.
                        String ipStr = etIp.getText().toString();
                        String portIpStr = etPort.getText().toString();
                        if (TextUtils.isEmpty(ipStr)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(portIpStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int port;
                        try {
                            port = Integer.parseInt(portIpStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        // The IP and port are combined by Generator.encodeAddress and passed to
                        // the ssm's isOccuption with the tag CONCENTRATION; an occupied address
                        // aborts the save.
                        String occupation = Generator.encodeAddress(ipStr, port);
                        if (CanBus.Instance().getSsm().isOccuption(occupation, "CONCENTRATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // A fixed type of 0 is stored for TCP, with the IP in the device slot and
                        // the port in the baud-rate slot.
                        ConfigUtil.getInstance().setConcentrationSerial(ipStr, port, 0);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case SerialPort:
                        // Serial values are read as the spinners' displayed text, so the baud rate
                        // parsed here is the text of the chosen entry.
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
                        occupation = Generator.encodeAddress(deviceName, baudrate);
                        if (CanBus.Instance().getSsm().isOccuption(occupation, "CONCENTRATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int type = spSerialType.getSelectedIndex();
                        ConfigUtil.getInstance().setConcentrationSerial(deviceName, Integer.parseInt(baudrateStr), type);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // This point is reached only when a branch completes without returning: the mode
                // is saved and initConcentrationServer is then called on the ssm.
                ConfigUtil.getInstance().setConcentrationTrans(typeTrans);
                CanBus.Instance().getSsm().initConcentrationServer();
                break;
            case R.id.ll_back:
                // The back control ends the activity through ActivityManager, matching the
                // pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
