/*
 * Fans strategy events out to every observer registered by key. Each public method wraps one
 * StrategyObserve call in an ObserverNotify and hands it to the inherited notifySubject, so every
 * observer gets the same argument. StrategyNode is the caller: it feeds positions, process records
 * and auto-strategy transitions.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 策略事件源：把模组位置、施工过程和自动策略的选桩、开始、结束转给界面
 */
public class StrategySource extends Subject<StrategyObserve> {

    /**
     * Observers are identified by key, and unBindObserver takes that same key.
     */
    public void bindObserver(String key, StrategyObserve observe) {
        addObserver(key, observe);
    }

    public void unBindObserver(String key) {
        removeObserver(key);
    }

    /**
     * Called once for each mould position StrategyNode receives.
     */
    public void isHaveWorking(final MouldTrack track) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.isHaveWorking(track);
            }
        });
    }

    /**
     * Called from the process-track observer that StrategyNode binds on the workshop.
     */
    public void working(final PilingProcessModel model) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.working(model);
            }
        });
    }

    /**
     * Fired once each time the auto strategy settles on a new unfinished pile.
     */
    public void selected(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.selected(pile);
            }
        });
    }

    /**
     * The boolean each observer returns from openWork is dropped here.
     */
    public void openWork(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.openWork(pile);
            }
        });
    }

    public void closeWork(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.closeWork(pile);
            }
        });
    }
}
