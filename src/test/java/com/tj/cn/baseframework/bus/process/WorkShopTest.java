/*
 * Records piles through WorkShop and the Assembly classes, using sensor servers with no link that
 * the test feeds directly. The setup starts an MQTT broker on a free port, with a listener that
 * queues payloads from the result topic, opens the bus, sets the operator and machine id,
 * registers the depth, electric and KG1 servers through rig(), and connects the IoT server to the
 * broker. The main test binds a WorkShop, runs drill(), then checks stored samples, the raw-data
 * status line, the report, the pipes, the results and the uploaded payload. Other tests cover pipe
 * counting around the baffle, reverse rotation, the need for a mould fix, and status threads. The
 * teardown unbinds, closes the transports and sensors, and stops the broker and database.
 */
package com.tj.cn.baseframework.bus.process;

import static com.tj.cn.baseframework.bus.sensor.Links.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A pile recorded as GuideActivity_H starts and finishes it: the sensor servers feed the
 * WorkShop, IotComponent stores the samples and uploads the result to a mosquitto broker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkShopTest {
    private Process broker;
    private MqttClient listener;
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private SsmNode ssm;

    @Before
    public void open() throws Exception {
        // One free port serves the broker, the listener and the IoT configuration.
        int port = Links.freePort();
        broker = Links.broker(port);
        listener = Links.listener(port);
        // Each + matches one topic level, so results from any product and device arrive; the
        // callback only queues the payload text for the test to poll.
        listener.subscribe("+/sys/+/+/thing/event/result/post", (topic, message) ->
                results.add(new String(message.getPayload(), "UTF-8")));

        CanBus.Instance().open();
        ssm = CanBus.Instance().getSsm();
        SysOperator.init("R1");
        SysOperator.setMachineId("1905");
        rig(ssm);
        ConfigUtil config = ConfigUtil.getInstance();
        config.setIotTrans(DeviceTransEnum.MQTT);
        config.setIotSerial("127.0.0.1", port);
        config.setIotProductId("pk01");
        config.setIotDeviceName("rig01");
        config.setIotDevicePsk("rig01-secret");
        ssm.initIotServer();
        IotServer iot = (IotServer) ssm.get("SSM_IOT");
        // Waits up to 10 s for the MQTT connection, so the later upload has a live client.
        assertTrue(await(() -> iot.getDevice("SSM_IOT").getClient().isConnection(), 10000));
    }

    /** 3 m pipes, a 0.5 m bit, and the depth, current and baffle servers without a link, fed by drill(). */
    public static void rig(SsmNode ssm) {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setPipeLen("3");
        config.setDrillLen("0.5");
        config.setHeadLen("0");
        config.setKG1State(0);
        // servers without a link: the test feeds them as their parsers would
        ConnectionParam none = new ConnectionParam("none:0");
        ssm.register(new DepthServer("SSM_DEPTH", none, DeviceTransEnum.CLOSE, 0));
        ssm.register(new ElectricServer("SSM_ELECTRIC", none, DeviceTransEnum.CLOSE));
        ssm.register(new KG1Server("SSM_KG1", none, DeviceTransEnum.CLOSE));
    }

    /** A pile drilled 6 m deep on the rig: 1 pipe + 2.5 m + 0.5 m bit, the motor at 100. */
    public static void drill(SsmNode ssm) {
        KG1Server kg1 = (KG1Server) ssm.get("SSM_KG1");
        // When the call returns false it is made again, so the baffle ends in the state test()
        // reports as true.
        if (!kg1.test()) {
            kg1.test(); // baffle closed: a pass over the band adds a pipe
        }
        ((ElectricServer) ssm.get("SSM_ELECTRIC")).test(); // motor on at 100
        DepthServer depth = (DepthServer) ssm.get("SSM_DEPTH");
        // the head sinks through the 3 m band, rises over it for pipe 2, and sinks again
        for (double h : new double[]{2.5, 1.5, 0.5, 3.5, 2.5, 1.5, 0.5}) {
            depth.depthNotifyHight(0, 0, h, 4);
        }
    }

    @After
    public void close() throws Exception {
        CanBus.Instance().getProcess().unBindDataSource(null);
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
        ssm.closeSenrsors();
        listener.disconnect();
        broker.destroy();
        CanBus.Instance().getDb().close();
    }

    private static SqlParam byUuid(String table) {
        // Every table in the main test is queried by its pile UUID, WS-P1.
        return new SqlParam.Builder(table).selection("UUID = ?", new String[]{"WS-P1"}).build();
    }

    @Test
    public void recordedPileGivesItsReportAndItsResultIsStoredAndUploaded() throws Exception {
        final PilePointModel pile = new PilePointModel();
        pile.setUUID("WS-P1");
        pile.setPileName("A1-1");
        pile.setDesignX(3400000);
        pile.setDesignY(500000);
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE,
                Collections.singletonList(pile));
        // GuideActivity_H.startWork on a first start: order, depth, pipe number and offset 0
        WorkShop workShop = new WorkShop(pile, 0, 3400000f, 500000f, 0, false, 0f, 0, 0f);
        GetRawData.getIntance().closeFos(); // its raw data goes to this test's storage
        CanBus.Instance().getProcess().bindDataSource(workShop, null);
        // the IoT node stopped and started again still stores the samples
        CanBus.Instance().getIot().close();
        CanBus.Instance().getIot().open();

        drill(ssm);
        // IotComponent writes the samples every 5 s
        assertTrue(await(() -> new PilingProcessDaoImpl().queryCount(byUuid("PilingProcessModel")) == 7, 10000));

        // the once-a-second status line in the pile's raw data shows the same depth
        assertTrue(await(() -> lastInfo("A1-1").contains("管节-2偏移值-2.50实时深度-6.00"), 3000));

        ReportModel report = workShop.getReport(pile);
        assertEquals(6.0f, report.getPileDrillDepth(), 1e-4); // 1 pipe + 2.5 m + 0.5 m bit
        assertEquals(5, report.getPileDepthCount());
        assertEquals(100f, report.getAvgElectirc(), 1e-4);
        // Two pipe rows for WS-P1: the first pipe and the one added by the pass over the band.
        assertEquals(2, new PipeDaoImpl().queryCount(byUuid("Pipe")));

        // One upload must store the result with depth 6.0, mark the pile finished with isFinish 1,
        // and publish to the broker.
        assertTrue(CanBus.Instance().getIot().getIotComponent().uploadResult(report, pile, null));
        assertEquals(6.0f, new ResultDaoImpl().queryAll(byUuid("ResultModel")).get(0).getPileDepth(), 1e-4);
        assertEquals(1, new PilePointDaoImpl().queryAll(byUuid("PilePointModel")).get(0).getIsFinish());
        // poll returns null after 10 s with no message, which assertNotNull then reports.
        String message = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        // params arrives as a JSON string inside the outer object, so it is parsed a second time.
        JsonObject params = JsonParser.parseString(JsonParser.parseString(message).getAsJsonObject()
                .get("params").getAsString()).getAsJsonObject();
        assertEquals(6.0, params.get("pileDepth").getAsDouble(), 1e-4);
        assertEquals(100.0, params.get("speed").getAsDouble(), 1e-4); // holding current

        // a login changed the machine id after the start: the result is stored under the new one
        SysOperator.setMachineId("1906");
        // The second upload adds a second result row instead of replacing the first.
        assertTrue(CanBus.Instance().getIot().getIotComponent().uploadResult(report, pile, null));
        assertEquals(2, new ResultDaoImpl().queryAll(byUuid("ResultModel")).size());
    }

    /** The last status line written to the pile's raw data file today, or "" before the first. */
    private static String lastInfo(String pileName) {
        // The path is the log dir, then RawData/, the pile name, an underscore and today's
        // yyyyMMdd with .txt; Locale.US keeps the date digits ASCII.
        File file = new File(AppEnvironment.getLogDir(), "RawData/" + pileName + "_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
        String last = "";
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Only lines containing " INFO " count as status lines, and the last one wins.
                if (line.contains(" INFO ")) {
                    last = line;
                }
            }
        } catch (Exception e) {
            // Before the file exists the method answers "", so await keeps polling instead of
            // failing.
            return "";
        }
        return last;
    }

    @Test
    public void aDrainingPassWithTheBaffleOpenDoesNotHideTheNextPipe() throws Exception {
        PilePointModel pile = new PilePointModel();
        pile.setUUID("WS-P2");
        pile.setPileName("A1-2");
        CanBus.Instance().getProcess().bindDataSource(new WorkShop(pile, 0, 0f, 0f, 0, false, 0f, 0, 0f), null);
        KG1Server kg1 = (KG1Server) ssm.get("SSM_KG1");
        DepthServer depth = (DepthServer) ssm.get("SSM_DEPTH");
        if (kg1.test()) {
            kg1.test(); // baffle open: the rise over the band drains, no pipe
        }
        // 2.5 then 3.5 crosses the 3 m band upward while the baffle is open.
        depth.depthNotifyHight(0, 0, 2.5, 4);
        depth.depthNotifyHight(0, 0, 3.5, 4);
        kg1.test(); // baffle closed: the next full pass from below adds pipe 2
        // The fall to -0.5 starts a pass from below; rising through 1.5 to 3.5 crosses the band
        // with the baffle closed and must add pipe 2, for a total of 2.
        for (double h : new double[]{2.5, -0.5, 1.5, 3.5}) {
            depth.depthNotifyHight(0, 0, h, 4);
        }
        assertEquals(2, new PipeDaoImpl().queryCount(new SqlParam.Builder("Pipe")
                .selection("UUID = ?", new String[]{"WS-P2"}).build()));
    }

    @Test
    public void reverseRotationFromTheHallSensorIsRecordedAsReverse() {
        HallServer hall = new HallServer("SSM_HALL", new ConnectionParam("none:0"), DeviceTransEnum.CLOSE, 1);
        ssm.register(hall);
        Assembly4Number assembly = new Assembly4Number("A1-3", 0, 0f, 0, 0, "WS-P3", 0, 0f, 0f, false);
        List<Integer> cw = new CopyOnWriteArrayList<>();
        assembly.bindProcessTrackObserver("test", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel model) {
                cw.add(model.getCw());
            }
        });
        // The assembly is connected before the hall sensor reports, so the depth update that
        // follows produces a record carrying the hall value.
        assembly.bindSsmComponent(true);
        hall.test(2); // the hall sensor reports reverse
        ((DepthServer) ssm.get("SSM_DEPTH")).depthNotifyHight(0, 0, 2.5, 4);
        assembly.bindSsmComponent(false);
        assembly.cancelPoll("key3");
        // Exactly one record, with cw 2, the value the hall sensor gave.
        assertEquals(Collections.singletonList(2), cw);
    }

    @Test
    public void aDepthBeforeTheFirstMouldFixMakesNoRecord() {
        Assembly4YS assembly = new Assembly4YS("A1-4", 1, 0f, 0, 0, "WS-P4", 0, 0f, 0f, false);
        List<PilingProcessModel> records = new CopyOnWriteArrayList<>();
        assembly.bindProcessTrackObserver("test", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel model) {
                records.add(model);
            }
        });
        assembly.bindDepthComponent(true);
        ((DepthServer) ssm.get("SSM_DEPTH")).depthNotifyHight(0, 0, 2.5, 4); // no reference height yet
        assembly.bindDepthComponent(false);
        // Without a reference height the depth update must not reach the observer.
        assertTrue(records.isEmpty());
    }

    /** Runs start in a thread of a new group, which then holds every thread that start leads to. */
    private static ThreadGroup startIn(String name, Runnable start) throws InterruptedException {
        // A new thread joins its creator's group by default, so every pool thread started from
        // inside start lands in this group.
        ThreadGroup group = new ThreadGroup(name);
        Thread thread = new Thread(group, start);
        thread.start();
        // Joining makes sure the constructors have returned before the group is counted; the
        // threads they started stay in the group.
        thread.join();
        return group;
    }

    @Test
    public void statusTasksLeaveNoThreadsBehind() throws Exception {
        Assembly4NumberQS[] qs = new Assembly4NumberQS[1];
        ThreadGroup qsThreads = startIn("qs", () -> qs[0] = new Assembly4NumberQS("T2", 0, 0f, 0, 0, "WS-T2", 0, 0f, 0f, false));
        Thread.sleep(2500); // its pool runs the status task
        qs[0].bindSsmComponent(false); // disconnecting ends the pool
        // After disconnecting, the group must be empty within 2 s.
        assertTrue(await(() -> qsThreads.activeCount() == 0, 2000));

        Assembly4Number[] number = new Assembly4Number[1];
        Assembly4NumberQS2[] qs2 = new Assembly4NumberQS2[1];
        ThreadGroup threads = startIn("status", () -> {
            number[0] = new Assembly4Number("T1", 0, 0f, 0, 0, "WS-T1", 0, 0f, 0f, false);
            qs2[0] = new Assembly4NumberQS2("T3", 0, 0f, 0, 0, "WS-T3", 0, 0f, 0f, false);
            qs2[0].bindSsmComponent(true);
            new Assembly4YS("T4", 1, 0f, 0, 0, "WS-T4", 0, 0f, 0f, false);
        });
        Thread.sleep(2500); // the pools have started
        // Baseline once the pools run. The count after three more status runs may grow by at most
        // 2; for example, 4 then 6 passes, while 4 then 7 fails.
        int running = threads.activeCount();
        Thread.sleep(3000); // three more status runs of each
        int now = threads.activeCount();
        // The pollers are stopped after measuring so no status threads outlive the test.
        number[0].cancelPoll("key3");
        qs2[0].bindSsmComponent(false);
        assertTrue(running + " -> " + now, now - running < 3);
    }
}
