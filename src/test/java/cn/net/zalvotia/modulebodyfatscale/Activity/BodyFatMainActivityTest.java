package cn.net.zalvotia.modulebodyfatscale.Activity;

import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.await;
import static cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.BodyFatTestSupport;
import cn.net.zalvotia.modulebodyfatscale.Dialog.DiffDataDialog;
import cn.net.zalvotia.modulebodyfatscale.Dialog.NoDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class BodyFatMainActivityTest {

    @Test
    public void aMeasurementIsComputedSavedAndUploaded() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-measure@example.com", 14);
        BodyFatMainActivity activity = (BodyFatMainActivity) t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0, "heart", 72.0));
        await("the record carries the server's id", () -> t.records().size() == 1 && t.records().get(0).getBodyFatId() > 0);
        BodyFatRecord record = t.records().get(0);
        assertEquals("70.5", record.getWeight());
        assertEquals(72, (int) record.getHeartRate());
        assertNotNull(record.getBfr());
        assertTrue(record.getBfr() > 5 && record.getBfr() < 40);
    }

    @Test
    public void aBigJumpOrAMissingImpedanceIsSavedOnlyWhenTheUserSaysSo() {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-dialogs@example.com", 14);
        BodyFatMainActivity activity = (BodyFatMainActivity) t.open();
        t.scale.measure(Map.of("weight", 70.5, "impedance", 500.0));
        await("first record", () -> t.records().size() == 1);

        // more than 2 kg (whole kg) from the last record: asked first; "save" keeps it
        t.scale.measure(Map.of("weight", 74.0, "impedance", 500.0));
        idle(2000);
        HintDataDialogFragment jump = BodyFatTestSupport.dialog(activity.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(jump);
        assertEquals(1, t.records().size());
        jump.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("kept after the question", () -> t.records().size() == 2);

        // no impedance: asked whether to keep the weight alone; "ok" drops it, "cancel" keeps it
        t.scale.measure(Map.of("weight", 74.2));
        idle(2000);
        NoDataDialog noAdc = BodyFatTestSupport.dialog(activity.getSupportFragmentManager(), NoDataDialog.class);
        assertNotNull(noAdc);
        noAdc.getView().findViewById(R.id.tv_hint_data_ok).performClick();
        idle(500);
        assertEquals(2, t.records().size());
        t.scale.measure(Map.of("weight", 74.2));
        idle(2000);
        noAdc = BodyFatTestSupport.dialog(activity.getSupportFragmentManager(), NoDataDialog.class);
        noAdc.getView().findViewById(R.id.tv_hint_data_cancel).performClick();
        await("kept without body composition", () -> t.records().size() == 3);
        assertEquals(null, t.records().get(0).getBfr());
    }

    @Test
    public void theDiffDataDialogsOkConfirmsOnly() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        DiffDataDialog dialog = DiffDataDialog.newInstance().initData("Weight", "Keep this record?", "No", "Yes")
                .setOnClickListener(new DiffDataDialog.OnDialogListener() {
                    @Override
                    public void cancel() {
                        answers.add("cancel");
                    }

                    @Override
                    public void confirm() {
                        answers.add("confirm");
                    }

                    @Override
                    public void nextshow(boolean ischeck) {
                    }
                });
        dialog.show(activity.getSupportFragmentManager());
        idle(100);
        dialog.requireView().findViewById(R.id.tv_hint_data_ok).performClick();
        assertEquals(List.of("confirm"), answers);
    }

    @Test
    public void theUserListGoesToTheScaleAndAnotherMemberCanBePicked() throws Exception {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-users@example.com", 14);
        t.storeRecord(t.user, 1_700_000_000_000L, "68.0", 480f, 20f);
        User second = t.addMember(88_001L, "Anna");
        BodyFatMainActivity activity = (BodyFatMainActivity) t.open();

        // On connecting, each member with a record goes to the scale: slot, sex, age, height,
        // mode, weight × 10, decimals, impedance.
        await("the list reached the scale", () -> t.scale.users.get(1) != null);
        byte[] slot1 = t.scale.users.get(1);
        int age = Tools.getAge(t.user.getBirthday());
        assertEquals(java.util.Arrays.toString(new byte[]{1, (byte) age, (byte) 175, 0, 0x02, (byte) 0xA8, 1, 0x01, (byte) 0xE0}),
                java.util.Arrays.toString(slot1));

        // The member list opens from the user row; the second member measures next.
        activity.findViewById(R.id.test_user_ll).performClick();
        idle(500);
        RecyclerView menu = activity.findViewById(R.id.rv_public_menu);
        BodyFatTestSupport.row(menu, 1).performClick();
        idle(500);
        t.scale.measure(Map.of("weight", 55.0, "impedance", 520.0));
        await("saved for the second member", () -> t.records(second).size() == 1);
        assertEquals("55.0", t.records(second).get(0).getWeight());
        // and the scale's slot of the measuring member now holds the new weight (550)
        await("the scale knows the measuring member", () -> t.scale.users.get(2) != null);
        byte[] slot2 = t.scale.users.get(2);
        assertEquals(550, ((slot2[4] & 0xff) << 8) | (slot2[5] & 0xff));
    }

    @Test
    public void recordsKeptOnTheScaleAreMatchedToTheirMemberListedAndUploaded() throws Exception {
        BodyFatTestSupport t = BodyFatTestSupport.bound("bf-offline@example.com", 14);
        t.storeRecord(t.user, 1_700_000_000_000L, "68.0", 480f, 20f);
        double age = Tools.getAge(t.user.getBirthday());
        t.scale.storeAppRecord(Map.of("weight", 69.0, "impedance", 490.0, "sex", 1.0, "age", age, "height", 175.0,
                "time", 1_700_100_000.0));
        t.scale.storeMcuRecord(Map.of("weight", 68.5, "impedance", 470.0, "sex", 1.0, "age", age, "height", 175.0,
                "time", 1_700_200_000.0, "bfr", 21.5, "rom", 45.0, "bmr", 1600.0));
        // a record of someone else (20 kg heavier) stays unclaimed
        t.scale.storeAppRecord(Map.of("weight", 90.0, "impedance", 490.0, "sex", 1.0, "age", age, "height", 175.0,
                "time", 1_700_300_000.0));
        BodyFatMainActivity activity = (BodyFatMainActivity) t.open();
        await("two records kept for the member", () -> DBHelper.getBodyFat().getAllofflineRecord(315, t.deviceId).size() == 2);
        java.util.List<BodyFatRecord> kept = DBHelper.getBodyFat().getAllofflineRecord(315, t.deviceId);
        BodyFatRecord mcu = kept.get(0);
        assertEquals(1_700_200_000_000L, (long) mcu.getCreateTime());
        assertEquals(21.5f, mcu.getBfr(), 0.01f);
        BodyFatRecord app = kept.get(1);
        assertEquals("69.0", app.getWeight());
        assertNotNull(app.getBfr());

        View badge = activity.findViewById(R.id.test_offline_history);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        OfflineRecordActivity list = BodyFatTestSupport.next(activity, OfflineRecordActivity.class).get();
        RecyclerView rv = list.findViewById(R.id.activity_offline_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        list.findViewById(R.id.title_back).performClick();
        await("both uploaded", () -> t.records().size() == 3 && t.records().get(0).getBodyFatId() > 0
                && t.records().get(1).getBodyFatId() > 0);
    }
}
