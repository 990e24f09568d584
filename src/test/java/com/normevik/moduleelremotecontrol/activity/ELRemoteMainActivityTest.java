/*
 * Tests the remote module screen opened the way the dashboard opens it. A device of type 12 bound
 * earlier is passed to AppStart.startModuleActivity. A style is then picked, the preview's
 * selection mode is advanced by taps, and key presses on the pad move the selected cell. The
 * static helpers are shared with ELRemoteBindTest: press sends a tap at a fraction of the pad's
 * size, and cell reads a private int of the preview.
 */
package com.normevik.moduleelremotecontrol.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.normevik.elink.AppTestSupport;
import com.normevik.elink.activity.device.DeviceTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.moduleelremotecontrol.R;
import com.normevik.moduleelremotecontrol.view.ELRemoteBorderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ELRemoteMainActivityTest {

    /**
     * Job: opened from the dashboard, the remote shows the bound device; a style is picked, the
     * preview is tapped to single-cell selection, and the pad moves the selected cell.
     */
    @Test
    public void padMovesTheSelectionOfThePickedStyle() throws ReflectiveOperationException {
        AppTestSupport.start();
        Device remote = DeviceTestSupport.boundEarlier(AppTestSupport.signIn("remote@example.com"), 12, "C0:DE:00:0C:00:01", "Remote");
        AppStart.startModuleActivity(AppTestSupport.launch(MainActivity.class), 12, remote.getDeviceId(), remote.getDeviceName());
        ELRemoteMainActivity screen = AppTestSupport.open(ELRemoteMainActivity.class);
        assertEquals("Remote", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        DeviceTestSupport.clickRow(screen, R.id.rv_style, 3);
        ELRemoteBorderView preview = screen.findViewById(R.id.border_view);
        assertEquals(3, preview.getStyle());
        for (int i = 0; i < 3; i++) {
            // Each tap advances the selection mode; after three taps it is 3, single-cell
            // selection.
            preview.performClick();
        }
        assertEquals(3, preview.getSelect());

        View pad = screen.findViewById(R.id.control_view);
        press(pad, 0.85f, 0.5f);   // right
        // From the first cell, right moves to column 1 on the same line.
        assertEquals(0, cell(preview, "mLine"));
        assertEquals(1, cell(preview, "mColumn"));
        press(pad, 0.5f, 0.15f);   // top: from row 0 it wraps to the last row, one column back
        assertEquals(2, cell(preview, "mLine"));
        assertEquals(0, cell(preview, "mColumn"));
        press(pad, 0.5f, 0.5f);    // the centre is no key
        assertEquals(2, cell(preview, "mLine"));
    }

    /**
     * x and y are fractions of the view's size, so the view must already be laid out; with zero
     * width and height every press lands at the top-left corner. Down and up are sent at the same
     * point, 50 ms apart.
     */
    static void press(View pad, float x, float y) {
        float px = pad.getWidth() * x;
        float py = pad.getHeight() * y;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    /**
     * Reads a private int field of the preview by reflection; it throws if no field has that name
     * or the field is not an int.
     */
    static int cell(ELRemoteBorderView view, String field) throws ReflectiveOperationException {
        Field f = ELRemoteBorderView.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getInt(view);
    }
}
