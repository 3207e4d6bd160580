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
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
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
        int port = Links.freePort();
        broker = Links.broker(port);
        listener = Links.listener(port);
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
        CanBus.Instance().getProcess().bindDataSource(workShop, null);
        // the IoT node stopped and started again still stores the samples
        CanBus.Instance().getIot().close();
        CanBus.Instance().getIot().open();

        drill(ssm);
        // IotComponent writes the samples every 5 s
        assertTrue(await(() -> new PilingProcessDaoImpl().queryCount(byUuid("PilingProcessModel")) == 7, 10000));

        ReportModel report = workShop.getReport(pile);
        assertEquals(6.0f, report.getPileDrillDepth(), 1e-4); // 1 pipe + 2.5 m + 0.5 m bit
        assertEquals(5, report.getPileDepthCount());
        assertEquals(100f, report.getAvgElectirc(), 1e-4);
        assertEquals(2, new PipeDaoImpl().queryCount(byUuid("Pipe")));

        assertTrue(CanBus.Instance().getIot().getIotComponent().uploadResult(report, pile, null));
        assertEquals(6.0f, new ResultDaoImpl().queryAll(byUuid("ResultModel")).get(0).getPileDepth(), 1e-4);
        assertEquals(1, new PilePointDaoImpl().queryAll(byUuid("PilePointModel")).get(0).getIsFinish());
        String message = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        JsonObject params = JsonParser.parseString(JsonParser.parseString(message).getAsJsonObject()
                .get("params").getAsString()).getAsJsonObject();
        assertEquals(6.0, params.get("pileDepth").getAsDouble(), 1e-4);
        assertEquals(100.0, params.get("speed").getAsDouble(), 1e-4); // holding current

        // a login changed the machine id after the start: the result is stored under the new one
        SysOperator.setMachineId("1906");
        assertTrue(CanBus.Instance().getIot().getIotComponent().uploadResult(report, pile, null));
        assertEquals(2, new ResultDaoImpl().queryAll(byUuid("ResultModel")).size());
    }
}
