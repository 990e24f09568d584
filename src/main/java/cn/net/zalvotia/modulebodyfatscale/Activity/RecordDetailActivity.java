/*
 * Shows the detail rows of one body-fat record. The record is looked up by the "share_data_id"
 * extra for the current sub-user and device. HealthStatusUtils turns the record and user into rows
 * for TestResultAdapter. The title bar shows the record's creation time, and its right button
 * opens ShareActivity with the same id.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.TestResultAdapter;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TextUtils;

/**
 * RecordDetailActivity 显示详细信息
 */
public class RecordDetailActivity extends BaseActivity {
    private HealthStatusUtils healthStatusUtils;
    private RecyclerView history_detail_rv;
    private TestResultAdapter testResultAdapter;
    private User mUser;
    private BodyFatRecord bodyFatRecord;
    /**
     * Stays 0 when the extra is missing, and a 0 id disables sharing in onclickEvent.
     */
    private long recordId;
    /**
     * Taken from the "iscanshare" extra and passed as the first setThemetopbar argument.
     */
    private boolean isCanShow;

    @Override
    protected int setLayout() {
        return R.layout.activity_bodyfat_record_detail;
    }

    @Override
    protected void initView() {
        history_detail_rv = findViewById(R.id.history_detail_rv);
        history_detail_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        recordId = getIntent().getLongExtra("share_data_id", 0);
        isCanShow = getIntent().getBooleanExtra("iscanshare", false);
        mUser = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        // With no current user or no matching record, the method returns early; the title bar is
        // not set and the list stays empty.
        if (mUser == null) {
            return;
        }
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(mUser.getSubUserId(),
                SPbodyfat.getInstance().getDeviceeId(), recordId);
        if (bodyFatRecord == null) {
            return;
        }
        // The title joins the history title text with the record's creation time formatted by
        // Tools.longtostr.
        setThemetopbar(isCanShow, getResources().getColor(R.color.public_white),
                TextUtils.setTitleText(this,"" + getResources().getString(R.string.body_fat_scale_history_title),
                        getResources().getColor(R.color.black), 15, Tools.longtostr(bodyFatRecord.getCreateTime())),
                getResources().getColor(R.color.font_2), R.mipmap.body_fat_share_ic2, getResources().getColor(R.color.  blackTextColor));//体脂秤记录标题
        // If building the rows throws, the trace is printed and the list stays empty while the
        // title remains.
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
    protected void onclickEvent(int id) {
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_right) {
            // Sharing passes the same record id on, so ShareActivity gets the record shown here.
            if (recordId != 0) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("share_data_id", recordId);
                startActivity(intent);
            }
        }
    }
}
