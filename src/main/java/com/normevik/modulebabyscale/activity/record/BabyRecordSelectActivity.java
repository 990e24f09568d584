/*
 * Lets the user pick one measurement record of the baby linked to a device and returns it to the
 * caller. initData needs a device_id extra, resolves the device to its sub-user and then to that
 * user, and finishes without a result if any step fails. It then builds the shared list and the
 * adapter and loads the records. Tapping a row sends that row's babyDataId back with RESULT_OK and
 * finishes.
 */
package com.normevik.modulebabyscale.activity.record;

import android.content.Intent;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.record.adapter.BabyRecordNewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BabyRecordSelectActivity extends BabyAppBaseActivity {

    private long mDeviceId;
    private User mUser;
    private List<BabyRecord> mList;
    private RecyclerView rv_baby_record;
    private BabyRecordNewAdapter mAdapter;
    private String mBirthday;
    private int mColor;   //主题色
    private int mColorErr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_record_select;
    }

    @Override
    protected void initData() {
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // Each missing piece (the id, the device, the device's sub-user or the user) finishes the
        // activity early, so the code after these checks can rely on mUser being set.
        if (mDeviceId == -1) {
            finish();
            return;
        }
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device == null || device.getSubUserId() == null) {
            finish();
            return;
        }
        mUser = DBHelper.getInstance().findUserId(device.getSubUserId());
        if (mUser == null) {
            finish();
            return;
        }
        if (mUser != null) {
            // Sex 0 selects the female theme colour; any other value selects the male one.
            if (mUser.getSex() == 0) {
                mColor = mContext.getResources().getColor(R.color.female_baby);
            } else {
                mColor = mContext.getResources().getColor(R.color.male_baby);
            }
        }
        mColorErr = mContext.getResources().getColor(R.color.baby_err_data);
        mBirthday = mUser.getBirthday();
        mList = new ArrayList<>();
        mAdapter = new BabyRecordNewAdapter(mContext, mList, mBirthday, mColor, mUser.getSex(), new BabyRecordNewAdapter.OnItemClickListener() {
            // The adapter toggles its selection set before calling this. Here only the tapped
            // position matters, and its record id becomes the result.
            @Override
            public void onItemClick(int position, Set<Integer> mDeleteItem) {
                Intent mIntent = new Intent();
                mIntent.putExtra("babyDataId", mList.get(position).getBabyDataId());
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        // Needs rv_baby_record from initView. The adapter shares mList, so initList only has to
        // fill the list and notify.
        rv_baby_record.setLayoutManager(new LinearLayoutManager(mContext));
        rv_baby_record.setAdapter(mAdapter);
        initList();

    }

    private void initList() {
        if (mList != null) {
            mList.clear();
            List<BabyRecord> data;
            // initData returns before reaching initList when the id is -1, so the device-filtered
            // query is the one that runs.
            if (mDeviceId != -1) {
                data = DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(mDeviceId, mUser.getSubUserId());
                mList.addAll(data);
            } else {
                data = DBHelper.getBaby().getBabyDataBySubUserId(mUser.getSubUserId());
                mList.addAll(data);
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView() {
        rv_baby_record = findViewById(R.id.rv_baby_record);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }


}
