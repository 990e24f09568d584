/*
 * Turns one scale reading into a BodyFatData in a single stateless pass. It checks the inputs,
 * derives the impedance index H²/R, and estimates fat-free mass from it. Water, muscle, bone and
 * protein are then bounded by that mass, and most results are expressed as percentages of body
 * weight. Calls are independent, since nothing is stored between them.
 */
package cn.net.zalvotia.algorithmutil;

/**
 * 体脂算法(默认算法):由体重、身高、年龄、性别和阻抗算出身体成分。
 * <ul>
 * <li>去脂体重: Deurenberg P 等, Br J Nutr 1991;65:105-114,
 * FFM = 0.340 H²/R + 15.34 H(m) + 0.273 W - 0.127 年龄 + 4.56 性别 - 12.44 (性别 男1 女0)</li>
 * <li>水分: Kushner RF, Schoeller DA, Am J Clin Nutr 1986;44:417-424, TBW = 0.593 H²/R + 0.065 W + 0.04</li>
 * <li>骨骼肌: Janssen I 等, J Appl Physiol 2000;89:465-471, SM = 0.401 H²/R + 3.825 性别 - 0.071 年龄 + 5.102</li>
 * <li>基础代谢: Katch-McArdle, BMR = 370 + 21.6 FFM</li>
 * <li>骨量取去脂体重的 5.3%,蛋白质 = 去脂体重 - 水分 - 骨量</li>
 * <li>内脏脂肪等级、皮下脂肪率、身体年龄:按体脂率与其标准区间中值之差估算</li>
 * </ul>
 * H 为身高cm,R 为阻抗(欧姆),W 为体重kg。
 */
public class AlgorithmUtil {

    /**
     * Private, so the class is used only through its static method.
     */
    private AlgorithmUtil() {
    }

    /**
     * @param type      算法类型,只有 0(上面的公式)
     * @param sex       1 男, 2 女
     * @param age       年龄(6-99)
     * @param weight    体重kg(10-200)
     * @param height    身高cm(90-220)
     * @param impedance 阻抗,欧姆(100-3000)
     * @return 结果;任一输入不在范围内时为 null
     */
    public static BodyFatData getBodyFatData(int type, int sex, int age, float weight, int height, int impedance) {
        // Out-of-range input gives null instead of a clamped result, so callers must check for
        // null.
        if ((sex != 1 && sex != 2) || age < 6 || age > 99 || weight < 10 || weight > 200
                || height < 90 || height > 220 || impedance < 100 || impedance > 3000) {
            return null;
        }
        // Turns the 1/2 sex code into the 1/0 factor the formulas use, so 2 becomes 0.
        int male = sex == 1 ? 1 : 0;
        // Computed in double so the division is not truncated; 175 cm and 500 Ω give 30625 / 500 =
        // 61.25.
        double index = (double) height * height / impedance;

        double ffm = 0.340 * index + 15.34 * height / 100.0 + 0.273 * weight - 0.127 * age + 4.56 * male - 12.44;
        // Clamping to 25%..97% of body weight keeps the fat percentage below between 3 and 75.
        ffm = Math.max(weight * 0.25, Math.min(ffm, weight * 0.97));
        // With water at most 0.8·ffm and bone fixed at 0.053·ffm, protein (ffm - tbw - bone) stays
        // at least 14.7% of ffm.
        double tbw = Math.min(0.593 * index + 0.065 * weight + 0.04, ffm * 0.8);
        double muscle = Math.max(0, Math.min(0.401 * index + 3.825 * male - 0.071 * age + 5.102, ffm * 0.8));
        double bone = 0.053 * ffm;

        // Example: male, 30 y, 70 kg, 175 cm, 500 Ω gives ffm ≈ 55.09 kg, so bfr = 14.91 / 70 ×
        // 100 ≈ 21.3.
        double bfr = (weight - ffm) / weight * 100;
        double middle = male == 1 ? 16 : 26;
        // Measured from the sex-specific midpoint 16 or 26; the example gives round(4 + 2.65 +
        // 0.8) = 7, then clamped to 1..59.
        double uvi = Math.max(1, Math.min(59, Math.round(4 + (bfr - middle) * 0.5 + (age - 20) * 0.08)));
        // Kept within ten years of the real age; the example gives round(32.65) = 33.
        double bodyAge = Math.round(Math.max(age - 10, Math.min(age + 10, age + (bfr - middle) * 0.5)));

        // Order must match the BodyFatData constructor. BMI uses height in metres (70 / 1.75² ≈
        // 22.9). Bone stays in kg, and the rest are percentages of body weight.
        return new BodyFatData(
                weight / (height / 100.0 * height / 100.0),
                370 + 21.6 * ffm,
                uvi,
                bone,
                bfr,
                tbw / weight * 100,
                muscle / weight * 100,
                bodyAge,
                Math.max(0, ffm - tbw - bone) / weight * 100,
                bfr * (male == 1 ? 0.68 : 0.53));
    }
}
