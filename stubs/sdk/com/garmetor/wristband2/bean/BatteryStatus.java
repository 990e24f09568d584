// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the watch's battery as it answers requestBattery.
package com.garmetor.wristband2.bean;

public class BatteryStatus {
    private final int percentage;

    public BatteryStatus(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * Bars the watch shows: one per started quarter, 0 for an empty battery (1-25% one bar, 76-100%
     * four bars).
     */
    public int getBatteryCount() {
        if (percentage <= 0) {
            return 0;
        }
        return Math.min(4, (percentage + 24) / 25);
    }
}
