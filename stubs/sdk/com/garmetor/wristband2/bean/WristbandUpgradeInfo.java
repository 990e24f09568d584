// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): what the firmware update server answers for the connected watch.
package com.garmetor.wristband2.bean;

public class WristbandUpgradeInfo {
    public String hardwareInfo;
    public String hardwareUrl;
    public String hardwareRemark;
    public boolean needUpgrade;
}
