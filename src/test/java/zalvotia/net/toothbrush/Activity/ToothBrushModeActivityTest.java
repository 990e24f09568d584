/*
 * Robolectric tests drive the toothbrush mode list and manual-mode pages against a simulated brush
 * set up by ToothBrushTestSupport. They check state in two places: the brush's fields, and the
 * local bean returned by ToothConfig. One test tries a listed mode, stops it and makes it the
 * default. Another test presets the brush's manual settings and checks they are read as levels
 * when the app connects. It then drags the frequency bar and checks that the set level is written
 * back. The last test recreates the page while each dialog is showing.
 */
package zalvotia.net.toothbrush.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.idle;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.row;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import zalvotia.net.toothbrush.Dialog.TipDialogFragment;
import zalvotia.net.toothbrush.Dialog.TryOutDialogFragment;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothBrushTestSupport;
import zalvotia.net.toothbrush.Utils.ToothConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ToothBrushModeActivityTest {

    /**
     * J4: a mode of the list is tried on the brush, stopped, and made the brush's default.
     */
    @Test
    public void aModeIsTriedAndMadeTheDefault() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-mode@example.com");
        ToothBrushMainActivity main = t.open().get();
        main.findViewById(R.id.ll_mode).performClick();
        ToothBrushModeActivity modes = ToothBrushTestSupport.next(main, ToothBrushModeActivity.class).get();
        RecyclerView list = modes.findViewById(R.id.rl_mode);
        // The mode list must hold exactly five rows.
        assertEquals(5, list.getAdapter().getItemCount());

        row(list, 1).findViewById(R.id.tv_try).performClick();
        idle(300);
        // Trying row 1, the second row, must put the brush into trying mode 2.
        assertEquals(2, t.brush.tryingMode);
        TryOutDialogFragment trying = ToothBrushTestSupport.shown(modes.getSupportFragmentManager(), TryOutDialogFragment.class);
        trying.getView().findViewById(R.id.tv_stop).performClick();
        idle(300);
        // Stopping the trial returns the brush's trying mode to 0.
        assertEquals(0, t.brush.tryingMode);

        row(list, 1).findViewById(R.id.tv_default).performClick();
        idle(300);
        TipDialogFragment ask = ToothBrushTestSupport.shown(modes.getSupportFragmentManager(), TipDialogFragment.class);
        ask.getView().findViewById(R.id.tv_set_default).performClick();
        idle(500);
        assertEquals(2, t.brush.mode);
        // Making the mode the default must change both the brush and the local config; the config
        // also records level 1.
        assertEquals(2, ToothConfig.getToothBrushConfigBean().getCurrentMode());
        assertEquals(1, ToothConfig.getToothBrushConfigBean().getModeLevel());
    }

    /**
     * J4, the custom manual mode: the brush's manual settings are read as levels when the module
     * connects; a level set on the bar goes to the brush, which then runs the manual mode by
     * default (level 2, and the custom modes' default).
     */
    @Test
    public void theManualModeIsReadAdjustedAndMadeTheDefault() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-manual@example.com");
        // These brush values are set before open() so that they are read during connection. The
        // raw frequency 340 and duty 80 are both stored as level 6.
        t.brush.mode = 0xFF;
        t.brush.level = 2;
        t.brush.manualHz = 340;
        t.brush.manualDuty = 80;
        ToothBrushMainActivity main = t.open().get();
        assertEquals(6, ToothConfig.getToothBrushConfigBean().getManualHz());
        assertEquals(6, ToothConfig.getToothBrushConfigBean().getManualDuty());

        main.findViewById(R.id.ll_mode).performClick();
        ToothBrushModeActivity modes = ToothBrushTestSupport.next(main, ToothBrushModeActivity.class).get();
        RecyclerView list = modes.findViewById(R.id.rl_mode);
        row(list, 4).findViewById(R.id.tv_try).performClick();   // the custom modes
        RecyclerView custom = modes.findViewById(R.id.rl_mode_1);
        row(custom, 3).findViewById(R.id.tv_try).performClick(); // the manual mode's "adjust"
        ToothBrushManualModeActivity manual = ToothBrushTestSupport.next(modes, ToothBrushManualModeActivity.class).get();

        // the frequency bar dragged to its right end: level 8
        View hz = manual.findViewById(R.id.sb_hz);
        // Robolectric does not lay views out on its own, so the bar is given an 800 by 100 size by
        // hand. This lets the touch coordinates map onto its track.
        hz.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        hz.layout(0, 0, 800, 100);
        long now = SystemClock.uptimeMillis();
        // The drag goes from the middle, x 400, to the right edge, x 800. All three events share
        // one down time and are 50 ms apart.
        hz.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 50, 0));
        hz.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 800, 50, 0));
        hz.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 800, 50, 0));

        // Selecting the manual mode opens the set-default dialog.
        manual.findViewById(R.id.tv_select).performClick();
        idle(300);
        TipDialogFragment ask = ToothBrushTestSupport.shown(manual.getSupportFragmentManager(), TipDialogFragment.class);
        assertNotNull(ask);
        ask.getView().findViewById(R.id.tv_set_default).performClick();
        // The test waits a full second, longer than elsewhere, before reading the brush.
        idle(1000);
        assertEquals(380, t.brush.manualHz);
        // The duty was not moved and must stay at its raw value, 80.
        assertEquals(80, t.brush.manualDuty);
        assertEquals(0xFF, t.brush.mode);
        assertEquals(0xFF, t.brush.twoLevelDefault);
        assertEquals(0xFF, ToothConfig.getToothBrushConfigBean().getCurrentMode());
        // The config keeps the level, 8, while the brush holds the raw frequency, 380.
        assertEquals(8, ToothConfig.getToothBrushConfigBean().getManualHz());
    }

    /**
     * J4: the phone is turned while a mode is tried, and while it is offered as the default: the
     * page comes back without the dialog.
     */
    @Test
    public void thePageComesBackWhenTurnedDuringItsDialogs() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-turn@example.com");
        ToothBrushMainActivity main = t.open().get();
        main.findViewById(R.id.ll_mode).performClick();
        // The controller is kept rather than the activity, because recreate() replaces the
        // instance. Every later use therefore calls page.get() again.
        ActivityController<ToothBrushModeActivity> page = ToothBrushTestSupport.next(main, ToothBrushModeActivity.class);
        row(page.get().findViewById(R.id.rl_mode), 1).findViewById(R.id.tv_try).performClick();
        idle(300);
        assertNotNull(ToothBrushTestSupport.shown(page.get().getSupportFragmentManager(), TryOutDialogFragment.class));
        // Recreating while the trial dialog shows must bring the page back without that dialog.
        page.recreate();
        idle(300);
        assertNull(ToothBrushTestSupport.shown(page.get().getSupportFragmentManager(), TryOutDialogFragment.class));

        // The row is looked up on the new instance; views of the old one are no longer attached.
        row(page.get().findViewById(R.id.rl_mode), 1).findViewById(R.id.tv_default).performClick();
        idle(300);
        assertNotNull(ToothBrushTestSupport.shown(page.get().getSupportFragmentManager(), TipDialogFragment.class));
        page.recreate();
        idle(300);
        assertNull(ToothBrushTestSupport.shown(page.get().getSupportFragmentManager(), TipDialogFragment.class));
    }
}
