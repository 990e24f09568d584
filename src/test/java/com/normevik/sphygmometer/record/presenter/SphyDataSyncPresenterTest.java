/*
 * Checks that opening the blood-pressure module runs a two-way sync between phone and server. The
 * test puts one reading only on the server and one only in the local database, opens the module
 * with its intent, and then awaits three results: both readings on each side, and the local one
 * carrying the id the server gave it. The monitor is off so that only the sync writes readings.
 */
package com.normevik.sphygmometer.record.presenter;

import static com.normevik.sphygmometer.SphyTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseApplication;
import com.normevik.sphygmometer.SphyMainNewActivity;
import com.normevik.sphygmometer.SphyTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SphyDataSyncPresenterTest {

    /**
     * Job: opening the module syncs both ways: a reading made on another phone comes down, and a
     * reading the phone could not upload goes up and takes its server id.
     */
    @Test
    public void opening_the_module_syncs_both_ways() {
        SphyTestSupport s = SphyTestSupport.bound("sphy.sync@example.com");
        // Switched off so that no live measurement can add a record and change the counts awaited
        // below.
        s.monitor.powerOff();
        // A reading that exists only on the server, as if it had been taken on another phone.
        s.uploadOnServer(s.subUserId, "121", "79", 66, 1_700_000_000_000L);
        // A reading stored only on the phone, with -1L in the place the test later expects to hold
        // the server id.
        DBHelper.getSphy().addSphyData(new SphyRecord(1_700_000_500_000L, -1L, s.appUserId, s.subUserId, s.deviceId,
                "131", "86", 71, 0, 0, 0, 1));

        // Opening the module is all it takes to start the sync; nothing else is called.
        SphyTestSupport.start(SphyMainNewActivity.class, s.moduleIntent());

        // Two local rows are the one already present plus the one downloaded.
        await("downloaded", () -> s.localRecords(s.subUserId).size() == 2);
        await("uploaded", () -> s.serverRecords().size() == 2);
        // getLocalAllData lists the user's readings that have not yet reached the server; it is
        // empty once the upload's returned id has been saved.
        await("server id kept", () -> DBHelper.getSphy().getLocalAllData(s.appUserId).isEmpty());
        SphyRecord up = DBHelper.getSphy().getSphyData(s.subUserId, 1_700_000_500_000L);
        // The local reading's bpId must equal the id the server gave the reading with sys "131".
        assertEquals(s.serverRecords().stream().filter(r -> r.getSys().equals("131")).findFirst().get().getBpId(), (long) up.getBpId());
        assertEquals("121", DBHelper.getSphy().getSphyData(s.subUserId, 1_700_000_000_000L).getSys());
    }
}
