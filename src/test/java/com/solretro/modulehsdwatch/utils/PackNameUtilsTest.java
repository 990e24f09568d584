/*
 * Checks PackNameUtils' lookups keyed by a notification's package name: the watch notification
 * type for several listed apps, -1 for a package the table does not hold, and the display name,
 * which can be null.
 */
package com.solretro.modulehsdwatch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PackNameUtilsTest {

    /**
     * A notification's app gives the watch's notification type (-1: not one the watch knows) and
     * the name shown for it.
     */
    @Test
    public void mapsAppsToWatchNotificationTypes() {
        assertEquals(5, PackNameUtils.getWristbandNotification(PackNameUtils.QQ));
        assertEquals(6, PackNameUtils.getWristbandNotification(PackNameUtils.WECHAT));
        assertEquals(18, PackNameUtils.getWristbandNotification(PackNameUtils.TELEGRAM));
        assertEquals(20, PackNameUtils.getWristbandNotification(PackNameUtils.CALENDAR));
        // An arbitrary package that is not in the table stands for every unlisted app, and the
        // lookup must give -1 for it.
        assertEquals(-1, PackNameUtils.getWristbandNotification("org.example.unknown"));
        assertEquals("Facebook Messenger", PackNameUtils.getAppNameByPackName(PackNameUtils.FACEBOOK_MESSENGER));
        // SMS has no display name in this lookup, so callers of getAppNameByPackName must be ready
        // for null.
        assertNull(PackNameUtils.getAppNameByPackName(PackNameUtils.SMS));
    }
}
