/*
 * Friend flows run against the test server with several accounts. Accounts are created or signed
 * in through HttpTestSupport. Members are added on the server and the session is stored again, so
 * the app sees them. Screens are built from the intents the app starts, and each result from the
 * member picker is handed back by hand with receiveResult. Each test then checks the server's
 * messages and friend lists from the other side through FriendTestSupport. Tests that switch the
 * app's user clear the local users before storing the other session.
 */
package com.normevik.elink.activity.friend;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.data.UserWeightDataActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendMessage;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.keepSession;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.text;
import static com.normevik.elink.AppTestSupport.type;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.clickRow;
import static com.normevik.elink.activity.device.DeviceTestSupport.row;
import static com.normevik.elink.activity.friend.FriendTestSupport.accept;
import static com.normevik.elink.activity.friend.FriendTestSupport.friends;
import static com.normevik.elink.activity.friend.FriendTestSupport.id;
import static com.normevik.elink.activity.friend.FriendTestSupport.messages;
import static com.normevik.elink.activity.friend.FriendTestSupport.request;
import static com.normevik.httplib.HttpTestSupport.await;
import static com.normevik.httplib.HttpTestSupport.mainSubUserId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 28-30: adding a friend from their code with a chosen member, handling a friend request
 * from the messages page, and a friend's shared data (history, remark, shared members, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    @Before
    public void setUp() {
        start();
    }

    /** Waits while the app's clock runs (its delayed messages: debounced refreshes). */
    private static void soon(java.util.function.BooleanSupplier done) {
        waitFor(() -> {
            idleFor(100);
            return done.getAsBoolean();
        });
    }

    /** A member added on the server, then the session stored again (as after a new sign-in). */
    private static LoginBean addMember(String email, String name) {
        AtomicReference<SubUserDataBean> added = new AtomicReference<>();
        new SubUserHttpUtils().postAddSubUser(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), name, "", 1,
                "2015-01-01", "120", "25", "0", "0", "", "0", "0", new SubUserHttpUtils.OnAddSubUserListener() {
                    @Override
                    public void onSuccess(SubUserDataBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        // An empty bean ends the wait, and the code check then fails.
                        added.set(new SubUserDataBean());
                    }
                });
        assertEquals(200, await(added).getCode());
        LoginBean again = HttpTestSupport.login(email, "secret1");
        keepSession(again);
        return again;
    }

    /** The members page's row whose check box shows (not the main member). */
    private static void tickMember(SelectOpenUserActivity select) {
        RecyclerView list = select.findViewById(R.id.rv_open_user);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View box = row(list, i).itemView.findViewById(R.id.cb_select);
            if (box.getVisibility() == View.VISIBLE) {
                assertTrue(box.performClick());
                return;
            }
        }
        throw new AssertionError("no member to tick");
    }

    /** The add screen with what a friend's code or the search by address gives it: their ids and name. */
    private static AddFriendDetailActivity addScreen(LoginBean friend, String name) {
        Intent found = new Intent(app(), AddFriendDetailActivity.class).putExtra(FriendConfig.ACTIVITY_APPID, id(friend))
                .putExtra(FriendConfig.ACTIVITY_SUDID, mainSubUserId(friend)).putExtra(FriendConfig.ACTIVITY_NICKNAME, name);
        return Robolectric.buildActivity(AddFriendDetailActivity.class, found).setup().get();
    }

    /** On the add screen: its members page, one more member ticked, back with the choice. */
    private static void shareAMember(AddFriendDetailActivity add) {
        click(add, R.id.cl);
        Intent pick = started(SelectOpenUserActivity.class);
        SelectOpenUserActivity select = Robolectric.buildActivity(SelectOpenUserActivity.class, pick).setup().get();
        tickMember(select);
        click(select, R.id.tv_select_ok);
        // The picker and the add screen were built separately, so the picker's result code and
        // data are delivered to the add screen by hand, as onActivityResult.
        shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void friendIsAskedFromTheirCodeWithAChosenMember() {
        // This account is created but not signed in; the signed-in account is the one sending the
        // request.
        LoginBean bo = HttpTestSupport.newAccount("qr-bo@example.com");
        signIn("qr-ann@example.com");
        LoginBean ann = addMember("qr-ann@example.com", "Kid");
        AddFriendDetailActivity add = addScreen(bo, "Bo");
        shareAMember(add);
        // Two shared members: the main member plus the one ticked in the picker.
        assertEquals(app().getString(R.string.friend_add_friend_open_data_user, "2"), text(add, R.id.tv_open_user));

        click(add, R.id.btn_add);
        // The app's clock runs before the screen is expected to finish, which lets the request be
        // sent.
        idleFor(600);
        waitFor(add::isFinishing);
        List<FriendMessage> got = messages(bo);
        assertEquals(1, got.size());
        // Message type 1 is the request itself; once it is accepted, the sender gets type 2 (see
        // the second test).
        assertEquals(1, got.get(0).getMsgType());
        // accepted, Bo sees both members Ann opened
        accept(bo, ann);
        // One friend entry per shared member, so accepting gives the other account two entries for
        // the sender.
        assertEquals(2, friends(bo).stream().filter(f -> f.getAppUserId() == id(ann)).count());
    }

    @Test
    public void aFriendRequestIsAcceptedFromTheMessages() {
        LoginBean ann = HttpTestSupport.newAccount("msg-ann@example.com");
        LoginBean bo = signIn("msg-bo@example.com");
        // The request is sent on the server before the app launches, so the inbox loads it as one
        // unread message.
        request(ann, bo);

        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_me);
        click(home, R.id.tv_main_me_friend_message);
        MyMessageActivity inbox = open(MyMessageActivity.class);
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(list, 0).itemView.findViewById(R.id.view_read_status).getVisibility());
        assertEquals(1, SP.getInstance().getNoReadMessage());

        assertTrue(row(list, 0).itemView.findViewById(R.id.ll).performClick());
        Intent affirm = started(AffirmAddFriendActivity.class);
        // Opening the message marks it read on the server; the test polls until the read count is
        // 1.
        waitFor(() -> messages(bo).get(0).getReadNum() == 1);
        AffirmAddFriendActivity yes = Robolectric.buildActivity(AffirmAddFriendActivity.class, affirm).setup().get();
        long opened = System.currentTimeMillis();
        // Wall-clock time passes here because the confirm screen fetches its friend id from the
        // server before add can work.
        waitFor(() -> System.currentTimeMillis() - opened > 500); // its friend id comes from the server
        click(yes, R.id.btn_add);
        waitFor(yes::isFinishing);
        // The confirm screen reports success with ACTIVITY_AFFIRMFRIEND as its result code.
        assertEquals(FriendConfig.ACTIVITY_AFFIRMFRIEND, shadowOf(yes).getResultCode());
        // both see each other's main member; Ann got the "accepted" message
        assertEquals(mainSubUserId(ann), friends(bo).get(0).getSubUserId());
        assertEquals(mainSubUserId(bo), friends(ann).get(0).getSubUserId());
        assertEquals(2, messages(ann).get(0).getMsgType());
    }

    @Test
    public void eachSideNamesTheOthersMembersAsItChose() {
        LoginBean ann = HttpTestSupport.newAccount("names-ann@example.com");
        signIn("names-ben@example.com");
        LoginBean ben = addMember("names-ben@example.com", "Kid");
        // Ben found Ann by her address: he shares Kid too and names her Annie
        AddFriendDetailActivity add = addScreen(ann, "names-ann");
        shareAMember(add);
        type(add, R.id.ed_remark, "Annie");
        click(add, R.id.btn_add);
        idleFor(600);
        waitFor(add::isFinishing);

        // Ann accepts from her messages, naming Ben as he is called
        DBHelper.getInstance().deleteAllUser();
        keepSession(ann);
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_me);
        click(home, R.id.tv_main_me_friend_message);
        RecyclerView inbox = open(MyMessageActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> inbox.getAdapter().getItemCount() == 1);
        assertTrue(row(inbox, 0).itemView.findViewById(R.id.ll).performClick());
        AffirmAddFriendActivity yes = open(AffirmAddFriendActivity.class);
        long opened = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - opened > 500); // its friend id comes from the server
        click(yes, R.id.btn_add);
        waitFor(yes::isFinishing);

        click(home, R.id.tv_main_tab_friend);
        RecyclerView list = home.findViewById(R.id.rv_main_friend);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A set is compared because the order of the two friend rows is not fixed. The rows are
        // the sender's main member under its account name, plus Kid.
        assertEquals(new HashSet<>(Arrays.asList("names-ben", "Kid")), new HashSet<>(Arrays.asList(
                text(row(list, 0).itemView, R.id.tv_nickname), text(row(list, 1).itemView, R.id.tv_nickname))));
        // The remark typed on the add screen is kept on the requester's side of the friendship.
        assertEquals("Annie", friends(ben).get(0).getRemarkName());
    }

    @Test
    public void aFriendsWeightIsShownRenamedAndTheFriendDeleted() {
        LoginBean ann = HttpTestSupport.newAccount("data-ann@example.com");
        signIn("data-bo@example.com");
        LoginBean bo = addMember("data-bo@example.com", "Kid");
        request(ann, bo);
        accept(bo, ann);
        // The weight is uploaded for the friend's main member after the friendship exists, and it
        // is the only record the row can show.
        HttpTestSupport.uploadWeight(id(ann), ann.getToken(), mainSubUserId(ann), "61.5");

        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_friend);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_main_friend)).getAdapter().getItemCount() == 1);
        // the row shows Ann's latest record
        View annRow = row(home.findViewById(R.id.rv_main_friend), 0).itemView;
        assertTrue(((TextView) annRow.findViewById(R.id.tv_value)).getText().toString().startsWith("61.5"));
        assertTrue(annRow.findViewById(R.id.cl_adapter).performClick());
        FriendAllDataActivity friend = open(FriendAllDataActivity.class);
        RecyclerView cards = friend.findViewById(R.id.recyclerView);
        // soon is used because the cards adapter is set by a delayed refresh and may still be
        // null.
        soon(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        clickRow(friend, R.id.recyclerView, 0);
        UserWeightDataActivity weight = open(UserWeightDataActivity.class);
        RecyclerView shown = weight.findViewById(R.id.rv_user_data);
        waitFor(() -> shown.getAdapter().getItemCount() == 1);

        click(friend, R.id.tv_name);
        // The app's clock runs so the rename dialog is showing before it is filled.
        idleFor(300);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_move_data_context)).setText("Annie");
        clickInDialog(R.id.tv_move_data_ok);
        waitFor(() -> "Annie".equals(friends(bo).get(0).getRemarkName()));

        click(friend, R.id.iv_arrow_next);
        Intent detailIntent = started(FriendDetailActivity.class);
        FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, detailIntent).setup().get();
        // The detail page first shows one shared member, the one chosen when the request was
        // accepted.
        waitFor(() -> app().getString(R.string.friend_add_friend_open_data_user, "1").equals(text(detail, R.id.tv_open_user)));
        click(detail, R.id.cl);
        Intent pick = started(SelectOpenUserActivity.class);
        SelectOpenUserActivity select = Robolectric.buildActivity(SelectOpenUserActivity.class, pick).setup().get();
        tickMember(select);
        // The other side already sees two entries before OK is tapped, so ticking alone sends the
        // change to the server.
        waitFor(() -> friends(ann).size() == 2);
        click(select, R.id.tv_select_ok);
        shadowOf(detail).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(app().getString(R.string.friend_add_friend_open_data_user, "2"), text(detail, R.id.tv_open_user));
        click(detail, R.id.tv_del);
        clickInDialog(R.id.tv_hint_data_cancel);
        waitFor(detail::isFinishing);
        // Deleting the friend empties the friend list on the server.
        assertEquals(0, friends(bo).size());
        // The detail page's result code is passed back with no data, and the friend page must
        // finish in response.
        shadowOf(friend).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        assertTrue(friend.isFinishing());
    }
}
