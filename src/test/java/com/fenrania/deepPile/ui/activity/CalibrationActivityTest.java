/*
 * Drives CalibrationActivity's pages through its UI and checks that each save lands in ConfigUtil,
 * and that a recreated screen restores its pages. page() clicks a row of the config list and types
 * into the page that row shows. click, type, idle, waitFor, dialog, clickItem and pages are
 * inherited from ScreenTestBase. The first test snapshots every ConfigModel row, writes the rows
 * back in finally and then rebuilds the servers, because the settings persist between tests.
 */
package com.fenrania.deepPile.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest extends ScreenTestBase {

    /**
     * Each test sets activity and root before it calls page(), which reads both.
     */
    private CalibrationActivity activity;
    private View root;

    /** Opens the page of the row and fills its fields: id, text, id, text... */
    private void page(int row, Object... fields) {
        // The fields alternate a view id and its text. An odd count throws on the last pair, and
        // page(6) with no fields only opens the page.
        clickItem(activity, R.id.lv_calibration_table_cfg, row);
        for (int i = 0; i < fields.length; i += 2) {
            type(root, (Integer) fields[i], (String) fields[i + 1]);
        }
    }

    /**
     * Sets the selection by position directly, without opening the dropdown.
     */
    private static void spinner(View root, int id, int index) {
        ((NiceSpinner) root.findViewById(id)).setSelectedIndex(index);
    }

    @Test
    public void eachPageSavesTheSettingsTheServersRead() throws Exception {
        // the inclinometer on a pty, so that its server is there to take the zero offsets; the
        // current meter and an RFID encoder on two more, so that their pages are bound
        Links.Pty pty = new Links.Pty();
        Links.Pty electricPty = new Links.Pty();
        Links.Pty encoderPty = new Links.Pty();
        ConfigUtil config = ConfigUtil.getInstance();
        // the settings are one store for the whole test run: they are put back afterwards
        Map<String, String> before = new HashMap<>();
        // Maps each setting name to its value before the test changes anything.
        for (ConfigModel row : new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel").build())) {
            before.put(row.getName(), row.getValue());
        }
        try {
            // Each sensor's line and transport are written before its init call, so that the
            // rebuilt server is there when the pages bind to it.
            config.setAngleSerial(pty.a, 9600, 0);
            config.setAngleTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initInclinationServer();
            config.setElectricSerial(electricPty.a, 9600, 0);
            config.setElectricTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initElectricServer();
            config.setEncoderSerial(encoderPty.a, 9600, 0);
            config.setEncoderType(4);
            config.setEncoderTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initEncoderServer();

            ActivityController<CalibrationActivity> screen = Robolectric.buildActivity(CalibrationActivity.class).setup();
            activity = screen.get();
            root = activity.findViewById(android.R.id.content);

            // Spinner index 1 is expected to come back as angle filter 1.
            page(0, R.id.et_calibrationX_inclinationFragment, "-0.7", R.id.et_calibrationY_inclinationFragment, "0.3");
            spinner(root, R.id.ns_filter_inclinationFragment, 1);
            click(root, R.id.btn_save_inclinationFragment);
            assertEquals(-0.7f, config.getAngleX(), 1e-6);
            assertEquals(0.3f, config.getAngleY(), 1e-6);
            assertEquals(1, config.getAngleFilter());

            // A lone "-" is refused with the toast asking for the working current, and a valid
            // 12.5 is then saved.
            page(1, R.id.et_work_hall, "-");
            click(root, R.id.btn_save_hallFragment);
            assertEquals("请填写工作电流", ShadowToast.getTextOfLatestToast());
            type(root, R.id.et_work_hall, "12.5");
            click(root, R.id.btn_save_hallFragment);
            assertEquals(12.5f, config.getHallWork(), 1e-6);

            // With the shown current at 0.00, the calculate button refuses and shows the "cannot
            // be 0" toast.
            page(2, R.id.et_targetValue_electric, "12", R.id.et_currentValue_electric, "0.00");
            click(root, R.id.btn_caculate_electric);
            assertEquals("工作值不可为0", ShadowToast.getTextOfLatestToast());
            // The same row is opened again to fill the threshold and target fields, and only these
            // two are asserted.
            page(2, R.id.et_thredholds_electric, "1.2", R.id.et_target_electric, "30");
            click(root, R.id.btn_save_electric);
            assertEquals(1.2f, config.getElectricThreshold(), 1e-6);
            assertEquals(30f, config.getElectricTarget(), 1e-6);

            page(3, R.id.et_len_kg1Fragment, "300");
            spinner(root, R.id.ns_state_kg1Fragment, 1);
            click(root, R.id.btn_save_kg1Fragment);
            assertEquals(300f, config.getKG1Interval(), 1e-6);
            assertEquals(1, config.getKG1State());

            page(4, R.id.et_len_depth, "20", R.id.et_pipeLen_depth, "6", R.id.et_headLen_depth, "1.5",
                    R.id.et_relative_depth, "0.5", R.id.et_perigeeoffset_depth, "0.2");
            click(root, R.id.btn_save_depth);
            assertEquals(20f, config.getDrillLen(), 1e-6);
            assertEquals(6f, config.getPipeLen(), 1e-6);
            assertEquals(1.5f, config.getHeadLen(), 1e-6);
            assertEquals(0.5f, config.getRelative(), 1e-6);
            assertEquals(0.2f, config.getPerigeeOffset(), 1e-6);

            // The end code 3000000000 is above Integer.MAX_VALUE (2147483647), and the test
            // expects 计算失败. Setting the end to 1000 then makes start and end equal, which gives
            // the separate same-code toast.
            page(5, R.id.et_startEncode_transducerFragment, "1000", R.id.et_endEncode_transducerFragment, "3000000000",
                    R.id.et_length_transducerFragment, "2");
            click(root, R.id.btn_caculate_transducerFragment);
            assertEquals("计算失败", ShadowToast.getTextOfLatestToast());
            type(root, R.id.et_endEncode_transducerFragment, "1000");
            click(root, R.id.btn_caculate_transducerFragment);
            assertEquals("开始编码与结束编码相同", ShadowToast.getTextOfLatestToast());
            page(5, R.id.et_unit_transducerFragment, "0.001", R.id.et_base_transducerFragment, "1000");
            spinner(root, R.id.ns_clock_transducerFragment, 1);
            click(root, R.id.btn_save_transducerFragment);
            // A tighter tolerance of 1e-9 is used because 0.001 is small next to the usual 1e-6.
            assertEquals(0.001f, config.getEncoderUnit(), 1e-9);
            assertEquals(1000, config.getEncoderBase());
            assertEquals(1, config.getEncoderCW());

            // two tags seen in quick succession keep the orders they were seen in
            page(6);
            // Opening the page starts a query, and its success toast is awaited before start is
            // pressed.
            waitFor(() -> "查询成功".equals(ShadowToast.getTextOfLatestToast()));
            click(root, R.id.btn_start_rfidFragment);
            EncoderServer encoder = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
            // The tags are handed to the encoder server directly, not through the pty.
            encoder.notifyRfid("0A0B0C0D");
            encoder.notifyRfid("0A0B0C0E");
            idle();
            // The second press brings up a DialogTip, and confirming it saves; its toast is
            // awaited.
            click(root, R.id.btn_start_rfidFragment);
            click(dialog(activity, "DialogTip"), R.id.btn_confirm_tip);
            waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            // The orders 1 and 2 follow the order of the two notifyRfid calls.
            assertEquals(1, RfidUtil.getInstance().getRfid("0A0B0C0D"));
            assertEquals(2, RfidUtil.getInstance().getRfid("0A0B0C0E"));

            page(8, R.id.et_dis_work, "0.5", R.id.et_starttime_work, "3", R.id.et_stoptime_work, "5",
                    R.id.et_selecttime_work, "2", R.id.et_depth_work, "1.5");
            click(root, R.id.btn_save_work);
            assertEquals(0.5f, config.getWorkMinDis(), 1e-6);
            assertEquals(3, config.getWorkStartTime());
            assertEquals(5, config.getWorkStopTime());
            assertEquals(2, config.getWorkSelectTime());
            assertEquals(1.5f, config.getWorkMinDepth(), 1e-6);

            page(9, R.id.et_x_dropmodel, "0.1", R.id.et_y_dropmodel, "-0.2", R.id.et_h_dropmodel, "2.5",
                    R.id.et_correctx_dropmodel, "0.01", R.id.et_correcty_dropmodel, "0.02", R.id.et_correcth_dropmodel, "0.03");
            // Index 1 in the open spinner makes getGnssMoudle() true, and index 1 in the method
            // spinner is stored as method 1.
            spinner(root, R.id.ns_open_dropmodel, 1);
            spinner(root, R.id.ns_method_dropmodel, 1);
            click(root, R.id.btn_save_dropmodel);
            assertTrue(config.getGnssMoudle());
            GnssModelSet model = config.getGnssMoudleSet();
            assertEquals(1, model.getGnssModelMethod());
            assertEquals(0.1f, model.getGnssModelX(), 1e-6);
            assertEquals(-0.2f, model.getGnssModelY(), 1e-6);
            assertEquals(2.5f, model.getGnssModelH(), 1e-6);
            // Of the three corrections, only the height correction of 0.03 is asserted.
            assertEquals(0.03f, config.getGnssCorrectionZ(), 1e-6);

            // the pages stop listening to their sensors when the screen is closed
            TextView tilt = root.findViewById(R.id.et_currentX_inclinationFragment);
            TextView current = root.findViewById(R.id.et_currentValue_electric);
            // The texts are captured before the screen is destroyed. The readings pushed
            // afterwards must leave them unchanged, which would not hold if the pages were still
            // listening.
            String tiltShown = tilt.getText().toString();
            String currentShown = current.getText().toString();
            screen.pause().stop().destroy();
            ((InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION")).clearZero(0.5f, 0.3f);
            ((ElectricServer) CanBus.Instance().getSsm().get("SSM_ELECTRIC")).test();
            idle();
            assertEquals(tiltShown, tilt.getText().toString());
            assertEquals(currentShown, current.getText().toString());
        } finally {
            // Rows are queried again and each is set back from the snapshot. A name that is not in
            // the snapshot gets null from before.get().
            for (ConfigModel row : new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel").build())) {
                config.set(row.getName(), before.get(row.getName()));
            }
            // The servers are rebuilt from the restored settings before their ptys close.
            CanBus.Instance().getSsm().initInclinationServer();
            CanBus.Instance().getSsm().initElectricServer();
            CanBus.Instance().getSsm().initEncoderServer();
            pty.close();
            electricPty.close();
            encoderPty.close();
        }
    }

    @Test
    public void aRecreatedScreenKeepsItsPagesAndTheShownOne() throws Exception {
        ActivityController<CalibrationActivity> screen = Robolectric.buildActivity(CalibrationActivity.class).setup();
        activity = screen.get();
        root = activity.findViewById(android.R.id.content);
        page(2, R.id.et_thredholds_electric, "1.7");

        // The typed 1.7 was never saved, so finding it after recreate() shows that the page state
        // survived. pages() must also report {2, 1}.
        screen.recreate();
        idle();
        activity = screen.get();
        assertArrayEquals(new int[]{2, 1}, pages(activity));
        assertEquals("1.7", ((TextView) activity.findViewById(R.id.et_thredholds_electric)).getText().toString());
    }
}
