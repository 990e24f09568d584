/*
 * Tests the forced sign-out that follows a session ended by the server, with both codes named in
 * the class comment. The friends page's request is what meets the refused session; the home screen
 * then starts HintExitUserActivity, whose text says why, and whose OK button clears the stored
 * user and opens sign-in. One test covers both cases in turn: a second sign-in of the same account
 * elsewhere, then a token aged past its validity.
 */
package com.normevik.elink.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.user.SelectLoginRegisteredActivity;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.modulebase.dialog.HintExitUserActivity;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.server;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static org.junit.Assert.assertEquals;

/**
 * Job 12: when the server ends the session (signed in on another phone: 20998; expired: 20999),
 * the next request from a screen (here the home screen's friends page) opens the forced sign-out
 * screen, which clears the session and opens sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Each test begins from the state set up by AppTestSupport.start.
        start();
    }

    /**
     * Opening the friends tab sends the request that meets the ended session; the started exit
     * screen is then built from the home screen's intent so its text and button can be used.
     */
    private Activity exitScreen() {
        click(launch(MainActivity.class), R.id.tv_main_tab_friend);
        Intent hint = started(HintExitUserActivity.class);
        return Robolectric.buildActivity(HintExitUserActivity.class, hint).setup().get();
    }

    @Test
    public void endedSessionForcesSignOut() {
        signIn("twice@example.com");
        // Signing the same account in again outside the app ends the session the app holds.
        HttpTestSupport.login("twice@example.com", "secret1");
        Activity exit = exitScreen();
        assertEquals(app().getString(R.string.hint_exit_user_other_device),
                ((TextView) exit.findViewById(R.id.tv_hint_data_context)).getText().toString());
        click(exit, R.id.tv_hint_data_ok);
        started(SelectLoginRegisteredActivity.class);
        // After OK the stored app user id is back to 0, the value with no signed-in user.
        assertEquals(0, SP.getInstance().getAppUserId());

        signIn("expired@example.com");
        // Ages all tokens by 31 days, 31 times 24 times 3600000 = 2678400000 ms, so the new
        // session's token counts as expired.
        server().ageTokens(31L * 24 * 3600_000L);
        assertEquals(app().getString(R.string.login_expired_tips),
                ((TextView) exitScreen().findViewById(R.id.tv_hint_data_context)).getText().toString());
    }
}
