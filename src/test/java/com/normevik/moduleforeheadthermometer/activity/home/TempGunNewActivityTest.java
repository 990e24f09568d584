package com.normevik.moduleforeheadthermometer.activity.home;

import static com.normevik.moduleforeheadthermometer.ForeheadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.foreheadthermometer.bean.HttpForeheadBean;
import com.normevik.modulebase.BaseApplication;
import com.normevik.moduleforeheadthermometer.ForeheadTestSupport;
import com.normevik.moduleforeheadthermometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TempGunNewActivityTest {

    /**
     * Job: a forehead reading from the thermometer is saved for the member, uploaded, rated (fever)
     * and, being above the high alert limit, sounds the alert.
     */
    @Test
    public void forehead_reading_is_saved_uploaded_rated_and_alerts() {
        ForeheadTestSupport s = ForeheadTestSupport.bound("gun.measure@example.com");
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        TempGunNewActivity activity = s.openConnected().get();

        s.gun.measure(Map.of("temp", 38.6));
        await("saved", () -> DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).size() == 1);
        ForeHeadRecord record = DBHelper.getForehead().getForeheadDataByDeviceAndSubUserId(s.deviceId, s.subUserId).get(0);
        assertEquals("38.6", record.getTemp());
        assertEquals(0, (int) record.getTempUnit());
        assertEquals(1, (int) record.getTempPoint());

        await("uploaded", () -> !s.serverRecords().isEmpty());
        HttpForeheadBean uploaded = s.serverRecords().get(0);
        assertEquals("38.6", uploaded.getTemp());
        assertEquals(s.deviceId, (long) uploaded.getDeviceId());

        TextView compare = activity.findViewById(R.id.tv_compare);
        await("rated", () -> compare.getText().toString().equals(activity.getString(R.string.forehead_thermometer_hight_state)));
        assertFalse("the alert sound plays", played.isEmpty());
    }
}
