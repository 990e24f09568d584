package zalvotia.net.moduleinfraredtemp.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.moduleinfraredtemp.InfraredTestSupport.field;
import static zalvotia.net.moduleinfraredtemp.InfraredTestSupport.until;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normevik.elink.AppTestSupport;
import com.normevik.modulebase.utils.WarmSoundUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import zalvotia.net.moduleinfraredtemp.InfraredTestSupport;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.View.HomeView;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    /**
     * setProgress alone fires no stop-tracking call. The tests need that callback, because it is
     * where the screen sends the thresholds.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** J5: thresholds read from the meter, changed on the alarm screen and sent to it; a reading above sounds the alarm. */
    @Test
    public void thresholds_are_sent_and_a_high_reading_sounds() {
        InfraredTestSupport s = new InfraredTestSupport("ir.alarm@example.com");
        InfraredMainActivity a = s.openConnected();
        InfraredTestSupport.tab(a, 2);
        a.findViewById(R.id.tv_alarm).performClick();
        AlarmActivity alarm = AppTestSupport.open(AlarmActivity.class);
        assertEquals(alarm.getString(R.string.hp_infrared_temp_temp_unit_alarm, "100", "℃"),
                ((TextView) alarm.findViewById(R.id.tv_alarmH)).getText().toString());

        // Bar positions carry an offset of 50, so progress 90 means a high of 40 and 55 means a
        // low of 5, as the wait below confirms.
        drag(alarm.findViewById(R.id.sb_alarmH), 40 + 50);
        drag(alarm.findViewById(R.id.sb_alarmL), 5 + 50);
        until(() -> s.meter.alarmH == 40 && s.meter.alarmL == 5);
        // 40 sits in the high magnitude bytes and 5 in the low one, with the sign bytes zero for
        // positive values.
        assertArrayEquals(new byte[]{(byte) 0x85, 0, 0, 0, 40, 0, 0, 5}, s.lastCommand());
        alarm.finish();
        // Robolectric does not resume the main screen when the alarm screen finishes, so the test
        // drives that step itself.
        s.main.pause().resume();
        InfraredTestSupport.tab(a, 0);

        // 45 is above the new high threshold of 40, so the home view's isHI flag must turn on.
        s.meter.measure(Map.of("temp", 45.0));
        HomeView home = a.findViewById(R.id.home_view);
        until(() -> (boolean) field(home, "isHI"));
        // The player is read right after isHI turns on, while the alarm sound is still playing.
        MediaPlayer player = field(WarmSoundUnit.getInstance(), "mediaPlayer");
        assertTrue("the alarm sounds", player != null && player.isPlaying());
    }

    /** J5: releasing a bar sends both thresholds as they stand, not their bar positions. */
    @Test
    public void one_bar_moved_keeps_the_other_threshold() {
        InfraredTestSupport s = new InfraredTestSupport("ir.alarm.one@example.com");
        InfraredMainActivity a = s.openConnected();
        InfraredTestSupport.tab(a, 2);
        a.findViewById(R.id.tv_alarm).performClick();
        AlarmActivity alarm = AppTestSupport.open(AlarmActivity.class);
        // Progress 50 means a low threshold of 0; the high one stays at its initial 100.
        drag(alarm.findViewById(R.id.sb_alarmL), 0 + 50);
        until(() -> s.meter.alarmL == 0);
        assertEquals(100, s.meter.alarmH);
        alarm.finish();

        a.findViewById(R.id.tv_alarm).performClick();
        alarm = AppTestSupport.open(AlarmActivity.class);
        // The write count is recorded so the wait below can see a new command go out, even though
        // neither value changes.
        int sent = s.meter.written.size();
        // the high bar touched and let go where it stands
        drag(alarm.findViewById(R.id.sb_alarmH), 100 + 50);
        until(() -> s.meter.written.size() > sent);
        // The low threshold keeps the 0 set earlier, although only the high bar was released this
        // time.
        assertEquals(100, s.meter.alarmH);
        assertEquals(0, s.meter.alarmL);
    }
}
