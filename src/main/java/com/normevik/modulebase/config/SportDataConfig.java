/*
 * Gives each sport data type a fixed int code from 0 to 5 in order, leaving no gaps in the range.
 */
package com.normevik.modulebase.config;

/**
 * @descripiton 运动数据类型
 */
public class SportDataConfig {
//0代表当天，1代表走路，2代表跑步，3代表骑行，4代表爬山，5基础代谢
    public static final int SPORT_DAY = 0;
    public static final int SPORT_WALK =1;
    public static final int SPORT_RUN = 2;
    public static final int SPORT_RIDE = 3;
    public static final int SPORT_CLIMB = 4;
    public static final int SPORT_BB = 5;
}
