/*
 * An immutable snapshot of one parsed measurement, carried between pages as JSON. Only the weight
 * and the two halves of the unit byte are exposed.
 */
package com.solretro.ailink.modulecoffeescale.bean;

/**
 * 咖啡秤的一次测量结果(CoffeeScaleData.CoffeeScaleCallback.mcuResult 的内容),
 * 以 JSON 在本地广播里传给各页面。
 * <p>
 * unit 是秤发来的单位字节: 高4位为重量的小数位数, 低4位为重量单位(0 kg, 3 oz, 5 g);
 * weight 已按小数位数换算。
 */
public class CoffeeMcuResultBean {
    private int unit;
    private int mode;
    private int type;
    private int state;
    private float weight;
    private int timerH;
    private int timerM;
    private int timerS;
    private float temperature;

    public CoffeeMcuResultBean(int unit, int mode, int type, int state, float weight, int timerH, int timerM, int timerS, float temperature) {
        this.unit = unit;
        this.mode = mode;
        this.type = type;
        this.state = state;
        this.weight = weight;
        this.timerH = timerH;
        this.timerM = timerM;
        this.timerS = timerS;
        this.temperature = temperature;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * 重量单位: 0 kg, 3 oz, 5 g
     */
    public int getWeightUnit() {
        // The low nibble of the unit byte; for example, 0x25 gives 5 (g).
        return unit & 0x0F;
    }

    /**
     * 重量的小数位数
     */
    public int getWeightDecimal() {
        // The high nibble; for example, 0x25 gives 2. The weight already holds the value divided
        // by 10^2, so it must not be divided again.
        return (unit >> 4) & 0x0F;
    }
}
