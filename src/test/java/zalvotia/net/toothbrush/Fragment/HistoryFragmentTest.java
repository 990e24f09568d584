/*
 * Checks the history tab against two uploaded sessions. The tab must open on the newer one, show
 * its duration and score word, and delete it from the phone and the server together. Each session
 * is awaited until it has a server id before the next is sent. Both sessions are therefore on the
 * server before the tab opens, and the deletion can be counted there.
 */
package zalvotia.net.toothbrush.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.await;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.idle;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothBrushTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HistoryFragmentTest {

    /**
     * J2: the history tab shows the newest session with its score parts; deleting it removes it
     * from the phone and the server.
     */
    @Test
    public void theNewestSessionIsShownAndDeleted() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-history@example.com");
        ToothBrushMainActivity main = t.open().get();
        t.brush.measure(Map.of("time", 120.0, "left", 60.0, "right", 58.0));
        await("first uploaded", () -> t.records().size() == 1 && t.records().get(0).getToothbrushId() > 0);
        t.brush.measure(Map.of("time", 100.0, "left", 50.0, "right", 40.0));
        // Index 0 is the newest record, so this waits for the second session's upload.
        await("second uploaded", () -> t.records().size() == 2 && t.records().get(0).getToothbrushId() > 0);

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // 100 s is shown as 1 min 40 s through the string's two arguments. The view may not exist
        // until the tab's page is built, hence the null check.
        await("newest shown", () -> main.findViewById(R.id.tv_duration) != null && main.getString(R.string.tooth_brush_min_second_1, "1", "40")
                .equals(((TextView) main.findViewById(R.id.tv_duration)).getText().toString()));
        // The newest session (100 s, left 50, right 40) shows the low score word.
        assertEquals(main.getString(R.string.tooth_brush_grade_evaluate_low),
                ((TextView) main.findViewById(R.id.tv_evaluate_avg)).getText().toString());

        main.findViewById(R.id.iv_del).performClick();
        idle(500);
        HintDataDialogFragment ask = ToothBrushTestSupport.shown(main.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(ask);
        // the delete text sits on the dialog's cancel button
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // Both counts must drop to one, so the delete has reached the server as well. The survivor
        // is the older 120 s session.
        await("deleted", () -> t.records().size() == 1 && t.serverRecords().size() == 1);
        assertEquals(120, (int) t.records().get(0).getBrushTime());
        assertEquals("120", t.serverRecords().get(0).getBrushTime());
    }
}
