/*
 * Builds a shareable card for one body-fat record and turns it into a single image to send to
 * WeChat or Facebook or to save to the gallery. initData loads the user, device and record from
 * the database and fills the card: avatar, name, time, weight with its scale, and a list of ten
 * metrics built by getList. Tapping a share icon captures the card view and the code strip as
 * bitmaps on the UI thread, then stacks them into one image on a worker thread. The image reaches
 * MyHandler on the main thread, which routes it by the shareType set during that same click.
 * Saving to the gallery first checks the storage write permission.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.content.res.TypedArray;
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

import cn.net.zalvotia.modulebodyfatscale.Adapter.ShareAdapter;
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
import com.normevik.modulebase.bodyfatView.ScheduleGradeView_Body;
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

/**
 * Description :数据分享
 */

public class ShareActivity extends BaseActivity {

    /**
     * Loaded in initData from the sub-user and device ids kept in SPbodyfat and the record id from
     * the intent; any of them can stay null when the lookup fails.
     */
    private User user;
    private Device device;
    private BodyFatRecord bodyFatRecord;

    private RoundBgTextView user_iv;
    private TextView user_tv;
    private TextView weight_tv_value;
    private ScheduleGradeView_Body weight_sg_standard;
    private RecyclerView weight_rl;
    private TextView tv_about_device;
    private LinearLayout ll_code;
    private ConstraintLayout cl_share;

    private ImageView iv_wechat, iv_facebook, iv_download;


    /**
     * The last finished composite image, set only by MyHandler and recycled by initShard before
     * the next one is built.
     */
    private Bitmap picbitMap;
    /**
     * Screenshots waiting to be merged, in stacking order: the card first, then the code strip.
     */
    private List<Bitmap> bitmapList;

    /**
     * Taken from the "share_data_id" intent extra, 0 when the extra is absent.
     */
    private long recordId;
    /**
     * WECHAT, FACEBOOK and DOWNLOCAL are the values of shareType; CREATESUCCESS is the message
     * "what" the worker thread uses to hand over the composite.
     */
    private final int WECHAT = 1, FACEBOOK = 2, DOWNLOCAL = 3,
            CREATESUCCESS = 200;

    /**
     * 0 means no target has been picked; the handler then takes the bitmap but does nothing with
     * it.
     */
    private int shareType = 0;
    private Handler mHandler;
    /**
     * Resolved once on the first share click to the public Pictures directory path and kept for
     * later clicks.
     */
    private String mSavePath;

    /**
     * 加载布局
     */
    @Override
    protected int setLayout() {
        // Layout inflated by BaseActivity; every view looked up in initView must exist in it.
        return R.layout.activity_bodyfat_share;
    }


    /**
     * Binds the card views and the three share icons; this activity receives their clicks through
     * onclickEvent.
     */
    @Override
    protected void initView() {
        user_iv = (RoundBgTextView) findViewById(R.id.user_iv);
        user_tv = (TextView) findViewById(R.id.user_tv);
        weight_tv_value = (TextView) findViewById(R.id.weight_tv_value);
        weight_sg_standard = (ScheduleGradeView_Body) findViewById(R.id.weight_sg_standard);
        weight_rl = (RecyclerView) findViewById(R.id.weight_rl);
        tv_about_device = (TextView) findViewById(R.id.tv_about_device);
        cl_share = (ConstraintLayout) findViewById(R.id.cl_share);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        // The metric list runs vertically and is filled once in initData with the ShareAdapter.
        weight_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        // Icons for share targets the app build does not support are hidden, so their clicks can
        // never reach onclickEvent.
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            iv_facebook.setVisibility(View.GONE);
        }
        if(!HelpAppConfig.SUPPORT_WECHAT){
            iv_wechat.setVisibility(View.GONE);
        }
        // Created with no Looper argument in initData, so it is bound to the main thread and
        // handleMessage runs there. It is set before any early return below, so a share click
        // still has a handler even if the record fails to load.
        mHandler = new WeakReference<Handler>(new MyHandler()).get();
        setThemetopbar(false, getResources().getColor(R.color.theme_green), getResources().getString(R.string.body_fat_scale_data_share), getResources().getColor(R.color.public_white), 0);

        // Each lookup that fails returns at once and leaves the card blank; the share icons still
        // work and capture the empty views.
        this.user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        if (user == null) {
            return;
        }
        device = DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());
        if (device == null) {
            return;
        }

        recordId = getIntent().getLongExtra("share_data_id", 0);
        // The record is looked up by sub-user, device and record id together, so an id belonging
        // to another user or device gives null.
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordId);
        if (bodyFatRecord == null) {
            return;
        }

        //定制设备的名称
        CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
        //默认的设备名称
        String deviceBindName = DeviceTypeUtils.getDeviceBindName(ShareActivity.this, device.getType());

        // A customer-defined name replaces the default device name only when the customize entry
        // exists and its name is not empty.
        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.getName())) {
            deviceBindName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid(),
                    customizeInfo.getName());
        }
        // Line breaks in the device name are removed so it fits on the single title line above the
        // scan-to-download text.
        tv_about_device.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this,
                deviceBindName.replace("\n", ""),
                getResources().getColor(R.color.blackTextColor),
                14, getResources().getString(R.string.body_fat_scale_scan_down, getResources().getString(R.string.app_name))
        ));

        // The weight is shown in the unit it was recorded in, while the scale and colour below
        // work in kilograms.
        String weightUnitText = UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit());
        float measureWeight;
        // Avatar drawing and age calculation sit in their own try block, so a failure there is
        // only printed and the rest of the card is still filled.
        try {
            //头像
            AvatarUtils.showAvatar(this, user_iv, 50, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        user_tv.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, user.getNickname(),
                getResources().getColor(R.color.public_white),
                18, TimeUtils.getTimeMinuteAll(bodyFatRecord.getCreateTime(), "-")));

        // getWeightToKg returns a string, which is parsed here; for example 140.0 recorded in
        // pounds becomes about 63.5, and that value places the marker on the weight scale and
        // picks its colour.
        measureWeight = Float.parseFloat(AllUnitUtils.getWeightToKg(bodyFatRecord.getWeightUnit(),
                bodyFatRecord.getWeight(), bodyFatRecord.getWeightPoint()));
        // The weight bands depend on the user, so the same kilogram value can fall in a different
        // band for another user.
        List<ScheduleViewBean> weightlistStandard = ScheduleViewBeanUtil.getInstance().getweight(ShareActivity.this, new ArrayList<>(), null, user, bodyFatRecord.getWeightUnit(), getResources().getStringArray(R.array.weight_status));
        weight_sg_standard.setList(weightlistStandard);
        weight_sg_standard.setValue(measureWeight);
        // getColor looks up the band that measureWeight falls in; the big weight number is tinted
        // with that band's colour.
        int color = ScheduleViewBeanUtil.getInstance().getColor(this, measureWeight, weightlistStandard);
        weight_tv_value.setTextColor(color);
        weight_tv_value.setText(com.normevik.modulebase.utils.TextUtils.setTextbignadsmall(this, bodyFatRecord.getWeight(),
                color, 35, weightUnitText));
        try {
            // If building any metric row throws, the whole list is left empty instead of showing
            // part of it.
            ShareAdapter adapter = new ShareAdapter(this, getList(measureWeight, bodyFatRecord.getWeightUnit(), weightUnitText));
            weight_rl.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onclickEvent(int id) {
        // The back button closes the screen; every other click that reaches here starts building a
        // new share image.
        if (id == R.id.title_back) {
            finish();
        } else {
            // initShard takes both screenshots at once and starts the worker thread before
            // shareType is set. The finished image comes back as a message at least one second
            // later on this same thread, so shareType already holds the new choice when the
            // handler reads it. A click on any other view keeps the previous shareType.
            showloading();
            initShard();
            if (id == R.id.iv_wechat) {//微信
                shareType = WECHAT;
            } else if (id == R.id.iv_facebook) {//facebook
                shareType = FACEBOOK;
            } else if (id == R.id.iv_download) {//下载到本地
                shareType = DOWNLOCAL;
            }
        }
    }


    /**
     * 测量历史的数据值
     *
     * @param measureWeight
     * @return
     */
    private List<ShareBean> getList(float measureWeight, int weightUnit, String weightUnitText) throws Exception {
        // Builds one row per name in share_type_name, with its icon from share_type at the same
        // index. The index chooses the metric in the switch, so both arrays must list the metrics
        // in the order of the cases.
        List<ShareBean> list = new ArrayList<>();
        //名字数组和名字ID
        String[] typeName;
        //集合数据
        typeName = getResources().getStringArray(R.array.share_type_name);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.share_type);
        // Only indices 0 to 9 have a metric; a longer name array would add rows with colour 0,
        // empty standard and value " ()".
        for (int i = 0; i < typeName.length; i++) {
            ShareBean shareBean = new ShareBean();
            shareBean.setName(typeName[i]);
            shareBean.setIcon(typedArray.getResourceId(i, -1));
            // Rows start valid and are marked invalid when their metric is 0, which the record
            // uses for a value that was not measured.
            shareBean.setValid(true);
            List<ScheduleViewBean> datalist;
            int color;
            String standard = "", value = "";
            switch (i) {
                // Each case builds the bands for its metric, takes the colour and standard label
                // of the band the value falls in, and formats the text; for a body-fat rate of
                // 22.5 the text becomes "22.5%".
                case 0://BMI
                    datalist = ScheduleViewBeanUtil.getInstance().getBmi(ShareActivity.this, new ArrayList<>(), null, getResources().getStringArray(R.array.weight_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getBmi(), datalist));
                    standard = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmi(), datalist);
                    value += bodyFatRecord.getBmi();
                    if (bodyFatRecord.getBmi() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                case 1://体脂率
                    datalist = ScheduleViewBeanUtil.getInstance().getBfrlist(ShareActivity.this, new ArrayList<>(), null, user, getResources().getStringArray(R.array.bfr_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getBfr(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBfr(), datalist));
                    value += bodyFatRecord.getBfr() + "%";
                    if (bodyFatRecord.getBfr() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                case 2://骨骼肌
                    datalist = ScheduleViewBeanUtil.getInstance().getMR(ShareActivity.this, new ArrayList<>(), null, user, getResources().getStringArray(R.array.rom_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getRom(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getRom(), datalist));
                    value += bodyFatRecord.getRom() + "%";
                    if (bodyFatRecord.getRom() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                case 3://水分vwc
                    datalist = ScheduleViewBeanUtil.getInstance().getWater(ShareActivity.this, new ArrayList<>(), null, user, getResources().getStringArray(R.array.water_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getVwc(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getVwc(), datalist));
                    value += bodyFatRecord.getVwc() + "%";
                    if (bodyFatRecord.getVwc() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                case 4://体重skm
                    // The stored value is a string in the record's weight unit; it is converted to
                    // kilograms to find its band, but shown unchanged with the unit text, for
                    // example "45.2kg".
                    float bodyWeight = Float.parseFloat(AllUnitUtils.getWeightToKg(weightUnit,
                            bodyFatRecord.getBm(), bodyFatRecord.getWeightPoint()));
                    datalist = ScheduleViewBeanUtil.getInstance().getBm(ShareActivity.this, new ArrayList<>(), null, user, measureWeight, weightUnit, getResources().getStringArray(R.array.water_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyWeight, datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyWeight, datalist));
                    value += bodyFatRecord.getBm() + weightUnitText;
                    // This value is a string, so it is compared with "0"; a value such as "0.0"
                    // keeps the row valid.
                    if (bodyFatRecord.getBm().equals("0")) {
                        shareBean.setValid(false);
                    }
                    break;
                case 5://基础代谢
                    datalist = ScheduleViewBeanUtil.getInstance().getBmr(ShareActivity.this, new ArrayList<>(), null, user, measureWeight, getResources().getStringArray(R.array.bfr_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getBmr(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmr(), datalist));
                    // The metabolic rate is cut to a whole number before display, so 1456.8 is
                    // shown as "1456kcal".
                    value += bodyFatRecord.getBmr().intValue() + "kcal";
                    if (bodyFatRecord.getBmr() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                case 6://蛋白质
                    datalist = ScheduleViewBeanUtil.getInstance().getproteinrate(ShareActivity.this, new ArrayList<>(), null, user, getResources().getStringArray(R.array.rom_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getPp(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getPp(), datalist));
                    value += bodyFatRecord.getPp() + "%";
                    if (bodyFatRecord.getPp() == 0) {
                        shareBean.setValid(false);
                    }
                    break;

                case 7://年龄
                    datalist = ScheduleViewBeanUtil.getInstance().getBodyAge(ShareActivity.this, new ArrayList<>(), null, user, getResources().getStringArray(R.array.bodyage_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getBodyAge(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBodyAge(), datalist));
                    value += bodyFatRecord.getBodyAge();
                    if (bodyFatRecord.getBodyAge() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                case 8://内脏指数
                    datalist = ScheduleViewBeanUtil.getInstance().getVisceralfatindex(ShareActivity.this, new ArrayList<>(), null, getResources().getStringArray(R.array.visceralfat_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getUvi(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getUvi(), datalist));
                    value += bodyFatRecord.getUvi();
                    if (bodyFatRecord.getUvi() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                case 9://皮下脂肪
                    datalist = ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(ShareActivity.this, new ArrayList<>(), null, user, getResources().getStringArray(R.array.Subcutaneousfat_status));
                    color = (ScheduleViewBeanUtil.getInstance().getColor(ShareActivity.this, bodyFatRecord.getSfr(), datalist));
                    standard = (ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getSfr(), datalist));
                    value += bodyFatRecord.getSfr() + "%";
                    if (bodyFatRecord.getSfr() == 0) {
                        shareBean.setValid(false);
                    }
                    break;
                default:
                    color = 0;
                    break;
            }

            shareBean.setColor(color);
            shareBean.setStandard(standard);
            // The value is wrapped in brackets with a leading space, for example " (22.5%)", to
            // follow the standard label in the row.
            shareBean.setValue(" (" + value + ")");
            list.add(shareBean);
        }
        return list;
    }

    /**
     * Gets the composite from the worker thread; the image arrives in msg.obj and becomes
     * picbitMap before it is routed.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading indicator shown by onclickEvent is hidden only here, so it stays visible
            // if the composite is never delivered.
            if (msg.what == CREATESUCCESS) {
                picbitMap = (Bitmap) msg.obj;
                hiedloading();
                // Each target uses the same stored bitmap; WeChat and Facebook show a toast
                // instead of sharing when their app is not installed.
                switch (shareType) {
                    case WECHAT:
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);
                        } else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }
                        break;
                    case FACEBOOK:
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(ShareActivity.this)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(picbitMap, ShareActivity.this);
                        } else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                        }
                        break;
                    case DOWNLOCAL:
                        // Saving waits for the storage permission check, which may ask the user
                        // first.
                        initPermissions();
                        break;

                }
            }
        }

    }

    /**
     * 先拼凑两段图片
     */
    private void initShard() {
        // The list is reused between clicks and emptied so that compoundBitmap gets exactly the
        // two new screenshots.
        if (bitmapList == null) {
            bitmapList = new ArrayList<>();
        } else {
            bitmapList.clear();
        }

        // The last composite is recycled before a new one is built, so a share or save that still
        // holds the old bitmap must finish first. A composite still on its way to the handler is
        // carried by its message and is not touched here.
        if (picbitMap != null) {
            picbitMap.recycle();
        }
        picbitMap = null;

        // The public Pictures directory is looked up only on the first click.
        if (mSavePath == null) {
            mSavePath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getPath();
        }
        createPicture();
    }


    /**
     * 选择后生成图片
     */
    private void createPicture() {
        // The order of these calls sets the stacking order: the card goes on top and the
        // code strip goes under it. Both views are drawn on the UI thread, and their current
        // width and height set the size of each piece; only the composite is built in the
        // background.
        screenshot(cl_share);
        screenshot(ll_code);
        // The worker thread gets its own copy of the list, so a later click that clears bitmapList
        // does not change what this thread is merging.
        final List<Bitmap> captured = new ArrayList<>(bitmapList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The composite travels to the main thread in the message, where the handler
                // stores it in picbitMap.
                Bitmap result = compoundBitmap(captured);
                if (null != result) {
                    // The message is sent with a one-second delay, so the loading indicator stays
                    // on screen for at least that long.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CREATESUCCESS, result), 1000);
                }

            }
        }).start();
    }

    /**
     * 截取View并加入bitmapList
     *
     * @param view
     */
    private void screenshot(View view) {
        // Each view is captured at its current on-screen size in RGB_565, which has no alpha
        // channel, so transparent areas of the view come out black. A view with zero width or
        // height makes createBitmap throw.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        if (null != bm) {
            bitmapList.add(bm);
        }

    }

    /**
     * @param bitmapList 需要合并的Bitmap 列表
     * @return 合并后的Bitmap
     */
    private Bitmap compoundBitmap(List<Bitmap> bitmapList) {

        Paint paint = new Paint();
        int width, height, total_width = 0, total_height = 0;
        // The first bitmap sets the starting width and height; each later bitmap may widen the
        // image and adds its height to the total.
        width = bitmapList.get(0).getWidth();
        height = bitmapList.get(0).getHeight();
        for (int i = 1; i < bitmapList.size(); i++) {
            if (width < bitmapList.get(i).getWidth()) {
                width = bitmapList.get(i).getWidth();
            }
            total_height += bitmapList.get(i).getHeight();
        }
        // Heights are summed and the widest piece gives the width; for a 1080x1600 card and a
        // 1080x300 code strip the result is 1080x1900.
        total_height += height;
        total_width = width;

        // Unlike the RGB_565 screenshots, the composite uses ARGB_8888, and the white fill covers
        // any area a narrower piece leaves empty.
        Bitmap resultBitmap = Bitmap.createBitmap(total_width, total_height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        mCanvas.drawColor(getResources().getColor(R.color.public_white));

        mCanvas.drawBitmap(bitmapList.get(0), 0, 0, paint);
        int all_height = bitmapList.get(0).getHeight();
        // Each bitmap is drawn at the left edge, directly below the one before it; all_height
        // already holds the first height when i is 1, so with two pieces the strip starts at
        // y=1600.
        for (int i = 1; i < bitmapList.size(); i++) {
            if (i != 1) {
                all_height += bitmapList.get(i - 1).getHeight();
            }
            mCanvas.drawBitmap(bitmapList.get(i), 0, all_height, paint);
        }

        return resultBitmap;
    }


    /**
     * 动态获取权限.
     */
    private void initPermissions() {
        // When the permission is missing it is requested, and onPermissionsOk runs only from the
        // success callback; no other outcome is handled here, so the image is saved only once the
        // permission is granted.
        boolean checkPermissionIsOk = CheckStorageWritePermissionUtils.checkPermissionIsOk(this);
        if (!checkPermissionIsOk) {
            CheckStorageWritePermissionUtils cp =
                    new CheckStorageWritePermissionUtils(this);
            cp.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    onPermissionsOk();
                }
            });
        } else {
            onPermissionsOk();
        }
    }

    private void onPermissionsOk() {
        // Saves the composite from the last delivered message; the toast tells the user whether
        // the save worked.
        ShareSaveUtils.saveImageToGallery(ShareActivity.this, picbitMap, new ShareSaveUtils.OnSaveListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.save_failer), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
