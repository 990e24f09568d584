/*
 * Mutable record filled field by field as its packets arrive. It is complete only after the last
 * packet has been applied, and any field not yet set reads as 0.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

/**
 * 秤离线保存、只有体重和阻抗的一条记录(体脂由APP按 arithmetic 指定的算法计算),
 * 经A6 0x2B 0x07 分两包上报,由 BodyFatDataUtil.getAppHistoryRecoed 逐包填入。
 * weight 为原始整数,实际值 = weight * 10^-weightPoint;sex 为APP下发用户时的编码(1 男, 2 女)。
 */
public class AppHistoryRecordBean {
    private long time;
    /**
     * Example: 655 with weightPoint 1 means 65.5; with weightPoint 2 it means 6.55.
     */
    private int weight;
    private int weightPoint;
    /**
     * An integer code; nothing here converts weight between units.
     */
    private int weightUnit;
    private float adc;
    /**
     * Uses the same 1/2 convention AlgorithmUtil.getBodyFatData accepts, so it can be passed
     * straight through.
     */
    private int sex;
    private int age;
    /**
     * Whole centimetres, matching getBodyFatData's int height parameter.
     */
    private int height;
    private int heartrate;
    /**
     * Picks the app-side algorithm; getBodyFatData defines only type 0.
     */
    private int arithmetic;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(int weightPoint) {
        this.weightPoint = weightPoint;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public float getAdc() {
        return adc;
    }

    public void setAdc(float adc) {
        this.adc = adc;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public int getArithmetic() {
        return arithmetic;
    }

    public void setArithmetic(int arithmetic) {
        this.arithmetic = arithmetic;
    }
}
