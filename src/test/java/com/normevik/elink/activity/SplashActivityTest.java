/*
 * Starts SplashActivity with the package's launch intent, the way a home screen would, and checks
 * which screen it leads to. launchApp first asserts that the launcher entry resolves to
 * SplashActivity, so a changed launcher fails there rather than later. Both tests let about 2
 * seconds pass before checking what the splash started.
 */
package com.normevik.elink.activity;

import android.content.Intent;

import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.SelectLoginRegisteredActivity;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Job 1: the app's launcher (as the home screen starts it) opens sign-in without a session, and
 * the home screen with a stored one, whose token it refreshes on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        start();
    }

    private void launchApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    @Test
    public void withoutSessionTheLauncherOpensSignIn() {
        launchApp();
        // No signIn has run here, so no session is stored and sign-in is the screen expected after
        // the wait.
        idleFor(2000);
        started(SelectLoginRegisteredActivity.class);
    }

    @Test
    public void storedSessionOpensHomeAndRefreshesItsToken() {
        LoginBean bean = signIn("splash@example.com");
        launchApp();
        // signIn stored this token; the test polls until the token kept in SP differs from it,
        // which shows the refresh reached the server and the new token was saved.
        waitFor(() -> !bean.getToken().equals(SP.getInstance().getToken()));
        idleFor(2000);
        started(MainActivity.class);
    }
}
