/*
 * Exercises SphyReportActivity for one freshly saved reading. openReport saves and uploads the
 * reading through SphyAddDataPresenter, waits for the server copy and only then opens the report
 * with the reading's create_time and subUserID. The tests then check the grading and the displayed
 * numbers, that the medicine and mood answers are stored locally and sent to the existing server
 * record when leaving, and that sharing produces a JPEG through the app's file provider.
 */
package com.normevik.sphygmometer.record.view;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.httplib.device.sphy.bean.HttpSphyBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.sphygmometer.R;
import com.normevik.sphygmometer.SphyTestSupport;
import com.normevik.sphygmometer.db.SPSphy;
import com.normevik.sphygmometer.test.presenter.SphyAddDataPresenter;
import com.normevik.sphygmometer.widget.SphyItemTextView;
import com.normevik.sphygmometer.widget.SphyStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SphyReportActivityTest {

    /**
     * A new reading saved and uploaded the way the test page does it, and its report opened as the
     * test page opens it.
     */
    private static SphyReportActivity openReport(SphyTestSupport s, String sys, String dia, long time) {
        // The presenter reads the current device id from SPSphy, so it is stored here first.
        SPSphy.getInstance().putSphyDeviceId(s.deviceId);
        // The argument order is dia before sys, the reverse of openReport's own parameters; 70 is
        // the pulse.
        new SphyAddDataPresenter(null).addSphyDataToDb(s.appUserId, s.token, s.deviceId, s.subUserId, dia, sys, 70, 0, 0, time);
        // Waiting for the upload before opening the report means the second test's answers must
        // update that server record and not create another one.
        await("uploaded", () -> s.serverRecords().size() == 1);
        // create_time together with subUserID picks out the reading that the report shows.
        Intent intent = new Intent(s.app, SphyReportActivity.class);
        intent.putExtra("create_time", time);
        intent.putExtra("subUserID", s.subUserId);
        return SphyTestSupport.start(SphyReportActivity.class, intent).get();
    }

    /**
     * Job: the report grades the reading (152/95 is mild hypertension); the medicine and mood
     * answers are saved with it and uploaded when leaving.
     */
    @Test
    public void report_grades_the_reading_and_saves_and_uploads_the_answers() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.report@example.com");
        SphyReportActivity activity = openReport(s, "152", "95", 1_700_000_000_000L);

        SphyStatusView status = activity.findViewById(R.id.sphyReportStatusView);
        // 152/95 is graded as status 4, whose text is the mild hypertension string.
        assertEquals(4, status.getStatus());
        assertEquals(activity.getString(R.string.judge_mild_hypertension), status.getStatusText());
        SphyItemTextView high = activity.findViewById(R.id.high_pressure);
        assertEquals("152", high.getNumber());
        assertEquals("mmHg", high.getUnitString());

        // "had" records medicine as 1 and bad_mood records feel as 2, the values awaited below.
        activity.findViewById(R.id.had).performClick();
        activity.findViewById(R.id.bad_mood).performClick();
        // The answers are saved and uploaded on leaving, so nothing is checked before this call.
        activity.onBackPressed();

        await("answers saved", () -> s.localRecords(s.subUserId).get(0).getFeel() == 2);
        SphyRecord saved = s.localRecords(s.subUserId).get(0);
        assertEquals(1, (int) saved.getMedicine());
        await("answers uploaded", () -> s.serverRecords().stream().anyMatch(r -> r.getFeel() == 2 && r.getMedicine() == 1));
        HttpSphyBean uploaded = s.serverRecords().stream().filter(r -> r.getFeel() == 2).findFirst().get();
        assertEquals("152", uploaded.getSys());
        // The uploaded record keeps the original create time, so the answers went to the same
        // reading.
        assertEquals(1_700_000_000_000L, uploaded.getCreateTime());
    }

    /**
     * Job: leaving the report adds the answers to the reading already uploaded; the server holds it
     * once.
     */
    @Test
    public void the_answers_go_to_the_uploaded_reading_not_a_second_one() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.once@example.com");
        SphyReportActivity activity = openReport(s, "130", "85", 1_700_000_200_000L);
        // "no" and "good_mood" give medicine 0 and feel 0.
        activity.findViewById(R.id.no).performClick();
        activity.findViewById(R.id.good_mood).performClick();
        activity.onBackPressed();

        await("answers uploaded", () -> s.serverRecords().stream().anyMatch(r -> r.getFeel() == 0 && r.getMedicine() == 0));
        // The server still holds one record after the answers arrive.
        assertEquals(1, s.serverRecords().size());
    }

    /**
     * Job: sharing the report sends a JPEG picture of it to the chooser.
     */
    @Test
    public void share_sends_a_picture_of_the_report() throws Exception {
        SphyTestSupport s = SphyTestSupport.bound("sphy.share@example.com");
        SphyReportActivity activity = openReport(s, "118", "76", 1_700_000_100_000L);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The share action lives on the toolbar's right menu item and must report that it was
        // handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.toolbar_right_menu, 0));

        // The report starts a chooser whose EXTRA_INTENT is the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is served through the app's file provider, whose authority is the package
        // name plus ".fileProvider".
        assertEquals(activity.getPackageName() + ".fileProvider", picture.getAuthority());
        // The shared file lies in the "share" folder of the external cache, under the URI's last
        // path segment.
        File file = new File(new File(activity.getExternalCacheDir(), "share"), picture.getLastPathSegment());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Every JPEG file starts with the bytes FF D8, so the first two bytes are joined and
        // compared to 0xFFD8.
        assertEquals("a JPEG", 0xFFD8, ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }
}
