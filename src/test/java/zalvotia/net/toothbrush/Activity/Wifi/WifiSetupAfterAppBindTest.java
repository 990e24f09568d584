/*
 * Follows a brush from the app's own binding flow into the tooth brush module and through its
 * Wi-Fi set-up. This test uses the app-wide AppTestSupport helpers, so it clears the module's
 * singletons and ToothConfig itself before signing in. The brush is first bound under an id made
 * on the phone, handed to ToothBrushMainActivity as the device_id extra. Joining the Wi-Fi gives
 * the brush an id from the cloud. After that, the local device must exist under the new id and not
 * the first one, and the reopened main screen must hold the new id in its deviceid field.
 */
package zalvotia.net.toothbrush.Activity.Wifi;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.await;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.dialog;
import static com.normevik.elink.AppTestSupport.field;
import static com.normevik.elink.AppTestSupport.idle;
import static com.normevik.elink.AppTestSupport.next;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.reset;
import static com.normevik.elink.AppTestSupport.row;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.activity.device.DeviceTestSupport.bluetoothReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.activity.device.BindDeviceOkActivity;
import com.normevik.elink.activity.device.BindDeviceToothBrushActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;
import standin.ble.BleStandIn;
import standin.ble.ToothBrushStandIn;
import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

@RunWith(RobolectricTestRunner.class)
public class WifiSetupAfterAppBindTest {

    /**
     * A brush bound in the app (a phone-only id) is put on the Wi-Fi from its
     * settings; it gets its id from the cloud, the app binds it under that id and shows success.
     * Back on the brush's screen, nothing asks for the set-up again.
     */
    @Test
    public void aBrushBoundInTheAppJoinsTheWifiAndIsBoundOnTheServer() {
        start();
        // Clears each class's static instance, so state left by an earlier test in the same
        // process cannot carry into this one.
        for (Class<?> c : new Class<?>[]{SPToothbrush.class, ToothBrushBleData.class, CustomizeInfoUtils.class}) {
            reset(c, "instance");
        }
        ToothConfig.clearToothConfig();
        signIn("tb-wifi-app-bound@example.com");
        bluetoothReady();
        // a brush the cloud has never seen (the tests' server is shared)
        ToothBrushStandIn brush = BleStandIn.putInRange(new ToothBrushStandIn("C0:DE:00:12:00:37"));
        // Starts the binding page as a found device would, with the brush's type and MAC as
        // extras.
        Intent found = new Intent(app(), BindDeviceToothBrushActivity.class)
                .putExtra("deviceType", ToothBrushStandIn.TYPE).putExtra("deviceMac", brush.mac);
        Robolectric.buildActivity(BindDeviceToothBrushActivity.class, found).setup();
        // Gives the binding time to finish before the success page is looked for.
        idle(5000);
        click(open(BindDeviceOkActivity.class), com.normevik.elink.R.id.tv_add_device_next);
        // started gives the intent that opened the module. Its device_id is the phone-only id,
        // kept so the test can check later that nothing stays bound under it.
        Intent module = started(ToothBrushMainActivity.class);
        long phoneOnly = module.getLongExtra("device_id", 0);
        ActivityController<ToothBrushMainActivity> mainScreen = Robolectric.buildActivity(ToothBrushMainActivity.class, module).setup();
        ToothBrushMainActivity main = mainScreen.get();
        // The connection has to be up before the Wi-Fi prompt can appear. The idle after it lets
        // the status exchange finish.
        await("connected to the brush", brush::isConnected);
        idle(3000);
        // not on a Wi-Fi yet: the prompt to set it up, which the user cancels
        dialog(main.getSupportFragmentManager(), HintDataDialogFragment.class).getView()
                .findViewById(R.id.tv_hint_data_cancel).performClick();

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle(300);
        main.findViewById(R.id.ll_wifi).performClick();
        // The main screen is paused and stopped, as leaving it for the list would do. The later
        // restart then goes through a real restart and resume.
        mainScreen.pause().stop();
        idle(300);
        WifiInfoListActivity list = next(main, WifiInfoListActivity.class).get();
        RecyclerView networks = list.findViewById(R.id.rv_wifi_list);
        await("the brush's networks are listed", () -> networks.getAdapter().getItemCount() == 1);
        row(networks, 0).performClick();
        ToothBrushInputWifiActivity input = next(list, ToothBrushInputWifiActivity.class).get();
        ((EditText) input.findViewById(R.id.ed_password)).setText("secret123");
        input.findViewById(R.id.tv_cofing).performClick();
        WifiConfigActivity config = next(input, WifiConfigActivity.class).get();
        // the server took the brush into the account under the id it gave the brush (api/device/update 200)
        await("bound under the brush's id", () -> brush.deviceId > 0 && DBHelper.getInstance().findDevice(brush.deviceId) != null);
        // The phone-only id no longer finds a device.
        assertNull(DBHelper.getInstance().findDevice(phoneOnly));
        idle(6000);
        assertTrue(config.isFinishing());
        // As in the plain set-up test, the config page closes by itself with result code 8.
        assertEquals(8, shadowOf(config).getResultCode());

        // back on the brush's screen: it knows the brush's id and asks for no set-up again
        mainScreen.restart().resume();
        // field reads the main screen's deviceid. It must catch up with the brush's new id after
        // the resume.
        await("the brush's id bound", () -> brush.deviceId == (long) field(main, "deviceid"));
        // Unlike the first connection above, no Wi-Fi prompt appears.
        assertNull(dialog(main.getSupportFragmentManager(), HintDataDialogFragment.class));
    }
}
