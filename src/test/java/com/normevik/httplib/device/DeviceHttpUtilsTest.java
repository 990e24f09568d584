/*
 * Checks two things: binding a device through DeviceHttpUtils places it in the chosen room of the
 * account's home list, and the server then reports its address as bound. The test reads the home
 * list once to pick a room, binds the device, then reads the list again and compares. homes and
 * isBind block through HttpTestSupport.await, so each call returns only once the server has
 * answered.
 */
package com.normevik.httplib.device;

import android.app.Application;

import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.bean.DeviceIsBindBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.httplib.HttpTestSupport.await;
import static com.normevik.httplib.HttpTestSupport.newAccount;
import static org.junit.Assert.assertEquals;

/**
 * Binding a device through DeviceHttpUtils and finding it in the home list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceHttpUtilsTest {
    /**
     * JUnit makes a new test object per test method, so each test gets its own DeviceHttpUtils.
     */
    private final DeviceHttpUtils utils = new DeviceHttpUtils();

    @Test
    public void deviceBoundAndListed() {
        LoginBean login = newAccount("eve@example.com");
        long id = login.getData().getAppUserId();
        String token = login.getToken();
        // The second room of the first home is chosen so the test can later show the device landed
        // there and not in the first room; this needs a new account with at least two rooms.
        RoomDataBean room = homes(id, token).getData().get(0).getRoomList().get(1);

        AtomicReference<AddDeviceBean> added = new AtomicReference<>();
        // Type 1 is asserted back from the list below; the other arguments are passed as they
        // stand.
        utils.postAddDevice(id, token, room.getRoomId(), "Scale", "AA:BB:CC:DD:EE:01", 1, 0, 0, "", "1.0",
                new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed(AddDeviceBean bean) {
                        // onFailed passes the server's bean through so its code shows in the
                        // assertion; if that bean is null, await keeps waiting and fails after 10
                        // s.
                        added.set(bean);
                    }
                });
        assertEquals(200, await(added).getCode());
        long deviceId = added.get().getData().getDeviceId();

        // The list is fetched again after the bind so it includes the new device.
        FamilyDataBean home = homes(id, token).getData().get(0);
        HttpDevice listed = home.getRoomList().get(1).getDeviceList().get(0);
        assertEquals(deviceId, listed.getDeviceId());
        assertEquals("AA:BB:CC:DD:EE:01", listed.getMac());
        assertEquals(1, listed.getType());
        // The first room stays empty, showing the device went only to the room asked for.
        assertEquals(0, home.getRoomList().get(0).getDeviceList().size());

        // getData is 1 for the address just bound and 0 for one never bound.
        assertEquals(1, isBind(id, token, "AA:BB:CC:DD:EE:01").getData());
        assertEquals(0, isBind(id, token, "AA:BB:CC:DD:EE:02").getData());
    }

    private DeviceIsBindBean isBind(long id, String token, String mac) {
        AtomicReference<DeviceIsBindBean> got = new AtomicReference<>();
        // Only the address changes between calls; the other arguments are passed as they stand.
        utils.getDeviceIsBind(id, token, mac, 1, 0, 0, null, new DeviceHttpUtils.OnDeviceIsBindListener() {
            @Override
            public void onSuccess(DeviceIsBindBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(DeviceIsBindBean bean) {
                got.set(bean);
            }
        });
        return await(got);
    }

    private static ListFamilyBean homes(long id, String token) {
        AtomicReference<ListFamilyBean> got = new AtomicReference<>();
        new FamilyHttpUtils().getListFamily(id, token, new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(String error) {
                got.set(new ListFamilyBean());
            }
        });
        // Asserting 200 here means callers get only a successful list; onFailed stores an empty
        // bean so a failure ends await promptly.
        ListFamilyBean bean = await(got);
        assertEquals(200, bean.getCode());
        return bean;
    }
}
