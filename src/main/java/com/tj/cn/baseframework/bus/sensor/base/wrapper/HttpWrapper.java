/*
 * Request holding a URL and a parameter map fixed at construction; display joins them with a space
 * and prints the map's toString, or null when no map was given.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.util.Map;

/**
 * HTTP请求：2 GET，3 POST表单，4 POST JSON，5 阻塞POST
 * hashCode保持对象标识，作为应答的标签
 */
public class HttpWrapper extends Wrapper {

    private String url;
    private Map<String, String> map;

    public HttpWrapper(int method, String url, Map<String, String> map) {
        super(method);
        this.url = url;
        this.map = map;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getMap() {
        return map;
    }

    @Override
    public String display() {
        return url + " " + map;
    }
}
