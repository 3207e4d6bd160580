/*
 * Marks a BusNode subclass for discovery. RUNTIME retention is what lets Scanner's
 * isAnnotationPresent see it on a loaded class. use carries an enable flag that defaults to true.
 */
package com.tj.cn.baseframework.bus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 总线节点注解
 * value: 节点类型(NodeType)，use: 是否启用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Node {
    String value();

    boolean use() default true;
}
