/*
 * Checks the custom recipe screen opened by the main screen's edit button. The coffee dialog
 * refuses a value over the limit, accepts one in range and fills in water from the ratio, and
 * saving marks the custom cup. The main screen, once handed the result, shows the new numbers. The
 * request intent is kept so the same request can be answered with RESULT_OK.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.normevik.elink.AppTestSupport;
import com.solretro.ailink.modulecoffeescale.CoffeeTestSupport;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.solretro.ailink.modulecoffeescale.CoffeeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoffeeCustomParamActivityTest {

    /** Job 4: a custom recipe: coffee out of range refused; water follows coffee × ratio; saved as the custom cup. */
    @Test
    public void customRecipeSaved() {
        CoffeeTestSupport s = CoffeeTestSupport.bound("coffee.custom@example.com").withPot(3);
        CoffeeMainActivity main = s.open();
        idleFor(100);
        click(main, R.id.tv_edit_param);
        Intent request = AppTestSupport.started(CoffeeCustomParamActivity.class);
        // The screen is built from the request the main screen started, and that request is kept
        // for returning the result later.
        ActivityController<CoffeeCustomParamActivity> c = Robolectric.buildActivity(CoffeeCustomParamActivity.class, request).setup();
        CoffeeCustomParamActivity custom = c.get();

        click(custom, R.id.view_coffee_click);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_text)).setText("250");
        // 250 g is refused with a toast naming 200, and the same dialog then takes the next entry.
        assertTrue(input.findViewById(R.id.tv_confirm).performClick());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("200"));
        ((EditText) input.findViewById(R.id.et_text)).setText("20");
        assertTrue(input.findViewById(R.id.tv_confirm).performClick());
        // 20 g is accepted and water follows the ratio: 20 × 17 = 340.
        assertEquals("340", ((EditText) custom.findViewById(R.id.et_water)).getText().toString());

        click(custom, R.id.tv_save);
        // Saving selects cup 4, the custom cup.
        assertEquals(4, SPCoffee.getCurCup());
        // The main screen is handed RESULT_OK for the same request so it shows the saved recipe.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idleFor(100);
        // The main screen now shows 20 g of coffee, 340 g of water and a ratio of 1:17, since 340
        // / 20 = 17.
        assertEquals("20g", text(main, R.id.tv_coffee));
        assertEquals("340g", text(main, R.id.tv_water));
        assertEquals("1:17", text(main, R.id.tv_prop));
    }
}
