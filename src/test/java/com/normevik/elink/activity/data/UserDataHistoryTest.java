/*
 * Drives the signed-in user's data screens and UserDataHelper under Robolectric, with each test
 * starting from a fresh sign-in whose main user is kept in me. Records are seeded in one of two
 * ways: directly into the greenDAO store through DBHelper, or by uploading through
 * UserDataHttpUtils, whose asynchronous answers land in AtomicReference holders filled by into and
 * deleting and are then read back with await. UI tests open the home screen's data tab and click a
 * row, then build the next screen from the intent that click recorded. Asynchronous effects are
 * polled with waitFor or given time with idle before the store is checked.
 */
package com.normevik.elink.activity.data;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.userdata.UserDataHttpUtils;
import com.normevik.httplib.userdata.bean.AddUserHeartRateBean;
import com.normevik.httplib.userdata.bean.AddUserHeighBean;
import com.normevik.httplib.userdata.bean.AddUserTempBean;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static com.normevik.elink.AppTestSupport.app;
import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.idle;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.text;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.clickRow;
import static com.normevik.elink.activity.device.DeviceTestSupport.row;
import static com.normevik.httplib.HttpTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 23 and 24 for the signed-in user, from the home screen's data page: a metric's history
 * (weight, with a record whose upload had failed sent again on leaving), and sport records by
 * month, a record's details and its picture saved for sharing. Also UserDataHelper's deletes of
 * uploaded records.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataHistoryTest {
    /**
     * The signed-in main user; its appUserId and subUserId key every record these tests write and
     * read back.
     */
    private User me;

    @Before
    public void setUp() {
        start();
        // The nanoTime suffix gives each test its own new account, so records left by one test do
        // not show up in another's lists.
        signIn("history-" + System.nanoTime() + "@example.com");
        // Reads back the user that the sign-in stored; every test dereferences it, so the sign-in
        // must have saved a main user.
        me = DBHelper.getInstance().findUserMain();
    }

    /** Data page row of the metric (UserDataConfig order: weight 0 ... sport records 9). */
    private static MainActivity dataPage() {
        MainActivity home = launch(MainActivity.class);
        // Opening the data page is also what makes the app fetch the user's records from the
        // server, which the height and body-index test depends on.
        click(home, R.id.tv_main_tab_data);
        return home;
    }

    /**
     * Stores whichever answer arrives, success or failure, in the same holder, so the caller's
     * await returns either way; only the object's type tells which it was.
     */
    private static UserDataHttpUtils.OnUserDataListener into(AtomicReference<Object> answer) {
        return new UserDataHttpUtils.OnUserDataListener() {
            @Override
            public void onSuccess(Object o) {
                answer.set(o);
            }

            @Override
            public void onFailed(Object o) {
                answer.set(o);
            }
        };
    }

    /** What UserDataHelper's delete reports: "Success" or "Failed". */
    private static String deleting(Consumer<UserDataHelper.DelOnListener> delete) {
        // Set from whichever callback UserDataHelper calls; await(said) reads it back once one of
        // them has run.
        AtomicReference<String> said = new AtomicReference<>();
        delete.accept(new UserDataHelper.DelOnListener() {
            @Override
            public void Success() {
                said.set("Success");
            }

            @Override
            public void Failed() {
                said.set("Failed");
            }
        });
        return await(said);
    }

    @Test
    public void weightHistoryShowsAndAFailedUploadIsSentAgain() {
        // what a scale module keeps when the upload fails: the record with id -1
        UserDataWeight w = new UserDataWeight();
        w.setUploadTime(System.currentTimeMillis() - 60_000);
        w.setAppUserId(me.getAppUserId());
        w.setSubUserId(me.getSubUserId());
        w.setDeviceId(0L);
        w.setWeight("70.5");
        w.setWeightUnit(0);
        w.setWeightInterval("");
        w.setWeightStandard(70500);
        w.setDataSource(0);
        w.setId(-1L);
        // Stored directly, so the screen finds a record that looks left over from a failed upload
        // without any network call having happened.
        DBHelper.getsDBUserDataHelper().addUserWeightData(w);

        // Row 0 of the data list is weight.
        clickRow(dataPage(), R.id.rv_main_data, 0);
        // The row click only recorded an intent, so the weight screen is built here from that
        // intent.
        ActivityController<UserWeightDataActivity> c = Robolectric.buildActivity(UserWeightDataActivity.class,
                started(UserWeightDataActivity.class)).setup();
        RecyclerView shown = c.get().findViewById(R.id.rv_user_data);
        // The new account has only the seeded record, so the list settles at exactly one item.
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
        // Leaving the screen is what sends the failed record again; the two lines below check the
        // result.
        c.pause().stop();
        // An empty failed-upload list means the retry went through.
        waitFor(() -> DBHelper.getsDBUserDataHelper().getUserWeightdataDefeated(me.getSubUserId(), me.getAppUserId()).isEmpty());
        // The stored record now carries a positive server id in place of the -1 it was saved with.
        assertTrue(DBHelper.getsDBUserDataHelper().getUserWeightdata(me.getSubUserId(), me.getAppUserId(), 5).get(0).getId() > 0);
    }

    @Test
    public void aHeightAndABodyIndexFetchedFromTheServerKeepTheirIdAndWeight() {
        AtomicReference<Object> up = new AtomicReference<>();
        // Uploaded straight to the server, so the record exists there but not in the local store
        // until the data page fetches it.
        new UserDataHttpUtils().uploadHeightRecord(me.getAppUserId(), SP.getInstance().getToken(), me.getSubUserId(), 0L,
                System.currentTimeMillis() - 60_000, 0, "170.0", 0, 1, 1700, new UserDataHttpUtils.OnUserDataListener() {
                    @Override
                    public void onSuccess(Object o) {
                        up.set(o);
                    }

                    @Override
                    public void onFailed(Object o) {
                        up.set(o);
                    }
                });
        // The server's id for the height, used below to check that the fetched copy keeps it.
        long serverId = ((AddUserHeighBean) await(up)).getData().getId();
        AtomicReference<Object> body = new AtomicReference<>();
        // Only the weight "61.5" is given; every other body-index field is sent as null.
        new UserDataHttpUtils().uploadBodyIndexData(me.getAppUserId(), SP.getInstance().getToken(), me.getSubUserId(), 0L,
                System.currentTimeMillis() - 60_000, 0, 0, "61.5", null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, into(body));
        await(body);

        dataPage();
        waitFor(() -> !DBHelper.getsDBUserDataHelper().getUserHeightdata(me.getSubUserId(), me.getAppUserId(), 1).isEmpty());
        // The local copy must carry the server's id rather than a newly assigned one.
        assertEquals(Long.valueOf(serverId), DBHelper.getsDBUserDataHelper().getUserHeightdata(me.getSubUserId(), me.getAppUserId(), 1).get(0).getId());
        waitFor(() -> !UserDataHelper.getInstance().getUserUserDataBodyindex(me.getAppUserId(), me.getSubUserId(), 1).isEmpty());
        // The fetched body index keeps the weight string exactly as it was uploaded.
        assertEquals("61.5", UserDataHelper.getInstance().getUserUserDataBodyindex(me.getAppUserId(), me.getSubUserId(), 1).get(0).getWeight());
    }

    @Test
    public void aHeartRateHistoryGivenAnotherUserShowsThatUser() {
        // Starts the heart-rate screen for the signed-in user, naming that user in the extras.
        Intent mine = new Intent(app(), UserHeartRateDataActivity.class).putExtra("appUserId", me.getAppUserId())
                .putExtra("subUserId", me.getSubUserId()).putExtra("subUserName", me.getNickname());
        ActivityController<UserHeartRateDataActivity> c = Robolectric.buildActivity(UserHeartRateDataActivity.class, mine).setup();
        // Delivers a new intent to the running screen with a different subUserId and name; the
        // header must follow the new user instead of keeping the first.
        c.newIntent(new Intent(mine).putExtra("subUserId", me.getSubUserId() + 1).putExtra("subUserName", "Friend"));
        assertEquals("Friend", text(c.get(), R.id.tv_user_data_name));
    }

    @Test
    public void sportRecordsByMonthOpenTheirDetailsAndSaveAPicture() {
        long time = System.currentTimeMillis() - 3_600_000;
        WatchRecord run = new WatchRecord();
        run.setAppUserId(me.getAppUserId());
        run.setSubUserId(me.getSubUserId());
        run.setUploadTime(time);
        run.setRunType(2);
        run.setRunLength("1200");
        run.setRunLengthUnit("0");
        run.setRunCalories("80000");
        run.setRunCaloriesUnit("0");
        run.setRunTime("30");
        run.setRunTimeUnit("0");
        run.setStepNumber(1500);
        // Month and day are both derived from the same time, so the record falls into the current
        // month's group under its own day.
        run.setTimeDate(TimeUtils.longtoYM(time));
        run.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(time)));
        DBHelper.getWatch().addWatchRecord(run);

        // Row 9 of the data list is the sport records.
        clickRow(dataPage(), R.id.rv_main_data, 9);
        UserSportDataActivity months = Robolectric.buildActivity(UserSportDataActivity.class,
                started(UserSportDataActivity.class)).setup().get();
        RecyclerView list = months.findViewById(R.id.sport_data_rv);
        // The adapter is null until the screen sets one, so it is checked before the count; one
        // month group is expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Each month row holds its own nested list of that month's records.
        RecyclerView records = row(list, 0).itemView.findViewById(R.id.rl_sport_type);
        assertTrue(row(records, 0).itemView.findViewById(R.id.ll_sport_type).performClick());

        Intent details = started(UserSportDataDetailsActivity.class);
        // The details screen is keyed by the record's uploadTime, passed as "recordid", rather
        // than by a database id.
        assertEquals(time, details.getLongExtra("recordid", 0));
        UserSportDataDetailsActivity detail = Robolectric.buildActivity(UserSportDataDetailsActivity.class, details).setup().get();
        // 1200 m in 30 s is 40 m/s, 144 km/h
        assertTrue(text(detail, R.id.tv_sport_speed).contains("144.00"));
        // The toolbar's right-hand item opens the share screen.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.img_public_right));
        UserSportShareActivity share = Robolectric.buildActivity(UserSportShareActivity.class,
                started(UserSportShareActivity.class)).setup().get();
        assertTrue(text(share, R.id.tv_sport_speed).contains("144.00"));
        // laid out as on a phone screen: the picture is drawn from the shown record
        android.view.View screen = share.getWindow().getDecorView();
        // Until the view is measured and laid out it has no size, and the picture that is saved is
        // drawn from it.
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // WeChat is not installed under Robolectric, so sharing only shows the not-installed
        // toast.
        click(share, R.id.iv_wechat);
        waitFor(() -> app().getString(R.string.not_install_wechat_tips).equals(ShadowToast.getTextOfLatestToast()));
        // Granting the older storage permissions and the newer media-images one lets the save
        // proceed without a permission prompt on any SDK level the test runs on.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        click(share, R.id.iv_download);
        waitFor(() -> app().getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSportRecordSavedJustBeforeARetryIsStillStoredHere() {
        long time = System.currentTimeMillis() - 3_600_000;
        WatchRecord run = new WatchRecord();
        run.setAppUserId(me.getAppUserId());
        run.setSubUserId(me.getSubUserId());
        run.setUploadTime(time);
        run.setRunType(2);
        // Uploads the run through the helper, which assigns it a watch id when the answer arrives.
        UserDataHelper.getInstance().saveStepOrSport(me.getAppUserId(), SP.getInstance().getToken(), me.getSubUserId(), 0L, run);
        // the answer buffers the record for the flush a second later; the sport screen's retry runs first
        waitFor(() -> run.getWatchId() != null);
        // The retry runs while the record is still buffered and before the flush.
        UserDataHelper.getInstance().uploadSportDefeated(me);
        // A second of idle time lets the buffered flush run after the retry.
        idle(1_000);
        // The record is looked up by its uploadTime; it must survive both the retry and the flush.
        assertNotNull(DBHelper.getWatch().getWatchRecord(me.getAppUserId(), me.getSubUserId(), time));
    }

    @Test
    public void aSleepRecordSavedJustBeforeARetryIsStillStoredHere() {
        long time = System.currentTimeMillis() - 3_600_000;
        SleepRecord sleep = new SleepRecord();
        sleep.setUploadTime(time);
        sleep.setAppUserId(me.getAppUserId());
        sleep.setSubUserId(me.getSubUserId());
        sleep.setSleepTimeUnit(0);
        sleep.setSleepIn(3600L);
        UserDataHelper.getInstance().saveSleep(me.getAppUserId(), SP.getInstance().getToken(), me.getSubUserId(), 0L, sleep);
        // the answer buffers the record for the flush a second later; the sleep screen's retry runs first
        waitFor(() -> sleep.getSleepId() != null);
        // Same order as the sport case: the retry runs before the buffered flush.
        UserDataHelper.getInstance().uploadSleepDefeated(me);
        idle(1_000);
        // Exactly one record: the retry and the flush together neither drop the reading nor store
        // it twice.
        assertEquals(1, DBHelper.getSleep().getSleepRecordBySubUserId(me.getAppUserId(), me.getSubUserId()).size());
    }

    @Test
    public void anUploadedHeartRateIsDeletedOnTheServerAndHere() {
        AtomicReference<Object> up = new AtomicReference<>();
        // Uploaded first so the delete below has a real server id to remove.
        new UserDataHttpUtils().uploadHeartRate(me.getAppUserId(), SP.getInstance().getToken(), me.getSubUserId(), 0L,
                System.currentTimeMillis() - 60_000, 0, 70, 0, 0, into(up));
        UserDataHeartRate hr = new UserDataHeartRate();
        hr.setUploadTime(System.currentTimeMillis() - 60_000);
        hr.setId(((AddUserHeartRateBean) await(up)).getData().getId());
        hr.setAppUserId(me.getAppUserId());
        hr.setSubUserId(me.getSubUserId());
        // Also stored locally, so the delete has to remove both copies.
        DBHelper.getsDBUserDataHelper().addUserDataHeartRate(hr);
        assertEquals("Success", deleting(l -> UserDataHelper.getInstance().DelUserHeartRate(hr, SP.getInstance().getToken(), l)));
        // The local copy is gone as well as the server one.
        assertTrue(DBHelper.getsDBUserDataHelper().getUserDataHeartRate(me.getSubUserId(), me.getAppUserId(), 1).isEmpty());
    }

    @Test
    public void anUploadedHeightAndTemperatureAreDeletedOnTheServer() {
        AtomicReference<Object> up = new AtomicReference<>();
        new UserDataHttpUtils().uploadHeightRecord(me.getAppUserId(), SP.getInstance().getToken(), me.getSubUserId(), 0L,
                System.currentTimeMillis() - 60_000, 0, "170.0", 0, 1, 1700, into(up));
        UserDataHeight height = new UserDataHeight();
        height.setUploadTime(System.currentTimeMillis() - 60_000);
        height.setId(((AddUserHeighBean) await(up)).getData().getId());
        height.setAppUserId(me.getAppUserId());
        height.setSubUserId(me.getSubUserId());
        assertEquals("Success", deleting(l -> UserDataHelper.getInstance().DelUserHeight(height, SP.getInstance().getToken(), l)));
        // Clears the holder so the next await waits for the temperature answer instead of
        // returning the height answer again.
        up.set(null);
        new UserDataHttpUtils().uploadTemp(me.getAppUserId(), SP.getInstance().getToken(), me.getSubUserId(), 0L,
                System.currentTimeMillis() - 60_000, 0, "36.6", 1, 1, 0, into(up));
        UserDataTemp temp = new UserDataTemp();
        temp.setUploadTime(System.currentTimeMillis() - 60_000);
        temp.setId(((AddUserTempBean) await(up)).getData().getId());
        temp.setAppUserId(me.getAppUserId());
        temp.setSubUserId(me.getSubUserId());
        assertEquals("Success", deleting(l -> UserDataHelper.getInstance().DelUserTemp(temp, SP.getInstance().getToken(), l)));
    }

    @Test
    public void recordsNotOnTheServerAreDeletedHereAndSaySo() {
        // what saveBPM keeps when the upload fails: the reading with id -1
        UserDataBPM bpm = new UserDataBPM();
        bpm.setUploadTime(System.currentTimeMillis() - 60_000);
        bpm.setId(-1L);
        bpm.setAppUserId(me.getAppUserId());
        bpm.setSubUserId(me.getSubUserId());
        // The reading exists only locally.
        DBHelper.getsDBUserDataHelper().addBPMData(bpm);
        // A record with id -1 is deleted locally and still reports "Success".
        assertEquals("Success", deleting(l -> UserDataHelper.getInstance().DelUserBPM(bpm, SP.getInstance().getToken(), l)));
        // The local list is empty after the delete.
        assertTrue(DBHelper.getsDBUserDataHelper().getUserBPMData(me.getSubUserId(), me.getAppUserId(), 1).isEmpty());
        UserDataHeartRate hr = new UserDataHeartRate();
        hr.setUploadTime(System.currentTimeMillis() - 60_000);
        hr.setId(-1L);
        assertEquals("Success", deleting(l -> UserDataHelper.getInstance().DelUserHeartRate(hr, SP.getInstance().getToken(), l)));
        // This height has no id set at all; the delete still reports "Success", as it does for the
        // temperature below.
        UserDataHeight height = new UserDataHeight();
        height.setUploadTime(System.currentTimeMillis() - 60_000);
        assertEquals("Success", deleting(l -> UserDataHelper.getInstance().DelUserHeight(height, SP.getInstance().getToken(), l)));
        UserDataTemp temp = new UserDataTemp();
        temp.setUploadTime(System.currentTimeMillis() - 60_000);
        assertEquals("Success", deleting(l -> UserDataHelper.getInstance().DelUserTemp(temp, SP.getInstance().getToken(), l)));
    }
}
