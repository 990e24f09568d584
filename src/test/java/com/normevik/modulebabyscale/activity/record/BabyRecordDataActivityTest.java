/*
 * Exercises the records screen, a ViewPager whose first page is the record list and whose other
 * pages are growth curves picked by a recordType argument equal to the page index. The first test
 * deletes one of two records through the list's edit mode and confirm dialog, then checks the
 * database, the list and the weight curve. The second checks that records in the same month of age
 * give one plotted point, and that a selected point's bubble shows that point's own record. The
 * helpers find pages by type and argument and tap list rows once they are laid out.
 */
package com.normevik.modulebabyscale.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyTestApplication;
import com.normevik.modulebabyscale.BabyTestSupport;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.BabyCurveView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.CloudServer;

import static com.normevik.modulebabyscale.BabyTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The records screen: the list with deleting (on the server and locally) and the growth curves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BabyTestApplication.class)
public class BabyRecordDataActivityTest {

    /**
     * Runs once for the class, so the deletion can reach the server.
     */
    @BeforeClass
    public static void server() {
        CloudServer.shared();
    }

    @Test
    public void listDeleteAndCurves() {
        // Two records 40 days and 1 day ago; the older one is kept so it can be deleted and then
        // looked up by id.
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("records@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        long day = 24 * 3600_000L;
        BabyRecord older = BabyTestSupport.record(f, System.currentTimeMillis() - 40 * day, "6.90", "64.0", "41.0", true);
        BabyTestSupport.record(f, System.currentTimeMillis() - day, "7.30", "66.0", "42.0", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyRecordDataActivity.class);
        intent.putExtra("device_id", f.deviceId);
        intent.putExtra("subUserId", f.baby.getSubUserId());
        BabyRecordDataActivity activity = Robolectric.buildActivity(BabyRecordDataActivity.class, intent).setup().get();
        // Gives the list and the pages time to load their records before counting.
        BabyTestSupport.idle(100);

        // list, weight, length, head, BMI
        TabLayout tabs = activity.findViewById(R.id.tab_baby_record);
        // One list tab plus four curve tabs.
        assertEquals(5, tabs.getTabCount());
        RecyclerView list = activity.findViewById(R.id.rv_baby_record);
        assertEquals(2, list.getAdapter().getItemCount());

        // edit, pick the older record, delete, confirm
        shadowOf(activity).clickMenuItem(R.id.img_public_right);
        click(list, 1);
        activity.findViewById(R.id.img_baby_record_delete_all).performClick();
        BabyTestSupport.idle(100);
        HintDataDialogFragment dialog = null;
        // The confirm dialog is a child of the list fragment, not of the activity, so it is looked
        // up in that fragment's child fragment manager.
        for (Fragment fragment : fragment(activity, 0).getChildFragmentManager().getFragments()) {
            if (fragment instanceof HintDataDialogFragment) {
                dialog = (HintDataDialogFragment) fragment;
            }
        }
        dialog.getView().findViewById(R.id.tv_hint_data_ok).performClick();
        until("deleted", () -> DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(f.deviceId, f.baby.getSubUserId()).size() == 1);
        // The deleted row is gone by id as well, so the other record is what remains.
        assertEquals(null, DBHelper.getBaby().getBabyDataById(older.getBabyDataId()));
        // The list refreshes on its own after the deletion, so this is waited for separately from
        // the database.
        until("list refreshed", () -> list.getAdapter().getItemCount() == 1);

        // the weight curve: the SD bands and the remaining record at its age in months
        ViewPager pager = activity.findViewById(R.id.vp_baby_record);
        // Page 1 is the weight curve; idling after the page change lets queued work run before its
        // fragment is looked up.
        pager.setCurrentItem(1);
        BabyTestSupport.idle(100);
        BabyCurveView curve = fragment(activity, 1).getView().findViewById(R.id.baby_curve_view);
        ArrayList<Pair<Float, Float>> points = curve.getValuesList();
        assertEquals(1, points.size());
        assertEquals(7.30f, points.get(0).second, 0.001f);
        // The point's x is the record's age in months, checked within 0.2; its y is the weight
        // itself.
        assertEquals(6.3f, points.get(0).first, 0.2f);
        assertEquals(View.VISIBLE, curve.getVisibility());
    }

    @Test
    public void selectedCurvePointShowsItsOwnRecord() {
        BabyTestSupport.Fixture f = BabyTestSupport.signedInWithBabyAndScale("records.month@example.com", 6, 0);
        BabyTestSupport.configured(f, 0, 0);
        // One day in milliseconds.
        long day = 24 * 3600_000L;
        // the two newest fall in the same month of age, so only the first of them is plotted
        BabyTestSupport.record(f, System.currentTimeMillis() - 45 * day, "6.90", "64.0", "41.0", true);
        BabyTestSupport.record(f, System.currentTimeMillis() - 2 * day, "7.20", "65.5", "41.5", true);
        BabyTestSupport.record(f, System.currentTimeMillis() - day, "7.30", "66.0", "42.0", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyRecordDataActivity.class);
        intent.putExtra("device_id", f.deviceId);
        intent.putExtra("subUserId", f.baby.getSubUserId());
        BabyRecordDataActivity activity = Robolectric.buildActivity(BabyRecordDataActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_baby_record);
        pager.setCurrentItem(1);
        BabyTestSupport.idle(100);
        BabyCurveView curve = fragment(activity, 1).getView().findViewById(R.id.baby_curve_view);
        // Three records but two points, because the two newest share a month of age; the 45-day
        // record is at index 1.
        assertEquals(2, curve.getValuesList().size());
        assertEquals(6.90f, curve.getValuesList().get(1).second, 0.001f);

        // the bubble of the older point names that point's record
        curve.setSelectPosition(1);
        List<String> texts = new ArrayList<>();
        // Bitmap.createBitmap rejects a zero width or height, so each is at least 1 in case the
        // curve has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, curve.getWidth()), Math.max(1, curve.getHeight()), Bitmap.Config.ARGB_8888);
        curve.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The bubble shows 6.9kg for the selected point, not a value from the other record in its
        // month; the failure message lists every text drawn.
        assertTrue(texts.toString(), texts.contains("6.9kg"));
    }

    /**
     * Page 0 is the single BabyRecordListFragment; any other position is the BabyRecordFragment
     * whose recordType argument equals it. A page that is not among the activity's fragments fails
     * the test at once.
     */
    private static Fragment fragment(BabyRecordDataActivity activity, int position) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (position == 0 && fragment instanceof BabyRecordListFragment) {
                return fragment;
            }
            if (position > 0 && fragment instanceof BabyRecordFragment && fragment.getArguments().getInt("recordType") == position) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Scrolls first and idles, because findViewHolderForAdapterPosition returns null for a row
     * that has not been laid out; idling after the click lets its effect settle before the next
     * step.
     */
    private static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        BabyTestSupport.idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        BabyTestSupport.idle(50);
    }
}
