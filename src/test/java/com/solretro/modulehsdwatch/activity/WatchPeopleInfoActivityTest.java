/*
 * Robolectric tests drive the watch module's profile screen against a simulated server and watch
 * set up through WatchTestSupport. In the first test, the connected home screen is expected to
 * open the profile for a result. A height is then confirmed through a dialog, and the test waits
 * for it in the local store. RESULT_OK is handed back to home, which should pass the completed
 * profile to the watch. The other two tests skip the crop screen and call onActivityResult
 * directly to start an avatar upload: one upload succeeds, and one fails because the static
 * HttpConfig.endPoint is pointed at an unreachable port.
 */
package com.solretro.modulehsdwatch.activity;

import static com.solretro.modulehsdwatch.WatchTestSupport.await;
import static com.solretro.modulehsdwatch.WatchTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.oss.OssUploadFilesUtils;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WatchPeopleInfoActivityTest {

    /**
     * Job 7: a member without a height is sent to the profile on opening; the height picked there
     * is saved on the server (then locally), and once the profile is complete the watch gets it.
     */
    @Test
    public void completesTheProfileForServerAndWatch() {
        WatchTestSupport s = WatchTestSupport.boundWithoutHeight("watch-profile@example.com");
        s.routes();
        WatchHomeActivity home = s.openConnected().get();
        // Home is expected to have started the profile for a result. The captured intent is reused
        // twice: to build the profile activity, and later to hand home its result.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WatchPeopleInfoActivity.class.getName(), open.intent.getComponent().getClassName());
        WatchPeopleInfoActivity profile = Robolectric.buildActivity(WatchPeopleInfoActivity.class, open.intent).setup().get();
        // The OK button's tag holds the Boolean false while the profile lacks a height, so a true
        // or missing tag fails here.
        assertEquals(false, profile.findViewById(R.id.tv_add_people_ok).getTag());

        profile.findViewById(R.id.ll_user_info_height).performClick();
        // The dialog is confirmed as it opens, with no value changed, so the text checked next is
        // whatever the dialog starts with.
        dialog(profile, "HintDataDialogFragment").getView().findViewById(R.id.btn_pop_query).performClick();
        assertEquals("170.0cm", ((MyTextHintImage) profile.findViewById(R.id.ll_user_info_height)).getText());
        // The height reaches the local store only after the server answers, so it is polled rather
        // than read at once.
        await("saved", () -> "170.0".equals(DBHelper.getInstance().findUserMain().getHeight()));

        profile.findViewById(R.id.tv_add_people_ok).performClick();
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // Robolectric does not pass results between activities built separately, so receiveResult
        // feeds home's onActivityResult by hand.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, null);
        await("on the watch", () -> s.watch().height == 170f);
        // Weight and sex are not edited on the profile; they must reach the watch unchanged along
        // with the new height.
        assertEquals(65f, s.watch().weight, 0.001);
        assertTrue(s.watch().male);
    }

    /**
     * A new avatar, cropped and uploaded from the profile, is saved with the member on the server
     * and then locally.
     */
    @Test
    public void uploadedAvatarIsSaved() throws Exception {
        WatchTestSupport s = WatchTestSupport.bound("watch-avatar@example.com");
        WatchPeopleInfoActivity profile = Robolectric.buildActivity(WatchPeopleInfoActivity.class).setup().get();
        // A three-byte file at the avatar path gives the upload something to send; its content is
        // never checked.
        Files.write(new File(PhotoUtils.getAvatarImagePath(s.app)).toPath(), new byte[]{1, 2, 3});

        // the crop screen's answer (CROP_RETURN)
        profile.onActivityResult(4, Activity.RESULT_OK, null);
        // The prefix is built from a fresh OssUploadFilesUtils, so the check follows that class's
        // startStr field.
        String stored = new OssUploadFilesUtils().startStr + "photo/";
        await("saved", () -> String.valueOf(DBHelper.getInstance().findUserMain().getPhoto()).startsWith(stored));
    }

    /**
     * The avatar upload fails (the storage can't be reached): the loading dialog goes and the
     * failure is told.
     */
    @Test
    public void failedAvatarUploadIsTold() throws Exception {
        WatchTestSupport s = WatchTestSupport.bound("watch-avatar-failed@example.com");
        WatchPeopleInfoActivity profile = Robolectric.buildActivity(WatchPeopleInfoActivity.class).setup().get();
        Files.write(new File(PhotoUtils.getAvatarImagePath(s.app)).toPath(), new byte[]{1, 2, 3});
        // HttpConfig.endPoint is static and shared by every test in the process, so it is saved
        // here and restored in finally, even when the wait fails. A loopback address on port 1
        // makes the connection fail.
        String endPoint = HttpConfig.endPoint;
        HttpConfig.endPoint = "http://127.0.0.1:1";
        try {
            profile.onActivityResult(4, Activity.RESULT_OK, null);
            await("told", () -> profile.getString(R.string.upload_failed_tips).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpConfig.endPoint = endPoint;
        }
        // An empty fragment list shows the loading dialog fragment was removed after the failure.
        assertTrue(profile.getSupportFragmentManager().getFragments().isEmpty());
    }
}
