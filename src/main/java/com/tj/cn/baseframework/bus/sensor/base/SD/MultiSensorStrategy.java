/*
 * Holds a manufacturer name, a device address and a keyed set of request wrappers. SensorDevice
 * sends every registered request on each heartbeat tick and passes received data through
 * searchFrame and parserFrame. In this base form, parserFrame accepts every frame and searchFrame
 * returns the whole buffer.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

public class MultiSensorStrategy {

    private int address;
    private String manufacture;
    private ParserCallback callback;

    public ParserCallback getCallback() {
        return callback;
    }

    public void setCallback(ParserCallback callback) {
        this.callback = callback;
    }

    /**
     * Requests are keyed by string, so registering an existing key replaces the earlier wrapper.
     * getRequests and requestFrame both return this live map, so later registrations show up in
     * the next heartbeat.
     */
    private ConcurrentHashMap<String, Wrapper> requests = new ConcurrentHashMap<>();

    public MultiSensorStrategy(String manufacture, int address, ParserCallback callback) {
        this.address = address;
        this.manufacture = manufacture;
        this.callback = callback;
    }

    public ConcurrentHashMap<String, Wrapper> getRequests() {
        return requests;
    }

    public void registerRequest(String key, Wrapper request) {
        requests.put(key, request);
    }

    public MultiSensorStrategy(String manufacture, ParserCallback callback) {
        this(manufacture, 1, callback);
    }

    /**
     * Joins name and address with a dash: "abc" with the default address 1 gives "abc-1".
     * SensorDevice compares these strings to decide whether a strategy has changed.
     */
    public String manufacturer() {
        return manufacture + "-" + address;
    }

    //请求帧
    public ConcurrentHashMap<String, Wrapper> requestFrame() {
        return requests;
    }

    public boolean parserFrame(Wrapper content) {
        return true;
    }


    /**
     * 从数据中检索指令
     *
     * @param buffer 数据缓冲区
     * @param offset 检索起始位置
     * @return 成功检索的帧，长度不可确定
     */
    public byte[] searchFrame(byte[] buffer, int offset) {
        // The offset is ignored here. SensorDevice therefore takes everything it has pending as
        // one frame, and its consumed offset jumps straight to the end.
        return buffer;
    }

}
