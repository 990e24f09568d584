package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.ailink.modulecoffeescale.CoffeeTestSupport;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * Job 5: a step's time opened in the picker and confirmed as it stands is kept (the V60's
     * first timed step, 00:10; with minute 00 the seconds run from 01). The screen is tall, so
     * that every wheel of the picker gets a height and is set up.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void stepTimeConfirmedAsItStandsIsKept() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.steptime@example.com").withPot(3);
        CoffeeMainActivity main = s.openConnected();
        click(main, R.id.tv_start);
        CoffeeStepActivity steps = CoffeeTestSupport.next(CoffeeStepActivity.class);
        idleFor(100);
        RecyclerView list = steps.findViewById(R.id.rv_step);
        View row = null;
        for (int i = 0; row == null; i++) {
            list.scrollToPosition(i);
            idleFor(50);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            row = text(item, R.id.tv_time).isEmpty() ? null : item;
        }
        assertEquals("00:10", text(row, R.id.tv_time));

        row.performClick();
        idleFor(100);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.findViewById(R.id.iv_confirm).performClick());
        idleFor(100);
        assertEquals(CoffeeUtil.getDefaultPotTimeByPotId(3), SPCoffee.getPotTime(3));
    }

    /**
     * The two-pour brewers (V60, trapezoid, Kalita, Chemex) at the default cup: the two pours and
     * the top-up, each weighed from zero, add up to the brewer's water.
     */
    @Test
    public void twoPourBrewsAddUpToTheirWater() {
        SPCoffee.init(AppTestSupport.app());
        CoffeeUtil.init(AppTestSupport.app());
        for (int pot : new int[]{3, 5, 6, 9}) {
            float water = 0;
            for (CoffeeStepBean step : CoffeeUtil.getStepByPotId(pot)) {
                if (step.getBrewType() == 0 || step.getBrewType() == 3) {
                    water += step.getWeight();
                }
            }
            assertEquals("brewer " + pot, CoffeeUtil.getDefaultParamWaterByPotId(pot), water, 0.01f);
        }
    }
}
