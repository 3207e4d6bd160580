/*
 * Data source that owns a TransChannel and relays its events to device observers registered by
 * key. The three-argument constructor creates the channel class through reflection and binds an
 * observer to it under this source's key. Each channel event updates isConnection and the receive
 * timestamp, then goes out through DataSourceSubject. Start joins the channel and casts an
 * opposing restart vote, reset casts a favouring vote and restarts the channel only if the vote
 * passes, and Stop leaves the channel and drops the vote. The two-argument constructor leaves
 * channel null, so Start, Stop and write do nothing until registerChannel supplies one.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public abstract class AbsCommunication {

    private static final String TAG = "AbsCommunication";

    protected TransChannel channel;

    private String key;

    private ConnectionParam connection;

    private DataSourceSubject subject;

    private boolean isConnection = false;

    /**
     * Timestamps in milliseconds of the last receive or send acknowledgement, and of the last
     * write. Both start at construction time.
     */
    private long recv;
    private long write;

    private ChannelObserver channelObserver;

    private Class<? extends TransChannel> clz;

    public AbsCommunication(@NonNull String tag, @NonNull ConnectionParam connection) {
        this.key = tag;
        this.connection = connection;
        this.subject = new DataSourceSubject();
        this.recv = System.currentTimeMillis();
        this.write = System.currentTimeMillis();
    }

    public AbsCommunication(@NonNull String tag, @NonNull ConnectionParam connection, Class<? extends TransChannel> cls) {
        try {
            this.key = tag;
            this.connection = connection;
            this.subject = new DataSourceSubject();
            this.recv = System.currentTimeMillis();
            this.write = System.currentTimeMillis();
            this.channelObserver = new ChannelObserver() {
                @Override
                public void onConnectFail() {
                    // openSession sets every member's vote back to OPPOSITION, so each connect,
                    // failure or error clears pending restart votes. onDisconnect does not do
                    // this.
                    channel.openSession();
                    StringWrapper connectFail = new StringWrapper();
                    connectFail.setData("onConnectFail");
                    dataSourceFail(connectFail);
                }

                @Override
                public void onError(String message) {
                    channel.openSession();
                    StringWrapper connectFail = new StringWrapper();
                    connectFail.setData(message);
                    dataSourceFail(connectFail);
                }

                @Override
                public void onConnect() {
                    channel.openSession();
                    StringWrapper connect = new StringWrapper();
                    connect.setData("连接成功");
                    dataSourceConnect(connect);
                }

                @Override
                public void onConnectFailed() {
                    channel.openSession();
                    StringWrapper connectFail = new StringWrapper();
                    connectFail.setData("onConnectFailed");
                    dataSourceFail(connectFail);
                }

                @Override
                public void onReceive(Wrapper data) {
                    // Any incoming data refreshes the receive time before it is forwarded, which
                    // also marks the source connected in dataSourceRecv.
                    setRecv(System.currentTimeMillis());
                    dataSourceRecv(data);
                }

                @Override
                public void sendOk() {
                    // 服务器对发送的确认(如MQTT的deliveryComplete)也算收到，只发送的链路不被哨兵当作断开
                    setRecv(System.currentTimeMillis());
                }

                @Override
                public void onDisconnect() {
                    StringWrapper disconnect = new StringWrapper();
                    disconnect.setData("断开连接");
                    dataSourceDisconnect(disconnect);
                }
            };

            this.clz = cls;
            // newInstance needs a public no-argument constructor. If it fails, the catch only
            // logs, leaving channel null and the observer unbound.
            this.channel = clz.newInstance();
            this.registerChannel(channel, channelObserver);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    public boolean isConnection() {
        return isConnection;
    }

    public void bindDeviceState(@NonNull String key, @NonNull DataSourceObserver deviceState) {
        if (subject != null) {
            subject.addObserver(key, deviceState);
        }
    }

    public void unBindDeviceState(@NonNull String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    public TransChannel getChannel() {
        return channel;
    }

    public ChannelObserver getObserver() {
        return channelObserver;
    }

    /**
     * The old channel is unbound under this source's key before the field is replaced, so it stops
     * sending events here. The new channel gets the same key.
     */
    public void registerChannel(TransChannel channel, ChannelObserver observer) {
        this.channelObserver = observer;
        if (this.channel != null) {
            this.channel.unBindChannelObserver(this.key);
        }
        this.channel = channel;
        if (this.channel != null) {
            this.channel.bindChannelObserver(this.key, observer);
        }
    }

    /**
     * Uses the key passed in, not this source's key, and leaves the channel field unchanged.
     */
    public void unRegisterChannel(TransChannel channel, String key) {
        if (channel != null) {
            channel.unBindChannelObserver(key);
        }
    }

    public String getKey() {
        return key;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public void setRecv(long recv) {
        this.recv = recv;
    }

    public void setWrite(long write) {
        this.write = write;
    }

    public long getRecv() {
        return recv;
    }

    public long getWrite() {
        return write;
    }

    public void dataSourceConnect(Wrapper wrapper) {
        this.isConnection = true;
        if (subject != null) {
            subject.dataSourceConnect(getKey(), wrapper);
        }
    }

    public void dataSourceFail(Wrapper wrapper) {
        this.isConnection = false;
        if (subject != null) {
            subject.dataSourceFail(getKey(), wrapper);
        }
    }

    /**
     * Observers are notified while isConnection is still true; it is cleared only afterwards.
     */
    public void dataSourceDisconnect(Wrapper wrapper) {
        if (subject != null) {
            subject.dataSourceDisconnect(getKey(), wrapper);
        }
        this.isConnection = false;
    }

    public void dataSourceRecv(Wrapper wrapper) {
        this.isConnection = true;
        if (subject != null) {
            subject.dataSourceRecv(getKey(), wrapper);
        }
    }

    public void dataSourceSendOk(Wrapper wrapper) {
        if (subject != null) {
            subject.dataSourceSendOk(getKey(), wrapper);
        }
    }

    public void dataSourceSendFail(Wrapper wrapper) {
        if (subject != null) {
            subject.dataSourceSendFail(getKey(), wrapper);
        }
    }

    public void dataSourceClose() {
        this.isConnection = false;
        if (subject != null) {
            subject.dataSourceClose(getKey());
        }
    }

    public void Start() {
        if (this.channel != null) {
            // 加入已打开的通道时只通知本数据源
            if (channel.connect(this.connection) && channelObserver != null)
                channelObserver.onConnect();
            //进入
            channel.motionVoting(this.key, MemberState.OPPOSITION);
        }
    }

    public void Stop() {
        if (this.channel != null) {
            // disconnect lowers the channel's reference count and unbinds this key's observer.
            // removeMember then takes its vote out of the tally.
            channel.disconnect(this.key);
            channel.removeMember(this.key);
        }
    }

    /**
     * true means the data was handed to channel.send while the channel reported connected, not
     * that it was delivered. The write time is set before sending.
     */
    public boolean write(Wrapper data) {
        boolean yesOrNo = false;
        if (this.channel != null) {
            if (channel.isConnected()) {
                setWrite(System.currentTimeMillis());
                this.channel.send(data);
                yesOrNo = true;
            } else {
                System.out.println("连接断开无法发送");
            }
        }
        return yesOrNo;
    }

    /**
     * 重连
     */
    public void reset() {
        try {
            // Worked example: with three members, this FAVOR vote alone gives 1/3, so there is no
            // restart. Two FAVOR votes give 2/3 ≥ 0.5, so recess marks all votes WAIVER before
            // channel.reset. A null channel throws here; the exception is caught and logged.
            channel.motionVoting(key, MemberState.FAVOR);
            if (channel.vote()) {
                channel.recess();
                System.out.println("议案<" + key + ">投票超过半数,进行重启");
                channel.reset();
            } else {
                System.out.println("议案<" + key + ">投票未超过半数,不进行重启");
            }
        } catch (Exception e) {
            Log.e(TAG, "reset:" + e.getMessage());
        }
    }
}
