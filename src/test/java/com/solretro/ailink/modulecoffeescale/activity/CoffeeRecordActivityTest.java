/*
 * Checks the brew history screen. Two CoffeeData rows are written for the signed-in account and
 * the bound scale, the main screen's history view is clicked, and the list's size and its first
 * row's pot, water, brew time and temperature texts are compared. The rows differ only in create
 * time, pot and weights, so row order and content show both the sorting and the formatting.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.ailink.modulecoffeescale.CoffeeTestSupport;
import com.solretro.ailink.modulecoffeescale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoffeeRecordActivityTest {

    /** Job 7: the brew history lists this scale's brews, newest first, in the units set now. */
    @Test
    public void brewHistory() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.history@example.com").withPot(3);
        // The second row has the later createTime (2,000,000 vs 1,000,000), so it must appear at
        // position 0.
        DBHelper.getCoffeeHelper().add(brew(s, 1_000_000L, 1, 30, 360));
        DBHelper.getCoffeeHelper().add(brew(s, 2_000_000L, 3, 15, 255));
        CoffeeMainActivity main = s.open();
        idleFor(100);
        click(main, R.id.iv_history);
        CoffeeRecordActivity history = CoffeeTestSupport.next(CoffeeRecordActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_record);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = AppTestSupport.row(list, 0);
        // Pot id 3 is shown with the V60 name, the same id the brewer chooser stores for V60.
        assertEquals(history.getString(R.string.coffee_pot_v60), ((TextView) newest.findViewById(R.id.tv_pot)).getText().toString());
        assertEquals(history.getString(R.string.coffee_water) + " 255g", ((TextView) newest.findViewById(R.id.tv_water)).getText().toString());
        // The stored brewTime of 135 s is shown as minutes and seconds: 02:15.
        assertEquals("02:15", ((TextView) newest.findViewById(R.id.tv_brew_time)).getText().toString());
        // Temperature 93 with tempUnit 0 is shown in Celsius.
        assertEquals("93℃", ((TextView) newest.findViewById(R.id.tv_temp)).getText().toString());
    }

    /**
     * Builds a history row tied to this account's user id and this device's id, so the screen's
     * per-scale list picks it up. Brew time, percent, units and temperature are the same for every
     * row.
     */
    private static CoffeeData brew(CoffeeTestSupport s, long time, int pot, float coffee, float water) {
        CoffeeData d = new CoffeeData();
        d.setAppUserId(s.session.getData().getAppUserId());
        d.setSubUserId(0L);
        d.setDeviceId(s.device.getDeviceId());
        d.setCreateTime(time);
        d.setBrewTime(135);
        d.setPercent(17);
        d.setPotId(pot);
        d.setCoffeeWeight(coffee);
        d.setWaterWeight(water);
        d.setWeightUnit(5);
        d.setTemp(93f);
        d.setTempUnit(0);
        return d;
    }
}
