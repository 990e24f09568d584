/*
 * Measures twice with an EightScaleTestSupport fixture, then follows the history tab's chart into
 * HistoryRecordActivity and deletes one record there. Records are read locally through DBHelper
 * and from the server through HttpUtil.getHistoryRecord. The test checks the deletion on both
 * sides, plus the result code the list page sets.
 */
package zalvotia.net.eightscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.eightscale.EightScaleTestSupport.await;
import static zalvotia.net.eightscale.EightScaleTestSupport.idle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.LineChart.OutsideLineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import zalvotia.net.eightscale.Bean.HistoryBean;
import zalvotia.net.eightscale.EightScaleTestSupport;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.Utils.HttpUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class HistoryRecordActivityTest {

    private static List<EightBodyFatRecord> records(EightScaleTestSupport t) {
        return DBHelper.getEightBodyFat().getBodyDataByDeviceAndSubUserId(t.deviceId, t.user.getSubUserId(), 100, 0);
    }

    /**
     * Asks the server for this sub-user's history on this device from index 0 and returns the
     * number of entries. A failure stores a new HistoryBean, so the wait below still ends.
     */
    private static int onServer(EightScaleTestSupport t) {
        // The AtomicReference hands the callback's result to the await loop. Null means no answer
        // yet.
        AtomicReference<HistoryBean> got = new AtomicReference<>();
        HttpUtil.getHttpUtil().getHistoryRecord(t.appUserId, t.user.getSubUserId(), t.deviceId, 0, t.token, new HttpUtil.ResultCallback() {
            @Override
            public void onFailed() {
                got.set(new HistoryBean());
            }

            @Override
            public void onSuccess(Object entity) {
                got.set((HistoryBean) entity);
            }
        });
        await("server list", () -> got.get() != null);
        return got.get().getData().size();
    }

    @Test
    public void theHistoryChartOpensTheRecordsWhereSelectedOnesAreDeleted() {
        EightScaleTestSupport t = EightScaleTestSupport.bound("eight-history@example.com");
        EightBodyFatScaleMainActivity activity = t.open();
        t.scale.measure(Map.of("weight", 70.0, "impedance", 500.0));
        // Each measurement waits for its server id, so both records exist on the server before one
        // is deleted.
        await("first uploaded", () -> records(t).size() == 1 && records(t).get(0).getBodyFatId() > 0);
        // 70.6 is within 2 kg of 70.0, so no jump question holds this reading back.
        t.scale.measure(Map.of("weight", 70.6, "impedance", 500.0));
        // Index 0 is the newest record, and its server id shows that the second upload has
        // finished.
        await("second uploaded", () -> records(t).size() == 2 && records(t).get(0).getBodyFatId() > 0);

        activity.findViewById(R.id.eight_main_tab_history).performClick();
        idle(50);
        OutsideLineChart chart = activity.findViewById(R.id.outsideLineChart);
        // One point a day: the two records of today make one.
        await("chart drawn", () -> chart.getAxisX() != null && chart.getAxisX().getValues().size() == 1);

        // The calendar icon on the history page starts HistoryRecordActivity. next builds that
        // started activity with its intent.
        activity.findViewById(R.id.history_calendar_iv).performClick();
        HistoryRecordActivity records = EightScaleTestSupport.next(activity, HistoryRecordActivity.class).get();
        RecyclerView list = records.findViewById(R.id.eight_record_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        // The right header button is pressed before the row's delete marker is tapped.
        records.findViewById(R.id.eight_record_right).performClick();
        idle(50);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Marks the first row, which is the newest record at 70.6. The remaining local record is
        // therefore the 70.0 one.
        first.findViewById(R.id.history_del_iv).performClick();
        // The delete button shrinks the adapter at once, without waiting for the server.
        records.findViewById(R.id.eight_record_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("70.0", records(t).get(0).getWeight());
        // The server copy is polled, because its deletion finishes after the list has already
        // changed.
        await("deleted on the server", () -> onServer(t) == 1);
        // The list page is expected to leave result code 9 for the screen that started it once a
        // record is deleted.
        assertEquals(9, shadowOf(records).getResultCode());
    }
}
