// Stands in for com.holtek.libHTBodyfat.HTBodyBasicInfo (Holtek's body-composition library, not
// served by any registry): the person's data and the measured impedances that
// HTBodyResultAllBody.getBodyfatWithBasicInfo works from.
package com.holtek.libHTBodyfat;

/**
 * Input of the body-composition calculation.
 * <p>
 * The constructor takes (sex, height cm, weight kg, age years). Every caller passes its values in
 * that order, although two of them (modulebodyfatscale's and modulebroadcastscale's
 * ArithmeticUtils) name their own parameters in another order (sex, age, height, weight): the
 * values they hand on are still height, weight, age.
 * <p>
 * Impedances are in ohm. {@link #htZAllBodyImpedance} is the one the whole-body results use; the
 * arm and leg values only share out the segment results of an eight-electrode scale.
 */
public class HTBodyBasicInfo {
    /** 1 male; 0 or 2 female */
    public int htSex;
    public int htHeightCm;
    public double htWeightKg;
    public int htAge;

    public double htZAllBodyImpedance;
    public double htZLeftLegImpedance;
    public double htZRightLegImpedance;
    public double htZLeftArmImpedance;
    public double htZRightArmImpedance;
    public double htTwoLegsImpedance;
    public double htTwoArmsImpedance;

    public HTBodyBasicInfo(int sex, int heightCm, double weightKg, int age) {
        htSex = sex;
        htHeightCm = heightCm;
        htWeightKg = weightKg;
        htAge = age;
    }
}
