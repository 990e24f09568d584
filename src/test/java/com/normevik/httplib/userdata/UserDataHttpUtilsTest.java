/*
 * Uploads three weight records for the account's main member and reads them back in pages of two,
 * checking order and the maxId filter. Every upload and read goes through one listener factory
 * that stores the result for HttpTestSupport.await. The ids returned by the uploads feed the maxId
 * query. The page size of 2 in page is what makes three records span two pages.
 */
package com.normevik.httplib.userdata;

import android.app.Application;

import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.userdata.bean.AddUserWeightBean;
import com.normevik.httplib.userdata.bean.UserWeightBean;
import com.normevik.httplib.userdata.bean.WeightBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.httplib.HttpTestSupport.await;
import static com.normevik.httplib.HttpTestSupport.mainSubUserId;
import static com.normevik.httplib.HttpTestSupport.newAccount;
import static org.junit.Assert.assertEquals;

/**
 * Measurement records uploaded and paged back through UserDataHttpUtils.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataHttpUtilsTest {
    private final UserDataHttpUtils utils = new UserDataHttpUtils();

    @Test
    public void weightUploadedAndPagedBack() {
        LoginBean login = newAccount("dan@example.com");
        long id = login.getData().getAppUserId();
        // Records belong to a member, so the main member's id is taken from the sign-in result.
        long sub = mainSubUserId(login);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AtomicReference<Object> got = new AtomicReference<>();
            // For i = 0, 1 and 2 this sends "70.5", "71.5" and "72.5", created one minute apart
            // starting at 1_700_000_000_000 ms.
            utils.uploadWeightRecord(id, login.getToken(), sub, 0L, 1_700_000_000_000L + i * 60_000L, 0,
                    "7" + i + ".5", 1, "", 2, listener(got));
            // If the upload failed without a body, listener stores the string "failed" and this
            // cast throws ClassCastException.
            AddUserWeightBean added = (AddUserWeightBean) await(got);
            assertEquals(200, added.getCode());
            assertEquals("7" + i + ".5", added.getData().getWeight());
            // Kept in upload order, so ids.get(0) is the "70.5" record.
            ids.add(added.getData().getId());
        }
        // pages of 2, newest upload first
        List<WeightBean> page1 = page(id, login.getToken(), sub, 1, null);
        assertEquals(2, page1.size());
        assertEquals("72.5", page1.get(0).getWeight());
        assertEquals("71.5", page1.get(1).getWeight());
        List<WeightBean> page2 = page(id, login.getToken(), sub, 2, null);
        assertEquals(1, page2.size());
        assertEquals("70.5", page2.get(0).getWeight());
        // with maxId: only the records the app does not hold yet
        assertEquals(2, page(id, login.getToken(), sub, 1, ids.get(0)).size());
    }

    private List<WeightBean> page(long appUserId, String token, long sub, int start, Long maxId) {
        AtomicReference<Object> got = new AtomicReference<>();
        // start is the page number, counting from 1, and 2 is the page size.
        utils.getWeightRecore(appUserId, token, sub, start, 2, maxId, listener(got));
        UserWeightBean bean = (UserWeightBean) await(got);
        assertEquals(200, bean.getCode());
        return bean.getData().getList();
    }

    private static UserDataHttpUtils.OnUserDataListener listener(AtomicReference<Object> ref) {
        return new UserDataHttpUtils.OnUserDataListener() {
            @Override
            public void onSuccess(Object o) {
                ref.set(o);
            }

            @Override
            public void onFailed(Object o) {
                // A failure with no body becomes the string "failed" so await still returns.
                ref.set(o == null ? "failed" : o);
            }
        };
    }
}
