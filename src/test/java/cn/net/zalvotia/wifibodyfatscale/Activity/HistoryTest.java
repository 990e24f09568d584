/*
 * Drives the module's history tab end to end: records the server already holds are downloaded when
 * the module opens, drawn as a trend chart, listed per day in the calendar screen with a detail
 * page, and one is deleted both locally and on the server. Each test seeds server records through
 * the support object before opening the main screen. It then waits on the local database before
 * touching the UI, because the chart and the lists are filled from the downloaded rows.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class HistoryTest {
    /**
     * One day in milliseconds, 24 × 3,600,000 = 86,400,000, computed in long because 3600_000L is
     * a long literal.
     */
    private static final long DAY = 24 * 3600_000L;

    @Test
    public void theTrendShowsTheServersRecords() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-trend@example.com");
        long now = System.currentTimeMillis();
        t.uploadRecord(now - 2 * DAY, "70.0", 500f, 21f);
        t.uploadRecord(now - DAY, "69.5", 498f, 20.8f);
        WifiBodyFatMainActivity main = t.open();
        // Waiting here on the local table keeps the tab click after the download, which the chart
        // and tip checks below rely on.
        await("downloaded", () -> t.records(t.user).size() == 2);
        main.findViewById(R.id.tab_bottom_history_ll).performClick();
        idleFor(1000);
        View chart = main.findViewById(R.id.outsideLineChart);
        await("the trend is shown", () -> chart.getVisibility() == View.VISIBLE
                && main.findViewById(R.id.history_tips_tv).getVisibility() == View.GONE);
        RecyclerView types = main.findViewById(R.id.history_rv);
        // Picking another entry of the type list (row 2) must redraw the chart, not hide it, so
        // the chart is still visible afterwards.
        WifiScaleTestSupport.row(types, 2).findViewById(R.id.adapter_history).performClick();
        idleFor(1000);
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    @Test
    public void aDayOfTheCalendarShowsItsRecordsWithDetailsAndOneIsDeleted() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-calendar@example.com");
        long now = System.currentTimeMillis();
        t.uploadRecord(now - 2 * DAY, "70.0", 500f, 21f);
        // Only this record falls on the current day. The other, two days back, keeps the day list
        // at one row and is the record left after the deletion.
        t.uploadRecord(now - 60_000, "69.0", 495f, 20.5f);
        WifiBodyFatMainActivity main = t.open();
        await("downloaded", () -> t.records(t.user).size() == 2);
        main.findViewById(R.id.tab_bottom_history_ll).performClick();
        idleFor(1000);
        main.findViewById(R.id.history_calendar_iv).performClick();
        HistoryCalendarActivity calendar = WifiScaleTestSupport.next(main, HistoryCalendarActivity.class).get();
        RecyclerView day = calendar.findViewById(R.id.history_calendar_rl);
        await("today's record is listed", () -> day.getAdapter() != null && day.getAdapter().getItemCount() == 1);
        WifiScaleTestSupport.row(day, 0).findViewById(R.id.linearLayout2).performClick();
        RecordDetailActivity detail = WifiScaleTestSupport.next(calendar, RecordDetailActivity.class).get();
        RecyclerView rows = detail.findViewById(R.id.history_detail_rv);
        assertTrue(rows.getAdapter().getItemCount() > 0);

        // The title's right button puts the day list in edit mode. The row's own history_del_iv
        // then selects it, and the icon inside the bottom history_del_ll carries out the deletion.
        calendar.findViewById(R.id.title_right).performClick();          // edit
        WifiScaleTestSupport.row(day, 0).findViewById(R.id.history_del_iv).performClick();
        calendar.findViewById(R.id.history_del_ll).findViewById(R.id.history_del_iv).performClick();
        // Both stores must drop to one record, and the surviving 70.0 shows that the day's record
        // was removed, not the older one.
        await("gone here and on the server", () -> t.records(t.user).size() == 1
                && t.serverRecords(t.user.getSubUserId()).size() == 1);
        assertEquals("70.0", t.records(t.user).get(0).getWeight());
    }
}
