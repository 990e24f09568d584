// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): one minute of a sport session.
package com.garmetor.wristband2.bean.data;

public class SportItem {
    private final int heartRate;

    public SportItem(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
