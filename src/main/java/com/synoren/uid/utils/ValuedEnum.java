/*
 * Contract for an enum that exposes one associated value.
 */
package com.synoren.uid.utils;

/**
 * 枚举接口
 */
public interface ValuedEnum<T> {
    /**
     * Value that the enum constant stands for.
     */
    T value();

}
