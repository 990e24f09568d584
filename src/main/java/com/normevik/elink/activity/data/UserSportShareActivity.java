/*
 * Shows one recorded workout of a sub-user as a shareable card and turns that card into a single
 * image. initData loads the user and the record from the database using intent extras, then fills
 * the text views, picking which metrics appear by the record's run type. A click on a share icon
 * starts a worker thread that draws the content view and the logo strip into bitmaps, stacks them
 * vertically and posts CREATESUCCESS. uiHandlerMessage then hands the image to WeChat, Facebook or
 * the gallery according to shareType. The volatile mCreating flag is read and written on both
 * threads and keeps a second render from starting while one is running.
 */
package com.normevik.elink.activity.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.normevik.elink.AppConfig;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.ThirdLoginShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * : 用户运动数据分享
 */
public class UserSportShareActivity extends AppBaseActivity implements View.OnClickListener {
    private WatchRecord mWatchRecord;
    private TextView tv_time, tv_sport_value, tv_sport_time, tv_sport_kcal, tv_sport_step, tv_sport_bpm, tv_sport_speed;
    private RoundBgTextView rbg;
    private TextView tv_nickname, tv_sport_type;
    /**
     * Id of the sub-user whose record is shown, taken from the "subUserId" extra, or -1 when the
     * extra is absent.
     */
    private long mSubUserId;
    private User mUser;
    private ConstraintLayout cl_content;
    private LinearLayout ll_logo;
    private ImageView iv_download;
    private ImageView iv_facebook;
    private ImageView iv_wechat;

    /**
     * Bitmaps captured by the worker thread in top-to-bottom order: the content view first, then
     * the logo strip; it is cleared before each new render.
     */
    private List<Bitmap> mBitmapList;
    /**
     * Composite image from the latest render; it is recycled and replaced on each new share click
     * and is what every share target and the gallery save receive.
     */
    private Bitmap mPicbitMap;
    private String mSavePath;
    /**
     * WECHAT, FACEBOOK and DOWNLOCAL are the values stored in shareType; CREATESUCCESS is the
     * message code the worker sends when the composite is ready.
     */
    private final int WECHAT = 1, FACEBOOK = 2, DOWNLOCAL = 3, CREATESUCCESS = 200;
    /**
     * Zero means no target has been chosen, and then a finished render only clears mCreating.
     */
    private int shareType = 0;
    /**
     * Volatile because the worker thread clears it on failure while the UI thread sets and checks
     * it.
     */
    private volatile boolean mCreating = false;

    @Override
    protected void uiHandlerMessage(Message message) {
        // Only CREATESUCCESS is handled; other message codes fall through with no effect.
        switch (message.what) {
            case CREATESUCCESS:
                // Clearing the flag before dispatching lets the next click start a fresh render
                // even if sharing or saving fails.
                mCreating = false;
                // shareType is read when the message is handled, not when rendering began, so the
                // last icon clicked before then decides the target.
                switch (shareType) {
                    case WECHAT:
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(mPicbitMap, 0);
                        } else {
                            MyToast.makeText(UserSportShareActivity.this,
                                    UserSportShareActivity.this.getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }

                        break;
                    case FACEBOOK:
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(UserSportShareActivity.this)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(mPicbitMap, UserSportShareActivity.this);
                        } else {
                            MyToast.makeText(UserSportShareActivity.this,
                                    UserSportShareActivity.this.getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                        }
                        break;
                    case DOWNLOCAL:
                        // Saving to the gallery first passes through the storage permission check.
                        initPermissions();
                        break;
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Share icons are hidden per build configuration, so only the supported targets can be
        // clicked.
        if (!AppConfig.SUPPORT_WECHAT) {
            iv_wechat.setVisibility(View.GONE);
        }
        if (!AppConfig.SUPPORT_FACE_BOOK) {
            iv_facebook.setVisibility(View.GONE);
        }
        mSubUserId = getIntent().getLongExtra("subUserId", -1);
        // The user row is looked up by sub-user id, and its app user id together with the
        // "recordid" extra selects the workout record.
        mUser = DBHelper.getInstance().findUserId(mSubUserId);
        mWatchRecord = DBHelper.getWatch().getWatchRecord(mUser.getAppUserId(), mSubUserId, getIntent().getLongExtra("recordid", -1));
        // Without a record, none of the text or the page title is filled and the layout defaults
        // stay.
        if (mWatchRecord == null) {
            return;
        }
        try {
            AvatarUtils.showAvatar(this, rbg, 60, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_nickname.setText(mUser.getNickname());
        // The run type is used as an index into the sport_type string array, so it must lie within
        // that array's bounds.
        tv_sport_type.setText(getResources().getStringArray(R.array.sport_type)[mWatchRecord.getRunType()]);
        tv_time.setText(TimeUtils.getTimeMinuteAll(mWatchRecord.getUploadTime(), "/"));
        tv_sport_time.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_time_ic, 0, 0, 0);
        if (mWatchRecord.getRunTime() != null) {
            // Duration text is set only when the unit string parses to 0; a non-numeric unit makes
            // Integer.parseInt throw NumberFormatException.
            if (Integer.parseInt(mWatchRecord.getRunTimeUnit()) == 0) {
                float sportTime = Float.parseFloat(mWatchRecord.getRunTime());
                tv_sport_time.setText(TextUtils.setTitleText(UserSportShareActivity.this, getResources().getString(R.string.user_data_sport_time)
                        , getResources().getColor(R.color.grayTextColor), 12, TimeUtil.getSportTime(sportTime), false, true));
            }
        }
        mTvTopTitle.setText(getResources().getString(R.string.frame_data_sport_record_share_title));
        // Run types 3, 4 and 5 show calories as the big value, types 1 and 2 show distance plus
        // four metric rows, and any other type leaves the metric views as laid out.
        switch (mWatchRecord.getRunType()) {
            case 4:
                if (!android.text.TextUtils.isEmpty(mWatchRecord.getRunCalories())) {
                    if (Integer.parseInt(mWatchRecord.getRunCaloriesUnit()) == 0) {
                        // Stored calories are divided by 1000 and printed with two decimals under
                        // Locale.US, so the separator is always a dot: "123456" becomes "123.46"
                        // Kcal.
                        String calorie = String.format(Locale.US, "%.2f", Float.parseFloat(mWatchRecord.getRunCalories()) / 1000f);
                        tv_sport_value.setText(TextUtils.setTextbignadsmall(UserSportShareActivity.this, calorie, getResources().getColor(R.color.blackTextColor), 35, "Kcal"));
                    }
                }
                // In this case the kcal view carries heart rate with the heart icon, and the step
                // view carries the step count.
                tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_hr_ic, 0, 0, 0);
                tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_step_ic, 0, 0, 0);
                if (mWatchRecord.getHeartRate() != null) {
                    tv_sport_kcal.setText(TextUtils.setTextSmallLineBigSmall(UserSportShareActivity.this, getResources().getString(R.string.frame_data_heart_rate)
                            , getResources().getColor(R.color.grayTextColor), 12, mWatchRecord.getHeartRate() + "", getResources().getColor(R.color.blackTextColor), 18, "bpm", getResources().getColor(R.color.blackTextColor), 14));
                }

                if (mWatchRecord.getStepNumber() != null) {
                    tv_sport_step.setText(TextUtils.setTitleText(UserSportShareActivity.this, getResources().getString(R.string.data_steps_title)
                            , getResources().getColor(R.color.grayTextColor), 12, mWatchRecord.getStepNumber() + "", false, true));
                }
                break;
            case 1:
            case 2:
                tv_sport_bpm.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_hr_ic, 0, 0, 0);
                tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_kacl_ic, 0, 0, 0);
                tv_sport_step.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_step_ic, 0, 0, 0);
                tv_sport_speed.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_km_ic, 0, 0, 0);
                if (!android.text.TextUtils.isEmpty(mWatchRecord.getRunLength())) {
                    // Only for unit code 3 is the length divided by 1000 and shown with Km, for
                    // example "5230" becomes "5.23".
                    if (Integer.parseInt(mWatchRecord.getRunLengthUnit()) == 3) {
                        String calorie = String.format(Locale.US, "%.2f", Float.parseFloat(mWatchRecord.getRunLength()) / 1000f);
                        tv_sport_value.setText(TextUtils.setTextbignadsmall(UserSportShareActivity.this, calorie, getResources().getColor(R.color.blackTextColor), 40, "Km"));
                    }
                }
                if (!android.text.TextUtils.isEmpty(mWatchRecord.getRunCalories())) {
                    if (Integer.parseInt(mWatchRecord.getRunCaloriesUnit()) == 0) {
                        String calorie = String.format(Locale.US, "%.2f", Float.parseFloat(mWatchRecord.getRunCalories()) / 1000f);
                        tv_sport_kcal.setText(TextUtils.setTextSmallLineBigSmall(UserSportShareActivity.this, getResources().getString(R.string.frame_data_sport_calories)
                                , getResources().getColor(R.color.grayTextColor), 12, calorie, getResources().getColor(R.color.blackTextColor), 18, "Kcal", getResources().getColor(R.color.blackTextColor), 14));
                    }
                }
                if (mWatchRecord.getStepNumber() != null) {
                    tv_sport_step.setText(TextUtils.setTitleText(UserSportShareActivity.this, getResources().getString(R.string.data_steps_title)
                            , getResources().getColor(R.color.grayTextColor), 12, mWatchRecord.getStepNumber() + "", false, true));
                }
                if (mWatchRecord.getHeartRate() != null) {
                    tv_sport_bpm.setText(TextUtils.setTextSmallLineBigSmall(UserSportShareActivity.this, getResources().getString(R.string.frame_data_heart_rate)
                            , getResources().getColor(R.color.grayTextColor), 12, mWatchRecord.getHeartRate() + "", getResources().getColor(R.color.blackTextColor), 18, "bpm", getResources().getColor(R.color.blackTextColor), 14));
                }
                // The non-short-circuit & evaluates both sides. Speed is shown only when both
                // distance and a positive run time are present.
                if (!android.text.TextUtils.isEmpty(mWatchRecord.getRunLength()) & !android.text.TextUtils.isEmpty(mWatchRecord.getRunTime()) && Float.parseFloat(mWatchRecord.getRunTime()) > 0) {
                    // This is distance divided by time in the stored units, then multiplied
                    // by 3.6 below. For example, 5000 / 1800 = 2.78, and 2.78 * 3.6 = 10.0.
                    float distance2 = Float.parseFloat(mWatchRecord.getRunLength()) / Float.parseFloat(mWatchRecord.getRunTime());
                    // Speed is printed with two decimals under Locale.US and the Km/h suffix.
                    tv_sport_speed.setText(TextUtils.setTextSmallLineBigSmall(UserSportShareActivity.this, getResources().getString(R.string.user_data_sport_speed)
                            , getResources().getColor(R.color.grayTextColor), 12, String.format(Locale.US, "%.2f", distance2 * 3.6f), getResources().getColor(R.color.blackTextColor), 18, "Km/h", getResources().getColor(R.color.blackTextColor), 14));
                }
                break;
            case 3:
            case 5:
                if (!android.text.TextUtils.isEmpty(mWatchRecord.getRunCalories())) {
                    if (Integer.parseInt(mWatchRecord.getRunCaloriesUnit()) == 0) {
                        String calorie = String.format(Locale.US, "%.2f", Float.parseFloat(mWatchRecord.getRunCalories()) / 1000f);
                        tv_sport_value.setText(TextUtils.setTextbignadsmall(UserSportShareActivity.this, calorie, getResources().getColor(R.color.blackTextColor), 35, "Kcal"));
                    }
                }
                // For types 3 and 5 the kcal view again shows heart rate, while the step, bpm and
                // speed views keep their layout content.
                tv_sport_kcal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.watch_activity_allmotion_step_hr_ic, 0, 0, 0);
                if (mWatchRecord.getHeartRate() != null) {
                    tv_sport_kcal.setText(TextUtils.setTextSmallLineBigSmall(UserSportShareActivity.this, getResources().getString(R.string.frame_data_heart_rate)
                            , getResources().getColor(R.color.grayTextColor), 12, mWatchRecord.getHeartRate() + "", getResources().getColor(R.color.blackTextColor), 18, "bpm", getResources().getColor(R.color.blackTextColor), 14));
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_sport_share_detail;
    }

    @Override
    protected void initView() {
        // All views come from activity_user_sport_share_detail; cl_content and ll_logo are the two
        // views later drawn into the shared image.
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_sport_value = findViewById(R.id.tv_sport_value);
        tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
        tv_sport_kcal = findViewById(R.id.tv_sport_kcal);
        tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
        tv_sport_bpm = findViewById(R.id.tv_sport_bpm);
        tv_sport_speed = findViewById(R.id.tv_sport_speed);
        rbg = findViewById(R.id.rbg);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sport_type = (TextView) findViewById(R.id.tv_sport_type);
        ll_logo = findViewById(R.id.ll_logo);
        cl_content = (ConstraintLayout) findViewById(R.id.cl_content);
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_download = findViewById(R.id.iv_download);
        // All three icons route to onClick, which tells them apart by view id.
        iv_download.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // The render starts before shareType is set; this is enough because the worker never reads
        // shareType and only uiHandlerMessage does.
        initShard();
        if (v.getId() == R.id.iv_wechat) {
            shareType = WECHAT;
        } else if (v.getId() == R.id.iv_facebook) {
            shareType = FACEBOOK;
        } else if (v.getId() == R.id.iv_download) {
            shareType = DOWNLOCAL;
        }
    }

    /**
     * Resets the capture state and launches a render unless one is already in progress, in which
     * case the click only changes shareType.
     */
    private void initShard() {
        if (mCreating) {
            return;
        }
        mCreating = true;
        // The list is created once and reused, so each render starts from an empty list rather
        // than appending to old captures.
        if (mBitmapList == null) {
            mBitmapList = new ArrayList<>();
        } else {
            mBitmapList.clear();
        }
        if (mPicbitMap != null) {
            // Recycling happens on the UI thread only once no worker is rendering.
            mPicbitMap.recycle();
        }
        mPicbitMap = null;
        // The public Pictures directory path is resolved once and kept for later renders.
        if (mSavePath == null) {
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }
        createPicture();
    }

    private void createPicture() {
        // Drawing and stacking run off the UI thread; results pass back through mBitmapList and
        // mPicbitMap, and only success is signalled by a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Capture order sets the stacking order: the content card ends up above the logo
                // strip.
                screenshot(cl_content);
                screenshot(ll_logo);
                mPicbitMap = compoundBitmap(mBitmapList);
                if (mPicbitMap != null) {
                    mHandler.sendEmptyMessage(CREATESUCCESS);
                } else {
                    // No message is sent on failure, so the flag is cleared here to allow another
                    // attempt.
                    mCreating = false;
                }
            }
        }).start();
    }

    /**
     * Draws the view at its current laid-out size into an RGB_565 bitmap, which has no alpha
     * channel; Bitmap.createBitmap throws for zero width or height, so the view must already be
     * measured.
     */
    private void screenshot(View viewRoot) {
        //参数如果目标View，如果通过DecorView,则damBitmap是全屏的截图
        Bitmap dawBitmap = Bitmap.createBitmap(viewRoot.getWidth(),
                viewRoot.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dawBitmap);
        viewRoot.draw(canvas);
        if (dawBitmap != null) {
            mBitmapList.add(dawBitmap);
        }
    }

    /**
     * Stacks the bitmaps vertically, left-aligned at x = 0, on a white canvas as wide as the
     * widest input and as tall as all of them together; the list must hold at least one bitmap
     * because the first is read directly.
     */
    private Bitmap compoundBitmap(List<Bitmap> bitmaps) {
        Paint paint = new Paint();
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        // For a 1080x1600 content capture and a 1080x200 logo, width stays 1080 and height becomes
        // 1800.
        for (int i = 1; i < bitmaps.size(); i++) {
            if (width < bitmaps.get(i).getWidth()) {
                width = bitmaps.get(i).getWidth();
            }
            height = height + bitmaps.get(i).getHeight();
        }
        // The output uses ARGB_8888 even though the inputs are RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap);
        // White fill shows to the right of any input narrower than the widest one.
        canvas1.drawColor(getResources().getColor(R.color.public_white));
        canvas1.drawBitmap(bitmaps.get(0), 0, 0, paint);
        // paintX is the running top offset; bitmap i is drawn at the summed heights of bitmaps 0
        // to i-1, so with heights 1600, 200 and 100 the second lands at 1600 and the third at
        // 1800.
        int paintX = bitmaps.get(0).getHeight();
        for (int i = 1; i < bitmaps.size(); i++) {
            if (i != 1) {
                paintX = paintX + bitmaps.get(i - 1).getHeight();
            }
            canvas1.drawBitmap(bitmaps.get(i), 0, paintX, paint);
        }
        return bitmap;
    }

    private void initPermissions() {
        // When storage permission is missing it is requested and the save runs in the callback;
        // the callback's argument is not used.
        if (!CheckStoragePermissionUtils.checkPermissionIsOk(UserSportShareActivity.this)) {
            new CheckStoragePermissionUtils(this).checkPermissions(ss -> {
                onPermissionsOk();
            });
        } else {
            onPermissionsOk();
        }
    }

    private void onPermissionsOk() {
        // Saves the composite from the latest render and reports the outcome with a short toast.
        ShareSaveUtils.saveImageToGallery(UserSportShareActivity.this, mPicbitMap, new ShareSaveUtils.OnSaveListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(UserSportShareActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(UserSportShareActivity.this, getResources().getString(R.string.save_failer), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
