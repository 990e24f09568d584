/*
 * Keeps one StringBuilder for reuse. Each reset call empties and returns that same instance, so
 * earlier references see it cleared.
 */
package com.normevik.modulebase.utils;

/**
 * 如果只需要在一个地方、单个线程处理以保存值时，
 * 拿到唯一的一个实例来处理（避免创建过多的实例），自己在类中创建实例
 */
public class StringBuilderHolder {
    private final StringBuilder sb;

    public StringBuilderHolder(int initialCapacity) {
        this.sb = new StringBuilder(initialCapacity);
    }

    public StringBuilder resetAndGetStringBuilder() {
        sb.setLength(0);
        return sb;
    }
}
