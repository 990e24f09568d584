/*
 * Exercises the settings screen reached from the home screen's "me" page. openSetting performs
 * that navigation. clickRow makes a RecyclerView lay out its rows so that one row can be tapped.
 * The grid test checks the stored mode and then a freshly launched home screen; the language test
 * checks the restart intent.
 */
package com.normevik.elink.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.idleFor;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 33: the settings opened from the home screen's "me" page: the home layout (grid or list)
 * of the device list, and the app language (which restarts the home screen).
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingActivityTest {

    @Before
    public void setUp() {
        start();
    }

    /**
     * Each call launches its own home screen and returns the MeSettingActivity that was opened
     * from it.
     */
    private Activity openSetting() {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_me);
        click(home, R.id.tv_main_me_setting);
        return open(MeSettingActivity.class);
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so the list is
     * forced to 1080 by 4000 pixels first. performClick returns true only when a click listener
     * ran, so a row without a handler fails the test.
     */
    private static void clickRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The scroll is requested before layout so that the layout pass binds the wanted position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    @Test
    public void gridLayoutShowsOnTheHomeScreen() {
        signIn("grid@example.com");
        click(openSetting(), R.id.ll_me_setting_mode);
        // The mode constant doubles as the row index, which means the grid row must sit at
        // position HOME_MODE_GRID.
        clickRow(open(SettingModeActivity.class), R.id.rv_home_mode, UserConfig.HOME_MODE_GRID);
        assertEquals(UserConfig.HOME_MODE_GRID, SP.getInstance().getHomeMode());

        // A new home screen reads the saved mode; the wait lets its device list be built before
        // the layout manager is checked.
        MainActivity home = launch(MainActivity.class);
        idleFor(500);
        RecyclerView devices = home.findViewById(R.id.fl_main_device).findViewById(R.id.recyclerView);
        assertTrue(devices.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void languageChangeRestartsHome() {
        signIn("lang@example.com");
        click(openSetting(), R.id.ll_me_setting_language);
        Activity language = open(SetLanguageActivity.class);
        // Picking this language row brings up a confirmation dialog, and confirming it restarts
        // the app.
        clickRow(language, R.id.rv_me_message, 2);
        clickInDialog(R.id.tv_hint_data_ok);
        Intent restart = started(MainActivity.class);
        // The flags must be exactly NEW_TASK and CLEAR_TASK with nothing else, so the old task is
        // wiped and home is rebuilt alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(language.isFinishing());
    }
}
