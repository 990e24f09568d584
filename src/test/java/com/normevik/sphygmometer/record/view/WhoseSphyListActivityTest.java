/*
 * Covers the reading list opened from a member's trend card: paging and deletion. Twenty-five
 * server readings, one minute apart with sys 110 to 134, are downloaded when the module opens; the
 * list first shows 20 and loads the other 5 when scrolled to the bottom. The newest reading is
 * then selected for deletion, once with no network, when nothing may change, and once online, when
 * the server, the phone and the reloaded list all lose it.
 */
package com.normevik.sphygmometer.record.view;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.BaseApplication;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.normevik.sphygmometer.SphyTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WhoseSphyListActivityTest {

    /**
     * Job: the member's trend card opens the reading list, 20 at a time with the rest loaded at the
     * bottom; a selected reading is deleted on the server and on the phone (not while offline).
     */
    @Test
    public void list_pages_and_deletes_a_reading() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.list@example.com");
        s.monitor.powerOff();
        for (int i = 0; i < 25; i++) {
            // Sys rises by one per minute, so the newest reading has sys 134 and the one before it
            // 133.
            s.uploadOnServer(s.subUserId, String.valueOf(110 + i), "75", 70, 1_700_000_000_000L + i * 60_000L);
        }
        SphyMainNewActivity main = SphyTestSupport.start(SphyMainNewActivity.class, s.moduleIntent()).get();
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        // One card means one member with readings.
        await("card shown", () -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.sphyLineChartView).performClick();
        WhoseSphyListActivity list = SphyTestSupport.next(main, WhoseSphyListActivity.class).get();

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The adapter is set only after loading, so it is checked for null before its count is
        // read.
        await("first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);
        // A scroll far beyond the list's height reaches the bottom and triggers loading of the
        // next page.
        rows.scrollBy(0, 100_000);
        await("second page", () -> rows.getAdapter().getItemCount() == 25);

        // Scrolling back brings the first (newest) row into view before it is selected.
        rows.scrollToPosition(0);
        SphyTestSupport.idle(100);
        // The right menu item switches the rows into selection mode, where the checkboxes appear.
        shadowOf(list).clickMenuItem(R.id.toolbar_right_menu);
        SphyTestSupport.idle(100);
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        ConnectivityManager network = list.getSystemService(ConnectivityManager.class);
        // Kept so that the network can be restored after the offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app treat the phone as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        list.findViewById(R.id.delete_btn).performClick();
        assertEquals(list.getString(R.string.network_anomaly_tips), ShadowToast.getTextOfLatestToast());
        // Checked at once, because the offline path only shows a toast and starts no deletion.
        assertEquals("offline: nothing deleted", 25, s.localRecords(s.subUserId).size());

        shadowOf(network).setActiveNetworkInfo(online);
        list.findViewById(R.id.delete_btn).performClick();

        await("deleted on the server", () -> s.serverRecords().size() == 24);
        await("deleted on the phone", () -> s.localRecords(s.subUserId).size() == 24);
        assertFalse("newest reading gone", s.localRecords(s.subUserId).stream().anyMatch(r -> r.getSys().equals("134")));
        // After deletion the list reloads from its first page, so it shows 20 rows again rather
        // than 24.
        await("list reloaded", () -> rows.getAdapter().getItemCount() == 20);
        // With 134 gone, the first row is the next newest reading, 133/75.
        assertEquals("133/75", ((com.normevik.sphygmometer.widget.SphyListItemView) rows.getChildAt(0).findViewById(R.id.sphyListItemView)).getNumberString());
    }
}
