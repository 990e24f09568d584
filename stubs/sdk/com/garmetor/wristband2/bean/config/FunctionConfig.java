// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the watch's function switches.
package com.garmetor.wristband2.bean.config;

/**
 * One bit per switch: 0 worn on the left hand, 2 12-hour clock, 3 imperial distance, 4 ℉.
 */
public class FunctionConfig {
    private int flags;

    public boolean isFlagEnable(int flag) {
        return ((flags >> flag) & 1) == 1;
    }

    public void setFlagEnable(int flag, boolean enable) {
        flags = enable ? flags | (1 << flag) : flags & ~(1 << flag);
    }
}
