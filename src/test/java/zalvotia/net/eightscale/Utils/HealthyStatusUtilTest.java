/*
 * Checks HealthyStatusUtil's standard weight for each sex, and its obesity bands, which place a
 * weight by its percentage distance from that standard.
 */
package zalvotia.net.eightscale.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class HealthyStatusUtilTest {

    @Test
    public void obesityLevelFollowsTheDistanceToTheStandardWeight() {
        // 170 cm: a man's standard weight is (170 - 80) * 0.7 = 63 kg, a woman's (170 - 70) * 0.6 = 60 kg.
        assertEquals(63f, HealthyStatusUtil.getStandardsWeight_kg(1, "170", "0"), 0.01);
        assertEquals(60f, HealthyStatusUtil.getStandardsWeight_kg(2, "170", "0"), 0.01);
        // Bands: below -20% 4, to -10% 2, to +10% 1, to +20% 3, above 5; the weight in any unit.
        assertEquals(4, HealthyStatusUtil.ObesitylevelsStatus("50.0", 0, 63f));
        // 55 kg is 55/63 ≈ 87% of the standard, i.e. −12.7%, which falls between −20% and −10%,
        // giving band 2.
        assertEquals(2, HealthyStatusUtil.ObesitylevelsStatus("55.0", 0, 63f));
        assertEquals(1, HealthyStatusUtil.ObesitylevelsStatus("69.0", 0, 63f));
        assertEquals(3, HealthyStatusUtil.ObesitylevelsStatus("75.0", 0, 63f));
        // Unit 6 is converted before comparing: 170 lb is about 77.1 kg, about +22% over 63, so
        // band 5.
        assertEquals(5, HealthyStatusUtil.ObesitylevelsStatus("170.0", 6, 63f));
        // The float overload takes kilograms directly; a weight equal to the standard is 0%,
        // giving band 1.
        assertEquals(1, HealthyStatusUtil.ObesitylevelsStatus(63f, 63f));
    }
}
