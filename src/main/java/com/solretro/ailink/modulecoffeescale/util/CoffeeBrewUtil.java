/*
 * Records a brew as two time series kept in static state for the whole app. init resets the stored
 * values and empties or creates the lists, and add appends one weight point and one speed point
 * for each new second while receiving is on. The getters hand out the live lists. init must run
 * before the first accepted add, because it creates the lists.
 */
package com.solretro.ailink.modulecoffeescale.util;

import com.solretro.ailink.modulecoffeescale.bean.CoffeeBrewLineBean;

import java.util.ArrayList;
import java.util.List;

public class CoffeeBrewUtil {
    /**
     * Starts at -1 so that a sample at second 0 is accepted first.
     */
    private static int mLastSecond = -1;
    private static float mCoffeeWeight;
    private static float mWaterWeight;
    private static int mBrewTime;
    private static List<CoffeeBrewLineBean> mBrewList;
    private static List<CoffeeBrewLineBean> mSpeedList;

    /**
     * Defaults to false, so add ignores every sample until setIsReceiveData(true) is called.
     */
    private static boolean mIsReceiveData;

    public static void setIsReceiveData(boolean isReceiveData) {
        mIsReceiveData = isReceiveData;
    }

    public static float getCoffeeWeight() {
        return mCoffeeWeight;
    }

    public static void setCoffeeWeight(float coffeeWeight) {
        mCoffeeWeight = coffeeWeight;
    }

    public static float getWaterWeight() {
        return mWaterWeight;
    }

    public static void setWaterWeight(float waterWeight) {
        mWaterWeight = waterWeight;
    }

    public static int getBrewTime() {
        return mBrewTime;
    }

    public static void setBrewTime(int brewTime) {
        mBrewTime = brewTime;
    }

    public static void init() {
        mLastSecond = -1;
        mCoffeeWeight = 0f;
        mWaterWeight = 0f;
        mBrewTime = 0;
        if (mBrewList == null) {
            mBrewList = new ArrayList<>();
        } else {
            mBrewList.clear();
        }
        if (mSpeedList == null) {
            mSpeedList = new ArrayList<>();
        } else {
            mSpeedList.clear();
        }
    }

    public static void add(int time, float weight, float speed) {
        if(!mIsReceiveData){
            return;
        }
        // Keeps only strictly rising seconds: from samples at 3, 3, 2 and 4, only 3 and 4 are
        // kept.
        if (time <= mLastSecond) {
            return;
        }
        mLastSecond = time;
        // Labels use the unit saved at the moment of adding, and the speed label adds "/s".
        mBrewList.add(new CoffeeBrewLineBean(time, weight, CoffeeUtil.getPreFloat(weight) + CoffeeUtil.getWeightUnitStr(SPCoffee.getWeightUnit())));

        mSpeedList.add(new CoffeeBrewLineBean(time, speed, CoffeeUtil.getPreFloat(speed) + CoffeeUtil.getWeightUnitStr(SPCoffee.getWeightUnit()) + "/s"));

    }

    /**
     * Returns the live list rather than a copy, so a later init also clears what callers hold.
     */
    public static List<CoffeeBrewLineBean> getBrewList() {
        return mBrewList;
    }

    public static List<CoffeeBrewLineBean> getSpeedList() {
        return mSpeedList;
    }

}
