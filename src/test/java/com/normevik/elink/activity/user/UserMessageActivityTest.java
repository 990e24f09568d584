/*
 * Checks that an answered feedback shows in the message list and becomes read once opened. The
 * test posts feedback and an answer straight to the server with AneTestSupport.post, then
 * navigates from the home screen to UserMessageActivity and opens the detail. It finally polls the
 * server's feedback list by read status until the answer has moved from unread to read.
 */
package com.normevik.elink.activity.user;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.httplib.app.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.net.zalvotia.moudleAnemometer.AneTestSupport;

import static com.normevik.elink.AppTestSupport.click;
import static com.normevik.elink.AppTestSupport.launch;
import static com.normevik.elink.AppTestSupport.open;
import static com.normevik.elink.AppTestSupport.signIn;
import static com.normevik.elink.AppTestSupport.start;
import static com.normevik.elink.AppTestSupport.waitFor;
import static com.normevik.elink.activity.device.DeviceTestSupport.row;
import static org.junit.Assert.assertTrue;

/**
 * Job 31: a feedback the support staff answered is listed on the messages page; opening it shows
 * the answer and marks it read on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

    /**
     * This returns the raw response of the feedback list, filtered by the given read status. The
     * test looks for text in it rather than parsing it.
     */
    private static String feedback(LoginBean s, String status) {
        return AneTestSupport.post("api/user/getFeedbackList", Map.of("appUserId", String.valueOf(s.getData().getAppUserId()),
                "token", s.getToken(), "answerReadStatusArry", status));
    }

    @Test
    public void anAnsweredFeedbackIsReadAndMarkedRead() {
        // This class has no @Before, so start() runs at the top of the only test.
        start();
        LoginBean s = signIn("feedback-reader@example.com");
        String sent = AneTestSupport.post("api/user/feedback", Map.of("appUserId", String.valueOf(s.getData().getAppUserId()),
                "token", s.getToken(), "content", "Scale shows zero"));
        // The new feedback's numeric id is pulled from the raw JSON, because the answer call below
        // needs it.
        Matcher fid = Pattern.compile("\"fid\":(\\d+)").matcher(sent);
        assertTrue(fid.find());
        // This stub call answers the feedback in place of the support staff.
        AneTestSupport.post("stub/feedback/answer", Map.of("fid", fid.group(1), "answer", "Change the batteries"));

        MainActivity home = launch(MainActivity.class);
        click(home, R.id.tv_main_tab_me);
        click(home, R.id.tv_main_me_message);
        UserMessageActivity inbox = open(UserMessageActivity.class);
        RecyclerView list = inbox.findViewById(R.id.rv_me_message);
        // The inbox loads asynchronously; exactly one item must appear, the answered feedback.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // performClick returns true only if the row's detail view has a listener, and that
        // listener opens the detail screen.
        assertTrue(row(list, 0).itemView.findViewById(R.id.tv_detail).performClick());

        UserFaqMessageDetailActivity detail = open(UserFaqMessageDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.tv_back_cmd)).getText().toString().contains("Change the batteries"));
        // Marking as read happens on the server after opening, so the test polls until status 0
        // returns an empty data list and status 1 holds the answer.
        waitFor(() -> feedback(s, "0").contains("\"data\":[]") && feedback(s, "1").contains("Change the batteries"));
    }
}
