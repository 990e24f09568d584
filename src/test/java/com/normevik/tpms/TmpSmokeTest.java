package com.normevik.tpms;

import static com.normevik.tpms.TpmsTestSupport.await;
import static com.normevik.tpms.TpmsTestSupport.text;

import android.content.Intent;
import android.view.View;

import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.ble.BleStandIn;
import standin.ble.TpmsSensorStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TmpSmokeTest {
    @Test
    public void many() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.many@example.com");
        TpmsSensorStandIn a = BleStandIn.putInRange(new TpmsSensorStandIn("AA0001"));
        Device device = s.bound(10, "AA0001,,AA0003,,,,,,,,,", "Truck", "");
        TpmsMainManyActivity m = TpmsTestSupport.start(TpmsMainManyActivity.class, s.moduleIntent(TpmsMainManyActivity.class, device)).get();
        a.measure(Map.of("pressure", 150.0));
        View v = m.findViewById(R.id.one_tpms_view);
        await("many shown", () -> !text(v, R.id.pressure_tv).isEmpty() && !text(v, R.id.pressure_tv).startsWith("Pressure"));
        System.out.println("SMOKE many " + TpmsTestSupport.texts(m.getWindow().getDecorView()));
        Intent add = new Intent(s.app, TpmsBindManyActivity.class);
        add.putExtra("deviceType", 10);
        TpmsBindManyActivity b = TpmsTestSupport.start(TpmsBindManyActivity.class, add).get();
        b.findViewById(R.id.tpmsInputIdView1).performClick();
        TpmsBindTest.chooseAddType(b, 0);
        TpmsBindTest.typeId(b, "AA0009");
        System.out.println("SMOKE bindmany " + TpmsTestSupport.texts(b.getWindow().getDecorView()));
    }

    @Test
    public void three() {
        TpmsTestSupport s = TpmsTestSupport.signedIn("tpms.three@example.com");
        TpmsSensorStandIn a = BleStandIn.putInRange(new TpmsSensorStandIn("A80001"));
        Device device = s.bound(8, "A80001,A80002,A80003", "Trike", "");
        TpmsMainThreeActivity m = TpmsTestSupport.start(TpmsMainThreeActivity.class, s.moduleIntent(TpmsMainThreeActivity.class, device)).get();
        a.measure(Map.of("pressure", 250.0));
        View v = m.findViewById(R.id.one_tpms_view);
        await("three shown", () -> text(v, R.id.pressure_tv).equals("2.5"));
        Intent sel = new Intent(s.app, TpmsSelectThreeShapeActivity.class);
        TpmsSelectThreeShapeActivity shape = TpmsTestSupport.start(TpmsSelectThreeShapeActivity.class, sel).get();
        shape.findViewById(R.id.two_view).performClick();
        TpmsBindThreeActivity b = TpmsTestSupport.next(shape, TpmsBindThreeActivity.class).get();
        b.findViewById(R.id.help_iv).performClick();
        Intent four = new Intent(s.app, TpmsBindFourActivity.class);
        TpmsBindFourActivity bf = TpmsTestSupport.start(TpmsBindFourActivity.class, four).get();
        bf.findViewById(R.id.help_iv).performClick();
        TpmsTestSupport.next(bf, HelpActivity.class);
    }
}
