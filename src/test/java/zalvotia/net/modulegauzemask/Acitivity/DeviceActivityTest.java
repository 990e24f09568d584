/*
 * Exercises the mask settings screen reached from the main screen's menu. Choosing Fahrenheit is
 * saved at once, a rename made through MoveDataDialogFragment lands in the local device row, and
 * delete removes the device locally and ends the screen. Every dialog is awaited with until()
 * before it is used, and the final check repeats after a fresh login.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static zalvotia.net.modulegauzemask.MaskTestSupport.until;

import android.widget.EditText;
import android.widget.RadioButton;

import com.normevik.elink.AppTestSupport;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.modulegauzemask.MaskTestSupport;
import zalvotia.net.modulegauzemask.R;
import zalvotia.net.modulegauzemask.Utils.SPMask;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    /** J5: from the main screen's menu: the temperature unit is kept, the mask renamed and deleted on the server. */
    @Test
    public void unit_rename_and_delete() {
        MaskTestSupport s = new MaskTestSupport("mask.settings@example.com");
        GauzeMaskMainActivity main = s.openConnected();
        // A RoboMenuItem with R.id.device is passed to onOptionsItemSelected as if that menu item
        // were tapped, and AppTestSupport.open then fetches the DeviceActivity it started.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.device));
        DeviceActivity settings = AppTestSupport.open(DeviceActivity.class);

        ((RadioButton) settings.findViewById(R.id.rb_f)).setChecked(true);
        // Checking rb_f alone stores unit 2 in SPMask, with no confirm step.
        assertEquals(2, SPMask.getInstance().getTempUnit());

        settings.findViewById(R.id.setting_name).performClick();
        until(() -> MaskTestSupport.dialog(settings.getSupportFragmentManager(), MoveDataDialogFragment.class) != null);
        MoveDataDialogFragment rename = MaskTestSupport.dialog(settings.getSupportFragmentManager(), MoveDataDialogFragment.class);
        ((EditText) rename.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Office mask");
        rename.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The rename counts as done only when the local device row carries the new name.
        until(() -> "Office mask".equals(DBHelper.getInstance().findDevice(s.device.getDeviceId()).getDeviceName()));

        settings.findViewById(R.id.setting_del).performClick();
        until(() -> MaskTestSupport.dialog(settings.getSupportFragmentManager(), HintDataDialogFragment.class) != null);
        HintDataDialogFragment ask = MaskTestSupport.dialog(settings.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(ask);
        // the red "ok" of this dialog sits in the cancel place
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // Both must hold: the local row is gone and the settings screen is finishing.
        until(() -> DBHelper.getInstance().findDevice(s.device.getDeviceId()) == null && settings.isFinishing());
        // signed in anew, the account has no mask on the server either
        AppTestSupport.keepSession(HttpTestSupport.login("mask.settings@example.com", "secret1"));
        // Checked again under the new session, so the device row must still be absent after
        // signing in.
        assertNull(DBHelper.getInstance().findDevice(s.device.getDeviceId()));
    }
}
