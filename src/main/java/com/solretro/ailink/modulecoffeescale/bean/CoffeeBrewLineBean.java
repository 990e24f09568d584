/*
 * Immutable after construction: there are no setters, so each point keeps its second, value and
 * label text together exactly as built.
 */
package com.solretro.ailink.modulecoffeescale.bean;

/**
 * 冲煮曲线的一个点: 冲煮开始后的秒数, 数值(重量或流速), 显示的文字(带单位)。
 */
public class CoffeeBrewLineBean {
    private int time;
    private float value;
    private String valueStr;

    public CoffeeBrewLineBean(int time, float value, String valueStr) {
        this.time = time;
        this.value = value;
        this.valueStr = valueStr;
    }

    public int getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }

    public String getValueStr() {
        return valueStr;
    }
}
