/*
 * Abstract transport that runs its work on a new thread. run calls process, and the subclass
 * reports progress through onConnect, onReceive, onError, sendOk and the other callbacks. Each
 * callback updates the connected flag where relevant and fans out to every observer bound by tag.
 * connect and disconnect keep a reference count so the thread starts once and the port closes only
 * when the last user leaves. The committee map decides whether a reset request from one user
 * restarts the channel for all of them.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One channel can be shared by several data sources. mRefCount counts the sources connected to it,
 * and committee holds each source's vote on a restart.
 */
public abstract class TransChannel implements Runnable {

    private static final String TAG = "TransChannel";

    /*新闻发布*/
    private ChannelSubject subject;

    /*对于同一个通道来说是否有多个服务使用通道*/
    private AtomicInteger mRefCount;

    /*连接转态*/
    private boolean connected;

    /*建议投票*/
    private ConcurrentHashMap<String, MemberState> committee = new ConcurrentHashMap<String, MemberState>();

    /*连接前的数据初始化*/
    public abstract void beforeConnect(ConnectionParam connection);

    /*断开连接前的数据初始化*/
    public abstract void afterDisConnect();

    /**
     * Body of the worker thread started by connect on the first reference and by every reset.
     */
    public abstract void process();

    public abstract void send(Wrapper wrapper);

    public TransChannel() {
        this.subject = new ChannelSubject();
        // The count starts at zero, so the first connect call is the one that starts the thread.
        mRefCount = new AtomicInteger(0);
    }

    public void bindChannelObserver(String tag, ChannelObserver observer) {
        if (subject != null) {
            Log.e(TAG, "添加监听:" + tag);
            subject.addObserver(tag, observer);
        }
    }

    public void unBindChannelObserver(String tag) {
        if (subject != null) {
            Log.e(TAG, "解除监听:" + tag);
            subject.removeObserver(tag);
        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean connect(ConnectionParam connection) {
        beforeConnect(connection);
        // beforeConnect runs on every call. Only the first reference starts the worker thread; a
        // later connect joins the channel without a reopen, and true tells the caller it is open.
        if (mRefCount.incrementAndGet() == 1) {
            // connected is still false here; the first caller learns of success only when the
            // subclass calls onConnect, which notifies every bound observer.
            new Thread(this).start();
            return false;
        }
        System.out.println("通道正在运行:" + connection.toString());
        return this.isConnected();
    }

    public void disconnect(String tag) {
        // The > 0 guard keeps extra disconnect calls from pushing the count negative. The observer
        // for tag is removed in every case.
        if (mRefCount.get() > 0) {
            // afterDisConnect runs only when the last reference leaves. Closing the port (as reset
            // does) leaves the count as it is.
            if (mRefCount.decrementAndGet() == 0) {
                if (this.isConnected()) {
                    afterDisConnect();
                }
            }
        }
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * A new thread is started even when the channel was never connected, or when afterDisConnect
     * threw and the error was logged. The reference count is not changed.
     */
    public void reset() {
        try {
            if (this.isConnected()) {
                afterDisConnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "reset:" + e.getMessage());
        }
        new Thread(this).start();
    }

    @Override
    public void run() {
        process();
    }

    /**
     * The flag is cleared before observers hear of the disconnect, so write calls made from their
     * callbacks are refused.
     */
    public void onDisconnect() {
        this.connected = false;
        if (subject != null) {
            subject.onDisconnect();
        }
    }

    protected void sendOk() {
        if (subject != null) {
            subject.sendOk();
        }
    }

    protected void sendFail() {
        if (subject != null) {
            subject.sendFail();
        }
    }

    protected void onConnectFail() {
        this.connected = false;
        if (subject != null) {
            subject.onConnectFail();
        }
    }

    public void onConnect() {
        this.connected = true;
        if (subject != null) {
            subject.onConnect();
        }
    }

    public void onReceive(Wrapper data) {
        if (subject != null) {
            subject.onReceive(data);
        }
    }

    public void onError(String message) {
        if (subject != null) {
            subject.onError(message);
        }
    }

    /*移除表决*/
    public void removeMember(String tag) {
        committee.remove(tag);
    }

    /*建议表决*/
    public void motionVoting(String tag, MemberState state) {
        committee.put(tag, state);
    }

    /*表决生效*/
    public boolean vote() {
        boolean yesOrNo = false;
        float score = 0;
        for (MemberState member : committee.values()) {
            score += (member == MemberState.FAVOR ? 1 : 0) * 1.0f;
        }
        if ((score / committee.size()) >= 0.5f) {
            yesOrNo = true;
        }
        return yesOrNo;
    }

    /*休会*/
    public void recess() {
        // Members stay in the committee as WAIVER, which counts as not in favour, so a new
        // majority must be cast before the next restart.
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.WAIVER);
        }
    }

    /*开会*/
    public void openSession() {
        // Called from AbsCommunication's observer on connect, connect failure and error, so any of
        // these cancels outstanding FAVOR votes.
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.OPPOSITION);
        }
    }
}
