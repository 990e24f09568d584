/*
 * Tests the height meter's history screen as it is reached from the home screen. Two server
 * records for a six-year-old member are downloaded first. The test then checks the title, the
 * tabs, the list with its comparison text, the height curve, and deleting a chosen record on both
 * server and database. All waits use await or idle, because the downloads and deletes finish
 * asynchronously.
 */
package com.normevik.moduleheightmeter.activity;

import static com.normevik.moduleheightmeter.HeightTestSupport.await;
import static com.normevik.moduleheightmeter.HeightTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.BaseApplication;
import com.normevik.moduleheightmeter.HeightTestSupport;
import com.normevik.moduleheightmeter.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ble.HeightMeterStandIn;
import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HeightMeterRecordActivityTest {
    @BeforeClass
    public static void server() {
        // One shared stub cloud server is started for all tests of the class.
        CloudServer.shared();
    }

    /**
     * Job: the history opened from the latest reading: list, height and weight curves, and deleting
     * the chosen records (server and database).
     */
    @Test
    public void historyListCurvesAndDelete() {
        HeightTestSupport s = HeightTestSupport.bound("hm-history@example.com", HeightMeterStandIn.TYPE);
        User leo = s.sixYearOldOnTheMeter();
        // An older record, from 40 days ago, and a newer one, from a minute ago, both uploaded as
        // from another phone.
        s.serverRecord(leo, System.currentTimeMillis() - 40 * 24 * 3600_000L, "108.0", "18.0");
        s.serverRecord(leo, System.currentTimeMillis() - 60_000, "111.0", "19.5");
        HeightMeterHomeActivity home = s.openHome(HeightMeterStartActivity.class, HeightMeterHomeActivity.class).get();
        // The home screen downloads both records; the test waits until the database holds two and
        // the minor panel is visible.
        await("downloaded", () -> s.localRecords(leo).size() == 2
                && home.findViewById(R.id.constraint_minor).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.constraint_minor_up).performClick();
        HeightMeterRecordActivity history = HeightTestSupport.next(home, HeightMeterRecordActivity.class).get();
        assertEquals("Leo", ((TextView) history.findViewById(R.id.tv_public_title)).getText().toString());
        TabLayout tabs = history.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        RecyclerView list = history.findViewById(R.id.rv_record_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // the newer row compares itself with the older one
        assertEquals("Grew 3.0cm,weight up 1.5kg", ((TextView) list.getChildAt(0).findViewById(R.id.tv_compare_text)).getText().toString());
        ViewPager pager = history.findViewById(R.id.view_pager);
        // Page 1 of the pager shows the height curve.
        pager.setCurrentItem(1);
        idle(100);
        assertEquals(View.VISIBLE, history.findViewById(R.id.height_curve_view).getVisibility());

        pager.setCurrentItem(0);
        tabs.getTabAt(0).select();
        idle(100);
        // The title bar's right button switches the list into delete mode.
        shadowOf(history).clickMenuItem(R.id.img_public_right);
        idle(100);
        assertEquals(View.VISIBLE, history.findViewById(R.id.constraint_delete).getVisibility());
        // Row 0, the newer record (111.0), is chosen and deleted.
        list.getChildAt(0).performClick();
        history.findViewById(R.id.iv_delete).performClick();
        await("deleted", () -> s.serverRecords().size() == 1 && s.localRecords(leo).size() == 1);
        // Only the older record, 108.0, remains, and the list shrinks to one row.
        assertEquals("108.0", s.localRecords(leo).get(0).getHeight());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
