/*
 * Shows the measured values of one stored body-fat record for the current sub-user as a vertical
 * list, with the record's creation time in the title. The record is found by the user's sub-user
 * id, the stored device id and the record id from the intent. The title bar's right button opens
 * ShareActivity for the same record.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Adapter.TestResultAdapter;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TextUtils;

public class RecordDetailActivity extends BaseActivity {
    private RecyclerView history_detail_rv;
    private User mUser;
    private BodyFatRecord bodyFatRecord;

    private TestResultAdapter testResultAdapter;
    private HealthStatusUtils healthStatusUtils;
    private long recordId;
    /**
     * Comes from the "iscanshare" extra, false when the extra is absent, and is passed as the
     * first title-bar argument.
     */
    private boolean isCanShow;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_record_detail;
    }

    @Override
    protected void initView() {
        history_detail_rv = findViewById(R.id.history_detail_rv);
        history_detail_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        // The value is 0 when "share_data_id" is missing; the share click checks for that value.
        recordId = getIntent().getLongExtra("share_data_id", 0);
        isCanShow = getIntent().getBooleanExtra("iscanshare", false);
        mUser = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        // If either lookup fails, the method returns before the title bar and adapter are set,
        // leaving an empty list.
        if (mUser == null) {
            return;
        }
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(mUser.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId(), recordId);
        if (bodyFatRecord == null) {
            return;
        }
        setThemetopbar(isCanShow, getResources().getColor(R.color.public_white),
                TextUtils.setTitleText(this, getResources().getString(R.string.body_fat_scale_wifi_history_title), getResources().getColor(R.color.black), 15, Tools.longtostr(bodyFatRecord.getCreateTime()))
                , getResources().getColor(R.color.font_2), R.mipmap.body_fat_share_ic2, getResources().getColor(R.color.blackTextColor));
        // getDataList turns the record and the user into adapter rows; any exception is printed
        // and the list stays empty.
        try {
            healthStatusUtils = new HealthStatusUtils(this);
            testResultAdapter = new TestResultAdapter(this);
            testResultAdapter.setList(healthStatusUtils.getDataList(bodyFatRecord, mUser));
            history_detail_rv.setAdapter(testResultAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onclickEvent(int resId) {
        if (resId == R.id.title_back) {
            finish();
        } else {
            //分享
            if (resId == R.id.title_right) {
                // A record id of 0 means no id was passed, so nothing is shared.
                if (recordId != 0) {
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("share_data_id", recordId);
                    startActivity(intent);
                }

            }
        }
    }
}
