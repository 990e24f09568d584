/*
 * Builds a shareable growth-report screen for the baby user tied to one device. initData resolves
 * the intent's device id to a device and user, applies the user's colors, loads recent records and
 * calls showRecord. showRecord fills in the newest measurements and, when units match, the change
 * since an earlier record. A tap on a share button captures the scroll view as a bitmap and sends
 * it to WeChat or Facebook, or saves it to the gallery. Picking another record through
 * BabyRecordSelectActivity comes back in onActivityResult, which stores it in mBabyRecordOther and
 * calls showRecord again.
 */
package com.normevik.modulebabyscale.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.record.BabyRecordSelectActivity;
import com.normevik.modulebabyscale.utils.BabyShareUtils;
import com.normevik.modulebabyscale.utils.BabyStatusUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebabyscale.widget.ArcShareBgView;
import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

import java.util.List;

/**
 * Implements PlatformActionListener so it can be registered with ThirdLoginShare in initData and
 * passed to fbBitmapShare; share results then come back through onComplete, onError and onCancel.
 */
public class BabyShareActivity extends BabyAppBaseActivity implements View.OnClickListener, PlatformActionListener<ThirdBean> {
    private ScrollView sv_baby_share;
    private ConstraintLayout cl_baby_share_title;
    private ArcShareBgView view_baby_share_top;
    private TextView tv_baby_share_title, tv_baby_share_time;
    private RoundBgTextView baby_share_avatar;
    private TextView tv_baby_share_weight;
    private TextView tv_baby_share_weight_unit;
    private TextView tv_baby_share_age;
    private TextView tv_item_baby_bmi_new;
    private TextView tv_item_baby_height_new;
    private TextView tv_item_baby_head_new;
    private TextView tv_item_baby_bmi_title_new;
    private TextView tv_item_baby_height_title_new;
    private TextView tv_item_baby_head_title_new;
    private LinearLayoutCompat ll_item_baby_old_time;
    private ConstraintLayout cl_baby_share_old_data;
    private TextView tv_item_baby_old_status;
    private TextView tv_item_baby_weight_old;
    private TextView tv_item_baby_height_old;
    private TextView tv_item_baby_head_old;
    private TextView tv_item_baby_weight_title_old;
    private TextView tv_item_baby_height_title_old;
    private TextView tv_item_baby_head_title_old;
    private ImageView img_baby_share_wechat;
    private ImageView img_baby_share_wechat_discover;
    private ImageView img_baby_share_facebook;
    private ImageView img_baby_share_save_local;
    private ImageView img_baby_share_logo;
    private ConstraintLayout cons_content;
    private TextView tv_other_data;
    /**
     * Request code passed to startActivityForResult when opening the record picker;
     * onActivityResult only acts on this code.
     */
    private static final int REQUEST_OTHER_DATA = 10;
    /**
     * Read from the "device_id" intent extra in initData, where -1 (extra missing) finishes the
     * activity; it is forwarded unchanged to the record picker.
     */
    private long mDeviceId;
    private User mUser;
    private String mWeight = "10.0";
    private String mHeight = "-1";
    private String mHead = "-1";
    private String mSavePath;
    /**
     * Normal text and background color, chosen by sex in initColor; mColorErr is the alternative
     * that getShowColor can choose for out-of-range status values.
     */
    private int mColor;
    private int mColorErr;
    private int mWeightUnit;
    private int mHeightUnit;
    /**
     * Records loaded in initData; showRecord treats index 0 as the current record and index 1, if
     * the list has exactly two entries, as the one to compare against.
     */
    private List<BabyRecord> mList;
    /**
     * Record chosen in the picker; once non-null, showRecord uses it in place of mList. initData
     * does not reset it.
     */
    private BabyRecord mBabyRecordOther;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_share;
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }


    /**
     * 显示数据
     */
    private void showRecord() {
        // Placeholder text used for every missing value, including the "-1" measurement marker and
        // a BMI that is not above zero.
        String none = mContext.getString(R.string.baby_no_data);
        BabyRecord newRecord = null;
        BabyRecord oldRecord = null;
        // Without a picked record, a two-element list gives a current and a previous record. Any
        // other non-empty size shows only the first record, with no comparison.
        if (null == mBabyRecordOther) {
            if (mList.size() > 0) {
                if (mList.size() == 2) {
                    newRecord = mList.get(0);
                    oldRecord = mList.get(1);
                } else {
                    newRecord = mList.get(0);
                }
            }
        } else {
            newRecord = mBabyRecordOther;
            // The comparison record for a picked entry is read from the database by sub-user id
            // and the picked record's creation time. A null result hides the comparison block
            // below.
            oldRecord = DBHelper.getBaby().getBabyDataBySubUserIdBeforeData(mUser.getSubUserId(), newRecord.getCreateTime());
        }
        if (newRecord != null) {
            // 单位
            String weightShow = BabyUnitUtils.getWeightUnitStr(newRecord.getWeightUnit());
            tv_baby_share_weight_unit.setText(weightShow);
            String show = BabyUnitUtils.getHeightUnitStr(newRecord.getHeightUnit());
            tv_item_baby_weight_title_old.setText(mContext.getString(R.string.baby_scale_baby_weitht) + "(" + weightShow + ")");
            tv_item_baby_height_title_old.setText(mContext.getString(R.string.baby_scale_height) + "(" + show + ")");
            tv_item_baby_head_title_old.setText(mContext.getString(R.string.baby_scale_head_circumference) + "(" + show + ")");
            tv_item_baby_height_title_new.setText(mContext.getString(R.string.baby_scale_height) + "(" + show + ")");
            tv_item_baby_head_title_new.setText(mContext.getString(R.string.baby_scale_head_circumference) + "(" + show + ")");

            // 本次
            int month = TimeUtils.getMon(mUser.getBirthday());
            float weight1 = BabyUnitUtils.getWeightToKg(newRecord.getWeightUnit(), newRecord.getWeight(), newRecord.getWeightPoint());
            float height1 = BabyUnitUtils.babyHeightToCm(newRecord.getHeightUnit(), newRecord.getHeight(), newRecord.getHeightPoint());
            float head1 = BabyUnitUtils.babyHeightToCm(newRecord.getHeadUnit(), newRecord.getHeadCirc(), newRecord.getHeadPoint());
            float bmi1 = BabyUnitUtils.getBMI(weight1, height1);
            int weightStatus = BabyStatusUtils.getInstance().getWeightStatus(month, mUser.getSex(), weight1);
            int heightStatus = BabyStatusUtils.getInstance().getHeightStatus(month, mUser.getSex(), height1);
            int headStatus = BabyStatusUtils.getInstance().getHeadStatus(month, mUser.getSex(), head1);
            // The BMI text is colored by the weight status; no separate BMI status is computed.
            tv_item_baby_bmi_new.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, weightStatus));
            tv_item_baby_height_new.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, heightStatus));
            tv_item_baby_head_new.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, headStatus));
            // 本次日期
            tv_baby_share_time.setText(TimeUtils.getTimeDayAll(newRecord.getCreateTime(), "-"));
            // Age is measured from the birthday to the record's creation time, not to the current
            // date.
            tv_baby_share_age.setText(TimeUtils.showAge(mUser.getBirthday(), newRecord.getCreateTime(), mContext.getString(R.string.baby_scale_baby_age_year), mContext.getString(R.string.baby_scale_baby_age_month)));
            // 体重
            tv_baby_share_weight.setText(newRecord.getWeight());
            // 身高
            String newHeight = newRecord.getHeight();
            // "-1" is the stored marker for a measurement that was not taken.
            if (!"-1".equals(newHeight)) {
                tv_item_baby_height_new.setText(newHeight);
            } else {
                tv_item_baby_height_new.setText(none);
            }
            // BMI
            if (bmi1 > 0) {
                tv_item_baby_bmi_new.setText(String.valueOf(bmi1));
            } else {
                tv_item_baby_bmi_new.setText(none);
            }
            // 头围
            String newHead = newRecord.getHeadCirc();
            if (!"-1".equals(newHead)) {
                tv_item_baby_head_new.setText(newHead);
            } else {
                tv_item_baby_head_new.setText(none);
            }

            // Comparison needs a previous record with the same weight unit and height unit; head
            // units are not compared. Otherwise the block is hidden and its texts reset, so values
            // from an earlier showRecord call do not linger.
            if (oldRecord != null && oldRecord.getWeightUnit().equals(newRecord.getWeightUnit())
                    && oldRecord.getHeightUnit().equals(newRecord.getHeightUnit())) {
                tv_item_baby_old_status.setText(TimeUtils.getTimeDay(oldRecord.getCreateTime(), "-"));
                cl_baby_share_old_data.setVisibility(View.VISIBLE);
                ll_item_baby_old_time.setVisibility(View.VISIBLE);
                // 体重
                float weightVary = BabyUnitUtils.babyWeightVary(oldRecord.getWeight(), newRecord.getWeight(), newRecord.getWeightUnit().intValue());
                String weightVaryString = BabyUnitUtils.babyWeightToUnit(newRecord.getWeightUnit(), weightVary, newRecord.getWeightPoint());
                String strPlus = weightVary < 0 ? "-" + weightVaryString : "+" + weightVaryString;
                tv_item_baby_weight_old.setText(strPlus);
                int weightStatus1 = BabyStatusUtils.getInstance().getWeightStatus(month, mUser.getSex(), weightVary);
                // mColor is passed as both the normal and the error color, so the error color is
                // never offered for change values.
                tv_item_baby_weight_old.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColor, weightStatus1));
                // 身高
                if (!"-1".equals(newRecord.getHeight()) && !"-1".equals(oldRecord.getHeight())) {
                    float heightVary = BabyUnitUtils.babyHeightVary(oldRecord.getHeight(), newRecord.getHeight(), newRecord.getHeightUnit());
                    String heightVaryString = BabyUnitUtils.babyHeightToUnit(newRecord.getHeightUnit(), heightVary, newRecord.getHeightPoint());
                    String strPlus1 = heightVary < 0 ? "-" + heightVaryString : "+" + heightVaryString;
                    tv_item_baby_height_old.setText(strPlus1);
                    int heightStatus1 = BabyStatusUtils.getInstance().getHeightStatus(month, mUser.getSex(), heightVary);
                    tv_item_baby_height_old.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColor, heightStatus1));
                } else {
                    tv_item_baby_height_old.setText(none);
                }
                // 头围
                if (!"-1".equals(newRecord.getHeadCirc()) && !"-1".equals(oldRecord.getHeadCirc())) {
                    // The head change is formatted with the new record's height unit and height
                    // decimal point, not with head-specific fields.
                    float headVary = BabyUnitUtils.babyHeightVary(oldRecord.getHeadCirc(), newRecord.getHeadCirc(), newRecord.getHeightUnit());
                    String headVaryString = BabyUnitUtils.babyHeightToUnit(newRecord.getHeightUnit(), headVary, newRecord.getHeightPoint());
                    strPlus = headVary < 0 ? "-" + headVaryString : "+" + headVaryString;
                    tv_item_baby_head_old.setText(strPlus);
                    int headStatus1 = BabyStatusUtils.getInstance().getHeadStatus(month, mUser.getSex(), headVary);
                    tv_item_baby_head_old.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColor, headStatus1));
                } else {
                    tv_item_baby_head_old.setText(none);
                }
            } else {
                cl_baby_share_old_data.setVisibility(View.GONE);
                ll_item_baby_old_time.setVisibility(View.GONE);
                tv_item_baby_weight_old.setText(none);
                tv_item_baby_height_old.setText(none);
                tv_item_baby_head_old.setText(none);
            }
        }

    }


    @Override
    protected void initListener() {
        // All five clickable views route to onClick, which decides by view id.
        img_baby_share_wechat.setOnClickListener(this);
        img_baby_share_wechat_discover.setOnClickListener(this);
        img_baby_share_facebook.setOnClickListener(this);
        img_baby_share_save_local.setOnClickListener(this);
        tv_other_data.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // onClick only acts when the scroll view was found. It captures the bitmap before looking
        // at which view was tapped, so even the "other date" link triggers a capture.
        int id = v.getId();
        if (null != sv_baby_share) {
            //截屏
            tv_other_data.setVisibility(View.INVISIBLE);
            img_baby_share_logo.setVisibility(View.VISIBLE);
            Bitmap shareBitmap = BabyShareUtils.shotScrollView(sv_baby_share);
            tv_other_data.setVisibility(View.VISIBLE);
            img_baby_share_logo.setVisibility(View.INVISIBLE);
            //开始分享
            if (id == R.id.img_baby_share_wechat) {
                // Without WeChat installed, the bitmap is dropped and only a toast is shown.
                if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                    ThirdLoginShare.getInstance().wxBitmapShare(shareBitmap, 0);
                } else {
                    L.i(TAG, "未安装微信");
                    MyToast.makeText(mContext, mContext.getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                }
            } else if (id == R.id.img_baby_share_wechat_discover) {
                // Same as the first WeChat button, except that wxBitmapShare receives 1 instead of
                // 0.
                if (ThirdLoginShare.getInstance().isWXAppInstalled())
                    ThirdLoginShare.getInstance().wxBitmapShare(shareBitmap, 1);
                else {
                    L.i(TAG, "未安装微信");
                    MyToast.makeText(mContext, mContext.getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                }
            } else if (id == R.id.img_baby_share_facebook) {
                // Passing this routes the Facebook share result to onComplete, onError or
                // onCancel.
                if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext))
                    ThirdLoginShare.getInstance().fbBitmapShare(shareBitmap, this);
                else {
                    L.i(TAG, "未安装Facebook");
                    MyToast.makeText(mContext, mContext.getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                }

            } else if (id == R.id.img_baby_share_save_local) {
                // When permission is missing, getPermissions only starts the request and nothing
                // is saved; the user has to tap again after granting.
                if (getPermissions()) {
                    //通过截图保存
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
            } else if (id == R.id.tv_other_data) {
                // The picker gets the same device id; the chosen record id comes back in
                // onActivityResult.
                Intent intent = new Intent(mContext, BabyRecordSelectActivity.class);
                intent.putExtra("device_id", mDeviceId);
                startActivityForResult(intent, REQUEST_OTHER_DATA);
            }
        }
    }

    @Override
    public void onComplete(ThirdBean thirdBean) {
        L.i(TAG, "分享成功");
        // The share callbacks only log and toast; the screen itself does not change.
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

    /**
     * Returns true when storage permission is already granted. Otherwise it starts a permission
     * check with a null argument and returns false.
     */
    private boolean getPermissions() {
        if (!CheckStoragePermissionUtils.checkPermissionIsOk(this)) {
            new CheckStoragePermissionUtils(this).checkPermissions(null);
            return false;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, because initData reads the device id through
        // getIntent; without it the old extra would be reloaded.
        setIntent(intent);
        initData();

    }

    @Override
    protected void initData() {
        // Share buttons are hidden according to the static HelpAppConfig flags, before any data
        // checks.
        if (!HelpAppConfig.SUPPORT_WECHAT) {
            img_baby_share_wechat.setVisibility(View.GONE);
            img_baby_share_wechat_discover.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            img_baby_share_facebook.setVisibility(View.GONE);
        }

        // 用户信息
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // Each lookup in the chain device id → device → sub-user id → user finishes the activity
        // on failure and returns, so later steps never see a null mUser.
        if (mDeviceId == -1) {
            finish();
            return;
        }
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (null == device || null == device.getSubUserId()) {
            finish();
            return;
        }
        mUser = DBHelper.getInstance().findUserId(device.getSubUserId());
        if (mUser == null) {
            finish();
            return;
        }
        // Must run before showRecord, which reads mColor and mColorErr for status colors.
        initColor(mUser);

        // 数据
        long id = mUser.getSubUserId();
        tv_baby_share_title.setText(mUser.getNickname() + mContext.getString(R.string.baby_scale_weight_report_title));

        // An empty or null result finishes the screen and shows a toast instead of a blank report.
        mList = DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(mDeviceId, id, 2, 0);
        if (null == mList || mList.size() <= 0) {
            finish();
            MyToast.makeText(mContext, mContext.getString(R.string.baby_scale_no_data_tips), Toast.LENGTH_SHORT);
            return;
        }

        showRecord();
        // Avatar failures are caught and only printed, so the rest of the report still shows.
        try {
            AvatarUtils.showAvatar(mContext, baby_share_avatar, 60, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        // Registers this activity with the ThirdLoginShare singleton as the share-result listener.
        ThirdLoginShare.getInstance().setListener(this);
    }

    /**
     * 初始化颜色
     */
    private void initColor(User mUser) {
        // Sex 0 selects the female color; any other value, or a null user, selects the male color.
        // The parameter shadows the mUser field.
        if (mUser != null && mUser.getSex() == 0) {
            mColor = mContext.getResources().getColor(R.color.female_baby);
        } else {
            mColor = mContext.getResources().getColor(R.color.male_baby);
        }
        mColorErr = mContext.getResources().getColor(R.color.baby_err_data);

        tv_baby_share_weight.setTextColor(mColor);
        tv_item_baby_weight_old.setTextColor(mColor);
        tv_item_baby_height_old.setTextColor(mColor);
        tv_item_baby_head_old.setTextColor(mColor);
        cl_baby_share_title.setBackgroundColor(mColor);
        cons_content.setBackgroundColor(mColor);
        view_baby_share_top.setColor(mColor);
        if (mToolbar != null)
            mToolbar.setBackgroundColor(mColor);
        // The underline covers the whole label plus the appended ">", from index 0 to the string's
        // length.
        String strKey = getResources().getString(R.string.baby_scale_other_date);
        String string = strKey + ">";
        SpannableString content = new SpannableString(string);
        content.setSpan(new UnderlineSpan(), 0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_other_data.setText(content);
        tv_other_data.setTextColor(mColor);
    }

    @Override
    protected void initView() {
        // initListener, initData and initColor all use these views, so this lookup has to run
        // before them.
        sv_baby_share = (ScrollView) findViewById(R.id.sv_baby_share);
        cl_baby_share_title = (ConstraintLayout) findViewById(R.id.cl_baby_share_title);
        view_baby_share_top = (ArcShareBgView) findViewById(R.id.view_baby_share_top);
        tv_baby_share_title = (TextView) findViewById(R.id.tv_baby_share_title);
        tv_baby_share_time = (TextView) findViewById(R.id.tv_baby_share_time);
        baby_share_avatar = (RoundBgTextView) findViewById(R.id.baby_share_avatar);
        tv_baby_share_weight = (TextView) findViewById(R.id.tv_baby_share_weight);
        tv_baby_share_weight_unit = (TextView) findViewById(R.id.tv_baby_share_weight_unit);
        tv_baby_share_age = (TextView) findViewById(R.id.tv_baby_share_age);
        tv_item_baby_bmi_new = (TextView) findViewById(R.id.tv_item_baby_bmi_new);
        tv_item_baby_height_new = (TextView) findViewById(R.id.tv_item_baby_height_new);
        tv_item_baby_head_new = (TextView) findViewById(R.id.tv_item_baby_head_new);
        tv_item_baby_bmi_title_new = (TextView) findViewById(R.id.tv_item_baby_bmi_title_new);
        tv_item_baby_height_title_new = (TextView) findViewById(R.id.tv_item_baby_height_title_new);
        tv_item_baby_head_title_new = (TextView) findViewById(R.id.tv_item_baby_head_title_new);
        ll_item_baby_old_time = (LinearLayoutCompat) findViewById(R.id.ll_item_baby_old_time);
        cl_baby_share_old_data = (ConstraintLayout) findViewById(R.id.cl_baby_share_old_data);
        tv_item_baby_old_status = (TextView) findViewById(R.id.tv_item_baby_old_status);
        tv_item_baby_weight_old = (TextView) findViewById(R.id.tv_item_baby_weight_old);
        tv_item_baby_height_old = (TextView) findViewById(R.id.tv_item_baby_height_old);
        tv_item_baby_head_old = (TextView) findViewById(R.id.tv_item_baby_head_old);
        tv_item_baby_weight_title_old = (TextView) findViewById(R.id.tv_item_baby_weight_title_old);
        tv_item_baby_height_title_old = (TextView) findViewById(R.id.tv_item_baby_height_title_old);
        tv_item_baby_head_title_old = (TextView) findViewById(R.id.tv_item_baby_head_title_old);
        img_baby_share_wechat = (ImageView) findViewById(R.id.img_baby_share_wechat);
        img_baby_share_wechat_discover = (ImageView) findViewById(R.id.img_baby_share_wechat_discover);
        img_baby_share_facebook = (ImageView) findViewById(R.id.img_baby_share_facebook);
        img_baby_share_save_local = (ImageView) findViewById(R.id.img_baby_share_save_local);
        img_baby_share_logo = (ImageView) findViewById(R.id.img_baby_share_logo);
        cons_content = (ConstraintLayout) findViewById(R.id.cons_content);
        tv_other_data = (TextView) findViewById(R.id.tv_other_data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned intent is used. A missing "babyDataId" yields
        // -1. If the lookup gives null, mBabyRecordOther becomes null and showRecord falls back to
        // mList.
        if (requestCode == REQUEST_OTHER_DATA) {
            if (data != null) {
                long babyDataId = data.getLongExtra("babyDataId", -1);
                mBabyRecordOther = DBHelper.getBaby().getBabyDataById(babyDataId);
                showRecord();
            }
        }
    }
}
