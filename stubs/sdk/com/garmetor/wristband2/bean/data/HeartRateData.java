// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): one heart-rate sample.
package com.garmetor.wristband2.bean.data;

public class HeartRateData {
    private final long timeStamp;
    private final int heartRate;

    public HeartRateData(long timeStamp, int heartRate) {
        this.timeStamp = timeStamp;
        this.heartRate = heartRate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
