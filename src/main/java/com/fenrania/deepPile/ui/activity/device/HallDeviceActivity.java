/*
 * Edits the stored connection for the hall device: a spinner picks the transport (closed, TCP or
 * serial port), a ViewFlipper shows the matching panel, and the save button writes the choice back
 * through ConfigUtil. The TCP and serial panels start as ViewStubs and are inflated only when
 * their transport is first chosen. After that, their fields are refilled from the saved config on
 * each selection. Both transports share one stored connection record: the device string holds the
 * IP or serial path, and the baudrate holds the port or baud rate. Saving checks the fields and
 * whether the address is already in use, then stores the settings and re-initializes the hall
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

public class HallDeviceActivity extends TitledActivity implements View.OnClickListener{
    /**
     * spType holds the hall type index saved through setHallType; spSerialType holds the serial
     * type index and exists only once the serial panel has been inflated.
     */
    private NiceSpinner spType,spSerialType;
    private ViewFlipper vs_trans;
    /**
     * A ViewStub can be inflated only once; the two flags below record whether the serial and TCP
     * stubs have been, so their widgets are looked up exactly at that point.
     */
    private ViewStub vs_Serial,vs_Tcp,vs_Invalid;
    private NiceSpinner sp_trans;
    private NiceSpinner spSerialPort,spSerialBaudreate;

    private Button bntSaveConfig;

    /**
     * Set by the transport listener to true for a recognized transport and false otherwise; saving
     * is refused while it is false, which is also its value before any selection arrives.
     */
    private boolean isValid;
    private boolean isInflatedSerial;
    private boolean isInflatedTcp;

    /**
     * These two fields stay null until initTcp has inflated the TCP panel.
     */
    private EditText etPort;
    private EditText etIp;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_device);
        // Registers this screen with the app's activity stack; the back button later removes it
        // through endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.hall_device_setting), false, false);
        // initView must run first because it attaches the transport adapter, so the position
        // initData selects has an item to point to.
        initView();
        initData();
    }


    private void initView()
    {
        isInflatedSerial = false;
        isInflatedTcp = false;

        spType = findViewById(R.id.sp_type_hall_device);
        vs_trans = findViewById(R.id.viewflipper_hall_device);

        vs_Serial = findViewById(R.id.viewstub_trans_hall_device);
        vs_Tcp = findViewById(R.id.viewstub_trans_tcpserver_hall_device);

        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_hall_device);

        sp_trans = findViewById(R.id.sp_trans);
        //初始化通讯模式
        String[] trans = DeviceTransEnum.toArray();
        // Spinner positions follow the order of DeviceTransEnum.toArray, and the listener maps a
        // position back with fromInt, so the two must keep the same order.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum type = DeviceTransEnum.fromInt(position);
                switch (type)
                {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper children are chosen by fixed index (0 closed, 1 serial, 2 TCP, 3
                        // invalid), so the layout's child order must match these numbers.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // A second inflate of a ViewStub throws, so the panel is built only on the
                        // first TCP selection; the stored values are still reloaded every time,
                        // which replaces any unsaved edits.
                        if(!isInflatedTcp)
                            initTcp();
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedSerial)
                            initSerial();
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it, which brings up the invalid
                        // panel.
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
        bntSaveConfig = findViewById(R.id.btn_save_hall_device);
        bntSaveConfig.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }


    /**
     * Swaps the TCP stub for its layout and keeps the IP and port fields; it must run once before
     * initTcpData touches them.
     */
    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData() {
        // TCP settings live in the hall serial record: getDevice holds the IP and getBaudrate
        // holds the port.
        DeviceConnection tcpConfig= ConfigUtil.getInstance().getHallSerial();
        etIp.setText(tcpConfig.getDevice());
        etPort.setText(String.valueOf(tcpConfig.getBaudrate()));
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = view.findViewById(R.id.sp_trans_baudreate);
        // Both spinners list values from SerialDeviceUtil, and initSerialData searches these same
        // arrays to turn saved values back into positions.
        String[] portDevice = SerialDeviceUtil.getDevice();
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, portDevice);
        spSerialPort.setAdapter(adapter);
        String[] baudreate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter baudreateAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, baudreate);
        spSerialBaudreate.setAdapter(baudreateAdapter);

        spSerialType = view.findViewById(R.id.sp_type_serial);

    }

    /**
     * Restores the saved transport and hall type as spinner positions; the transport's getType
     * value is used directly as its position in the enum list.
     */
    private void initData() {
        DeviceTransEnum hall_trans = ConfigUtil.getInstance().getHallTrans();
        sp_trans.setSelectedIndex(hall_trans.getType());
        int type = ConfigUtil.getInstance().getHallType();
        spType.setSelectedIndex(type);
    }

    private void initSerialData() {
        DeviceConnection serialConfig= ConfigUtil.getInstance().getHallSerial();
        String serialPort = serialConfig.getDevice();
        String[] portDevice = SerialDeviceUtil.getDevice();

        // The position starts at 0, so a saved device that is not in the current list selects the
        // first entry instead.
        int serialPortPosition = 0;
        for(int i=0;i<portDevice.length;i++)
        {
            if(serialPort.equals(portDevice[i]))
            {
                serialPortPosition = i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(serialPortPosition);
        int serialBaudreate = serialConfig.getBaudrate();
        // The saved baud rate is compared as text: 9600 becomes "9600" and selects the matching
        // entry, while an unmatched value falls back to position 0.
        String strSerialBaudreate = String.valueOf(serialBaudreate);
        String[] baudreate = SerialDeviceUtil.getBaudrate();
        int serialBaudreatePosition = 0;
        for(int i=0;i<baudreate.length;i++)
        {
            if(strSerialBaudreate.equals(baudreate[i]))
            {
                serialBaudreatePosition = i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(serialBaudreatePosition);
        int serialType = serialConfig.getType();
        // The serial type is stored as a number and used directly as the spinner position.
        spSerialType.setSelectedIndex(serialType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_back:
                // Removes this screen from the app's activity stack.
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_hall_device:
                // Blocks saving when the last transport selection was not recognized.
                if(!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport to save is read again from the spinner's current position.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());

                switch (trans)
                {
                    case TCP:
                        String ip = etIp.getText().toString();
                        String strPort = etPort.getText().toString();
                        if(TextUtils.isEmpty(ip)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(strPort)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // Port text that is not all digits stops the save with a message.
                        int port;
                        try {
                            port = Integer.parseInt(strPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        // Encodes IP and port into one address key and checks it with isOccuption
                        // together with the HALL tag; if it is taken, nothing is stored.
                        String tcpOccupation= Generator.encodeAddress(ip,port);
                        if(CanBus.Instance().getSsm().isOccuption(tcpOccupation,"HALL")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setHallSerial(ip,port,0); //TCP模式下类型默认是0
                        ToastUtil.showMsg("保存成功！");
                        break;
                    case SerialPort:
                        // The serial values are taken from the spinners' displayed text, not their
                        // positions.
                        String serialPort = spSerialPort.getText().toString();       //串口地址
                        String strBaudreate = spSerialBaudreate.getText().toString(); //波特率
                        if(TextUtils.isEmpty(serialPort)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(strBaudreate)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudreate = Integer.parseInt(strBaudreate);
                        String serialOccupation= Generator.encodeAddress(serialPort,baudreate);
                        if(CanBus.Instance().getSsm().isOccuption(serialOccupation,"HALL")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                            // The serial type is saved as the spinner position, which matches how
                            // initSerialData restores it.
                            int serailType = spSerialType.getSelectedIndex();
                            ConfigUtil.getInstance().setHallSerial(serialPort,baudreate,serailType);
                        break;
                    default:
                        break;
                }

                // Every save that is not stopped above reaches this point, CLOSE included: the
                // hall type and transport are stored, and then the hall server is re-initialized.
                int type = spType.getSelectedIndex();
                ConfigUtil.getInstance().setHallType(type);
                ConfigUtil.getInstance().setHallTrans(trans);
                CanBus.Instance().getSsm().initHallServer();
                ToastUtil.showMsg("保存成功！");
                break;
            default:
                break;
        }
    }
}
