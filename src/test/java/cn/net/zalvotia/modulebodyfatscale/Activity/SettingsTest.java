package cn.net.zalvotia.modulebodyfatscale.Activity;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class SettingsTest {

    @Test
    public void theUnitChosenOnFirstUseIsSentToTheScaleAndUsed() {
        BodyFatTestSupport t = BodyFatTestSupport.boundWithoutUnit("bf-unit@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        // Without a stored unit, opening the main screen starts SetUnitActivity before anything
        // else.
        SetUnitActivity unit = BodyFatTestSupport.next(main, SetUnitActivity.class).get();
        unit.findViewById(R.id.unit_lb).performClick();
        unit.findViewById(R.id.unit_ok).performClick();
        assertTrue(unit.isFinishing());
        BodyFatTestSupport.returnResult(main, unit);
        await("the scale shows lb", () -> t.scale.unit() == 6);
        assertEquals(6, (int) DBHelper.getInstance().findDevice(t.deviceId).getUnit1());

        t.scale.measure(Map.of("weight", 70.0, "impedance", 500.0));
        await("saved", () -> t.records().size() == 1);
        // A 70.0 kg weighing is saved converted: 70.0 × 2.2046 ≈ 154.32, kept as 154.3 with unit
        // 6.
        assertEquals("154.3", t.records().get(0).getWeight());
        assertEquals(6, (int) t.records().get(0).getWeightUnit());
    }

    @Test
    public void theScaleIsRenamedResetGivenAnotherUnitAndDeleted() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-settings@example.com", 14);
        t.storeRecord(t.user, 1_700_000_000_000L, "68.0", 480f, 20f);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        await("the scale has the user list", () -> !t.scale.users.isEmpty());
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idle(500);
        main.findViewById(R.id.me_setting_ll).performClick();
        MeActivity me = BodyFatTestSupport.next(main, MeActivity.class).get();

        // unit: lb
        ((RadioButton) me.findViewById(R.id.setting_lb)).setChecked(true);
        // Picking lb on the settings page must reach both the scale and the module's own stored
        // weight unit.
        await("the scale shows lb", () -> t.scale.unit() == 6);
        assertEquals(6, SPbodyfat.getInstance().getWeightUnit());

        // rename
        me.findViewById(R.id.setting_name).performClick();
        idle(500);
        MoveDataDialogFragment rename = BodyFatTestSupport.dialog(me.getSupportFragmentManager(), MoveDataDialogFragment.class);
        assertNotNull(rename);
        ((EditText) rename.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Bathroom");
        rename.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        await("renamed", () -> "Bathroom".equals(DBHelper.getInstance().findDevice(t.deviceId).getDeviceName()));

        // ten taps on the version: factory setting, the scale forgets its users
        for (int i = 0; i < 10; i++) {
            // All ten clicks run back to back, and the reset is checked afterwards by polling.
            me.findViewById(R.id.setting_version).performClick();
        }
        await("the scale is reset", () -> t.scale.users.isEmpty());

        // delete: asked first, then gone from the server and the phone
        me.findViewById(R.id.setting_del).performClick();
        idle(500);
        HintDataDialogFragment ask = BodyFatTestSupport.dialog(me.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(ask);
        // As with the member delete, clicking tv_hint_data_cancel is the step that goes on with
        // removing the scale, after which its local device row is gone.
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("deleted", () -> DBHelper.getInstance().findDevice(t.deviceId) == null);
        assertNull(DBHelper.getInstance().findDevice(t.deviceId));
    }
}
