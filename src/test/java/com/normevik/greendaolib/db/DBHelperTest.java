/*
 * Checks DBHelper and its per-record helpers against a new database for each test. The setup
 * clears the singleton by reflection and initialises it on the test's own application. The tests
 * then write rows built by the static factories and read them back through the query methods.
 * Every factory sets appUserId 1, which matches the account arguments used in the queries.
 */
package com.normevik.greendaolib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataWeight;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBHelperTest {
    /**
     * This holds the helper created in setup; record helpers such as getSphy and getBodyFat are
     * reached through static calls instead.
     */
    private DBHelper db;

    @Before
    public void openFreshDatabase() throws Exception {
        // DBHelper is a process-wide singleton; each test opens it on its own application's file.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The private static field is set to null so that the init below builds a new helper for
        // this test's application, instead of reusing the one left by an earlier test.
        instance.set(null, null);
        DBHelper.init(RuntimeEnvironment.getApplication());
        db = DBHelper.getInstance();
    }

    @Test
    public void userDeviceAndNewestRecordAreReadBack() {
        // User 10 has flag 1 and user 11 has flag 0; findUserMain returns 10, so flag 1 marks the
        // main user.
        db.addUser(user(10, 1));
        db.addUser(user(11, 0));
        db.addFamily(family(1));
        db.addRoom(room(100, 1));
        db.addDevice(device(500, 100, 1));
        // Device 501 has type 65536, and findDevice(65536) returns only that device, so the lookup
        // filters by type.
        db.addDevice(device(501, 100, 65536));

        assertEquals(10, db.findUserMain().getSubUserId());
        assertEquals(501L, (long) db.findDevice(65536).get(0).getDeviceId());
        // The home screen's device list joins family, room and device by their column names.
        List<Device> homeDevices = db.findFamilyDeviceListSQL(1);
        // Both devices belong to room 100 in family 1, so the join for family 1 returns two rows.
        assertEquals(2, homeDevices.size());
        // The first row is device 501, the one added last.
        assertEquals("mac501", homeDevices.get(0).getMac());

        DBHelper.getSphy().addSphyData(sphy(1000L, 10, 500, 5L));
        DBHelper.getSphy().addSphyData(sphy(2000L, 10, 500, 6L));
        // Both records are for device 500; getNewData picks the one with the later create time,
        // 2000 over 1000.
        assertEquals(2000L, (long) DBHelper.getSphy().getNewData(500).getCreateTime());

        // A scale record waiting for the user to claim it (offline flag 315) is not the newest
        // measurement until it is confirmed with flag 0.
        DBHelper.getBodyFat().addBabyData(bodyFat(3000L, 10, 501, 7L, 0, "60.5"));
        DBHelper.getBodyFat().addBabyData(bodyFat(4000L, 10, 501, -1L, 315, "61.0"));
        assertEquals("60.5", DBHelper.getBodyFat().getlastData(10, 501, 1).getWeight());
        // Only the flag-315 record on device 501 is counted as offline.
        assertEquals(1, DBHelper.getBodyFat().getAllofflineRecord(315, 501).size());
        // Called with false, this returns one record for user 10 on device 501.
        assertEquals(1, DBHelper.getBodyFat().getNewSecondData(10, 501, false).size());
    }

    @Test
    public void recordsNotYetUploadedAreFoundUntilTheServerIdIsStored() {
        // A bpId of -1 marks a record the server has not stored yet.
        DBHelper.getSphy().addSphyData(sphy(1000L, 10, 500, -1L));
        DBHelper.getSphy().addSphyData(sphy(2000L, 10, 500, 8L));
        // Only the record with bpId -1, created at 1000, is returned as local, while the one with
        // server id 8 is left out.
        List<SphyRecord> local = DBHelper.getSphy().getLocalAllData(1);
        assertEquals(1, local.size());
        assertEquals(1000L, (long) local.get(0).getCreateTime());

        BodyFatRecord unsent = bodyFat(3000L, 10, 501, -1L, 0, "60.5");
        DBHelper.getBodyFat().addBabyData(unsent);
        // The record with bodyFatId -1 on device 501 counts as needing upload until
        // updateBabyDataId saves id 99.
        assertEquals(1, DBHelper.getBodyFat().getAllDataNeedUpDate(501, -1L).size());
        unsent.setBodyFatId(99L);
        DBHelper.getBodyFat().updateBabyDataId(unsent);
        assertTrue(DBHelper.getBodyFat().getAllDataNeedUpDate(501, -1L).isEmpty());

        // A failed upload keeps id -1; the later success stores the same reading again with the
        // server id, which replaces the row rather than adding a second one.
        UserDataWeight weight = new UserDataWeight();
        weight.setUploadTime(5000L);
        weight.setAppUserId(1L);
        weight.setSubUserId(10L);
        weight.setWeight("60.5");
        weight.setId(-1L);
        DBHelper.getsDBUserDataHelper().addUserWeightData(weight);
        // An id of -1 counts as a failed upload for sub user 10 of account 1.
        assertEquals(1, DBHelper.getsDBUserDataHelper().getUserWeightdataDefeated(10, 1).size());
        weight.setId(77L);
        DBHelper.getsDBUserDataHelper().addUserWeightData(weight);
        assertTrue(DBHelper.getsDBUserDataHelper().getUserWeightdataDefeated(10, 1).isEmpty());
        // After the replace there is one weight row in all, now carrying id 77.
        assertEquals(1, DBHelper.getsDBUserDataHelper().getUserWeightdata(10, 1, 10).size());
    }

    @Test
    public void deletingAUserRemovesOnlyThatUsersRows() {
        db.addUser(user(10, 1));
        db.addUser(user(11, 0));
        DBHelper.getSphy().addSphyData(sphy(1000L, 10, 500, 5L));
        DBHelper.getSphy().addSphyData(sphy(2000L, 11, 500, 6L));

        // Deleting user 11 must also remove that user's blood pressure records while keeping user
        // 10's.
        db.deleteUser(11);

        assertEquals(1, db.findUserNum());
        assertNull(db.findUserId(11));
        assertTrue(DBHelper.getSphy().getSphyDataBySubUserId(11).isEmpty());
        assertEquals(1, DBHelper.getSphy().getSphyDataBySubUserId(10).size());
    }

    @Test
    public void cleanEmptiesTheAccountTables() {
        db.addUser(user(10, 1));
        db.addFamily(family(1));
        db.addRoom(room(100, 1));
        db.addDevice(device(500, 100, 1));
        // A lock key row for device 500 is added too, so the test also checks that clean reaches
        // the lock table.
        DBHelper.getLock().addLockDecodeInfo(new LockDecodeInfo("mac500", 500L, "key", "aes", "rnd"));

        db.clean();

        assertEquals(0, db.findUserNum());
        assertTrue(db.findFamilyList().isEmpty());
        assertTrue(db.findRoomList(1).isEmpty());
        assertEquals(0, db.findDeviceCount());
        // Once clean has run, the lock key lookup by MAC returns null like every other account
        // table.
        assertNull(DBHelper.getLock().getLockDecodeInfo("mac500"));
    }

    /**
     * The user flag decides which user findUserMain returns; appUserId is fixed at 1.
     */
    private static User user(long subUserId, int userFlag) {
        User user = new User();
        user.setSubUserId(subUserId);
        user.setAppUserId(1L);
        user.setUserFlag(userFlag);
        return user;
    }

    /**
     * The family id is the one that rooms point to and that findFamilyDeviceListSQL filters on.
     */
    private static Family family(long homeId) {
        Family family = new Family();
        family.setHomeId(homeId);
        family.setAppUserId(1L);
        return family;
    }

    /**
     * The room id links devices to this room and the home id links the room to a family; the room
     * flag is always 1.
     */
    private static Room room(long roomId, long homeId) {
        Room room = new Room();
        room.setRoomId(roomId);
        room.setHomeId(homeId);
        room.setRoomFlag(1);
        return room;
    }

    /**
     * The MAC is derived from the id, so device 501 becomes "mac501", which the join assertion
     * reads back.
     */
    private static Device device(long deviceId, long roomId, int type) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setRoomId(roomId);
        device.setType(type);
        device.setMac("mac" + deviceId);
        return device;
    }

    /**
     * bpId holds the server id, and -1 means the record has not been uploaded.
     */
    private static SphyRecord sphy(long createTime, long subUserId, long deviceId, long bpId) {
        SphyRecord record = new SphyRecord();
        record.setCreateTime(createTime);
        record.setSubUserId(subUserId);
        record.setAppUserId(1L);
        record.setDeviceId(deviceId);
        record.setBpId(bpId);
        return record;
    }

    /**
     * bodyFatId works like bpId, with -1 meaning not uploaded; offlineFlag is stored as the
     * record's offline status, where 315 means the record is awaiting a claim.
     */
    private static BodyFatRecord bodyFat(long createTime, long subUserId, long deviceId, long bodyFatId,
                                         int offlineFlag, String weight) {
        BodyFatRecord record = new BodyFatRecord();
        record.setCreateTime(createTime);
        record.setSubUserId(subUserId);
        record.setAppUserId(1L);
        record.setDeviceId(deviceId);
        record.setBodyFatId(bodyFatId);
        record.setIsofflineRecord(offlineFlag);
        record.setWeight(weight);
        return record;
    }
}
