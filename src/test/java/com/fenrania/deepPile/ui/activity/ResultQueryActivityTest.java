/*
 * Drives the result query screen against results written straight into the database and, in one
 * test, an MQTT broker started for the test. zone, result and save build the rows: a zone record
 * plus numbered results whose sink times set their order. The paging test shows the screen listing
 * a zone's results twenty at a time, newest first, and filtering them by pile name. The upload
 * test sends results through the device's IoT link and reads the published message back from the
 * broker.
 */
package com.fenrania.deepPile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.deepPile.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ResultQueryActivityTest extends ScreenTestBase {

    /** A zone with count results, P1 the oldest. */
    private static void zone(String siteIntervalId, int count) {
        // The zone is inserted with Strategy.REPLACE, so calling zone again with the same id
        // overwrites the row instead of adding another.
        final PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(siteIntervalId);
        zone.setPilingZoneName(siteIntervalId + "桩区");
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE,
                new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return zone.getContentValues();
                    }
                });
        // For example, zone("Z1", 40) writes P1 to P40 with sink times 1000 to 40000.
        for (int i = 1; i <= count; i++) {
            save(result(siteIntervalId, i));
        }
    }

    private static ResultModel result(String siteIntervalId, int i) {
        ResultModel result = new ResultModel();
        // The UUID combines zone and number, so results of different zones never share a key, and
        // REPLACE overwrites only the same result.
        result.setUUID(siteIntervalId + "u" + i);
        result.setPileNo("P" + i);
        result.setSiteIntervalId(siteIntervalId);
        // Sink time grows with i; the screen's newest-first order then puts P40 first for a zone
        // with 40 rows.
        result.setSinkeTime(1000L * i);
        return result;
    }

    private static void save(final ResultModel result) {
        new ResultDaoImpl().insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE,
                new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return result.getContentValues();
                    }
                });
    }

    @Test
    public void resultsComeByPagesOfTwentyAndByPileName() throws Exception {
        // 40 rows are exactly 2 pages (rounding down plus one would give 3)
        zone("Z1", 40);
        ResultQueryActivity activity = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        ListView results = activity.findViewById(R.id.lv_result_resultQuery);
        TextView page = activity.findViewById(R.id.tv_page_resultQuery);
        // a zone opens at page 1, newest first
        clickItem(activity, R.id.lv_pilingZone_resultQuery, zoneRow(activity, R.id.lv_pilingZone_resultQuery, "Z1"));
        waitFor(() -> "第1页/共2页".contentEquals(page.getText()));
        // Page 1 holds 20 rows, P40 down to P21.
        assertEquals(20, results.getAdapter().getCount());
        assertEquals("P40", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());

        click(root, R.id.btn_nextpage_resultQuery);
        // the rows the list shows change only on the main thread, with its redraw
        Thread.sleep(1500);
        // P40 still at the top after the sleep shows that the background load did not swap the
        // adapter's rows from its own thread.
        assertEquals("P40", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());
        waitFor(() -> "第2页/共2页".contentEquals(page.getText()));
        assertEquals(20, results.getAdapter().getCount());
        // Page 2 holds P20 down to P1, so P1 is the last of its 20 rows, at index 19.
        assertEquals("P1", ((ResultModel) results.getAdapter().getItem(19)).getPileNo());

        click(root, R.id.btn_nextpage_resultQuery);
        // Going past page 2 is refused with a toast, and the page label stays as it was.
        waitFor(() -> "请输入正确页码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第2页/共2页", page.getText().toString());

        ((NiceSpinner) activity.findViewById(R.id.ns_condition_resultQuery)).setSelectedIndex(1);
        // Spinner index 1 switches the input to pile-name search, and the typed P7 then matches
        // one result.
        type(root, R.id.et_condition_resultQuery, "P7");
        click(root, R.id.btn_query_resultQuery);
        Thread.sleep(1500);
        // Right after the sleep, the ListView's count must still match its adapter's, so the
        // filtered rows are not handed over off the main thread.
        assertEquals(results.getCount(), results.getAdapter().getCount());
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("P7", ((ResultModel) results.getAdapter().getItem(0)).getPileNo());

        // a reopened screen reads the input as its spinner shows: a page number
        ResultQueryActivity again = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        TextView againPage = again.findViewById(R.id.tv_page_resultQuery);
        clickItem(again, R.id.lv_pilingZone_resultQuery, zoneRow(again, R.id.lv_pilingZone_resultQuery, "Z1"));
        waitFor(() -> "第1页/共2页".contentEquals(againPage.getText()));
        // With the spinner at its default, "2" is read as a page number and jumps to page 2.
        type(again.findViewById(android.R.id.content), R.id.et_condition_resultQuery, "2");
        click(again.findViewById(android.R.id.content), R.id.btn_query_resultQuery);
        waitFor(() -> "第2页/共2页".contentEquals(againPage.getText()));
    }

    @Test
    public void aResultIsUploadedWithItsDesignLengthAndAnIncompleteOneIsNot() throws Exception {
        // A free port for a broker process started for this test, and a client listening on that
        // port.
        int port = Links.freePort();
        Process broker = Links.broker(port);
        MqttClient listener = Links.listener(port);
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        // Each + is an MQTT single-level wildcard, so a result event posted by any product and
        // device is caught. Payloads are queued as UTF-8 text.
        listener.subscribe("+/sys/+/+/thing/event/result/post",
                (topic, message) -> sent.add(new String(message.getPayload(), "UTF-8")));
        ConfigUtil config = ConfigUtil.getInstance();
        try {
            // These IoT settings take effect only when initIotServer rebuilds the link below.
            config.setIotTrans(DeviceTransEnum.MQTT);
            config.setIotSerial("127.0.0.1", port);
            config.setIotProductId("pk01");
            config.setIotDeviceName("rig01");
            config.setIotDevicePsk("rig01-secret");
            CanBus.Instance().getSsm().initIotServer();
            IotServer iot = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
            // Waits up to 10000 ms for the device's client to connect before anything is uploaded.
            assertTrue(Links.await(() -> iot.getDevice("SSM_IOT").getClient().isConnection(), 10000));

            // P2 is whole; P1 has no location
            zone("Z2", 1);
            // This result has sink time 2000, newer than P1's 1000, so it becomes row 0 of the
            // list.
            ResultModel whole = result("Z2", 2);
            whole.setMachineId("7");
            whole.setDesignL(12.5f);
            whole.setDpLength(1.5f);
            // Actual and design locations are each three values joined by λ.
            whole.setActualloc("100.5λ200.25λ3.1");
            whole.setDesignloc("100λ200λ3");
            save(whole);
            ResultQueryActivity activity = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
            ListView results = activity.findViewById(R.id.lv_result_resultQuery);
            clickItem(activity, R.id.lv_pilingZone_resultQuery, zoneRow(activity, R.id.lv_pilingZone_resultQuery, "Z2"));
            // Two rows: P1, written by zone, and P2, saved above.
            waitFor(() -> results.getAdapter().getCount() == 2);

            // Row 0 is P2, the newer result.
            clickItem(activity, R.id.lv_result_resultQuery, 0);
            click(dialog(activity, "DialogResult"), R.id.btn_upload_result);
            waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            // The success toast alone does not prove anything was sent; the broker's copy must
            // also arrive within 5 s.
            String message = sent.poll(5, TimeUnit.SECONDS);
            assertNotNull(message);
            // The message's params member is itself a JSON string, so it is parsed a second time
            // to read its fields.
            JsonObject params = JsonParser.parseString(JsonParser.parseString(message).getAsJsonObject()
                    .get("params").getAsString()).getAsJsonObject();
            assertEquals("P2", params.get("pileName").getAsString());
            // 12.5 is exact as a float, so the design length survives with a delta of 0.
            assertEquals(12.5, params.get("designLength").getAsDouble(), 0);

            // Row 1 is P1, which has no location, and its upload must fail.
            clickItem(activity, R.id.lv_result_resultQuery, 1);
            click(dialog(activity, "DialogResult"), R.id.btn_upload_result);
            waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            // One second of silence on the queue shows that nothing was published for P1.
            assertNull(sent.poll(1, TimeUnit.SECONDS));
        } finally {
            // Turning the IoT link off and rebuilding it before the broker is destroyed keeps
            // later tests from reconnecting to that broker.
            config.setIotTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initIotServer();
            listener.disconnect();
            broker.destroy();
        }
    }
}
