/*
 * Callback contract for StrategySource subscribers. Mould positions and process records come on
 * every update; selected, openWork and closeWork come only from the auto strategy.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 策略事件订阅者
 */
public interface StrategyObserve extends Observer {
    /**
     * StrategySource discards the returned boolean.
     */
    boolean openWork(PilePointModel pile);

    boolean closeWork(PilePointModel pile);

    /**模组位置*/
    void isHaveWorking(MouldTrack track);

    /**施工过程*/
    void working(PilingProcessModel model);

    void selected(PilePointModel pile);
}
