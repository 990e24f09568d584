/*
 * Drives the sign-in screen under Robolectric by typing into its fields and clicking its buttons,
 * then checks what follows. Before each test, setUp runs the shared start() and then launches
 * SelectLoginRegisteredActivity. After a successful sign-in the test reads the session back from
 * SP and the stored rows from DBHelper. After a refused attempt it checks the toast and confirms
 * that no activity was started. For the Facebook path with the app present, a package is installed
 * into the shadow package manager, FacebookActivity is run by hand, and its result is handed back
 * to the screen.
 */
package com.normevik.elink.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.facebook.FacebookActivity;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.assertToast;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.type;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: signing in on the sign-in screen with an address and password, and with WeChat or
 * Facebook (neither app is installed here, or the Facebook app with no account).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * The sign-in activity is launched fresh for every test, and all typed text and clicks target
     * its views.
     */
    private Activity screen;

    @Before
    public void setUp() {
        // start() runs first so that the launch which follows happens after the shared test setup.
        start();
        screen = launch(SelectLoginRegisteredActivity.class);
    }

    @Test
    public void signInWithAddressAndPasswordOpensHome() {
        // The account has to exist before the button is pressed. The password typed below,
        // secret1, is the one this account accepts, since the test expects the sign-in to succeed.
        LoginBean account = HttpTestSupport.newAccount("li@example.com");
        type(screen, R.id.et_login_name, "LI@example.com ");
        type(screen, R.id.et_login_pwd, "secret1");
        click(screen, R.id.tv_login);
        started(MainActivity.class);
        // The stored session must carry the server's id for this account, and the database must
        // now hold a main user and a main family.
        assertEquals(account.getData().getAppUserId(), SP.getInstance().getAppUserId());
        assertEquals("li@example.com", SP.getInstance().getEmail());
        assertNotNull(DBHelper.getInstance().findUserMain());
        assertNotNull(DBHelper.getInstance().findFamilyMain());
    }

    @Test
    public void wrongPasswordIsRefusedAndAnEmptyFieldSendsNothing() {
        HttpTestSupport.newAccount("lu@example.com");
        type(screen, R.id.et_login_name, "lu@example.com");
        type(screen, R.id.et_login_pwd, "wrong1");
        click(screen, R.id.tv_login);
        waitForToast(R.string.wrong_password);
        // An app user id of 0 means no session was saved after the refusal.
        assertEquals(0, SP.getInstance().getAppUserId());

        // an empty field leaves the button off: nothing is checked or sent
        type(screen, R.id.et_login_pwd, "");
        // The password field is now empty, so this click must do nothing.
        click(screen, R.id.tv_login);
        idleFor(1000);
        // The button's tag reads false while a field is empty; the test checks that tag rather
        // than the view's enabled state.
        assertEquals(false, screen.findViewById(R.id.tv_login).getTag());
        // The wrong-password message from the first attempt must still be the toast seen, so the
        // empty attempt showed no message of its own.
        assertToast(R.string.wrong_password);
        // A null result means the empty attempt opened no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void weChatAndFacebookReachTheirNotInstalledPath() {
        // Neither app is installed, so each button must end at its own not-installed toast instead
        // of starting a sign-in.
        click(screen, R.id.img_login_other_wechat);
        waitForToast(R.string.not_install_wechat_tips);
        click(screen, R.id.img_login_other_facebook);
        waitForToast(R.string.not_install_facebook_tips);
    }

    @Test
    public void withTheFacebookAppTheSdkSignInRunsAndEndsWithoutAnAccount() {
        // the Facebook app on the phone, with no account the SDK could sign in with here
        PackageInfo facebook = new PackageInfo();
        // This package name makes the Facebook app appear installed, which sends the button down
        // the SDK sign-in path.
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(app().getPackageManager()).installPackage(facebook);
        click(screen, R.id.img_login_other_facebook);
        // started() returns the intent the screen fired, so the SDK activity can be built from
        // that same intent.
        Intent signIn = started(FacebookActivity.class);
        // With no account available, the SDK activity finishes as soon as it is set up.
        Activity sdk = Robolectric.buildActivity(FacebookActivity.class, signIn).setup().get();
        assertTrue(sdk.isFinishing());
        // The SDK's result code and intent are delivered back to the sign-in screen as the result
        // of its request, and that result must lead to the cancelled toast.
        shadowOf(screen).receiveResult(signIn, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        waitForToast(R.string.authorization_cancelled_tips_txt);
    }
}
