// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): do-not-disturb: all day, or from
// start to end (minutes of the day).
package com.garmetor.wristband2.bean.config;

public class NotDisturbConfig {
    private boolean enableAllDay;
    private boolean enablePeriodTime;
    private int start;
    private int end;

    public NotDisturbConfig(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void setEnableAllDay(boolean enableAllDay) {
        this.enableAllDay = enableAllDay;
    }

    public boolean isEnablePeriodTime() {
        return enablePeriodTime;
    }

    public void setEnablePeriodTime(boolean enablePeriodTime) {
        this.enablePeriodTime = enablePeriodTime;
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
}
