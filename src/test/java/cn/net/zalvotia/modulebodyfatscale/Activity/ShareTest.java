package cn.net.zalvotia.modulebodyfatscale.Activity;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.dialog.SetListDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class ShareTest {

    /**
     * Opens the title bar's SetListDialogFragment menu and clicks the row at the given index,
     * idling after each click so the dialog and then the next screen are in place.
     */
    private static void pick(BodyFatMainActivity main, int row) {
        main.findViewById(R.id.title_right).performClick();
        idle(500);
        SetListDialogFragment menu = BodyFatTestSupport.dialog(main.getSupportFragmentManager(), SetListDialogFragment.class);
        assertNotNull(menu);
        RecyclerView rv = menu.getView().findViewById(com.normevik.modulebase.R.id.rv_dialog_list);
        BodyFatTestSupport.row(rv, row).performClick();
        idle(500);
    }

    @Test
    public void theLastResultIsSharedAsAPicture() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-share@example.com", 14);
        // Storage and media-image permissions are granted before opening, so the download button
        // can write the picture without a permission prompt.
        shadowOf(t.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("saved", () -> t.records().size() == 1);
        // The extra idle lets the main screen show the new result before the menu is opened.
        idle(500);
        pick(main, 1);
        ShareActivity share = BodyFatTestSupport.next(main, ShareActivity.class).get();
        // The kg unit stored by bound keeps the shown weight at 70.5.
        assertEquals(true, ((TextView) share.findViewById(R.id.weight_tv_value)).getText().toString().startsWith("70.5"));
        RecyclerView items = share.findViewById(R.id.weight_rl);
        assertNotNull(items.getAdapter());
        share.findViewById(R.id.iv_download).performClick();
        // Saving to the gallery is confirmed only by the save_success toast, which is polled
        // because it follows the click.
        await("saved to the gallery", () -> share.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void twoResultsAreComparedForSharing() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-vs@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("saved", () -> t.records().size() == 1);
        t.scale.measure(Map.of("weight", 70.1, "impedance", 505.0));
        await("saved", () -> t.records().size() == 2);
        idle(500);
        pick(main, 2);
        HistoryCalendarShareActivity calendar = BodyFatTestSupport.next(main, HistoryCalendarShareActivity.class).get();
        RecyclerView day = calendar.findViewById(R.id.history_calendar_rl);
        // Both weighings happen today, so the day list must hold two items before the compare
        // button is tried.
        await("today's records", () -> day.getAdapter() != null && day.getAdapter().getItemCount() == 2);
        calendar.findViewById(R.id.tv_contrast).performClick();   // none picked yet
        assertEquals(calendar.getString(R.string.body_fat_scale_share_vs_fail_tip_1), ShadowToast.getTextOfLatestToast());
    }
}
