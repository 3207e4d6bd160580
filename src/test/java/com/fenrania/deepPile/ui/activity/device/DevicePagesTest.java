package com.fenrania.deepPile.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.ui.activity.ScreenTestBase;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each device page, driven as a user would: pick the transport and the link, press save; the page
 * stores the link and SsmNode registers its server on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest extends ScreenTestBase {

    private Process socat;
    private String pty;
    private SsmNode ssm;

    @Before
    public void line() throws Exception {
        ssm = CanBus.Instance().getSsm();
        // a pty pair: the pages list /dev/pts/N among the serial ports
        socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0").start();
        Matcher m = Pattern.compile("PTY is (\\S+)").matcher(
                new BufferedReader(new InputStreamReader(socat.getErrorStream())).readLine());
        assertTrue(m.find());
        pty = m.group(1);
    }

    @After
    public void closeLinks() {
        ConfigUtil c = ConfigUtil.getInstance();
        c.setGnssTrans(DeviceTransEnum.CLOSE);
        c.setRadioTrans(DeviceTransEnum.CLOSE);
        c.setCanTrans(DeviceTransEnum.CLOSE);
        c.setDepthTrans(DeviceTransEnum.CLOSE);
        c.setHallTrans(DeviceTransEnum.CLOSE);
        c.setElectricTrans(DeviceTransEnum.CLOSE);
        c.setEncoderTrans(DeviceTransEnum.CLOSE);
        c.setConcentrationTrans(DeviceTransEnum.CLOSE);
        c.setDiffTrans(DeviceTransEnum.CLOSE);
        c.setSixentsTrans(DeviceTransEnum.CLOSE);
        c.setUploadTrans(DeviceTransEnum.CLOSE);
        ssm.closeSenrsors();
        socat.destroy();
    }

    private static Activity open(Class<? extends Activity> page, DeviceTransEnum trans) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        ((NiceSpinner) activity.findViewById(R.id.sp_trans)).setSelectedIndex(trans.getType());
        return activity;
    }

    private void pickLine(Activity activity) {
        ((NiceSpinner) activity.findViewById(R.id.sp_trans_serial))
                .setSelectedIndex(Arrays.asList(SerialDeviceUtil.getDevice()).indexOf(pty));
        ((NiceSpinner) activity.findViewById(R.id.sp_trans_baudreate))
                .setSelectedIndex(Arrays.asList(SerialDeviceUtil.getBaudrate()).indexOf("9600"));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void save(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String address(String serverKey) {
        SensorServer<?, ?> server = ssm.get(serverKey);
        assertNotNull(serverKey + " not registered", server);
        return server.getDevices().iterator().next().getConnection().getAddress();
    }

    @Test
    public void eachPageSavesItsLinkAndItsServerRunsOnIt() {
        Object[][] serialPages = {
                {BoardDeviceActivity.class, DeviceTransEnum.SerialPort, R.id.btn_save_board_device, "SSM_BOARD"},
                {RadioDeviceActivity.class, DeviceTransEnum.SerialPort, R.id.btn_save_radio_device, "SSM_RADIO"},
                {CanDeviceActivity.class, DeviceTransEnum.CAN, R.id.btn_save_can_device, "SSM_CAN"},
                {DepthDeviceActivity.class, DeviceTransEnum.SerialPort, R.id.btn_save_depth_device, "SSM_DEPTH"},
                {HallDeviceActivity.class, DeviceTransEnum.SerialPort, R.id.btn_save_hall_device, "SSM_HALL"},
                {ElectricDeviceActivity.class, DeviceTransEnum.SerialPort, R.id.btn_save_electric_device, "SSM_ELECTRIC"},
                {EncoderDeviceActivity.class, DeviceTransEnum.SerialPort, R.id.btn_save_encoder_device, "SSM_ENCODER"},
                {ConcentrationDeviceActivity.class, DeviceTransEnum.SerialPort, R.id.btn_save_concentration_device, "SSM_CONCENTRATION"},
        };
        for (Object[] p : serialPages) {
            @SuppressWarnings("unchecked")
            Activity page = open((Class<? extends Activity>) p[0], (DeviceTransEnum) p[1]);
            pickLine(page);
            save(page, (Integer) p[2]);
            assertEquals(p[3].toString(), pty + ":9600", address((String) p[3]));
            // frees the line for the next page
            ssm.unRegister((String) p[3]);
        }

        Activity diff = open(DiffDeviceActivity.class, DeviceTransEnum.TCP);
        type(diff, R.id.et_trans_ip, "127.0.0.1");
        type(diff, R.id.et_trans_port, "2101");
        type(diff, R.id.et_mount_ntrip, "RTCM32");
        save(diff, R.id.btn_save_diff_device);
        assertEquals("127.0.0.1:2101", address("SSM_CROS"));
        assertEquals("RTCM32", ConfigUtil.getInstance().getDiffParam().getMountpoint());

        Activity sixents = open(SixentsDeviceActivity.class, DeviceTransEnum.SDK);
        type(sixents, R.id.et_trans_ip, "127.0.0.1");
        type(sixents, R.id.et_trans_port, "8002");
        type(sixents, R.id.et_mount_sixents, "RTCM33_GRCEJ");
        type(sixents, R.id.et_type_sixents, "1");
        save(sixents, R.id.btn_save_sixents_device);
        assertEquals("127.0.0.1:8002", address("SSM_SIXENTS"));

        Activity upload = open(UploadDeviceActivity.class, DeviceTransEnum.HTTP);
        type(upload, R.id.et_trans_ip, "http://127.0.0.1");
        type(upload, R.id.et_trans_port, "8080");
        save(upload, R.id.btn_save_upload_device);
        assertEquals("http://127.0.0.1:8080", address("SSM_UPLOAD"));
    }

    @Test
    public void aLineAnotherDeviceUsesIsRefused() {
        Activity radio = open(RadioDeviceActivity.class, DeviceTransEnum.SerialPort);
        pickLine(radio);
        save(radio, R.id.btn_save_radio_device);
        assertNotNull(ssm.get("SSM_RADIO"));

        Activity depth = open(DepthDeviceActivity.class, DeviceTransEnum.SerialPort);
        pickLine(depth);
        save(depth, R.id.btn_save_depth_device);
        assertEquals("当前通讯被占用", ShadowToast.getTextOfLatestToast());
        assertNull(ssm.get("SSM_DEPTH"));
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getDepthTrans());
    }

    @Test
    public void iotPageSavesClosedWithoutItsMqttPanel() {
        Activity iot = open(IotDeviceActivity.class, DeviceTransEnum.CLOSE);
        save(iot, R.id.btn_save_iot_device);
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        assertNull(ssm.get("SSM_IOT"));
    }
}
