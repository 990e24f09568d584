/*
 * Checks the history tab with records seeded on the server. They are downloaded when the screen
 * opens, drawn as a trend for each metric and listed by day in the calendar with a detail screen.
 * Deleting one removes it both locally and on the server.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class HistoryTest {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;


    @Test
    public void theTrendShowsTheServersRecords() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-trend@example.com", 14);
        long now = System.currentTimeMillis();
        // uploadRecord puts records on the server only, so the local count reaching 2 proves they
        // were downloaded.
        t.uploadRecord(now - 2 * DAY, "70.0", 500f, 21f);
        t.uploadRecord(now - DAY, "69.5", 498f, 20.8f);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        await("downloaded", () -> t.records().size() == 2);
        main.findViewById(R.id.tab_bottom_history_ll).performClick();
        idle(1000);
        View chart = main.findViewById(R.id.outsideLineChart);
        // Seeded records should show the chart and hide the history_tips_tv tip.
        await("the trend is shown", () -> chart.getVisibility() == View.VISIBLE
                && main.findViewById(R.id.history_tips_tv).getVisibility() == View.GONE);
        // another metric: body fat
        RecyclerView types = main.findViewById(R.id.history_rv);
        // Row 2 of the metric list is body fat, and the chart must stay visible after switching to
        // it.
        BodyFatTestSupport.row(types, 2).findViewById(R.id.adapter_history).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    @Test
    public void aDayOfTheCalendarShowsItsRecordsWithDetailsAndOneIsDeleted() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-calendar@example.com", 14);
        long now = System.currentTimeMillis();
        t.uploadRecord(now - 2 * DAY, "70.0", 500f, 21f);
        // One minute before now, so this record lands on the calendar's current day while the
        // other is two days back.
        t.uploadRecord(now - 60_000, "69.0", 495f, 20.5f);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        await("downloaded", () -> t.records().size() == 2);
        main.findViewById(R.id.tab_bottom_history_ll).performClick();
        idle(1000);
        main.findViewById(R.id.history_calendar_iv).performClick();
        HistoryCalendarActivity calendar = BodyFatTestSupport.next(main, HistoryCalendarActivity.class).get();
        RecyclerView day = calendar.findViewById(R.id.history_calendar_rl);
        // The adapter may still be unset at first, hence the null check; only the record from one
        // minute ago belongs to today.
        await("today's record is listed", () -> day.getAdapter() != null && day.getAdapter().getItemCount() == 1);
        BodyFatTestSupport.row(day, 0).findViewById(R.id.linearLayout2).performClick();
        RecordDetailActivity detail = BodyFatTestSupport.next(calendar, RecordDetailActivity.class).get();
        RecyclerView rows = detail.findViewById(R.id.history_detail_rv);
        assertTrue(rows.getAdapter().getItemCount() > 0);

        calendar.findViewById(R.id.title_right).performClick();          // edit
        // In edit mode, pick the row's delete icon, then confirm with the icon inside
        // history_del_ll.
        BodyFatTestSupport.row(day, 0).findViewById(R.id.history_del_iv).performClick();
        calendar.findViewById(R.id.history_del_ll).findViewById(R.id.history_del_iv).performClick();
        // Both counts must drop to 1, so the delete has to reach the server as well as the local
        // store.
        await("gone here and on the server", () -> t.records().size() == 1 && t.serverRecords().size() == 1);
        // The remaining record is the one from two days ago.
        assertEquals("70.0", t.records().get(0).getWeight());
    }
}
