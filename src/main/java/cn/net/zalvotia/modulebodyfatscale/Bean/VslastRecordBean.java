/*
 * Holds the differences as ready-made strings, so sign and decimal places are decided by whoever
 * fills it; only the weight unit stays numeric.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

/**
 * 本次与上一次测量的差值(体重、BMI、体脂率),以及上一次的时间
 */
public class VslastRecordBean {
    /**
     * A string rather than a timestamp, so it cannot be compared or reformatted without parsing.
     */
    private String time;
    private String weight;
    /**
     * Unit code for the weight difference; bmi and bfr need none.
     */
    private int weightunit;
    private String bmi;
    private String bfr;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getWeightunit() {
        return weightunit;
    }

    public void setWeightunit(int weightunit) {
        this.weightunit = weightunit;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getBfr() {
        return bfr;
    }

    public void setBfr(String bfr) {
        this.bfr = bfr;
    }
}
