/*
 * Robolectric test of the thermometer history screen, reached through the "more" view on the home
 * screen. Three records are uploaded through ForeheadUploadDownloadRecord before the screen opens,
 * and the test waits until both the local rows and the stub server hold them. Edit mode is then
 * entered from the toolbar menu. The test checks that deleting the checked records removes them on
 * the server and locally, and that the page finishes once none are left. The local helper reads
 * the member's rows for the bound device.
 */
package com.normevik.moduleforeheadthermometer.activity.record;

import static com.normevik.moduleforeheadthermometer.ForeheadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.moduleforeheadthermometer.ForeheadTestSupport;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity;
import com.normevik.moduleforeheadthermometer.http.ForeheadUploadDownloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TempGunRecordActivityTest {

    /**
     * Job: "more" on the home screen opens the member's history; in edit mode a checked record is
     * deleted on the server and locally; deleting the last ones together closes the page.
     */
    @Test
    public void history_lists_and_deletes_records() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.history@example.com");
        // The thermometer is off, so the home screen opens without a live connection while the
        // history is exercised.
        s.gun.powerOff();
        long now = System.currentTimeMillis();
        for (String temp : new String[]{"36.6", "37.4", "38.1"}) {
            ForeHeadRecord record = new ForeHeadRecord();
            // The pre-increment dates the records one, two and three minutes after now, so each
            // has a distinct createTime.
            record.setCreateTime(now += 60_000);
            record.setDeviceId(s.deviceId);
            record.setSubUserId(s.subUserId);
            record.setTemp(temp);
            record.setTempUnit(0);
            record.setTempPoint(1);
            // A tempId of -1 marks a record not yet on the server; the wait below relies on it
            // turning positive after upload.
            record.setTempId(-1L);
            // Each call saves the record locally and sends it to the server; both happen
            // asynchronously, hence the wait that follows.
            ForeheadUploadDownloadRecord.getInstance().uploadRecord(record, s.deviceId, s.subUserId);
        }
        // All local rows must carry a server id and the server must hold all three; otherwise the
        // later deletes could find nothing to delete.
        await("uploaded", () -> local(s).stream().allMatch(r -> r.getTempId() > 0) && s.serverRecords().size() == 3);

        TempGunNewActivity home = ForeheadTestSupport.start(TempGunNewActivity.class, s.moduleIntent()).get();
        home.findViewById(R.id.tv_more).performClick();
        // Clicking "more" starts the history activity, which next() takes from the home activity's
        // started intent.
        TempGunRecordActivity history = ForeheadTestSupport.next(home, TempGunRecordActivity.class).get();
        RecyclerView list = history.findViewById(R.id.rv_temp);
        assertEquals(3, list.getAdapter().getItemCount());
        Toolbar toolbar = history.findViewById(R.id.tb_public_title);
        assertTrue("edit shown", toolbar.getMenu().findItem(R.id.img_public_right).isVisible());

        // The edit item switches the list into edit mode, which shows the select-all row checked
        // next.
        shadowOf(history).clickMenuItem(R.id.img_public_right);
        ForeheadTestSupport.idle(100);
        assertEquals(View.VISIBLE, history.findViewById(R.id.constraint_all_check).getVisibility());
        // In edit mode a row click checks the record instead of opening it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        history.findViewById(R.id.iv_delete).performClick();
        // The delete is async on both sides, so the test waits until the local and server counts
        // each drop to two.
        await("one deleted", () -> local(s).size() == 2 && s.serverRecords().size() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // Select-all checks both remaining records, so a single delete removes them together.
        history.findViewById(R.id.iv_all_check).performClick();
        history.findViewById(R.id.iv_delete).performClick();
        await("all deleted", () -> local(s).isEmpty() && s.serverRecords().isEmpty());
        // Once no record is left, the activity finishes itself.
        assertTrue("no record left: the page closes", history.isFinishing());
    }

    /**
     * The member's local records for the bound device, read fresh from the database on every call.
     */
    private static List<ForeHeadRecord> local(ForeheadTestSupport s) {
        return DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId);
    }
}
