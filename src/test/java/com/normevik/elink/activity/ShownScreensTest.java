/*
 * Robolectric tests that sign in a fresh user and open screens from the home screen's tabs on a
 * 400 by 900 dp configuration. They check that key views have a height and are visible on screen.
 * Each test launches MainActivity through home and clicks a tab. It then follows clicks into the
 * next screen with open, which returns the activity that was just started. assertShown waits
 * briefly for layout before reading sizes. The body-fat test first stores one measurement so that
 * its list has a row to show.
 */
package com.normevik.elink.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.data.UserBodyfatDataActivity;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.user.MeHelpActivity;
import com.normevik.elink.activity.user.MeSettingActivity;
import com.normevik.elink.activity.user.SetLanguageActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.text;
import static com.normevik.elink.activity.device.DeviceTestSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Main-app screens as laid out on the phone: the body-fat history's chart and list, the help page's
 * title, and the language list's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ShownScreensTest {
    /**
     * The main user that signIn creates in setUp; its app and sub-user ids tie each stored
     * measurement to the signed-in account.
     */
    private User me;

    @Before
    public void setUp() {
        start();
        // The nanosecond suffix gives each test its own e-mail address, so one test's sign-in
        // never reuses another test's account.
        signIn("shown-" + System.nanoTime() + "@example.com");
        me = DBHelper.getInstance().findUserMain();
    }

    /**
     * Launches the home screen and clicks the given tab view id; callers then click inside the
     * returned activity.
     */
    private static MainActivity home(int tab) {
        MainActivity home = launch(MainActivity.class);
        click(home, tab);
        return home;
    }

    /** The view has a height and lies on the screen. */
    private static void assertShown(Activity screen, int id) {
        // Lets the main looper run for 100 ms so layout passes finish before the height and
        // visible rect are read; a null from findViewById would fail with a NullPointerException
        // rather than the assertion.
        idleFor(100);
        View v = screen.findViewById(id);
        assertTrue(v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void theBodyFatHistoryShowsItsChartAndList() {
        UserDataBodyindex b = new UserDataBodyindex();
        // Uploaded one minute before now; the BMI of 23 lies between the 18.5 and 24 boundaries of
        // the interval string.
        b.setUploadTime(System.currentTimeMillis() - 60_000);
        b.setAppUserId(me.getAppUserId());
        b.setSubUserId(me.getSubUserId());
        b.setWeightUnit(0);
        b.setBmi(23f);
        b.setBmiInterval("18.5,24,28");
        b.setId(1L);
        DBHelper.getsDBUserDataHelper().addUserDataBodyindex(b);

        // Clicks row index 8 of rv_main_data, which this test expects to start
        // UserBodyfatDataActivity.
        clickRow(home(R.id.tv_main_tab_data), R.id.rv_main_data, 8);
        Activity bodyfat = open(UserBodyfatDataActivity.class);
        assertShown(bodyfat, R.id.user_data_line_chart);
        assertShown(bodyfat, R.id.user_data_type_rv);
        // At least one row must be bound, which depends on the measurement stored above.
        assertTrue(((RecyclerView) bodyfat.findViewById(R.id.user_data_type_rv)).getChildCount() > 0);
    }

    @Test
    public void theHelpPageShowsItsTitle() {
        click(home(R.id.tv_main_tab_me), R.id.tv_main_me_help);
        Activity help = open(MeHelpActivity.class);
        assertShown(help, R.id.tv_public_title);
        // The title must match the help string resource exactly, not just be visible.
        assertEquals(help.getString(R.string.help_txt), text(help, R.id.tv_public_title));
    }

    @Test
    public void theLanguageListShowsSeveralRows() {
        click(home(R.id.tv_main_tab_me), R.id.tv_main_me_setting);
        click(open(MeSettingActivity.class), R.id.ll_me_setting_language);
        Activity language = open(SetLanguageActivity.class);
        // Waits for the RecyclerView to lay out its rows; getChildCount counts only attached
        // views, so more than two means at least three rows fit on the 900 dp screen.
        idleFor(100);
        assertTrue(((RecyclerView) language.findViewById(R.id.rv_me_message)).getChildCount() > 2);
    }
}
