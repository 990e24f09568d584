// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): one sport session recorded by the watch.
package com.garmetor.wristband2.bean.data;

import java.util.List;

public class SportData {
    private final long timeStamp;
    /**
     * the watch's sport code (1 walking, 5/9 running, 13 cycling, 17 climbing, 21 a ball game, ...)
     */
    private final int sportType;
    private final int steps;
    /**
     * km
     */
    private final float distance;
    /**
     * kcal
     */
    private final float calories;
    /**
     * seconds
     */
    private final int duration;
    private final List<SportItem> items;

    public SportData(long timeStamp, int sportType, int steps, float distance, float calories, int duration, List<SportItem> items) {
        this.timeStamp = timeStamp;
        this.sportType = sportType;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.duration = duration;
        this.items = items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getSportType() {
        return sportType;
    }

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }

    public int getDuration() {
        return duration;
    }

    public List<SportItem> getItems() {
        return items;
    }
}
