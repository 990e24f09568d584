package zalvotia.net.moduleinfraredtemp.Fragment;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.moduleinfraredtemp.InfraredTestSupport.dialog;
import static zalvotia.net.moduleinfraredtemp.InfraredTestSupport.until;

import android.content.pm.ShortcutManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity;
import zalvotia.net.moduleinfraredtemp.InfraredTestSupport;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.ShutDownDialog;

@RunWith(RobolectricTestRunner.class)
public class InfraredSetFragmentTest {

    /** J6: emissivity and auto shutdown sent to the meter, records cleared, shortcut, rename and delete. */
    @Test
    public void settings_reach_the_meter_and_the_server() {
        InfraredTestSupport s = new InfraredTestSupport("ir.settings@example.com");
        InfraredMainActivity a = s.openConnected();
        // One stored reading gives the clear step something to remove.
        s.meter.measure(Map.of("temp", 20.0));
        long appUserId = SP.getInstance().getAppUserId();
        until(() -> DBHelper.getDbhpInfraredTempHelper().getAllManualDayData(s.device.getDeviceId(), appUserId).size() == 1);
        InfraredTestSupport.tab(a, 2);
        InfraredSetFragment set = dialog(a.getSupportFragmentManager(), InfraredSetFragment.class);
        // The meter's emissivity of 95 shows as 0.95.
        assertEquals("0.95", ((TextView) a.findViewById(R.id.tv_emissivity)).getText().toString());

        SeekBar ems = a.findViewById(R.id.sb_emissivity);
        // Progress 80 gives emissivity 90, so this bar runs with an offset of 10. The payload
        // matches setEmissivity(90).
        ems.setProgress(80);
        shadowOf(ems).getOnSeekBarChangeListener().onStopTrackingTouch(ems);
        until(() -> s.meter.emissivity == 90);
        assertArrayEquals(new byte[]{(byte) 0x83, 90}, s.lastCommand());

        // The shutdown dialog's text field takes the minutes; once confirmed, 10 reaches both the
        // meter and the label.
        a.findViewById(R.id.shut_down).performClick();
        idleFor(100);
        ShutDownDialog shutdown = dialog(a.getSupportFragmentManager(), ShutDownDialog.class);
        ((EditText) shutdown.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("10");
        shutdown.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        until(() -> s.meter.shutdown == 10);
        assertEquals("10", ((TextView) a.findViewById(R.id.tv_auto_shutdown)).getText().toString());

        // Clearing asks first; only the hint dialog's ok removes the stored records.
        a.findViewById(R.id.tv_clear_cache).performClick();
        idleFor(100);
        dialog(a.getSupportFragmentManager(), HintDataDialogFragment.class).getView()
                .findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        // This is checked without waiting, so the delete has already run within the ok click.
        assertEquals(0, DBHelper.getDbhpInfraredTempHelper().getAllManualDayData(s.device.getDeviceId(), appUserId).size());

        a.findViewById(R.id.tv_hss).performClick();
        idleFor(100);
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        // The pinned shortcut's id is the device id as text.
        assertEquals(String.valueOf(s.device.getDeviceId()), shortcuts.getPinnedShortcuts().get(0).getId());

        a.findViewById(R.id.tv_mac).performClick();
        idleFor(100);
        MoveDataDialogFragment rename = dialog(a.getSupportFragmentManager(), MoveDataDialogFragment.class);
        ((EditText) rename.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Kitchen IR");
        rename.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // until, rather than a direct check, lets the rename finish after the click.
        until(() -> "Kitchen IR".equals(DBHelper.getInstance().findDevice(s.device.getDeviceId()).getDeviceName()));

        a.findViewById(R.id.tv_remove_device).performClick();
        idleFor(100);
        // This dialog lives in the settings fragment's child manager, unlike the others, which are
        // found on the activity's manager.
        HintDataDialogFragment ask = dialog(set.getChildFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(ask);
        // the red "ok" of this dialog sits in the cancel place
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // Removal deletes the device row, after which findDevice returns null.
        until(() -> DBHelper.getInstance().findDevice(s.device.getDeviceId()) == null);
    }
}
