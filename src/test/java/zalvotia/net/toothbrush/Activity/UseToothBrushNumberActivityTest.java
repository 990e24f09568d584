/*
 * Checks the count of sessions on the brush head. A saved configuration with 30 sessions is
 * written through SPToothbrush before the module opens. That 30 must show on the count page, and
 * confirming a new head sets it to 0 on the page and in ToothConfig's bean. The saved bean has to
 * be in place before t.open(), since the count page only reflects what the module found when it
 * opened.
 */
package zalvotia.net.toothbrush.Activity;

import static org.junit.Assert.assertEquals;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.idle;

import android.widget.TextView;

import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.MyTextHintImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothBrushTestSupport;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UseToothBrushNumberActivityTest {

    /**
     * J6: the sessions on the brush head are counted; a new head resets the count.
     */
    @Test
    public void theHeadsSessionsAreCountedAndResetForANewHead() {
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-head@example.com");
        // as earlier use of the module left it: 30 sessions on this head
        ToothBrushConfigBean saved = new ToothBrushConfigBean(-1L, t.appUserId, t.user.getSubUserId(), t.deviceId, t.brush.mac);
        saved.setUseNumber(30);
        // SPToothbrush is set up here because the module, which would otherwise do it, has not
        // been opened yet.
        SPToothbrush.init(t.app);
        SPToothbrush.getInstance().saveBasicBrushParameter(saved);
        ToothBrushMainActivity main = t.open().get();
        MyTextHintImage count = main.findViewById(R.id.ll_number);
        count.performClick();
        UseToothBrushNumberActivity head = ToothBrushTestSupport.next(main, UseToothBrushNumberActivity.class).get();
        assertEquals("30", ((TextView) head.findViewById(R.id.tv_value)).getText().toString());

        // OK only asks. The count changes when the hint dialog's OK is pressed, and both the page
        // and the bean read 0 straight after that click, with no idle.
        head.findViewById(R.id.tv_ok).performClick();
        idle(300);
        HintDataDialogFragment ask = ToothBrushTestSupport.shown(head.getSupportFragmentManager(), HintDataDialogFragment.class);
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_ok).performClick();
        assertEquals("0", ((TextView) head.findViewById(R.id.tv_value)).getText().toString());
        assertEquals(0, ToothConfig.getToothBrushConfigBean().getUseNumber());
    }
}
