/*
 * Takes the lock main page through a full unlock cycle: connect, clock sync, battery display,
 * slide to open, record logging and upload, and the automatic relock. The looper is advanced with
 * idle and polled with await, and the waits of 500, 2000 and 6000 ms let the page's delayed work
 * run. slide() feeds raw touch events to the slider the way a user's drag would.
 */
package com.normevik.modulelock.activity;

import static com.normevik.modulelock.LockTestSupport.await;
import static com.normevik.modulelock.LockTestSupport.idle;
import static com.normevik.modulelock.LockTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normevik.modulebase.BaseApplication;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulelock.LockTestSupport;
import com.normevik.modulelock.R;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.view.SlideUnlockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w360dp-h1600dp")
public class LockMainActivityTest {

    /**
     * Opens the lock page, connects, syncs the clock, shows battery and state, and a slide opens
     * the lock; the unlock is logged, uploaded and shown as the latest event.
     */
    @Test
    public void connectsAndSlideUnlocks() {
        LockTestSupport fx = LockTestSupport.bound("lock-main@example.com");
        ActivityController<LockMainActivity> c = LockTestSupport.start(LockMainActivity.class, fx.moduleIntent());
        c.windowFocusChanged(true);
        LockMainActivity page = c.get();
        String lockRight = page.getString(R.string.smart_door_lock_lock_right);
        TextView status = page.findViewById(R.id.tv_lock_status);
        // The connection counts as done only once LockDevice has an instance and the status text
        // reads the locked string.
        await("connected", () -> LockDevice.getInstance() != null && lockRight.contentEquals(status.getText()));
        idle(500);
        // the lock's clock was set (0x0C), the battery read and shown
        assertTrue(fx.lock.written.stream().anyMatch(f -> f.length > 4 && f[0] == (byte) 0xA7 && f[4] == 0x0C));
        // The battery line is the electricity label followed directly by 80%, with no space
        // between them.
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.lock_device_electricity) + "80%"));

        slide(page.findViewById(R.id.view_lock_open));
        idle(2000);
        // After the slide and two seconds of idle time, the lock must be open and the page must
        // say so.
        assertTrue(fx.lock.open);
        assertEquals(page.getString(R.string.smart_door_lock_open_ok), status.getText().toString());
        // Exactly one record, of type 1, must be logged for this single unlock.
        List<LockRecord> records = DBHelper.getLock().getLockRecordByDevice(fx.deviceId, -1);
        assertEquals(1, records.size());
        assertEquals(1, (int) records.get(0).getRecordType());
        // the dynamic row (first) shows the unlock as the latest event
        RecyclerView rows = page.findViewById(R.id.rv_lock_main);
        TextView hint = rows.getChildAt(0).findViewById(R.id.tv_item_lock_main_hint);
        assertTrue(hint.getText().toString().startsWith(records.get(0).getKeyName() + " "));
        // The upload follows the local logging, so it is awaited rather than asserted at once.
        await("uploaded", () -> fx.serverRecords() == 1);

        // the lock locks itself again: the page shows it closed
        idle(6000);
        // Six more seconds of idle time let the lock's own relock happen and reach the status
        // text.
        assertFalse(fx.lock.open);
        assertEquals(lockRight, status.getText().toString());
    }

    /**
     * A finger on the slider's knob, drawn across the bar.
     */
    static void slide(SlideUnlockView view) {
        // All three events share the down time t, and the move and up times step by 100 ms. The
        // finger starts 5 px from the left edge at mid height and ends at 90% of the width, for
        // example 324 px on a 360 px wide view. The test relies on that distance being enough to
        // trigger the unlock.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, y, 0));
    }
}
