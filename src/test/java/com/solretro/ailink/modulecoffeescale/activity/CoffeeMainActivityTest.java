/*
 * Drives the coffee scale module's main screen against a test scale and checks what reaches the
 * screen and what reaches the scale. Each test builds a bound account with CoffeeTestSupport,
 * opens CoffeeMainActivity, feeds readings through s.weigh or s.scale.measure, and clicks views.
 * It then waits with idleFor before reading text views or the scale's tare and timer fields. The
 * stopwatch tests use real sleeps because the stopwatch runs on the wall clock.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.AppTestSupport;
import com.solretro.ailink.modulecoffeescale.CoffeeTestSupport;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.solretro.ailink.modulecoffeescale.CoffeeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoffeeMainActivityTest {

    /** Job 1: the module connects to the scale and shows the state and the battery. */
    @Test
    public void connectsAndShowsBattery() {
        // withPot is given here, so the main screen opens straight onto a brewer.
        // chooseBrewerAndCups leaves it out, and the brewer chooser is started instead.
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.connect@example.com").withPot(0);
        CoffeeMainActivity main = s.openConnected();
        s.scale.measure(Map.of("battery", 64.0));
        // The measurement has to reach the screen before the battery text is read, hence the short
        // idle.
        idleFor(50);
        assertEquals("64%", text(main, R.id.tv_battery));
    }

    /** Job 2: plain weighing; tare zeroes the scale; the stopwatch starts, pauses and resets on the scale. */
    @Test
    public void weighingTareAndStopwatch() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.weigh@example.com").withPot(0);
        CoffeeMainActivity main = s.openConnected();
        s.weigh(250);
        assertEquals("250.0g", text(main, R.id.tv_weight));
        // Zeroing takes the current 250 g as the tare, so later readings show the difference:
        // 268.5 - 250 = 18.5 g.
        click(main, R.id.tv_zero);
        idleFor(100);
        assertEquals(250.0, s.scale.tare, 0);
        s.weigh(268.5);
        assertEquals("18.5g", text(main, R.id.tv_weight));

        // The same play view starts and pauses the stopwatch: the first click sets timerState 1,
        // the second sets 2, and reset brings it back to 0.
        click(main, R.id.iv_play);
        idleFor(100);
        assertEquals(1, s.scale.timerState);
        // the stopwatch runs on the wall clock
        sleep(1100);
        idleFor(100);
        click(main, R.id.iv_play);
        idleFor(100);
        assertEquals(2, s.scale.timerState);
        // Only the leading fields are checked, because a little over one second of sleep makes the
        // last field vary from run to run.
        assertTrue(text(main, R.id.tv_time).startsWith("00:01:"));
        click(main, R.id.iv_reset);
        idleFor(100);
        assertEquals(0, s.scale.timerState);
        assertEquals("00:00:00", text(main, R.id.tv_time));
    }

    /** Job 2: a paused stopwatch started again goes on from the time it was paused at, on the scale too. */
    @Test
    public void stopwatchResumesFromPausedTime() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.resume@example.com").withPot(0);
        CoffeeMainActivity main = s.openConnected();
        click(main, R.id.iv_play);
        idleFor(100);
        sleep(1100);
        click(main, R.id.iv_play);
        idleFor(100);
        assertEquals(2, s.scale.timerState);
        // About 1.1 s of running counts as one whole second on the scale.
        assertEquals(1, s.scale.timerSeconds());
        // paused for two seconds on the wall clock
        sleep(2100);
        click(main, R.id.iv_play);
        idleFor(100);
        assertEquals(1, s.scale.timerState);
        // After 2.1 s paused and a restart, the scale still reports 1 s, so the paused interval is
        // not counted.
        assertEquals(1, s.scale.timerSeconds());
    }

    /** Job 3: first launch asks for the brewer; the cup count scales the preset recipe. */
    @Test
    public void chooseBrewerAndCups() {
        // No withPot here, so opening the main screen starts CoffeeSelectActivity, which the test
        // builds from that request.
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.select@example.com");
        CoffeeMainActivity main = s.open();
        Intent request = AppTestSupport.started(CoffeeSelectActivity.class);
        CoffeeSelectActivity select = org.robolectric.Robolectric.buildActivity(CoffeeSelectActivity.class, request).setup().get();
        // V60 is fifth in the list
        assertTrue(AppTestSupport.row(select.findViewById(R.id.rv_pot), 4).performClick());
        // The fifth row (position 4) stores pot id 3, so row position and pot id differ.
        assertEquals(3, SPCoffee.getCurPotId());
        // The chooser runs as a separate activity, so its RESULT_OK is handed back to the main
        // screen by hand to make it reload the chosen pot.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idleFor(100);
        assertEquals(main.getString(R.string.coffee_pot_v60), text(main, R.id.tv_pot_name));
        assertEquals("15g", text(main, R.id.tv_coffee));

        RecyclerView cups = main.findViewById(R.id.rv_cup);
        assertTrue(AppTestSupport.row(cups, 2).performClick());
        // Row 2 triples the preset 15 g to 45 g. Water follows the 1:17 ratio: 45 × 17 = 765 g.
        assertEquals("45g", text(main, R.id.tv_coffee));
        assertEquals("765g", text(main, R.id.tv_water));
        assertEquals("1:17", text(main, R.id.tv_prop));
    }

    /**
     * Sleeps for real because the stopwatch follows the wall clock. On interrupt it restores the
     * thread's interrupt flag instead of throwing, so callers need no checked exception.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
