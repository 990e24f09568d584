/*
 * Fills CoffeeBrewUtil with what a brew leaves behind, then launches the summary on its own after
 * the module has been opened with brewer 1. It checks the figures shown, that exactly one brew row
 * was saved for the device, and that the cover and share buttons open their dialogs.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Dialog;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.ailink.modulecoffeescale.CoffeeTestSupport;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.util.CoffeeBrewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.solretro.ailink.modulecoffeescale.CoffeeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoffeeDoneActivityTest {

    /** Job 6: the brew summary shows and saves the brew; the cover photo picker and the share sheet open. */
    @Test
    public void summarySavedAndShared() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.done@example.com").withPot(1);
        s.open();
        idleFor(100);
        // what a brew leaves behind: three seconds of pouring
        CoffeeBrewUtil.init();
        // init runs first, and the three samples are added while setIsReceiveData is true.
        CoffeeBrewUtil.setIsReceiveData(true);
        CoffeeBrewUtil.add(0, 0, 0);
        CoffeeBrewUtil.add(1, 20, 20);
        CoffeeBrewUtil.add(2, 60, 40);
        CoffeeBrewUtil.setIsReceiveData(false);
        // Totals are set directly: 30 g of coffee, 60 g of water and a brew time of 75.
        CoffeeBrewUtil.setCoffeeWeight(30);
        CoffeeBrewUtil.setWaterWeight(60);
        CoffeeBrewUtil.setBrewTime(75);
        CoffeeDoneActivity done = AppTestSupport.launch(CoffeeDoneActivity.class);

        assertEquals("30", text(done, R.id.tv_coffee_value));
        assertEquals("60", text(done, R.id.tv_water_value));
        // A brew time of 75 shows as 01:15, that is one minute and fifteen seconds.
        assertEquals("01:15", text(done, R.id.tv_brew_value));
        // Brewer 1 shows by name, followed by the cup count in full-width parentheses, here 1 cup.
        assertEquals(done.getString(R.string.coffee_pot_french_press) + "（1" + done.getString(R.string.coffee_cup) + "）", text(done, R.id.tv_cup));
        // Opening the summary saved the brew exactly once.
        assertEquals(1, DBHelper.getCoffeeHelper().getCoffeeDataByDeviceId(s.device.getDeviceId()).size());

        click(done, R.id.iv_cover);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The cover dialog is dismissed so that the next latest dialog is the share sheet.
        ShadowDialog.getLatestDialog().dismiss();

        // the summary drawn to an image and handed to WeChat, which is not installed here
        click(done, R.id.iv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        // The share button has a click listener, and the toast shows the module's own
        // coffee_not_install_wechat string.
        assertTrue(share.findViewById(R.id.iv_wechat).performClick());
        assertEquals(done.getString(R.string.coffee_not_install_wechat), ShadowToast.getTextOfLatestToast());
    }
}
