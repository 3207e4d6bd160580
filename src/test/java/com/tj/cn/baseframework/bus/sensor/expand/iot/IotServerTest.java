/*
 * Runs SSM_IOT end to end against a broker process on a free local port, with a separate
 * MqttClient listener subscribed to the post topics. start() brings up the broker and the listener
 * first, then writes the Iot settings and calls initIotServer, so the server has something to
 * connect to. stop() sets CLOSE and reinitialises the server before the broker is destroyed.
 * Received messages go into blocking queues, so the tests can wait for delivery with a timeout.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import static com.tj.cn.baseframework.bus.sensor.Links.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.Links;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * SSM_IOT, started by SsmNode from the Iot settings, publishing to a mosquitto broker on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IotServerTest {
    private Process broker;
    private MqttClient listener;
    private SsmNode ssm;
    /**
     * Each entry holds the topic and the UTF-8 payload. add() throws IllegalStateException once
     * four entries sit unread, and that exception would be raised inside the MQTT callback.
     */
    private final BlockingQueue<String[]> messages = new ArrayBlockingQueue<>(4);

    @Before
    public void start() throws Exception {
        int port = Links.freePort();
        broker = Links.broker(port);
        listener = Links.listener(port);
        // The wildcards accept any project, product key and device name, so the assertions can
        // check which identity the published topic really carries.
        listener.subscribe("+/sys/+/+/thing/event/property/post", (topic, message) ->
                messages.add(new String[]{topic, new String(message.getPayload(), "UTF-8")}));

        CanBus.Instance().open();
        ssm = CanBus.Instance().getSsm();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setIotTrans(DeviceTransEnum.MQTT);
        config.setIotSerial("127.0.0.1", port);
        config.setIotProductId("pk01");
        config.setIotDeviceName("rig01");
        config.setIotDevicePsk("rig01-secret");
        // initIotServer reads the settings that were just written, so every setter must run before
        // it.
        ssm.initIotServer();
    }

    @After
    public void stop() throws Exception {
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
        // Reinitialising with CLOSE shuts the server down while the broker is still running.
        ssm.initIotServer();
        listener.disconnect();
        broker.destroy();
        CanBus.Instance().getDb().close();
    }

    @Test
    public void pilingSampleArrivesOnTheTopicOfTheAccountLoggedInLast() throws Exception {
        IotServer iot = (IotServer) ssm.get("SSM_IOT");
        // The publish calls are only made once the client reports a connection, which is awaited
        // for up to 10 s.
        assertTrue(await(() -> iot.getDevice("SSM_IOT").getClient().isConnection(), 10000));
        SysOperator.init("R0"); // before a login: the location report, 5 s after the bus opens
        iot.UploadLocation(new ReqLocationDataBean());
        SysOperator.init("R10"); // then the session that a server login leaves
        SysOperator.setProjectId("100");
        SysOperator.setProductKey("pk01");
        SysOperator.setDeviceName("rig01");
        ReqPilingDataBean sample = new ReqPilingDataBean();
        sample.setPileName("1-1");
        sample.setDepth(3.5f);
        // The expected topic comes from the session set last: project 100, product key pk01 and
        // device name rig01 give 100/sys/pk01/rig01/thing/event/property/post.
        iot.uploadPiling(sample);

        String[] message = messages.poll(5, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals("100/sys/pk01/rig01/thing/event/property/post", message[0]);
        JsonObject payload = JsonParser.parseString(message[1]).getAsJsonObject();
        assertEquals("thing/event/property/post", payload.get("method").getAsString());
        assertEquals("rig01", payload.get("devicename").getAsString());
        // params arrives as a JSON string inside the payload, so it is parsed a second time to
        // reach pileName and depth.
        JsonObject params = JsonParser.parseString(payload.get("params").getAsString()).getAsJsonObject();
        assertEquals("1-1", params.get("pileName").getAsString());
        // 3.5 is exactly representable as a float, so a zero delta still holds after the
        // float-to-JSON-to-double trip.
        assertEquals(3.5, params.get("depth").getAsDouble(), 0);
    }

    @Test
    public void locationReportOfTheBusGoesOutWithoutAnError() throws Exception {
        BlockingQueue<String> locations = new ArrayBlockingQueue<>(16);
        listener.subscribe("+/sys/+/+/thing/event/location/post", (topic, message) -> locations.offer(topic));
        IotServer iot = (IotServer) ssm.get("SSM_IOT");
        assertTrue(await(() -> iot.getDevice("SSM_IOT").getClient().isConnection(), 10000));
        // LocationNode reports every 10 s, the first 5 s after the bus opens
        assertNotNull(locations.poll(15, TimeUnit.SECONDS));
        // The pause gives any error from the publish time to reach the log before the MqttChannel
        // entries are scanned.
        Thread.sleep(500);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MqttChannel")) {
            assertTrue(item.msg, item.type != Log.ERROR);
        }
    }
}
