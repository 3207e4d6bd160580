/*
 * Drives SettingActivity through three paths: the device list, whose row clicks each start a
 * device page; the config entry, whose import reads a key=value file into the ConfigModel table
 * and whose two pages survive a recreate; and the log page, which lists a log file and shows its
 * text. click, clickItem, waitFor, idle and pages come from ScreenTestBase. Each test builds its
 * own activity, so tests share only the files and the database.
 */
package com.fenrania.deepPile.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.fenrania.deepPile.ui.activity.device.ConcentrationDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.DepthDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.ElectricDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.HallDeviceActivity;
import com.fenrania.deepPile.ui.activity.device.UploadDeviceActivity;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ScreenTestBase {

    /**
     * Missing parent directories are created first, so the write also works in a fresh storage
     * directory; FileWriter replaces whatever the file held.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    @Test
    public void deviceListStartsEveryLinkPage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_device_setting);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated anew by getView and its clickable area is clicked;
            // getNextStartedActivity then takes that intent off the queue, so each pass reads only
            // the page its own row started.
            list.getAdapter().getView(i, null, list).findViewById(R.id.rl_item_sensor_device).performClick();
            started.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Twelve rows give twelve starts; the loop below checks only that six known pages are
        // among them, not which row starts which.
        assertEquals(12, started.size());
        for (Class<?> page : new Class<?>[]{UploadDeviceActivity.class, EncoderDeviceActivity.class,
                DepthDeviceActivity.class, HallDeviceActivity.class, ElectricDeviceActivity.class,
                ConcentrationDeviceActivity.class}) {
            assertTrue(page.getSimpleName(), started.contains(page.getName()));
        }
    }

    @Test
    public void configFileImportsIntoTheConfigTable() throws Exception {
        // The file is written before the activity is built so that it exists when the import runs;
        // the backslash-escaped colon must come back as a plain one in the stored value.
        write(new File(AppEnvironment.getConfigFilePath()), "updateUrl=http\\://127.0.0.1/version.json\nproductName=deepPile\n");
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = screen.get();
        View root = activity.findViewById(android.R.id.content);
        // Row 1 of the table list opens the config page, the button imports, and waitFor polls
        // until the file's two keys show as two rows.
        clickItem(activity, R.id.lv_setting_table_cfg, 1);
        click(root, R.id.btn_sys_config_fragment);
        ListView list = activity.findViewById(R.id.lv_config_fragment);
        waitFor(() -> list.getAdapter().getCount() == 2);

        List<ConfigModel> rows = new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel")
                .selection("Name = ?", new String[]{"updateUrl"}).build());
        // rows.get(0) needs the import to have stored at least one updateUrl row, otherwise it
        // throws instead of failing the assertion.
        assertEquals("http://127.0.0.1/version.json", rows.get(0).getValue());

        // a recreated screen keeps its two pages, one of them shown
        screen.recreate();
        idle();
        assertArrayEquals(new int[]{2, 1}, pages(screen.get()));
    }

    @Test
    public void logPageListsAndShowsALogFile() throws Exception {
        // The file is named by today's date in the yyyy-MM-dd pattern and goes under the Log
        // subfolder of the log directory.
        String name = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
        write(new File(AppEnvironment.getLogDir() + "/Log/", name), "piling started\n");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        clickItem(activity, R.id.lv_setting_table_cfg, 2);
        click(root, R.id.btn_load_log);
        TextView files = activity.findViewById(R.id.ns_devices_log);
        // The load button fills ns_devices_log, and the test waits until that text is exactly this
        // one file name.
        waitFor(() -> name.equals(files.getText().toString()));

        // Opening shows the listed file, so its line must appear in tv_content_log.
        click(root, R.id.btn_open_log);
        assertTrue(((TextView) activity.findViewById(R.id.tv_content_log)).getText().toString().contains("piling started"));
    }
}
