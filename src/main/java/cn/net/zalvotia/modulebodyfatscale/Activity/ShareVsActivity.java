/*
 * Builds a shareable screen that compares two body-fat records of the selected sub-user on the
 * selected device, then turns that screen into one image for sharing or saving. initData loads the
 * user, the device and both records, whose ids come from intent extras. It then fills the header
 * with the time, weight and body-fat differences and fills a list whose rows show each metric for
 * both records with a status color and label. A share-icon click captures the share panel and the
 * code strip on the UI thread and stitches them on a background thread. The result is posted to
 * MyHandler, which stores it in picbitMap and sends it to WeChat, Facebook or the gallery
 * according to shareType.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ShareVsAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.solretro.modulepermission.permission.CheckStorageWritePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.ThirdLoginShare;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Clicks on the registered icons reach onclickEvent, which compares its argument against view ids;
 * the capture fields below are reused and reset on every share click.
 */
public class ShareVsActivity extends BaseActivity {
    /**
     * Created in initData on the main thread with the default Handler constructor, so its messages
     * are handled on the main thread even when they are sent from the stitching thread.
     */
    private Handler mHandler;   //主线程
    /**
     * Share targets stored in shareType; shareType keeps 0 until an icon is clicked, and 0 matches
     * no branch in MyHandler.
     */
    private final int WECHAT = 1;
    private final int FACEBOOK = 2;
    private final int DOWNLOCAL = 3;
    /**
     * Message code for a finished composite image; the bitmap travels in Message.obj.
     */
    private final int CREATESUCCESS = 200;
    private Device device;
    private User user;
    private RecyclerView weight_rl;
    private TextView tv_about_device;
    private ConstraintLayout cl_share;
    private LinearLayout ll_code;
    private ImageView iv_wechat, iv_facebook, iv_download;
    private RoundBgTextView user_iv;
    private TextView user_tv, tv_vs_weight, tv_vs_bfr, tv_vs_time, tv_vs_one_time, tv_vs_two_time;
    /**
     * Read from intent extras with a default of 0, and that default is passed to the record lookup
     * unchanged.
     */
    private long recordId, recordIdTwo;
    /**
     * 分享页面bitmap
     */
    private Bitmap picbitMap;
    /**
     * Public Pictures directory path, resolved only on the first capture and kept afterwards.
     */
    private String mSavePath;
    /**
     * 多张分享图合成一张的bitmapList
     */
    private List<Bitmap> bitmapList;
    /**
     * 分享的方式
     */
    private int shareType = 0;
    /**
     * Record one is the baseline: every difference on this screen is record two minus record one,
     * and record one's unit labels all values.
     */
    private BodyFatRecord bodyFatRecord, bodyFatRecordTwo;

    @Override
    protected int setLayout() {
        return R.layout.activity_bodyfat_share_vs;
    }

    @Override
    protected void initView() {
        user_iv = findViewById(R.id.user_iv);
        user_tv = findViewById(R.id.user_tv);
        tv_vs_weight = findViewById(R.id.tv_vs_weight);
        tv_vs_bfr = findViewById(R.id.tv_vs_bfr);
        tv_vs_time = findViewById(R.id.tv_vs_time);
        tv_vs_one_time = findViewById(R.id.tv_vs_one_time);
        tv_vs_two_time = findViewById(R.id.tv_vs_two_time);
        weight_rl = findViewById(R.id.weight_rl);
        tv_about_device = findViewById(R.id.tv_about_device);
        cl_share = findViewById(R.id.cl_share);
        ll_code = findViewById(R.id.ll_code);
        // Vertical, non-reversed list that holds the per-metric comparison rows.
        weight_rl.setLayoutManager(new LinearLayoutManager(ShareVsActivity.this, LinearLayoutManager.VERTICAL, false));
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_download = findViewById(R.id.iv_download);

        // All three share icons go through onclickEvent, which starts the capture.
        iv_download.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Icons hidden by these flags cannot be clicked, so their share type is never chosen.
        if (!HelpAppConfig.SUPPORT_WECHAT) {
            iv_wechat.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            iv_facebook.setVisibility(View.GONE);
        }
        // mHandler gets the MyHandler instance created here, on the main thread.
        mHandler = new WeakReference<>(new MyHandler()).get();
        setThemetopbar(false, getResources().getColor(R.color.theme_green),
                getResources().getString(R.string.body_fat_scale_data_vs),
                getResources().getColor(R.color.public_white), 0);
        // Each missing lookup (user, device or either record) returns early and leaves the views
        // unfilled. A later share click still captures whatever the panel shows.
        user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        if (user == null) {
            return;
        }
        device = DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());
        if (device == null) {
            return;
        }
        // Ids of the two records to compare; the order of the extras fixes which record is the
        // baseline.
        recordId = getIntent().getLongExtra("share_data_id", 0);
        recordIdTwo = getIntent().getLongExtra("share_data_id_two", 0);
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordId);
        bodyFatRecordTwo = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordIdTwo);
        if (bodyFatRecord == null || bodyFatRecordTwo == null) {
            return;
        }
        // The default bind name for the device type is replaced by the customized name only when a
        // customize entry exists and its name is non-empty.
        CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
        String deviceName = DeviceTypeUtils.getDeviceBindName(this, device.getType());
        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.getName())) {
            deviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName());
        }
        //设置底部蓝牙广播 名称
        tv_about_device.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, deviceName.replace("\n", ""), getResources().getColor(R.color.blackTextColor), 14, getResources().getString(R.string.body_fat_scale_scan_down, getResources().getString(R.string.app_name))));
        // Record one's unit supplies the unit text for both records' values in the list.
        int unit = bodyFatRecord.getWeightUnit();
        String unitStr = UnitUtil.weightUnitToString(unit);
        try {
            // Avatar failures are caught so the nickname, differences and list are still filled.
            AvatarUtils.showAvatar(this, user_iv, 50, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        user_tv.setText(user.getNickname());
        showTime();
        showBfr();
        // Both weights are converted to kg strings and parsed. The kg floats set the sign of the
        // weight difference and feed the weight, BM and BMR status ranges, while the displayed
        // values stay in the stored unit. A non-numeric string would throw here, outside any try.
        String weightOneKg = AllUnitUtils.getWeightToKg(bodyFatRecord.getWeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightPoint());
        String weightTwoKg = AllUnitUtils.getWeightToKg(bodyFatRecordTwo.getWeightUnit(), bodyFatRecordTwo.getWeight(), bodyFatRecordTwo.getWeightPoint());
        float mWeightOne = Float.parseFloat(weightOneKg);
        float mWeightTwo = Float.parseFloat(weightTwoKg);
        showWeight(mWeightOne, mWeightTwo);
        tv_vs_one_time.setText(TimeUtils.getTimeMD1(bodyFatRecord.getCreateTime()));
        tv_vs_two_time.setText(TimeUtils.getTimeMD1(bodyFatRecordTwo.getCreateTime()));
        try {
            // getList declares Exception. A failure leaves the list without an adapter, while the
            // header texts are already set.
            ShareVsAdapter shareVsAdapter = new ShareVsAdapter(ShareVsActivity.this, getList(mWeightOne, mWeightTwo, bodyFatRecord.getWeightUnit(), unitStr));
            weight_rl.setAdapter(shareVsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示体重相差多少 斤斤计较的人进来吧
     */
    @SuppressLint({"DefaultLocale", "StringFormatMatches"})
    private void showWeight(float mWeightOne, float mWeightTwo) {
        // The sign comes from the kg values, and a difference of exactly zero is labelled as a
        // loss.
        float mWeight = mWeightTwo - mWeightOne;
        String weightStr = "";
        if (mWeight <= 0) {
            weightStr = getResources().getString(R.string.body_fat_scale_lose_weight, UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit().intValue()));
        } else {
            weightStr = getResources().getString(R.string.body_fat_scale_add_weight, UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit().intValue()));
        }
        String weight;
        // For unit 4 the absolute kg difference is converted back through getWeightKgToOther using
        // record one's point. Other units subtract the raw stored weights and format one decimal
        // in Locale.US, so "60.5" then "58.2" shows "2.3" with the loss label.
        if (bodyFatRecord.getWeightUnit() == 4) {
            weight = AllUnitUtils.getWeightKgToOther(4, Math.abs(mWeight) + "", bodyFatRecord.getWeightPoint());
        } else {
            weight = String.format(Locale.US, "%.1f", Math.abs(Float.parseFloat(bodyFatRecordTwo.getWeight()) - Float.parseFloat(bodyFatRecord.getWeight())));
        }
        tv_vs_weight.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, weight, getResources().getColor(R.color.theme_green), 20, weightStr, true, true));
    }

    /**
     * 显示体脂 差值
     */
    private void showBfr() {
        // A zero body-fat value in either record is treated as not measured, and the screen shows
        // "--" with the loss label instead of a difference.
        if (bodyFatRecord.getBfr() == 0f || bodyFatRecordTwo.getBfr() == 0f) {
            tv_vs_bfr.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, "--", getResources().getColor(R.color.theme_green), 20, getResources().getString(R.string.body_fat_scale_lose_bfr), true, true));
            return;
        }
        float mBfrOne = bodyFatRecord.getBfr();
        float mBfrTwo = bodyFatRecordTwo.getBfr();
        // Example: 22.4 then 20.9 gives -1.5, so the loss label is used and "1.5" is shown; a
        // positive difference uses the gain label.
        float mBfr = mBfrTwo - mBfrOne;
        String bfrStr = "";
        if (mBfr <= 0) {
            bfrStr = getResources().getString(R.string.body_fat_scale_lose_bfr);
        } else {
            bfrStr = getResources().getString(R.string.body_fat_scale_add_bfr);
        }
        tv_vs_bfr.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, String.format(Locale.US, "%.1f", Math.abs(mBfr)), getResources().getColor(R.color.theme_green), 20, bfrStr, true, true));
    }

    /**
     * 显示时间差
     */
    private void showTime() {
        long mTimeOne = bodyFatRecord.getCreateTime();
        long mTimeTwo = bodyFatRecordTwo.getCreateTime();
        // Millisecond gap between the two creation times, record two minus record one, turned into
        // day text by longtoDay.
        long mTime = mTimeTwo - mTimeOne;
        String day = TimeUtils.longtoDay(mTime);
        if (TimeUtils.longtoDay(mTime).startsWith("0")) {
            day = day.replace("0", "");
        }
        tv_vs_time.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, day, getResources().getColor(R.color.theme_green), 20, getResources().getString(R.string.body_fat_scale_vs_data), true, true));
    }

    @Override
    protected void onclickEvent(int v) {
        if (v == R.id.title_back) {
            finish();
        } else {
            // The capture starts before shareType is assigned. This works because the result
            // arrives in a delayed message that the main thread handles only after this method
            // returns, so the handler reads the new type. Any other id also starts a capture and
            // keeps the previous shareType.
            initShard();
            if (v == R.id.iv_wechat) {
                shareType = WECHAT;
            } else if (v == R.id.iv_facebook) {
                shareType = FACEBOOK;
            } else if (v == R.id.iv_download) {
                shareType = DOWNLOCAL;
            }
        }
    }

    /**
     * One row per entry of share_type_name, where the array index chooses the metric in the
     * switch. Entries past index 9 get an empty row with color 0 and both valid flags true. The
     * weight row is inserted afterwards, and any exception from the range helpers or parsing
     * propagates to initData.
     */
    private List<ShareBean> getList(float mWeightOne, float mWeightTwo, int weightUnit, String unitStr) throws Exception {
        String[] strings = getResources().getStringArray(R.array.share_type_name);
        List<ShareBean> shareBeans = new ArrayList<>();
        ShareBean shareBean;
        for (int i = 0; i < strings.length; i++) {
            shareBean = new ShareBean();
            shareBean.setName(strings[i]);
            int color = 0;
            int colorTwo = 0;
            String standard = "";
            String standardTwo = "";
            String value = "";
            String valueTwo = "";
            // The valid flags start true, and each case sets them false when that record's stored
            // value is zero.
            boolean isValid = true;
            boolean isValidTwo = true;
            switch (i) {
                case 0://BMI
                    // BMI ranges do not depend on the record, so one list serves both records.
                    List<ScheduleViewBean> bmilist = ScheduleViewBeanUtil.getInstance().getBmi(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, getResources().getStringArray(R.array.weight_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getBmi(), bmilist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmi(), bmilist);
                    value = bodyFatRecord.getBmi() + "";
                    isValid = bodyFatRecord.getBmi() != 0;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getBmi(), bmilist);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBmi(), bmilist);
                    valueTwo = bodyFatRecordTwo.getBmi() + "";
                    isValidTwo = bodyFatRecordTwo.getBmi() != 0;
                    break;
                case 1://体脂
                    // Body-fat ranges depend on the user, and one list is again shared by both
                    // records.
                    List<ScheduleViewBean> bfrlist = ScheduleViewBeanUtil.getInstance().getBfrlist(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.bfr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getBfr(), bfrlist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBfr(), bfrlist);
                    value = bodyFatRecord.getBfr() + "%";
                    isValid = bodyFatRecord.getBfr() != 0;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getBfr(), bfrlist);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBfr(), bfrlist);
                    valueTwo = bodyFatRecordTwo.getBfr() + "%";
                    isValidTwo = bodyFatRecordTwo.getBfr() != 0;
                    break;
                case 2://肌肉量
                    List list = new ArrayList<ScheduleViewBean>();
                    List<ScheduleViewBean> mrlist = ScheduleViewBeanUtil.getInstance().getMR(ShareVsActivity.this, list, null, user, getResources().getStringArray(R.array.rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getRom(), mrlist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getRom(), mrlist);
                    value = bodyFatRecord.getRom() + "%";
                    isValid = bodyFatRecord.getRom() != 0;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getRom(), mrlist);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getRom(), mrlist);
                    valueTwo = bodyFatRecordTwo.getRom() + "%";
                    isValidTwo = bodyFatRecordTwo.getRom() != 0;
                    break;
                case 3://水分
                    List<ScheduleViewBean> waterlist = ScheduleViewBeanUtil.getInstance().getWater(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getVwc(), waterlist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getVwc(), waterlist);
                    value = bodyFatRecord.getVwc() + "%";
                    isValid = bodyFatRecord.getVwc() != 0;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getVwc(), waterlist);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getVwc(), waterlist);
                    valueTwo = bodyFatRecordTwo.getVwc() + "%";
                    isValidTwo = bodyFatRecordTwo.getVwc() != 0;
                    break;
                case 4://BM
                    // BM is a string in the stored unit and is converted to kg with record one's
                    // unit for both records. Its ranges depend on body weight, so each record gets
                    // its own list built from its kg weight. Validity compares the string to "0"
                    // exactly.
                    float bmkg = Float.parseFloat(AllUnitUtils.getWeightToKg(weightUnit, bodyFatRecord.getBm(), bodyFatRecord.getWeightPoint()));
                    List<ScheduleViewBean> bmlist = ScheduleViewBeanUtil.getInstance().getBm(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, mWeightOne, weightUnit, getResources().getStringArray(R.array.water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bmkg, bmlist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bmkg, bmlist);
                    value = bodyFatRecord.getBm() + unitStr;
                    isValid = !bodyFatRecord.getBm().equals("0");
                    float bmkgValue = Float.parseFloat(AllUnitUtils.getWeightToKg(weightUnit, bodyFatRecordTwo.getBm(), bodyFatRecordTwo.getWeightPoint()));
                    List<ScheduleViewBean> bmlist1 = ScheduleViewBeanUtil.getInstance().getBm(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, mWeightTwo, weightUnit, getResources().getStringArray(R.array.water_status));
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bmkgValue, bmlist1);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bmkgValue, bmlist1);
                    valueTwo = bodyFatRecordTwo.getBm() + unitStr;
                    isValidTwo = !bodyFatRecordTwo.getBm().equals("0");
                    break;
                case 5://BMR
                    // BMR ranges also depend on body weight and are built per record. The value is
                    // shown truncated to a whole number followed by "kcal".
                    List<ScheduleViewBean> bmrlist = ScheduleViewBeanUtil.getInstance().getBmr(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, mWeightOne, getResources().getStringArray(R.array.bfr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getBmr(), bmrlist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmr(), bmrlist);
                    value = bodyFatRecord.getBmr().intValue() + "kcal";
                    isValid = bodyFatRecord.getBmr() != 0;
                    List<ScheduleViewBean> bmrlist1 = ScheduleViewBeanUtil.getInstance().getBmr(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, mWeightTwo, getResources().getStringArray(R.array.bfr_status));
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getBmr(), bmrlist1);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBmr(), bmrlist1);
                    valueTwo = bodyFatRecordTwo.getBmr().intValue() + "kcal";
                    isValidTwo = bodyFatRecordTwo.getBmr() != 0;
                    break;
                case 6://蛋白质率
                    List<ScheduleViewBean> proteinlist = ScheduleViewBeanUtil.getInstance().getproteinrate(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getPp(), proteinlist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getPp(), proteinlist);
                    value = bodyFatRecord.getPp() + "%";
                    isValid = bodyFatRecord.getPp() != 0;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getPp(), proteinlist);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getPp(), proteinlist);
                    valueTwo = bodyFatRecordTwo.getPp() + "%";
                    isValidTwo = bodyFatRecordTwo.getPp() != 0;
                    break;
                case 7://身体年龄
                    List<ScheduleViewBean> bodyagelist = ScheduleViewBeanUtil.getInstance().getBodyAge(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.bodyage_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getBodyAge(), bodyagelist);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBodyAge(), bodyagelist);
                    value = bodyFatRecord.getBodyAge() + "";
                    isValid = bodyFatRecord.getBodyAge() != 0;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getBodyAge(), bodyagelist);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBodyAge(), bodyagelist);
                    valueTwo = bodyFatRecordTwo.getBodyAge() + "";
                    isValidTwo = bodyFatRecordTwo.getBodyAge() != 0;
                    break;
                case 8://内脏脂肪等级
                    // Visceral fat ranges take no user, so the same list is used for both records.
                    List<ScheduleViewBean> visceralfatindex = ScheduleViewBeanUtil.getInstance().getVisceralfatindex(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, getResources().getStringArray(R.array.visceralfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getUvi(), visceralfatindex);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getUvi(), visceralfatindex);
                    value = bodyFatRecord.getUvi() + "";
                    isValid = bodyFatRecord.getUvi() != 0f;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getUvi(), visceralfatindex);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getUvi(), visceralfatindex);
                    valueTwo = bodyFatRecordTwo.getUvi() + "";
                    isValidTwo = bodyFatRecordTwo.getUvi() != 0f;
                    break;
                case 9://皮下脂肪
                    // Subcutaneous fat ranges depend on the user, and one list serves both
                    // records.
                    List<ScheduleViewBean> subcutaneousfat = ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.Subcutaneousfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecord.getSfr(), subcutaneousfat);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getSfr(), subcutaneousfat);
                    value = bodyFatRecord.getSfr() + "%";
                    isValid = bodyFatRecord.getSfr() != 0;
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, bodyFatRecordTwo.getSfr(), subcutaneousfat);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getSfr(), subcutaneousfat);
                    valueTwo = bodyFatRecordTwo.getSfr() + "%";
                    isValidTwo = bodyFatRecordTwo.getSfr() != 0;
                    break;
            }
            shareBean.setColor(color);
            shareBean.setStandard(standard);
            shareBean.setValue(value);
            shareBean.setValid(isValid);

            shareBean.setColorTwo(colorTwo);
            shareBean.setStandardTwo(standardTwo);
            shareBean.setValueTwo(valueTwo);
            shareBean.setValidTwo(isValidTwo);
            shareBeans.add(shareBean);
        }
        // Prepending after the loop makes weight the first row, so list positions are the array
        // index plus one.
        shareBeans.add(0, addItemWeight(weightUnit, mWeightOne, mWeightTwo, unitStr));
        return shareBeans;
    }

    private ShareBean addItemWeight(int weightUnit, float mWeightOne, float mWeightTwo, String unitStr) {
        // Ranges are built from the user and the weight unit, then compared against the kg weights
        // of both records.
        List<ScheduleViewBean> weightlist = ScheduleViewBeanUtil.getInstance().getweight(ShareVsActivity.this, new ArrayList<ScheduleViewBean>(), null, user,weightUnit, getResources().getStringArray(R.array.weight_status));
        int color = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, mWeightOne, weightlist);
        String standard = ScheduleViewBeanUtil.getInstance().getValue(mWeightOne, weightlist);
        // The displayed value is the stored weight string followed by the unit text, not the kg
        // value used for status.
        String value = bodyFatRecord.getWeight() + unitStr;
        int colorTwo = ScheduleViewBeanUtil.getInstance().getColor(ShareVsActivity.this, mWeightTwo, weightlist);
        String standardTwo = ScheduleViewBeanUtil.getInstance().getValue(mWeightTwo, weightlist);
        String valueTwo = bodyFatRecordTwo.getWeight() + unitStr;

        ShareBean shareBean = new ShareBean();
        shareBean.setName(getResources().getString(R.string.body_fat_scale_weight));
        shareBean.setColor(color);
        shareBean.setStandard(standard);
        shareBean.setValue(value);
        // The weight row is always marked valid for both records, unlike the metrics in getList.
        shareBean.setValid(true);

        shareBean.setColorTwo(colorTwo);
        shareBean.setStandardTwo(standardTwo);
        shareBean.setValueTwo(valueTwo);
        shareBean.setValidTwo(true);
        return shareBean;
    }

    /**
     * 开始截图
     */
    private void initShard() {
        // The loading indicator stays on until MyHandler receives the composite.
        showloading();
        // The list is emptied so captures from an earlier click are not stitched again.
        if (bitmapList == null) {
            bitmapList = new ArrayList<>();
        } else {
            bitmapList.clear();
        }
        // Frees the pixels of the previous composite before a new one replaces it.
        if (picbitMap != null) {
            picbitMap.recycle();
        }
        picbitMap = null;
        if (mSavePath == null) {
            // Resolved only once, on the first capture.
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }
        createPicture();
    }

    /**
     * 开始截图
     */
    private void createPicture() {
        // Views are drawn on the UI thread and only the composite is built in the background; the
        // views must already be laid out, otherwise width or height is zero and createBitmap throws.
        // Order matters: the share panel is captured first and the code strip second, so
        // the code strip is stacked below the panel in the composite.
        screenshot(cl_share);
        screenshot(ll_code);
        // The background thread stitches a copy, so a later click that clears bitmapList does not
        // change the list being stitched.
        final List<Bitmap> captured = new ArrayList<>(bitmapList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a non-null result is posted, so a null result sends no message and the
                // loading indicator is not hidden here.
                Bitmap result = compoundBitmap(captured);
                if (result != null) {
                    // Posted with a 1000 ms delay, and the bitmap travels in Message.obj to the
                    // main-thread handler.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CREATESUCCESS, result), 1000);
                }
            }
        }).start();
    }

    /**
     * 创建截图
     */
    private void screenshot(View v) {
        // Sized to the view's current laid-out size. RGB_565 stores no alpha, at two bytes per
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(
                v.getWidth(),
                v.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Renders the view and its children as they currently appear into the bitmap.
        v.draw(canvas);
        if (bitmap != null) {
            bitmapList.add(bitmap);
        }
    }

    /**
     * 合成多张bitmap 为一张bitmap
     */
    private Bitmap compoundBitmap(List<Bitmap> bitmapList) {
        // Needs at least one bitmap, because the first one sets the starting width and height.
        Paint paint = new Paint();
        // The width becomes the widest bitmap and the height the sum of all heights; for example,
        // 1080x1600 plus 1080x300 gives 1080x1900.
        int width = bitmapList.get(0).getWidth();
        int totalH = bitmapList.get(0).getHeight();
        for (int i = 1; i < bitmapList.size(); i++) {
            if (width < bitmapList.get(i).getWidth()) {
                width = bitmapList.get(i).getWidth();
            }
            totalH += bitmapList.get(i).getHeight();
        }
        // 生成成图bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(width, totalH, Bitmap.Config.ARGB_8888);
        // 把bitmap 铺到画布上
        Canvas canvas = new Canvas(resultBitmap);
        // The white fill shows wherever narrower bitmaps leave space on the right, since every
        // bitmap is drawn at x = 0.
        canvas.drawColor(getResources().getColor(R.color.public_white));
        // 画第一张bitmap
        canvas.drawBitmap(bitmapList.get(0), 0, 0, paint);
        // currentH is the top of the next bitmap. The second one is drawn at the first one's
        // height, and each later one adds the height of the bitmap before it, so with 1600 and 300
        // the second starts at y = 1600.
        int currentH = bitmapList.get(0).getHeight();
        // 遍历画其余bitmap
        for (int j = 1; j < bitmapList.size(); j++) {
            // 依次累加，叠加绘制
            if (j != 1) {
                currentH += bitmapList.get(j - 1).getHeight();
            }
            canvas.drawBitmap(bitmapList.get(j), 0, currentH, paint);
        }
        return resultBitmap;
    }

    //请求权限
    private void initPermissions() {
        // With permission already granted the save happens at once; otherwise the request is made
        // and the save runs only from the success callback.
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            CheckStorageWritePermissionUtils mCheckWritePermissionUtils = new CheckStorageWritePermissionUtils(this);

            mCheckWritePermissionUtils.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    onPermissionsOk();
                }
            });
        } else {
            onPermissionsOk();
        }

    }

    //成功获得权限
    private void onPermissionsOk() {
        // Saves the composite currently held in picbitMap and reports the outcome with a short
        // toast.
        ShareSaveUtils.saveImageToGallery(this, picbitMap, new ShareSaveUtils.OnSaveListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(ShareVsActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(ShareVsActivity.this, getResources().getString(R.string.save_failer), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles messages on the main thread, so it can update views and start sharing directly.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATESUCCESS:
                    // The composite is kept in picbitMap so the permission path and the next
                    // capture can reach it.
                    picbitMap = (Bitmap) msg.obj;
                    hiedloading();
                    MyToast.makeText(ShareVsActivity.this, getString(R.string.body_fat_create_pic_success), Toast.LENGTH_SHORT);
                    // Dispatches on the type set by the last click; a type of 0 only stores the
                    // image and shows the toast.
                    switch (shareType) {
                        case WECHAT:
                            if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                                // The image is shared only if the app reports WeChat as installed;
                                // otherwise the user gets a hint toast. The second argument is
                                // passed as 0.
                                ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);
                            } else {
                                MyToast.makeText(ShareVsActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                            }
                            break;
                        case FACEBOOK:
                            if (ThirdLoginShare.getInstance().isFacebookInstalled(ShareVsActivity.this)) {
                                // The Facebook share runs only when the app reports Facebook as
                                // installed, and the activity is passed along for it.
                                ThirdLoginShare.getInstance().fbBitmapShare(picbitMap, ShareVsActivity.this);
                            } else {
                                MyToast.makeText(ShareVsActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                            }
                            break;
                        case DOWNLOCAL:
                            // Saving to the gallery goes through the storage permission check
                            // first.
                            initPermissions();
                            break;
                    }
                    break;
            }
        }
    }
}
