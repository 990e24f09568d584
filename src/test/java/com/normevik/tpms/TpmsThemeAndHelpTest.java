/*
 * Robolectric tests of the tyre monitor's background-theme picker and of the usage guide shown on
 * first opening. Each test signs in through TpmsTestSupport, binds a device and opens a monitor
 * screen, then fetches each later screen with TpmsTestSupport.next. The theme test drives the
 * gallery pick and the crop through intents Robolectric records and results it feeds back. It then
 * checks the chosen theme index in SP and the custom theme row in DBHelper. The tile helper lays
 * out the grid so the needed view holders exist.
 */
package com.normevik.tpms;

import static com.normevik.tpms.TpmsTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TpmsThemeData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.tpms.utils.TpmsThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * No application class is configured, so Robolectric uses the one declared in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class TpmsThemeAndHelpTest {

    /**
     * Job: the four-wheel monitor's background theme: a built-in theme is picked from settings,
     * then a photo from the gallery, cropped, becomes the custom theme shown behind the car.
     */
    @Test
    public void theme_built_in_and_custom_photo() throws IOException {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.theme@example.com");
        // Storage and media permissions are granted and external storage is mounted, so that
        // picking and storing the photo are not blocked.
        shadowOf(s.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device is bound with four comma-separated entries, one for each wheel of the
        // four-wheel screen opened next.
        Device device = s.bound(9, "A90001,A90002,A90003,A90004", "Car", "");
        TpmsMainFourActivity monitor = s.open(device, TpmsMainFourActivity.class).get();
        ((Toolbar) monitor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.img_public_right, 0);
        TpmsDeviceSettingActivity settings = TpmsTestSupport.next(TpmsDeviceSettingActivity.class).get();
        View themeRow = settings.findViewById(R.id.item_theme_ll);
        // The theme row must be visible for this device before its item is clicked.
        assertEquals(View.VISIBLE, themeRow.getVisibility());
        settings.findViewById(R.id.item_theme_tv).performClick();
        TpmsThemeActivity theme = TpmsTestSupport.next(TpmsThemeActivity.class).get();

        RecyclerView grid = theme.findViewById(R.id.theme_rv);
        // The grid holds six built-in themes plus one add tile, so positions 0 to 5 are themes and
        // position 6 is the add tile.
        assertEquals("six built-in themes and the add tile", 7, grid.getAdapter().getItemCount());
        tile(grid, 2).performClick();
        // The choice is saved under the device id joined to DEFAULTThEME; picking tile 2 stores 2.
        assertEquals(2, SP.getInstance().getInt(device.getDeviceId() + TpmsThemeUtils.DEFAULTThEME));

        tile(grid, 6).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's open-photo choice must start a gallery pick for result, checked next.
        picker.findViewById(com.normevik.modulebase.R.id.tv_dialog_photo_open_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(theme).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(theme).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // After the pick, the screen asks a crop activity for a result.
        ShadowActivity.IntentForResult crop = shadowOf(theme).getNextStartedActivityForResult();
        // The crop app writes its result where the app asked.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 560×560 JPEG at quality 90 is written to the URI the crop intent named, so the image
        // exists before the result comes back.
        try (OutputStream out = theme.getContentResolver().openOutputStream(cropped)) {
            Bitmap.createBitmap(560, 560, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data, so the image must be read from that output URI.
        shadowOf(theme).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await("custom theme saved", () -> DBHelper.getDbTpmsTHemeHeleper().getTheme(device.getDeviceId(), 6) != null);
        TpmsThemeData custom = DBHelper.getDbTpmsTHemeHeleper().getTheme(device.getDeviceId(), 6);
        // The saved theme's image URL is a file path that must hold the written bytes.
        assertTrue("photo stored", new File(custom.getImgUrl()).length() > 0);
        assertEquals(6, SP.getInstance().getInt(device.getDeviceId() + TpmsThemeUtils.DEFAULTThEME));
        // After saving, the grid grows from 7 to 8 items, one of them the custom theme.
        assertEquals(8, grid.getAdapter().getItemCount());
    }

    /**
     * Job: the usage guide opens the first time a monitor is opened (only then); its three pages
     * are swiped through, the start button shows on the last, and it closes the guide.
     */
    @Test
    public void usage_guide_on_first_opening() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.guide@example.com");
        // A three-entry device opens the three-wheel screen, whose first opening must start the
        // guide.
        Device device = s.bound(7, "A70001,A70002,A70003", "Trike", "");
        s.open(device, TpmsMainThreeActivity.class);
        ActivityController<TpmsUseHelpActivity> c = TpmsTestSupport.next(TpmsUseHelpActivity.class);
        TpmsUseHelpActivity guide = c.get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        View start = guide.findViewById(R.id.start_btn);
        assertEquals(3, pager.getAdapter().getCount());
        // The start button is INVISIBLE, not GONE, until the last page.
        assertEquals(View.INVISIBLE, start.getVisibility());
        // Index 2 is the last of the three pages, and 500 ms of idling lets the page change reach
        // the button.
        pager.setCurrentItem(2);
        idleFor(500);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());

        // Reopening the same device must start no activity, so the guide is remembered as already
        // shown.
        TpmsMainThreeActivity again = s.open(device, TpmsMainThreeActivity.class).get();
        assertEquals("no guide the second time", null, shadowOf(again).getNextStartedActivity());
    }

    /**
     * The grid is measured at exactly 1000×8000 and laid out, so RecyclerView binds the holders at
     * the positions used here; without layout, findViewHolderForAdapterPosition returns null. The
     * image view inside the holder at that position is returned.
     */
    private static View tile(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 8000);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_iv);
    }
}
