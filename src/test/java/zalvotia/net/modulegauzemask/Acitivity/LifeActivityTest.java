/*
 * Walks the filter-life screen opened from the main screen's cl_life view. It shows the connected
 * mask's remaining life, and confirming a new filter through the HintDataDialogFragment's ok
 * button sends a reset that the mask applies, after which the screen shows 100%.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static zalvotia.net.modulegauzemask.MaskTestSupport.until;

import android.widget.TextView;

import com.normevik.elink.AppTestSupport;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.modulegauzemask.MaskTestSupport;
import zalvotia.net.modulegauzemask.R;

@RunWith(RobolectricTestRunner.class)
public class LifeActivityTest {

    /** J3: the filter life from the main screen; after confirming a new filter the mask resets it to 100 %. */
    @Test
    public void filter_life_is_shown_and_reset() {
        MaskTestSupport s = new MaskTestSupport("mask.filter@example.com");
        GauzeMaskMainActivity main = s.openConnected();
        main.findViewById(R.id.cl_life).performClick();
        LifeActivity life = AppTestSupport.open(LifeActivity.class);
        TextView value = life.findViewById(R.id.tv_value);
        // The same 75% that the main screen shows for a freshly connected mask.
        assertEquals("75%", value.getText().toString());

        life.findViewById(R.id.tv_ok).performClick();
        until(() -> MaskTestSupport.dialog(life.getSupportFragmentManager(), HintDataDialogFragment.class) != null);
        // Here the ok button is tv_hint_data_ok, unlike the delete dialog in the settings test.
        MaskTestSupport.dialog(life.getSupportFragmentManager(), HintDataDialogFragment.class).getView()
                .findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        // After the screen shows 100%, the last command must be the single byte 0x03, and the
        // mask's lifeHours must be back to 0.
        until(() -> "100%".equals(value.getText().toString()));
        assertArrayEquals(new byte[]{0x03}, s.lastCommand());
        assertEquals(0, s.mask.lifeHours);
    }
}
