/*
 * Robolectric tests that run the blood-oxygen module end to end against the oximeter, one test per
 * job: live readings, saving finished readings, daily history, sharing, family members, settings
 * and disconnecting on leave. Every test builds a fresh OximeterTestSupport, opens the module
 * through it, then drives views by id and reads their text back with text(). Frames the module
 * writes are checked through the oximeter's written list, records through DBHelper and the server
 * through UserDataHttpUtils. page() finds a fragment of the module by its type.
 */
package com.callatro.moduleblebloodoxygen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.moduleblebloodoxygen.OximeterTestSupport;
import com.callatro.moduleblebloodoxygen.R;
import com.callatro.moduleblebloodoxygen.fragment.BleBloodOxygenSettingFragment;
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.AddFamilyPeopleActivity;
import com.normevik.greendaolib.bean.BleBloodOxygenRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.httplib.userdata.UserDataHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.userdata.bean.UserBloodOxygenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.callatro.moduleblebloodoxygen.OximeterTestSupport.tab;
import static com.callatro.moduleblebloodoxygen.OximeterTestSupport.text;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleBloodOxygenMainActivityTest {

    /**
     * Job 1: live measurement. Connected and silent, the module asks for data again (every 3 s);
     * then SpO2 banding, PI, PR, RR, battery and the pleth waveform show; a short frame is dropped;
     * an error code is a toast.
     */
    @Test
    public void liveMeasurement() throws InterruptedException {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.live@example.com");
        BleBloodOxygenMainActivity home = s.open();
        // Counting first lets the check below see only frames written after the module opened.
        int writes = s.oximeter.written.size();
        // A real 3.5 s sleep outlasts one 3 s period of silence; the poll then wants a newer frame
        // whose first byte, masked to unsigned, is 0xA7.
        Thread.sleep(3500);
        waitFor(() -> {
            idleFor(50);
            return s.oximeter.written.size() > writes && (s.oximeter.written.get(s.oximeter.written.size() - 1)[0] & 0xff) == 0xA7;
        });

        s.read(Map.of("spo2", 92.0, "pr", 75.0, "pi", 5.2, "rr", 16.5, "py", 500.0));
        assertEquals("92", text(home, R.id.tv_oxygen_num));
        // SpO2 92 falls in the mild band, and the 79 sent below falls in the severe one.
        assertEquals(home.getString(R.string.oximeter_mild_hypoxia), text(home, R.id.tv_oxygen_eva));
        assertEquals("5.2", text(home, R.id.tv_perfusion_num));
        assertEquals("75", text(home, R.id.tv_heart_num));
        assertEquals("16.5", text(home, R.id.tv_breathe_num));
        // The map holds no battery value, so 75% is what the oximeter reports on its own.
        assertEquals("75%", text(home, R.id.tv_battery));
        assertEquals(home.getString(R.string.oximeter_testing), text(home, R.id.tv_ble_state));
        s.read(Map.of("spo2", 79.0, "pr", 75.0, "pi", 5.2));
        assertEquals(home.getString(R.string.oximeter_severe_hypoxia), text(home, R.id.tv_oxygen_eva));

        // a data frame cut short: dropped, the screen keeps its reading
        s.oximeter.notifyMcu(new byte[]{0x01, 0x00, 90, 70});
        idleFor(50);
        assertEquals("79", text(home, R.id.tv_oxygen_num));

        // Error code 3 shows up as the low-power toast.
        s.read(Map.of("error", 3.0));
        waitForToast(R.string.oximeter_device_low_power);
    }

    /** Rule: a device of vid 18 is not asked for the handshake and talks in clear. */
    @Test
    public void vid18WithoutHandshake() {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.vid18@example.com");
        // The vid is saved before open so the module sees it while connecting, and the oximeter
        // stops encrypting so its clear frames can be read.
        s.device.setVid(18);
        DBHelper.getInstance().updateDevice(s.device);
        s.oximeter.a7Encryption = false;
        BleBloodOxygenMainActivity home = s.open();
        // Every frame written since open is checked: none may start with 0xA6 and carry 0x23 in
        // its third byte, the shape this test treats as the handshake.
        for (byte[] frame : s.oximeter.written) {
            assertTrue("no handshake", !((frame[0] & 0xff) == 0xA6 && frame[2] == 0x23));
        }
        s.read(Map.of("spo2", 98.0, "pr", 60.0, "pi", 1.5));
        assertEquals("98", text(home, R.id.tv_oxygen_num));
        assertEquals(home.getString(R.string.oximeter_normal), text(home, R.id.tv_oxygen_eva));
    }

    /**
     * Job 2: a finished reading (SpO2 back to 0, or status 0xFF) is stored once, locally and on
     * the server.
     */
    @Test
    public void finishedReadingIsSavedOnce() {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.save@example.com");
        s.open();
        s.read(Map.of("spo2", 97.0, "pr", 66.0, "pi", 3.4, "rr", 14.0));
        // The end frame is sent twice; the second must not save again, which the size of 1 below
        // checks.
        s.read(Map.of("spo2", 0.0, "wear", 0.0, "py", -1.0));
        s.read(Map.of("spo2", 0.0, "wear", 0.0, "py", -1.0));
        List<BleBloodOxygenRecord> local = DBHelper.getBleBloodOxygenHelper().getListDesc(s.subUserId);
        assertEquals(1, local.size());
        // The saved values are those of the last reading before the end, not the zeros of the end
        // frame.
        assertEquals(97, (int) local.get(0).getSpo2());
        assertEquals(66, (int) local.get(0).getPr());
        assertEquals(14f, local.get(0).getRr(), 0.01f);

        // A status of 255 ends this reading at once, with SpO2 still non-zero, which adds the
        // second record.
        s.read(Map.of("spo2", 95.0, "pr", 70.0, "pi", 2.0, "status", 255.0));
        assertEquals(2, DBHelper.getBleBloodOxygenHelper().getListDesc(s.subUserId).size());

        AtomicReference<UserBloodOxygenBean> onServer = new AtomicReference<>();
        // Asks the server again each round and idles 200 ms for the reply, until both readings are
        // there; a failed call leaves onServer unset, so the loop simply retries.
        waitFor(() -> {
            new UserDataHttpUtils().getBloodOxygenRecord(s.session.getData().getAppUserId(), s.subUserId, s.session.getToken(), 0L,
                    new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            onServer.set((UserBloodOxygenBean) t);
                        }

                        @Override
                        public <T> void onFailed(T t) {
                        }
                    });
            idleFor(200);
            return onServer.get() != null && onServer.get().getData().getContent().size() == 2;
        });
        List<Integer> spo2 = new ArrayList<>();
        for (UserBloodOxygenBean.DataBean.ContentBean c : onServer.get().getData().getContent()) {
            spo2.add(c.getSpo2());
        }
        // Only the presence of both SpO2 values is checked, not their order; on failure the
        // message prints the list.
        assertTrue(spo2.toString(), spo2.containsAll(List.of(97, 95)));
    }

    /** Job 3: the record tab shows the day's trend lines and readings, and the day before. */
    @Test
    public void historyByDay() {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.history@example.com");
        long now = System.currentTimeMillis();
        s.stored(now - 60_000, 96, 70, 2.5f);
        s.stored(now - 30_000, 94, 72, 2.0f);
        // 86 400 000 ms is one day, so this reading belongs to yesterday.
        s.stored(now - 86_400_000L, 98, 60, 3.0f);
        BleBloodOxygenMainActivity home = s.open();
        tab(home, 1);
        RecyclerView data = home.findViewById(R.id.rv_data);
        RecyclerView lines = home.findViewById(R.id.rv_line);
        // The list has one row more than the day's readings (3 for 2 here, then 2 for 1), and row
        // 1 holds the newest reading, 94/72 from 30 s ago.
        assertEquals(3, lines.getAdapter().getItemCount());
        assertEquals(3, data.getAdapter().getItemCount());
        View newest = DeviceTestSupport.row(data, 1).itemView;
        assertEquals("94", text(newest, R.id.tv_text_2));
        assertEquals("72", text(newest, R.id.tv_text_3));

        // Stepping back a day leaves only the 98 reading stored 24 h earlier.
        home.findViewById(R.id.iv_last).performClick();
        assertEquals(2, data.getAdapter().getItemCount());
        assertEquals("98", text(DeviceTestSupport.row(data, 1).itemView, R.id.tv_text_2));
    }

    /** Job 4: share the latest record or another of its day. */
    @Test
    public void shareRecord() {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.share@example.com");
        long now = System.currentTimeMillis();
        s.stored(now - 60_000, 88, 70, 2.5f);
        s.stored(now - 30_000, 96, 72, 2.0f);
        BleBloodOxygenMainActivity home = s.open();
        tab(home, 1);
        home.findViewById(R.id.iv_share).performClick();
        BleBloodOxygenShareActivity share = AppTestSupport.open(BleBloodOxygenShareActivity.class);
        // The share screen opens on the newest reading, 96, not on the older 88.
        assertEquals("96", text(share, R.id.tv_oxygen_num));

        share.findViewById(R.id.tv_other).performClick();
        Intent select = shadowOf(share).getNextStartedActivity();
        assertEquals(BleBloodOxygenShareSelectActivity.class.getName(), select.getComponent().getClassName());
        BleBloodOxygenShareSelectActivity picker = Robolectric.buildActivity(BleBloodOxygenShareSelectActivity.class, select).setup().get();
        // Row 2 is the older 88 reading, and picking it closes the picker with a result.
        DeviceTestSupport.clickRow(picker, R.id.rv_data, 2);
        assertTrue(picker.isFinishing());
        // The picker's result is delivered by hand, because the two activities were built
        // separately.
        shadowOf(share).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("88", text(share, R.id.tv_oxygen_num));

        // WeChat and Facebook are not installed here: refused. (Saving to the gallery needs
        // Robolectric's native graphics: MediaStore.insertImage decodes the file.)
        share.findViewById(R.id.iv_wechat).performClick();
        waitForToast(R.string.not_install_wechat_tips);
        share.findViewById(R.id.iv_facebook).performClick();
        waitForToast(R.string.not_install_facebook_tips);
    }

    /** Job 5: switch the family member from the drawer; add one, at most 8. */
    @Test
    public void familyMembers() {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.family@example.com");
        BleBloodOxygenMainActivity home = s.open();
        home.findViewById(R.id.head_pic).performClick();
        RecyclerView menu = home.findViewById(R.id.rv_public_menu);
        // The last menu row is the add entry; with only the main user present, it opens
        // AddFamilyPeopleActivity.
        DeviceTestSupport.clickRow(home, R.id.rv_public_menu, menu.getAdapter().getItemCount() - 1);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddFamilyPeopleActivity.class.getName(), add.getComponent().getClassName());

        User child = new User();
        child.setAppUserId(s.session.getData().getAppUserId());
        child.setSubUserId(4242L);
        child.setNickname("Kid");
        child.setSex(0);
        // The child is written straight to the database, then the add screen's OK result is
        // delivered, after which menu row 1 is that child.
        DBHelper.getInstance().addUser(child);
        shadowOf(home).receiveResult(add, Activity.RESULT_OK, new Intent());
        DeviceTestSupport.clickRow(home, R.id.rv_public_menu, 1);
        // Choosing the child stores its sub-user id as the module's current user.
        assertEquals(4242L, SPBleBloodOxygen.INSTANCE.getSubUserId());

        // Six more users make eight together with the main user and the child, so the add entry
        // now refuses with a toast.
        for (int i = 0; i < 6; i++) {
            User u = new User();
            u.setAppUserId(s.session.getData().getAppUserId());
            u.setSubUserId(5000L + i);
            u.setNickname("M" + i);
            u.setSex(1);
            DBHelper.getInstance().addUser(u);
        }
        DeviceTestSupport.clickRow(home, R.id.rv_public_menu, menu.getAdapter().getItemCount() - 1);
        waitForToast(R.string.user_data_add_eight_user);
    }

    /**
     * Job 6: settings: rename (server and local), the alert switch kept, the firmware version read
     * after six taps, and removing the device.
     */
    @Test
    public void settings() {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.settings@example.com");
        BleBloodOxygenMainActivity home = s.open();
        tab(home, 2);
        // The settings page is found among the activity's fragments rather than by a view id.
        View root = page(home, BleBloodOxygenSettingFragment.class).requireView();
        root.findViewById(R.id.cons_device).performClick();
        idleFor(50);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("Finger");
        clickInDialog(R.id.tv_confirm);
        waitFor(() -> "Finger".equals(text(root, R.id.tv_name)));
        assertEquals("Finger", DBHelper.getInstance().findDevice(s.device.getDeviceId()).getDeviceName());

        root.findViewById(R.id.sw_alert).performClick();
        assertTrue(((Switch) root.findViewById(R.id.sw_alert)).isChecked());
        assertTrue(SPBleBloodOxygen.INSTANCE.getAlert());

        // Six taps on the version row start the read from the device; the wait covers the round
        // trip, and the version is then also stored on the device row.
        for (int i = 0; i < 6; i++) {
            root.findViewById(R.id.cons_version).performClick();
        }
        waitFor(() -> "OX01H1S1.2.3_20240520".equals(text(root, R.id.tv_version)));
        assertEquals("OX01H1S1.2.3_20240520", DBHelper.getInstance().findDevice(s.device.getDeviceId()).getVersion());

        root.findViewById(R.id.cons_remove_device).performClick();
        idleFor(50);
        // Tapping the hint dialog's cancel view goes on with the removal here, as the outcome
        // shows: MainActivity starts and the device row is gone.
        page(home, HintDataDialogFragment.class).requireView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        DeviceTestSupport.startedInTime(MainActivity.class);
        assertNull(DBHelper.getInstance().findDevice(s.device.getDeviceId()));
    }

    /** Leaving the module ends the link to the oximeter, and the app stays up. */
    @Test
    public void leavingDisconnects() {
        OximeterTestSupport s = OximeterTestSupport.bound("oxy.leave@example.com");
        s.open().onBackPressed();
        // A back press alone does not run the lifecycle under Robolectric, so the controller
        // drives pause, stop and destroy.
        s.module.pause().stop().destroy();
        waitFor(() -> {
            idleFor(100);
            return !s.oximeter.isConnected();
        });
        // The extra second lets any work left after disconnecting run, so a failure in it would
        // surface in this test.
        idleFor(1000);
    }

    /**
     * Returns the first current fragment of the given type, or fails with an AssertionError that
     * names the missing page.
     */
    private static <T extends Fragment> T page(BleBloodOxygenMainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
