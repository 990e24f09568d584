// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the watch's latest health reading (heart rate, body and wrist temperature).
package com.garmetor.wristband2.bean;

public class HealthyDataResult {
    private final int heartRate;
    /**
     * ℃; 0 when the watch has no temperature reading
     */
    private final float temperatureBody;
    private final float temperatureWrist;

    public HealthyDataResult(int heartRate, float temperatureBody, float temperatureWrist) {
        this.heartRate = heartRate;
        this.temperatureBody = temperatureBody;
        this.temperatureWrist = temperatureWrist;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public float getTemperatureBody() {
        return temperatureBody;
    }

    public float getTemperatureWrist() {
        return temperatureWrist;
    }
}
