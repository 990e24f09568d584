/*
 * Exercises account creation, sign-in and token refresh end to end, each test on its own address
 * so accounts on the shared server do not collide. refresh wraps ToKenHttpUtils the same way
 * HttpTestSupport wraps sign-in, returning the bean once the main looper has delivered it. The
 * token test depends on the order of its steps, since each refresh or sign-in changes which token
 * the server accepts.
 */
package com.normevik.httplib.app.user;

import android.app.Application;

import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.TokenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.httplib.HttpTestSupport.await;
import static com.normevik.httplib.HttpTestSupport.login;
import static com.normevik.httplib.HttpTestSupport.newAccount;
import static com.normevik.httplib.HttpTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Sign-up, sign-in and tokens through the app's LoginHttpUtils / ToKenHttpUtils against the stub
 * cloud server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountHttpUtilsTest {

    @Test
    public void registerWithCodeThenSignInGetsToken() {
        LoginBean bean = newAccount("ann@example.com");
        assertNotNull(bean.getToken());
        // newAccount already asserted code 200, so these checks look only at the content of that
        // first sign-in.
        assertEquals("ann@example.com", bean.getData().getUsername());
        // first sign-in: no last login, so the app opens the profile screen
        assertNull(bean.getData().getLastLogin());
        assertEquals(1, bean.getData().getSubUserList().size());
        // A second sign-in of the same account must now carry a last-login value.
        assertNotNull(login("ann@example.com", "secret1").getData().getLastLogin());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() {
        // The account must exist so the wrong-password case is kept apart from the unknown-account
        // case on the next line.
        newAccount("bob@example.com");
        assertEquals(20104, login("bob@example.com", "nope").getCode());
        assertEquals(20103, login("nobody@example.com", "secret1").getCode());
    }

    @Test
    public void staleOrReplacedTokensAreRefused() {
        LoginBean first = newAccount("cid@example.com");
        long id = first.getData().getAppUserId();
        // a refresh gives a new token; the old one is no longer valid
        TokenBean refreshed = refresh(id, first.getToken());
        assertEquals(200, refreshed.getCode());
        assertNotEquals(first.getToken(), refreshed.getToken());
        // The first token, reused after the refresh, is refused.
        assertEquals(20999, refresh(id, first.getToken()).getCode());
        // signing in again elsewhere: the earlier session is told 20998
        LoginBean second = login("cid@example.com", "secret1");
        // The refreshed token, the last one this session held, is what the new sign-in displaces.
        assertEquals(20998, refresh(id, refreshed.getToken()).getCode());
        // a token past its lifetime: 20999
        server().ageTokens(31L * 24 * 3600_000L);
        assertEquals(20999, refresh(id, second.getToken()).getCode());
    }

    /**
     * onFailed ignores the bean it gets and stores an empty TokenBean, so a failure still ends
     * await and its code is then compared.
     */
    private static TokenBean refresh(long appUserId, String token) {
        AtomicReference<TokenBean> got = new AtomicReference<>();
        new ToKenHttpUtils().getToKen(appUserId, token, new ToKenHttpUtils.OnTokenListener() {
            @Override
            public void onSuccess(TokenBean bean) {
                got.set(bean);
            }

            @Override
            public void onFailed(TokenBean bean) {
                got.set(new TokenBean());
            }
        });
        return await(got);
    }
}
