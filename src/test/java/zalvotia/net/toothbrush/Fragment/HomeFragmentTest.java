package zalvotia.net.toothbrush.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.await;
import static zalvotia.net.toothbrush.ToothBrushTestSupport.idle;

import android.view.View;
import android.widget.PopupWindow;

import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigHttp;
import com.normevik.httplib.device.ToothBrush.ToothbrushHttpUtil;
import com.normevik.modulebase.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothBrushTestSupport;
import zalvotia.net.toothbrush.Utils.ToothConfig;
import zalvotia.net.toothbrush.View.RulerView;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomeFragmentTest {

    /**
     * J5: a brushing duration picked on the ruler goes to the brush, becomes the target, and is
     * saved on the server when the module closes.
     */
    @Test
    public void aNewBrushingDurationGoesToTheBrushAndTheServer() {
        // The email names the account that bound() signs up on the stub server.
        ToothBrushTestSupport t = ToothBrushTestSupport.bound("tb-duration@example.com");
        ActivityController<ToothBrushMainActivity> c = t.open();
        c.get().findViewById(R.id.ll_time).performClick();
        // The popup is the one the click on ll_time just showed, so the click must come first.
        PopupWindow popup = shadowOf(t.app).getLatestPopupWindow();
        View content = popup.getContentView();
        // the ruler moved to 3 minutes: 12 steps of 10 s above 1 minute
        ((RulerView) content.findViewById(R.id.ruler_view)).setSelectedPosition(12);
        idle(100);
        content.findViewById(R.id.tv_ok).performClick();
        idle(1000);
        // 180 s follows from the ruler position: 60 s plus 12 steps of 10 s is 60 + 120 = 180.
        assertEquals(180, t.brush.duration);
        assertEquals(180, ToothConfig.getToothBrushConfigBean().getCurrentDuration());

        // The server save is expected only once the module closes, so the activity is taken
        // through pause, stop and destroy before the server is asked.
        c.pause().stop().destroy();
        AtomicReference<Object> got = new AtomicReference<>();
        await("saved on the server", () -> {
            // got is cleared at the start of each check, so an answer left from an earlier check
            // is never read again.
            got.set(null);
            ToothbrushHttpUtil.getInstance().getToothBrushConfig(t.appUserId, t.token, t.user.getSubUserId(), t.deviceId,
                    new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            got.set(data);
                        }

                        @Override
                        public <T> void onFailed(T data) {
                            // A plain string marks failure, so got still gets a value and the
                            // check below comes out false.
                            got.set("failed");
                        }
                    });
            Object answer = HttpTestSupport.await(got);
            // Only a ToothBrushConfigHttp whose data exists and whose current duration is 180
            // counts; a failure, null data or an older duration keeps the wait going.
            return answer instanceof ToothBrushConfigHttp && ((ToothBrushConfigHttp) answer).getData() != null
                    && ((ToothBrushConfigHttp) answer).getData().getCurrentDuration() == 180;
        });
    }
}
