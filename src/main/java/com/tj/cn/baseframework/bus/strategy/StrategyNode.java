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
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 桩点数据策略节点：自动(九宫格下载)或手动(桩区)数据源，并把模组位置和施工过程转给StrategySource
 */
@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {
    private static final String KEY = "STRATEGY_COMPONENT";
    private final StrategySource strategy = new StrategySource();
    private IDataSource dataSource;

    public StrategySource getStrategy() {
        return strategy;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    /**自动策略：按位置加载九宫格片区*/
    public void registerAuto() {
        dataSource = new AutoDataSource();
        registerComponent("STRATEGY", KEY);
    }

    /**手动策略：加载当前桩区*/
    public void registeManual() {
        dataSource = new ManualDataSource();
        registerComponent("STRATEGY", KEY);
    }

    @Override
    public void open() {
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
        ProcessNode node = CanBus.Instance().getProcess();
        WorkShop workShop = node == null ? null : node.getWorkShop();
        if (workShop == null) {
            return;
        }
        if (isBind) {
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
                strategy.isHaveWorking(mouldTrack);
            }
        });
    }
}
