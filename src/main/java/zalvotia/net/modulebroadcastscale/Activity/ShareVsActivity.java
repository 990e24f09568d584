/*
 * Shows two body-fat scale records of one user and device side by side and turns the comparison
 * into a shareable image. initData loads the user, the device and both records from the database.
 * It then fills the header differences (elapsed days, weight change and body-fat change) and a
 * list whose rows getList builds, with a weight row put in front. A tap on a share icon runs
 * initShard, which draws two layouts into bitmaps on the calling thread and merges them vertically
 * on a worker thread. The merged image comes back through MyHandler, which shares it to WeChat or
 * Facebook or saves it to the gallery. shareType, picbitMap and bitmapList are the state shared by
 * the click handler, the capture step and the handler.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.Adapter.ShareVsAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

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
 * The overrides of setLayout, initView, initData and onclickEvent are this class's entry points;
 * initData writes into the views that initView looks up, so initView must run first.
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
    private User user;
    private Device device;
    /**
     * Ids read from the intent extras, 0 when an extra is absent; every difference shown is the
     * second record's value minus the first's.
     */
    private long recordId;
    private long recordIdTwo;
    /**
     * Both records are non-null whenever showTime, showBfr, showWeight or getList run, because
     * initData returns before those calls if either lookup fails; click handling does not depend
     * on this check.
     */
    private BodyFatRecord bodyFatRecord;
    private BodyFatRecord bodyFatRecordTwo;
    /**
     * The two layouts captured into the shared image, in this order: the share card, then the code
     * strip.
     */
    private ConstraintLayout cl_share;
    private ImageView iv_wechat;
    private ImageView iv_facebook;
    private ImageView iv_download;
    private LinearLayout ll_code;
    /**
     * Share targets chosen in onclickEvent and read by MyHandler once the image is ready;
     * shareType stays 0 until the first tap, and 0 matches no case in the handler, so nothing is
     * shared or saved for it.
     */
    private final int WECHAT = 1;
    private final int FACEBOOK = 2;
    private final int DOWNLOCAL = 3;
    private int shareType = 0;
    /**
     * Message code for the merged bitmap posted back from the worker thread.
     */
    private final int CREATESUCCESS = 200;
    /**
     * Latest merged image; it is recycled when the next capture starts, so it must not be used
     * after another share icon is tapped.
     */
    private Bitmap picbitMap;
    private Handler mHandler;
    /**
     * Reused between captures: initShard empties it and screenshot fills it.
     */
    private List<Bitmap> bitmapList;
    /**
     * Path of the public pictures directory, looked up once on the first capture.
     */
    private String mSavePath;

    @Override
    protected int setLayout() {
        return R.layout.activity_bodyfat_broad_share_vs;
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
        // A vertical list without reversal, so rows appear in list order with the weight row at
        // the top.
        weight_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_download = findViewById(R.id.iv_download);
        // All three icons pass this activity as the listener; onclickEvent tells them apart by
        // view id.
        iv_download.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);


    }


    /**
     * Hides share icons for platforms switched off in HelpAppConfig and sets the title bar. It
     * then loads the user, the device and both records using the ids from SPBroadCastBodyFat and
     * the intent. Only when all four are found does it fill the header, the dates and the list.
     */
    @Override
    protected void initData() {
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            iv_facebook.setVisibility(View.GONE);
        }


        if (!HelpAppConfig.SUPPORT_WECHAT) {
            iv_wechat.setVisibility(View.GONE);
        }
        //引用弱引用
        WeakReference<Handler> mWeakReference = new WeakReference<>(new MyHandler());
        // The handler is created on the thread running initData and binds to that thread's looper,
        // so messages sent from the worker thread are handled there.
        mHandler = mWeakReference.get();

        setThemetopbar(false, getResources().getColor(R.color.theme_green), getResources().getString(R.string.broad_body_fat_scale_data_vs), getResources().getColor(R.color.public_white), 0);
        // Each lookup below ends initData early when it finds nothing; the screen then keeps its
        // empty layout and no adapter is set, but the share icons still respond to taps.
        user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        if (user == null) {
            return;
        }
        device = DBHelper.getInstance().findDevice(SPBroadCastBodyFat.getInstance().getDeviceeId());
        if (device == null) {
            return;
        }
        recordId = getIntent().getLongExtra("share_data_id", 0);
        recordIdTwo = getIntent().getLongExtra("share_data_id_two", 0);
        // Both records are looked up under the same sub-user and device, so a record id belonging
        // to another user or device gives null here.
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordId);

        bodyFatRecordTwo = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordIdTwo);

        if (bodyFatRecord == null||bodyFatRecordTwo==null)
            return;
        // Customization is keyed by device type, vid and pid; when it carries a non-empty name,
        // the client-specific bind name replaces the default name for this device type.
        CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(device.getType(),
                device.getVid(), device.getPid());

        String deviceName = DeviceTypeUtils.getDeviceBindName(this,
                device.getType());
        if (customizeInfo != null) {
            if (!TextUtils.isEmpty(customizeInfo.getName())) {
                deviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName());
            }
        }


        // Line breaks are removed from the device name before it is set into the caption together
        // with the app name.
        tv_about_device.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, deviceName.replace("\n", ""), getResources().getColor(R.color.blackTextColor), 14, getResources().getString(R.string.broad_body_fat_scale_scan_down, getResources().getString(R.string.app_name))));

        // The unit label comes from the first record only and is reused for every weight-like
        // value in the list, including the second record's.
        String weightUnitName = UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit());
        // A failure while loading the avatar only prints a stack trace, so the rest of the screen
        // is still filled.
        try {
            AvatarUtils.showAvatar(this, user_iv, 50, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        user_tv.setText(user.getNickname());
        showTime();
        showBfr();
        // Both weights are converted to kilogram strings and parsed, so the comparisons below work
        // in kg whatever unit each record was stored in; Float.parseFloat throws
        // NumberFormatException for a non-numeric string, and that is not caught here.
        String weightStr = AllUnitUtils.getWeightToKg(bodyFatRecord.getWeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightPoint());
        String weightStr2 = AllUnitUtils.getWeightToKg(bodyFatRecordTwo.getWeightUnit(), bodyFatRecordTwo.getWeight(), bodyFatRecordTwo.getWeightPoint());
        float weight = Float.parseFloat(weightStr);
        float weightTwo = Float.parseFloat(weightStr2);
        showWeight(weight, weightTwo);
        tv_vs_one_time.setText(TimeUtils.getTimeMD1(bodyFatRecord.getCreateTime()));
        tv_vs_two_time.setText(TimeUtils.getTimeMD1(bodyFatRecordTwo.getCreateTime()));
        // getList declares Exception; on failure the stack trace is printed and the list stays
        // without an adapter, while the header values set above stay on screen.
        try {
            ShareVsAdapter shareVsAdapter = new ShareVsAdapter(this, getList(weight, weightTwo, bodyFatRecord.getWeightUnit(), weightUnitName));
            weight_rl.setAdapter(shareVsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The sign of the change comes from the kg values: a drop or no change picks the lose-weight
     * label, a gain the add-weight label, both filled with the first record's unit name. For unit
     * code 4 the amount is the absolute kg difference converted back through AllUnitUtils with the
     * first record's decimal places. For any other unit the two stored weight strings are
     * subtracted and rounded to one decimal. Example: 70.5 kg then 68.2 kg gives vs = -2.3, the
     * lose label and "2.3".
     */
    private void showWeight(float weight, float weightTwo) {
        float vs = weightTwo - weight;
        String unit;
        String name;
        // A change of exactly 0 takes the lose label.
        if (vs <= 0) {
            name = getResources().getString(R.string.broad_body_fat_scale_lose_weight, UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit()));
        } else {
            name = getResources().getString(R.string.broad_body_fat_scale_add_weight, UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit()));

        }
        if (bodyFatRecord.getWeightUnit() == 4) {
            unit = AllUnitUtils.getWeightKgToOther(4, Math.abs(vs) + "", bodyFatRecord.getWeightPoint());
        } else {
            // Locale.US keeps a dot as the decimal separator whatever the device locale is, which
            // String.format would otherwise follow.
            unit = String.format(Locale.US, "%.1f", Math.abs(Float.parseFloat(bodyFatRecordTwo.getWeight()) - Float.parseFloat(bodyFatRecord.getWeight())));
        }
        tv_vs_weight.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, unit, getResources().getColor(R.color.theme_green), 20, name, true, true));
    }

    /**
     * If either record has a body-fat rate of 0, read as no measurement, the value shown is "--"
     * with the lose label. Otherwise the second rate minus the first gives the change: 22.0 then
     * 20.5 gives -1.5, the lose label and "1.5". Zero change also takes the lose label.
     */
    private void showBfr() {
        if (bodyFatRecord.getBfr() == 0.00 || bodyFatRecordTwo.getBfr() == 0.00) {
            tv_vs_bfr.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, "--", getResources().getColor(R.color.theme_green), 20, getResources().getString(R.string.broad_body_fat_scale_lose_bfr), true, true));
        } else {
            float vs = bodyFatRecord.getBfr();
            float vs2 = bodyFatRecordTwo.getBfr() - vs;
            String nameBfr;
            if (vs2 <= 0) {
                nameBfr = getResources().getString(R.string.broad_body_fat_scale_lose_bfr);
            } else {
                nameBfr = getResources().getString(R.string.broad_body_fat_scale_add_bfr);

            }
            tv_vs_bfr.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, String.format(Locale.US, "%.1f", Math.abs(vs2)), getResources().getColor(R.color.theme_green), 20, nameBfr, true, true));
        }
    }

    /**
     * The elapsed time is the second record's create time minus the first's, turned into a day
     * string by TimeUtils.longtoDay and shown with the comparison-period label.
     */
    private void showTime() {

        long time = bodyFatRecord.getCreateTime();
        long time2 = bodyFatRecordTwo.getCreateTime();
        time = time2 - time;
        String day = TimeUtils.longtoDay(time);
        if (TimeUtils.longtoDay(time).startsWith("0")) {
            day = day.replace("0", "");
        }
        tv_vs_time.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, day, getResources().getColor(R.color.theme_green), 20, getResources().getString(R.string.broad_body_fat_scale_vs_data), true, true));
    }

    /**
     * Back finishes the activity. Every other id starts a capture before shareType is set. That
     * order still works because the merged image reaches MyHandler only through a message queued
     * with a 1000 ms delay. Ids other than the three icons also start a capture and leave
     * shareType at its previous value.
     */
    @Override
    protected void onclickEvent(int viewid) {
        if (viewid == R.id.title_back) {
            finish();
        } else {
            initShard();
            if (viewid == R.id.iv_wechat) {
                shareType = WECHAT;
            } else if (viewid == R.id.iv_facebook) {
                shareType = FACEBOOK;
            } else if (viewid == R.id.iv_download) {
                shareType = DOWNLOCAL;
            }
        }
    }


    /**
     * Builds one row per name in broad_body_fat_share_type_name, in that array's order, so array
     * index i decides which metric case fills the row. For each metric, a range list from
     * ScheduleViewBeanUtil gives the color and status text for each record's value, and a value of
     * 0 marks that side as not valid. Names past index 9 get empty rows marked valid. The weight
     * row is then inserted at the front, so the adapter receives one row more than the array has
     * names.
     */
    private List<ShareBean> getList(float weight, float weightTwo, int weightUtil, String WeightStr) throws Exception {
        String[] indexArray = getResources().getStringArray(R.array.broad_body_fat_share_type_name);
        List<ShareBean> shareBeans = new ArrayList<>();
        for (int i = 0; i < indexArray.length; i++) {
            ShareBean shareBean = new ShareBean();
            List<ScheduleViewBean> array;
            int color = 0;
            int colorTwo = 0;
            String standard = "";
            String standardTwo = "";
            String value = "";
            String valueTwo = "";
            boolean valid = false;
            boolean validTwo = false;

            // Case numbers must match the positions in the string array; reordering either one
            // pairs names with the wrong values.
            switch (i) {
                case 0://BMI
                    array = ScheduleViewBeanUtil.getInstance().getBmi(this,
                            new ArrayList<ScheduleViewBean>(), null,
                            getResources().getStringArray(R.array.broad_body_fat_weight_status));
                    // The BMI ranges take no user or weight input, so one list serves both
                    // records.
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBmi(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmi(), array);
                    // Concatenation gives the float's default Java text, so 22 shows as "22.0" and
                    // 22.5 as "22.5".
                    value = bodyFatRecord.getBmi() + "";
                    if (bodyFatRecord.getBmi() != 0.0f) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getBmi(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBmi(), array);
                    valueTwo = bodyFatRecordTwo.getBmi() + "";
                    if (bodyFatRecordTwo.getBmi() != 0.0f) {
                        validTwo = true;
                    }
                    break;
                case 1://BFR
                    // These ranges take the user, so they depend on that user's profile; one list
                    // is computed and used for both records.
                    array = ScheduleViewBeanUtil.getInstance().getBfrlist(this,
                            new ArrayList<ScheduleViewBean>(), null, user,
                            getResources().getStringArray(R.array.broad_body_fat_bfr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBfr(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBfr(), array);
                    value = bodyFatRecord.getBfr() + "%";
                    if (bodyFatRecord.getBfr() != 0.0f) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getBfr(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBfr(), array);
                    valueTwo = bodyFatRecordTwo.getBfr() + "%";
                    if (bodyFatRecordTwo.getBfr() != 0.0f) {
                        validTwo = true;
                    }
                    break;
                case 2://RoM
                    array = ScheduleViewBeanUtil.getInstance().getMR(this,
                            new ArrayList<ScheduleViewBean>(), null, user,
                            getResources().getStringArray(R.array.broad_body_fat_rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getRom(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getRom(), array);
                    value = bodyFatRecord.getRom() + "%";
                    if (bodyFatRecord.getRom() != 0.0f) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getRom(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getRom(), array);
                    valueTwo = bodyFatRecordTwo.getRom() + "%";
                    if (bodyFatRecordTwo.getRom() != 0.0f) {
                        validTwo = true;
                    }
                    break;
                case 3://Water
                    array = ScheduleViewBeanUtil.getInstance().getWater(this,
                            new ArrayList<ScheduleViewBean>(), null, user,
                            getResources().getStringArray(R.array.broad_body_fat_water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getVwc(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getVwc(), array);
                    value = bodyFatRecord.getVwc() + "%";
                    if (bodyFatRecord.getVwc() != 0.0f) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getVwc(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getVwc(), array);
                    valueTwo = bodyFatRecordTwo.getVwc() + "%";
                    if (bodyFatRecordTwo.getVwc() != 0.0f) {
                        validTwo = true;
                    }
                    break;
                case 4://BM
                    // The BM value is converted to kg with weightUtil, the first record's unit,
                    // before the range lookup, while the displayed text keeps the stored string
                    // plus the unit name. The range list depends on body weight, so it is rebuilt
                    // for the second record with weightTwo below.
                    float bmKg = Float.parseFloat(AllUnitUtils.getWeightToKg(weightUtil, bodyFatRecord.getBm(), bodyFatRecord.getWeightPoint()));
                    array = ScheduleViewBeanUtil.getInstance().getBm(this,
                            new ArrayList<ScheduleViewBean>(), null, user, weight,
                            weightUtil,
                            getResources().getStringArray(R.array.broad_body_fat_water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bmKg, array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bmKg, array);
                    value = bodyFatRecord.getBm() + WeightStr;
                    // Validity here compares the stored string with "0" instead of testing a
                    // number.
                    if (!bodyFatRecord.getBm().equals("0")) {
                        valid = true;
                    }
                    float bmKgTwo = Float.parseFloat(AllUnitUtils.getWeightToKg(weightUtil, bodyFatRecordTwo.getBm(), bodyFatRecordTwo.getWeightPoint()));
                    array = ScheduleViewBeanUtil.getInstance().getBm(this,
                            new ArrayList<ScheduleViewBean>(), null, user, weightTwo,
                            weightUtil,
                            getResources().getStringArray(R.array.broad_body_fat_water_status));
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bmKgTwo, array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bmKgTwo, array);
                    valueTwo = bodyFatRecordTwo.getBm() + WeightStr;
                    if (!bodyFatRecordTwo.getBm().equals("0")) {
                        validTwo = true;
                    }
                    break;
                case 5://BMR
                    // The BMR ranges depend on body weight too, so, as with BM, a separate list is
                    // built for each record.
                    array = ScheduleViewBeanUtil.getInstance().getBmr(this,
                            new ArrayList<ScheduleViewBean>(), null, user, weight,
                            getResources().getStringArray(R.array.broad_body_fat_bmr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBmr(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmr(), array);
                    // intValue drops the fraction for display, so 1523.8 shows as "1523kcal".
                    value = bodyFatRecord.getBmr().intValue() + "kcal";
                    if (bodyFatRecord.getBmr() != 0.0f) {
                        valid = true;
                    }
                    array = ScheduleViewBeanUtil.getInstance().getBmr(this,
                            new ArrayList<ScheduleViewBean>(), null, user, weightTwo,
                            getResources().getStringArray(R.array.broad_body_fat_bmr_status));
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getBmr(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBmr(), array);
                    valueTwo = bodyFatRecordTwo.getBmr().intValue() + "kcal";
                    if (bodyFatRecordTwo.getBmr() != 0.0f) {
                        validTwo = true;
                    }

                    break;
                case 6://PROTEIN
                    array = ScheduleViewBeanUtil.getInstance().getproteinrate(this,
                            new ArrayList<ScheduleViewBean>(), null, user,
                            getResources().getStringArray(R.array.broad_body_fat_rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getPp(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getPp(), array);
                    value = bodyFatRecord.getPp() + "%";
                    if (bodyFatRecord.getPp() != 0.0f) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getPp(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getPp(), array);
                    valueTwo = bodyFatRecordTwo.getPp() + "%";
                    if (bodyFatRecordTwo.getPp() != 0.0f) {
                        validTwo = true;
                    }
                    break;
                case 7://BodyAge
                    array = ScheduleViewBeanUtil.getInstance().getBodyAge(this,
                            new ArrayList<ScheduleViewBean>(), null, user,
                            getResources().getStringArray(R.array.broad_body_fat_bodyage_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBodyAge(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBodyAge(), array);
                    value = bodyFatRecord.getBodyAge() + "";
                    // Body age is tested against the integer 0, so only a stored 0 marks the side
                    // as not valid.
                    if (bodyFatRecord.getBodyAge() != 0) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getBodyAge(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getBodyAge(), array);
                    valueTwo = bodyFatRecordTwo.getBodyAge() + "";
                    if (bodyFatRecordTwo.getBodyAge() != 0) {
                        validTwo = true;
                    }
                    break;
                case 8://visceralfatindex
                    array = ScheduleViewBeanUtil.getInstance().getVisceralfatindex(this,
                            new ArrayList<ScheduleViewBean>(), null,
                            getResources().getStringArray(R.array.broad_body_fat_visceralfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getUvi(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getUvi(), array);
                    value = bodyFatRecord.getUvi() + "";
                    if (bodyFatRecord.getUvi() != 0) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getUvi(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getUvi(), array);
                    valueTwo = bodyFatRecordTwo.getUvi() + "";
                    if (bodyFatRecordTwo.getUvi() != 0) {
                        validTwo = true;
                    }
                    break;
                case 9://SUBCUTANEOUSFAT
                    array = ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(this,
                            new ArrayList<ScheduleViewBean>(), null, user,
                            getResources().getStringArray(R.array.broad_body_fat_Subcutaneousfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getSfr(), array);
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getSfr(), array);
                    value = bodyFatRecord.getSfr() + "%";
                    if (bodyFatRecord.getSfr() != 0.0f) {
                        valid = true;
                    }
                    colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecordTwo.getSfr(), array);
                    standardTwo = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecordTwo.getSfr(), array);
                    valueTwo = bodyFatRecordTwo.getSfr() + "%";
                    if (bodyFatRecordTwo.getSfr() != 0.0f) {
                        validTwo = true;
                    }
                    break;
                // Rows past the handled indices keep empty values and color 0 but are flagged
                // valid on both sides.
                default:
                    valid = true;
                    validTwo = true;
                    break;
            }


            shareBean.setName(indexArray[i]);
            shareBean.setColor(color);
            shareBean.setStandard(standard);
            shareBean.setValue(value);
            shareBean.setValid(valid);
            shareBean.setColorTwo(colorTwo);
            shareBean.setStandardTwo(standardTwo);
            shareBean.setValueTwo(valueTwo);
            shareBean.setValidTwo(validTwo);
            shareBeans.add(shareBean);
        }
        // Inserting at index 0 shifts every metric row down by one, so the weight row is the
        // list's first row.
        shareBeans.add(0, addItemWeight(weightUtil, weight, weightTwo, WeightStr));
        return shareBeans;
    }

    /**
     * 添加体重对比项
     */
    private ShareBean addItemWeight(int weightUtil, float weight, float weightTwo, String WeightStr) {
        // The weight ranges are built from the user and the first record's unit and are shared by
        // both records. Colors and status use the kg values, while the shown text is each record's
        // stored weight string plus the unit name. Both sides are always valid, even for a stored
        // weight of 0.
        int color = 0;
        String standard = "";
        String value = "";
        boolean valid = true;
        int colorTwo = 0;
        String standardTwo = "";
        String valueTwo = "";
        boolean validTwo = true;
        List<ScheduleViewBean> array = ScheduleViewBeanUtil.getInstance().getweight(this,
                new ArrayList<ScheduleViewBean>(), null, user, weightUtil,
                getResources().getStringArray(R.array.broad_body_fat_weight_status));
        color = ScheduleViewBeanUtil.getInstance().getColor(this, weight, array);
        standard = ScheduleViewBeanUtil.getInstance().getValue(weight, array);
        value = bodyFatRecord.getWeight() + WeightStr;
        colorTwo = ScheduleViewBeanUtil.getInstance().getColor(this, weightTwo, array);
        standardTwo = ScheduleViewBeanUtil.getInstance().getValue(weightTwo, array);
        valueTwo = bodyFatRecordTwo.getWeight() + WeightStr;

        ShareBean shareBean = new ShareBean();
        shareBean.setName(getResources().getString(R.string.broad_body_fat_scale_weight));
        shareBean.setColor(color);
        shareBean.setStandard(standard);
        shareBean.setValue(value);
        shareBean.setValid(valid);
        shareBean.setColorTwo(colorTwo);
        shareBean.setStandardTwo(standardTwo);
        shareBean.setValueTwo(valueTwo);
        shareBean.setValidTwo(validTwo);
        return shareBean;
    }

    /**
     * Receives the merged image, hides the loading view, shows a success toast and then acts on
     * shareType. WeChat and Facebook share directly when their app is installed and otherwise show
     * a hint. The save choice goes through the storage permission check first.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CREATESUCCESS) {
                // Stored in the field so onPermissionsOk can save it later, possibly after the
                // permission request returns.
                picbitMap = (Bitmap) msg.obj;
                hiedloading();
                MyToast.makeText(ShareVsActivity.this, getString(R.string.broad_body_fat_create_pic_success), Toast.LENGTH_SHORT);
                switch (shareType) {
                    case WECHAT://微信
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);
                        } else {
                            MyToast.makeText(ShareVsActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }
                        break;
                    case FACEBOOK://Facebook
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(ShareVsActivity.this)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(picbitMap, ShareVsActivity.this);
                        } else {
                            MyToast.makeText(ShareVsActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                        }
                        break;
                    case DOWNLOCAL://保存本地
                        initPermissions();
                        break;
                }
            }
        }
    }

    /**
     * Shows the loading view, resets the capture list and frees the previous merged image before
     * starting a new capture; MyHandler hides the loading view again once the image arrives.
     */
    private void initShard() {
        showloading();
        if (bitmapList == null) {
            bitmapList = new ArrayList<Bitmap>();
        } else {
            bitmapList.clear();
        }
        if (picbitMap != null) {
            // Recycling frees the pixel memory at once; the field is set to null next so nothing
            // reads the recycled bitmap.
            picbitMap.recycle();
        }
        picbitMap = null;

        if (mSavePath == null) {
            // Looked up only on the first capture; later captures reuse the stored path.
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }

        createPicture();
    }


    /**
     * 创建图片
     */
    private void createPicture() {
        // Views are drawn on the main thread and only merged off it. The share card comes first
        // and the code strip below it, and that list order is the top-to-bottom order of the
        // final image.
        screenshot(cl_share);
        screenshot(ll_code);
        // The worker thread gets its own copy because initShard clears bitmapList on the next tap,
        // possibly while a merge is still running.
        final List<Bitmap> captured = new ArrayList<>(bitmapList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = compoundBitmap(captured);
                // The message carries the bitmap in obj; the 1000 ms delay keeps the loading view
                // up at least that long after merging ends.
                if (result != null)
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CREATESUCCESS, result), 1000);
            }
        }).start();
    }

    /**
     * Draws the view at its current laid-out size into a new RGB_565 bitmap, which has no alpha
     * channel, and appends it to bitmapList. It calls View.draw, so it runs on the thread that
     * handles the click. A view not yet laid out has width or height 0, and Bitmap.createBitmap
     * throws IllegalArgumentException for that.
     */
    private void screenshot(View cl_share) {
        Bitmap bitmap = Bitmap.createBitmap(cl_share.getWidth(), cl_share.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        cl_share.draw(c);
        if (bitmap != null)
            bitmapList.add(bitmap);
    }

    /**
     * 将多张图纵向合成一张
     */
    private Bitmap compoundBitmap(List<Bitmap> mList) {
        //画
        Paint mPaint = new Paint();

        // The output width is the widest input and its height the sum of all heights. Each input
        // is drawn at x = 0 below the previous one on a white ARGB_8888 canvas, so narrower inputs
        // leave white on their right. Example: 1080x1500 then 1080x300 gives 1080x1800, with the
        // second drawn at y = 1500. The list must hold at least one bitmap, since get(0) is read
        // first.
        Bitmap mBitmapFirst;
        int w = mList.get(0).getWidth();
        int h = mList.get(0).getHeight();
        for (int i = 1; i < mList.size(); i++) {
            if (w < mList.get(i).getWidth()) {
                w = mList.get(i).getWidth();
            }
            h += mList.get(i).getHeight();
        }
        mBitmapFirst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmapFirst);
        canvas.drawColor(getResources().getColor(R.color.public_white));
        canvas.drawBitmap(mList.get(0), 0, 0, mPaint);
        // h1 starts at the first image's height and, from the third image on, grows by the
        // previous image's height, so for i = 2 it equals height0 + height1.
        int h1 = mList.get(0).getHeight();
        for (int i = 1; i < mList.size(); i++) {
            if (i != 1) {
                h1 = h1 + mList.get(i - 1).getHeight();
            }
            canvas.drawBitmap(mList.get(i), 0, h1, mPaint);
        }
        return mBitmapFirst;
    }

    /**
     * Saves at once when write access is already granted; otherwise it requests access and saves
     * only from the success callback, so no save happens unless that callback runs.
     */
    private void initPermissions() {
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            //申请权限
            CheckStorageWritePermissionUtils checkStorageWritePermissionUtils;
            checkStorageWritePermissionUtils = new CheckStorageWritePermissionUtils(this);
            checkStorageWritePermissionUtils.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    onPermissionsOk();
                }
            });
        } else {//权限已经申请过了，直接进入即可
            onPermissionsOk();
        }
    }

    /**
     * Hands the current merged image to ShareSaveUtils and reports the result with a short toast;
     * picbitMap must still be the unrecycled image from the latest capture.
     */
    private void onPermissionsOk() {
        ShareSaveUtils.saveImageToGallery(ShareVsActivity.this, picbitMap, new ShareSaveUtils.OnSaveListener() {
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
