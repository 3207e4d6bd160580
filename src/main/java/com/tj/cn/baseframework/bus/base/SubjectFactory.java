/*
 * Creates a subject of type S; create takes no arguments.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 主题的创建工厂
 */
public interface SubjectFactory<S> {
    S create();
}
