/*
 * Opens TestActivity under Robolectric, where neither app is installed, and checks that each login
 * button writes its not-installed message into tv_show.
 */
package com.normevik.modulethird;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TestActivityTest {

    @Test
    public void wechatAndFacebookNotInstalledPathsRun() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TextView show = activity.findViewById(R.id.tv_show);

        activity.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("未安装微信", show.getText().toString());

        // Each click overwrites tv_show, so this assertion sees only the Facebook branch's text.
        activity.findViewById(R.id.btn_fb_login).performClick();
        assertEquals("未安装Facebook", show.getText().toString());
    }
}
