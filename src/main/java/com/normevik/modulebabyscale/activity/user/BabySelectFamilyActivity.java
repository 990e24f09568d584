/*
 * Lists the family members that can be picked for the baby scale under section headers, and sends
 * a tap on a member either to the scale home screen or to AppStart.babyUserData. initData reads
 * the device id from the intent, loads its Device, fills the list through initList and attaches
 * the adapter. onResume refills the same list once the adapter exists, and onNewIntent reruns
 * initData when the activity is reused. Picking a type-1 member saves that member on the device
 * before the activity leaves.
 */
package com.normevik.modulebabyscale.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.BabyActivityManageUtil;
import com.normevik.modulebabyscale.activity.home.BabyScaleHomeActivity;
import com.normevik.modulebabyscale.activity.user.adapter.BabyFamilyPeopleAdapter;
import com.normevik.modulebabyscale.bean.BabyFamilyBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.menu.BabyUserUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:婴儿秤家庭列表选择界面
 */
public class BabySelectFamilyActivity extends BabyAppBaseActivity implements BabyFamilyPeopleAdapter.OnItemClickListener {
    private RecyclerView rv_baby_family_data;
    private TextView tv_baby_add_family;
    /**
     * Stays -1 when the intent carries no device_id, and is passed on unchanged to the next
     * screens.
     */
    private long mDeviceId = -1;
    /**
     * Holds header rows (type 0, null user) and member rows, and adapter positions index straight
     * into it; after the adapter is built, initList refills this same list so the adapter keeps
     * seeing it.
     */
    private List<BabyFamilyBean> mList;
    private BabyFamilyPeopleAdapter mAdapter;
    private Device mDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_baby;
    }

    @Override
    protected void initListener() {
        tv_baby_add_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed while fewer than 8 users exist: with 7 the add screen opens,
                // with 8 only the toast shows.
                int size = DBHelper.getInstance().findUserNum();
                if (size < 8) {
                    AppStart.addFamilyPeople(4);
                } else {
                    MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        BabyFamilyBean babyFamilyBean = mList.get(position);
        // Header rows carry no user, so tapping one does nothing.
        if (babyFamilyBean.getUser() == null) {
            return;
        }
        long userId = babyFamilyBean.getUser().getSubUserId();
        // Type 1 rows come from getBabyUser and type 2 rows from getNoBirthUser.
        if (babyFamilyBean.getType() == 1) {
            Intent intent = new Intent(mContext, BabyScaleHomeActivity.class);
            if (babyFamilyBean.getUser() != null) {
                if (mDevice != null) {
                    // Saving the chosen user on the device lets the unit screen's selectActivity
                    // skip straight to the home screen next time.
                    mDevice.setSubUserId(userId);
                    DBHelper.getInstance().updateDevice(mDevice);
                }
                intent.putExtra("subUserId", userId);
                intent.putExtra("device_id", mDeviceId);
                startActivity(intent);
                // Runs after startActivity so the new screen is already queued; this activity
                // registered itself with BabyActivityManageUtil in initView.
                BabyActivityManageUtil.getInstance().exitActivity();
            }
        } else {
            if (babyFamilyBean.getUser() != null) {
                AppStart.babyUserData(userId, mDeviceId);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in initData would still return the first intent and its old
        // device_id.
        setIntent(intent);
        initData();
    }
    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.baby_scale_choose_family);
        }
        mDeviceId = getIntent().getLongExtra("device_id", -1);

        mDevice = DBHelper.getInstance().findDevice(mDeviceId);

        mList = new ArrayList<>();
        initList(true);
        mAdapter = new BabyFamilyPeopleAdapter(mList, this, mContext);
        rv_baby_family_data.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {//已初始化过,刷新列表
            initList(false);
        }
    }

    private void initList(boolean b) {
        List<User> list = BabyUserUtils.getInstance().getBabyUser();
        List<User> onBirthList = BabyUserUtils.getInstance().getNoBirthUser();
        int size = onBirthList == null ? 0 : onBirthList.size();
        // Only the first build can redirect; the list is still built afterwards, holding just the
        // first header when both sources are empty (0 babies, null second list gives 0 + 0 < 1).
        if (b && list.size() + size < 1) {//表示进入时,没有需要选择的人,直接跳转到添加配对人界面
            AppStart.addFamilyPeople(4);
            L.i(TAG, "进入婴儿秤,且没有符合要求的人,直接跳转到添加界面");
        } else {
            L.i(TAG, "进入婴儿秤,有符合选择的人");
        }
        // Rows are rebuilt as: header, baby rows, then a second header and type-2 rows only when
        // that list is non-empty; with 2 babies and 1 such user the positions are 0 header, 1-2
        // type 1, 3 header, 4 type 2.
        mList.clear();
        mList.add(new BabyFamilyBean(null, 0, mContext.getString(R.string.baby_scale_choose_family_baby_suitable)));
        for (User data : list) {//婴儿用户
            mList.add(new BabyFamilyBean(data, 1, ""));
        }
        if (onBirthList != null && onBirthList.size() > 0) {
            mList.add(new BabyFamilyBean(null, 0, mContext.getString(R.string.baby_scale_without_information_family_tips)));
            for (User data : onBirthList) {//没有生日信息的用户
                mList.add(new BabyFamilyBean(data, 2, ""));
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        // A weak reference lets the manager reach this activity later without keeping it alive.
        BabyActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_baby_add_family = (TextView) findViewById(R.id.tv_baby_add_family);
        rv_baby_family_data = (RecyclerView) findViewById(R.id.rv_baby_family_data);
        rv_baby_family_data.setLayoutManager(new LinearLayoutManager(mContext));
        rv_baby_family_data.addItemDecoration(new MyItemDecoration(mContext, DividerItemDecoration.VERTICAL, 1, getResources().getColor(R.color.btnDisenableColor)));

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
