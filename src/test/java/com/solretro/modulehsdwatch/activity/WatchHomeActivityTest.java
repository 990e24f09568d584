package com.solretro.modulehsdwatch.activity;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.dialog;
import static com.solretro.modulehsdwatch.WatchTestSupport.field;
import static com.solretro.modulehsdwatch.WatchTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;
import com.solretro.modulehsdwatch.config.WatchDialConfig;
import com.solretro.modulehsdwatch.dialog.WatchSynDialDialogFragment;
import com.solretro.modulehsdwatch.utils.SPWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import standin.ble.WatchStandIn;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchHomeActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Job 1: opened from the dashboard, the screen connects to the watch (binding it to the member),
     * shows the connection, the battery and today's steps, kcal (calories / 1000) and km (metres /
     * 1000, cut to two decimals); when the watch goes away it shows that too.
     */
    @Test
    public void connectsAndShowsBatteryAndTodayTotals() {
        WatchTestSupport s = WatchTestSupport.bound("watch-home@example.com");
        s.device.measure(Map.of("steps", 1234.0, "distance", 2567.0, "calories", 123456.0, "battery", 60.0));
        ActivityController<WatchHomeActivity> c = s.openConnected();
        WatchHomeActivity home = c.get();
        View root = home.getWindow().getDecorView();

        await("today's totals", () -> "1234".equals(text(root, R.id.tv_watch_home_step)));
        assertEquals(home.getString(R.string.watch_connected), text(root, R.id.tv_watch_home_connect_status));
        assertEquals("123.45", text(root, R.id.tv_watch_home_kcal));
        assertEquals("2.56", text(root, R.id.tv_watch_home_distance));
        assertEquals(home.getString(R.string.watch_unit_km), text(root, R.id.tv_watch_home_distance_unit));
        ImageView power = home.findViewById(R.id.img_watch_home_power);
        assertEquals(View.VISIBLE, power.getVisibility());
        assertEquals(R.mipmap.watch_maininterface_battery_icon3, shadowOf(power.getDrawable()).getCreatedFromResId());
        assertEquals(String.valueOf(s.subUserId), s.watch().userId);
        assertEquals(s.device.mac, SPWatch.getInstance().getDeviceMac());

        s.device.powerOff();
        await("disconnected", () -> home.getString(R.string.watch_not_connected).equals(text(root, R.id.tv_watch_home_connect_status)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_watch_home_reconnect).getVisibility());
    }

    /**
     * A malformed totals record from the watch ends that sync: the totals shown stay as they were.
     */
    @Test
    public void malformedTotalsLeaveTheTotalsShown() {
        WatchTestSupport s = WatchTestSupport.bound("watch-bad-frame@example.com");
        s.watch().todayTotal = new byte[]{0, 0, 1};
        ActivityController<WatchHomeActivity> c = s.openConnected();
        idle(500);
        assertEquals("0", text(c.get().getWindow().getDecorView(), R.id.tv_watch_home_step));
        assertArrayEquals(new int[]{0, 0, 0}, SPWatch.getInstance().getTodayAllData());
    }

    /**
     * Job 9: find the watch (it rings, the screen says so), then factory-reset it (the watch
     * forgets its member and settings, the module's watch data is cleared, the screen closes).
     */
    @Test
    public void findsAndResetsTheWatch() {
        WatchTestSupport s = WatchTestSupport.bound("watch-find@example.com");
        WatchHomeActivity home = s.openConnected().get();

        home.findViewById(R.id.ll_watch_find).performClick();
        await("watch rings", () -> s.watch().findCount == 1);
        await("told", () -> home.getString(R.string.watch_weather_successful_operation).equals(ShadowToast.getTextOfLatestToast()));

        s.watch().stepTarget = 8000;
        home.findViewById(R.id.ll_watch_reset).performClick();
        dialog(home, "HintDataDialogFragment").getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        await("watch reset", () -> s.watch().userId == null && s.watch().stepTarget == 0);
        assertEquals("", SPWatch.getInstance().getDeviceMac());
        assertTrue(home.isFinishing());
    }

    /**
     * Job 9: removing the device deletes it on the server and locally and unbinds the watch.
     */
    @Test
    public void removesTheDevice() {
        WatchTestSupport s = WatchTestSupport.bound("watch-remove@example.com");
        s.routes();
        WatchHomeActivity home = s.openConnected().get();

        home.findViewById(R.id.ll_watch_remove_device).performClick();
        dialog(home, "HintDataDialogFragment").getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        await("device removed", () -> DBHelper.getInstance().findDevice(s.deviceId) == null);
        await("watch unbound", () -> s.watch().userId == null);
        assertEquals("", SPWatch.getInstance().getDeviceMac());
    }

    private static void putOnServer(String key, byte[] data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(CloudServer.shared().url() + key).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, conn.getResponseCode());
    }

    /**
     * Job 10: a watch face is downloaded, the watch enters OTA mode (the link drops without the
     * dialog failing), is found again, takes the file (the dialog shows the progress to success)
     * and is reconnected; a watch with a low battery refuses OTA and the dialog shows the failure.
     */
    @Test
    public void pushesAWatchFace() throws Exception {
        WatchTestSupport s = WatchTestSupport.bound("watch-dial@example.com");
        byte[] face = new byte[3000];
        for (int i = 0; i < face.length; i++) {
            face[i] = (byte) i;
        }
        putOnServer("watchDial/bin/026_14.bin", face);
        WatchDialConfig.WatchDialUrl1 = CloudServer.shared().url() + "watchDial/bin/026_14.bin";
        File downloads = ContextCompat.getExternalFilesDirs(s.app, Environment.DIRECTORY_DOWNLOADS)[0];
        downloads.mkdirs();
        ShadowStatFs.registerStats(downloads, 100_000, 100_000, 100_000);
        ActivityController<WatchHomeActivity> c = s.openConnected();
        WatchHomeActivity home = c.get();

        home.findViewById(R.id.img_home_dial_1).performClick();
        WatchSynDialDialogFragment dial = dialog(home, "HintDataDialogFragment");
        View dialView = dial.getView();
        dialView.findViewById(R.id.tv_watch_syn_dial).performClick();
        await("watch face on the watch", () -> s.watch().dial != null);
        assertArrayEquals(face, s.watch().dial);
        await("dialog done", () -> home.getString(R.string.watch_dial_sync_success).equals(text(dialView, R.id.tv_watch_syn_dial)));
        await("reconnected", () -> (boolean) field(home, "mConnectWatchStatus"));
    }

    /**
     * Job 10, error path: a watch with a low battery refuses OTA mode; the dialog shows the failure
     * and the watch stays connected with its face.
     */
    @Test
    public void lowBatteryRefusesAWatchFace() throws Exception {
        WatchTestSupport s = WatchTestSupport.bound("watch-dial-low@example.com");
        putOnServer("watchDial/bin/026_15.bin", new byte[]{1, 2, 3});
        WatchDialConfig.WatchDialUrl2 = CloudServer.shared().url() + "watchDial/bin/026_15.bin";
        File downloads = ContextCompat.getExternalFilesDirs(s.app, Environment.DIRECTORY_DOWNLOADS)[0];
        downloads.mkdirs();
        ShadowStatFs.registerStats(downloads, 100_000, 100_000, 100_000);
        s.device.measure(Map.of("battery", 20.0));
        WatchHomeActivity home = s.openConnected().get();

        home.findViewById(R.id.img_home_dial_2).performClick();
        View dialView = dialog(home, "HintDataDialogFragment").getView();
        dialView.findViewById(R.id.tv_watch_syn_dial).performClick();
        await("dialog failed", () -> home.getString(R.string.watch_dial_sync_failed).equals(text(dialView, R.id.tv_watch_syn_dial)));
        assertNull(s.watch().dial);
        assertTrue((boolean) field(home, "mConnectWatchStatus"));
    }

    /**
     * The open screen is sent another watch (a new intent with its device_id): it takes that
     * device, not the one it was first opened with.
     */
    @Test
    public void newIntentTakesTheOtherWatch() {
        WatchTestSupport s = WatchTestSupport.bound("watch-new-intent@example.com");
        ActivityController<WatchHomeActivity> c = s.openConnected();
        Device other = WatchTestSupport.addDevice(s.appUserId, s.token, "Watch 2", "AA:BB:CC:DD:EE:02", WatchStandIn.TYPE,
                s.device.vid, s.device.pid, "[]", "V02.13");
        DBHelper.getInstance().addDevice(other);

        c.newIntent(new Intent(s.app, WatchHomeActivity.class).putExtra("device_id", other.getDeviceId()).putExtra("device_name", "Watch 2"));
        assertEquals((long) other.getDeviceId(), (long) field(c.get(), "mDeviceId"));
        assertEquals("AA:BB:CC:DD:EE:02", field(c.get(), "mDeviceMac"));
    }
}
