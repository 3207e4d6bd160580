/*
 * Edits the encoder's settings: type, sampling frequency, active mode, device address and
 * transport (closed, serial port or TCP). onCreate finds the views, then loadsstored values into
 * them. The transport spinner's listener inflates the serial or TCP stub on first use, refills it
 * from the stored encoder connection and sets isValid. On save, the address and frequency must be
 * non-empty, and the chosen connection must not be reported occupied under the ENCODER key. The
 * button then writes the connection, address and general settings through ConfigUtil and restarts
 * the encoder server.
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
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class EncoderDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "EncoderDeviceActivity";

    /**
     * Children are addressed by index: 0 for closed, 1 for serial, 2 for TCP and 3 for the invalid
     * panel.
     */
    private ViewFlipper vs_trans;

    private ViewStub vs_Serial;
    private ViewStub vs_TcpServer;
    private ViewStub vs_Invalid;

    /**
     * Holds the device address as decimal text. It is loaded from the stored int and saved back as
     * text.
     */
    private EditText et_address;

    private EditText etServerIp;
    private EditText etServerPort;

    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner spSerialType;

    /**
     * Positions map to DeviceTransEnum through fromInt when read and through getType when the
     * stored value is selected.
     */
    private NiceSpinner sp_trans;
    private NiceSpinner sp_fre;

    private NiceSpinner sp_active;
    private NiceSpinner sp_type;

    private Button bntSaveConfig;

    /**
     * These flags make each ViewStub inflate at most once. Inflating removes a stub from its
     * parent, so a second inflate call would fail.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTcpServer;
    /**
     * The transport listener sets this to true for serial, TCP or closed and to false for any
     * other value. Saving is refused while it is false.
     */
    private boolean isValid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encoder_device);
        // Registering here lets the back handler end this activity through the same manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.encoder_device_setting), false, false);
        // initView must run first, because initData selects indexes in spinners that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        isInflatedTcpServer = false;
        et_address = findViewById(R.id.et_address_encoder);
        vs_trans = findViewById(R.id.viewflipper_encoder_device);
        vs_TcpServer = findViewById(R.id.viewstub_trans_tcpserver_encoder_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_encoder_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_encoder_device);
        sp_trans = findViewById(R.id.sp_trans);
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
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The TCP stub is inflated once. initTcpServerData runs on every TCP
                        // selection, so stored values replace any unsaved edits.
                        if (!isInflatedTcpServer) {
                            initTcpServer();
                        }
                        initTcpServerData();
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
        bntSaveConfig = findViewById(R.id.btn_save_encoder_device);
        bntSaveConfig.setOnClickListener(this);
        // These three spinners get no adapter in this class.
        sp_type = findViewById(R.id.sp_type_encoder);
        sp_active = findViewById(R.id.sp_mode_encoder);
        sp_fre = findViewById(R.id.sp_fre_encoder);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Fills the device and baud spinners from the lists in SerialDeviceUtil. The serial type
     * spinner is only looked up here.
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

    private void initData() {
        // 编码器类型
        int type = ConfigUtil.getInstance().getEncoderType();
        // The stored type is used directly as a spinner index.
        sp_type.setSelectedIndex(type);
        // 编码器采集频率
        int fre = ConfigUtil.getInstance().getEncoderFre();
        String[] frequencies = getResources().getStringArray(R.array.encoder_fre);
        // Matches the stored frequency as text against the resource array. For example, a stored
        // 10 matches an entry "10". If no entry matches, the spinner's selection is left
        // unchanged.
        for (int i = 0; i < frequencies.length; i++) {
            if (frequencies[i].equals(String.valueOf(fre))) {
                sp_fre.setSelectedIndex(i);
                break;
            }
        }
        DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
        // The active mode is selected by the enum's getIndex value.
        sp_active.setSelectedIndex(active.getIndex());
        // 编码器通讯模式
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getEncoderTrans();
        // The stored transport's getType must equal the matching spinner position.
        sp_trans.setSelectedIndex(typeTrans.getType());

        int address = ConfigUtil.getInstance().getEncoderAddress();
        et_address.setText(String.valueOf(address));
    }


    /**
     * Finds the stored device and baud rate by string match in the current lists, and falls back
     * to index 0 when a value is absent. For example, with a baud list of {"4800","9600"}, a
     * stored 9600 selects index 1, while a stored 19200 selects index 0.
     */
    private void initSerialData() {
        DeviceConnection data = ConfigUtil.getInstance().getEncoderSerial();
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

    private void initTcpServer() {
        View v = vs_TcpServer.inflate();
        isInflatedTcpServer = true;
        etServerIp = v.findViewById(R.id.et_trans_ip);
        etServerPort = v.findViewById((R.id.et_trans_port));
    }

    /**
     * TCP settings share the encoder serial record: the device field holds the IP and the baudrate
     * field holds the port, so a port stored as 8080 shows as "8080".
     */
    private void initTcpServerData() {
        DeviceConnection data = ConfigUtil.getInstance().getEncoderSerial();
        String ip = data.getDevice();
        String port = String.valueOf(data.getBaudrate());
        etServerIp.setText(ip);
        etServerPort.setText(port);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_encoder_device:
                // isValid reflects the last transport the listener handled.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // All spinner values are captured before any validation, and they are written only
                // after the transport branch succeeds.
                int type = sp_type.getSelectedIndex();
                int active = sp_active.getSelectedIndex();
                int trans = sp_trans.getSelectedIndex();
                String fre = sp_fre.getText().toString();
                String address = et_address.getText().toString();
                // The address and frequency are checked for every transport, so even a closed save
                // stops when either is empty.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showMsg("设备地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(fre)) {
                    ToastUtil.showMsg("设备频率不能为空");
                    return;
                }

                // The transport is derived from the index captured above.
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(trans);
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
                        // The baud text is parsed here to build the occupation key. If the bus
                        // reports that key as occupied, the method returns and nothing is stored.
                        String serialOccupation = Generator.encodeAddress(serialPort, Integer.parseInt(baudrate));
                        if (CanBus.Instance().getSsm().isOccuption(serialOccupation, "ENCODER")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The same text is parsed again for the value that is stored.
                        int baudrateNum = Integer.parseInt(baudrate);
                        int serialType = spSerialType.getSelectedIndex();
                        // Stores the port name, baud rate and serial type index as the encoder
                        // connection.
                        ConfigUtil.getInstance().setEncoderSerial(serialPort, baudrateNum, serialType);
                        // The device address is written on the serial and TCP paths. A closed
                        // save keeps the previously stored address.
                        ConfigUtil.getInstance().setEncoderAddress(address);
                        break;
                    case TCP:
                        String ip = etServerIp.getText().toString();
                        String port = etServerPort.getText().toString();
                        if (TextUtils.isEmpty(ip)) {
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(port)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // Port text that is not a whole int, such as "80a" or anything above
                        // 2147483647, stops the save with a message.
                        int portnum;
                        try {
                            portnum = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        // The IP and port form the occupation key that is checked before anything
                        // is written.
                        String tcpOccupation = Generator.encodeAddress(ip, portnum);
                        if (CanBus.Instance().getSsm().isOccuption(tcpOccupation, "ENCODER")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // A TCP save stores type 0, with the IP and port in the slots that
                        // initTcpServerData reads back.
                        ConfigUtil.getInstance().setEncoderSerial(ip, portnum, 0);
                        ConfigUtil.getInstance().setEncoderAddress(address);
                        break;
                    // Closed and any unhandled transport write no connection, but still fall
                    // through to the general settings below.
                    default:
                        break;
                }
                //启动编码器通讯
                ConfigUtil.getInstance().setEncoderType(type);
                // The frequency is stored as the selected text, which initData later matches
                // against the resource array.
                ConfigUtil.getInstance().setEncoderFre(fre);
                ConfigUtil.getInstance().setEncoderActive(active);
                ConfigUtil.getInstance().setEncoderTrans(typeTrans);
                // Every path that gets past the checks reaches this point, including closed, so
                // the stored settings are followed by a server restart and the success message.
                CanBus.Instance().getSsm().initEncoderServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Ends the activity through the manager it registered with in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
