/*
 * Compare-and-share screen for one baby. initData resolves the device from the device_id extra,
 * then its sub-user, then the oldest and newest records. If any of these is missing, or the two
 * records share a creation time, the page closes. showRecord fills two columns and a change row
 * from mOldRecord and mNewRecord, and it runs again whenever the record picker returns a
 * replacement for either side. The share buttons capture the whole ScrollView as a bitmap and hand
 * it to WeChat, Facebook or the gallery; share outcomes arrive through the PlatformActionListener
 * callbacks.
 */
package com.normevik.modulebabyscale.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.record.BabyRecordSelectActivity;
import com.normevik.modulebabyscale.utils.BabyShareUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebabyscale.widget.ArcShareBgView;
import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;

/**
 * 对比分享: 同一个宝宝的两条记录(默认最早一条与最新一条)并排显示, 下面一行是两次的变化,
 * 截图后分享或保存。点某一条的日期可以换成列表里的另一条记录。
 */
public class BabyShareCompareActivity extends BabyAppBaseActivity implements View.OnClickListener, PlatformActionListener<ThirdBean> {
    /**
     * These request codes tell onActivityResult which column the picked record replaces.
     */
    private static final int REQUEST_OLD = 11;
    private static final int REQUEST_NEW = 12;

    private ScrollView sv_baby_share_compare;
    private ArcShareBgView view_baby_share_top;
    private TextView tv_baby_share_title;
    private TextView tv_baby_compare_time_old, tv_baby_compare_weight_old, tv_baby_compare_height_old, tv_baby_compare_head_old, tv_baby_compare_bmi_old;
    private TextView tv_baby_compare_time_new, tv_baby_compare_weight_new, tv_baby_compare_height_new, tv_baby_compare_head_new, tv_baby_compare_bmi_new;
    private TextView tv_baby_compare_weight_vary, tv_baby_compare_height_vary, tv_baby_compare_head_vary;
    private ImageView img_baby_share_wechat, img_baby_share_wechat_discover, img_baby_share_facebook, img_baby_share_save_local;

    /**
     * Holds -1 when the intent carries no device id; findDevice then decides whether the page can
     * continue.
     */
    private long mDeviceId;
    private User mUser;
    private BabyRecord mOldRecord;
    private BabyRecord mNewRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_share_compare;
    }

    @Override
    protected void initView() {
        sv_baby_share_compare = findViewById(R.id.sv_baby_share_compare);
        view_baby_share_top = findViewById(R.id.view_baby_share_top);
        tv_baby_share_title = findViewById(R.id.tv_baby_share_title);
        tv_baby_compare_time_old = findViewById(R.id.tv_baby_compare_time_old);
        tv_baby_compare_weight_old = findViewById(R.id.tv_baby_compare_weight_old);
        tv_baby_compare_height_old = findViewById(R.id.tv_baby_compare_height_old);
        tv_baby_compare_head_old = findViewById(R.id.tv_baby_compare_head_old);
        tv_baby_compare_bmi_old = findViewById(R.id.tv_baby_compare_bmi_old);
        tv_baby_compare_time_new = findViewById(R.id.tv_baby_compare_time_new);
        tv_baby_compare_weight_new = findViewById(R.id.tv_baby_compare_weight_new);
        tv_baby_compare_height_new = findViewById(R.id.tv_baby_compare_height_new);
        tv_baby_compare_head_new = findViewById(R.id.tv_baby_compare_head_new);
        tv_baby_compare_bmi_new = findViewById(R.id.tv_baby_compare_bmi_new);
        tv_baby_compare_weight_vary = findViewById(R.id.tv_baby_compare_weight_vary);
        tv_baby_compare_height_vary = findViewById(R.id.tv_baby_compare_height_vary);
        tv_baby_compare_head_vary = findViewById(R.id.tv_baby_compare_head_vary);
        img_baby_share_wechat = findViewById(R.id.img_baby_share_wechat);
        img_baby_share_wechat_discover = findViewById(R.id.img_baby_share_wechat_discover);
        img_baby_share_facebook = findViewById(R.id.img_baby_share_facebook);
        img_baby_share_save_local = findViewById(R.id.img_baby_share_save_local);
    }

    @Override
    protected void initData() {
        // Buttons for platforms not enabled in HelpAppConfig are hidden, so their click branches
        // cannot be reached.
        if (!HelpAppConfig.SUPPORT_WECHAT) {
            img_baby_share_wechat.setVisibility(View.GONE);
            img_baby_share_wechat_discover.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            img_baby_share_facebook.setVisibility(View.GONE);
        }
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        // A device without a sub-user has no baby to compare, so the page closes.
        if (device == null || device.getSubUserId() == null) {
            finish();
            return;
        }
        mUser = DBHelper.getInstance().findUserId(device.getSubUserId());
        if (mUser == null) {
            finish();
            return;
        }
        mOldRecord = DBHelper.getBaby().getOldBabyDataByDeviceAndSubUserId(mDeviceId, mUser.getSubUserId());
        mNewRecord = DBHelper.getBaby().getNewBabyDataByDeviceAndSubUserId(mDeviceId, mUser.getSubUserId());
        // 至少要有两条记录才能对比
        if (mOldRecord == null || mNewRecord == null || mOldRecord.getCreateTime().equals(mNewRecord.getCreateTime())) {
            // Equal creation times mean the oldest and newest record are the same one, so there is
            // only one measurement. finish() only schedules the close, so the toast that follows
            // still shows.
            finish();
            MyToast.makeText(mContext, mContext.getString(R.string.baby_compare_need_two), Toast.LENGTH_SHORT);
            return;
        }
        // Sex 0 picks the girl colour and any other value the boy colour. The same colour tints
        // the arc header and the toolbar.
        int color = mContext.getResources().getColor(mUser.getSex() == 0 ? R.color.female_baby : R.color.male_baby);
        view_baby_share_top.setColor(color);
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(color);
        }
        tv_baby_share_title.setText(mUser.getNickname() + mContext.getString(R.string.baby_scale_weight_report_title));
        showRecord();
        // Registered on the shared ThirdLoginShare instance, so this page receives share results.
        // This is reached only after the data loaded successfully.
        ThirdLoginShare.getInstance().setListener(this);
    }

    @Override
    protected void initListener() {
        tv_baby_compare_time_old.setOnClickListener(this);
        tv_baby_compare_time_new.setOnClickListener(this);
        img_baby_share_wechat.setOnClickListener(this);
        img_baby_share_wechat_discover.setOnClickListener(this);
        img_baby_share_facebook.setOnClickListener(this);
        img_baby_share_save_local.setOnClickListener(this);
    }

    /**
     * 两条记录与变化
     */
    private void showRecord() {
        // Placeholder text for every value that is missing or cannot be compared.
        String none = mContext.getString(R.string.baby_no_data);
        showColumn(mOldRecord, tv_baby_compare_time_old, tv_baby_compare_weight_old, tv_baby_compare_height_old, tv_baby_compare_head_old, tv_baby_compare_bmi_old, none);
        showColumn(mNewRecord, tv_baby_compare_time_new, tv_baby_compare_weight_new, tv_baby_compare_height_new, tv_baby_compare_head_new, tv_baby_compare_bmi_new, none);
        // 单位相同时才显示变化, 与首页一致
        if (mOldRecord.getWeightUnit().equals(mNewRecord.getWeightUnit()) && mOldRecord.getHeightUnit().equals(mNewRecord.getHeightUnit())) {
            // The change is worked out by BabyUnitUtils in the new record's unit and decimal
            // places. sign() puts "-" before a negative result and "+" before anything else,
            // including zero.
            float weight = BabyUnitUtils.babyWeightVary(mOldRecord.getWeight(), mNewRecord.getWeight(), mNewRecord.getWeightUnit());
            tv_baby_compare_weight_vary.setText(sign(weight) + BabyUnitUtils.babyWeightToUnit(mNewRecord.getWeightUnit(), weight, mNewRecord.getWeightPoint())
                    + BabyUnitUtils.getWeightUnitStr(mNewRecord.getWeightUnit()));
            // The height and head changes fall back to the placeholder when either side was not
            // measured.
            tv_baby_compare_height_vary.setText(heightVary(mOldRecord.getHeight(), mNewRecord.getHeight(), none));
            tv_baby_compare_head_vary.setText(heightVary(mOldRecord.getHeadCirc(), mNewRecord.getHeadCirc(), none));
        } else {
            // If the two records use different units, a difference would mix units, so all three
            // change cells show the placeholder.
            tv_baby_compare_weight_vary.setText(none);
            tv_baby_compare_height_vary.setText(none);
            tv_baby_compare_head_vary.setText(none);
        }
    }

    /**
     * Fills one column. The date cell also shows the baby's age at that record, computed from the
     * user's birthday. Height and head treat the string "-1" as not measured.
     */
    private void showColumn(BabyRecord record, TextView time, TextView weight, TextView height, TextView head, TextView bmi, String none) {
        time.setText(TimeUtils.getTimeDayAll(record.getCreateTime(), "-") + "  " + TimeUtils.showAge(mUser.getBirthday(), record.getCreateTime(),
                mContext.getString(R.string.baby_scale_baby_age_year), mContext.getString(R.string.baby_scale_baby_age_month)));
        weight.setText(record.getWeight() + BabyUnitUtils.getWeightUnitStr(record.getWeightUnit()));
        String heightUnit = BabyUnitUtils.getHeightUnitStr(record.getHeightUnit());
        // Head circumference reuses the height unit string, because the record has no separate
        // head unit.
        height.setText("-1".equals(record.getHeight()) ? none : record.getHeight() + heightUnit);
        head.setText("-1".equals(record.getHeadCirc()) ? none : record.getHeadCirc() + heightUnit);
        // BMI needs kilograms and centimetres, so both values are converted first. A result of
        // zero or less shows the placeholder instead of a number.
        float weightKg = BabyUnitUtils.getWeightToKg(record.getWeightUnit(), record.getWeight(), record.getWeightPoint());
        float heightCm = BabyUnitUtils.babyHeightToCm(record.getHeightUnit(), record.getHeight(), record.getHeightPoint());
        float value = BabyUnitUtils.getBMI(weightKg, heightCm);
        bmi.setText(value > 0 ? String.valueOf(value) : none);
    }

    /**
     * 身长、头围的变化(单位与小数位跟随新记录的身长)
     */
    private String heightVary(String old, String now, String none) {
        // If either value is "-1", that side was not measured, so no change is shown.
        if ("-1".equals(old) || "-1".equals(now)) {
            return none;
        }
        // Both height and head circumference use the new record's height unit and decimal places,
        // even when the old record stored different decimals.
        float vary = BabyUnitUtils.babyHeightVary(old, now, mNewRecord.getHeightUnit());
        return sign(vary) + BabyUnitUtils.babyHeightToUnit(mNewRecord.getHeightUnit(), vary, mNewRecord.getHeightPoint())
                + BabyUnitUtils.getHeightUnitStr(mNewRecord.getHeightUnit());
    }

    /**
     * Zero counts as non-negative and gets "+".
     */
    private static String sign(float value) {
        return value < 0 ? "-" : "+";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping either date opens the record picker for the same device. The request code
        // records which side was tapped.
        if (id == R.id.tv_baby_compare_time_old || id == R.id.tv_baby_compare_time_new) {
            Intent intent = new Intent(mContext, BabyRecordSelectActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivityForResult(intent, id == R.id.tv_baby_compare_time_old ? REQUEST_OLD : REQUEST_NEW);
            return;
        }
        // The scroll content is captured on every share click, before the button is identified, so
        // the image matches what is on screen now.
        Bitmap shareBitmap = BabyShareUtils.shotScrollView(sv_baby_share_compare);
        if (id == R.id.img_baby_share_wechat || id == R.id.img_baby_share_wechat_discover) {
            if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                // Scene 0 is used for the chat button and 1 for the discover button.
                ThirdLoginShare.getInstance().wxBitmapShare(shareBitmap, id == R.id.img_baby_share_wechat ? 0 : 1);
            } else {
                MyToast.makeText(mContext, mContext.getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.img_baby_share_facebook) {
            if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
                ThirdLoginShare.getInstance().fbBitmapShare(shareBitmap, this);
            } else {
                MyToast.makeText(mContext, mContext.getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.img_baby_share_save_local) {
            // 没有存储权限时先申请, 权限通过后再点一次保存
            if (!CheckStoragePermissionUtils.checkPermissionIsOk(this)) {
                // Returns without saving; the bitmap captured for this click is discarded.
                new CheckStoragePermissionUtils(this).checkPermissions(null);
                return;
            }
            // Both callbacks only show a toast; nothing else on the page changes.
            BabyShareUtils.saveImageToGallery(this, shareBitmap, new BabyShareUtils.OnSaveListener() {
                @Override
                public void onSuccess() {
                    MyToast.makeText(mContext, getResources().getString(R.string.baby_scale_save_share_photo_tips), Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure() {
                    MyToast.makeText(mContext, getResources().getString(R.string.save_failer), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or an unrelated request code leaves both columns
        // unchanged.
        if (resultCode != RESULT_OK || data == null || (requestCode != REQUEST_OLD && requestCode != REQUEST_NEW)) {
            return;
        }
        // -1 is the fallback when the extra is absent. If the lookup finds nothing, the page is
        // left as it is.
        BabyRecord record = DBHelper.getBaby().getBabyDataById(data.getLongExtra("babyDataId", -1));
        if (record == null) {
            return;
        }
        // The picked record replaces only the side that was tapped. Both columns and the change
        // row are then redrawn from the current pair.
        if (requestCode == REQUEST_OLD) {
            mOldRecord = record;
        } else {
            mNewRecord = record;
        }
        showRecord();
    }

    /**
     * The share callbacks only log and show a toast; they do not change the page.
     */
    @Override
    public void onComplete(ThirdBean thirdBean) {
        L.i(TAG, "分享成功");
        MyToast.makeText(mContext, R.string.share_completed_tips, Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(int i) {
        L.i(TAG, "分享失败");
        MyToast.makeText(mContext, R.string.share_failed_tips, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCancel(int i) {
        L.i(TAG, "分享取消");
        MyToast.makeText(mContext, R.string.share_cnceled_tips, Toast.LENGTH_SHORT);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
