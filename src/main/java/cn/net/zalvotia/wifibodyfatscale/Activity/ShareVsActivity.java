/*
 * Builds a comparison screen for two body-fat records of the stored sub-user and device, then
 * turns part of that screen into one image for sharing or saving. initData loads the user, the
 * device and both records by the ids in the intent, fills the header texts through showTime,
 * showBfr and showWeight, and fills the metric rows through getList and addItemWeight. A tap on a
 * share icon runs initShard, which snapshots two views on the UI thread, merges them on a worker
 * thread and posts the result to MyHandler after a delay. The handler keeps the merged bitmap in
 * picbitMap and acts on shareType, which the click handler sets while the merge runs: it shares to
 * WeChat or Facebook, or asks for storage permission and saves to the gallery.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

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

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;
import cn.net.zalvotia.wifibodyfatscale.Adapter.ShareVsAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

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
 * The three share icons register this activity as their click listener, and their clicks are
 * handled in onclickEvent by view id, next to title_back.
 */
public class ShareVsActivity extends BaseActivity {

    private RoundBgTextView user_iv;
    private TextView user_tv;
    private TextView tv_vs_weight;
    private TextView tv_vs_bfr;
    private TextView tv_vs_time;
    private TextView tv_vs_one_time;
    private TextView tv_vs_two_time;
    private RecyclerView weight_rl;
    private TextView tv_about_device;

    private ImageView iv_wechat;
    private ImageView iv_facebook;
    private Device device;
    private User user;
    /**
     * Ids of the two records, read from the intent extras share_data_id and share_data_id_two;
     * each is 0 when its extra is missing.
     */
    private long recordId;
    private long recordIdTwo;
    /**
     * The first record fills the main side of every row and sets the unit label for all weight
     * texts; bodyFatRecordTwo fills the "Two" side.
     */
    private BodyFatRecord bodyFatRecord;
    private BodyFatRecord bodyFatRecordTwo;
    private ImageView iv_download;
    /**
     * Snapshots of cl_share and then ll_code, in capture order; compoundBitmap stacks them top to
     * bottom in that same order.
     */
    private List<Bitmap> bitmapList;//保存
    private ConstraintLayout cl_share;
    /**
     * Merged share image, set by MyHandler and read by the share and save paths; initShard
     * recycles it before each new capture.
     */
    private Bitmap picbitMap;
    private LinearLayout ll_code;
    private Handler mHandler;
    /**
     * Pictures directory path, computed on the first capture and kept afterward.
     */
    private String mSavePath;
    /**
     * Values of shareType; the initial 0 matches none of them, so a finished capture then only
     * shows the success toast.
     */
    private final int WECHAT = 1, FACEBOOK = 2, DOWNLOCAL = 3;
    /**
     * 分享路径创建成功
     */
    private final int CREATESUCCESS = 200;

    /**
     * Written by onclickEvent right after initShard starts the capture, and read only when the
     * delayed message arrives, so the latest tap decides the action.
     */
    private int shareType = 0;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_share_vs;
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
        // Vertical list for the metric rows built by getList.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        weight_rl.setLayoutManager(manager);

        iv_wechat = findViewById(R.id.iv_wechat);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_download = findViewById(R.id.iv_download);

        // All three icons route their clicks to onclickEvent; an icon hidden in initData stays
        // registered but cannot be tapped.
        iv_download.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Platform flags decide which share icons show; the download icon is never hidden here.
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            iv_facebook.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_WECHAT) {
            iv_wechat.setVisibility(View.GONE);
        }

        // MyHandler uses the no-argument Handler constructor, so it binds to the looper of the
        // thread running initData, and the message sent from the worker thread in createPicture is
        // handled on that looper.
        mHandler = new WeakReference<Handler>(new MyHandler()).get();
        setThemetopbar(false, getResources().getColor(R.color.theme_green), getResources().getString(R.string.body_fat_scale_wifi_data_vs), getResources().getColor(R.color.public_white), 0);
        // Each early return leaves the screen with only the top bar when the stored sub-user or
        // device is not found.
        user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        if (user == null) {
            return;
        }
        device = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        if (device == null) {
            return;
        }
        // A missing extra yields 0, which is then passed to the record lookup like any other id.
        recordId = getIntent().getLongExtra("share_data_id", 0);
        recordIdTwo = getIntent().getLongExtra("share_data_id_two", 0);
        // Both lookups are scoped to the same sub-user and device; the rest of the screen is
        // filled only when both records exist.
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordId);
        bodyFatRecordTwo = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordIdTwo);

        if (bodyFatRecord != null && bodyFatRecordTwo != null) {
            //关于设备
            CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
            // Starts from the generic bind name for the device type, and switches to the
            // client-specific name when a customized entry with a non-empty name exists.
            String deviceType = DeviceTypeUtils.getDeviceBindName(this, device.getType());
            if (customizeInfo != null) {
                if (!TextUtils.isEmpty(customizeInfo.getName())) {
                    deviceType = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid().intValue(), customizeInfo.getName());
                }
            }
            // Line breaks are stripped so the device name stays on one line in front of the
            // scan-to-download text.
            tv_about_device.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this,
                    deviceType.replace("\n", ""), getResources().getColor(R.color.blackTextColor),
                    14, getResources().getString(R.string.body_fat_scale_wifi_scan_down, getResources().getString(R.string.app_name))));
            // The unit label comes from the first record only and is reused for the second
            // record's values.
            String weightUnitStr = UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit());
            // Avatar errors are caught so a bad photo or birthday does not stop the remaining
            // fields from being filled.
            try {
                AvatarUtils.showAvatar(this, user_iv, 50, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            user_tv.setText(user.getNickname());
            showTime();
            showBfr();

            // Both weights are converted to kilogram strings, each with its own record's unit and
            // decimal setting, so the difference and the status ranges compare like with like even
            // when the two records use different units.
            String weightAfter = AllUnitUtils.getWeightToKg(bodyFatRecord.getWeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightPoint());
            String weightBefore = AllUnitUtils.getWeightToKg(bodyFatRecordTwo.getWeightUnit(), bodyFatRecordTwo.getWeight(), bodyFatRecordTwo.getWeightPoint());
            // These kilogram values feed the weight difference, the weight row, and the
            // weight-dependent BM and BMR ranges in getList.
            float weightAfterInt = Float.parseFloat(weightAfter);
            float weightBeforeInt = Float.parseFloat(weightBefore);

            showWeight(weightAfterInt, weightBeforeInt);
            // Short date labels for the two record columns, first record then second.
            tv_vs_one_time.setText(TimeUtils.getTimeMD1(bodyFatRecord.getCreateTime()));
            tv_vs_two_time.setText(TimeUtils.getTimeMD1(bodyFatRecordTwo.getCreateTime()));

            // getList declares throws Exception; a failure here leaves the list empty while the
            // header texts above stay filled.
            try {
                ShareVsAdapter adapter = new ShareVsAdapter(ShareVsActivity.this, getList(weightAfterInt, weightBeforeInt, bodyFatRecord.getWeightUnit(), weightUnitStr));
                weight_rl.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * v is the second weight minus the first, in kilograms. A positive v picks the add-weight
     * label, and zero or negative picks the lose-weight label; for example, a second weight of
     * 72.0 and a first of 70.0 give v = 2.0 and the add-weight label. Only the magnitude is
     * printed.
     */
    private void showWeight(float weightAfter, float weightBefore) {
        //体重
        float v = weightBefore - weightAfter;
        String string;
        String string2;
        if (v <= 0) {
            string = getResources().getString(R.string.body_fat_scale_wifi_lose_weight, UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit()));
        } else {
            string = getResources().getString(R.string.body_fat_scale_wifi_add_weight, UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit()));
        }
        // For unit code 4, the kilogram difference is converted through getWeightKgToOther. For
        // any other unit, the difference comes from the two records' raw stored weight strings and
        // is printed with one decimal; for example, 158.4 and 154.0 give 4.4.
        if (bodyFatRecord.getWeightUnit() == 4) {
            string2 = AllUnitUtils.getWeightKgToOther(4, "" + Math.abs(v), bodyFatRecord.getWeightPoint());
        } else {
            string2 = String.format(Locale.US, "%.1f", Math.abs(Float.parseFloat(bodyFatRecordTwo.getWeight()) - Float.parseFloat(bodyFatRecord.getWeight())));
        }
        tv_vs_weight.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this,
                string2, getResources().getColor(R.color.theme_green), 20, string, true, true));
    }

    /**
     * A BFR of 0 on either record counts as no measurement and shows "--". Otherwise bfr is the
     * second value minus the first: 22.5 and 20.0 give 2.5, which is positive, so the add-BFR
     * label is used and "2.5" is shown. Zero or a negative difference uses the lose-BFR label.
     */
    private void showBfr() {
        //体脂率
        if (bodyFatRecord.getBfr() == 0 || bodyFatRecordTwo.getBfr() == 0) {
            tv_vs_bfr.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this,
                    "--", getResources().getColor(R.color.theme_green), 20, getResources().getString(R.string.body_fat_scale_wifi_lose_bfr), true, true));
        } else {
            String stringBfr;
            float bfr = bodyFatRecordTwo.getBfr() - bodyFatRecord.getBfr();
            if (bfr <= 0) {
                stringBfr = getResources().getString(R.string.body_fat_scale_wifi_lose_bfr);
            } else {
                stringBfr = getResources().getString(R.string.body_fat_scale_wifi_add_bfr);
            }
            tv_vs_bfr.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this,
                    "" + String.format(Locale.US, "%.1f", Math.abs(bfr)), getResources().getColor(R.color.theme_green), 20, stringBfr, true, true));
        }
    }

    /**
     * The span is the second record's creation time minus the first's, formatted into days by
     * TimeUtils.longtoDay.
     */
    private void showTime() {
        //时间
        long stime = bodyFatRecord.getCreateTime();
        long etime = bodyFatRecordTwo.getCreateTime();
        String timeDay = TimeUtils.longtoDay(etime - stime);
        // When the text starts with '0', replace removes every '0' character in it, so "05"
        // becomes "5".
        if (TimeUtils.longtoDay(etime - stime).startsWith("0")) {
            timeDay = timeDay.replace("0", "");
        }
        tv_vs_time.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, timeDay, getResources().getColor(R.color.theme_green), 20, getResources().getString(R.string.body_fat_scale_wifi_vs_data), true, true));
    }

    @Override
    protected void onclickEvent(int id) {
        if (id == R.id.title_back) {
            finish();
        } else {
            initShard();
            if (id == R.id.iv_wechat) {
                shareType = WECHAT;
            } else if (id == R.id.iv_facebook) {
                shareType = FACEBOOK;
            } else if (id == R.id.iv_download) {
                shareType = DOWNLOCAL;
            }
        }
    }


    /**
     * Builds one row per name in R.array.share_type_name, pairing the first record's value, status
     * color, status text and validity with the second record's, then puts the weight row from
     * addItemWeight at index 0, so the list has one more row than the array. Index i selects the
     * metric, so the array order must match the cases below; an index past 9 gives a blank row
     * marked valid.
     */
    private List<ShareBean> getList(float weightAfter, float weightBefore, int dataUnit, String unit) throws Exception {
        String strings[] = getResources().getStringArray(R.array.share_type_name);
        List<ShareBean> list = new ArrayList<>();
        ShareBean info;
        float dataSource_after = 0F;
        int colorAfter = 0;
        String value_after = "";
        String standar_after = "";
        boolean valid_after = false;

        float dataSource_before = 0F;
        int colorBefore = 0;
        String value_before = "";
        String standar_before = "";
        boolean valid_before = false;

        List<ScheduleViewBean> schedule;
        String[] statusArray;

        List<ScheduleViewBean> headerLists;

        for (int i = 0; i < strings.length; i++) {
            info = new ShareBean();
            info.setName(strings[i]);
            // Each case builds the status ranges (schedule) for its metric, then getColor and
            // getValue place each record's value in those ranges; a value of 0 marks that side
            // invalid.
            switch (i) {
                case 0:
                    //BMI
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.weight_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getBmi(this, headerLists, null, statusArray);

                    dataSource_after = bodyFatRecord.getBmi();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = "" + bodyFatRecord.getBmi();
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getBmi();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = "" + bodyFatRecordTwo.getBmi();
                    valid_before = dataSource_before != 0;
                    break;
                case 1:
                    //BFR
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.bfr_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getBfrlist(this, headerLists, null, user, statusArray);

                    dataSource_after = bodyFatRecord.getBfr();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = bodyFatRecord.getBfr() + "%";
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getBfr();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = bodyFatRecordTwo.getBfr() + "%";
                    valid_before = dataSource_before != 0;
                    break;
                case 2:
                    //ROM
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.rom_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getMR(this, headerLists, null, user, statusArray);

                    dataSource_after = bodyFatRecord.getRom();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = bodyFatRecord.getRom() + "%";
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getRom();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = bodyFatRecordTwo.getRom() + "%";
                    valid_before = dataSource_before != 0;
                    break;
                case 3:
                    //VWC
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.water_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getWater(this, headerLists, null, user, statusArray);

                    dataSource_after = bodyFatRecord.getVwc();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = bodyFatRecord.getVwc() + "%";
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getVwc();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = bodyFatRecordTwo.getVwc() + "%";
                    valid_before = dataSource_before != 0;
                    break;
                case 4:
                    //BM
                    dataSource_after = Float.parseFloat(AllUnitUtils.getWeightToKg(dataUnit, bodyFatRecord.getBm(), bodyFatRecord.getWeightPoint()));
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.water_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getBm(this, headerLists, null, user, weightAfter, dataUnit, statusArray);

                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = bodyFatRecord.getBm() + unit;
                    // Validity is tested on the stored string, so only the exact text "0" counts
                    // as missing.
                    valid_after = !bodyFatRecord.getBm().equals("0");

                    dataSource_before = Float.parseFloat(AllUnitUtils.getWeightToKg(dataUnit, bodyFatRecordTwo.getBm(), bodyFatRecordTwo.getWeightPoint()));
                    schedule = ScheduleViewBeanUtil.getInstance().getBm(this, new ArrayList<>(), null, user, weightBefore, dataUnit, getResources().getStringArray(R.array.water_status));

                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = bodyFatRecordTwo.getBm() + unit;
                    valid_before = !bodyFatRecordTwo.getBm().equals("0");
                    break;
                case 5:
                    //BMR
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.bfr_status);
                    // BMR ranges also depend on weight and are rebuilt for the second record
                    // below. The displayed text drops decimals through intValue, so 1523.8 shows
                    // as 1523kcal.
                    schedule = ScheduleViewBeanUtil.getInstance().getBmr(this, headerLists, null, user, weightAfter, statusArray);

                    dataSource_after = bodyFatRecord.getBmr();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = bodyFatRecord.getBmr().intValue() + "kcal";
                    valid_after = dataSource_after != 0;

                    schedule = ScheduleViewBeanUtil.getInstance().getBmr(this, new ArrayList<>(), null, user, weightBefore, getResources().getStringArray(R.array.bfr_status));
                    dataSource_before = bodyFatRecordTwo.getBmr();

                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = bodyFatRecordTwo.getBmr().intValue() + "kcal";
                    valid_before = bodyFatRecordTwo.getBmr() != 0;
                    break;
                case 6:
                    //PP
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.rom_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getproteinrate(this, headerLists, null, user, statusArray);

                    dataSource_after = bodyFatRecord.getPp();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = bodyFatRecord.getPp() + "%";
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getPp();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = bodyFatRecordTwo.getPp() + "%";
                    valid_before = dataSource_before != 0;
                    break;
                case 7:
                    //BodyAge
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.bodyage_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getBodyAge(this, headerLists, null, user, statusArray);

                    dataSource_after = bodyFatRecord.getBodyAge();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = "" + bodyFatRecord.getBodyAge();
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getBodyAge();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = "" + bodyFatRecordTwo.getBodyAge();
                    valid_before = dataSource_before != 0;
                    break;
                case 8:
                    //UVI
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.visceralfat_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getVisceralfatindex(this, headerLists, null, statusArray);

                    dataSource_after = bodyFatRecord.getUvi();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = "" + bodyFatRecord.getUvi();
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getUvi();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = "" + bodyFatRecordTwo.getUvi();
                    valid_before = dataSource_before != 0;
                    break;
                case 9:
                    //SFR
                    headerLists = new ArrayList<>();
                    statusArray = getResources().getStringArray(R.array.Subcutaneousfat_status);
                    schedule = ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(this, headerLists, null, user, statusArray);

                    dataSource_after = bodyFatRecord.getSfr();
                    colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_after, schedule);
                    standar_after = ScheduleViewBeanUtil.getInstance().getValue(dataSource_after, schedule);
                    value_after = bodyFatRecord.getSfr() + "%";
                    valid_after = dataSource_after != 0;

                    dataSource_before = bodyFatRecordTwo.getSfr();
                    colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, dataSource_before, schedule);
                    standar_before = ScheduleViewBeanUtil.getInstance().getValue(dataSource_before, schedule);
                    value_before = bodyFatRecordTwo.getSfr() + "%";
                    valid_before = dataSource_before != 0;
                    break;
                default:
                    colorAfter = 0;
                    standar_after = "";
                    value_after = "";
                    valid_after = true;
                    colorBefore = 0;
                    standar_before = "";
                    value_before = "";
                    valid_before = true;
                    break;
            }

            // The same locals carry over from one iteration to the next, so every case sets all
            // eight of them before these setters run.
            info.setColor(colorAfter);
            info.setStandard(standar_after);
            info.setValue(value_after);
            info.setValid(valid_after);
            info.setColorTwo(colorBefore);
            info.setStandardTwo(standar_before);
            info.setValueTwo(value_before);
            info.setValidTwo(valid_before);
            list.add(info);
        }
        // Inserted after the loop at index 0, so the weight row heads the list ahead of the
        // array-driven rows.
        list.add(0, addItemWeight(dataUnit, weightAfter, weightBefore, unit));
        return list;
    }

    /**
     * 体重
     */
    private ShareBean addItemWeight(int dataUnit, float weightAfter, float weightBefore, String unit) {
        // The weight ranges are built once, with the first record's unit and the user, and both
        // kilogram weights are placed in them. Both sides are always marked valid, and the
        // displayed values are the raw stored weights followed by the unit label.
        ShareBean info = new ShareBean();
        int colorAfter;
        String value_after;
        String standar_after;
        int colorBefore;
        String value_before;
        String standar_before;

        String[] statusArray = getResources().getStringArray(R.array.weight_status);
        List<ScheduleViewBean> schedule = ScheduleViewBeanUtil.getInstance().getweight(this, new ArrayList<>(), null, user, dataUnit, statusArray);
        colorAfter = ScheduleViewBeanUtil.getInstance().getColor(this, weightAfter, schedule);
        standar_after = ScheduleViewBeanUtil.getInstance().getValue(weightAfter, schedule);
        value_after = bodyFatRecord.getWeight() + unit;

        colorBefore = ScheduleViewBeanUtil.getInstance().getColor(this, weightBefore, schedule);
        standar_before = ScheduleViewBeanUtil.getInstance().getValue(weightBefore, schedule);
        value_before = bodyFatRecordTwo.getWeight() + unit;
        info.setName(getResources().getString(R.string.body_fat_scale_wifi_weight));
        info.setColor(colorAfter);
        info.setStandard(standar_after);
        info.setValue(value_after);
        info.setValid(true);
        info.setColorTwo(colorBefore);
        info.setStandardTwo(standar_before);
        info.setValueTwo(value_before);
        info.setValidTwo(true);
        return info;
    }

    /**
     * Resets capture state before each new image: it drops earlier snapshots, recycles the
     * previous merged bitmap and fills mSavePath once. The loading indicator shown here is hidden
     * by MyHandler when the merged image arrives.
     */
    private void initShard() {
        showloading();

        if (bitmapList == null) {
            bitmapList = new ArrayList<>();
        } else {
            bitmapList.clear();
        }
        // The old pixels are freed, and picbitMap is set to null so no path uses the recycled
        // bitmap before the new one arrives.
        if (picbitMap != null) {
            picbitMap.recycle();
            picbitMap = null;
        }

        if (mSavePath == null) {
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }
        createPicture();
    }

    private void createPicture() {
        //分步进行
        // Runs on the UI thread and reads the views' current width and height. If a view has not
        // been laid out yet, its size is zero and Bitmap.createBitmap throws.
        screenshot(cl_share);
        screenshot(ll_code);
        // The worker thread gets its own copy of the list, so a later tap that clears bitmapList
        // does not change the images being merged.
        final List<Bitmap> captured = new ArrayList<>(bitmapList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //合并图片
                Bitmap result = compoundBitmap(captured);
                // The result goes to mHandler as msg.obj after a 1000 ms delay; a null result
                // sends nothing.
                if (result != null) {
                    //通知创建成功
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CREATESUCCESS, result), 1000);
                }
            }
        }).start();
    }

    /**
     * view转为bitmap
     */
    private void screenshot(View view) {
        // Width and height are the view's laid-out size. RGB_565 has no alpha channel, so
        // transparent parts of the view come out black in the snapshot.
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        android.graphics.Canvas c = new android.graphics.Canvas(bmp);
        view.draw(c);
        if (bmp != null) {
            bitmapList.add(bmp);
        }
    }

    /**
     * 合并图片
     */
    private Bitmap compoundBitmap(List<Bitmap> bitmaps) {
        // Output width is the widest input and height is the sum of all heights; for example,
        // 1080x1600 and 1080x300 give 1080x1900. Each bitmap is drawn at x = 0 directly below the
        // previous one, the second at y = 1600 in that example, and the white fill shows wherever
        // a narrower input leaves space. At least one bitmap is needed because the sizes start
        // from index 0.
        Paint paint = new Paint();
        //获取最大宽度作为width 获取所有高度相加作为height
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        for (int i = 1; i < bitmaps.size(); i++) {
            if (width < bitmaps.get(i).getWidth()) {
                width = bitmaps.get(i).getWidth();
            }
            height += bitmaps.get(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.public_white));
        float start_x;
        float start_y = 0;
        start_x = 0F;
        canvas.drawBitmap(bitmaps.get(0), start_x, start_y, paint);
        for (int i = 1; i < bitmaps.size(); i++) {
            // start_y is a running total: the offset for bitmap i equals the summed heights of
            // bitmaps 0 to i-1.
            if (i == 1) {
                start_y = bitmaps.get(0).getHeight();
            } else {
                start_y += bitmaps.get(i - 1).getHeight();
            }
            start_x = 0;
            canvas.drawBitmap(bitmaps.get(i), start_x, start_y, paint);
        }
        return bitmap;
    }

    /**
     * Receives the merged image that createPicture's worker thread posts, and carries out the
     * action chosen by the last share tap.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CREATESUCCESS:
                    // The merged image is kept in picbitMap so the save path, which may finish
                    // after a permission prompt, can still find it.
                    picbitMap = (Bitmap) msg.obj;
                    hiedloading();
                    MyToast.makeText(ShareVsActivity.this, getString(R.string.body_fat_scale_wifi_create_pic_success), Toast.LENGTH_SHORT);
                    // shareType is read now, after the delay, so it reflects the icon that was
                    // tapped.
                    switch (shareType) {
                        case WECHAT:
                            //分享微信
                            if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                                ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);
                            } else {
                                MyToast.makeText(ShareVsActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                            }
                            break;
                        case FACEBOOK:
                            //分享facebook
                            if (ThirdLoginShare.getInstance().isFacebookInstalled(ShareVsActivity.this)) {
                                ThirdLoginShare.getInstance().fbBitmapShare(picbitMap, ShareVsActivity.this);
                            } else {
                                MyToast.makeText(ShareVsActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                            }
                            break;
                        case DOWNLOCAL:
                            //申请权限保存图片至本地
                            initPermissions();
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }


    private void initPermissions() {
        // Saves at once when write permission is already granted; otherwise it asks for permission
        // and saves only from the success callback.
        if (CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            onPermissionsOk();
        } else {
            CheckStorageWritePermissionUtils checkLocationPermissions = new CheckStorageWritePermissionUtils(this);
            checkLocationPermissions.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    onPermissionsOk();
                }
            });
        }
    }

    private void onPermissionsOk() {
        // Writes picbitMap through ShareSaveUtils and reports the outcome with a toast from its
        // success or failure callback.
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


}
