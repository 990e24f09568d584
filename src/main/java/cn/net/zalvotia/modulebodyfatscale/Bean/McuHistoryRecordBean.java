/*
 * Mutable record built over three packets. Unlike AppHistoryRecordBean, it also carries the
 * results the scale computed itself, so the app has nothing to recompute. Each field stays 0 until
 * its packet is applied, so a partly filled record shows zeros rather than failing.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

/**
 * 秤(MCU)离线保存、由秤自己算好体脂的一条记录,经A6 0x2B 0x06 分三包上报,
 * 由 BodyFatDataUtil.getMcuHistoryRecord 逐包填入。
 * weight 为原始整数,实际值 = weight * 10^-weightPoint;sex 为秤的编码(1 男, 0 女)。
 */
public class McuHistoryRecordBean {
    private long time;
    /**
     * Same scaling as the app-side record: 655 with weightPoint 1 is 65.5.
     */
    private int weight;
    private int weightPoint;
    private int weightUnit;
    private float adc;
    /**
     * Female is 0 here but 2 for AppHistoryRecordBean and getBodyFatData, so convert first;
     * passing 0 to getBodyFatData returns null.
     */
    private int sex;
    private int age;
    private int height;
    private int heartrate;
    /**
     * These hold the same quantities as BodyFatData, but as float; widening float to double is
     * exact, so copying them across loses nothing.
     */
    private float bfr;
    private float sfr;
    private float uvi;
    private float rom;
    private float bmr;
    private float bm;
    private float vwc;
    /**
     * Kept as a float as sent, whereas AlgorithmUtil rounds body age to a whole year.
     */
    private float bodyAge;
    private float pp;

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

    public float getBfr() {
        return bfr;
    }

    public void setBfr(float bfr) {
        this.bfr = bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public void setSfr(float sfr) {
        this.sfr = sfr;
    }

    public float getUvi() {
        return uvi;
    }

    public void setUvi(float uvi) {
        this.uvi = uvi;
    }

    public float getRom() {
        return rom;
    }

    public void setRom(float rom) {
        this.rom = rom;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getBm() {
        return bm;
    }

    public void setBm(float bm) {
        this.bm = bm;
    }

    public float getVwc() {
        return vwc;
    }

    public void setVwc(float vwc) {
        this.vwc = vwc;
    }

    public float getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }
}
