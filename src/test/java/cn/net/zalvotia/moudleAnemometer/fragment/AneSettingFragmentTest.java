/*
 * Checks the settings page hosted in AneMainActivity and the alert page it opens. The first test
 * renames the device through a text dialog, waits for the local row, then compares the page label
 * and the server copy. It then sets the sampling rate and auto-shutdown and reads them back from
 * SPAne. Finally it removes the device through a confirmation dialog and checks that both the
 * local row and the server binding are gone. The second test drives AneAlertActivity's switches
 * and a metric row's limit slider, and reads the stored flags and limit back. serverDevice queries
 * the server's bind state directly.
 */
package cn.net.zalvotia.moudleAnemometer.fragment;

import static cn.net.zalvotia.moudleAnemometer.AneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import cn.net.zalvotia.moudleAnemometer.AneTestSupport;
import cn.net.zalvotia.moudleAnemometer.R;
import cn.net.zalvotia.moudleAnemometer.activity.AneAlertActivity;
import cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity;
import cn.net.zalvotia.moudleAnemometer.util.SPAne;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w400dp-h900dp")
public class AneSettingFragmentTest {

    /**
     * Job J6: the settings page shows the device; renaming goes to the server and the local row,
     * sampling rate and auto-shutdown are kept, and removing the device deletes it on both sides.
     */
    @Test
    public void rename_sampling_shutdown_and_remove() {
        AneTestSupport s = AneTestSupport.bound("ane.settings@example.com");
        s.routes();
        AneMainActivity activity = AneTestSupport.start(AneMainActivity.class, s.moduleIntent()).get();
        View page = AneTestSupport.page(activity, AneSettingFragment.class).requireView();
        // The page shows the MAC address and firmware version reported by the meter.
        assertEquals(s.meter.mac, text(page, R.id.tv_mac));
        assertEquals("AN1.2", text(page, R.id.tv_version));

        page.findViewById(R.id.cons_device).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_text)).setText("Roof");
        rename.findViewById(R.id.tv_confirm).performClick();
        // The local row is updated asynchronously. Once it reads "Roof", the page label and the
        // server copy must match.
        await("renamed", () -> "Roof".equals(DBHelper.getInstance().findDevice(s.deviceId).getDeviceName()));
        assertEquals("Roof", text(page, R.id.tv_name));
        assertEquals("Roof", serverDevice(s).getDeviceName());

        ((SeekBar) page.findViewById(R.id.sb_sampling)).setProgress(10);
        assertEquals(10, SPAne.INSTANCE.getSampling());
        assertTrue(text(page, R.id.tv_sampling).startsWith("10/"));

        page.findViewById(R.id.cons_shutdown).performClick();
        Dialog shutdown = ShadowDialog.getLatestDialog();
        ((EditText) shutdown.findViewById(R.id.et_text)).setText("15");
        shutdown.findViewById(R.id.tv_confirm).performClick();
        // The shutdown value is entered in minutes. 15 is stored as 15, and the label shows 15
        // with the unit suffix.
        assertEquals(15, SPAne.INSTANCE.getAutoShutdown());
        assertEquals("15分", text(page, R.id.tv_shutdown));

        page.findViewById(R.id.cons_remove_device).performClick();
        // Lets the pending fragment transaction run so the tag lookup finds the dialog.
        AneTestSupport.idle(100);
        HintDataDialogFragment confirm = (HintDataDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("HintDataDialogFragment");
        // the red "ok" sits in the cancel slot of this dialog
        confirm.requireView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // The local row is deleted asynchronously, and then the server must no longer report the
        // device as bound.
        await("removed", () -> DBHelper.getInstance().findDevice(s.deviceId) == null);
        assertNull("gone from the server", serverDevice(s));
    }

    /**
     * Job J3: alert settings: the master switch, a metric's switch and its upper limit are kept
     * per device.
     */
    @Test
    public void alert_thresholds_are_kept() {
        AneTestSupport s = AneTestSupport.bound("ane.alert@example.com");
        AneMainActivity activity = AneTestSupport.start(AneMainActivity.class, s.moduleIntent()).get();
        AneTestSupport.page(activity, AneSettingFragment.class).requireView().findViewById(R.id.cons_alert).performClick();
        AneAlertActivity alert = AneTestSupport.next(activity, AneAlertActivity.class).get();

        // Both switches start off for a fresh binding, so one click each turns them on.
        alert.findViewById(R.id.sw_alert_all).performClick();
        alert.findViewById(R.id.sw_alert_sound).performClick();
        assertTrue(SPAne.INSTANCE.isAlertEnable() && SPAne.INSTANCE.isAlertSoundEnable());
        RecyclerView rows = alert.findViewById(R.id.rv_alert);
        // Lets the list lay out, because findViewHolderForAdapterPosition only finds holders that
        // are already bound.
        AneTestSupport.idle(100);
        assertEquals(7, rows.getAdapter().getItemCount());
        View wind = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(alert.getString(R.string.anemometer_alarm_wind), ((TextView) wind.findViewById(R.id.tv_title)).getText().toString());
        ((Switch) wind.findViewById(R.id.sw_alert)).performClick();
        ((SeekBar) wind.findViewById(R.id.sb_max)).setProgress(20);
        assertTrue(SPAne.INSTANCE.isAlertWindEnable());
        assertEquals("upper limit = 30 + progress", 50, SPAne.INSTANCE.getAlertWindMax());
        assertEquals("50", ((TextView) wind.findViewById(R.id.tv_max)).getText().toString());

        // the master switch off hides the metrics and keeps the sound choice stored
        alert.findViewById(R.id.sw_alert_all).performClick();
        // Turning the master switch off hides the metric list but leaves the sound flag set.
        assertTrue(!SPAne.INSTANCE.isAlertEnable() && SPAne.INSTANCE.isAlertSoundEnable());
        assertEquals(View.GONE, rows.getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The account's device on the server, or null.
     */
    private static HttpDevice serverDevice(AneTestSupport s) {
        AtomicReference<DeviceIsBindBean> got = new AtomicReference<>();
        new DeviceHttpUtils().getDeviceIsBind(s.appUserId, s.token, s.meter.mac, 20, s.meter.vid, s.meter.pid, s.deviceId,
                new DeviceHttpUtils.OnDeviceIsBindListener() {
                    @Override
                    public void onSuccess(DeviceIsBindBean bean) {
                        got.set(bean);
                    }

                    @Override
                    public void onFailed(DeviceIsBindBean bean) {
                        got.set(new DeviceIsBindBean());
                    }
                });
        DeviceIsBindBean bean = HttpTestSupport.await(got);
        // Returns the first device in the list. A null or empty list gives null.
        return bean.getDevice() == null || bean.getDevice().isEmpty() ? null : bean.getDevice().get(0);
    }
}
