/*
 * Edits the IoT device's MQTT connection: a spinner chooses closed or MQTT, a ViewFlipper shows
 * the matching panel, and the save button stores the result through ConfigUtil and re-initializes
 * the IoT server. The MQTT panel starts as a ViewStub and is inflated on its first selection.
 * After that, host, port, product id, device name and key are refilled from the stored config each
 * time MQTT is chosen. Saving checks that every field is filled, that the port parses and that the
 * address is not already in use before it writes anything.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.deepPile.R;
import com.fenrania.deepPile.app.ActivityManager;
import com.fenrania.deepPile.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class IotDeviceActivity extends TitledActivity implements View.OnClickListener{

    private static final String TAG = "IotDeviceActivity";

    private NiceSpinner sp_trans;

    private ViewFlipper vs_trans;
    private ViewStub vs_Mqtt,vs_Invalid;
    /**
     * All five fields stay null until initMqtt has inflated the MQTT panel.
     */
    private EditText etAddress,etPort,etProductId,etDeviceName,etDevicePsk;

    /**
     * isValid is true only after a recognized transport selection and gates saving; isInflatedMqtt
     * guards the one-time inflation of the MQTT stub.
     */
    private boolean isValid,isInflatedMqtt;

    private Button bntSaveConfig;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_device);
        // Registers this screen with the app's activity stack; the back button later removes it
        // through endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.iot_device_setting), false, false);
        initView();
        initData();
    }

    private void initView()
    {
        isInflatedMqtt = false;

        vs_trans = findViewById(R.id.viewflipper_iot_device);
        vs_Mqtt = findViewById(R.id.viewstub_trans_mqtt_iot_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_iot_device);

        sp_trans = findViewById(R.id.sp_trans);
        //初始化通讯模式
        String[] trans = DeviceTransEnum.toArray();
        // Spinner positions follow the order of DeviceTransEnum.toArray, and fromInt maps a
        // position back, so the two orders must agree.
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
                        // Flipper children are chosen by fixed index (0 closed, 1 MQTT, 2
                        // invalid), so the layout's child order must match.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case MQTT:
                        vs_trans.setVisibility(View.VISIBLE);
                        // A ViewStub can be inflated only once, so the panel is built on the first
                        // MQTT selection only; the stored values are reloaded every time, which
                        // replaces any unsaved edits.
                        if(!isInflatedMqtt)
                            initMqtt();
                        initMqttData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it, which brings up the invalid
                        // panel.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = findViewById(R.id.btn_save_iot_device);
        bntSaveConfig.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Inflates the MQTT stub and keeps its five input fields; it must run once before initMqttData
     * touches them.
     */
    private void initMqtt() {
        View view = vs_Mqtt.inflate();
        isInflatedMqtt = true;
        etAddress = view.findViewById(R.id.et_ip_mqtt_setting);
        etPort = view.findViewById(R.id.et_port_mqtt_setting);
        etProductId = view.findViewById(R.id.et_productid_mqtt_setting);
        etDeviceName = view.findViewById(R.id.et_devicename_mqtt_setting);
        etDevicePsk = view.findViewById(R.id.et_devicepsk_mqtt_setting);
    }

    private void initData() {
        DeviceTransEnum iot_trans = ConfigUtil.getInstance().getIotTrans();
        // The stored transport's getType value is used directly as its spinner position.
        sp_trans.setSelectedIndex(iot_trans.getType());
    }

    private void initMqttData() {
        // The MQTT host and port are kept in the IoT serial record, with the host in getDevice and
        // the port in getBaudrate; the credentials are read from separate settings.
        DeviceConnection mqttConfig= ConfigUtil.getInstance().getIotSerial();
        etAddress.setText(mqttConfig.getDevice());
        etPort.setText(String.valueOf(mqttConfig.getBaudrate()));
        String productId = ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();
        etProductId.setText(productId);
        etDeviceName.setText(deviceName);
        etDevicePsk.setText(devicePsk);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_back:
                // Removes this screen from the app's activity stack.
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_iot_device:
                if(!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                // Closing needs none of the MQTT fields, whose panel may never have been inflated.
                if(trans == DeviceTransEnum.CLOSE){
                    ConfigUtil.getInstance().setIotTrans(trans);
                    CanBus.Instance().getSsm().initIotServer();
                    ToastUtil.showMsg("已关闭");
                    return;
                }
                // Each field must be non-empty before the port is parsed; the first empty one
                // stops the save with its own message.
                String host=etAddress.getText().toString();
                if(TextUtils.isEmpty(host)){
                    ToastUtil.showMsg("地址不可以为空");
                    return;
                }
                String strPort=etPort.getText().toString();
                if(TextUtils.isEmpty(strPort)){
                    ToastUtil.showMsg("端口不可以为空");
                    return;
                }
                String productId=etProductId.getText().toString();
                if(TextUtils.isEmpty(productId)){
                    ToastUtil.showMsg("产品不可以为空");
                    return;
                }
                String deviceName=etDeviceName.getText().toString();
                if(TextUtils.isEmpty(deviceName)){
                    ToastUtil.showMsg("设备不可以为空");
                    return;
                }
                String devicePsk=etDevicePsk.getText().toString();
                if(TextUtils.isEmpty(devicePsk)){
                    ToastUtil.showMsg("密钥不可以为空");
                    return;
                }
                switch (trans)
                {
                    case MQTT:
                        // Port text that is not all digits stops the save with a message.
                        int port;
                        try {
                            port = Integer.parseInt(strPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        // Encodes host and port into one address key and checks it with
                        // isOccuption under the SSM_IOT tag; a taken address stops the save before
                        // anything is written.
                        String occupation= Generator.encodeAddress(host,port);
                        if(CanBus.Instance().getSsm().isOccuption(occupation,"SSM_IOT")){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setIotSerial(host,port);
                        break;
                    default:
                        break;
                }
                // Only MQTT reaches here, so the credentials are stored with it.
                ConfigUtil.getInstance().setIotProductId(productId);
                ConfigUtil.getInstance().setIotDeviceName(deviceName);
                ConfigUtil.getInstance().setIotDevicePsk(devicePsk);

                // The transport is stored last, and then the IoT server is re-initialized.
                ConfigUtil.getInstance().setIotTrans(trans);
                CanBus.Instance().getSsm().initIotServer();
                ToastUtil.showMsg("保存成功！");
                break;
            default:
                break;
        }
    }
}
