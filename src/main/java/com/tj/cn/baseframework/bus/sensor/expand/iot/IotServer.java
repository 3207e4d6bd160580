/*
 * Publishes piling, tube, result and location records over MQTT. Every upload method builds the
 * same envelope: device name, secret and product key from SysOperator, the NTP time as both id and
 * timestamp, a method string, and a fixed sys and version. The record bean is serialized to JSON
 * and stored as a string in params, and the envelope is then serialized again. As a result, the
 * record appears as escaped JSON text inside the published payload. The methods differ only in
 * topic, method string and log label, and all of them share one Gson instance.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.ReqTubeDataBean;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

public class IotServer extends MqttServer {

    private static final String TAG = "IotServer";
    /**
     * One Gson instance built by GsonUtil serializes both the record beans and the envelopes for
     * all four uploads.
     */
    private Gson gson= GsonUtil.build();

    public IotServer(@NonNull String name,MqttConnection mqttConnection) {
        super(name,mqttConnection);
    }

    public void uploadPiling(ReqPilingDataBean reqPilingDataBean){
        String topic=Urls.topic(Urls.TOPIC_PILING);

        Log.i(TAG,"topic---"+topic);

        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        // Using one reading for both id and timestamp keeps them equal. Two uploads in the same
        // millisecond therefore carry the same id.
        long now = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(now));
        payloadBean.setTimestamp(now);
        payloadBean.setMethod("thing/event/property/post");//物模型事件主题
        String sys = "{'d':'ok'}";
        payloadBean.setSys(sys);
        payloadBean.setVersion("1.0");

        // params holds JSON text, so the later toJson of the envelope escapes it as a string
        // rather than nesting an object.
        String params = gson.toJson(reqPilingDataBean);
        payloadBean.setParams(params);
        String payload = gson.toJson(payloadBean);
        // 只记录参数，避免设备密钥写入日志
        Log.i(TAG,"过程"+params);
        // The topic comes from Urls.topic with the piling constant. Delivery is handled by
        // MqttServer.publish.
        publish(topic, payload);
    }
    /**
     * Follows the same envelope steps as uploadPiling with the tube topic and method, but does not
     * log the topic.
     */
    public void UploadPileTube(ReqTubeDataBean reqTubeDataBean){
        String topic=Urls.topic(Urls.TOPIC_TUBE);
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long now = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(now));
        payloadBean.setTimestamp(now);
        payloadBean.setMethod("thing/event/tube/post");//物模型事件主题
        String sys = "{'d':'ok'}";
        payloadBean.setSys(sys);
        payloadBean.setVersion("1.0");
        String jsonparams = gson.toJson(reqTubeDataBean);//事件描述的json字符串
        payloadBean.setParams(jsonparams);
        Log.i(TAG,"桩节"+jsonparams);
        String payload = gson.toJson(payloadBean);
        publish(topic, payload);
    }

    /**
     * Follows the same envelope steps with the result topic and method string.
     */
    public void UploadPileResult(ReqResultDataBean reqResultDataBean){
        String topic=Urls.topic(Urls.TOPIC_RESULT);
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long now = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(now));
        payloadBean.setTimestamp(now);
        payloadBean.setMethod("thing/event/result/post");//物模型事件主题
        String sys = "{'d':'ok'}";
        payloadBean.setSys(sys);
        payloadBean.setVersion("1.0");
        String jsonparams = gson.toJson(reqResultDataBean);//事件描述的json字符串
        payloadBean.setParams(jsonparams);
        Log.i(TAG,"成果"+jsonparams);
        String payload = gson.toJson(payloadBean);
        publish(topic, payload);
    }

    /**
     * Follows the same envelope steps with the location topic and method string.
     */
    public void UploadLocation(ReqLocationDataBean reqLocationDataBean){
        String topic=Urls.topic(Urls.TOPIC_LOCATION);
        TJKJPayloadBean payloadBean = new TJKJPayloadBean();
        payloadBean.setDevicename(SysOperator.getDeviceName());
        payloadBean.setDevicesecret(SysOperator.getDeviceSecret());
        payloadBean.setProductkey(SysOperator.getProductKey());
        long now = NTP.currentTimeMillis();
        payloadBean.setId(String.valueOf(now));
        payloadBean.setTimestamp(now);
        payloadBean.setMethod("thing/event/location/post");//物模型事件主题
        String sys = "{'d':'ok'}";
        payloadBean.setSys(sys);
        payloadBean.setVersion("1.0");
        String jsonparams = gson.toJson(reqLocationDataBean);//事件描述的json字符串
        payloadBean.setParams(jsonparams);
        Log.i(TAG,"位置"+jsonparams);
        String payload = gson.toJson(payloadBean);
        publish(topic, payload);
    }
}
