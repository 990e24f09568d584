/*
 * Mutable holder that the BLE parser fills frame by frame during one measurement and then hands
 * whole to the data callback; every field starts at 0 or null, so a value whose frame never
 * arrived reads as 0, or as a null weight.
 */
package zalvotia.net.eightscale;

/**
 * One measurement as the scale sends it (see ble.EightBodyFatBleDeviceData): the weight in the
 * scale's unit and the seven impedances (ohm, 0 = not measured) of the eight electrodes.
 */
public class EightBodyFatBean {
    /**
     * Already formatted text, not a number: a plain decimal in the scale's unit, or the st:lb form
     * when the unit is 4.
     */
    private String weight;
    private int weightUnit;
    /**
     * Number of decimal places the scale sent with the weight, e.g. 1 when 700 was sent for 70.0.
     */
    private int weightPoint;
    /**
     * 算法标识,0 表示秤没有给出可用于体脂算法的阻抗
     */
    private int arithmetic;
    /**
     * Beats per minute; 0 when the scale measured none.
     */
    private int heartRate;
    /**
     * Impedances in ohm; each is written only by its own impedance frame and stays 0 if that frame
     * was missing or reported a failed measurement.
     */
    private int adcRightBody;//全身(右手到右脚)
    private int adcLeftHand;
    private int adcRightHand;
    private int adcLeftFoot;
    private int adcRightFoot;
    private int adcHand;//双手
    private int adcFoot;//双脚
    private String testadc;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public int getWeightPoint() {
        return weightPoint;
    }

    public void setWeightPoint(int weightPoint) {
        this.weightPoint = weightPoint;
    }

    public int getArithmetic() {
        return arithmetic;
    }

    public void setArithmetic(int arithmetic) {
        this.arithmetic = arithmetic;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getAdcRightBody() {
        return adcRightBody;
    }

    public void setAdcRightBody(int adcRightBody) {
        this.adcRightBody = adcRightBody;
    }

    public int getAdcLeftHand() {
        return adcLeftHand;
    }

    public void setAdcLeftHand(int adcLeftHand) {
        this.adcLeftHand = adcLeftHand;
    }

    public int getAdcRightHand() {
        return adcRightHand;
    }

    public void setAdcRightHand(int adcRightHand) {
        this.adcRightHand = adcRightHand;
    }

    public int getAdcLeftFoot() {
        return adcLeftFoot;
    }

    public void setAdcLeftFoot(int adcLeftFoot) {
        this.adcLeftFoot = adcLeftFoot;
    }

    public int getAdcRightFoot() {
        return adcRightFoot;
    }

    public void setAdcRightFoot(int adcRightFoot) {
        this.adcRightFoot = adcRightFoot;
    }

    public int getAdcHand() {
        return adcHand;
    }

    public void setAdcHand(int adcHand) {
        this.adcHand = adcHand;
    }

    public int getAdcFoot() {
        return adcFoot;
    }

    public void setAdcFoot(int adcFoot) {
        this.adcFoot = adcFoot;
    }

    public void setTestadc(String testadc) {
        this.testadc = testadc;
    }
}
