/*
 * Keeps the running sensor servers, the bridges between them and the node-level state observers in
 * concurrent maps keyed by string. register starts a server's devices, lets shared connections
 * reuse a running channel, and binds any bridge whose two ends are now both present; unRegister
 * reverses this. Device state events flow through stateObserver to every ServerNodeObserver. A
 * single-thread sentinel, started by open and stopped by close, resets the clients of links that
 * stay silent too long. register, unRegister and the bridge methods are synchronized on the node,
 * so they never interleave.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 传感器节点：按KEY注册服务并启动其设备，连接服务之间的桥，
 * 把设备状态转给ServerNodeObserver，哨兵重连长时间无数据的链路
 */
public abstract class SensorNode extends BusNode {
    private static final String TAG = "SensorNode";
    private static final String NODE = "SSM";
    /*SsmNode中标记为共享的连接*/
    private static final List<String> SHARED = Arrays.asList(
            SensorDeviceRegistry.BOARD, SensorDeviceRegistry.RADIO, SensorDeviceRegistry.CAN_INIT);

    private final ConcurrentHashMap<String, SensorServer<?, ?>> servers = new ConcurrentHashMap<>();
    /**
     * A bridge stays in this map while one of its ends is missing, and register binds it once both
     * ends are present.
     */
    private final ConcurrentHashMap<String, SensorSeverBridge> bridges = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ServerNodeObserver> observers = new ConcurrentHashMap<>();
    /**
     * Non-null only between startSentinel and stopSentinel, which are both synchronized.
     */
    private ScheduledExecutorService sentinel;

    /*设备状态转给节点的观察者*/
    private final SensorDeviceObserver stateObserver = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            for (ServerNodeObserver observer : observers.values()) {
                observer.notifyDeviceState(state);
            }
        }
    };

    public abstract void openSensors();

    public abstract void closeSenrsors();

    @Override
    public void open() {
        // Sensors are opened before the sentinel starts. On close the sentinel is shut down first,
        // so no new check runs against servers that are closing.
        openSensors();
        startSentinel();
    }

    @Override
    public void close() {
        stopSentinel();
        closeSenrsors();
    }

    public SensorServer<?, ?> get(String key) {
        return servers.get(key);
    }

    /**
     * 同KEY的服务已存在时：设备有变化则停止旧服务启动新服务，否则保留旧服务只更新策略与激活状态
     */
    public synchronized void register(SensorServer<?, ?> server) {
        String key = server.getSensorKey();
        SensorServer<?, ?> old = servers.get(key);
        if (old != null) {
            // For example, with the same key and the same devices and periods but a new activation
            // flag, the old server keeps running with the new flag. The new instance is dropped
            // without its devices ever starting.
            if (!old.checkDevice(server)) {
                old.updataCommon(server);
                return;
            }
            // Otherwise the old server is stopped and unbound from its bridges before any new
            // device starts.
            unRegister(key);
        }
        // The server is put in the map before share runs, so share skips it by identity instead of
        // matching its own devices.
        servers.put(key, server);
        // The state observer is bound before start, so the devices' first state events already
        // reach node observers.
        server.bindDeviceObserver(TAG, stateObserver);
        for (SensorDevice device : server.getDevices()) {
            // share must come before start, so a device joins a running channel instead of opening
            // its own.
            share(server, device);
            device.start();
        }
        registerComponent(NODE, key);
        for (SensorSeverBridge bridge : bridges.values()) {
            if (key.equals(srcServer(bridge)) || key.equals(dstServer(bridge))) {
                bind(bridge);
            }
        }
    }

    /**
     * 共享的连接与已运行的共享设备地址(设备与波特率)相同时，共用其通道
     */
    private void share(SensorServer<?, ?> server, SensorDevice device) {
        // Both connections must be shared and their full addresses must be equal. The first
        // running match wins; with no match the device keeps its own client.
        ConnectionParam param = device.getConnection();
        if (param == null || !param.isShared()) {
            return;
        }
        for (SensorServer<?, ?> other : servers.values()) {
            if (other == server) {
                continue;
            }
            for (SensorDevice running : other.getDevices()) {
                ConnectionParam runningParam = running.getConnection();
                if (runningParam != null && runningParam.isShared()
                        && runningParam.getAddress().equals(param.getAddress())) {
                    device.shareChannel(running.getClient());
                    return;
                }
            }
        }
    }

    public synchronized void unRegister(String key) {
        // The server is removed first, so share, isOccuption and the sentinel no longer see it
        // while it stops.
        SensorServer<?, ?> server = servers.remove(key);
        if (server == null) {
            return;
        }
        // Bridges stay in their map, so registering this key again binds them again.
        for (SensorSeverBridge bridge : bridges.values()) {
            unBind(bridge, key, server);
        }
        server.stop();
        server.unBindDeviceObserver(TAG);
        unRegisterComponent(NODE, key);
    }

    /**
     * 同KEY的桥先解除再替换，两端服务都已注册时绑定
     */
    public synchronized void registerBridge(SensorSeverBridge bridge) {
        // Clearing the same key first unbinds the previous bridge from both servers, so the old
        // and new bridges never observe at the same time.
        unRegisterBridge(bridge.getKey());
        bridges.put(bridge.getKey(), bridge);
        bind(bridge);
    }

    public synchronized void unRegisterBridge(String key) {
        SensorSeverBridge bridge = bridges.remove(key);
        if (bridge == null) {
            return;
        }
        // Each end is unbound only if its server is still registered.
        SensorServer<?, ?> src = servers.get(srcServer(bridge));
        if (src != null) {
            bridge.unBindSrcObserver(src);
        }
        SensorServer<?, ?> dst = servers.get(dstServer(bridge));
        if (dst != null) {
            bridge.unBindDstObserver(dst);
        }
    }

    private void bind(SensorSeverBridge bridge) {
        SensorServer<?, ?> src = servers.get(srcServer(bridge));
        SensorServer<?, ?> dst = servers.get(dstServer(bridge));
        // With either end missing nothing is bound until register brings in that server.
        if (src != null && dst != null) {
            bridge.bindSrcObserver(src);
            bridge.bindDstObserver(dst);
        }
    }

    private void unBind(SensorSeverBridge bridge, String key, SensorServer<?, ?> server) {
        if (key.equals(srcServer(bridge))) {
            bridge.unBindSrcObserver(server);
        }
        if (key.equals(dstServer(bridge))) {
            bridge.unBindDstObserver(server);
        }
    }

    private String srcServer(SensorSeverBridge bridge) {
        // Both server keys come from the bridge key through Generator: src from its source half,
        // dst from its destination half.
        return Generator.decodeSrcServer(Generator.decodeSrcBridge(bridge.getKey()));
    }

    private String dstServer(SensorSeverBridge bridge) {
        return Generator.decodeSrcServer(Generator.decodeDstBridge(bridge.getKey()));
    }

    /**
     * 一个串口设备是一个端口，波特率不计；网络地址(主机:端口)整个比较
     */
    private static String port(String address) {
        // Serial addresses begin with "/" and are reduced to their device part by
        // ConnectionParam's parser; any other address is compared whole.
        return address.startsWith("/") ? new ConnectionParam(address).parser().getDevice() : address;
    }

    /**
     * 其他设备(deviceKey以外)是否已使用该端口；共享的连接(板卡、电台、CAN)之间可共用地址相同(波特率也相同)的端口
     */
    public boolean isOccuption(String address, String deviceKey) {
        // A device never blocks itself, since equal deviceKeys are skipped. Another device on the
        // same port makes the address busy unless its connection is shared, deviceKey is in SHARED
        // and both full addresses match. For example, BOARD asking for the exact address of a
        // running shared RADIO is free, while the same serial device at a different baud rate is
        // busy.
        for (SensorServer<?, ?> server : servers.values()) {
            for (SensorDevice device : server.getDevices()) {
                ConnectionParam param = device.getConnection();
                if (!device.getDeviceKey().equals(deviceKey) && param != null
                        && port(address).equals(port(param.getAddress()))
                        && !(param.isShared() && SHARED.contains(deviceKey) && address.equals(param.getAddress()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void reqSensorServerState(IRespSensorState resp) {
        for (SensorServer<?, ?> server : servers.values()) {
            for (SensorDevice device : server.getDevices()) {
                // Answers once per device, so a server with several devices answers several times
                // with the same key.
                resp.respState(server.getSensorKey(), device.getState());
            }
        }
    }

    public void bindSubject(String key, ServerNodeObserver observer) {
        observers.put(key, observer);
    }

    public void unBindSubject(String key) {
        observers.remove(key);
    }

    /**
     * 哨兵：每秒检查一次，开启哨兵的链路超过sentinelTime毫秒未收到数据则请求重连
     */
    private synchronized void startSentinel() {
        // A second call while the sentinel runs does nothing.
        if (sentinel != null) {
            return;
        }
        sentinel = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, each check starts 1000 ms after the previous one ends, and the first
        // starts 1000 ms after scheduling.
        sentinel.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The catch keeps the schedule alive, because an exception escaping run would
                // cancel all later executions.
                try {
                    checkSentinel();
                } catch (Exception e) {
                    Log.e(TAG, "sentinel:" + e.getMessage());
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private synchronized void stopSentinel() {
        if (sentinel != null) {
            // shutdownNow also interrupts a check in progress. Resetting the field to null lets a
            // later open create a new executor.
            sentinel.shutdownNow();
            sentinel = null;
        }
    }

    void checkSentinel() {
        long now = System.currentTimeMillis();
        for (SensorServer<?, ?> server : servers.values()) {
            for (SensorDevice device : server.getDevices()) {
                AbsCommunication client = device.getClient();
                ConnectionParam param = device.getConnection();
                // For example, with sentinelTime 5000 and the last receive at 0, the first check
                // whose now exceeds 5000, such as 6000, resets the client.
                if (client != null && param != null && param.getSentinel()
                        && now - client.getRecv() > param.getSentinelTime()) {
                    Log.e(TAG, device.getDeviceKey() + ":超时无数据,重连");
                    // The receive time is set to now before reset, so the next reset needs another
                    // full sentinelTime of silence instead of firing every second.
                    client.setRecv(now);
                    client.reset();
                }
            }
        }
    }
}
