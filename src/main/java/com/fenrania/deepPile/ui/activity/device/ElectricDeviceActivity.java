/*
 * Lets the user choose how the electric device communicates (closed, serial port or TCP), shows
 * the matching settings panel in a flipper, and saves that choice. onCreate finds the views, then
 * selects the stored transport in the transport spinner. The spinner's listener inflates the
 * serial or TCP stub on first use, fills it from the stored connection and sets isValid. The save
 * button reads the open panel and asks the bus whether the encoded address is occupied under the
 * ELECTRIC key. If it is free, the button writes the address through ConfigUtil, stores the
 * transport and restarts the electric server.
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

public class ElectricDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "AngleDeviceActivity";

    /**
     * Positions in this spinner map to DeviceTransEnum through fromInt when read and through
     * getType when the stored value is selected.
     */
    private NiceSpinner sp_trans;

    /**
     * Children are addressed by index: 0 for closed, 1 for serial, 2 for TCP and 3 for the invalid
     * panel.
     */
    private ViewFlipper vs_trans;

    private ViewStub vs_Serial;
    private ViewStub vs_Tcp;
    private ViewStub vs_Invalid;

    private EditText etIp;
    private EditText etPort;

    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialType;

    private Button bntSaveConfig;

    /**
     * These flags make each ViewStub inflate at most once. Inflating removes a stub from its
     * parent, so a second inflate call on the same stub would fail.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcp;
    /**
     * The transport listener sets this to true for serial, TCP or closed and to false for any
     * other value. The save button refuses to save while it is false.
     */
    private boolean isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_device);
        // Registering here lets the back handler end this activity through the same manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.electric_device_setting), false, false);
        // initView must run first, because initData selects an index in sp_trans, which initView
        // looks up and gives its adapter.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcp = false;
        vs_trans = findViewById(R.id.viewflipper_electric_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_electric_device);
        vs_Tcp = findViewById(R.id.viewstub_trans_tcpserver_electric_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_electric_device);
        sp_trans = findViewById(R.id.sp_trans);
        // Entries come from the enum's own array, so position i stands for the value fromInt(i).
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(position);
                switch (typeTrans) {
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The stub is inflated only on the first serial selection. initSerialData
                        // runs on every selection, so the panel reloads the stored values and any
                        // unsaved edits are replaced.
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    // A position that matches none of the three handled values shows the invalid
                    // panel and blocks saving. Making a ViewStub visible inflates it.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = findViewById(R.id.btn_save_electric_device);
        bntSaveConfig.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Fills the device and baud spinners from the lists in SerialDeviceUtil. No adapter is set
     * here for the serial type spinner.
     */
    private void initSerial() {
        View v = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = v.findViewById(R.id.sp_trans_serial);
        spBaudrate = v.findViewById(R.id.sp_trans_baudreate);
        String[] dev = SerialDeviceUtil.getDevice();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, dev);
        spSerialName.setAdapter(adapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter adapterBaudrate = new ArrayAdapter(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(adapterBaudrate);
        spSerialType = v.findViewById(R.id.sp_type_serial);
    }


    private void initTcp() {
        View v = vs_Tcp.inflate();
        isInflatedTcp = true;
        etIp = v.findViewById(R.id.et_trans_ip);
        etPort = v.findViewById(R.id.et_trans_port);
    }

    /**
     * Selects the stored transport by its getType value, which must equal the matching spinner
     * position.
     */
    private void initData() {
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getElectricTrans();
        sp_trans.setSelectedIndex(typeTrans.getType());
    }

    /**
     * Finds the stored device and baud rate by string match in the current lists, and falls back
     * to index 0 when a value is absent. For example, with a baud list of {"4800","9600"}, a
     * stored 9600 becomes "9600" and selects index 1, while a stored 115200 selects index 0.
     */
    private void initSerialData() {
        DeviceConnection data = ConfigUtil.getInstance().getElectricSerial();
        String device = data.getDevice();
        String[] str = SerialDeviceUtil.getDevice();
        int num = 0;
        for (int i = 0; i < str.length; i++)
            if (device.equals(str[i])) {
                num = i;
                break;
            }
        spSerialName.setSelectedIndex(num);
        String baudrate = String.valueOf(data.getBaudrate());
        String[] baud = SerialDeviceUtil.getBaudrate();
        num = 0;
        for (int i = 0; i < baud.length; i++)
            if (baudrate.equals(baud[i])) {
                num = i;
                break;
            }
        spBaudrate.setSelectedIndex(num);
        // The stored serial type is used directly as a spinner index.
        int serialType = data.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    /**
     * TCP settings share the electric serial record: the device field holds the IP and the
     * baudrate field holds the port. A port saved as 502 shows here as "502".
     */
    private void initTcpData() {
        DeviceConnection data = ConfigUtil.getInstance().getElectricSerial();
        etIp.setText(data.getDevice());
        etPort.setText(String.valueOf(data.getBaudrate()));
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_electric_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport is read again from the spinner at save time, not kept from the
                // listener.
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt((sp_trans.getSelectedIndex()));
                switch (typeTrans) {
                    case SerialPort:
                        String serialPort = spSerialName.getText().toString();
                        String baudrate = spBaudrate.getText().toString();
                        if (TextUtils.isEmpty(serialPort)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(baudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The baud text is the selected list entry. It is parsed into the number
                        // that is both encoded and stored.
                        int baudrateNum = Integer.parseInt(baudrate);
                        // The name and number are combined into one key. If the bus reports that
                        // key as occupied, the method returns before anything is written.
                        String serialOccupation = Generator.encodeAddress(serialPort, baudrateNum);
                        if (CanBus.Instance().getSsm().isOccuption(serialOccupation, "ELECTRIC")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        int serialType = spSerialType.getSelectedIndex();
                        // Stores the port name, the baud rate and the serial type index in one
                        // record.
                        ConfigUtil.getInstance().setElectricSerial(serialPort, baudrateNum, serialType);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    // Closing writes no connection record; only the stored transport changes
                    // below.
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        ToastUtil.showMsg("已关闭");
                        break;
                    case TCP:
                        String ip = etIp.getText().toString();
                        String port = etPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int portnum;
                        try {
                            portnum = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        String tcpOccupation = Generator.encodeAddress(ip, portnum);
                        if (CanBus.Instance().getSsm().isOccuption(tcpOccupation, "ELECTRIC")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // A TCP save stores type 0, keeping the IP and port in the slots that
                        // initTcpData reads back.
                        ConfigUtil.getInstance().setElectricSerial(ip, portnum, 0);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                //启动电流通讯
                ConfigUtil.getInstance().setElectricTrans(typeTrans);
                // Every path that reaches this point stores its transport and restarts the server,
                // including closed and any unhandled type. An early return above skips both steps.
                CanBus.Instance().getSsm().initElectricServer();
                break;
            case R.id.ll_back:
                // Ends the activity through the manager it registered with in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
