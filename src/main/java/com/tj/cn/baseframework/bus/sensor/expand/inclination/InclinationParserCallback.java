/*
 * PMTSCANInclination calls the node methods from heartbeat frames and nodeWork from TPDO1 frames,
 * each with the node ID taken from the CAN ID.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 倾角节点回调：CANopen节点状态(预操作、心跳、运行、停止)与角度
 */
public interface InclinationParserCallback extends ParserCallback {
    void nodePre(int node);

    void nodeHeart(int node);

    void nodeStart(int node);

    void nodeStop(int node);

    void nodeWork(int node, float x, float y, float z);
}
