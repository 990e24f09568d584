/*
 * Tests the first sign-in of a freshly registered account: after signing in through the sign-in
 * screen, FirstLoginActivity asks for sex and birthday. The Next button's tag holds whether both
 * are chosen, and it becomes true only once both pickers were confirmed. Next then saves the
 * member locally and on the server and opens the home screen, which the final checks read back
 * from the local database and from a new server login.
 */
package com.normevik.elink.activity.user;

import android.app.Activity;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.HttpUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInPopup;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the first sign-in of an account opens the profile screen; choosing sex and birthday
 * enables Next, which saves the member on the server and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginActivityTest {

    @Before
    public void setUp() {
        // Each test begins from the state set up by AppTestSupport.start.
        start();
    }

    @Test
    public void firstSignInCompletesTheProfile() {
        // The account exists only on the server; it has no member details yet, which is what sends
        // the sign-in to the profile screen.
        HttpTestSupport.register("first@example.com", "secret1");
        Activity login = launch(SelectLoginRegisteredActivity.class);
        type(login, R.id.et_login_name, "first@example.com");
        type(login, R.id.et_login_pwd, "secret1");
        click(login, R.id.tv_login);

        Activity profile = open(FirstLoginActivity.class);
        // The tag is a Boolean; false means Next is not yet enabled.
        assertEquals(false, profile.findViewById(R.id.tv_first_login_next).getTag());
        click(profile, R.id.ll_user_info_birthday);
        // Dismissing the popup without confirming must not count as a chosen birthday.
        shadowOf(app()).getLatestPopupWindow().dismiss();   // closed without choosing a date
        click(profile, R.id.ll_user_info_sex);
        clickInPopup(R.id.btn_pop_query);
        // Sex alone is not enough; Next stays disabled until the birthday is confirmed too.
        assertEquals(false, profile.findViewById(R.id.tv_first_login_next).getTag());
        click(profile, R.id.ll_user_info_birthday);
        // Confirming the picker as it opens picks its preset date, which is the 1992-06-15 checked
        // below.
        clickInPopup(R.id.btn_pop_query);
        assertEquals(true, profile.findViewById(R.id.tv_first_login_next).getTag());
        click(profile, R.id.tv_first_login_next);

        started(MainActivity.class);
        assertEquals("1992-06-15", DBHelper.getInstance().findUserMain().getBirthday());
        // A fresh login returns the account's sub users; the first one is the member just saved.
        HttpUser saved = HttpTestSupport.login("first@example.com", "secret1").getData().getSubUserList().get(0);
        assertEquals(1, saved.getSex());
        assertEquals("1992-06-15", saved.getBirthday());
    }
}
