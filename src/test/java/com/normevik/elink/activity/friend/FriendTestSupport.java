/*
 * Drives the app's friend requests directly through AddfrienHttpUtils, so a test can make one
 * account ask, accept or list friends without opening that account's screens. Every helper follows
 * the same pattern: start the asynchronous call, have both callbacks store a bean in an
 * AtomicReference, block on HttpTestSupport.await until it is filled, then assert a code of 200 or
 * return the bean's list. The failure callbacks store a freshly built bean, so the reference is
 * filled on either path and the following check decides the outcome. Each call takes the account
 * id and token from a LoginBean, so sessions must come from a successful sign-in.
 */
package com.normevik.elink.activity.friend;

import com.google.gson.Gson;
import com.normevik.elink.activity.friend.Data.OpenUserData;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.AddFriendBean;
import com.normevik.httplib.app.bean.ChageFriendMessageStautsBean;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.bean.FriendMessage;
import com.normevik.httplib.app.bean.FriendMessageBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.MyMessage;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.httplib.HttpTestSupport.await;
import static com.normevik.httplib.HttpTestSupport.mainSubUserId;
import static org.junit.Assert.assertEquals;

/**
 * What another account does on its own phone, through the app's friend requests: ask to be
 * friends (the request and its message, as AddFriendDetailActivity sends them), accept, list.
 */
final class FriendTestSupport {
    private FriendTestSupport() {
    }

    /**
     * The server's app user id of a session; every request below pairs it with the same session's
     * token.
     */
    static long id(LoginBean s) {
        return s.getData().getAppUserId();
    }

    /** from asks to, opening its main member. */
    static void request(LoginBean from, LoginBean to) {
        // The sender's main member is the one opened to the receiver; this one id goes into the
        // opened-member JSON, the request and the message, so all three agree.
        long sub = mainSubUserId(from);
        // The opened members travel as a JSON array, here holding exactly one OpenUserData built
        // from the sender's main member.
        String open = new Gson().toJson(Collections.singletonList(new OpenUserData(sub, "Ann", 1, -1)));
        AtomicReference<AddFriendBean> added = new AtomicReference<>();
        // The request names the receiver's account and main member, then the sender's account,
        // member and token, and is made with a new AddfrienHttpUtils each time.
        new AddfrienHttpUtils().addfriend(id(to), mainSubUserId(to), "Bo", "Hi", open, id(from), sub, from.getToken(),
                new AddfrienHttpUtils.OnAddFriendListener() {
                    @Override
                    public void onSuccess(AddFriendBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        // An empty bean rather than nothing, so the reference is still filled and
                        // the code check below reports the failure.
                        added.set(new AddFriendBean());
                    }
                });
        // The friend message is only sent once the request itself was answered with 200; any other
        // code stops the test here.
        assertEquals(200, await(added).getCode());
        // The message payload is a MyMessage holding the receiver's ids first and the sender's
        // second, stamped with the current time in milliseconds and serialized with Gson.
        MyMessage m = new MyMessage(id(to), mainSubUserId(to), id(from), sub, 0, "Ann", "", "Bo", System.currentTimeMillis(), 0);
        AtomicReference<ChageFriendMessageStautsBean> sent = new AtomicReference<>();
        // Sent from the sender's account to the receiver's, this message is what later shows as
        // the receiver's unread friend message.
        new AddfrienHttpUtils().sendMessage(id(from), from.getToken(), id(to), "Ann wants to be friends", "Hi", "1",
                new Gson().toJson(m), "0", 0, -1, new AddfrienHttpUtils.OnPutFriendMessage() {
                    @Override
                    public void onSuccess(ChageFriendMessageStautsBean bean) {
                        sent.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        sent.set(new ChageFriendMessageStautsBean());
                    }
                });
        assertEquals(200, await(sent).getCode());
    }

    /** by accepts other's request (as AffirmAddFriendActivity does first). */
    static void accept(LoginBean by, LoginBean other) {
        // Only the accepting session's id and token plus the other account's id are sent; the
        // result is a plain BaseHttpBean whose code alone is checked.
        AtomicReference<BaseHttpBean> done = new AtomicReference<>();
        new AddfrienHttpUtils().amendFriendRelation(id(by), by.getToken(), id(other), new AddfrienHttpUtils.OnPostCallbackListener() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                done.set(bean);
            }

            @Override
            public void onFailed() {
                done.set(new BaseHttpBean());
            }
        });
        // A failed call leaves an empty BaseHttpBean, which fails this check.
        assertEquals(200, await(done).getCode());
    }

    /** The members other accounts open to s (the home screen's friends page). */
    static List<FriendList> friends(LoginBean s) {
        AtomicReference<FriendListBean> got = new AtomicReference<>();
        // Asks for page 1 with up to 100 entries, which covers a test's few friends; later pages
        // are never read.
        new AddfrienHttpUtils().friendList(id(s), s.getToken(), 1, 100, new AddfrienHttpUtils.OnFriendListListener() {
            @Override
            public void onSuccess(FriendListBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed() {
                got.set(new FriendListBean());
            }
        });
        // Returns the list inside the response's data, in the order the server sends it.
        return await(got).getData().getList();
    }

    /**
     * Reads the first page of up to 100 friend messages of a session; tests poll it to see whether
     * the first message has been marked read.
     */
    static List<FriendMessage> messages(LoginBean s) {
        AtomicReference<FriendMessageBean> got = new AtomicReference<>();
        new AddfrienHttpUtils().getMyMessge(id(s), s.getToken(), 1, 100, new AddfrienHttpUtils.OnFriendMessage() {
            @Override
            public void onSuccess(FriendMessageBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed() {
                got.set(new FriendMessageBean());
            }
        });
        return await(got).getData().getList();
    }
}
