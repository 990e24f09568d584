/*
 * Exercises the personal-centre flows on MeDataActivity, using accounts created or signed in
 * against the test server. Each test first establishes a session, through signIn or through a
 * third-party login stored with keepSession. It then calls openMeData to travel from the home
 * screen to MeDataActivity and drives the child screens from there. Results are checked through
 * toasts, SP, DBHelper, and fresh logins made with HttpTestSupport. Listener-based HTTP calls fill
 * an AtomicReference, and await reads it back.
 */
package com.normevik.elink.activity.user;

import android.app.Activity;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.BindThirdBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.app.user.ThirdHttpUtils;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.keepSession;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.server;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.type;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 7 to 11 on the personal centre, opened from the home screen's "me" page: bind an email,
 * change the password, link and unlink WeChat / Facebook, sign out, delete the account.
 */
@RunWith(RobolectricTestRunner.class)
public class MeDataActivityTest {
    /**
     * openMeData sets this field, so the sign-out test can check that the home screen was
     * finished.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        start();
    }

    /**
     * This must be called only after a session exists. It launches a new home screen each time,
     * replaces home, taps the "me" tab and then its data row, and returns the MeDataActivity that
     * was opened.
     */
    private Activity openMeData() {
        home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_me);
        click(home, R.id.tv_main_me_data);
        return open(MeDataActivity.class);
    }

    @Test
    public void bindAnEmailToAWeChatAccount() {
        // The failure branch stores an empty bean, so the reference is filled whichever way the
        // call ends.
        AtomicReference<LoginBean> wx = new AtomicReference<>();
        // This WeChat-style login creates an account that has no email, which the bind flow below
        // then fills in.
        new LoginHttpUtils().postThirdLoginUser("wx-openid-7", 1, "{}", "room", "alias", new LoginHttpUtils.OnLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                wx.set(bean);
            }

            @Override
            public void onFailed() {
                wx.set(new LoginBean());
            }
        });
        // The returned session becomes the app's current one, so MeDataActivity acts for this
        // WeChat account.
        keepSession(await(wx));

        click(openMeData(), R.id.ll_me_data_email);
        Activity bind = open(BindActivity.class);
        type(bind, R.id.et_name, "bound@example.com");
        click(bind, R.id.tv_send_code);
        waitForToast(R.string.sent_verification_successfully_tips);
        // The code is read from the server's log for this address, so it exists only after the
        // send above succeeded.
        type(bind, R.id.et_code, server().lastCode("bound@example.com"));
        click(bind, R.id.tv_bing_ok);
        waitForToast(R.string.successfully_txt);
        assertTrue(bind.isFinishing());
        // Binding also updates the email held in SP, not only the one on the server.
        assertEquals("bound@example.com", SP.getInstance().getEmail());
    }

    @Test
    public void changePassword() {
        signIn("pwd@example.com");
        click(openMeData(), R.id.ll_me_data_move_pwd);
        Activity change = open(UpdatePwdActivity.class);
        type(change, R.id.et_move_pwd_old, "secret1");
        type(change, R.id.et_move_pwd_new, "secret2");
        click(change, R.id.tv_move_pwd);
        waitForToast(R.string.successfully_txt);
        // The new password, secret2, now signs in with code 200; signIn created the account with
        // secret1.
        assertEquals(200, HttpTestSupport.login("pwd@example.com", "secret2").getCode());
    }

    @Test
    public void unlinkWeChatAndLinkingReachesTheNotInstalledPath() {
        LoginBean bean = signIn("link@example.com");
        // a WeChat sign-in bound earlier (the WeChat app, which would give the open id, is not here)
        AtomicReference<BaseHttpBean> bound = new AtomicReference<>();
        // The session's user id and token are used, so the binding belongs to the account that was
        // just signed in.
        new ThirdHttpUtils().postBindThird("wx-openid-9", 1, bean.getData().getAppUserId(), bean.getToken(),
                new ThirdHttpUtils.OnBindThirdListener() {
                    @Override
                    public void onSuccess(BindThirdBean b) {
                        bound.set(b);
                    }

                    @Override
                    public void onFailed() {
                        bound.set(new BaseHttpBean());
                    }
                });
        // A code of 200 is the server's success; a failure would leave an empty BaseHttpBean.
        assertEquals(200, await(bound).getCode());

        Activity me = openMeData();
        // MeDataActivity stores the bound open id in SP after loading, so the test polls for it
        // before tapping.
        waitFor(() -> "wx-openid-9".equals(SP.getInstance().getWeChatId()));
        click(me, R.id.ll_me_data_other_wechat);
        // Confirming the dialog unlinks WeChat, which leaves an empty string as the stored WeChat
        // id.
        clickInDialog(R.id.tv_hint_data_ok);
        waitFor(() -> "".equals(SP.getInstance().getWeChatId()));

        // With nothing linked, the same row now starts a link and reaches the not-installed toast.
        click(me, R.id.ll_me_data_other_wechat);
        waitForToast(R.string.not_install_wechat_tips);
        click(me, R.id.ll_me_data_other_facebook);
        waitForToast(R.string.not_install_facebook_tips);
    }

    @Test
    public void signOutClearsTheSessionAndOpensSignIn() {
        signIn("out@example.com");
        click(openMeData(), R.id.tv_me_data_quit);
        // On this dialog, the button that goes ahead has the id tv_hint_data_cancel.
        clickInDialog(R.id.tv_hint_data_cancel);
        started(SelectLoginRegisteredActivity.class);
        assertEquals(0, SP.getInstance().getAppUserId());
        assertNull(DBHelper.getInstance().findUserMain());
        // The home screen is finishing too, so signing out leaves only the sign-in screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void deleteTheAccount() {
        signIn("gone@example.com");
        click(openMeData(), R.id.ll_me_data_stop_user);
        clickInDialog(R.id.tv_hint_data_cancel);
        Activity stop = open(StopUserActivity.class);
        click(stop, R.id.tv_stop_user_ok);
        started(SelectLoginRegisteredActivity.class);
        assertEquals(0, SP.getInstance().getAppUserId());
        // The deleted account no longer signs in: the server answers 20103 instead of 200.
        assertEquals(20103, HttpTestSupport.login("gone@example.com", "secret1").getCode());
    }
}
