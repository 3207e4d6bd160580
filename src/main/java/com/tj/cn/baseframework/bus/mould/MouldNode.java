/*
 * A bus node named "MOULD" that owns one MouldComponent and keeps its sensor bindings in step with
 * the SSM nodes that register and unregister on the bus.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "MOULD")
public class MouldNode extends BusNode {
    private MouldComponent mould = new MouldComponent();

    public MouldComponent getMould() {
        return mould;
    }

    @Override
    public void notifyOtherNodeRegister(String type, String name) {
        // Each listed SSM name binds its matching server; any name not listed here is ignored.
        if(type.equals("SSM")) {
            if (name.equals("SSM_BOARD")) {
                mould.bindBoard();
            }
            if (name.equals("SSM_INCLINATION")){
                mould.bindInclination();
            }
            if (name.equals("SSM_DEPTH")) {
                mould.bindDepth();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String type, String name) {
        if(type.equals("SSM")){
            if (name.equals("SSM_BOARD")) {
                mould.unBindBoard();
            }
            if (name.equals("SSM_INCLINATION")){
                mould.unBindInclination();
            }
            if (name.equals("SSM_DEPTH")) {
                mould.unBindDepth();
            }
        }
    }

    @Override
    public void open() {
        if (mould != null) {
            // Thresholds load first so that setting exists before the board binding can deliver a
            // track; depth is bound only when SSM_DEPTH registers.
            mould.mouldThreshold();
            mould.bindBoard();
            mould.bindInclination();
        }
    }
}
