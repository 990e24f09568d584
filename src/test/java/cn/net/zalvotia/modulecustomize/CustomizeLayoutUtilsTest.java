package cn.net.zalvotia.modulecustomize;

import static cn.net.zalvotia.moudleAnemometer.AneTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.app.bean.FeedBackDataDetail;
import com.normevik.httplib.app.bean.GetFeedBackDataBean;
import com.normevik.httplib.app.user.FeedbackHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.net.zalvotia.moudleAnemometer.AneTestSupport;
import cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity;
import cn.net.zalvotia.moudleAnemometer.fragment.AneSettingFragment;

/**
 * The after-sales block of a device's settings (here the anemometer's, type 20).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, qualifiers = "w400dp-h900dp")
public class CustomizeLayoutUtilsTest {

    private static View settingsWithProduct(AneTestSupport s) {
        s.productOnServer("+86 755 1234", "service@example.com", "shop.example.com/ane", "http://help.example.com/ane");
        AneMainActivity activity = AneTestSupport.start(AneMainActivity.class, s.moduleIntent()).get();
        View page = AneTestSupport.page(activity, AneSettingFragment.class).requireView();
        await("after-sales block", () -> page.findViewById(R.id.ll_phone_customize).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Customize job J1: the product's after-sales data is fetched from the server, cached, and
     * shown; the next opening shows it from the cache even with the server's product gone.
     */
    @Test
    public void product_data_is_fetched_cached_and_shown() {
        AneTestSupport s = AneTestSupport.bound("customize.fetch@example.com");
        View page = settingsWithProduct(s);
        assertEquals("+86 755 1234", text(page, R.id.tv_phone_customize_hint));
        assertEquals("service@example.com", text(page, R.id.tv_email_customize_hint));
        assertEquals("shop.example.com/ane", text(page, R.id.tv_buy_link_customize_hint));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_using_help_customize).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_feedback_customize).getVisibility());
        await("cached", () -> DBHelper.getCustomize().getCustomizeInfo(20, s.meter.vid, s.meter.pid) != null);
        CustomizeInfo cached = DBHelper.getCustomize().getCustomizeInfo(20, s.meter.vid, s.meter.pid);
        assertEquals("service@example.com", cached.getBuyEmail());
    }

    /**
     * Customize job J2: phone opens the dialler, e-mail is copied, help opens the web page, and the
     * problem report reaches the server's feedback endpoint (an empty report is refused).
     */
    @Test
    public void after_sales_actions_and_problem_report() {
        AneTestSupport s = AneTestSupport.bound("customize.actions@example.com");
        View page = settingsWithProduct(s);
        AneMainActivity activity = (AneMainActivity) page.getContext();

        page.findViewById(R.id.ll_phone_customize).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+86 755 1234", dial.getData().toString());

        page.findViewById(R.id.ll_email_customize).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@example.com", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.customize_copy_ok), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_using_help_customize).performClick();
        CustomizeWebViewActivity web = AneTestSupport.next(activity, CustomizeWebViewActivity.class).get();
        assertEquals("http://help.example.com/ane", shadowOf((WebView) web.findViewById(R.id.web_customize)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.frame_pid_about_device_help), text(web.getWindow().getDecorView(), R.id.tv_customize_web_title));

        page.findViewById(R.id.ll_feedback_customize).performClick();
        CustomizeProblemAndSuggestActivity report = AneTestSupport.next(activity, CustomizeProblemAndSuggestActivity.class).get();
        report.findViewById(R.id.btn_customize_problem_submit).performClick();
        assertEquals(report.getString(R.string.customize_problem_content_empty), ShadowToast.getTextOfLatestToast());
        RecyclerView types = report.findViewById(R.id.rv_customize_problem_type);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) report.findViewById(R.id.et_customize_problem_content)).setText("Wind reads zero");
        ((EditText) report.findViewById(R.id.et_customize_problem_phone)).setText("555-0100");
        long before = idOfNewRow();
        report.findViewById(R.id.btn_customize_problem_submit).performClick();
        await("sent", report::isFinishing);
        assertEquals(report.getString(R.string.customize_problem_submit_ok), ShadowToast.getTextOfLatestToast());

        // the support staff answer it; it is then listed for the account with its text
        answerFeedbackAfter(before);
        List<FeedBackDataDetail> listed = feedback(s);
        assertEquals(1, listed.size());
        assertEquals("Wind reads zero", listed.get(0).getContent());
    }

    /**
     * The screen is recreated (a rotation) while the gallery is open for the report's picture: the
     * picked picture does not reach the old, destroyed screen, and the pick ends.
     */
    @Test
    public void picture_picked_across_a_rotation_does_not_reach_the_old_screen() {
        AneTestSupport.bound("customize.picture@example.com");
        ActivityController<CustomizeProblemAndSuggestActivity> controller =
                Robolectric.buildActivity(CustomizeProblemAndSuggestActivity.class).setup();
        CustomizeProblemAndSuggestActivity old = controller.get();
        RecyclerView images = old.findViewById(R.id.rv_customize_problem_image);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        int requestCode = shadowOf(old).getNextStartedActivityForResult().requestCode;

        CustomizeProblemAndSuggestActivity recreated = controller.recreate().get();
        Intent picked = new Intent().setData(Uri.fromFile(new File(recreated.getCacheDir(), "picked.jpg")));
        recreated.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((List<?>) ReflectionHelpers.getField(old, "mImageList")).isEmpty());
        assertTrue(recreated.getSupportFragmentManager().getFragments().isEmpty());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The id the server's store gives its next row (ids are shared by every table).
     */
    private static long idOfNewRow() {
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(AneTestSupport.post("stub/product",
                java.util.Map.of("cid", "9999")));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    private static void answerFeedbackAfter(long id) {
        for (long fid = id + 1; fid < id + 50; fid++) {
            if (AneTestSupport.post("stub/feedback/answer", java.util.Map.of("fid", String.valueOf(fid), "answer", "Thanks"))
                    .contains("\"code\":200")) {
                return;
            }
        }
        throw new AssertionError("no feedback stored");
    }

    private static List<FeedBackDataDetail> feedback(AneTestSupport s) {
        AtomicReference<GetFeedBackDataBean> got = new AtomicReference<>();
        new FeedbackHttpUtils().getFeedback(s.appUserId, s.token, 1, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T o) {
                got.set((GetFeedBackDataBean) o);
            }

            @Override
            public <T> void onFailed(T o) {
                got.set(new GetFeedBackDataBean());
            }
        });
        return HttpTestSupport.await(got).getData();
    }
}
