/*
 * Mutable holder pairing an on/off flag with a package-name string and an integer notification
 * setting. The constructor fills all three, and each field also has a plain getter and setter, so
 * instances can be updated in place after creation.
 */
package com.solretro.modulehsdwatch.bean;

public class AppInfoBean {

    private boolean mStatus;
    private String mPackageNames;
    private int mNotificationConfig;

    public AppInfoBean(boolean status, String packageNames, int notificationConfig) {
        mStatus = status;
        mPackageNames = packageNames;
        mNotificationConfig = notificationConfig;
    }

    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
    }

    public String getPackageNames() {
        return mPackageNames;
    }

    public void setPackageNames(String packageNames) {
        mPackageNames = packageNames;
    }

    public int getNotificationConfig() {
        return mNotificationConfig;
    }

    public void setNotificationConfig(int notificationConfig) {
        mNotificationConfig = notificationConfig;
    }

    @Override
    public String toString() {
        // The text form lists all three fields, with the package string in single quotes, for
        // logging.
        return "AppInfoBean{" +
                "mStatus=" + mStatus +
                ", mPackageNames='" + mPackageNames + '\'' +
                ", mNotificationConfig=" + mNotificationConfig +
                '}';
    }
}
