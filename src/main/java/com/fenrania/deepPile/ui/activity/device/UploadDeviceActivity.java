/*
 * Configures the server that data is uploaded to over HTTP. In HTTP mode the user edits only an
 * address and a port. Choosing HTTP inflates the form once and refills both fields from ConfigUtil
 * every time. Saving checks that both fields are filled and the port is an integer, checks the
 * encoded address under the "SSM_UPLOAD" tag, stores address and port with setUploadSerial, then
 * stores the mode and calls initUploadServer. The flag isValid, set by the mode listener, blocks
 * saving for any mode other than closed or HTTP.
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
 * @description 数据上传服务器通讯设置, 地址形如 http://主机
 */
public class UploadDeviceActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "UploadDeviceActivity";

    /**
     * Mirrors the spinner: true for closed and HTTP, false otherwise. While it is false, the save
     * button only shows a message.
     */
    private boolean isValid;
    private ViewStub vs_Http, vs_Invalid;
    private ViewFlipper vs_trans;
    private NiceSpinner sp_trans;
    private EditText etIp, etPort;
    private Button bntSaveConfig;
    /**
     * Keeps vs_Http from being inflated a second time, which would throw because the stub has
     * already left the view tree.
     */
    private boolean isInflatedHttp;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.upload_device_setting), false, false);

        initView();
        initData();
    }

    private void initView() {
        isInflatedHttp = false;
        vs_trans = findViewById(R.id.viewflipper_upload_device);
        vs_Http = findViewById(R.id.viewstub_trans_http_upload_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_upload_device);

        sp_trans = findViewById(R.id.sp_trans);
        // Spinner positions double as DeviceTransEnum values through fromInt and getType, so the
        // label order from toArray must follow that numbering.
        ArrayAdapter adapterTrans = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, DeviceTransEnum.toArray());
        sp_trans.setAdapter(adapterTrans);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Flipper children are 0 closed, 1 HTTP and 2 invalid.
                DeviceTransEnum type = DeviceTransEnum.fromInt(i);
                switch (type) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case HTTP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedHttp) {
                            initHttp();
                        }
                        // Runs on every HTTP selection, so unsaved edits are replaced by the
                        // stored address and port.
                        initHttpData();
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

        bntSaveConfig = findViewById(R.id.btn_save_upload_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    private void initHttp() {
        // Both edit fields are looked up in the inflated view that replaces the stub.
        View view = vs_Http.inflate();
        isInflatedHttp = true;
        etIp = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);
    }

    private void initData() {
        DeviceTransEnum typeTrans = ConfigUtil.getInstance().getUploadTrans();
        // initView has already set the adapter and listener on sp_trans, so this selection can use
        // them.
        sp_trans.setSelectedIndex(typeTrans.getType());
    }

    /**
     * 服务器地址存于设备名,端口存于波特率
     */
    private void initHttpData() {
        DeviceConnection connection = ConfigUtil.getInstance().getUploadSerial();
        etIp.setText(connection.getDevice());
        // The stored port is an int. For example, 8080 is shown as "8080".
        etPort.setText(String.valueOf(connection.getBaudrate()));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_upload_device:
                // Exits the outer switch, so the stored mode and the upload server stay as they
                // were.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // Read from the spinner at click time, so the saved mode is the one currently
                // selected.
                DeviceTransEnum typeTrans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (typeTrans) {
                    case CLOSE:
                        ToastUtil.showMsg("已关闭");
                        break;
                    case HTTP:
                        String ipStr = etIp.getText().toString();
                        String portStr = etPort.getText().toString();
                        // The address is only checked for being non-empty. Its form, such as a
                        // scheme prefix, is not checked.
                        if (TextUtils.isEmpty(ipStr)) {
                            ToastUtil.showMsg("地址内容不能为空");
                            return;
                        } else if (TextUtils.isEmpty(portStr)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int port;
                        try {
                            // Non-empty text that is not an integer, such as "80a", is reported
                            // and nothing is saved.
                            port = Integer.parseInt(portStr);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("请输入正确端口");
                            return;
                        }
                        String occupation = Generator.encodeAddress(ipStr, port);
                        // Address and port are encoded into one key and checked under the
                        // "SSM_UPLOAD" tag. An occupied key stops the save before any write.
                        if (CanBus.Instance().getSsm().isOccuption(occupation, "SSM_UPLOAD")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Address and port are stored together only after both checks pass.
                        ConfigUtil.getInstance().setUploadSerial(ipStr, port);
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // Skipped by every early return in the HTTP branch. CLOSE reaches it directly.
                ConfigUtil.getInstance().setUploadTrans(typeTrans);
                // Called only after the address and mode have been stored.
                CanBus.Instance().getSsm().initUploadServer();
                break;
            case R.id.ll_back:
                // Ends this screen through ActivityManager, which holds it from pushStack in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
