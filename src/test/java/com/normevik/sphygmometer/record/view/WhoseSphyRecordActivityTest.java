/*
 * Checks the record tab's per-member trend card and the overview it opens. Three server readings
 * (118/76, 135/88, 150/95) are downloaded when the module opens; the card names the member and
 * charts all three, and "view more" opens WhoseSphyRecordActivity. The overview's figures are read
 * from each view's numberText and statusText fields, because the views do not otherwise expose
 * them.
 */
package com.normevik.sphygmometer.record.view;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static com.normevik.sphygmometer.SphyTestSupport.field;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.modulebase.BaseApplication;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.normevik.sphygmometer.SphyTestSupport;
import com.normevik.sphygmometer.widget.NameNumberStatusView;
import com.normevik.sphygmometer.widget.SphyLineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WhoseSphyRecordActivityTest {

    /**
     * Job: the record tab shows a trend card per member with readings; "view more" opens the
     * member's overview: counts, maxima, averages and the pulse pressure, graded.
     */
    @Test
    public void record_tab_card_opens_the_members_overview() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.history@example.com");
        // Off so that only the three uploaded readings are counted.
        s.monitor.powerOff();
        s.uploadOnServer(s.subUserId, "118", "76", 70, 1_700_000_000_000L);
        s.uploadOnServer(s.subUserId, "135", "88", 72, 1_700_000_100_000L);
        s.uploadOnServer(s.subUserId, "150", "95", 75, 1_700_000_200_000L);
        SphyMainNewActivity main = SphyTestSupport.start(SphyMainNewActivity.class, s.moduleIntent()).get();

        RecyclerView cards = main.findViewById(R.id.recyclerView);
        // Both the adapter count and the laid-out child count are checked, so getChildAt(0) below
        // is present.
        await("card shown", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1 && cards.getChildCount() == 1);
        // "Me" is the name shown for the account's own member.
        assertEquals(main.getString(R.string.record_blood_pressrue_txt, "Me"),
                ((TextView) cards.getChildAt(0).findViewById(R.id.whose)).getText().toString());
        // Reads the chart's private mValues list by name; it holds the readings drawn on the
        // trend.
        List<SphyRecord> trend = field(cards.getChildAt(0).findViewById(R.id.sphyLineChartView), "mValues");
        assertEquals(3, trend.size());

        cards.getChildAt(0).findViewById(R.id.view_more).performClick();
        WhoseSphyRecordActivity overview = SphyTestSupport.next(main, WhoseSphyRecordActivity.class).get();
        // numberText on the average view is set only after loading, so it marks the overview as
        // ready.
        await("overview", () -> field(overview.findViewById(R.id.blood_pressure_avg), "numberText") != null);
        // Only 118/76 counts as normal; 135/88 and 150/95 count as high.
        assertEquals("1", number(overview, R.id.normal_sphy_count));
        assertEquals("2", number(overview, R.id.high_sphy_count));
        assertEquals("150.0", number(overview, R.id.high_max_value));
        // The highest sys, 150, is graded with the judge_high string.
        assertEquals(overview.getString(R.string.judge_high), field(overview.findViewById(R.id.high_max_value), "statusText"));
        assertEquals("95.0", number(overview, R.id.low_max_value));
        // (118 + 135 + 150) / 3 = 134.3 and (76 + 88 + 95) / 3 = 86.3, shown without decimals as
        // 134/86.
        assertEquals("134/86", number(overview, R.id.blood_pressure_avg));
        // The pulse pressures 42, 47 and 55 average 48, the same as 134 - 86.
        assertEquals("48", number(overview, R.id.pulse_pressure_avg));
        List<SphyRecord> chart = field((SphyLineChartView) overview.findViewById(R.id.sphyLineChartView), "mValues");
        assertEquals(3, chart.size());
    }

    /**
     * Reads the figure a NameNumberStatusView holds, from its numberText field.
     */
    private static String number(WhoseSphyRecordActivity a, int id) {
        NameNumberStatusView v = a.findViewById(id);
        return field(v, "numberText");
    }
}
