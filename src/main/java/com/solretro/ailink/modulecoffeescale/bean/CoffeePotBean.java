/*
 * An immutable description of one brewing device, used by the pickers and the history rows: its
 * id, display name and three drawables. The drawables are stored exactly as passed in, so callers
 * that use the background or share image must handle null for the scale entry.
 */
package com.solretro.ailink.modulecoffeescale.bean;

import android.graphics.drawable.Drawable;

/**
 * 冲煮器具(壶): id 见 CoffeeConfig.POT_*, 名称, 图标, 主页背景图, 分享图。
 * 电子秤(id 0)没有背景图与分享图(null)。
 */
public class CoffeePotBean {
    private int potId;
    private String potName;
    private Drawable potImg;
    private Drawable potBg;
    private Drawable potShareImg;

    public CoffeePotBean(int potId, String potName, Drawable potImg, Drawable potBg, Drawable potShareImg) {
        this.potId = potId;
        this.potName = potName;
        this.potImg = potImg;
        this.potBg = potBg;
        this.potShareImg = potShareImg;
    }

    public int getPotId() {
        return potId;
    }

    public String getPotName() {
        return potName;
    }

    public Drawable getPotImg() {
        return potImg;
    }

    public Drawable getPotBg() {
        return potBg;
    }

    public Drawable getPotShareImg() {
        return potShareImg;
    }
}
