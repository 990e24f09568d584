/*
 * Tests the two share paths in the main screen's title menu: sharing the latest result as a
 * picture, and picking two results from a calendar to compare them. Records are put on the server
 * before the module opens, so its first download fills the screen the menu works from.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.dialog.SetListDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class ShareTest {

    /**
     * Opens the title-right menu, a SetListDialogFragment, and clicks the given row of its list.
     * In these tests row 1 leads to ShareActivity and row 2 to HistoryCalendarShareActivity.
     */
    static void pick(WifiBodyFatMainActivity main, int row) {
        main.findViewById(R.id.title_right).performClick();
        idleFor(500);
        SetListDialogFragment menu = WifiScaleTestSupport.dialog(main.getSupportFragmentManager(), SetListDialogFragment.class);
        assertNotNull(menu);
        RecyclerView rv = menu.getView().findViewById(com.normevik.modulebase.R.id.rv_dialog_list);
        WifiScaleTestSupport.row(rv, row).performClick();
        idleFor(500);
    }

    @Test
    public void theLastResultIsSharedAsAPicture() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-share@example.com");
        shadowOf(t.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        t.uploadRecord(System.currentTimeMillis() - 60_000, "70.5", 500f, 21f);
        WifiBodyFatMainActivity main = t.open();
        TextView weight = main.findViewById(R.id.test_weight);
        // The menu is used only after the latest weight shows, so the share page has a result to
        // draw.
        await("shown", () -> "70.5".equals(weight.getText().toString()));
        pick(main, 1);
        ShareActivity share = WifiScaleTestSupport.next(main, ShareActivity.class).get();
        // The weight may be followed by more text, such as its unit, so only the start of the
        // value is compared.
        assertTrue(((TextView) share.findViewById(R.id.weight_tv_value)).getText().toString().startsWith("70.5"));
        assertNotNull(((RecyclerView) share.findViewById(R.id.weight_rl)).getAdapter());
        // Saving the picture relies on the permissions granted above, and success shows as the
        // save_success toast.
        share.findViewById(R.id.iv_download).performClick();
        await("saved to the gallery", () -> share.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void twoResultsAreComparedForSharing() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-vs@example.com");
        long now = System.currentTimeMillis();
        // Both records are from the last two minutes, so both appear on the current day's list.
        t.uploadRecord(now - 120_000, "70.5", 500f, 21f);
        t.uploadRecord(now - 60_000, "70.1", 505f, 20.6f);
        WifiBodyFatMainActivity main = t.open();
        await("downloaded", () -> t.records(t.user).size() == 2);
        pick(main, 2);
        HistoryCalendarShareActivity calendar = WifiScaleTestSupport.next(main, HistoryCalendarShareActivity.class).get();
        RecyclerView day = calendar.findViewById(R.id.history_calendar_rl);
        await("today's records", () -> day.getAdapter() != null && day.getAdapter().getItemCount() == 2);
        // In this share calendar the history_del_iv icon selects a row. With both rows selected,
        // the contrast button opens the comparison.
        WifiScaleTestSupport.row(day, 0).findViewById(R.id.history_del_iv).performClick();
        WifiScaleTestSupport.row(day, 1).findViewById(R.id.history_del_iv).performClick();
        calendar.findViewById(R.id.tv_contrast).performClick();
        ShareVsActivity vs = WifiScaleTestSupport.next(calendar, ShareVsActivity.class).get();
        // 70.5 − 70.1 = 0.4 kg, so the weight comparison text must contain 0.4.
        assertEquals(true, ((TextView) vs.findViewById(R.id.tv_vs_weight)).getText().toString().contains("0.4"));
    }
}
