package zalvotia.net.moduleinfraredtemp.Fragment;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.moduleinfraredtemp.InfraredTestSupport.until;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity;
import zalvotia.net.moduleinfraredtemp.Activity.RecordDetailActivity;
import zalvotia.net.moduleinfraredtemp.InfraredTestSupport;
import zalvotia.net.moduleinfraredtemp.R;

@RunWith(RobolectricTestRunner.class)
public class InfraredDataFragmentNewTest {

    /** J3: a continuous measurement (measure .. stop) is listed by day; its detail shows the readings as table and chart. */
    @Test
    public void continuous_record_list_and_detail() throws Exception {
        InfraredTestSupport s = new InfraredTestSupport("ir.history@example.com");
        InfraredMainActivity a = s.openConnected();
        // Starts continuous mode, so the readings that follow go into one continuous record, not
        // manual records, as the zero count below shows.
        a.findViewById(R.id.tv_measure).performClick();
        s.meter.measure(Map.of("temp", 30.0));
        // idleFor only runs the app's scheduled work; it does not advance the wall clock, hence
        // the real sleep next.
        idleFor(200);
        Thread.sleep(60); // the module keeps a reading every 30 ms of the wall clock while measuring
        s.meter.measure(Map.of("temp", 31.5));
        idleFor(200);
        // Stop closes the record. Both readings fall on one day, so there is one day entry.
        a.findViewById(R.id.tv_stop).performClick();
        long appUserId = SP.getInstance().getAppUserId();
        List<HpInfraredTemp> days = DBHelper.getDbhpInfraredTempHelper().getAllDayData(s.device.getDeviceId(), appUserId);
        assertEquals(1, days.size());
        assertEquals(0, DBHelper.getDbhpInfraredTempHelper().getAllManualDayData(s.device.getDeviceId(), appUserId).size());

        InfraredTestSupport.tab(a, 1);
        a.findViewById(R.id.tv_char).performClick();
        // Lets the fragment transaction run before the fragment is looked up.
        idleFor(100);
        InfraredDataContinueFragment list = InfraredTestSupport.dialog(a.getSupportFragmentManager(), InfraredDataContinueFragment.class);
        RecyclerView rows = list.requireView().findViewById(R.id.rl_history);
        // The list fills after the fragment appears, so the test waits for two items and then
        // opens the one at position 1.
        until(() -> rows.getAdapter().getItemCount() == 2);
        DeviceTestSupport.row(rows, 1).itemView.findViewById(R.id.tv_content).performClick();

        RecordDetailActivity detail = AppTestSupport.open(RecordDetailActivity.class);
        idleFor(100);
        InFraredDataXlsFragment table = InfraredTestSupport.dialog(detail.getSupportFragmentManager(), InFraredDataXlsFragment.class);
        RecyclerView cells = table.requireView().findViewById(R.id.rv_xls);
        // One table entry per kept reading, 30.0 and 31.5.
        assertEquals(2, cells.getAdapter().getItemCount());
        detail.findViewById(R.id.tv_char).performClick();
        idleFor(100);
        InFraredDataPicFragment chart = InfraredTestSupport.dialog(detail.getSupportFragmentManager(), InFraredDataPicFragment.class);
        List<?> points = InfraredTestSupport.field(chart.requireView().findViewById(R.id.linecharView), "lineCharBeans");
        // The same two readings appear as chart points.
        assertEquals(2, points.size());
    }

    /** J4: the manual records are exported to an Excel file, which reads back. */
    @Test
    public void manual_records_export_to_excel() throws Exception {
        InfraredTestSupport s = new InfraredTestSupport("ir.export@example.com");
        // Storage permissions are granted before the screen opens, so the export can write its
        // file.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        InfraredMainActivity a = s.openConnected();
        s.meter.measure(Map.of("temp", 36.5, "humidity", 40.0));
        idleFor(200);
        Thread.sleep(2); // readings come apart in time: the module keys each record by its millisecond
        s.meter.measure(Map.of("temp", -5.2));
        idleFor(200);
        InfraredTestSupport.tab(a, 1);
        // Both readings must have loaded into the manual list before the export runs.
        InfraredDataManualFragment manual = InfraredTestSupport.dialog(a.getSupportFragmentManager(), InfraredDataManualFragment.class);
        until(() -> manual.getHpInfraredTempList().size() == 2);

        // The right action-bar item opens a popup, and its download entry starts the export.
        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.img_public_right));
        AppTestSupport.clickInPopup(com.normevik.modulebase.R.id.download);
        // The toast text is the written file's path, which is how the test finds the file.
        until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith(".xls"));
        File file = new File(ShadowToast.getTextOfLatestToast());
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet(0);
        // One header row plus one row per record: 3.
        assertEquals(3, sheet.getRows());
        assertEquals(a.getString(R.string.hp_infrared_temp_temp), sheet.getCell(3, 0).getContents());
        // The newer reading, -5.2, is in row 1 and the older one in row 2. Column 3 holds the
        // temperature with its unit and column 6 the humidity with %.
        assertEquals("-5.2℃", sheet.getCell(3, 1).getContents());
        assertEquals("36.5℃", sheet.getCell(3, 2).getContents());
        assertEquals("40%", sheet.getCell(6, 2).getContents());
        book.close();
    }
}
