// Stands in for com.holtek.libHTBodyfat.HTBodyResultAllBody (Holtek's body-composition library,
// not served by any registry): computes the results from weight, height, age, sex and impedance
// with published bioimpedance equations, see getBodyfatWithBasicInfo.
package com.holtek.libHTBodyfat;

/**
 * Whole-body and segment results of one measurement.
 */
public class HTBodyResultAllBody {
    private static final int ErrorNone = 0;
    private static final int ErrorAge = 1;
    private static final int ErrorHeight = 2;
    private static final int ErrorWeight = 3;
    private static final int ErrorSex = 4;
    private static final int ErrorImpedance = 5;

    /** Reference share of one arm and one leg in the body's muscle and fat. */
    private static final double ARM_SHARE = 0.055;
    private static final double LEG_SHARE = 0.18;

    public double htBMI;
    public double htBMR;
    public double htVFAL;
    public double htBoneKg;
    public double htBodyfatPercentage;
    public double htWaterPercentage;
    public double htMusclePercentage;
    public double htProteinPercentage;
    public double htBodyAge;
    public double htBodyfatSubcut;
    public double htIdealWeightKg;
    public double htBodyfatKg;
    public double htBodyfatFreeMass;
    public double htMuscleKg;

    public double htZAllBody;
    public double htZLeftArm;
    public double htZLeftLeg;
    public double htZRightArm;
    public double htZRightLeg;

    public double htBodyfatKgTrunk;
    public double htBodyfatKgLeftArm;
    public double htBodyfatKgLeftLeg;
    public double htBodyfatKgRightArm;
    public double htBodyfatKgRightLeg;
    public double htMuscleKgTrunk;
    public double htMuscleKgLeftArm;
    public double htMuscleKgLeftLeg;
    public double htMuscleKgRightArm;
    public double htMuscleKgRightLeg;

    /**
     * Fills the fields from the given data.
     * <ul>
     * <li>fat-free mass and total body water: Sun SS et al., Am J Clin Nutr 2003;77:331-340
     * (NHANES III), with I = height²/R:<br>
     * men FFM = -10.68 + 0.65 I + 0.26 W + 0.02 R, women FFM = -9.53 + 0.69 I + 0.17 W + 0.02 R;<br>
     * men TBW = 1.20 + 0.45 I + 0.18 W, women TBW = 3.75 + 0.45 I + 0.11 W</li>
     * <li>skeletal muscle: Janssen I et al., J Appl Physiol 2000;89:465-471:
     * SM = 0.401 I + 3.825 sex - 0.071 age + 5.102 (sex 1 men, 0 women)</li>
     * <li>BMR: Cunningham 1980, BMR = 500 + 22 FFM</li>
     * <li>bone mineral 5.3 % of FFM (reference body); protein = FFM - water - bone; ideal weight at
     * BMI 22</li>
     * <li>visceral fat rating, subcutaneous fat and body age: estimates from the fat percentage's
     * distance to the middle of its standard band</li>
     * </ul>
     *
     * @return 0 when computed; otherwise the code (1 age, 2 height, 3 weight, 4 sex, 5 impedance) of the first value out of
     * range (age 6-99, height 90-220 cm, weight 10-200 kg, sex 0-2, whole-body impedance
     * 100-3000 ohm), and the fields stay as they were
     */
    public int getBodyfatWithBasicInfo(HTBodyBasicInfo info) {
        if (info.htAge < 6 || info.htAge > 99) {
            return ErrorAge;
        }
        if (info.htHeightCm < 90 || info.htHeightCm > 220) {
            return ErrorHeight;
        }
        if (info.htWeightKg < 10 || info.htWeightKg > 200) {
            return ErrorWeight;
        }
        if (info.htSex < 0 || info.htSex > 2) {
            return ErrorSex;
        }
        double r = info.htZAllBodyImpedance;
        if (r < 100 || r > 3000) {
            return ErrorImpedance;
        }
        boolean male = info.htSex == 1;
        double w = info.htWeightKg;
        double h = info.htHeightCm;
        double index = h * h / r;

        double ffm = male ? -10.68 + 0.65 * index + 0.26 * w + 0.02 * r
                : -9.53 + 0.69 * index + 0.17 * w + 0.02 * r;
        ffm = Math.max(w * 0.25, Math.min(ffm, w * 0.97));
        double tbw = male ? 1.20 + 0.45 * index + 0.18 * w : 3.75 + 0.45 * index + 0.11 * w;
        tbw = Math.min(tbw, ffm * 0.8);
        double muscle = 0.401 * index + 3.825 * (male ? 1 : 0) - 0.071 * info.htAge + 5.102;
        muscle = Math.max(0, Math.min(muscle, ffm * 0.8));
        double bone = 0.053 * ffm;

        htBodyfatFreeMass = ffm;
        htBodyfatKg = w - ffm;
        htBodyfatPercentage = htBodyfatKg / w * 100;
        htWaterPercentage = tbw / w * 100;
        htMuscleKg = muscle;
        htMusclePercentage = muscle / w * 100;
        htBoneKg = bone;
        htProteinPercentage = Math.max(0, ffm - tbw - bone) / w * 100;
        htBMR = 500 + 22 * ffm;
        htBMI = w / (h / 100 * h / 100);
        htIdealWeightKg = 22 * (h / 100) * (h / 100);

        double middle = male ? 16 : 26;
        htVFAL = Math.max(1, Math.min(59, Math.round(4 + (htBodyfatPercentage - middle) * 0.5 + (info.htAge - 20) * 0.08)));
        htBodyfatSubcut = htBodyfatPercentage * (male ? 0.68 : 0.53);
        double bodyAge = info.htAge + (htBodyfatPercentage - middle) * 0.5;
        htBodyAge = Math.round(Math.max(info.htAge - 10, Math.min(info.htAge + 10, bodyAge)));

        htZAllBody = r;
        htZLeftArm = info.htZLeftArmImpedance;
        htZRightArm = info.htZRightArmImpedance;
        htZLeftLeg = info.htZLeftLegImpedance;
        htZRightLeg = info.htZRightLegImpedance;

        // Segments: each limb takes its reference share of the fat; of the muscle, a pair of limbs
        // shares its reference part by impedance (the lower side holds more lean tissue). The
        // trunk takes the rest.
        double[] arms = sideShares(ARM_SHARE, info.htZLeftArmImpedance, info.htZRightArmImpedance);
        double[] legs = sideShares(LEG_SHARE, info.htZLeftLegImpedance, info.htZRightLegImpedance);
        htMuscleKgLeftArm = muscle * arms[0];
        htMuscleKgRightArm = muscle * arms[1];
        htMuscleKgLeftLeg = muscle * legs[0];
        htMuscleKgRightLeg = muscle * legs[1];
        htMuscleKgTrunk = muscle - htMuscleKgLeftArm - htMuscleKgRightArm - htMuscleKgLeftLeg - htMuscleKgRightLeg;
        htBodyfatKgLeftArm = htBodyfatKg * ARM_SHARE;
        htBodyfatKgRightArm = htBodyfatKg * ARM_SHARE;
        htBodyfatKgLeftLeg = htBodyfatKg * LEG_SHARE;
        htBodyfatKgRightLeg = htBodyfatKg * LEG_SHARE;
        htBodyfatKgTrunk = htBodyfatKg - htBodyfatKgLeftArm - htBodyfatKgRightArm - htBodyfatKgLeftLeg - htBodyfatKgRightLeg;
        return ErrorNone;
    }

    /**
     * Left and right share of a pair of limbs that together hold 2 × share; with no impedance for
     * either side both get share.
     */
    private static double[] sideShares(double share, double left, double right) {
        if (left <= 0 || right <= 0) {
            return new double[]{share, share};
        }
        double l = 1 / left;
        double rr = 1 / right;
        return new double[]{2 * share * l / (l + rr), 2 * share * rr / (l + rr)};
    }
}
