package com.solretro.ailink.modulecoffeescale.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.ailink.modulecoffeescale.CoffeeTestSupport;
import com.solretro.ailink.modulecoffeescale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.solretro.ailink.modulecoffeescale.CoffeeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoffeeBrewActivityTest {

    /**
     * Job 5: the guided V60 brew: brew mode on the scale, the brewer and the coffee weighed
     * (each step tares, next waits for a load), a timed pour, on to the summary with the brew saved.
     */
    @Test
    public void guidedBrewSteps() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.brew@example.com").withPot(3);
        CoffeeMainActivity main = s.openConnected();
        click(main, R.id.tv_start);
        CoffeeStepActivity steps = CoffeeTestSupport.next(CoffeeStepActivity.class);
        idleFor(100);
        assertEquals(9, ((RecyclerView) steps.findViewById(R.id.rv_step)).getAdapter().getItemCount());
        assertTrue(steps.findViewById(R.id.tv_next).isEnabled());
        click(steps, R.id.tv_next);
        idleFor(100);
        assertEquals(1, s.scale.brewMode);

        CoffeeBrewActivity brew = CoffeeTestSupport.next(CoffeeBrewActivity.class);
        idleFor(100);
        click(brew, R.id.cons_next);
        idleFor(100);
        assertFalse(brew.findViewById(R.id.cons_next).isEnabled());
        s.weigh(300);
        assertTrue(brew.findViewById(R.id.cons_next).isEnabled());
        click(brew, R.id.cons_next);
        idleFor(100);
        assertEquals(300.0, s.scale.tare, 0);
        s.weigh(315);
        assertEquals("15.0g", text(brew, R.id.tv_num));
        click(brew, R.id.cons_next);
        idleFor(100);
        assertEquals(315.0, s.scale.tare, 0);
        // the pour: 15 g in each of two seconds of the step's wall-clock timer
        s.weigh(330);
        CoffeeMainActivityTest.sleep(1100);
        idleFor(200);
        s.weigh(345);
        CoffeeMainActivityTest.sleep(1100);
        idleFor(200);

        Intent done = null;
        for (int i = 0; i < 10 && done == null; i++) {
            click(brew, R.id.cons_next);
            idleFor(100);
            done = shadowOf(AppTestSupport.app()).getNextStartedActivity();
            if (done != null && !CoffeeDoneActivity.class.getName().equals(done.getComponent().getClassName())) {
                done = null;
            }
        }
        Robolectric.buildActivity(CoffeeDoneActivity.class, done).setup();
        List<CoffeeData> saved = DBHelper.getCoffeeHelper().getCoffeeDataByDeviceId(s.device.getDeviceId());
        assertEquals(1, saved.size());
        assertEquals(3, (int) saved.get(0).getPotId());
        assertEquals(15f, saved.get(0).getCoffeeWeight(), 0.01f);
        assertEquals(30f, saved.get(0).getWaterWeight(), 0.01f);
    }
}
