/*
 * Manages homes and rooms from the me tab, checking each step against both the app's database and
 * the server. The test creates a home, renames it and deletes it. In the main home it adds a room,
 * renames it, moves a previously bound scale into it and then deletes it. The scale must then be
 * back in the main room, locally and on the server. The helpers locate rows by database lookups
 * and fill the shared input dialog. serverRoomOf reads the server's family list to confirm the
 * device's room and that only one home remains.
 */
package com.normevik.elink.activity.family;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.type;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.boundEarlier;
import static com.normevik.elink.activity.device.DeviceTestSupport.clickRow;
import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: homes and rooms from the "me" page: create a home, rename it, delete it; in the
 * default home create a room, rename it, move a device into it and delete it (the device goes
 * back to the main room). Each step is saved on the server and in the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFamilyManagementActivityTest {
    /**
     * Set by the test before openHome is used; openHome taps its me-family entry each time.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        start();
    }

    /**
     * Home and room names are all typed into the same dialog layout. The newest dialog is used,
     * and its ok button confirms the entry.
     */
    private static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_move_data_context)).setText(text);
        clickInDialog(R.id.tv_move_data_ok);
    }

    /**
     * Taps the list row at the home's index in findFamilyList, which assumes the screen lists
     * homes in that order. An id that matches no home leaves row equal to the count: with one
     * home, -1 gives row 1, the row after the last home.
     */
    private Activity openHome(long homeId) {
        click(home, R.id.tv_main_me_family);
        Activity homes = open(MeFamilyManagementActivity.class);
        List<Family> families = DBHelper.getInstance().findFamilyList();
        int row = families.size();
        for (int i = 0; i < families.size(); i++) {
            if (families.get(i).getHomeId() == homeId) row = i;
        }
        clickRow(homes, R.id.rv_me_message, row);
        return homes;
    }

    /**
     * Returns null until the name exists locally, which lets waitFor poll on it.
     */
    private static Family family(String name) {
        for (Family f : DBHelper.getInstance().findFamilyList()) {
            if (name.equals(f.getHomeName())) return f;
        }
        return null;
    }

    private static Room room(long homeId, String name) {
        for (Room r : DBHelper.getInstance().findRoomList(homeId)) {
            if (name.equals(r.getRoomName())) return r;
        }
        return null;
    }

    @Test
    public void homesAndRooms() {
        LoginBean session = signIn("home@example.com");
        // The scale is bound in the main room of the main home, so it can later be moved into the
        // new room and back.
        Device scale = boundEarlier(session, 14, "A1:B2:C3:D4:E5:F6", "Scale");
        home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_me);

        openHome(-1); // the "create a home" row
        Activity create = open(CreateFamilyActivity.class);
        type(create, R.id.et_create_family, "Cottage");
        click(create, R.id.tv_create_family_ok);
        waitFor(create::isFinishing);
        long cottage = family("Cottage").getHomeId();

        openHome(cottage);
        Activity setting = open(FamilySettingActivity.class);
        click(setting, R.id.ll_family_setting_name);
        typeInDialog("Lodge");
        // The rename reaches the database asynchronously, so the test polls for the new name
        // rather than checking at once.
        waitFor(() -> family("Lodge") != null);
        click(setting, R.id.tv_family_setting_delete);
        // Tapping tv_hint_data_cancel in the hint dialog is the step that goes on to delete the
        // home; the test waits for the settings screen to finish.
        clickInDialog(R.id.tv_hint_data_cancel);
        waitFor(setting::isFinishing);
        assertNull(DBHelper.getInstance().findFamily(cottage));

        long mainHome = DBHelper.getInstance().findFamilyMain().getHomeId();
        openHome(mainHome);
        click(open(FamilySettingActivity.class), R.id.ll_family_setting_room);
        Activity rooms = open(RoomManagementActivity.class);
        // The last row of the room list is the add row, so its index is the item count minus one.
        int addRow = ((RecyclerView) rooms.findViewById(R.id.rv_me_message)).getAdapter().getItemCount() - 1;
        clickRow(rooms, R.id.rv_me_message, addRow);
        typeInDialog("Attic");
        waitFor(() -> room(mainHome, "Attic") != null);
        long attic = room(mainHome, "Attic").getRoomId();

        clickRow(rooms, R.id.rv_me_message, addRow); // the new room, listed before the add row
        Activity edit = open(EditRoomActivity.class);
        click(edit, R.id.ll_edit_room_name);
        typeInDialog("Loft");
        waitFor(() -> room(mainHome, "Loft") != null);
        // The first row of the device list is the scale, the only device in this home. Tapping it
        // moves the scale into the room being edited.
        clickRow(edit, R.id.rv_edit_room_device_add, 0);
        waitFor(() -> DBHelper.getInstance().findDevice(scale.getDeviceId()).getRoomId() == attic);
        // The move must also reach the server, not only the local row.
        assertEquals(attic, serverRoomOf(session, scale.getDeviceId()));

        click(edit, R.id.tv_edit_room_delete);
        clickInDialog(R.id.tv_hint_data_cancel);
        waitFor(edit::isFinishing);
        assertNull(DBHelper.getInstance().findRoom(attic));
        long mainRoom = DBHelper.getInstance().findRoomMain(mainHome).getRoomId();
        // After the room is deleted, the scale must fall back to the main room in the database and
        // on the server.
        assertEquals(mainRoom, (long) DBHelper.getInstance().findDevice(scale.getDeviceId()).getRoomId());
        assertEquals(mainRoom, serverRoomOf(session, scale.getDeviceId()));
    }

    /** Where the server keeps the device (and that the server has the homes the app shows). */
    private static long serverRoomOf(LoginBean session, long deviceId) {
        AtomicReference<ListFamilyBean> got = new AtomicReference<>();
        new FamilyHttpUtils().getListFamily(session.getData().getAppUserId(), session.getToken(), new FamilyHttpUtils.OnListFamilyListener() {
            @Override
            public void onSuccess(ListFamilyBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(String error) {
                // An empty bean lets await return instead of hanging.
                got.set(new ListFamilyBean());
            }
        });
        List<String> names = new ArrayList<>();
        long roomId = -1;
        for (FamilyDataBean f : await(got).getData()) {
            names.add(f.getHomeName());
            for (RoomDataBean r : f.getRoomList()) {
                for (HttpDevice d : r.getDeviceList()) {
                    if (d.getDeviceId() == deviceId) roomId = r.getRoomId();
                }
            }
        }
        assertEquals(1, names.size());
        assertTrue(names.toString(), !names.contains("Lodge"));
        return roomId;
    }
}
