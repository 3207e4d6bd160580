/*
 * Turns one communication client into a sensor device. An observer bound to the client turns each
 * client event into a state update for subscribers. Received bytes are collected in a 4096-byte
 * buffer, cut into frames by the strategy's searchFrame, checked by parserFrame and then
 * published. Writes either go straight to the client or through a queue that a background thread
 * drains. While the connection is not marked active, a scheduled heartbeat sends the strategy's
 * requests every period. start binds the observer, starts the client and then the send thread.
 * stop undoes this and shuts down the polling executor.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.DataSourceObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SensorDevice extends DataSourceObserver {

    private static final String TAG = "SensorDevice";
    private static final String UNKNOW = "unknow";
    private String deviceKey;
    private AbsCommunication client;
    private MultiSensorStrategy strategy;
    private SensorDeviceStream stream;
    private SensorDeviceState state;
    private SensorDeviceSubject deviceSubject;
    private SensorDeviceFrame frame;
    /**
     * True while no heartbeat is scheduled. polling only schedules work when this is true, so a
     * second call made while a heartbeat runs is ignored.
     */
    private AtomicBoolean mPollIdle;
    private ScheduledExecutorService pollingExecutor;
    private final static int mCoreSize = 1;
    private static final int maxLength = 4096;
    /**
     * Count of received bytes at the front of buffer that have not yet been cut into frames.
     */
    private int bufferCursor;
    private byte[] buffer = new byte[maxLength];
    private ScheduledFuture<?> future;


    /**
     * Callbacks the client makes into this device. Each event first updates the shared state
     * object and then calls the matching overridable hook.
     */
    private DataSourceObserver observer = new DataSourceObserver() {

        @Override
        public void dataSourceFail(String deviceKey, Wrapper fail) {
            updateState(DeviceStateEnum.FAIL, 0);
            failed();
        }

        @Override
        public void dataSourceSendOk(String deviceKey, Wrapper sendOk) {
            // The reported length is the byte count of the sent string in the platform default
            // charset.
            int length = ((StringWrapper) sendOk).getData().getBytes().length;
            updateState(DeviceStateEnum.SENDOK, length);
            sendOk();
        }

        @Override
        public void dataSourceSendFail(String deviceKey, Wrapper sendFail) {
            int length = ((StringWrapper) sendFail).getData().getBytes().length;
            updateState(DeviceStateEnum.SENDFAIL, length);
            sendFail();
        }

        @Override
        public void dataSourceClose(String deviceKey) {
            updateState(DeviceStateEnum.CLOSE, 0);
            closed();
        }

        @Override
        public void dataSourceConnect(String deviceKey, Wrapper connected) {
            updateState(DeviceStateEnum.CONNECT, 0);
            connected();
        }

        @Override
        public void dataSourceDisconnect(String deviceKey, Wrapper disconnect) {
            updateState(DeviceStateEnum.DISCONNECT, 0);
            disConnected();
        }

        @Override
        public void dataSourceRecv(String deviceKey, Wrapper recv) {
            int delValue = 0;
            try {
                updateStream(recv);
                if (recv instanceof ByteWrapper) {
                    // step1:写入流
                    byte[] data = ((ByteWrapper) recv).getBytes();
                    int recvLength = data.length;
                    // A negative cursor is treated as an empty buffer.
                    if (bufferCursor < 0) {
                        bufferCursor = 0;
                    } else {
                        // If the chunk does not fit, the pending bytes are dropped and the chunk
                        // is written from index 0. Example: with the cursor at 4000 a 200-byte
                        // chunk exceeds the 96 free bytes, so it lands at 0..199. A single chunk
                        // longer than 4096 makes arraycopy throw, and the catch below handles it.
                        if (recvLength > maxLength - bufferCursor) {
                            // exception, overflow
                            LogToFile.e(TAG, "缓冲区剩余长度不足:" + recvLength + "/" + (maxLength - bufferCursor));
                            bufferCursor = 0;
                        }
                    }
                    System.arraycopy(data, 0, SensorDevice.this.buffer, bufferCursor, recvLength);
                    bufferCursor += recvLength;
                    // searchFrame works on a copy that holds exactly the pending bytes, so the
                    // frame loop never reads stale data past the cursor.
                    int length = bufferCursor;
                    byte[] buffer = new byte[length];
                    System.arraycopy(SensorDevice.this.buffer, 0, buffer, 0, length);
                    // step2:发现帧
                    // delValue is the offset of the first unconsumed byte. searchFrame must return
                    // null or a non-empty array, otherwise delValue never advances.
                    while (delValue < length) {
                        byte[] frame = recved(buffer, delValue);
                        if (frame == null) {
                            break;
                        } else {
                            int frameLength = frame.length;
                            delValue += frameLength;
                            // After the loop the cursor counts only the bytes after the last frame
                            // taken. Example: with 10 pending bytes, frames of 4 and 3 leave
                            // delValue at 7 and the cursor at 3.
                            bufferCursor -= frameLength;
                            ByteWrapper wrapper = new ByteWrapper();
                            wrapper.setBytes(frame);

                            // A frame counts as consumed even when parsing fails or there is no
                            // strategy. Only frames that parse are published and counted as RECV.
                            if (strategy != null) {
                                boolean result = strategy.parserFrame(wrapper);
                                if (result) {
                                    updateFrame(wrapper);
                                    updateState(DeviceStateEnum.RECV, frame.length);
                                } else {
                                    Log.e(TAG, "解析失败:" + deviceKey);
                                }
                            } else {
                                Log.e(TAG, "无解析实例:" + deviceKey);
                            }
                        }
                    }
                    // Moves the leftover tail to the front of the buffer. Continuing the example,
                    // bytes 7..9 move to 0..2. When delValue is 0, nothing was taken and the bytes
                    // are already at the front.
                    if (bufferCursor > 0 && delValue > 0) {
                        System.arraycopy(SensorDevice.this.buffer, delValue, SensorDevice.this.buffer, 0, bufferCursor);
                    }
                } else {
                    // Wrappers that are not byte wrappers skip the buffer. They go whole to
                    // parserFrame and count as a RECV of length 1.
                    boolean result = false;
                    if (strategy != null) {
                        result = strategy.parserFrame(recv);
                    }
                    if (result) {
                        updateFrame(recv);
                        updateState(DeviceStateEnum.RECV, 1);
                    }
                }
            } catch (Exception e) {
                // Any failure drops the rest of this chunk's processing and is only logged at
                // debug level. The bytes after the frames already taken still move to the front.
                Log.d(getDeviceKey(), "dataSourceRecv:" + e.getMessage());
                if (bufferCursor > 0 && delValue > 0) {
                    System.arraycopy(SensorDevice.this.buffer, delValue, SensorDevice.this.buffer, 0, bufferCursor);
                }
            }
        }
    };


    /**
     * Without a strategy the whole snapshot is returned, so all pending bytes are consumed as a
     * single frame and logged as having no parser.
     */
    public byte[] recved(byte[] data, int delValue) {
        if (strategy != null) {
            return strategy.searchFrame(data, delValue);
        }
        return data;
    }


    /**
     * Creates the state, stream and frame holders that every notification reuses, and a one-thread
     * polling executor. Nothing is started until start is called.
     */
    public SensorDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        this.client = client;
        this.deviceKey = deviceKey;
        this.strategy = strategy;
        this.deviceSubject = new SensorDeviceSubject();
        state = new SensorDeviceState(getDeviceKey());
        stream = new SensorDeviceStream(getDeviceKey());
        frame = new SensorDeviceFrame(getDeviceKey());
        mPollIdle = new AtomicBoolean(true);
        pollingExecutor = Executors.newScheduledThreadPool(mCoreSize);
    }

    /**
     * Disconnects this device's key from the current channel. It then registers the other client's
     * channel with this client's existing channel observer, so events keep arriving through the
     * same observer.
     */
    public void shareChannel(AbsCommunication another) {
        TransChannel channel = client.getChannel();
        ChannelObserver observer = client.getObserver();
        if (channel != null) {
            channel.disconnect(getDeviceKey());
        }
        client.registerChannel(another.getChannel(), observer);
    }

    /**
     * Unbinds and stops the old client and reports CLOSE, then binds the device observer to the
     * new client and starts it. Neither the send thread nor the heartbeat is touched.
     */
    public void refreshClient(AbsCommunication client) {
        if (this.client != null) {
            this.client.unBindDeviceState(getDeviceKey());
            this.client.Stop();
            updateState(DeviceStateEnum.CLOSE, 0);
        }
        this.client = client;
        this.client.bindDeviceState(getDeviceKey(), observer);
        this.client.Start();
    }

    public AbsCommunication getClient() {
        return client;
    }

    public MultiSensorStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(MultiSensorStrategy strategy) {
        this.strategy = strategy;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * The delay and period are in milliseconds. The idle flag is cleared and the future is kept so
     * that cancelPoll can stop the task later.
     */
    public void polling(Runnable work, int delay, int period) {
        if (mPollIdle.get()) {
            ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(work, delay, period, TimeUnit.MILLISECONDS);
            mPollIdle.set(false);
            setFuture(future);
        }
    }

    /**
     * Cancels with interruption and sets the idle flag to the result of cancel. This method always
     * returns false.
     */
    public boolean cancelPoll() {
        ScheduledFuture<?> future = getFuture();
        if (future != null) {
            boolean result = future.cancel(true);
            mPollIdle.set(result);
        }
        return false;
    }

    /**
     * A heartbeat runs only for connections not marked active. It starts at once and repeats at
     * the connection's period.
     */
    public void connected() {
        boolean isActive = getConnection().getActive();
        if (!isActive) {
            int period = getConnection().getPeriod();
            polling(new HeartDamon(), 0, period);
        }
    }

    /**
     * Each tick submits a Caller to a fresh single-thread executor and waits on it with a zero
     * timeout. If get throws, the pool is shut down with interruption.
     */
    class HeartDamon implements Runnable {
        @Override
        public void run() {
            Callable<Boolean> call = new Caller();
            ExecutorService pool = Executors.newSingleThreadExecutor();
            Future<Boolean> handler = pool.submit(call);
            try {
                handler.get(0, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                pool.shutdownNow();
            }
        }
    }

    //连接时依次发送策略中的请求帧
    class Caller implements Callable<Boolean> {
        /**
         * Map iteration order decides the order of requests, not the order of registration. This
         * method returns true even when the client is not connected or a write throws. A null
         * strategy ends up in the catch.
         */
        @Override
        public Boolean call() throws Exception {
            try {
                boolean connected = getClient().isConnection();
                if (connected) {
                    for (Wrapper request : strategy.requestFrame().values()) {
                        blockWrite(request);
                        Log.d(TAG, strategy.manufacturer() + ":" + request.display());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Empty hooks for subclasses. Each one is called after the matching state update has been sent
     * to observers.
     */
    public void disConnected() {

    }

    public void closed() {

    }

    public void sendOk() {

    }

    public void sendFail() {

    }

    public void failed() {

    }

    /**
     * Reads the connection from the current client on every call, so after refreshClient it
     * reflects the new client's settings.
     */
    public ConnectionParam getConnection() {
        return client.getConnection();
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * The observer is bound before the client starts, and OPEN is reported before the client's own
     * events. The send thread starts only after the client.
     */
    public void start() {
        beforeStart();
        client.bindDeviceState(getDeviceKey(), observer);
        updateState(DeviceStateEnum.OPEN, 0);
        client.Start();
        startAsyn();
        afterStart();
    }

    public void afterStart() {

    }

    public void beforeStart() {


    }

    /**
     * Unbounded queue that asynWrite fills and asynThread drains.
     */
    private ConcurrentLinkedQueue<Wrapper> queue = new ConcurrentLinkedQueue<>();
    private AtomicBoolean isStart = new AtomicBoolean(false);
    /**
     * Created once per device. A Thread can be started only once, so a second startAsyn throws
     * IllegalThreadStateException, which is caught and logged.
     */
    private Thread asynThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Each pass writes at most one queued wrapper and then sleeps 100 ms, which limits
            // output to about ten writes per second. Without a client it sleeps 1 s. An interrupt
            // during sleep lands in the catch, and the loop then checks isStart again.
            while (isStart.get()) {
                try {
                    if (client != null) {
                        Wrapper wrapper = queue.poll();
                        if (wrapper != null) {
                            client.write(wrapper);
                        }
                        Thread.sleep(100);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (Throwable e) {
                    LogToFile.e(getDeviceKey(), "异步发送命令错误:" + e.getMessage());
                }
            }
        }
    });

    public void startAsyn() {
        try {
            isStart.set(true);
            asynThread.start();
        } catch (Exception e) {
            Log.e(TAG, "startAsyn:" + e.getMessage());
        }
    }


    /**
     * Stops in this order: heartbeat, send thread, client, CLOSE report, observer unbind. Last,
     * the polling executor is shut down; start does not create a new one.
     */
    public void stop() {
        beforeStop();
        cancelPoll();
        stopAsyn();
        client.Stop();
        updateState(DeviceStateEnum.CLOSE, 0);
        client.unBindDeviceState(getDeviceKey());
        if (pollingExecutor != null) {
            pollingExecutor.shutdown();
        }
        afterStop();
    }

    public void afterStop() {

    }

    public void beforeStop() {


    }

    public void stopAsyn() {
        try {
            isStart.set(false);
            asynThread.interrupt();
        } catch (Exception e) {
            Log.e(TAG, "stopAsyn:" + e.getMessage());
        }
    }

    //同步发送
    public boolean blockWrite(Wrapper data) {
        if (client != null) {
            return client.write(data);
        }
        return false;
    }

    /**
     * Only queues the data and returns false whether or not the offer succeeded.
     */
    public boolean asynWrite(Wrapper data) {
        try {
            queue.offer(data);
        } catch (Exception e) {
            Log.e(getDeviceKey(), "asynWrite:" + e.getMessage());
        }
        return false;
    }

    public SensorDeviceStream getStream() {
        return stream;
    }

    /**
     * Overwrites the one shared stream object and notifies observers. Every observer receives the
     * same instance, and the next chunk changes its values. The timestamp comes from
     * NTP.currentTimeMillis.
     */
    public void updateStream(Wrapper data) {
        SensorDeviceStream update = getStream();
        update.setWrapper(data);
        update.setIsHex(getConnection().isHex());
        update.setSave(getConnection().isRecord());
        update.setTimestamp(NTP.currentTimeMillis());
        if (deviceSubject != null) {
            deviceSubject.notifyStreamObserver(update);
        }
    }

    public void bindDeviceObserver(String observerKey, SensorDeviceObserver observer) {
        if (deviceSubject != null) {
            deviceSubject.addObserver(observerKey, observer);
        }
    }

    public void unBindDeviceObserver(String observerKey) {
        if (deviceSubject != null) {
            deviceSubject.removeObserver(observerKey);
        }
    }

    public SensorDeviceState getState() {
        return state;
    }

    /**
     * RECV adds length to the running count through increase. Every other state calls clear. For
     * example, two RECVs of 5 and 3 are added in turn, and a later SENDOK clears the count.
     */
    public void updateState(DeviceStateEnum stateEnum, int length) {
        SensorDeviceState update = this.state;
        update.setType(stateEnum.getType());
        update.setTimestamp(NTP.currentTimeMillis());
        update.setMsg(stateEnum.getMsg());
        if (stateEnum == DeviceStateEnum.RECV) {
            update.increase(length);
        } else {
            update.clear();
        }
        if (deviceSubject != null) {
            deviceSubject.notifyStateObserver(update);
        }
    }

    public SensorDeviceFrame getFrame() {
        return frame;
    }

    /**
     * Works like updateStream, but on the shared frame holder and only for frames that parserFrame
     * accepted.
     */
    public void updateFrame(Wrapper data) {
        SensorDeviceFrame update = this.frame;
        update.setWrapper(data);
        update.setHex(getConnection().isHex());
        update.setSave(getConnection().isRecord());
        update.setTimestamp(NTP.currentTimeMillis());
        if (deviceSubject != null) {
            deviceSubject.notifyFrameObserver(update);
        }
    }

    //更新策略和激活状态
    public void updataCommon(SensorDevice config) {
        //更新策略
        MultiSensorStrategy configStrategy = config.getStrategy();
        MultiSensorStrategy currentStrategy = getStrategy();
        if (configStrategy == null || currentStrategy == null) {
            setStrategy(configStrategy);
        } else {
            //无论如何都是配置的策略
            if (!(configStrategy.manufacturer().equals(currentStrategy.manufacturer()))) {
                setStrategy(configStrategy);
            }
        }
        //更新是否激活，非激活即以period为周期发送心跳包，激活即取消定时任务
        boolean currentActive = getConnection().getActive();
        boolean configActive = config.getConnection().getActive();
        if (currentActive) {
            if (!configActive) {
                int period = config.getConnection().getPeriod();
                polling(new HeartDamon(), 0, period);
            }
        } else {
            if (configActive) {
                if (getFuture() != null) {
                    cancelPoll();//取消原有的定时任务
                }
            }
        }
        getConnection().setActive(configActive);
    }

    /**
     * Returns true when the address, the active flag or the manufacturer string differs. A null
     * strategy compares as UNKNOW, so two devices without strategies that share address and flag
     * report no change.
     */
    public boolean checkChange(SensorDevice config) {
        //地址变化
        if (!config.getConnection().getAddress().equals(getConnection().getAddress())) {
            return true;
        }
        boolean configActive = config.getConnection().getActive();
        boolean currentActive = getConnection().getActive();
        MultiSensorStrategy currentStrategy = getStrategy();
        MultiSensorStrategy configStrategy = config.getStrategy();
        String configManufacture = configStrategy == null ? UNKNOW : configStrategy.manufacturer();
        String currentManufacture = currentStrategy == null ? UNKNOW : currentStrategy.manufacturer();
        return !((currentActive == configActive) && configManufacture.equals(currentManufacture));
    }
}
