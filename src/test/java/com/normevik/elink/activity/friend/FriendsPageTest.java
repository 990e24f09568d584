/*
 * Tests the home screen's friends page with Robolectric against the test server: finding a friend
 * by sign-in name and by scanning the code another account's phone shows, the unread mark that
 * friend messages put on the home screen and the add menu, and the friends list after a remark is
 * edited. The second account's side is driven through FriendTestSupport, while this account acts
 * through real screens, dialogs and activity results. A menu helper opens the add menu, and
 * shownCode reads the QR code drawn in the top dialog back into its text so it can be fed to the
 * scanner.
 */
package com.normevik.elink.activity.friend;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normevik.elink.R;
import com.normevik.elink.activity.data.Dialog.StyleDialog;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.main.ScanCodeActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.camera.QrCameraStandIn;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.dialog;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.row;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.text;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.friend.FriendTestSupport.accept;
import static com.normevik.elink.activity.friend.FriendTestSupport.id;
import static com.normevik.elink.activity.friend.FriendTestSupport.messages;
import static com.normevik.elink.activity.friend.FriendTestSupport.request;
import static com.normevik.httplib.HttpTestSupport.mainSubUserId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's friends page: adding a friend (found by address, or from their code, which
 * their own phone shows), the unread mark of friend messages, and the list after a friend's remark
 * is changed.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsPageTest {

    @Before
    public void setUp() {
        // Every test starts from the state AppTestSupport.start sets up, so accounts and sessions
        // of one test do not carry into the next.
        start();
    }

    /** Opens the add menu of the friends page. */
    private static View menu(MainActivity home) {
        // The menu is a StyleDialog fragment shown by this click; it appears asynchronously, hence
        // the wait.
        click(home, R.id.tv_main_add_friend);
        // A one-element array lets the lambda below store the dialog it finds, since a lambda can
        // only capture effectively final locals.
        StyleDialog[] menu = new StyleDialog[1];
        waitFor(() -> (menu[0] = dialog(home.getSupportFragmentManager(), StyleDialog.class)) != null);
        return menu[0].getView();
    }

    /**
     * Depth-first search of a view tree for the first ImageView whose drawable is a
     * BitmapDrawable; returns null when the tree has none, and a leaf that is not a ViewGroup ends
     * the loop at once.
     */
    private static ImageView bitmapIn(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = bitmapIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the QR code the dialog on top shows. */
    private static String shownCode() throws Exception {
        // Gives the dialog time to lay out and draw its code before the pixels are read.
        idleFor(100);
        // The search starts at the latest dialog's decor view, so the code must be the first
        // bitmap image in that dialog.
        Bitmap code = ((BitmapDrawable) bitmapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        // Copies all pixels as ARGB ints, row stride w, e.g. a 300 by 300 code fills an array of
        // 90000 entries.
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // ZXing turns the pixels into luminance, binarizes them and decodes a QR code; decode
        // throws if no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    @Config(shadows = QrCameraStandIn.class)
    public void aFriendIsFoundByAddressAndFromTheirCode() throws Exception {
        // Ann's phone shows her code; then Ann signs out and Bo signs in
        LoginBean ann = signIn("find-ann@example.com");
        // The first account's home screen is opened only to show its code; the decoded text is
        // kept for the scan later on.
        MainActivity annHome = launch(MainActivity.class);
        click(annHome, R.id.tv_main_tab_friend);
        assertTrue(menu(annHome).findViewById(R.id.ll_my_code).performClick());
        String annCode = shownCode();
        // Deleting the local users ends the first session on this phone, so the next signIn makes
        // the second account the one using the app.
        DBHelper.getInstance().deleteAllUser();
        signIn("find-bo@example.com");
        // The camera permission is granted before the home screen opens, so scanning can start
        // without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_friend);

        assertTrue(menu(home).findViewById(R.id.ll_search).performClick());
        MoveDataDialogFragment[] ask = new MoveDataDialogFragment[1];
        // The search asks for a sign-in name in a MoveDataDialogFragment; its OK button starts the
        // lookup.
        waitFor(() -> (ask[0] = dialog(home.getSupportFragmentManager(), MoveDataDialogFragment.class)) != null);
        ((EditText) ask[0].getView().findViewById(R.id.et_move_data_context)).setText("find-ann@example.com");
        assertTrue(ask[0].getView().findViewById(R.id.tv_move_data_ok).performClick());
        // A successful lookup opens the add-friend detail screen with the found account's id and
        // nickname as extras.
        Intent found = started(AddFriendDetailActivity.class);
        assertEquals(id(ann), found.getLongExtra(FriendConfig.ACTIVITY_APPID, 0));
        assertEquals("find-ann", found.getStringExtra(FriendConfig.ACTIVITY_NICKNAME));

        assertTrue(menu(home).findViewById(R.id.ll_scan).performClick());
        Intent scanning = started(ScanCodeActivity.class);
        // The scanner is built from the very intent the home screen started, so its result can be
        // routed back the same way.
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, scanning).setup().get();
        // The scanning surface has to be reported as shown before a code can be presented to
        // QrCameraStandIn.
        QrCameraStandIn.surfaceShown(scan.findViewById(R.id.sv_scan_code));
        QrCameraStandIn.show(annCode);
        // The scanner finishes itself once it has read a code; its result code and intent are then
        // handed to the home screen, as the system would for a started-for-result activity.
        waitFor(scan::isFinishing);
        shadowOf(home).receiveResult(scanning, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The home screen reacts to the scan result by opening the detail screen, which this time
        // also carries the main member's sub user id.
        AddFriendDetailActivity add = open(AddFriendDetailActivity.class);
        assertEquals(id(ann), add.getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0));
        assertEquals(mainSubUserId(ann), add.getIntent().getLongExtra(FriendConfig.ACTIVITY_SUDID, 0));
        // The remark field starts out filled with the scanned account's nickname.
        assertEquals("find-ann", ((EditText) add.findViewById(R.id.ed_remark)).getText().toString());
    }

    @Test
    public void unreadFriendMessagesAreMarkedUntilRead() {
        LoginBean ann = HttpTestSupport.newAccount("mark-ann@example.com");
        LoginBean bo = signIn("mark-bo@example.com");
        // The other account's request leaves one unread friend message for this session before the
        // home screen is built.
        request(ann, bo);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = c.get();
        TextView entry = home.findViewById(R.id.tv_main_me_friend_message);
        // Index 2 of getCompoundDrawables is the right-hand drawable; the unread mark counts as
        // shown while it is set.
        waitFor(() -> entry.getCompoundDrawables()[2] != null);
        click(home, R.id.tv_main_tab_friend);
        assertEquals(View.VISIBLE, menu(home).findViewById(R.id.view_red_count).getVisibility());
        // The menu is dismissed so later clicks reach the home screen and a fresh menu can be
        // found next time.
        dialog(home.getSupportFragmentManager(), StyleDialog.class).dismiss();

        click(home, R.id.tv_main_tab_me);
        click(home, R.id.tv_main_me_friend_message);
        MyMessageActivity inbox = open(MyMessageActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        // The inbox loads asynchronously and must show exactly the one message from the request.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(row(list, 0).findViewById(R.id.ll).performClick());
        // Waits until the server itself reports the message as read, so the home screen's next
        // load cannot see it unread.
        waitFor(() -> messages(bo).get(0).getReadNum() == 1);
        // Pausing and resuming the same home screen is what the mark is expected to follow; no new
        // activity is built.
        c.pause().resume();
        waitFor(() -> entry.getCompoundDrawables()[2] == null);
        // With the mark gone the entry shows only its plain title string.
        assertEquals(app().getString(R.string.friend_message), entry.getText().toString());
        click(home, R.id.tv_main_tab_friend);
        assertEquals(View.GONE, menu(home).findViewById(R.id.view_red_count).getVisibility());
    }

    @Test
    public void theFriendsPageShowsARemarkChangedOnTheFriendsScreen() {
        LoginBean ann = HttpTestSupport.newAccount("remark-ann@example.com");
        LoginBean bo = signIn("remark-bo@example.com");
        request(ann, bo);
        // Request followed by acceptance makes the two accounts friends, so the friends page lists
        // exactly one row.
        accept(bo, ann);
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_friend);
        RecyclerView list = home.findViewById(R.id.rv_main_friend);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(row(list, 0).findViewById(R.id.cl_adapter).performClick());
        Intent shown = started(FriendAllDataActivity.class);
        // The friend's detail screen is built from the intent the row click started, so its result
        // can be handed back to the home screen below.
        FriendAllDataActivity friend = Robolectric.buildActivity(FriendAllDataActivity.class, shown).setup().get();

        click(friend, R.id.tv_name);
        // The remark dialog appears asynchronously; the wait lets it show before its field is
        // looked up.
        idleFor(300);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_move_data_context)).setText("Annie");
        clickInDialog(R.id.tv_move_data_ok);
        // The detail screen reports the saved remark by setting ACTIVITY_REFRESH as its result
        // code.
        waitFor(() -> shadowOf(friend).getResultCode() == FriendConfig.ACTIVITY_REFRESH);
        friend.finish();
        // Only the result code is handed back, with no data intent; the home screen is expected to
        // reload its list from the server on this code.
        shadowOf(home).receiveResult(shown, shadowOf(friend).getResultCode(), null);
        waitFor(() -> "Annie".equals(text(row(list, 0), R.id.tv_nickname)));
    }
}
