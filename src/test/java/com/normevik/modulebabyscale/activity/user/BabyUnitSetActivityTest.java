/*
 * Checks the module's entry screen, opened with a device_id and device_name. If units are not yet
 * stored it lists weight and length choices and, once confirmed, saves them on the device record
 * and moves to the baby picker; units saved earlier stay chosen when only confirmed again. With
 * units and baby already set it starts the home screen at once and finishes.
 */
package com.normevik.modulebabyscale.activity.user;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyTestApplication;
import com.normevik.modulebabyscale.BabyTestSupport;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.home.BabyScaleHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The module's entry as the dashboard opens it (AppStart: device_id, device_name): first-run units,
 * then the baby; once both are set it goes straight to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BabyTestApplication.class)
public class BabyUnitSetActivityTest {

    /**
     * Runs once for the class, before any screen is opened.
     */
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    /**
     * Public so the home screen test can open the module the same way the dashboard does.
     */
    public static Intent entry(long deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BabyUnitSetActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", "BabyScale");
        return intent;
    }

    @Test
    public void firstRunUnitsThenBaby() {
        // A fresh fixture has no units, which is why the first-run list is shown.
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("units@example.com", 6, 0);
        BabyUnitSetActivity activity = Robolectric.buildActivity(BabyUnitSetActivity.class, entry(f.deviceId)).setup().get();
        BabyTestSupport.idle(50);
        RecyclerView list = activity.findViewById(R.id.rv_baby_unit);
        // weight title, kg, lb, length title, cm, foot (the scale has not told its units yet)
        assertEquals(6, list.getAdapter().getItemCount());
        // By the order in the comment above, row 2 is lb and row 5 is foot.
        click(list, 2);
        click(list, 5);
        activity.findViewById(R.id.tv_baby_unit_ok).performClick();

        Device device = DBHelper.getInstance().findDevice(f.deviceId);
        // The values stored for those two choices; the next test sets the same two values by hand.
        assertEquals(6, (int) device.getUnit1());
        assertEquals(2, (int) device.getUnit2());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabySelectFamilyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(f.deviceId, next.getLongExtra("device_id", -1));
    }

    /**
     * Stores lb and foot directly on the device record, then only confirms without touching the
     * list; the stored values must not be replaced.
     */
    @Test
    public void unitsChosenBeforeTheBabyStayChosen() {
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("units3@example.com", 6, 0);
        // lb and foot were confirmed, then the baby screen was left without choosing
        Device device = DBHelper.getInstance().findDevice(f.deviceId);
        device.setUnit1(6);
        device.setUnit2(2);
        DBHelper.getInstance().updateDevice(device);
        BabyUnitSetActivity activity = Robolectric.buildActivity(BabyUnitSetActivity.class, entry(f.deviceId)).setup().get();
        BabyTestSupport.idle(50);
        activity.findViewById(R.id.tv_baby_unit_ok).performClick();

        device = DBHelper.getInstance().findDevice(f.deviceId);
        assertEquals(6, (int) device.getUnit1());
        assertEquals(2, (int) device.getUnit2());
    }

    /**
     * With units and baby both set, setup alone starts the home screen for the chosen baby and
     * finishes the entry screen, so no click is needed.
     */
    @Test
    public void configuredScaleOpensTheHomeScreen() {
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("units2@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        BabyUnitSetActivity activity = Robolectric.buildActivity(BabyUnitSetActivity.class, entry(f.deviceId)).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyScaleHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(f.baby.getSubUserId(), next.getLongExtra("subUserId", -1));
        assertTrue(activity.isFinishing());
    }

    private static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        BabyTestSupport.idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        BabyTestSupport.idle(50);
    }
}
