/*
 * Shared steps for the device tests. They grant the Bluetooth permissions and install BleStandIn.
 * They bind a device through the server and store the session again, so the app pulls the device
 * into its database. They wait for a given screen to be started while the app's clock runs. They
 * lay out a RecyclerView so a row at a given position exists and can be tapped, and they pick a
 * device type on the add-device tabs. Test classes call these statically between
 * AppTestSupport.start() and their own screen steps.
 */
package com.normevik.elink.activity.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.AppTestSupport;
import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.modulebase.utils.SP;

import java.util.concurrent.atomic.AtomicReference;

import standin.ble.BleStandIn;

import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the device tests: a device bound earlier (saved on the server in the main room of the
 * selected home and fetched into the app as after a sign-in), and taps on list rows.
 */
public final class DeviceTestSupport {
    private DeviceTestSupport() {
    }

    /** Bluetooth on and allowed, the device stand-ins' service bindable (before the first screen). */
    public static void bluetoothReady() {
        shadowOf(AppTestSupport.app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BleStandIn.install(AppTestSupport.app());
    }

    /**
     * Posts an add-device call for the main room of the selected home and blocks until a callback
     * fills `added`. It asserts code 200, then calls keepSession so the app fetches the new
     * device. It returns the device read back from the local database, so the call must come after
     * a sign-in that selected a home.
     */
    public static Device boundEarlier(LoginBean session, int type, String mac, String name) {
        long roomId = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId()).getRoomId();
        AtomicReference<AddDeviceBean> added = new AtomicReference<>();
        new DeviceHttpUtils().postAddDevice(session.getData().getAppUserId(), session.getToken(), roomId, name, mac,
                type, 0, 0, "", "1.0", new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed(AddDeviceBean bean) {
                        // An empty bean rather than null lets await stop waiting, and the code-200
                        // assertion then fails instead of the test hanging.
                        added.set(new AddDeviceBean());
                    }
                });
        assertEquals(200, await(added).getCode());
        // The device only appears in DBHelper after the session is stored again. findDevice is
        // therefore checked after this line, not before.
        AppTestSupport.keepSession(session);
        Device device = DBHelper.getInstance().findDevice(added.get().getData().getDeviceId());
        assertNotNull(device);
        return device;
    }

    /** Lets the app's clock run until it starts the given screen; returns its intent. */
    public static Intent startedInTime(Class<? extends Activity> cls) {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> {
            AppTestSupport.idleFor(100);
            // getNextStartedActivity removes each intent it returns. Intents for other screens
            // that come up while polling are dropped, and the loop keeps going until one for cls
            // appears.
            Intent i = shadowOf(AppTestSupport.app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Lays the list out with this adapter position in view and returns its row. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        AppTestSupport.waitFor(() -> true);
        // The list is scrolled, then measured and laid out at an exact 1000 by 4000 size. Without
        // a layout pass, findViewHolderForAdapterPosition has no bound row to return, and the
        // assertion below fails with the position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    /** Taps the row at this adapter position. */
    public static void clickRow(Activity activity, int recyclerId, int position) {
        assertTrue(row(activity.findViewById(recyclerId), position).itemView.performClick());
    }

    /** On "Add device bt", opens the page of a device group (DeviceGroupUtils) and taps its type at this position. */
    public static void pickType(AddDeviceActivity add, int group, int position) {
        ((TabLayout) add.findViewById(R.id.tl_add_device)).getTabAt(group + 1).select();
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            // Fragments from several tabs can be attached at once. The page is therefore matched
            // by its DATA_KEY argument, and only that page's list gets the tap.
            if (f instanceof AddDeviceTypeFragment && f.getArguments().getInt(AddDeviceTypeFragment.DATA_KEY) == group) {
                assertTrue(row(f.getView().findViewById(R.id.rv_add_device), position).itemView.performClick());
            }
        }
    }
}
