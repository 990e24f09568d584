/*
 * Tests the baby profile screen in two ways. The first creates a baby on the server and in the
 * local database, opens BabyUserDataActivity through AppStart with a device id, renames the baby
 * in a dialog and saves. It then checks the BabyScaleHomeActivity intent, the local nickname and
 * the nickname the server returns at a fresh sign-in. The second points the HTTP endpoint at a
 * closed port, feeds the screen a crop result and checks that the failure toast appears and the
 * loading dialog closes.
 */
package com.normevik.elink.activity.user.baby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.normevik.elink.R;
import com.normevik.httplib.HttpConfig;
import com.normevik.elink.db.TableUtils;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.SubUserDataBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.modulebabyscale.activity.home.BabyScaleHomeActivity;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.utils.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.clickInDialog;
import static com.normevik.elink.AppTestSupport.field;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.started;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.AppTestSupport.waitForToast;
import static com.normevik.httplib.HttpTestSupport.await;
import static com.normevik.httplib.HttpTestSupport.login;
import static org.junit.Assert.assertEquals;

/**
 * Job 14: the baby scale opens a baby's profile (/app/BabyUserDataActivity); renaming it and
 * saving stores it on the server and returns to the baby scale's home screen for that baby.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyUserDataActivityTest {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void editABabyProfile() {
        LoginBean session = signIn("baby@example.com");
        AtomicReference<SubUserDataBean> added = new AtomicReference<>();
        // Creates the baby on the server first, so the rename has a server record to update;
        // onFailed stores an empty bean so that await still returns.
        new SubUserHttpUtils().postAddSubUser(session.getData().getAppUserId(), session.getToken(), "Mia", "", 0,
                "2024-03-01", "50", "3.5", "1", "1", "daughter", "0", "1", new SubUserHttpUtils.OnAddSubUserListener() {
                    @Override
                    public void onSuccess(SubUserDataBean bean) {
                        added.set(bean);
                    }

                    @Override
                    public void onFailed() {
                        added.set(new SubUserDataBean());
                    }
                });
        HttpUser baby = await(added).getData();
        // Also stored locally, the same way the second test sets up a baby for the screen to read.
        DBHelper.getInstance().addUser(TableUtils.getUser(baby));

        // Opens the profile the way the baby scale does, with the baby's id and device id 77; both
        // must come back unchanged in the home screen's intent.
        AppStart.babyUserData(baby.getSubUserId(), 77L);
        Activity profile = open(BabyUserDataActivity.class);
        click(profile, R.id.ll_user_info_name);
        // Here the rename box is a plain Dialog, taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_move_data_context)).setText("Mila");
        clickInDialog(R.id.tv_move_data_ok);
        click(profile, R.id.tv_user_ok);

        Intent home = started(BabyScaleHomeActivity.class);
        assertEquals(77L, home.getLongExtra("device_id", 0));
        assertEquals(baby.getSubUserId(), home.getLongExtra("subUserId", 0));
        User saved = DBHelper.getInstance().findUserId(baby.getSubUserId());
        assertEquals("Mila", saved.getNickname());
        String onServer = null;
        // Signs in again to read the sub-user list the server now returns, and matches the baby by
        // sub-user id.
        for (HttpUser u : login("baby@example.com", "secret1").getData().getSubUserList()) {
            if (u.getSubUserId() == baby.getSubUserId()) onServer = u.getNickname();
        }
        assertEquals("Mila", onServer);
    }

    @Test
    public void failedAvatarUploadIsToldAndLoadingCloses() throws Exception {
        // A baby known only to the local database, with sub-user id 88.
        User baby = new User(88L, 1L, "Mia", "", 0, "2024-03-01", "50", "1", "3.5", "1", "", "", "", "daughter", 1, 0);
        DBHelper.getInstance().addUser(baby);
        Intent intent = new Intent().putExtra("subUserId", 88L);
        BabyUserDataActivity profile = Robolectric.buildActivity(BabyUserDataActivity.class, intent).setup().get();
        // Writes three bytes at the path the screen expects the cropped image at, so the upload
        // has a file to send.
        Files.write(new File((String) field(profile, "mImagePath")).toPath(), new byte[]{1, 2, 3});
        // HttpConfig.endPoint is static, so its old value is kept and restored in finally; without
        // that, later tests would keep using the closed port.
        String endPoint = HttpConfig.endPoint;
        HttpConfig.endPoint = "http://127.0.0.1:1"; // nothing listens: the upload fails
        try {
            profile.onActivityResult(4, Activity.RESULT_OK, null); // 4: the crop's answer
            waitForToast(R.string.upload_failed_tips);
        } finally {
            HttpConfig.endPoint = endPoint;
        }
        // Loading must be dismissed even when the upload fails; waitFor allows for the dismissal
        // to happen after the toast.
        LoadingIosDialogFragment loading = field(profile, "mDialogFragment");
        waitFor(() -> !loading.isAdded());
    }
}
