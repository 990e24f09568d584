// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): today's totals as SyncDataParser decodes them.
package com.garmetor.wristband2.bean.data;

public class TodayTotalData {
    private final long timeStamp;
    private final int step;
    /**
     * metres
     */
    private final int distance;
    /**
     * calories (1/1000 kcal)
     */
    private final int calorie;
    /**
     * the latest heart rate, 0 when none
     */
    private final int heartRate;

    public TodayTotalData(long timeStamp, int step, int distance, int calorie, int heartRate) {
        this.timeStamp = timeStamp;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.heartRate = heartRate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getHeartRate() {
        return heartRate;
    }

    @Override
    public String toString() {
        return "TodayTotalData{timeStamp=" + timeStamp + ", step=" + step + ", distance=" + distance
                + ", calorie=" + calorie + ", heartRate=" + heartRate + '}';
    }
}
