/*
 * Holds the pile-data source chosen by registerAuto or registeManual and relays bus events to
 * StrategySource. Once opened, it subscribes to mould positions; it attaches to the process
 * workshop when the PROCESS component registers. Each mould position goes to observers. When the
 * auto strategy is on in ConfigUtil, the position also drives a timed state machine: nearest pile,
 * then selected, then working, then back. The fields nearest, selected and working and the two
 * timestamps carry that state from one position update to the next.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

/**
 * 桩点数据策略节点：自动(九宫格下载)或手动(桩区)数据源，并把模组位置和施工过程转给StrategySource；
 * 自动策略下按钻尖位置选桩、开始和结束作业
 */
@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {
    private static final String KEY = "STRATEGY_COMPONENT";
    private final StrategySource strategy = new StrategySource();
    /**
     * Null until a register method runs; autoWork does nothing while it is null.
     */
    private IDataSource dataSource;
    //自动策略：最近的桩、选中的桩、作业中的桩，及最近桩和开始/结束判定的起始时间
    private PilePointModel nearest, selected, working;
    /**
     * Milliseconds. nearestSince is when the current nearest pile first became nearest; since is
     * when the current start or stop condition last began to hold.
     */
    private long nearestSince, since;

    public StrategySource getStrategy() {
        return strategy;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    /**自动策略：按位置加载九宫格片区*/
    public void registerAuto() {
        dataSource = new AutoDataSource();
        // Clears the auto state so a pile held from before is not resumed against the new source.
        nearest = selected = working = null;
        registerComponent("STRATEGY", KEY);
    }

    /**手动策略：加载当前桩区*/
    public void registeManual() {
        dataSource = new ManualDataSource();
        registerComponent("STRATEGY", KEY);
    }

    @Override
    public void open() {
        // The mould subscription is made on open; the process binding waits for the PROCESS
        // component's registration notice.
        bindMould();
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            bindProcess(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            bindProcess(false);
        }
    }

    private void bindProcess(boolean isBind) {
        // Returns quietly if the process node or its workshop is not there yet; the binding is
        // then made only on a later registration notice.
        ProcessNode node = CanBus.Instance().getProcess();
        WorkShop workShop = node == null ? null : node.getWorkShop();
        if (workShop == null) {
            return;
        }
        if (isBind) {
            // Bound and unbound under the same KEY, so the unregister branch targets this
            // observer.
            workShop.bindProcessTrackObserver(KEY, new ProcessTrackObserver() {
                @Override
                public void ownerTrackDisplay(PilingProcessModel model) {
                    strategy.working(model);
                }
            });
        } else {
            workShop.unBindProcessTrackObserver(KEY);
        }
    }

    /**MouldNode不广播MOULD_COMPONENT，由本节点自己订阅模组位置*/
    private void bindMould() {
        MouldNode node = CanBus.Instance().getMould();
        if (node == null) {
            return;
        }
        node.getMould().bindSubject(KEY, new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack mouldTrack) {
                // Every position is forwarded to observers first, whether or not the auto strategy
                // runs.
                strategy.isHaveWorking(mouldTrack);
                autoWork(mouldTrack);
            }
        });
    }

    /**
     * 自动策略，判定时间(秒)和最小移动距离(米)取作业参数：无作业时最近的未完成桩保持最近选桩判定时间即选中；
     * 钻尖在选中桩最小移动距离内保持开始判定时间即开始，作业中离开超过最小移动距离保持结束判定时间即结束(结束后该桩仍为选中桩，不再重复选中，已完成的桩不再开始)
     */
    private void autoWork(MouldTrack track) {
        ConfigUtil config = ConfigUtil.getInstance();
        if (!config.getAutoStrategy() || dataSource == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (working == null) {
            PilePointModel pile = dataSource.searchNearest(track.getMouldX(), track.getMouldY());
            // The same pile (by UUID) must stay nearest across updates before it can be selected;
            // a different pile or no pile restarts the timer. Example: with WorkSelectTime 3, the
            // pile must stay nearest for 3000 ms.
            if (pile == null || nearest == null || !pile.getUUID().equals(nearest.getUUID())) {
                nearest = pile;
                nearestSince = now;
            } else if (pile.getIsFinish() != PileFinishStateEnum.FINISH.getMode()
                    && (selected == null || !pile.getUUID().equals(selected.getUUID()))
                    && now - nearestSince >= config.getWorkSelectTime() * 1000L) {
                selected = pile;
                // Selecting restarts the start timer, so the wait to start counts from the moment
                // of selection.
                since = now;
                strategy.selected(pile);
            }
            if (pile != null && selected != null && pile.getUUID().equals(selected.getUUID())) {
                selected = pile;//取重新加载后的桩点状态
            }
        }
        // Before work, distance is measured to the selected pile; during work, to the working
        // pile.
        PilePointModel pile = working == null ? selected : working;
        // 开始要求在最小移动距离内，结束要求在其外，条件不满足时重新计时
        if (pile == null || (Math.hypot(pile.getDesignX() - track.getMouldX(), pile.getDesignY() - track.getMouldY())
                <= config.getWorkMinDis()) == (working != null)) {
            // Reached when there is no pile, or when the inside-distance test equals working !=
            // null: inside while working, or outside while not working. Example: WorkMinDis 0.5
            // with the tip 0.3 m away and no work gives true versus false, so this branch is
            // skipped and the timer keeps running.
            since = now;
        } else if (working == null && selected.getIsFinish() != PileFinishStateEnum.FINISH.getMode() && now - since >= config.getWorkStartTime() * 1000L) {
            // Starting also needs the selected pile to be unfinished. With WorkStartTime 5, the
            // tip must stay in range for 5000 ms after the last reset.
            working = selected;
            strategy.openWork(working);
        } else if (working != null && now - since >= config.getWorkStopTime() * 1000L) {
            // Observers are told to close while working still holds the pile. selected stays set,
            // and the selection branch will not reselect that same pile.
            strategy.closeWork(working);
            working = null;
        }
    }
}
