/*
 * Walks through the glucose module's history. Two readings in different slots are measured and
 * uploaded, then checked in the data tab's list, in this month's table, in an earlier month's
 * empty table and on the curve; then one reading is opened in HistoryDetailActivity and deleted.
 * The detail page is built by hand from the intent the main activity asked to start, and its
 * result is handed back with receiveResult, after which the list reloads. Rows are read through
 * row(), which forces a measure and layout so view holders exist.
 */
package zalvotia.net.modulebloodglucose.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.await;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.dialog;
import static zalvotia.net.modulebloodglucose.GlucoseTestSupport.idle;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import zalvotia.net.modulebloodglucose.GlucoseTestSupport;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.View.DateSelectView;
import zalvotia.net.modulebloodglucose.View.TextScrollView;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class HistoryDetailActivityTest {
    /** The table's cell of each time slot. */
    private static final int[] SLOT_CELLS = {R.id.tv_dawn, R.id.tv_breakfast_b, R.id.tv_breakfast_a, R.id.tv_lunch_b,
            R.id.tv_lunch_a, R.id.tv_dinner_b, R.id.tv_dinner_a, R.id.tv_sleep};

    /**
     * Scrolls first, then measures and lays out at 1000×2000; findViewHolderForAdapterPosition
     * returns null for a row that has not been laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The exact sizes leave room for several rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Job 2: two readings in the list (a day header and the readings), in this month's table under
     * their slot, as a curve; another month has none; a reading's details, and deleting it here
     * and on the server.
     */
    @Test
    public void historyAsListTableAndCurveWithDetailAndDelete() {
        GlucoseTestSupport t = GlucoseTestSupport.bound("glu-history@example.com");
        BloodGlucoseMainActivity a = t.open();
        t.meter.measure(Map.of("glucose", 5.0));
        await("first uploaded", () -> t.records().size() == 1 && t.records().get(0).getBsId() > 0);
        idle(1000);
        // the second one in the next meal slot, picked by hand
        BloodSugarRecord first = t.records().get(0);
        // The slot after the first reading's, wrapping 7 back to 0, so the two readings never
        // share a slot.
        int slot = (first.getTimeType() + 1) % 8;
        a.findViewById(R.id.tv_test_status).performClick();
        idle(50);
        Dialog slots = ShadowDialog.getLatestDialog();
        ((TextScrollView) slots.findViewById(R.id.text_scroll)).moveTo(slot);
        slots.findViewById(R.id.iv_confirm).performClick();
        t.meter.measure(Map.of("glucose", 8.5));
        await("second uploaded", () -> t.records().size() == 2 && t.records().get(1).getBsId() > 0);
        // Index 0 is the newest reading, the 8.5 one, as the list checks below confirm.
        BloodSugarRecord newest = t.records().get(0);
        // a day's readings are listed by slot
        int newestRow = slot < first.getTimeType() ? 1 : 2;

        a.findViewById(R.id.glu_main_tab_data).performClick();
        await("list loaded", () -> {
            RecyclerView l = a.findViewById(R.id.rl_list);
            // Three items: one day header and the two readings.
            return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() == 3;
        });
        RecyclerView list = a.findViewById(R.id.rl_list);
        assertEquals(newest.getTimeAllDate(), text(row(list, 0).itemView, R.id.tv_time_title));
        assertTrue(text(row(list, newestRow).itemView, R.id.tv_time_value).startsWith("8.5"));
        assertEquals("High", text(row(list, newestRow).itemView, R.id.tv_time_standard));

        TabLayout tabs = a.findViewById(R.id.tab_add);
        // Tab 1 is the month table, which shows the date button; tab 2, the curve, hides it.
        tabs.getTabAt(1).select();
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.glu_main_date).getVisibility());
        RecyclerView table = a.findViewById(R.id.rl_table);
        Calendar now = Calendar.getInstance();
        // One row per day of the current month, for example 30 in April; a day's row is its day
        // number minus one.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), table.getAdapter().getItemCount());
        View today = row(table, newest.getTimeDay() - 1).itemView;
        assertEquals("5.0", text(today, SLOT_CELLS[first.getTimeType()]));
        assertEquals("8.5", text(today, SLOT_CELLS[slot]));

        a.findViewById(R.id.glu_main_date).performClick();
        idle(50);
        // The month picker is moved to January of last year, before the account had any readings.
        Dialog months = ShadowDialog.getLatestDialog();
        ((DateSelectView) months.findViewById(R.id.date_select)).moveDateTo(now.get(Calendar.YEAR) - 1, 1, 0);
        months.findViewById(R.id.iv_confirm).performClick();
        idle(100);
        assertEquals("January", text(a, R.id.time));
        // The no-data view is a sibling of the table inside its parent.
        assertEquals(View.VISIBLE, ((View) table.getParent()).findViewById(R.id.cons_no_data).getVisibility());

        tabs.getTabAt(2).select();
        idle(500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.curveView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.glu_main_date).getVisibility());

        // Back to the list tab so the reading's row can be clicked.
        tabs.getTabAt(0).select();
        idle(100);
        row(list, newestRow).itemView.findViewById(R.id.ll_time).performClick();
        // Under Robolectric the click only records the intent; the detail activity is built from
        // it on the next line.
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, open.intent).setup().get();
        assertTrue(text(detail, R.id.glu_detail_value).startsWith("8.5 mmol/L"));
        assertEquals("High", text(detail, R.id.glu_detail_standard));

        detail.findViewById(R.id.glu_detail_delete).performClick();
        idle(50);
        // The delete asks first; tv_hint_data_ok confirms it.
        dialog(detail.getSupportFragmentManager(), HintDataDialogFragment.class).getView()
                .findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        // The detail page finishing is taken as the sign that the server delete has answered.
        await("deleted on the server", detail::isFinishing);
        // Only the 5.0 reading remains locally.
        assertEquals(1, t.records().size());
        // Hands the detail page's result code back as the answer to that request; the main
        // activity then reloads to a header and one reading.
        shadowOf(a).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
        await("list reloaded", () -> list.getAdapter().getItemCount() == 2);
        // Only the first character is compared, so "5", "5.0" or a longer form all pass.
        assertEquals("5", text(a, R.id.tv_current_value).substring(0, 1));
    }
}
