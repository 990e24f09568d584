package cn.net.zalvotia.moudleAnemometer.activity;

import static cn.net.zalvotia.moudleAnemometer.AneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import cn.net.zalvotia.moudleAnemometer.AneTestSupport;
import cn.net.zalvotia.moudleAnemometer.R;
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryChartFragment;
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryFragment;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w400dp-h900dp")
public class AneHistoryActivityTest {

    /**
     * A session of two charted readings (wind 10 then 15 km/h), closed by Start, opened from the
     * history page.
     */
    private static ActivityController<AneHistoryActivity> openSession(AneTestSupport s) {
        s.sampleEverySecond();
        AneMainActivity main = s.openConnected().get();
        s.meter.measure(Map.of("wind", 10.0, "temp", 20.0, "pressure", 29.5, "humidity", 40.0, "altitude", 100.0));
        // Waits until the first reading is stored before moving to the next sample, so the two
        // readings are taken one after the other.
        await("first", () -> DBHelper.getAnemometer().getLast(s.deviceId) != null);
        AneTestSupport.nextSample();
        s.meter.measure(Map.of("wind", 15.0, "temp", 21.5, "pressure", 29.6, "humidity", 42.0, "altitude", 101.0));
        // The stored wind is ten times the km/h figure: 15.0 km/h is kept as 150 and shown again
        // as "15.0km/h" in the history row.
        await("second", () -> DBHelper.getAnemometer().getLast(s.deviceId).getWind() == 150);
        main.findViewById(R.id.tv_start).performClick();
        // Lets the main looper run the work Start queues before the history page is read.
        AneTestSupport.idle(100);
        RecyclerView sessions = AneTestSupport.page(main, AneHistoryFragment.class).requireView().findViewById(R.id.rv_data);
        // Both readings belong to one session, so the history list has exactly one row.
        assertEquals(1, sessions.getAdapter().getItemCount());
        String row = AneTestSupport.texts(sessions.getChildAt(0)).toString();
        assertTrue(row, row.contains("15.0km/h") && row.contains("21.5℃"));
        sessions.getChildAt(0).findViewById(R.id.cons_data).performClick();
        // next asserts that the row's click started AneHistoryActivity, then builds and shows it.
        return AneTestSupport.next(main, AneHistoryActivity.class);
    }

    /**
     * Job J4: a session opens as a data table (newest first, numbered) and as a chart page with each
     * quantity's maximum and minimum.
     */
    @Test
    public void session_shows_table_and_chart() {
        AneTestSupport s = AneTestSupport.bound("ane.history@example.com");
        AneHistoryActivity history = openSession(s).get();

        RecyclerView table = history.findViewById(R.id.rv_center);
        // One table row per reading.
        await("table", () -> table.getChildCount() == 2);
        // Child 0 is the newest reading, the second one (wind 15.0, temp 21.5, pressure 29.6).
        List<String> newest = AneTestSupport.texts(table.getChildAt(0));
        assertTrue(newest.toString(), newest.contains("15.0") && newest.contains("21.5") && newest.contains("29.6"));
        RecyclerView numbers = history.findViewById(R.id.rv_left);
        // The left column numbers the rows from 1, so the second row reads "2".
        assertEquals("2", AneTestSupport.texts(numbers.getChildAt(1)).get(0));

        RecyclerView extremes = history.findViewById(R.id.rv_data);
        await("chart rows", () -> extremes.getChildCount() == 7);
        // Row 0 is wind: its maximum is 15.0 and its minimum is 10.0.
        List<String> wind = AneTestSupport.texts(extremes.getChildAt(0));
        assertTrue(wind.toString(), wind.contains(history.getString(R.string.anemometer_wind_speed))
                && wind.contains("15.0") && wind.contains("10.0"));
    }

    /**
     * Job J5: the table is exported as an Excel file that reads back row by row; the chart page is
     * saved as a picture.
     */
    @Test
    public void table_exports_to_excel_and_chart_saves_as_picture() throws Exception {
        AneTestSupport s = AneTestSupport.bound("ane.export@example.com");
        AneHistoryActivity history = openSession(s).get();

        history.findViewById(R.id.iv_share).performClick();
        // The share popup's download button saves the page now shown, here the table.
        history.getSharePopDialog().getContentView().findViewById(com.normevik.modulebase.R.id.download).performClick();
        // the file is read once the app says it is written (jxl can loop for ever on a half-written one)
        await("xls written", () -> (history.getString(R.string.save_success) + history.getExcelFileName())
                .equals(ShadowToast.getTextOfLatestToast()));
        // One header row plus the two readings.
        assertEquals(3, rows(history.getExcelFileName()));
        Workbook book = Workbook.getWorkbook(new File(history.getExcelFileName()));
        Sheet sheet = book.getSheet(0);
        assertEquals("风速(km/h)", sheet.getCell(2, 0).getContents());
        assertEquals("1", sheet.getCell(0, 1).getContents());
        // Row 1 is the newest reading, matching the order of the on-screen table.
        assertEquals("15.0", sheet.getCell(2, 1).getContents());
        assertEquals("10.0", sheet.getCell(2, 2).getContents());
        // Column 8 of row 2 holds the first reading's altitude of 100.0.
        assertEquals("100.0", sheet.getCell(8, 2).getContents());
        book.close();

        ((ViewPager) history.findViewById(R.id.view_pager)).setCurrentItem(1);
        // With page 1, the chart, in front, the same share button saves a picture instead of the
        // table.
        history.findViewById(R.id.iv_share).performClick();
        history.getSharePopDialog().getContentView().findViewById(com.normevik.modulebase.R.id.download).performClick();
        // Unlike the Excel save, this toast has no file name after the success text.
        await("picture saved", () -> history.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(history.getPicbitMap().getWidth() > 0);
    }

    /**
     * Rotating the screen rebuilds both pages for the same session.
     */
    @Test
    public void session_pages_survive_recreation() {
        AneTestSupport s = AneTestSupport.bound("ane.rotate@example.com");
        // recreate rebuilds the activity from the same intent, as a rotation does.
        ActivityController<AneHistoryActivity> c = openSession(s).recreate();
        AneTestSupport.idle(50);
        RecyclerView table = c.get().findViewById(R.id.rv_center);
        await("table", () -> table.getChildCount() == 2);
        // The chart page is looked up through its fragment because the pager shows the table page,
        // not the chart.
        RecyclerView extremes = AneTestSupport.page(c.get(), AneHistoryChartFragment.class).requireView().findViewById(R.id.rv_data);
        await("chart rows", () -> extremes.getChildCount() == 7);
    }

    /**
     * Returns -1 when the file cannot be read, so the caller's assertion fails on a row count
     * rather than on an exception.
     */
    private static int rows(String file) {
        try {
            Workbook book = Workbook.getWorkbook(new File(file));
            int rows = book.getSheet(0).getRows();
            book.close();
            return rows;
        } catch (Exception e) {
            return -1;
        }
    }
}
