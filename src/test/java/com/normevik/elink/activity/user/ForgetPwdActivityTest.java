/*
 * Tests resetting a forgotten password from the sign-in screen: the reset screen asks the server
 * to send a code to the sign-in name, the code the server generated is read back from it and typed
 * in with a new password, and the reset screen closes after the success message. Logging in
 * afterwards shows the new password accepted and the old one refused.
 */
package com.normevik.elink.activity.user;

import android.app.Activity;

import com.normevik.elink.R;
import com.normevik.httplib.HttpTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.server;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.type;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: resetting a forgotten password from the sign-in screen with the code the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Before
    public void setUp() {
        // Each test begins from the state set up by AppTestSupport.start.
        start();
    }

    @Test
    public void resetWithTheMailedCode() {
        HttpTestSupport.newAccount("forgot@example.com");
        Activity login = launch(SelectLoginRegisteredActivity.class);
        click(login, R.id.tv_login_forget_pwd);
        Activity reset = open(ForgetPwdActivity.class);
        type(reset, R.id.et_forget_pwd_name, "forgot@example.com");
        click(reset, R.id.tv_forget_pwd_send_code);
        // The code is only read from the server after the send has been confirmed by its success
        // toast.
        waitForToast(R.string.sent_verification_successfully_tips);
        // lastCode gives the most recent code the server made for this address, the one a user
        // would have received.
        type(reset, R.id.et_forget_pwd_code, server().lastCode("forgot@example.com"));
        type(reset, R.id.et_forget_pwd_new_pwd, "secret2");
        click(reset, R.id.tv_forget_pwd);
        waitForToast(R.string.password_reset_succeeded_tips);
        // The reset screen finishes itself after a successful reset.
        assertTrue(reset.isFinishing());
        assertEquals(200, HttpTestSupport.login("forgot@example.com", "secret2").getCode());
        // The old password no longer signs in: the server answers 20104 instead of 200.
        assertEquals(20104, HttpTestSupport.login("forgot@example.com", "secret1").getCode());
    }
}
