/*
 * Builds threshold arrays for health-metric curves. Element 0 is a baseline of 0, followed by low,
 * standard and high bounds chosen by sex, age, weight or height. In most methods the last element
 * is three times the bound before it and marks the chart top. Every getter writes into the shared
 * fields w0–w4 of one singleton, then copies them into a new array. A returned array is therefore
 * not changed by later calls, but concurrent calls can mix values. The mass getters reuse the rate
 * getters and scale those percentages by body weight.
 */
package com.normevik.modulebase.utils;

/**
 * 曲线标准值计算，可先调用 getInstance();获取
 *  可根据需要自行调用计算
 *  如：获取BFR并转换百分比
 *        float[] valueB = StandardHealthUtil.getInstance().getBFRStandardSection(sex, age);
 *        float lastValue = Math.round(bfr / valueB[4] * 100 * 10) / 10.0f;
 *        这里 valueB[4] 是一个最大值，是按照较高值三倍计算；因为保证曲线图以及用户返回的值不超过此数值
 *        bfr 是用户返回的参数
 *        传入性别 0为女、1为男性
 *
 *        一些另类指数可直接获取结果，不用自己进行比例计算，如脂肪等
 *        调用时可根据个人需求及曲线类型调用具体方法
 *    添加的一些指数如脂肪、肌肉等：
 *         脂肪=脂肪百分比*体重
 *         肌肉=肌肉百分比*体重
 */


public class StandardHealthUtil {
    /**
     * w0 is never reassigned, so every array starts with 0. The other fields hold whatever the
     * last getter wrote.
     */
    float w0 = 0.0f;//基准线
    float w1 = 0.0f;//较低
    float w2 = 0.0f;//标准线
    float w3 = 0.0f;//较高值，最大值
    /**
     * Only the weight, BFR and fat getters set w4, and only they return five elements. The three-
     * and four-element getters leave it stale.
     */
    float w4 = 0.0f;//测试时最大值


    /**
     * The private constructor makes getInstance the only way to get an instance.
     */
    private StandardHealthUtil(){
    }

    /**
     * 获取此基本工具实例
     * @return 将实例返回
     */
    public static StandardHealthUtil getInstance(){
        // The holder class is initialised on first access, and JVM class initialisation creates
        // the single instance only once, even across threads.
        return StandardHealthUtilHold.standardHealthUtil;
    }

    /**
     * 计算体重、BMI标准线（请先传入身高）
     * @param height 身高
     * @param heightUtil 身高单位
     * @param heightDecimals 身高小数位数，正常为一位小数
     * @return 体重、BMI曲线标准值（包含0值、标准低值，标准中值，标准高值、最大值）
     */
    public float[] getWeightStandardSection(Integer height, String heightUtil, Integer heightDecimals){
        String heightCm = AllUnitUtils.getHeightToCm(height, heightUtil, heightDecimals); //身高cm
        double bmiIndex;//BMI参考
        // The converted height string is parsed and divided by 100. A non-numeric string throws
        // NumberFormatException. For 170 the result is w1 53.5, w2 69.4, w3 80.9 and w4 242.7,
        // from 2.89 m² times 18.5, 24 and 28.
        double heightNum = Float.parseFloat(heightCm)/100;//身高m
        bmiIndex=Math.pow(heightNum, 2);
        double lowWeight=18.5*bmiIndex;//偏低
        w1= Math.round(lowWeight * 10) / 10.0f;

        double midWeight=24*bmiIndex;//正常
        w2= Math.round(midWeight * 10) / 10.0f;

        double heightWeight=28*bmiIndex;//偏高
        w3= Math.round(heightWeight * 10) / 10.0f;

        w4= Math.round(w3*3 * 10) / 10.0f;//测试时使用
        return new float[]{w0,w1,w2,w3,w4};
    }


    /**BMI曲线标准值*/
    public float[] getBMIStandardSection(){
        // This is a fixed array that leaves the shared fields untouched. 84 is three times the
        // upper bound 28.
        float[] bmi=new float[]{0.0f,18.5f,24.0f,28.0f,84};
        return bmi;
    }


    /**获取BFR标准线，包含基准、较低值、中间标准值、较高值、最大值*/
    public float[] getBFRStandardSection(int sex,int age){
        // 0 selects the female table and any other value the male one. An age of exactly 30 takes
        // the second band. Example: female, age 25 gives 0, 20, 31, 38, 114.
        if (sex==0){
            if (age<30){//小30岁
                w1=20;
                w2=31;
                w3=38;
            }else {//大于30岁
                w1=21;
                w2=32;
                w3=39;
            }
        }else {
            if (age<30){//小30岁
                w1=10;
                w2=21;
                w3=26;
            }else {//大于30岁
                w1=11;
                w2=22;
                w3=27;
            }
        }
        w4=w3*3;
        return new float[]{w0,w1,w2,w3,w4};
    }


    /**获取肌肉占比标准值，包含标准值、以及基准、最大值*/
    public float[] getMuscleRateStandardSection(int sex){
        // The fourth element is three times the standard value, not a separate high bound.
        // Example: male gives 0, 40, 60, 180.
        if (sex==0){//女
            w1=30;
            w2=50;
        }else {//男
            w1=40;
            w2=60;
        }
        w3=w2*3;
        return new float[]{w0,w1,w2,w3};
    }

    /**
     * 获取水分标准值
     */
    public float[] getWaterStandardSection(int sex){
        if (sex==0){//女
            w1=45;
            w2=60;
        }else {
            w1=55;
            w2=65;
        }
        w3=w2*3;
        return new float[]{w0,w1,w2,w3};
    }



    /**
     *获取骨量标准值，包含0、较低值、标准值、最大值
     */
    public float[] getBmStandardSection(int sex,float weight){
        // Unlike the other getters, this one tests for 1, so a value other than 0 or 1 selects the
        // female table here but the male table elsewhere. A weight of exactly 60 falls in the
        // middle band and exactly 75 in the top band.
        if (sex==1){//男
            if (weight<60){//60kg以下
                w1=2.4f;
                w2=2.6f;
            }else if (weight<75){//60kg到75kg之间
                w1=2.8f;
                w2=3.0f;
            }else{//75kg以上
                w1=3.1f;
                w2=3.3f;
            }
        }else {//女
            if (weight<60){//60kg以下
                w1=1.7f;
                w2=1.9f;
            }else if (weight<75){//60kg到75kg之间
                w1=2.1f;
                w2=2.3f;
            }else{//75kg以上
                w1=2.4f;
                w2=2.6f;
            }
        }
        w3=w2*3;
        return new float[]{w0,w1,w2,w3};
    }


    /**
     * 获取基础代谢标准值 ,包含0、中间值、最大值
     */
    public float[] getBmrStandardSection(int sex, int age, float weight){
        // Each age band applies a linear formula in weight, rounded to 0.1. Only three elements
        // are returned, with w2 as the chart top. Example: male, age 30, 70 kg gives 11.6×70+879 =
        // 1691.0 and top 5073.
        if (sex==0){//女
            if (age<2){
                w1=Math.round((61*weight-51)*10)/10f;
            }else if (age<9){
                w1=Math.round((22.5f*weight+499)*10)/10f;
            }else if (age<17){
                w1=Math.round((12.2f*weight+746)*10)/10f;
            }else if (age<29){
                w1=Math.round((14.7f*weight+496)*10)/10f;
            }else {
                w1=Math.round((8.7f*weight+820)*10)/10f;
            }
        }else {
            if (age<2){
                w1=Math.round((60.9f*weight-54)*10)/10f;
            }else if (age<9){
                w1=Math.round((22.7f*weight+495)*10)/10f;
            }else if (age<17){
                w1=Math.round((17.5f*weight+651)*10)/10f;
            }else if (age<29){
                w1=Math.round((15.3f*weight+679)*10)/10f;
            }else {
                w1=Math.round((11.6f*weight+879)*10)/10f;
            }
        }
        w2=w1*3;
        return new float[]{w0,w1,w2};
    }

    /**
     * 获取蛋白质标准值，返回0、标准值及最大值
     */
    public float[] getProteinRateStandardSection(int sex){
        if (sex==0){//女
            w1=14;
            w2=16;
        }else {
            w1=16;
            w2=18;
        }
        w3=w2*3;
        return new float[]{w0,w1,w2,w3};
    }

    /**
     * 获取身体年龄,正常区间计算
     * @param trueAge 真实年龄
     */
    public float[] getBodyAgeStandardSection(int trueAge){
        // Example: a true age of 40 gives 0, 39, 40, 120.
        w1=trueAge-1;
        w2=trueAge;
        w3=w2*3;
        return new float[]{w0,w1,w2,w3};
    }

    /**
     * 内脏脂肪标准值，采用 w0（0）、w2（中间值）、w3（最大值作为图表范围）
     */
    public float[] getVisceralFatStandardSection(){
        w1=9;
        w2=14;
        // This chart top is a fixed 60 rather than three times w2.
        w3=60;
        return new float[]{w0,w1,w2,w3};
    }

    /**
     * 皮下脂肪标准值，采用 w0（0）、w2（中间值）、w3（最大值作为图表范围）
     */
    public float[] getSubcutaneousFatStandardSection(int sex){
        if (sex==0){
            w1=11;
            w2=17;
            // Each w3 here equals three times w2 for its sex.
            w3=51;
        }else {
            w1=7;
            w2=15;
            w3=45;
        }
        return new float[]{w0,w1,w2,w3};
    }

    /**获取脂肪标准值*/
    public float[] getfatStandardSection(int sex,int age,float weight){
        // The BFR call overwrites the shared fields first. Its percentages are then turned into
        // masses. Example: female, 25, 60 kg gives 12.0, 18.6, 22.8 and an unrounded top of about
        // 68.4.
        float[] valueF=getBFRStandardSection(sex, age);
        w1=Math.round(valueF[1]/100*weight*10)/10f;
        w2=Math.round(valueF[2]/100*weight*10)/10f;
        w3=Math.round(valueF[3]/100*weight*10)/10f;
        w4=3*w3;
        return new float[]{w0,w1,w2,w3,w4};
    }


    /**获取肌肉标准值*/
    public float[] getMuslceStandardSection(int sex,float weight){
        // Example: male, 70 kg gives 28.0, 42.0 and 126.0.
        float[] valueM=getMuscleRateStandardSection(sex);
        w1=Math.round(valueM[1]/100*weight*10)/10f;
        w2=Math.round(valueM[2]/100*weight*10)/10f;
        w3=3*w2;
        return new float[]{w0,w1,w2,w3};
    }

    /**获取蛋白质标准值*/
    public float[] getProteinStandardSection(int sex,float weight){
        // The rates are 14/16 or 16/18 percent of weight, so female 50 kg gives 7.0, 8.0 and 24.0.
        float[] valueM=getProteinRateStandardSection(sex);
        w1=Math.round(valueM[1]/100*weight*10)/10f;
        w2=Math.round(valueM[2]/100*weight*10)/10f;
        w3=3*w2;
        return new float[]{w0,w1,w2,w3};
    }

    /**
     * 获取四肢肌肉指数标准值
     */
    public float[] getLimbMuscleIndex(int sex,float height){
        // Dividing by height² and multiplying by 10000 is the same as dividing by (height/100)².
        // Example: male at 170 gives 23/2.89 → 8.0, 31/2.89 → 10.7 and about 32.1.
        float heightM=height*height;
        if (sex==1){//男
            w1=Math.round(23/heightM*10000*10)/10f;//标准值 23
            w2=Math.round(31/heightM*10000*10)/10f;//标准值 31
            w3= w2*3;
        }else {//女
            w1=Math.round(16/heightM*10000*10)/10f;//标准值 16
            w2=Math.round(21.2f/heightM*10000*10)/10f;//标准值 21.2
            w3= w2*3;
        }
        return new float[]{w0,w1,w2,w3};
    }



    /**
     * 持有单例实例
     */
    private static class StandardHealthUtilHold{
        /**
         * Built once, when the holder class is first initialised.
         */
        private static StandardHealthUtil standardHealthUtil=new StandardHealthUtil();
    }
}
