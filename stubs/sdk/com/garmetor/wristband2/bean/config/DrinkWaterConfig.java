// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the drink-water reminder.
package com.garmetor.wristband2.bean.config;

/**
 * On or off, active from start to end (minutes of the day).
 */
public class DrinkWaterConfig {
    private boolean enable;
    private int start;
    private int end;
    /**
     * minutes between two reminders
     */
    private int interval;

    public DrinkWaterConfig(boolean enable, int start, int end) {
        this.enable = enable;
        this.start = start;
        this.end = end;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
