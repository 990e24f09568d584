/*
 * Integer codes for the scale's weight units and measurement modes. The values are not consecutive
 * (ST is 4, LB is 6, pregnant is 3), so compare against these constants rather than assuming an
 * order.
 */
package cn.net.zalvotia.wifibodyfatscale.Util;

public class BodyFatDataUtil {


    /**
     * 秤单位
     * 公斤
     */
    public static final int KG = 0;
    /**
     * 斤
     */
    public static final int Jing = 1;
    /**
     * 英镑
     */
    public static final int LB = 6;
    /**
     * ST
     */
    public static final int ST = 4;


    /**
     * 测量模式
     * 普通模式
     */
    public static final int MODE_ordinary = 0;
    /**
     * 运动员模式
     */
    public static final int MODE_athlete = 1;

    /**
     * 怀孕模式
     */
    public static final int MODE_pregnant = 3;
}
