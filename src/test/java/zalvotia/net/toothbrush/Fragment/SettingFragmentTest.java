package zalvotia.net.toothbrush.Fragment;

import static org.junit.Assert.assertEquals;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.await;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.idle;

import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.ble.ToothBrushStandIn;
import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothBrushTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingFragmentTest {

    /**
     * J8: the brush is renamed, then deleted after the bound check: it leaves its room on the
     * server and the phone forgets it.
     */
    @Test
    public void theBrushIsRenamedAndDeleted() {
        // The email names the account that bound() signs up on the stub server.
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-settings@example.com");
        ToothBrushMainActivity main = t.open().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle(300);

        main.findViewById(R.id.tv_mac).performClick();
        idle(300);
        // shown gives null when no visible dialog of that type exists, and the getView call below
        // would then throw.
        MoveDataDialogFragment rename = ToothBrushTestSupport.shown(main.getSupportFragmentManager(), MoveDataDialogFragment.class);
        ((EditText) rename.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Bathroom");
        rename.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The name is first awaited on the server. The local row is only checked after that, so it
        // is read once the rename has gone through.
        await("renamed", () -> "Bathroom".equals(serverDevice(t).getDeviceName()));
        assertEquals("Bathroom", DBHelper.getInstance().findDevice(t.deviceId).getDeviceName());

        main.findViewById(R.id.tv_del).performClick();
        idle(300);
        HintDataDialogFragment ask = ToothBrushTestSupport.shown(main.getSupportFragmentManager(), HintDataDialogFragment.class);
        // the confirm text sits on the dialog's cancel button
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        // Deletion is first awaited on the phone, where findDevice gives null for a device it no
        // longer has.
        await("deleted", () -> DBHelper.getInstance().findDevice(t.deviceId) == null);
        // A room id of 0 is how the server shows the device out of its room. serverDevice must
        // still find the device there, because it reads the first entry.
        assertEquals(0, serverDevice(t).getRoomId());
    }

    private static HttpDevice serverDevice(ToothBrushTestSupport t) {
        AtomicReference<DeviceIsBindBean> got = new AtomicReference<>();
        new DeviceHttpUtils().getDeviceIsBind(t.appUserId, t.token, t.brush.mac, ToothBrushStandIn.TYPE, t.brush.vid,
                t.brush.pid, t.deviceId, new DeviceHttpUtils.OnDeviceIsBindListener() {
                    @Override
                    public void onSuccess(DeviceIsBindBean data) {
                        got.set(data);
                    }

                    @Override
                    public void onFailed(DeviceIsBindBean data) {
                        got.set(data);
                    }
                });
        return HttpTestSupport.await(got).getDevice().get(0);
    }
}
