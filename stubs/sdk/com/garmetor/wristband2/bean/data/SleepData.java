// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): one night's sleep, stage by stage.
package com.garmetor.wristband2.bean.data;

import java.util.List;

public class SleepData {
    private final long timeStamp;
    private final List<SleepItemData> items;

    public SleepData(long timeStamp, List<SleepItemData> items) {
        this.timeStamp = timeStamp;
        this.items = items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public List<SleepItemData> getItems() {
        return items;
    }
}
