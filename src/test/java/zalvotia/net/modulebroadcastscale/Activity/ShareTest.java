/*
 * Runs the broadcast scale module end to end under Robolectric. Two weighings from the scale are
 * saved, the share screen shows the newer one and saves its picture, and the compare screen opens
 * from the history calendar with both records. Each step waits for the one before it, because the
 * menu screens, the calendar list and the compare list all read the rows the weighings left in the
 * local database.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.await;
import static zalvotia.net.modulebroadcastscale.BroadcastTestSupport.idle;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import zalvotia.net.modulebroadcastscale.BroadcastTestSupport;
import zalvotia.net.modulebroadcastscale.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class ShareTest {

    @Test
    public void theLastResultIsSharedAsAPictureAndTwoAreCompared() {
        BroadcastTestSupport t = BroadcastTestSupport.bound("bc-share@example.com", 65536);
        // Read and write storage and READ_MEDIA_IMAGES are all granted before the screens open, so
        // the gallery save later in the test is not held back for a permission at any platform
        // level.
        shadowOf(t.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        BroadCastBodyFatMainActivity main = t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        // Each weighing waits for its own saved row before the next is sent, so the count goes 1
        // and then 2; the idle after it lets the screen finish reacting to the save.
        await("saved", () -> t.records().size() == 1);
        idle(1000);
        t.scale.measure(Map.of("weight", 70.1, "impedance", 505.0));
        await("saved", () -> t.records().size() == 2);
        idle(1000);

        // Row 1 of the top-right menu is share.
        BroadcastTestSupport.menu(main, 1);
        ShareActivity share = BroadcastTestSupport.next(main, ShareActivity.class).get();
        // The share screen shows the newest record, so this is the second weighing (70.1), not the
        // first (70.5).
        assertTrue(((TextView) share.findViewById(R.id.weight_tv_value)).getText().toString().startsWith("70.1"));
        RecyclerView items = share.findViewById(R.id.weight_rl);
        assertNotNull(items.getAdapter());
        share.findViewById(R.id.iv_download).performClick();
        // Success is judged only by the latest toast matching the save_success string.
        await("saved to the gallery", () -> share.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));

        BroadcastTestSupport.menu(main, 2);
        HistoryCalendarShareActivity calendar = BroadcastTestSupport.next(main, HistoryCalendarShareActivity.class).get();
        RecyclerView day = calendar.findViewById(R.id.history_calendar_rl);
        // The adapter is created later than the screen, so both a non-null adapter and two rows
        // for today are awaited.
        await("today's records", () -> day.getAdapter() != null && day.getAdapter().getItemCount() == 2);
        // The history_del_iv control is clicked on both of today's rows before tv_contrast, which
        // then starts ShareVsActivity from the calendar screen.
        BroadcastTestSupport.row(day, 0).findViewById(R.id.history_del_iv).performClick();
        BroadcastTestSupport.row(day, 1).findViewById(R.id.history_del_iv).performClick();
        calendar.findViewById(R.id.tv_contrast).performClick();
        ShareVsActivity vs = BroadcastTestSupport.next(calendar, ShareVsActivity.class).get();
        RecyclerView rows = vs.findViewById(R.id.weight_rl);
        // The compare screen's list must hold at least one row built from the records.
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }
}
