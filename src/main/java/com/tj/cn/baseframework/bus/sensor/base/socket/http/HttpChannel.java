/*
 * Routes HTTP requests from the channel layer to a transceiver and turns its results back into
 * channel events. process creates the transceiver once and signals connect. After that, send picks
 * a request style from the wrapper's method code and prefixes the path with the connection
 * address. Success and failure both return through onReceive as a ResponseWrapper.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Map;

/**
 * http连接接口：将不同的请求包裹成一个对象，然后通过channel 同意调用
 */

public class HttpChannel extends TransChannel {
    private ConnectionParam connection;
    private HttpTranseiver transeiver;
    private Gson gson = new Gson();

    @Override
    public void beforeConnect(ConnectionParam connection) {
        this.connection = connection;
    }

    @Override
    public void afterDisConnect() {

    }

    @Override
    public void process() {
        // The null check makes repeated process calls no-ops, so onConnect fires only on the first
        // one.
        if (transeiver == null) {
            transeiver = TransceiverFactory.create();
            transeiver.setCallback(new TransceiverCallback() {
                @Override
                public void onSuccess(ResponseWrapper response) {
                    HttpChannel.this.onReceive(response);
                }

                @Override
                public void onError(ResponseWrapper response) {
                    // Errors are delivered as ordinary receives; receivers tell them apart by the
                    // success flag that HttpTranseiver sets on the wrapper.
                    HttpChannel.this.onReceive(response);
                }

                @Override
                public void onDisconnect() {
                    HttpChannel.this.onDisconnect();
                }
            });
            this.onConnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
       HttpWrapper httpWrapper = (HttpWrapper)wrapper;
       // The tag is the wrapper's hash code in decimal, which HttpServer computes the same way to
       // match a reply to its callback.
       String tag = String.valueOf(httpWrapper.hashCode());
       String url = httpWrapper.getUrl();
       Map<String, String> map = httpWrapper.getMap();
       // 请求方式：2 GET，3 POST，4 POST JSON，5 同步POST
       switch (wrapper.getMethod()){
           case 3:
               url = getUrl(url);
                transeiver.post(tag, url, map);
               break;
           case 4:
               url = getUrl(url);
               String json = gson.toJson(map);
               transeiver.postJson(tag, url, json);
               break;
           case 5:
               url = getUrl(url);
               transeiver.postBlock(tag, url, map);
               break;
           case 2:
               url = getUrl(url);
               transeiver.get(tag, url, map);
               break;
       }

    }
    private String getUrl(String url){
        // The path is appended as is: address A and url /x give A/x, so exactly one of the two
        // must supply the slash.
        return connection.getAddress()+url;
    }
}
