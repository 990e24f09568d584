/*
 * Rates a baby's measurement against WHO growth SD bands and builds the curves used for charts.
 * status() clamps the month, converts the value to a z-score using that month's parameters, and
 * maps the score to one of five codes. showHint turns those codes into text lines and getShowColor
 * into a colour. sdList goes the other way, from z to value, for each of the five SD lines and
 * every month. Weight and BMI tables hold three floats per month and length and head tables two;
 * the lms flag passed with each table selects which layout is read.
 */
package com.normevik.modulebabyscale.utils;

import android.content.Context;

import com.normevik.modulebabyscale.R;

/**
 * 宝宝生长状态: 按月龄(0-60 月)和性别, 把体重、身长/身高、头围和 BMI 与 WHO 儿童生长标准(2006)的
 * 标准差(SD)曲线比较。
 * <p>
 * 表中每月一组 LMS 参数 (WHO 公布的 Box-Cox 参数): 某个 z 的数值 = M × (1 + L·S·z)^(1/L)。
 * 身长/身高与头围的 L 为 1, 只存 M 和 S。0-23 月为卧位身长 (BMI 也按身长), 24-60 月为立位身高。
 * 曲线为 -3, -2, 0, +2, +3 SD。
 * <p>
 * 状态: {@link #STATUS_NORMAL} 在 ±2 SD 之内(含), {@link #STATUS_LOW} / {@link #STATUS_HIGH} 在 2 到 3 SD
 * 之间, {@link #STATUS_LOW_SEVERE} / {@link #STATUS_HIGH_SEVERE} 超出 3 SD。数值不大于 0 表示没有测量,
 * 算作正常。
 */
public class BabyStatusUtils {
    /**
     * The codes are ordered by severity: the sign gives the direction, and a magnitude of 2 means
     * beyond 3 SD.
     */
    public static final int STATUS_LOW_SEVERE = -2;
    public static final int STATUS_LOW = -1;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_HIGH = 1;
    public static final int STATUS_HIGH_SEVERE = 2;

    /**
     * 曲线的标准差, 与 BabyRecordFragment 的曲线颜色和标签顺序一致
     */
    private static final float[] SD = {-3, -2, 0, 2, 3};
    /**
     * Last month with table data. Each table has MAX_MONTH + 1 = 61 rows, so months outside 0 to
     * 60 must be clamped before indexing.
     */
    private static final int MAX_MONTH = 60;

    /**
     * The class holds no per-call state; the singleton just gives callers one shared instance.
     */
    private static BabyStatusUtils instance;

    /**
     * Created lazily while holding the class lock.
     */
    public static synchronized BabyStatusUtils getInstance() {
        if (instance == null) {
            instance = new BabyStatusUtils();
        }
        return instance;
    }

    private BabyStatusUtils() {
    }

    //------------------------------------- 状态 -------------------------------------

    public int getWeightStatus(int month, int sex, float weightKg) {
        // Sex 0 selects the girl table and any other value the boy table; every getter in this
        // class follows the same rule.
        return status(sex == 0 ? WEIGHT_GIRL : WEIGHT_BOY, true, month, weightKg);
    }

    /**
     * The value must already be in centimetres; callers using other units convert first.
     */
    public int getHeightStatus(int month, int sex, float heightCm) {
        return status(sex == 0 ? LENGTH_GIRL : LENGTH_BOY, false, month, heightCm);
    }

    public int getHeadStatus(int month, int sex, float headCm) {
        return status(sex == 0 ? HEAD_GIRL : HEAD_BOY, false, month, headCm);
    }

    /**
     * Rated with the three-value layout, the same as weight.
     */
    public int bmiStatus(int month, int sex, float bmi) {
        return status(sex == 0 ? BMI_GIRL : BMI_BOY, true, month, bmi);
    }

    /**
     * @return 正常时 color, 否则 colorErr
     */
    public int getShowColor(int color, int colorErr, int status) {
        // Any non-normal code, low or high, gets colorErr.
        return status == STATUS_NORMAL ? color : colorErr;
    }

    /**
     * 体重、身长、头围不正常时的提示, 每项一行; 全部正常时为 ""
     */
    public String showHint(Context context, int weightStatus, int heightStatus, int headStatus) {
        // Lines are added in weight, height, head order, and only for non-normal codes, so no
        // newline is ever leading or trailing.
        StringBuilder sb = new StringBuilder();
        appendHint(context, sb, R.string.baby_scale_baby_weitht, weightStatus);
        appendHint(context, sb, R.string.baby_scale_height, heightStatus);
        appendHint(context, sb, R.string.baby_scale_head_circumference, headStatus);
        return sb.toString();
    }

    private void appendHint(Context context, StringBuilder sb, int nameId, int status) {
        int hintId;
        switch (status) {
            case STATUS_LOW_SEVERE:
                hintId = R.string.baby_status_low_severe;
                break;
            case STATUS_LOW:
                hintId = R.string.baby_status_low;
                break;
            case STATUS_HIGH:
                hintId = R.string.baby_status_high;
                break;
            case STATUS_HIGH_SEVERE:
                hintId = R.string.baby_status_high_severe;
                break;
            default:
                // STATUS_NORMAL and any unrecognised code add nothing.
                return;
        }
        if (sb.length() > 0) {
            sb.append('\n');
        }
        // The hint resource is a format string with one argument, which is filled with the
        // measurement's name.
        sb.append(context.getString(hintId, context.getString(nameId)));
    }

    private static int status(float[] table, boolean lms, int month, float value) {
        // Zero or less means not measured, so it is not rated. This also keeps log and pow away
        // from non-positive ratios.
        if (value <= 0) {
            return STATUS_NORMAL;
        }
        // Example: a boy at month 0 with length 55 cm uses M 49.88, S .03795 and L 1, so z =
        // (55/49.88 − 1)/.03795 ≈ 2.70. That is above +2 but not above +3, so the result is
        // STATUS_HIGH.
        float z = zScore(table, lms, clampMonth(month), value);
        // Exactly −3 gives LOW, exactly ±2 gives NORMAL and exactly +3 gives HIGH; only a value
        // strictly beyond a line moves to the next band. SD entries are read by index, so
        // reordering SD would shift the bands.
        if (z < SD[0]) {
            return STATUS_LOW_SEVERE;
        } else if (z < SD[1]) {
            return STATUS_LOW;
        } else if (z > SD[4]) {
            return STATUS_HIGH_SEVERE;
        } else if (z > SD[3]) {
            return STATUS_HIGH;
        }
        return STATUS_NORMAL;
    }

    private static int clampMonth(int month) {
        // Negative months are rated as month 0 and months past 60 as month 60, so the table is
        // never indexed out of range.
        return Math.max(0, Math.min(MAX_MONTH, month));
    }

    private static float zScore(float[] table, boolean lms, int month, float value) {
        // The row offset is month × 3 for L, M, S tables and month × 2 for M, S tables; the latter
        // use a fixed L of 1.
        float l = lms ? table[month * 3] : 1;
        float m = lms ? table[month * 3 + 1] : table[month * 2];
        float s = lms ? table[month * 3 + 2] : table[month * 2 + 1];
        // An L of 0 uses the log limit of the Box-Cox formula, which avoids dividing by zero.
        if (l == 0) {
            return (float) (Math.log(value / m) / s);
        }
        // This is the inverse of valueAt: z = ((value/M)^L − 1)/(L·S).
        return (float) ((Math.pow(value / m, l) - 1) / (l * s));
    }

    /**
     * There is no clamping here; the only caller loops over months 0 to 60.
     */
    private static float valueAt(float[] table, boolean lms, int month, float z) {
        float l = lms ? table[month * 3] : 1;
        float m = lms ? table[month * 3 + 1] : table[month * 2];
        float s = lms ? table[month * 3 + 2] : table[month * 2 + 1];
        if (l == 0) {
            // When L is 0 the value is M·e^(S·z).
            return (float) (m * Math.exp(s * z));
        }
        // Example: boy length at month 0 and −2 SD is 49.88 × (1 − 2 × .03795) ≈ 46.09 cm.
        return (float) (m * Math.pow(1 + l * s * z, 1 / l));
    }

    //------------------------------------- 曲线 -------------------------------------

    /**
     * @return 5 条曲线 (-3, -2, 0, +2, +3 SD), 每条 61 个点, 第 i 个点为 i 月
     */
    private static float[][] sdList(float[] table, boolean lms) {
        // The arrays are rebuilt on every call, so callers get new arrays they can modify freely.
        float[][] list = new float[SD.length][MAX_MONTH + 1];
        for (int j = 0; j < SD.length; j++) {
            for (int month = 0; month <= MAX_MONTH; month++) {
                // Row j follows SD[j], so row 2 is the median curve.
                list[j][month] = valueAt(table, lms, month, SD[j]);
            }
        }
        return list;
    }

    /**
     * Each getter builds a new 5 × 61 array from its table and lms layout.
     */
    public float[][] getWeightBoySD() {
        return sdList(WEIGHT_BOY, true);
    }

    public float[][] getWeightGirlSD() {
        return sdList(WEIGHT_GIRL, true);
    }

    public float[][] getHeightBoySD() {
        return sdList(LENGTH_BOY, false);
    }

    public float[][] getHeightGirlSD() {
        return sdList(LENGTH_GIRL, false);
    }

    public float[][] getHeadBoySD() {
        return sdList(HEAD_BOY, false);
    }

    public float[][] getHeadGirlSD() {
        return sdList(HEAD_GIRL, false);
    }

    public float[][] getBmiBoySD() {
        return sdList(BMI_BOY, true);
    }

    public float[][] getBmiGirlSD() {
        return sdList(BMI_GIRL, true);
    }

    //------------------------------------- WHO 表 -------------------------------------
    // 体重(kg)、BMI: 每月 L, M, S; 身长/身高(cm)、头围(cm): 每月 M, S。0-60 月。

    private static final float[] WEIGHT_BOY = {
            .3487f, 3.3464f, .14602f, .2301f, 4.471f, .13395f, .1973f, 5.5675f, .12385f, .1738f, 6.3762f, .11727f,
            .1554f, 7.0023f, .11316f, .1399f, 7.5105f, .1108f, .1257f, 7.934f, .10958f, .1133f, 8.297f, .10902f,
            .1021f, 8.6151f, .10882f, .0916f, 8.9014f, .10881f, .0824f, 9.165f, .10891f, .0731f, 9.4122f, .10906f,
            .0643f, 9.6479f, .10925f, .0562f, 9.8749f, .10949f, .0488f, 10.0953f, .10976f, .041f, 10.3108f, .11007f,
            .0345f, 10.5228f, .11041f, .0273f, 10.7319f, .11079f, .0212f, 10.9385f, .11119f, .0148f, 11.143f, .11164f,
            .0089f, 11.3462f, .11211f, .0031f, 11.5487f, .11261f, -.0027f, 11.7504f, .11314f, -.0083f, 11.9514f, .11369f,
            -.0135f, 12.1516f, .11426f, -.0187f, 12.3502f, .11485f, -.0239f, 12.5466f, .11544f, -.029f, 12.7401f, .11604f,
            -.0336f, 12.9303f, .11664f, -.0385f, 13.1169f, .11723f, -.043f, 13.3f, .11781f, -.0476f, 13.4798f, .11839f,
            -.0518f, 13.6568f, .11896f, -.0563f, 13.8309f, .11953f, -.0604f, 14.0032f, .12008f, -.0649f, 14.1736f, .12062f,
            -.0687f, 14.343f, .12116f, -.0729f, 14.5113f, .12168f, -.0768f, 14.6791f, .1222f, -.0806f, 14.8467f, .12271f,
            -.0845f, 15.014f, .12322f, -.0882f, 15.1813f, .12373f, -.0919f, 15.3486f, .12425f, -.0956f, 15.5158f, .12478f,
            -.0992f, 15.6828f, .12531f, -.1027f, 15.8497f, .12586f, -.1061f, 16.0164f, .12643f, -.1097f, 16.1827f, .127f,
            -.113f, 16.349f, .12759f, -.1164f, 16.515f, .1282f, -.1198f, 16.6811f, .1288f, -.123f, 16.8471f, .12943f,
            -.1262f, 17.0132f, .13005f, -.1293f, 17.1792f, .13069f, -.1325f, 17.3452f, .13133f, -.1355f, 17.5112f, .13197f,
            -.1387f, 17.6768f, .13261f, -.1416f, 17.8422f, .13325f, -.1447f, 18.0073f, .13389f, -.1477f, 18.1722f, .13453f,
            -.1505f, 18.3367f, .13517f
    };
    /**
     * 183 values: month m sits at indices 3m to 3m + 2, in the order L, M, S.
     */
    private static final float[] WEIGHT_GIRL = {
            .3809f, 3.2322f, .14171f, .1716f, 4.1873f, .13724f, .0964f, 5.1282f, .13f, .0404f, 5.8458f, .12619f,
            -.005f, 6.4237f, .12402f, -.0431f, 6.8985f, .12274f, -.0751f, 7.2971f, .12204f, -.1038f, 7.6422f, .12178f,
            -.1288f, 7.9487f, .12181f, -.1507f, 8.2254f, .12199f, -.1696f, 8.4801f, .12223f, -.1872f, 8.7192f, .12247f,
            -.2026f, 8.9481f, .12268f, -.216f, 9.1699f, .12283f, -.2277f, 9.387f, .12294f, -.2383f, 9.6008f, .12299f,
            -.2478f, 9.8124f, .12303f, -.2561f, 10.0226f, .12306f, -.2636f, 10.2315f, .12309f, -.2702f, 10.4393f, .12315f,
            -.276f, 10.6464f, .12323f, -.2814f, 10.8534f, .12335f, -.2862f, 11.0608f, .1235f, -.2904f, 11.2688f, .12369f,
            -.294f, 11.4775f, .1239f, -.2975f, 11.6864f, .12414f, -.3004f, 11.8947f, .12441f, -.3032f, 12.1015f, .12472f,
            -.3056f, 12.3059f, .12506f, -.308f, 12.5073f, .12545f, -.3101f, 12.7055f, .12587f, -.312f, 12.9006f, .12633f,
            -.3137f, 13.093f, .12683f, -.3154f, 13.2837f, .12737f, -.317f, 13.4731f, .12794f, -.3185f, 13.6618f, .12855f,
            -.3201f, 13.8503f, .12919f, -.3216f, 14.0385f, .12988f, -.3229f, 14.2265f, .13059f, -.3242f, 14.414f, .13135f,
            -.3257f, 14.601f, .13213f, -.327f, 14.7873f, .13293f, -.3281f, 14.9728f, .13376f, -.3295f, 15.1573f, .1346f,
            -.3308f, 15.341f, .13545f, -.3322f, 15.524f, .1363f, -.3333f, 15.7065f, .13716f, -.3347f, 15.8882f, .138f,
            -.336f, 16.0697f, .13884f, -.3373f, 16.251f, .13968f, -.3386f, 16.4322f, .14051f, -.3399f, 16.6133f, .14132f,
            -.3413f, 16.7943f, .14213f, -.3425f, 16.9749f, .14293f, -.344f, 17.1551f, .14371f, -.3453f, 17.3347f, .14448f,
            -.3466f, 17.5136f, .14525f, -.3479f, 17.6916f, .146f, -.3492f, 17.8686f, .14675f, -.3504f, 18.0445f, .14748f,
            -.3518f, 18.2193f, .14821f
    };
    /**
     * 122 values: month m sits at index 2m (M) and 2m + 1 (S); from month 24 onward the rows
     * describe standing height.
     */
    private static final float[] LENGTH_BOY = {
            49.88f, .03795f, 54.72f, .03557f, 58.42f, .03424f, 61.43f, .03328f, 63.89f, .03257f, 65.9f, .03204f,
            67.62f, .03165f, 69.16f, .03139f, 70.6f, .03124f, 71.97f, .03117f, 73.28f, .03118f, 74.54f, .03125f,
            75.75f, .03137f, 76.92f, .03154f, 78.05f, .03174f, 79.15f, .03197f, 80.21f, .03222f, 81.25f, .0325f,
            82.26f, .03279f, 83.24f, .0331f, 84.2f, .03342f, 85.13f, .03376f, 86.05f, .0341f, 86.94f, .03445f,
            87.12f, .03507f, 87.97f, .03542f, 88.81f, .03576f, 89.62f, .0361f, 90.41f, .03642f, 91.18f, .03674f,
            91.93f, .03704f, 92.66f, .03733f, 93.38f, .03761f, 94.07f, .03787f, 94.75f, .03812f, 95.42f, .03836f,
            96.08f, .03858f, 96.73f, .03879f, 97.37f, .039f, 98.01f, .03919f, 98.63f, .03937f, 99.25f, .03954f,
            99.85f, .03971f, 100.45f, .03986f, 101.04f, .04002f, 101.62f, .04016f, 102.19f, .04031f, 102.76f, .04045f,
            103.33f, .04059f, 103.89f, .04073f, 104.45f, .04086f, 105f, .041f, 105.56f, .04113f, 106.11f, .04126f,
            106.67f, .04139f, 107.22f, .04152f, 107.77f, .04165f, 108.32f, .04177f, 108.87f, .0419f, 109.42f, .04202f,
            109.96f, .04214f
    };
    /**
     * Same layout as LENGTH_BOY, so it is read with lms false.
     */
    private static final float[] LENGTH_GIRL = {
            49.15f, .0379f, 53.69f, .0364f, 57.07f, .03568f, 59.8f, .0352f, 62.09f, .03486f, 64.03f, .03463f,
            65.73f, .03448f, 67.29f, .03441f, 68.75f, .0344f, 70.14f, .03444f, 71.48f, .03452f, 72.77f, .03464f,
            74.02f, .03479f, 75.22f, .03496f, 76.38f, .03514f, 77.51f, .03534f, 78.61f, .03555f, 79.67f, .03576f,
            80.71f, .03598f, 81.72f, .0362f, 82.7f, .03643f, 83.67f, .03666f, 84.6f, .03688f, 85.52f, .03711f,
            85.72f, .03764f, 86.59f, .03786f, 87.45f, .03808f, 88.28f, .0383f, 89.1f, .03851f, 89.9f, .03872f,
            90.68f, .03893f, 91.44f, .03913f, 92.19f, .03933f, 92.92f, .03952f, 93.64f, .03971f, 94.35f, .03989f,
            95.05f, .04006f, 95.74f, .04024f, 96.42f, .04041f, 97.09f, .04057f, 97.75f, .04073f, 98.4f, .04089f,
            99.04f, .04105f, 99.68f, .0412f, 100.31f, .04135f, 100.92f, .0415f, 101.53f, .04164f, 102.14f, .04179f,
            102.73f, .04193f, 103.32f, .04207f, 103.9f, .0422f, 104.48f, .04233f, 105.05f, .04246f, 105.61f, .04259f,
            106.17f, .04272f, 106.73f, .04285f, 107.28f, .04298f, 107.82f, .0431f, 108.36f, .04322f, 108.89f, .04334f,
            109.42f, .04347f
    };
    /**
     * Head circumference in centimetres, two values per month like the length tables, with L taken
     * as 1.
     */
    private static final float[] HEAD_BOY = {
            34.46f, .03686f, 37.28f, .03133f, 39.13f, .02997f, 40.51f, .02918f, 41.63f, .02868f, 42.56f, .02837f,
            43.33f, .02817f, 43.98f, .02804f, 44.53f, .02796f, 45f, .02792f, 45.41f, .0279f, 45.76f, .02789f,
            46.07f, .02789f, 46.34f, .02789f, 46.58f, .02791f, 46.81f, .02792f, 47.01f, .02795f, 47.2f, .02797f,
            47.37f, .028f, 47.54f, .02803f, 47.69f, .02806f, 47.84f, .0281f, 47.98f, .02813f, 48.12f, .02817f,
            48.25f, .02821f, 48.38f, .02825f, 48.5f, .0283f, 48.62f, .02834f, 48.73f, .02838f, 48.83f, .02842f,
            48.94f, .02847f, 49.03f, .02851f, 49.13f, .02855f, 49.22f, .02859f, 49.3f, .02863f, 49.38f, .02867f,
            49.46f, .02871f, 49.54f, .02875f, 49.61f, .02878f, 49.68f, .02882f, 49.75f, .02886f, 49.81f, .02889f,
            49.87f, .02893f, 49.94f, .02896f, 49.99f, .02899f, 50.05f, .02903f, 50.11f, .02906f, 50.16f, .02909f,
            50.21f, .02912f, 50.26f, .02916f, 50.31f, .0292f, 50.36f, .0292f, 50.4f, .0292f, 50.45f, .0293f,
            50.49f, .0293f, 50.54f, .0293f, 50.58f, .0294f, 50.62f, .0294f, 50.66f, .0294f, 50.7f, .0294f,
            50.74f, .0295f
    };
    /**
     * Same layout as HEAD_BOY, read with lms false.
     */
    private static final float[] HEAD_GIRL = {
            33.88f, .03496f, 36.55f, .0321f, 38.25f, .03168f, 39.53f, .0314f, 40.58f, .03119f, 41.46f, .03102f,
            42.2f, .03087f, 42.83f, .03075f, 43.37f, .03063f, 43.83f, .03053f, 44.23f, .03044f, 44.58f, .03035f,
            44.9f, .03027f, 45.18f, .03019f, 45.43f, .03012f, 45.66f, .03006f, 45.86f, .02999f, 46.06f, .02993f,
            46.24f, .02987f, 46.42f, .02982f, 46.58f, .02977f, 46.74f, .02972f, 46.89f, .02967f, 47.04f, .02962f,
            47.18f, .02957f, 47.32f, .02953f, 47.45f, .02949f, 47.58f, .02945f, 47.7f, .02941f, 47.82f, .02937f,
            47.93f, .02933f, 48.04f, .02929f, 48.14f, .02926f, 48.24f, .02922f, 48.33f, .02919f, 48.42f, .02915f,
            48.51f, .02912f, 48.59f, .02909f, 48.67f, .02906f, 48.75f, .02903f, 48.82f, .029f, 48.89f, .02897f,
            48.96f, .02894f, 49.03f, .02891f, 49.09f, .02888f, 49.16f, .02886f, 49.22f, .02883f, 49.28f, .0288f,
            49.33f, .02878f, 49.39f, .02874f, 49.44f, .0287f, 49.49f, .0287f, 49.55f, .0287f, 49.6f, .0287f,
            49.65f, .0286f, 49.69f, .0286f, 49.74f, .0286f, 49.79f, .0286f, 49.83f, .0285f, 49.88f, .0285f,
            49.92f, .0285f
    };
    /**
     * Three values per month with L first, like the weight tables, so it must be read with lms
     * true.
     */
    private static final float[] BMI_BOY = {
            -.3053f, 13.4069f, .0956f, .2709f, 14.9441f, .09027f, .1121f, 16.3196f, .08677f, .0068f, 16.8987f, .08495f,
            -.0725f, 17.1579f, .08378f, -.1371f, 17.2919f, .08296f, -.1913f, 17.3422f, .08234f, -.2384f, 17.3288f, .08183f,
            -.2802f, 17.2647f, .0814f, -.3172f, 17.1663f, .08102f, -.3514f, 17.0488f, .08068f, -.3829f, 16.9239f, .08037f,
            -.4113f, 16.7981f, .08009f, -.4383f, 16.6743f, .07982f, -.4631f, 16.5548f, .07958f, -.4862f, 16.4409f, .07935f,
            -.5082f, 16.3335f, .07913f, -.5289f, 16.2329f, .07892f, -.5483f, 16.1392f, .07873f, -.567f, 16.0528f, .07854f,
            -.5848f, 15.9743f, .07836f, -.6011f, 15.904f, .07818f, -.6176f, 15.8412f, .07802f, -.6325f, 15.7852f, .07786f,
            -.6188f, 16.0189f, .07785f, -.584f, 15.98f, .07792f, -.5495f, 15.9414f, .078f, -.5166f, 15.9036f, .07808f,
            -.485f, 15.8667f, .07818f, -.4554f, 15.8306f, .07829f, -.4272f, 15.7953f, .07841f, -.4018f, 15.7606f, .07854f,
            -.3777f, 15.7268f, .07867f, -.3571f, 15.6934f, .07882f, -.339f, 15.661f, .07897f, -.3233f, 15.6294f, .07914f,
            -.3098f, 15.5988f, .07931f, -.2998f, 15.5693f, .0795f, -.2928f, 15.541f, .07969f, -.2886f, 15.514f, .0799f,
            -.2869f, 15.4885f, .08012f, -.2883f, 15.4645f, .08036f, -.2916f, 15.442f, .08061f, -.2982f, 15.421f, .08087f,
            -.307f, 15.4013f, .08115f, -.3173f, 15.3827f, .08144f, -.3304f, 15.3652f, .08174f, -.3449f, 15.3485f, .08205f,
            -.362f, 15.3326f, .08238f, -.382f, 15.3178f, .08273f, -.4019f, 15.3029f, .08307f, -.4245f, 15.2891f, .08343f,
            -.449f, 15.2759f, .0838f, -.4745f, 15.2633f, .08418f, -.502f, 15.2514f, .08457f, -.5302f, 15.24f, .08496f,
            -.5599f, 15.2291f, .08536f, -.5905f, 15.2188f, .08577f, -.6224f, 15.2091f, .08617f, -.6552f, 15.2f, .08659f,
            -.6891f, 15.1916f, .087f
    };
    /**
     * Same layout as BMI_BOY, read with lms true.
     */
    private static final float[] BMI_GIRL = {
            -.0631f, 13.3363f, .09272f, .3449f, 14.5679f, .09556f, .1749f, 15.7679f, .09371f, .0642f, 16.3574f, .09254f,
            -.0191f, 16.6703f, .09166f, -.0861f, 16.8386f, .09096f, -.1428f, 16.9083f, .09036f, -.1918f, 16.902f, .08984f,
            -.2343f, 16.8404f, .08939f, -.2724f, 16.7406f, .08898f, -.3067f, 16.6184f, .08861f, -.3378f, 16.4875f, .08828f,
            -.3668f, 16.3568f, .08797f, -.3933f, 16.2311f, .08768f, -.4178f, 16.1128f, .08741f, -.4407f, 16.0028f, .08716f,
            -.4622f, 15.9017f, .08693f, -.4824f, 15.8096f, .08671f, -.5015f, 15.7263f, .0865f, -.52f, 15.6517f, .0863f,
            -.5372f, 15.5855f, .08612f, -.5537f, 15.5278f, .08594f, -.5692f, 15.4788f, .08577f, -.5847f, 15.438f, .0856f,
            -.5684f, 15.6881f, .08454f, -.5683f, 15.659f, .08452f, -.5684f, 15.6308f, .08449f, -.5685f, 15.6037f, .08446f,
            -.5682f, 15.5777f, .08444f, -.5687f, 15.5523f, .08443f, -.5685f, 15.5276f, .08444f, -.5683f, 15.5034f, .08448f,
            -.5684f, 15.4798f, .08455f, -.5684f, 15.4572f, .08467f, -.5685f, 15.4356f, .08484f, -.5684f, 15.4155f, .08506f,
            -.5683f, 15.3968f, .08535f, -.5683f, 15.3796f, .08569f, -.568f, 15.3639f, .08609f, -.5682f, 15.3493f, .08654f,
            -.5682f, 15.3358f, .08704f, -.5682f, 15.3233f, .08757f, -.5686f, 15.3116f, .08813f, -.5683f, 15.3007f, .08872f,
            -.5683f, 15.2905f, .08931f, -.5684f, 15.2814f, .08991f, -.5681f, 15.2733f, .09051f, -.5681f, 15.2661f, .0911f,
            -.5682f, 15.2602f, .09168f, -.5683f, 15.2563f, .09227f, -.5683f, 15.2523f, .09286f, -.5684f, 15.2503f, .09345f,
            -.5684f, 15.2496f, .09403f, -.5684f, 15.2502f, .0946f, -.5681f, 15.252f, .09515f, -.5685f, 15.2544f, .09568f,
            -.5683f, 15.2575f, .09618f, -.5682f, 15.2612f, .09665f, -.5684f, 15.2653f, .09709f, -.5685f, 15.2698f, .0975f,
            -.5683f, 15.2747f, .09789f
    };
}
