/*
 * Lets threads block until another thread signals. Every access to the flag happens under one
 * private monitor, so set, reset and wait see the same value.
 */
package com.tj.cn.commonutils.vo;

/**
 * 手动复位的线程信号：set() 置位并唤醒所有等待者，信号保持到 reset()；
 * waitUntilSignal() 在置位前阻塞，已置位时立即返回。
 */
public class ManualResetEvent {
    private final Object monitor = new Object();
    private boolean signaled = false;

    public void set() {
        synchronized (monitor) {
            signaled = true;
            monitor.notifyAll();
        }
    }

    public void reset() {
        synchronized (monitor) {
            signaled = false;
        }
    }

    public void waitUntilSignal() throws InterruptedException {
        synchronized (monitor) {
            // The loop checks the flag again after every wake-up. A spurious wake-up, or a reset()
            // that runs before this waiter is scheduled, sends it back to waiting.
            while (!signaled) {
                monitor.wait();
            }
        }
    }
}
