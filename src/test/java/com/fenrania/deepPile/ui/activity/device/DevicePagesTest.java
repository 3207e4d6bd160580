/*
 * Drives each device settings page and checks what SsmNode then holds. The setup opens a pty pair
 * whose canonical path the pages list among serial ports. open() builds a page and selects its
 * transport, pickLine() selects that pty at 9600, and address() reads the connection address of a
 * registered server. The tests cover serial and network saves, refusal of a line already in use or
 * at another baud, refusal of a port too large for an int, and the IoT page saved closed. The
 * teardown sets every transport in ConfigUtil to CLOSE, then closes the sensors and the pty, since
 * both outlive a test.
 */
package com.fenrania.deepPile.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.ui.activity.ScreenTestBase;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.Links;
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

import java.io.File;
import java.util.Arrays;

/**
 * Each device page, driven as a user would: pick the transport and the link, press save; the page
 * stores the link and SsmNode registers its server on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest extends ScreenTestBase {

    private Links.Pty link;
    private String pty;
    private SsmNode ssm;

    @Before
    public void line() throws Exception {
        // Cached because pickLine, address and the teardown all use it.
        ssm = CanBus.Instance().getSsm();
        // a pty pair: the pages list /dev/pts/N among the serial ports
        link = new Links.Pty();
        // getCanonicalPath resolves links in link.a so the string matches the device list entry
        // exactly; pickLine looks it up with indexOf, which compares with equals and gives -1 on a
        // mismatch.
        pty = new File(link.a).getCanonicalPath();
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
        // The servers are closed only after every transport is set to CLOSE, and the pty is closed
        // last.
        ssm.closeSenrsors();
        link.close();
    }

    private static View open(Class<? extends Activity> page, DeviceTransEnum trans) {
        View screen = Robolectric.buildActivity(page).setup().get().getWindow().getDecorView();
        ((NiceSpinner) screen.findViewById(R.id.sp_trans)).setSelectedIndex(trans.getType());
        return screen;
    }

    private void pickLine(View screen) {
        ((NiceSpinner) screen.findViewById(R.id.sp_trans_serial))
                .setSelectedIndex(Arrays.asList(SerialDeviceUtil.getDevice()).indexOf(pty));
        ((NiceSpinner) screen.findViewById(R.id.sp_trans_baudreate))
                .setSelectedIndex(Arrays.asList(SerialDeviceUtil.getBaudrate()).indexOf("9600"));
    }

    private String address(String serverKey) {
        SensorServer<?, ?> server = ssm.get(serverKey);
        assertNotNull(serverKey + " not registered", server);
        // Only the first device the iterator returns is read. A serial address is path:baud and a
        // network address is host:port.
        return server.getDevices().iterator().next().getConnection().getAddress();
    }

    @Test
    public void eachPageSavesItsLinkAndItsServerRunsOnIt() {
        // Each row holds the page, the transport to select, the save button id and the server key
        // to read back.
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
            View page = open((Class<? extends Activity>) p[0], (DeviceTransEnum) p[1]);
            pickLine(page);
            click(page, (Integer) p[2]);
            // The address joins the pty path and the baud with a colon; for example, /dev/pts/3 at
            // 9600 gives /dev/pts/3:9600. The CAN row uses the same pty and baud.
            assertEquals(p[3].toString(), pty + ":9600", address((String) p[3]));
            // frees the line for the next page
            ssm.unRegister((String) p[3]);
        }

        // The diff page registers under SSM_CROS, and its mount point is kept in ConfigUtil's diff
        // parameters.
        View diff = open(DiffDeviceActivity.class, DeviceTransEnum.TCP);
        type(diff, R.id.et_trans_ip, "127.0.0.1");
        type(diff, R.id.et_trans_port, "2101");
        type(diff, R.id.et_mount_ntrip, "RTCM32");
        click(diff, R.id.btn_save_diff_device);
        assertEquals("127.0.0.1:2101", address("SSM_CROS"));
        assertEquals("RTCM32", ConfigUtil.getInstance().getDiffParam().getMountpoint());

        // The Sixents page is saved with the SDK transport and needs both its mount and its type
        // field.
        View sixents = open(SixentsDeviceActivity.class, DeviceTransEnum.SDK);
        type(sixents, R.id.et_trans_ip, "127.0.0.1");
        type(sixents, R.id.et_trans_port, "8002");
        type(sixents, R.id.et_mount_sixents, "RTCM33_GRCEJ");
        type(sixents, R.id.et_type_sixents, "1");
        click(sixents, R.id.btn_save_sixents_device);
        assertEquals("127.0.0.1:8002", address("SSM_SIXENTS"));

        View upload = open(UploadDeviceActivity.class, DeviceTransEnum.HTTP);
        type(upload, R.id.et_trans_ip, "http://127.0.0.1");
        type(upload, R.id.et_trans_port, "8080");
        click(upload, R.id.btn_save_upload_device);
        assertEquals("http://127.0.0.1:8080", address("SSM_UPLOAD"));
    }

    @Test
    public void aLineAnotherDeviceUsesIsRefused() {
        View board = open(BoardDeviceActivity.class, DeviceTransEnum.SerialPort);
        pickLine(board);
        click(board, R.id.btn_save_board_device);
        assertNotNull(ssm.get("SSM_BOARD"));

        View depth = open(DepthDeviceActivity.class, DeviceTransEnum.SerialPort);
        pickLine(depth);
        click(depth, R.id.btn_save_depth_device);
        // A refused save stores nothing: no SSM_DEPTH server, and the depth transport stays CLOSE.
        assertEquals("当前通讯被占用", ShadowToast.getTextOfLatestToast());
        assertNull(ssm.get("SSM_DEPTH"));
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getDepthTrans());

        // a shared link on the board's line at another baud: one port has one baud
        View radio = open(RadioDeviceActivity.class, DeviceTransEnum.SerialPort);
        pickLine(radio);
        ((NiceSpinner) radio.findViewById(R.id.sp_trans_baudreate))
                .setSelectedIndex(Arrays.asList(SerialDeviceUtil.getBaudrate()).indexOf("38400"));
        click(radio, R.id.btn_save_radio_device);
        // Three toasts: one for the board save, one for the depth refusal and one for this
        // refusal, so each save shows exactly one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("当前通讯被占用", ShadowToast.getTextOfLatestToast());
        assertNull(ssm.get("SSM_RADIO"));
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getRadioTrans());
    }

    @Test
    public void aPortThatIsNoWholeNumberIsRefusedWithAMessage() {
        // Pages with a network port field; each row gives the page, its transport and its save
        // button.
        Object[][] tcpPages = {
                {ConcentrationDeviceActivity.class, DeviceTransEnum.TCP, R.id.btn_save_concentration_device},
                {ElectricDeviceActivity.class, DeviceTransEnum.TCP, R.id.btn_save_electric_device},
                {EncoderDeviceActivity.class, DeviceTransEnum.TCP, R.id.btn_save_encoder_device},
                {HallDeviceActivity.class, DeviceTransEnum.TCP, R.id.btn_save_hall_device},
                {DiffDeviceActivity.class, DeviceTransEnum.TCP, R.id.btn_save_diff_device},
                {SixentsDeviceActivity.class, DeviceTransEnum.SDK, R.id.btn_save_sixents_device},
                {UploadDeviceActivity.class, DeviceTransEnum.HTTP, R.id.btn_save_upload_device},
        };
        for (Object[] p : tcpPages) {
            @SuppressWarnings("unchecked")
            View page = open((Class<? extends Activity>) p[0], (DeviceTransEnum) p[1]);
            type(page, R.id.et_trans_ip, "127.0.0.1");
            // the port field takes digits only: too many of them are no int
            type(page, R.id.et_trans_port, "99999999999");
            // The diff and Sixents pages get their extra fields filled so that the port is the
            // only wrong input.
            if (p[0] == DiffDeviceActivity.class) {
                type(page, R.id.et_mount_ntrip, "RTCM32");
            } else if (p[0] == SixentsDeviceActivity.class) {
                type(page, R.id.et_mount_sixents, "RTCM33_GRCEJ");
                type(page, R.id.et_type_sixents, "1");
            }
            click(page, (Integer) p[2]);
            assertEquals(p[0].toString(), "请输入正确端口", ShadowToast.getTextOfLatestToast());
        }
        // The IoT page has its own field ids and needs every MQTT field before the port is judged.
        View iot = open(IotDeviceActivity.class, DeviceTransEnum.MQTT);
        type(iot, R.id.et_ip_mqtt_setting, "127.0.0.1");
        type(iot, R.id.et_port_mqtt_setting, "99999999999");
        type(iot, R.id.et_productid_mqtt_setting, "pk01");
        type(iot, R.id.et_devicename_mqtt_setting, "rig01");
        type(iot, R.id.et_devicepsk_mqtt_setting, "secret");
        click(iot, R.id.btn_save_iot_device);
        assertEquals("请输入正确端口", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tcpSavesKeepTheirOwnPortAndTheEncoderAddress() throws Exception {
        // A free port lets the hall server bind without clashing with anything else running.
        String port = String.valueOf(Links.freePort());
        View hall = open(HallDeviceActivity.class, DeviceTransEnum.TCP);
        type(hall, R.id.et_trans_ip, "127.0.0.1");
        type(hall, R.id.et_trans_port, port);
        click(hall, R.id.btn_save_hall_device);
        // saved again on the port its own server already has
        click(hall, R.id.btn_save_hall_device);
        // Success on the second save means the port held by SSM_HALL's own server is not counted
        // as taken.
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1:" + port, address("SSM_HALL"));

        ConfigUtil config = ConfigUtil.getInstance();
        // The encoder address is a global setting, so it is remembered for the finally block.
        int before = config.getEncoderAddress();
        try {
            View encoder = open(EncoderDeviceActivity.class, DeviceTransEnum.TCP);
            // before + 6 always differs from the stored value; for example, 1 becomes 7. That lets
            // the assertion tell that the save wrote it.
            type(encoder, R.id.et_address_encoder, String.valueOf(before + 6));
            type(encoder, R.id.et_trans_ip, "127.0.0.1");
            type(encoder, R.id.et_trans_port, String.valueOf(Links.freePort()));
            click(encoder, R.id.btn_save_encoder_device);
            assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
            assertEquals(before + 6, config.getEncoderAddress());
        } finally {
            // The setter takes a String, so the old int is converted back.
            config.setEncoderAddress(String.valueOf(before));
        }
    }

    @Test
    public void iotPageSavesClosedWithoutItsMqttPanel() {
        // With CLOSE the MQTT fields stay empty and the save still succeeds, registering no IoT
        // server.
        View iot = open(IotDeviceActivity.class, DeviceTransEnum.CLOSE);
        click(iot, R.id.btn_save_iot_device);
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        assertNull(ssm.get("SSM_IOT"));
    }
}
