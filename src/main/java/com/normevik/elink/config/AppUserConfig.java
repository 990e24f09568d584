/*
 * Defines integer codes for kinds of user health and body data, plus two negative codes: -1 marks
 * a title entry and -2 marks a footer entry, so neither can collide with a real data code.
 */
package com.normevik.elink.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppUserConfig {


    public final static int USER_DATA_TITLE = -1;
    public final static int USER_BLOOD_PRESSURE = 1;
    public final static int USER_HEART_RATE = 2;
    public final static int USER_BODY_TEMPERATURE = 3;
    public final static int USER_BLOOD_SUGAR = 4;
    public final static int USER_SLEEP = 5;

    public final static int USER_HEIGHT = 6;
    public final static int USER_WEIGHT = 7;
    public final static int USER_STEP_COUNT = 8;
    public final static int USER_BODY_INDEX = 9;

    public final static int USER_SPORT = 10;
    public final static int USER_BLOOD_OXYGEN = 11;
    /**
     * BMI uses 100, apart from the consecutive 1 to 11 codes, so any range check over 1 to 11
     * leaves it out.
     */
    public final static int USER_BMI = 100;
    public final static int USER_DATA_FOOTDER = -2;


    /**
     * Source retention means this marker annotation is dropped at compile time and leaves nothing
     * to inspect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }
}
