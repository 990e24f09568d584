/*
 * Drives manual entry end to end under Robolectric. It opens the bound main screen, picks the
 * first entry of the title menu, sets weight and body fat on the rulers and confirms. It then
 * checks the stored record once the upload has given it a server id.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulebase.widget.RulerSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class AddRecordActivityTest {

    @Test
    public void aWeighingEnteredByHandIsSavedAndUploaded() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-manual@example.com", 14);
        BodyFatMainActivity main = (BodyFatMainActivity) t.open();
        main.findViewById(R.id.title_right).performClick();
        // Lets the menu dialog appear before it is looked up by class.
        idle(500);
        SetListDialogFragment menu = BodyFatTestSupport.dialog(main.getSupportFragmentManager(), SetListDialogFragment.class);
        assertNotNull(menu);
        RecyclerView rv = menu.getView().findViewById(com.normevik.modulebase.R.id.rv_dialog_list);
        BodyFatTestSupport.row(rv, 0).performClick();
        AddRecordActivity add = BodyFatTestSupport.next(main, AddRecordActivity.class).get();

        ((RulerSelectView) add.findViewById(R.id.add_weight_rs)).setSelectedValue(66.6f);
        idle(100);
        // The body-fat ruler is set only after add_brf_tv is tapped, in the order the screen is
        // used.
        add.findViewById(R.id.add_brf_tv).performClick();
        ((RulerSelectView) add.findViewById(R.id.add_brf_rs)).setSelectedValue(19.5f);
        idle(100);
        add.findViewById(R.id.add_confirm).performClick();
        // A bodyFatId above zero shows the server has acknowledged the record, not just that it
        // was saved locally.
        await("saved and uploaded", () -> t.records().size() == 1 && t.records().get(0).getBodyFatId() > 0);
        BodyFatRecord r = t.records().get(0);
        assertEquals("66.6", r.getWeight());
        assertEquals(19.5f, r.getBfr(), 0.01f);
        // Hand-entered records carry dataFrom 2 here.
        assertEquals(2, (int) r.getDataFrom());
    }
}
