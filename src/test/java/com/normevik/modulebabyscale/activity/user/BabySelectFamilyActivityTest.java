/*
 * Checks the baby-picking step that comes after the units: the list shows the family grouped under
 * headers, and tapping the baby stores her subUserId on the scale's device record and starts the
 * home screen with her id and the device's id. The test reads the result both in the database and
 * in the started intent.
 */
package com.normevik.modulebabyscale.activity.user;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the baby after the units: the baby members are listed; the chosen one is kept on the
 * scale and the home screen opens for her.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BabyTestApplication.class)
public class BabySelectFamilyActivityTest {

    /**
     * Runs once for the class, before the activity loads the family.
     */
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    @Test
    public void babyChosen() {
        // The fixture is not configured here, so the scale has no baby chosen and the picker shows
        // every member.
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("baby.family@example.com", 6, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySelectFamilyActivity.class);
        intent.putExtra("device_id", f.deviceId);
        BabySelectFamilyActivity activity = Robolectric.buildActivity(BabySelectFamilyActivity.class, intent).setup().get();
        BabyTestSupport.idle(50);
        RecyclerView list = activity.findViewById(R.id.rv_baby_family_data);
        // header and the baby, then header and the main member, who has no birthday yet
        assertEquals(4, list.getAdapter().getItemCount());
        click(list, 1);

        // The choice is written to the device record at once, before the next screen opens.
        assertEquals(f.baby.getSubUserId(), (long) DBHelper.getInstance().findDevice(f.deviceId).getSubUserId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyScaleHomeActivity.class.getName(), next.getComponent().getClassName());
        // The -1 defaults make a missing extra fail the assertions rather than pass them.
        assertEquals(f.baby.getSubUserId(), next.getLongExtra("subUserId", -1));
        assertEquals(f.deviceId, next.getLongExtra("device_id", -1));
    }

    /**
     * Scrolls and idles so the view holder exists before the click; idles again so the click's
     * effects are in place before the assertions.
     */
    private static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        BabyTestSupport.idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        BabyTestSupport.idle(50);
    }
}
