/*
 * Read-only result of one measurement. The constructor is package-private and there are no
 * setters, so code outside the package can only read values through the getters.
 */
package cn.net.zalvotia.algorithmutil;

/**
 * 一次测量的身体成分结果,由 {@link AlgorithmUtil#getBodyFatData} 算出
 */
public class BodyFatData {
    /** BMI */
    private double bmi;
    /** 基础代谢(kcal) */
    private double bmr;
    /** 内脏脂肪等级 */
    private double uvi;
    /** 骨量(kg) */
    private double bm;
    /** 体脂率(%) */
    private double bfr;
    /** 水分率(%) */
    private double vwc;
    /** 肌肉率(%) */
    private double rom;
    /** 身体年龄 */
    private double bodyAge;
    /** 蛋白率(%) */
    private double pp;
    /** 皮下脂肪率(%) */
    private double sfr;

    /**
     * Takes ten positional doubles, so a swapped argument in the producer still compiles and
     * silently mislabels a value; keep the order in step with AlgorithmUtil.
     */
    BodyFatData(double bmi, double bmr, double uvi, double bm, double bfr, double vwc, double rom,
                double bodyAge, double pp, double sfr) {
        this.bmi = bmi;
        this.bmr = bmr;
        this.uvi = uvi;
        this.bm = bm;
        this.bfr = bfr;
        this.vwc = vwc;
        this.rom = rom;
        this.bodyAge = bodyAge;
        this.pp = pp;
        this.sfr = sfr;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBmr() {
        return bmr;
    }

    /**
     * When built by AlgorithmUtil this is a whole level from 1 to 59, held as a double.
     */
    public double getUvi() {
        return uvi;
    }

    /**
     * In kilograms, unlike the percentage getters around it.
     */
    public double getBm() {
        return bm;
    }

    public double getBfr() {
        return bfr;
    }

    public double getVwc() {
        return vwc;
    }

    public double getRom() {
        return rom;
    }

    /**
     * Already rounded to a whole year by AlgorithmUtil, though returned as double.
     */
    public double getBodyAge() {
        return bodyAge;
    }

    public double getPp() {
        return pp;
    }

    public double getSfr() {
        return sfr;
    }
}
