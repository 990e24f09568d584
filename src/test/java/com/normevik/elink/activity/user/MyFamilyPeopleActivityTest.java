/*
 * Walks a family member through add, rename and delete, starting from the "me" page of a signed-in
 * account. typeInDialog fills the text dialog that the name rows open. member looks a user up in
 * the local database by nickname. After each step the test waits for the local database to change,
 * and at the end it signs in again to count the sub users the server still holds.
 */
package com.normevik.elink.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.clickInPopup;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: family members from the "me" page: add a member (name, sex, birthday), rename it,
 * delete it; each change is saved on the server and in the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFamilyPeopleActivityTest {

    @Before
    public void setUp() {
        start();
    }

    /**
     * Only the most recent dialog is used, so the name row must have just opened it; the field is
     * filled before the confirm button is clicked.
     */
    private static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_move_data_context)).setText(text);
        clickInDialog(R.id.tv_move_data_ok);
    }

    /**
     * Scans every local user and returns the first one whose nickname matches exactly, or null if
     * none matches.
     */
    private static User member(String name) {
        for (User u : DBHelper.getInstance().findUser()) {
            if (name.equals(u.getNickname())) return u;
        }
        return null;
    }

    @Test
    public void addRenameAndDeleteAMember() {
        signIn("family@example.com");
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_me);
        click(home, R.id.tv_main_me_family_people);
        Activity family = open(MyFamilyPeopleActivity.class);
        clickRow(family, R.id.rv_me_message, 1); // the "add" row after the owner

        Activity add = open(AddFamilyPeopleActivity.class);
        click(add, R.id.ll_add_people_name);
        typeInDialog("Anna");
        click(add, R.id.ll_user_info_sex);
        // Both pickers are confirmed with their defaults; the default birthday is what makes the
        // stored date "1992-06-15".
        clickInPopup(R.id.btn_pop_query);
        click(add, R.id.ll_user_info_birthday);
        clickInPopup(R.id.btn_pop_query);
        click(add, R.id.tv_add_people_ok);
        // Saving ends by finishing the add screen, so the test waits for that before reading the
        // database.
        waitFor(add::isFinishing);
        User anna = member("Anna");
        assertEquals("1992-06-15", anna.getBirthday());

        click(home, R.id.tv_main_me_family_people);
        // After the add, row 1 is the new member and no longer the add row, so this tap opens
        // Anna's profile.
        clickRow(open(MyFamilyPeopleActivity.class), R.id.rv_me_message, 1);
        Activity edit = open(UserDataActivity.class);
        click(edit, R.id.ll_user_info_name);
        typeInDialog("Anne");
        // The rename is saved asynchronously; the test polls until the local database holds the
        // new nickname.
        waitFor(() -> member("Anne") != null);

        // Deletion starts from the toolbar menu item and is then confirmed through the dialog's
        // tv_hint_data_cancel button.
        shadowOf(edit).clickMenuItem(R.id.img_public_right);
        clickInDialog(R.id.tv_hint_data_cancel);
        waitFor(edit::isFinishing);
        // The sub-user id kept from before the rename no longer finds a local row.
        assertEquals(null, DBHelper.getInstance().findUserId(anna.getSubUserId()));

        List<HttpUser> onServer = HttpTestSupport.login("family@example.com", "secret1").getData().getSubUserList();
        // Exactly one sub user is left on the server, so the delete reached it and not only the
        // local database.
        assertEquals(1, onServer.size());
    }
}
