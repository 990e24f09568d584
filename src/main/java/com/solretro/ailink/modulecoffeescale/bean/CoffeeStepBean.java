/*
 * One step of a brewing recipe. The shorter constructors chain down to the full one and fill in
 * defaults: with no brew type given the step is a weighing step, and with no weight given the
 * weight is 0 in grams. Only the time can change after construction, so an edited timer can
 * replace the recipe value while everything else stays as built.
 */
package com.solretro.ailink.modulecoffeescale.bean;

import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;

/**
 * 冲煮的一步: 标题, 说明, 计时 "mm:ss"(没有计时为 null), 冲煮类型(CoffeeConfig.BREW_*),
 * 目标重量及其单位。标题和说明里的 %s 显示时换成目标重量(类型 2 换成秒数)。
 */
public class CoffeeStepBean {
    private String title;
    private String text;
    private String time;
    private int brewType;
    private float weight;
    private int weightUnit;

    /**
     * 准备与称量类的步骤(无冲煮动作): 类型为称量 BREW_SCALE, 秤上的读数让"下一步"可用
     */
    public CoffeeStepBean(String title, String text, String time) {
        this(title, text, time, CoffeeConfig.BREW_SCALE);
    }

    /**
     * 没有目标重量的步骤(搅拌、等待...)
     */
    public CoffeeStepBean(String title, String text, String time, int brewType) {
        // A weight of 0 g is stored rather than left unset, so a %s in the text of such a step
        // would show a zero weight for any type except timed steps.
        this(title, text, time, brewType, 0f, CoffeeConfig.UNIT_G);
    }

    public CoffeeStepBean(String title, String text, String time, int brewType, float weight, int weightUnit) {
        this.title = title;
        this.text = text;
        this.time = time;
        this.brewType = brewType;
        this.weight = weight;
        this.weightUnit = weightUnit;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getBrewType() {
        return brewType;
    }

    public float getWeight() {
        return weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }
}
