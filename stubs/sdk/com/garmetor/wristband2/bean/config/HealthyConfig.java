// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): when the watch measures heart rate
// and temperature on its own.
package com.garmetor.wristband2.bean.config;

/**
 * On or off, active from start to end (minutes of the day).
 */
public class HealthyConfig {
    private boolean enable;
    private int start;
    private int end;

    public HealthyConfig(boolean enable, int start, int end) {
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

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
