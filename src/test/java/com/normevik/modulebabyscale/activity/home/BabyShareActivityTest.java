/*
 * Checks BabyShareActivity and BabyShareCompareActivity on three records of one baby spread over
 * forty days, each screen opened from an intent carrying only device_id. The share screen compares
 * the last record with the one before it. The compare screen compares the first record with the
 * last, until another earlier record is picked through BabyRecordSelectActivity's result. Sharing
 * to WeChat or Facebook ends in a not-installed toast here. A second test brings the share screen
 * back with newIntent for another device and its member.
 */
package com.normevik.modulebabyscale.activity.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyTestApplication;
import com.normevik.modulebabyscale.BabyTestSupport;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.record.BabyRecordSelectActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the report of the last two records, and the comparison of the first and the last one;
 * WeChat and Facebook, which are not installed here, are refused. (Saving the picture to the gallery
 * needs Robolectric's native graphics: MediaStore.insertImage decodes the file.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BabyTestApplication.class)
public class BabyShareActivityTest {

    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    @Test
    public void shareAndCompare() {
        Application app = RuntimeEnvironment.getApplication();
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("share@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        // One day in milliseconds; the records fall 40, 20 and 1 days back.
        long day = 24 * 3600_000L;
        BabyTestSupport.record(f, System.currentTimeMillis() - 40 * day, "6.20", "62.0", "40.0", true);
        // The middle record's id is kept so it can be returned later as the pick from the record
        // list.
        long middle = BabyTestSupport.record(f, System.currentTimeMillis() - 20 * day, "6.90", "64.0", "41.0", true).getBabyDataId();
        BabyTestSupport.record(f, System.currentTimeMillis() - day, "7.30", "66.5", "42.0", true);
        Intent intent = new Intent(app, BabyShareActivity.class);
        intent.putExtra("device_id", f.deviceId);

        BabyShareActivity share = Robolectric.buildActivity(BabyShareActivity.class, intent).setup().get();
        // +0.40 is 7.30 − 6.90 and +2.5 is 66.5 − 64.0, so the share screen compares the last two
        // records.
        assertEquals("7.30", text(share, R.id.tv_baby_share_weight));
        assertEquals("+0.40", text(share, R.id.tv_item_baby_weight_old));
        assertEquals("+2.5", text(share, R.id.tv_item_baby_height_old));
        // the picture of the report is taken on every share button; WeChat is not installed here
        assertTrue(share.findViewById(R.id.sv_baby_share).getHeight() > 0);
        share.findViewById(R.id.img_baby_share_wechat).performClick();
        assertEquals(app.getString(R.string.not_install_wechat_tips), ShadowToast.getTextOfLatestToast());

        // The same intent is reused, so the compare screen reads the same device_id.
        intent.setClass(app, BabyShareCompareActivity.class);
        BabyShareCompareActivity compare = Robolectric.buildActivity(BabyShareCompareActivity.class, intent).setup().get();
        // Oldest against newest: 6.20 to 7.30 is +1.10kg, 62.0 to 66.5 is +4.5cm, and 40.0 to 42.0
        // is +2.0cm.
        assertEquals("6.20kg", text(compare, R.id.tv_baby_compare_weight_old));
        assertEquals("7.30kg", text(compare, R.id.tv_baby_compare_weight_new));
        assertEquals("+1.10kg", text(compare, R.id.tv_baby_compare_weight_vary));
        assertEquals("+4.5cm", text(compare, R.id.tv_baby_compare_height_vary));
        assertEquals("+2.0cm", text(compare, R.id.tv_baby_compare_head_vary));
        // another earlier record picked from the list
        compare.findViewById(R.id.tv_baby_compare_time_old).performClick();
        Intent select = shadowOf(compare).getNextStartedActivity();
        assertEquals(BabyRecordSelectActivity.class.getName(), select.getComponent().getClassName());
        // The pick comes back as RESULT_OK with babyDataId. The old side becomes 6.90, so the
        // change is 7.30 − 6.90 = +0.40kg.
        shadowOf(compare).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("babyDataId", middle));
        assertEquals("6.90kg", text(compare, R.id.tv_baby_compare_weight_old));
        assertEquals("+0.40kg", text(compare, R.id.tv_baby_compare_weight_vary));
        compare.findViewById(R.id.img_baby_share_facebook).performClick();
        assertEquals(app.getString(R.string.not_install_facebook_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The report brought back for a second scale, used by another member, shows that member's last
     * record.
     */
    @Test
    public void newIntentShowsTheOtherScale() {
        Application app = RuntimeEnvironment.getApplication();
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("share.other@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        BabyTestSupport.record(f, System.currentTimeMillis() - 60_000, "7.30", "66.5", "42.0", true);
        long member = BabyTestSupport.otherMember(f);
        // A second scale is stored with the other member as its subUserId and is given an 8.10
        // record of that member.
        Device other = BabyTestSupport.addDevice(f.appUserId, f.token, "BabyScale 2", "C0:DE:00:04:00:02", 4, 1, 1, "", "");
        other.setSubUserId(member);
        DBHelper.getInstance().addDevice(other);
        DBHelper.getBaby().addBabyData(new BabyRecord(System.currentTimeMillis() - 30_000, -1L, f.appUserId,
                member, other.getDeviceId(), "8.10", 0, 2, "70.0", 0, 1, "44.0", 0, 1));
        ActivityController<BabyShareActivity> c = Robolectric.buildActivity(BabyShareActivity.class,
                new Intent(app, BabyShareActivity.class).putExtra("device_id", f.deviceId)).setup();
        // The running share screen receives the second device's id. Its weight must switch to that
        // device's last record rather than keep the first scale's 7.30.
        c.newIntent(new Intent(app, BabyShareActivity.class).putExtra("device_id", other.getDeviceId()));
        assertEquals("8.10", text(c.get(), R.id.tv_baby_share_weight));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
