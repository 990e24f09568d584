/*
 * Checks that SPThird keeps the FitBit and HealthKit toggles apart for each pair of sub-user id
 * and device id, and that clearZeroUserData removes a device's toggles saved under id 0.
 */
package com.normevik.modulethird.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SPThirdTest {

    @Test
    public void togglesAreKeptPerUserAndDevice() {
        SPThird.init(RuntimeEnvironment.getApplication());
        SPThird sp = SPThird.getInstance();
        sp.saveIsOpenFitBit(7, 900, true);
        sp.saveIsOpenHealthkit(0, 900, true);

        // Keys never saved read as false: another user, another device, or the other toggle for
        // the same pair.
        assertTrue(sp.IsOpenFitBit(7, 900));
        assertFalse(sp.IsOpenFitBit(8, 900));
        assertFalse(sp.IsOpenFitBit(7, 901));
        assertFalse(sp.IsOpenHealthkit(7, 900));

        // A sub-user saved later takes over the toggle set while its id was 0, then the id-0
        // toggles of that device are cleared (UserInfoFragment.addUser).
        sp.saveIsOpenHealthkit(8, 900, sp.IsOpenHealthkit(0, 900));
        sp.clearZeroUserData(900);
        assertTrue(sp.IsOpenHealthkit(8, 900));
        assertFalse(sp.IsOpenHealthkit(0, 900));
    }
}
