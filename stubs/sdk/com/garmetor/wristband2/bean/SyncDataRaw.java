// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the records of one data type as the watch hands them over in a sync, still encoded
// (SyncDataParser decodes them).
package com.garmetor.wristband2.bean;

import java.util.List;

public class SyncDataRaw {
    private final int dataType;
    private final List<byte[]> datas;
    private final WristbandConfig config;

    /**
     * @param dataType 1 steps, 2 sleep, 3 heart rate, 4 oxygen, 5 blood pressure, 6 respiratory
     *                 rate, 7 ECG, 16 sport, -1 today's totals
     * @param datas    one encoded record per element
     * @param config   the watch's configuration at sync time
     */
    public SyncDataRaw(int dataType, List<byte[]> datas, WristbandConfig config) {
        this.dataType = dataType;
        this.datas = datas;
        this.config = config;
    }

    public int getDataType() {
        return dataType;
    }

    public List<byte[]> getDatas() {
        return datas;
    }

    public WristbandConfig getConfig() {
        return config;
    }
}
