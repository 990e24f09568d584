/*
 * Checks the history screens reached from home: one measured session is listed, opened in the
 * detail screen and deleted in edit mode. The session comes from a real measurement on the
 * connected thermometer, so the list, the detail chart and the delete all work on the row the home
 * screen stored.
 */
package com.eldanex.modulethermometer.activity;

import static com.eldanex.modulethermometer.ThermometerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.ThermometerTestSupport;
import com.eldanex.modulethermometer.view.ThermometerRecordView;
import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ThermometerRecordActivityTest {

    /**
     * Job 4: the session is listed with its highest reading, opens in the detail chart, and is
     * deleted (locally) in edit mode; with nothing left the list closes.
     */
    @Test
    public void history_lists_opens_detail_and_deletes() {
        ThermometerTestSupport s = ThermometerTestSupport.bound("thermo.history@example.com");
        ThermometerHomeActivity home = s.openConnected().get();
        // 37.6 gives a live and a stable reading, both 37.6, stored as one session.
        s.thermometer.measure(Map.of("temp", 37.6));
        await("stored", () -> !s.sessions().isEmpty() && s.sessions().get(0).getTemp().contains(","));
        // The date labels are expected to show today's date as yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // constraint_click on home opens the record list.
        home.findViewById(R.id.constraint_click).performClick();
        ThermometerRecordActivity list = ThermometerTestSupport.next(home, ThermometerRecordActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.rv_record);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView max = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_temp);
        // The row shows the highest reading with two decimals, 37.60℃, followed by a separator and
        // further text.
        assertTrue(max.getText().toString(), max.getText().toString().startsWith("37.60℃ | "));
        assertEquals(today, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date)).getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraint_detail).performClick();
        ThermometerDetailActivity detail = ThermometerTestSupport.next(list, ThermometerDetailActivity.class).get();
        assertFalse(detail.isFinishing());
        assertEquals(today, ((TextView) detail.findViewById(R.id.tv_sub_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_temp)).getText().toString().startsWith("37.60℃ | "));
        List<?> charted = ThermometerTestSupport.field(detail.findViewById(R.id.thermometer_record_view), "mTemps");
        // Both readings of the session are charted.
        assertEquals(2, charted.size());

        // With edit mode on, clicking the row and then iv_delete removes the session locally; with
        // no rows left the list finishes.
        list.findViewById(R.id.iv_edit).performClick();
        ThermometerTestSupport.idle(100);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraint_detail).performClick();
        list.findViewById(R.id.iv_delete).performClick();
        assertTrue(s.sessions().isEmpty());
        assertTrue(list.isFinishing());
    }
}
