package com.normevik.modulebase.config;

/**
 * A device passes only when all three of cid, vid and pid are in their fixed sets. For example,
 * (33, 16, 1) passes and (33, 17, 1) fails.
 */
public final class LicenceConfig {
    public static boolean isLicenceProtocol(int cid,int vid,int pid){
        return getCidRule(cid)&&getVidRule(vid)&&getPidRule(pid);
    }

    /**
     * 判断 协议 cid 是否可以
     *
     * @param cid
     * @return
     */
    private static boolean getCidRule(int cid) {
        // The accepted cids are 33, 65536 (0x10000) and 65557 (0x10015).
        if (cid == DeviceConfig.BLE_BLOOD_OXYGEN || cid == DeviceConfig.WEIGHT_BODY_FAT_SCALE_BROAD_CAST || cid == DeviceConfig.WEIGHT_BODY_FAT_SCALE_BROAD_CAST_LINGYANG) {
            return true;
        }
        return false;
    }

    /**
     * 判断 协议 Pid 是否可以
     *
     * @param pid
     * @return
     */
    private static boolean getPidRule(int pid) {
        // Only pid 1 or 2 is accepted. Every other value, including 0 and negative numbers, is
        // rejected.
        if (pid == 1 || pid == 2) {
            return true;
        }
        return false;
    }
    /**
     * 判断  Vid 是否可以
     *
     * @param vid
     * @return
     */
    private static boolean getVidRule(int vid) {
        // Only vid 16, 18 or 21 is accepted.
        if (vid == 16 || vid == 18 || vid == 21) {
            return true;
        }
        return false;
    }

}
