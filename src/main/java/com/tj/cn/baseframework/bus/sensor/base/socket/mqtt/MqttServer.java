/*
 * Sensor server for one MQTT device that wires an ImpMqttClient and an MqttParser into an
 * MqttDevice and registers it. publish, subcribe and unSubcribe build MqttWrapper commands that
 * the channel maps to Paho calls. Each incoming message is routed twice: to the callback stored
 * for its topic, and to the observer subject. checkDevice compares connection settings so two
 * servers for the same broker and device can be told apart.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class MqttServer extends SensorServer<MqttObserver, MqttSubject> {

    private final String TAG = "MqttServer";

    /**
     * One callback per exact topic string; a second subcribe to the same topic replaces the first,
     * and a message whose tag matches no key only reaches the subject.
     */
    private ConcurrentHashMap<String, MqttCallback> callbackMap = new ConcurrentHashMap<>();

    private MqttDevice device;

    private ConnectionParam connection;

    public MqttServer(@NonNull final String deviceName, final ConnectionParam connection) {
        super(deviceName, new SubjectFactory<MqttSubject>() {
            @Override
            public MqttSubject create() {
                return new MqttSubject();
            }
        });
        this.connection = connection;

        ImpMqttClient mqttImpClient = new ImpMqttClient(deviceName, connection);

        // Bridges parser results to the per-topic callbacks and the subject; each step is skipped
        // when its target is null.
        MqttCallback mqttParserCallback = new MqttCallback() {

            @Override
            public void onSuccess(String tag, String message) {
                //向对应标签的订阅者发送回调
                MqttCallback mqttCallback = callbackMap.get(tag);
                if (mqttCallback != null) {
                    mqttCallback.onSuccess(tag, message);
                }
                //向观察者通知
                if (subject != null) {
                    subject.onSuccess(tag);
                }
            }

            @Override
            public void onError(String tag, String message) {
                //向对应标签的订阅者发送回调
                MqttCallback mqttCallback = callbackMap.get(tag);
                if (mqttCallback != null) {
                    mqttCallback.onError(tag, message);
                }
                //向观察者通知
                if (subject != null) {
                    subject.onError(tag);
                }
            }
        };

        MqttParser mqttImpParser = new MqttParser(deviceName, mqttParserCallback);

        device = new MqttDevice(deviceName, mqttImpClient, mqttImpParser);
        registerDevice(device);
    }

    /**
     * 发布消息
     */
    public void publish(String topic, String message) {
        // Code 10 is the publish case in MqttChannel.send; blockWrite hands the wrapper to the
        // device.
        MqttWrapper mqttWrapper = new MqttWrapper(10);
        mqttWrapper.setTopic(topic);
        mqttWrapper.setPayload(message);
        device.blockWrite(mqttWrapper);
    }

    /**
     * 订阅
     */
    public void subcribe(String topic, MqttCallback mqttCallback) {
        // The callback is stored before the subscribe is written, so a message arriving right
        // after subscribing already finds it.
        callbackMap.put(topic, mqttCallback);
        MqttWrapper mqttWrapper = new MqttWrapper(11);
        mqttWrapper.setTopic(topic);
        device.blockWrite(mqttWrapper);
    }

    /**
     * 取消订阅
     */
    public void unSubcribe(String topic) {
        // The callback is dropped first, so messages still arriving before the unsubscribe
        // completes only reach the subject.
        callbackMap.remove(topic);
        MqttWrapper mqttWrapper = new MqttWrapper(12);
        mqttWrapper.setTopic(topic);
        device.blockWrite(mqttWrapper);
    }

    @Override
    public boolean checkDevice(SensorServer sensorServer) {
        // Returns false when the other server uses the same address and the same device triple.
        MqttConnection other = (MqttConnection) ((MqttServer) sensorServer).connection, own = (MqttConnection) connection;
        // Address is compared with equals and the product id, device name and key with
        // Objects.equals, so two null values count as equal for those three.
        if (other.getAddress().equals(own.getAddress()) && Objects.equals(other.getProductId(), own.getProductId())
                && Objects.equals(other.getDeviceName(), own.getDeviceName()) && Objects.equals(other.getDevicePsk(), own.getDevicePsk())) {
            return false;
        } else {
            return true;
        }
    }
}
