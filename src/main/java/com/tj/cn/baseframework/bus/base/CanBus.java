/*
 * Builds one shared registry of bus nodes by scanning the bus package for classes annotated with
 * Node, creating each enabled one and keying it by the annotation value. Every node is bound to
 * one shared observer. When a node reports a component registering or unregistering, the observer
 * looks that node type up in a parent-to-children table filled in the constructor and passes the
 * event to each child node that exists. The instance is created on the first Instance() call; open
 * starts the DB node and the configuration before opening the whole set, and close shuts every
 * node.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CanBus
 * Holds the annotated bus nodes and forwards component register/unregister events between linked nodes
 */
public class CanBus {
    private static final String TAG = "CanBus";
    /**
     * Maps node type string to node instance; only classes whose Node annotation has use() true
     * are stored, and a later class with the same value replaces an earlier one.
     */
    private ConcurrentHashMap<String, BusNode> nodes = new ConcurrentHashMap<>();
    /**
     * Maps a parent node type to a map whose keys are the child node types to notify; the values
     * hold the parent node and are not read when forwarding.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map = new ConcurrentHashMap<>();

    /**
     * IOT
     */
    public IotNode getIot() {
        // Returns null when no enabled node was built for this type; the cast fails if the class
        // annotated with this value is not an IotNode.
        return (IotNode) nodes.get(NodeType.IOT);
    }

    /**
     * LOCATION
     */
    public LocationNode getLocation() {
        return (LocationNode) nodes.get(NodeType.LOCATION);
    }

    /**
     * TRACK
     */
    public TrackNode getTrack() {
        return (TrackNode) nodes.get(NodeType.TRACK);
    }

    /**
     * SSM
     */
    public SsmNode getSsm() {
        return (SsmNode) nodes.get(NodeType.SSM);
    }

    /**
     * PROCESS
     */
    public ProcessNode getProcess() {
        return (ProcessNode) nodes.get(NodeType.PROCESS);
    }


    /**
     * DB
     */
    public DbNode getDb() {
        return (DbNode) nodes.get(NodeType.DB);
    }

    /**
     * STRATEGY
     */
    public StrategyNode getStrategy() {
        return (StrategyNode) nodes.get(NodeType.STRATEGY);
    }

    /**
     * MOULD
     */
    public MouldNode getMould() {
        return (MouldNode) nodes.get(NodeType.MOULD);
    }

    /**
     * name is value, find node
     */
    public BusNode get(String name) {
        return nodes.get(name);
    }


    /**
     * The holder class is initialised only when this is first called, and JVM class initialisation
     * runs once and is thread-safe, so every caller gets the same CanBus.
     */
    public static CanBus Instance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * open
     */
    public void open() {
        // The DB node is opened before ConfigUtil.init runs; the loop then calls open on every
        // node, the DB node included, in no set order.
        nodes.get(NodeType.DB).open();
        ConfigUtil.init();
        for (BusNode node : nodes.values()) {
            node.open();
        }
    }

    /**
     * close
     */
    public void close() {
        // Closes nodes in the map's iteration order, which ConcurrentHashMap does not define.
        for (BusNode node : nodes.values()) {
            node.close();
        }
    }

    private static class LazyHolder {
        private static final CanBus INSTANCE = new CanBus();
    }

    private CanBus() {
        //init node observer
        NodeObserver observer = new NodeObserver() {
            @Override
            public void componentRegister(String nodeType, String componentType) {
                // nodeType is looked up as a parent node type, so a type with no registerNode
                // entry notifies nobody. Each child key is resolved again in nodes, and absent
                // children are skipped.
                ConcurrentHashMap<String, BusNode> tmpMap = map.get(nodeType);
                if (tmpMap != null) {
                    for (Map.Entry<String, BusNode> entry : tmpMap.entrySet()) {
                        BusNode tmpNode = nodes.get(entry.getKey());
                        if (tmpNode != null) {
                            tmpNode.notifyOtherNodeRegister(nodeType, componentType);
                        }
                    }
                }
            }

            @Override
            public void componentUnRegister(String nodeType, String componentType) {
                // Mirrors componentRegister: the same parent lookup, with the unregister callback
                // sent to each child that is present.
                ConcurrentHashMap<String, BusNode> tmpMap = map.get(nodeType);
                if (tmpMap != null) {
                    for (Map.Entry<String, BusNode> entry : tmpMap.entrySet()) {
                        BusNode tmpNode = nodes.get(entry.getKey());
                        if (tmpNode != null) {
                            tmpNode.notifyOtherNodeUnRegister(nodeType, componentType);
                        }
                    }
                }
            }
        };
        //init node by annotation
        Scanner scanner = new Scanner();
        // Each annotated class is created through its no-argument constructor and must extend
        // BusNode; a failure in creation, the cast or the annotation read is logged and that class
        // is skipped.
        for (Class<?> clazz : scanner.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class)) {
            try {
                BusNode busNode = (BusNode) clazz.newInstance();
                Node annotation = clazz.getAnnotation(Node.class);
                String type = annotation.value();
                if (annotation.use()) {
                    nodes.put(type, busNode);
                    busNode.bindComponentObserver("CanBus", observer);
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
        //init node follow
        registerNode(NodeType.SSM, NodeType.PROCESS);
        registerNode(NodeType.SSM, NodeType.TRACK);
        registerNode(NodeType.PROCESS, NodeType.IOT);
        registerNode(NodeType.SSM, NodeType.IOT);
        registerNode(NodeType.SSM, NodeType.LOCATION);

        registerNode(NodeType.STRATEGY, NodeType.TRACK);
        registerNode(NodeType.MOULD, NodeType.STRATEGY);
        registerNode(NodeType.PROCESS, NodeType.STRATEGY);
        registerNode(NodeType.SSM, NodeType.MOULD);
    }

    /**
     * The child map for a parent is created even when the parent node is missing, so such a parent
     * keeps an empty map and forwards nothing.
     */
    private void registerNode(String parentNode, String childNode) {
        ConcurrentHashMap<String, BusNode> tmpMap = map.get(parentNode);
        if (tmpMap == null) {
            tmpMap = new ConcurrentHashMap<>();
            map.put(parentNode, tmpMap);
        }
        // A parent node that was not built has no events to forward, and a null value is refused.
        if (nodes.get(parentNode) != null) {
            tmpMap.put(childNode, nodes.get(parentNode));
        }
    }

    /**
     * Removing the child key stops later register and unregister events from this parent from
     * reaching that child.
     */
    private void unRegisterNode(String parentNode, String childNode) {
        ConcurrentHashMap<String, BusNode> tmpMap = map.get(parentNode);
        if (tmpMap != null) {
            tmpMap.remove(childNode);
        }
    }
}
