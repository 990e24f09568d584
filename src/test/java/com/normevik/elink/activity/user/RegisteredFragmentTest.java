/*
 * Registers a new address through the register page of the sign-in screen, using the verification
 * code that the test server recorded. The test checks that the profile screen starts with a
 * sub-user id, that a session was saved, and that the server accepts the new address and password.
 */
package com.normevik.elink.activity.user;

import android.app.Activity;
import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.server;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.type;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Job 4: registering on the sign-in screen's register page with the code the server sends (it
 * logs it), then signing in, which opens the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisteredFragmentTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void registerWithTheMailedCodeThenCompleteProfile() {
        Activity screen = launch(SelectLoginRegisteredActivity.class);
        // This switches the sign-in screen to its register page; the fields below exist only on
        // that page.
        click(screen, R.id.selectlogin_registered);
        type(screen, R.id.et_reg_name, "new@example.com");
        click(screen, R.id.btn_send_code);
        waitForToast(R.string.sent_verification_successfully_tips);
        // The code must be read only after the send toast, because the server records it when the
        // send succeeds.
        type(screen, R.id.et_reg_code, server().lastCode("new@example.com"));
        type(screen, R.id.et_reg_pwd, "secret1");
        click(screen, R.id.tv_registered);

        Intent profile = started(FirstLoginActivity.class);
        // The default of -1 only comes back if the intent lacks a subUserId extra.
        assertNotEquals(-1, profile.getLongExtra("subUserId", -1));
        assertNotEquals(0, SP.getInstance().getAppUserId());
        // A fresh login with the new address and password returns 200, so the account exists on
        // the server.
        assertEquals(200, HttpTestSupport.login("new@example.com", "secret1").getCode());
    }
}
