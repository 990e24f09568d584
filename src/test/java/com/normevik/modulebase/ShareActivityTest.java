/*
 * Drives ShareActivity's share and export menu through a small subclass. The subclass supplies one
 * view for pictures and a one-row table for the sheet. Each action opens the menu, clicks an
 * option in the popup it shows, and waits for the toast that ends it. The exported file is read
 * back with jxl, and then the page is switched to picture mode for the gallery and Facebook
 * options.
 */
package com.normevik.modulebase;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solretro.excellib.ProjectBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import jxl.Workbook;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 25: a measurement screen built on ShareActivity (as the infrared thermometer's record page
 * is) exports its table as an Excel file that reads back, saves its picture to the gallery, and
 * reaches the "not installed" notice for Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** A record page: one reading, shared as a picture or exported as a sheet. */
    public static class Reading extends ShareActivity {
        /**
         * The single reading on the page; it serves as the content view, the location view and the
         * picture source.
         */
        TextView value;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            value = new TextView(this);
            value.setText("36.6");
            setContentView(value);
            // Set after setContentView, so loacationView refers to the view that is actually on
            // screen.
            loacationView = value;
        }

        @Override
        protected List<View> initPic() {
            return Collections.singletonList(value);
        }

        @Override
        protected String[] initXlsTitleName() {
            return new String[]{"Time", "Temperature"};
        }

        @Override
        protected List<ProjectBean> initXls() {
            // The row's value and value1 fill the first and second columns, under the two titles.
            ProjectBean row = new ProjectBean();
            row.setValue("08:00");
            row.setValue1("36.6");
            return Collections.singletonList(row);
        }
    }

    /**
     * Selects the share menu item, then clicks the given option inside the newest popup.
     * performClick returns true only when a click listener is attached, so the assert also proves
     * the option is wired.
     */
    private static void share(Reading page, int option) {
        page.onOptionsItemSelected(new RoboMenuItem(R.id.img_public_right));
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.getContentView().findViewById(option).performClick());
    }

    private static boolean toast(String text) {
        // The latest toast text is null when no toast was shown, and this comparison treats that
        // as a mismatch.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReadingIsExportedSavedAndOfferedToFacebook() throws Exception {
        start();
        // Storage and media-image permissions are granted before the page is built.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        Reading page = Robolectric.buildActivity(Reading.class).setup().get();
        String saved = app().getString(R.string.save_success);

        share(page, R.id.download);
        // A one-element array lets the polling lambda hand the path back, since a lambda can only
        // capture effectively final locals.
        String[] file = new String[1];
        waitFor(() -> {
            String t = String.valueOf(ShadowToast.getTextOfLatestToast());
            // The export toast is the save-success text followed by the file path, so the path is
            // whatever remains after that prefix.
            file[0] = t.startsWith(saved) ? t.substring(saved.length()) : null;
            return file[0] != null && !file[0].isEmpty();
        });
        Workbook book = Workbook.getWorkbook(new File(file[0]));
        // jxl addresses cells by column, then row. Column 1 of row 0 is the second title, and row
        // 1 holds the reading.
        assertEquals("Temperature", book.getSheet(0).getCell(1, 0).getContents());
        assertEquals("36.6", book.getSheet(0).getCell(1, 1).getContents());
        book.close();

        // With isPic set, the same options act on the picture. Facebook reports it is not
        // installed, and download ends with the bare save-success toast.
        page.isPic = true;
        share(page, R.id.facebook);
        waitFor(() -> toast(app().getString(R.string.not_install_facebook_tips)));
        share(page, R.id.download);
        waitFor(() -> toast(saved));
    }
}
