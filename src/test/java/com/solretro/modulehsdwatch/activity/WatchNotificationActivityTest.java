/*
 * Checks notification forwarding across WatchHomeActivity, WatchNotificationActivity and
 * MyNotificationListenerService. The home screen lists the phone's notifying apps into SPWatch.
 * The settings screen writes per-app switches to SPWatch and to the watch's notification flags,
 * and the listener forwards posted notifications only for apps left switched on. The app package
 * must be installed in the package manager before the home screen opens, or it is not listed.
 */
package com.solretro.modulehsdwatch.activity;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.idle;
import static com.solretro.modulehsdwatch.WatchTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garmetor.wristband2.bean.WristbandNotification;
import com.normevik.modulebase.BaseApplication;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;
import com.solretro.modulehsdwatch.service.MyNotificationListenerService;
import com.solretro.modulehsdwatch.utils.PackNameUtils;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchNotificationActivityTest {

    /**
     * Builds a StatusBarNotification for the package, with id 1, posted now for the current user.
     * The title and text are placed in the extras under the standard EXTRA_TITLE and EXTRA_TEXT
     * keys.
     */
    private static StatusBarNotification posted(String pkg, String title, String text) {
        Notification n = new Notification();
        n.extras.putString(Notification.EXTRA_TITLE, title);
        n.extras.putString(Notification.EXTRA_TEXT, text);
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * Returns the switch in the row whose app label exactly equals the given text, scanning only
     * the list's direct children. If no row matches, the test fails with an AssertionError.
     */
    private static SwitchCompat rowSwitch(ViewGroup list, String app) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (app.equals(((TextView) row.findViewById(R.id.tv_watch_notification_app)).getText().toString())) {
                return row.findViewById(R.id.sw_watch_notification_app);
            }
        }
        throw new AssertionError("no row " + app);
    }

    /**
     * Job 5: with pushing switched on, the phone's notifications reach the watch (calls, SMS and
     * the installed apps are listed); an app switched off no longer shows on the watch.
     */
    @Test
    public void forwardsPhoneNotificationsToTheWatch() {
        WatchTestSupport s = WatchTestSupport.bound("watch-notify@example.com");
        // A PackageInfo with a non-localized label is enough for the package manager to report
        // WeChat. The list then has three entries: calls, SMS and this app.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PackNameUtils.WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = PackNameUtils.WECHAT;
        wechat.applicationInfo.nonLocalizedLabel = "WeChat";
        shadowOf(s.app.getPackageManager()).installPackage(wechat);
        WatchHomeActivity home = s.openConnected().get();
        // The apps are listed after connecting, and the test waits for it, so the notification
        // screen opens with all three entries already stored.
        await("apps listed", () -> SPWatch.getInstance().getWatchNotificationData().size() == 3);

        home.findViewById(R.id.ll_watch_notification).performClick();
        WatchNotificationActivity screen = next(home, WatchNotificationActivity.class).get();
        ((SwitchCompat) screen.findViewById(R.id.sw_watch_notification_all)).setChecked(true);
        // The master switch is stored as 1 at once, while the watch's flags are set asynchronously
        // and are awaited.
        assertEquals(1, SPWatch.getInstance().getWatchNotificationAll());
        // Flag 3 follows the WeChat entry: switching that row off below clears it, and the stored
        // entry with config 3 turns off.
        await("on for every app on the watch", () -> s.watch().notification.isFlagEnable(3) && s.watch().notification.isFlagEnable(0));
        ViewGroup list = screen.findViewById(R.id.ll_watch_notification_list);
        assertEquals(3, list.getChildCount());

        // The listener service is created directly and given notifications through
        // onNotificationPosted, without going through the system.
        MyNotificationListenerService listener = Robolectric.buildService(MyNotificationListenerService.class).create().get();
        listener.onNotificationPosted(posted(PackNameUtils.WECHAT, "Alice", "hi"));
        await("shown on the watch", () -> s.watch().notifications.size() == 1);
        WristbandNotification shown = s.watch().notifications.get(0);
        // The watch receives the notification with type 6, the title as the name and the text as
        // the content.
        assertEquals(6, shown.getType());
        assertEquals("Alice", shown.getName());
        assertEquals("hi", shown.getContent());

        // Unchecking the row must both clear the watch flag and save the entry as off.
        rowSwitch(list, "WeChat").setChecked(false);
        await("off on the watch", () -> !s.watch().notification.isFlagEnable(3));
        listener.onNotificationPosted(posted(PackNameUtils.WECHAT, "Bob", "hello"));
        // Nothing signals that a notification was dropped, so the test waits 500 ms and checks
        // that the watch still holds only the first one.
        idle(500);
        assertEquals(1, s.watch().notifications.size());
        assertTrue(SPWatch.getInstance().getWatchNotificationData().stream()
                .anyMatch(a -> a.getNotificationConfig() == 3 && !a.isStatus()));
    }
}
