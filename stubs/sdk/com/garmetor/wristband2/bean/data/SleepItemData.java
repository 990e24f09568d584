// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): one stage of a night's sleep.
package com.garmetor.wristband2.bean.data;

public class SleepItemData {
    private final long startTime;
    private final long endTime;
    /**
     * 1 deep, 2 light, 3 awake
     */
    private final int status;

    public SleepItemData(long startTime, long endTime, int status) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
