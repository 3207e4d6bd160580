/*
 * Carries a TransChannel over an MQTT broker with the Paho client. beforeConnect signs the device
 * credentials and builds the client and its options. process connects, rebuilding the client first
 * if afterDisConnect released it, then reports onConnect. send turns MqttWrapper method codes into
 * publish, subscribe or unsubscribe calls. Incoming messages, lost connections and finished
 * deliveries arrive through the callback field and are passed on to TransChannel's onReceive,
 * onDisconnect and sendOk. The client, options, qos and connection parameters are set by
 * beforeConnect and read by the later calls.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.SignInfo;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.TJKJSign;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * mqtt实现通道;
 */
public class MqttChannel extends TransChannel {

    private static final String TAG = "MqttChannel";

    /**
     * Null before beforeConnect and after afterDisConnect; send silently skips work while it is
     * null, and process uses null as the signal to rebuild.
     */
    private MqttClient mqttClient;

    private MqttConnectOptions mqttConnectOptions;

    /**
     * qos 消息质量
     * (1.QoS0：最多一次，不管消息是否送达。
     * 2.QoS1：最少一次，消息一定送到，允许消息重复。
     * 3.QoS2：消息必达，仅一次到达的服务质量。)
     */
    private int qos;

    private String host;

    /**
     * Kept so process can call beforeConnect again with the same parameters after the client has
     * been released.
     */
    private MqttConnection connection;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void beforeConnect(ConnectionParam connection) {
        // The cast assumes the caller always passes an MqttConnection; any other ConnectionParam
        // throws ClassCastException here, outside the try.
        this.connection = (MqttConnection) connection;
        try {
            mqttConnectOptions = new MqttConnectOptions();
            host = getAddress();
            qos = this.connection.getQos();
            String productId = this.connection.getProductId();
            String deivceName = this.connection.getDeviceName();
            String devicePsk = this.connection.getDevicePsk();
            TJKJSign sign = new TJKJSign();
            // The signed client id, user name and password come from the product id, device name
            // and device key; the client id identifies the session on the broker.
            SignInfo signInfo = sign.sign(productId, deivceName, devicePsk);
            // MemoryPersistence keeps in-flight QoS state only in memory, so it is lost when the
            // process ends.
            mqttClient = new MqttClient(host, signInfo.getClientid(), new MemoryPersistence());
            // The callback must be set before connect so that no message or connection loss that
            // arrives right after connecting is missed.
            mqttClient.setCallback(callback);   //设置回调函数

            // Paho does not reconnect on its own here, so recovery depends on process being called
            // again, which rebuilds the client.
            mqttConnectOptions.setAutomaticReconnect(false); //设置自动重连
            mqttConnectOptions.setCleanSession(false);   //设置是否清除bufferedImpMessages
            mqttConnectOptions.setUserName(signInfo.getUsername());
            mqttConnectOptions.setPassword(signInfo.getPassword().toCharArray());
            // Connection timeout is 10 seconds and keep-alive 50 seconds, both in Paho's seconds
            // units.
            mqttConnectOptions.setConnectionTimeout(10);
            mqttConnectOptions.setKeepAliveInterval(50); //心跳包发送间隔

            //同一时刻允许对服务器3个在途的消息
            mqttConnectOptions.setMaxInflight(3);
        } catch (Exception e) {
            // Any failure is only logged, so mqttClient may stay null or keep its previous value.
            Log.e(TAG, "beforeConnect Exception:" + e.getMessage());
        }
    }

    /**
     * 断开连接之后
     */
    @Override
    public void afterDisConnect() {
        // Disconnect comes before close because Paho refuses to close a client that is still
        // connected.
        try {
            if (mqttClient != null) {
                mqttClient.disconnect();
                mqttClient.close();
                mqttClient = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "afterDisConnect:" + e.getMessage());
        } finally {
            // Runs even when disconnect or close throws, so the next process always builds a fresh
            // client.
            mqttClient = null;
        }
    }

    /**
     * 实现连接的过程
     */
    @Override
    public void process() {
        try {
            // reset() 重连时客户端已被 afterDisConnect 释放，需按原参数重建
            if (mqttClient == null) {
                // Rebuilds client, options and qos from the stored connection parameters.
                beforeConnect(connection);
            }
            mqttClient.connect(mqttConnectOptions);
            // Reached only when connect returns without throwing; a failed connect is just logged
            // and onConnect is not called.
            onConnect();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * 是否处于已经连接状态
     */
    @Override
    public boolean isConnected() {
        // Refreshes the base flag from Paho only while a client exists; once the client is
        // released the base flag's last value is returned.
        if (mqttClient != null) {
            setConnected(mqttClient.isConnected());
        }
        return super.isConnected();
    }

    /**
     * 发送
     */
    @Override
    public void send(Wrapper wrapper) {
        try {
            // Wrappers of any other type are ignored without a log.
            if (wrapper instanceof MqttWrapper) {
                MqttWrapper mqttWrapper = ((MqttWrapper) wrapper);
                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();
                // Code 10 publishes, 11 subscribes and 12 unsubscribes, matching the codes
                // MqttServer builds; any other code is ignored.
                switch (wrapper.getMethod()) {
                    case 10:          //消息发布
                        if (mqttClient != null) {
                            // The payload goes out as UTF-8 bytes with the channel qos and the
                            // retained flag off.
                            byte[] encode = payload.getBytes(Charset.forName("UTF-8"));
                            mqttClient.publish(topic, encode, qos, false);
                        }
                        break;
                    case 11:        //消息订阅
                        if (mqttClient != null) {
                            // Subscribes with the same qos used for publishing.
                            mqttClient.subscribe(topic, qos);
                        }
                        break;
                    case 12:      //消息取消订阅
                        if (mqttClient != null) {
                            mqttClient.unsubscribe(topic);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Paho calls these methods on its own threads, not on the caller's thread.
     */
    private org.eclipse.paho.client.mqttv3.MqttCallback callback = new org.eclipse.paho.client.mqttv3.MqttCallback() {

        //在断开连接时调用
        @Override
        public void connectionLost(Throwable cause) {
            System.out.println("MQTT断开连接-connectionLost");
            onDisconnect();
        }

        //接收到消息调用
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            System.out.println("MQTT收到消息");
            Log.i(TAG, "MQTT收到消息");
            // The topic becomes the tag and the payload text the data, always marked successful,
            // so MqttParser routes it to onSuccess.
            ResponseMqttWrapper responseMqttWrapper = new ResponseMqttWrapper();
            responseMqttWrapper.setTag(topic);
            responseMqttWrapper.setData(new String(message.getPayload()));
            responseMqttWrapper.setSuccess(true);
            onReceive(responseMqttWrapper);
        }

        // 发布消息成功时调用
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            System.out.println("MQTT发送成功");
            Log.i(TAG, "MQTT发送成功");
            // Paho fires this when a published message is fully acknowledged for its qos; with QoS
            // 0 that is right after sending.
            sendOk();
        }
    };

    private String getAddress() {
        return "tcp://" + connection.getAddress();
    }

}
