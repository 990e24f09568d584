/*
 * Shows the measurement values of one body-fat record as a vertical list, with a share button that
 * opens ShareActivity for the same record id. initData looks up the current sub-user from
 * SPBroadCastBodyFat and then the record. If either is missing, it returns before setting the top
 * bar or adapter. It uses the recycler view that initView has already set up.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.Adapter.TestResultAdapter;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HealthStatusUtils;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.Tools;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TextUtils;

public class RecordDetailActivity extends BaseActivity {

    private long recordId;
    private BodyFatRecord bodyFatRecord;
    private HealthStatusUtils healthStatusUtils;
    private TestResultAdapter testResultAdapter;
    private RecyclerView history_detail_rv;
    private User mUser;
    private boolean isCanShow;

    @Override
    protected int setLayout() {
        return R.layout.activity_bodyfat_broad_record_detail;
    }

    @Override
    protected void initView() {
        history_detail_rv = findViewById(R.id.history_detail_rv);
        history_detail_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent; onclickEvent treats 0 as no record and will not
        // open sharing.
        recordId = getIntent().getLongExtra("share_data_id", 0);
        // Passed as the first top-bar argument, next to the share icon.
        isCanShow = getIntent().getBooleanExtra("iscanshare", false);
        mUser = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        if (mUser == null){
            return;
        }
        // The record is matched by sub-user id, the device id stored in preferences, and the
        // record id together.
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(mUser.getSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId(), recordId);
        if (bodyFatRecord == null){
            return;
        }
        // The title combines the history title with the record's creation time formatted by
        // Tools.longtostr.
        setThemetopbar(isCanShow,
                getResources().getColor(R.color.public_white), TextUtils.setTitleText(this, getResources().getString(R.string.broad_body_fat_scale_history_title),
                        getResources().getColor(R.color.black), 15, Tools.longtostr(bodyFatRecord.getCreateTime())),
                getResources().getColor(R.color.font_2), R.mipmap.body_fat_share_ic2, getResources().getColor(R.color.blackTextColor));
        // If building the rows throws, the error is logged and the screen keeps its top bar with
        // an empty list.
        try {
            healthStatusUtils = new HealthStatusUtils(this);
            testResultAdapter = new TestResultAdapter(this);
            // HealthStatusUtils turns the record and the user into the rows that the adapter
            // displays.
            testResultAdapter.setList(healthStatusUtils.getDataList(bodyFatRecord, mUser));
            history_detail_rv.setAdapter(testResultAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onclickEvent(int id) {
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_right) {
            // Forwards the same id under the same "share_data_id" key that this activity read it
            // from.
            if (recordId != 0) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("share_data_id", recordId);
                startActivity(intent);
            }

        }
    }
}
