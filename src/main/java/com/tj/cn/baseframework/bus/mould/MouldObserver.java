/*
 * Subscriber interface that MouldSubject calls with each mould track.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 模组位置订阅者：只收到RTK固定解的模组轨迹
 */
public interface MouldObserver extends Observer {
    void mouldTrackNotify(MouldTrack mouldTrack);
}
