/*
 * Builds a share screen for one stored body-fat record and turns it into a single image that can
 * be shared or saved. initData looks up the current sub-user, device and record, then fills the
 * header, the weight gauge and a list of metric rows built by getList. A click on a share button
 * stores the target in shareType and captures the share card and the code strip as bitmaps on the
 * main thread. A worker thread merges them, and the result comes back through MyHandler on the
 * main thread. MyHandler then sends it to WeChat or Facebook, or saves it to the gallery once
 * storage permission is granted.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.Adapter.ShareAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.ShareBean;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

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

public class ShareActivity extends BaseActivity {
    private RoundBgTextView user_iv;
    private TextView user_tv;
    private TextView weight_tv_value;
    private ScheduleGradeView_Body weight_sg_standard;
    private RecyclerView weight_rl;
    private ConstraintLayout cl_share;
    private LinearLayout ll_code;
    private ImageView iv_wechat;
    private ImageView iv_facebook;
    private ImageView iv_download;
    /**
     * Created in initData on the main thread with the default constructor, so it is bound to the
     * main looper and handleMessage runs on the UI thread even though the merge thread is the one
     * posting to it.
     */
    private Handler mHandler;
    /**
     * Bitmaps captured for the current click, in the order share card then code strip; cleared and
     * refilled on every share click.
     */
    private List<Bitmap> bitmapList;
    /**
     * Merged image from the last finished capture; it is set only in MyHandler and recycled at the
     * start of the next capture.
     */
    private Bitmap picbitMap;
    private String mSavePath;
    /**
     * Values for shareType that choose the action in MyHandler once the image is ready; the
     * initial 0 matches no case, so nothing is done.
     */
    private final int WECHAT=1;
    private final int FACEBOOK=2;
    private final int DOWNLOCAL=3;
    /**
     * Message code that carries the merged bitmap from the worker thread to MyHandler.
     */
    private final int CREATESUCCESS=200;
    private User user;
    private Device device;
    private BodyFatRecord bodyFatRecord;
    /**
     * Read from the intent extra share_data_id, 0 when the extra is absent; the record lookup also
     * needs the sub-user id and the device id.
     */
    private long recordId;
    private TextView tv_about_device;
    private int shareType=0;
    @Override
    protected int setLayout() {
        return R.layout.activity_bodyfat_broad_share;
    }

    @Override
    protected void initView() {
        user_iv=findViewById(R.id.user_iv);
        user_tv=findViewById(R.id.user_tv);
        weight_tv_value=findViewById(R.id.weight_tv_value);
        weight_sg_standard=findViewById(R.id.weight_sg_standard);
        weight_rl=findViewById(R.id.weight_rl);
        tv_about_device = findViewById(R.id.tv_about_device);
        cl_share=findViewById(R.id.cl_share);
        ll_code=findViewById(R.id.ll_code);

        weight_rl.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        iv_wechat=findViewById(R.id.iv_wechat);
        iv_facebook=findViewById(R.id.iv_facebook);
        iv_download=findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!HelpAppConfig.SUPPORT_FACE_BOOK){
            iv_facebook.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_WECHAT){
            iv_wechat.setVisibility(View.GONE);
        }

        // mHandler is assigned before the early returns below, so share clicks still reach a
        // handler even when the user, device or record is not found.
        mHandler = new WeakReference<Handler>(new MyHandler()).get();
        setThemetopbar(false, this.getResources().getColor(R.color.theme_green),
                this.getResources().getString(R.string.broad_body_fat_scale_data_share), getResources().getColor(R.color.public_white), 0);

        // Each lookup that returns null ends setup here and leaves the views as the layout defines
        // them; the record query needs both the sub-user and the device found first.
        user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        if (user == null)return;
        device = DBHelper.getInstance().findDevice(SPBroadCastBodyFat.getInstance().getDeviceeId());
        if (device == null)return;

        recordId = getIntent().getLongExtra("share_data_id",0);
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordId);
        if (bodyFatRecord == null) return;

        // A customized entry with a non-empty name overrides the default bind name for the device
        // type, resolved through the entry's client id.
        CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
        String deviceName = DeviceTypeUtils.getDeviceBindName(this,device.getType());
        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.getName())) {
            deviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid().intValue(), customizeInfo.getName());
        }
        // Line breaks are stripped from the device name so that it fits one title line, and it is
        // paired with the scan hint that embeds the app name.
        tv_about_device.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this,deviceName.replace("\n",""),getResources().getColor(R.color.blackTextColor),14,getResources().getString(R.string.broad_body_fat_scale_scan_down,getResources().getString(R.string.app_name))));
        String weightName= UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit());

        //头像
        try {
            // Any exception while loading the avatar is only printed, so the name, weight and
            // metric list are still filled in.
            AvatarUtils.showAvatar(this,user_iv,50,user.getPhoto(),user.getSex().intValue(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //名字，时间
        user_tv.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this,user.getNickname(),getResources().getColor(R.color.public_white),18,
                TimeUtils.getTimeMinuteAll(bodyFatRecord.getCreateTime(),"-")
        ));
        //体重，体重标准
        float weightkg = Float.parseFloat(AllUnitUtils.getWeightToKg(bodyFatRecord.getWeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightPoint()));
        // The gauge and its thresholds work in kilograms, built for this user and the record's
        // unit. The text further down shows the stored weight string with the record's own unit
        // name.
        List<ScheduleViewBean> weightList = ScheduleViewBeanUtil.getInstance().getweight(this, new ArrayList<>(), null, user, bodyFatRecord.getWeightUnit(),
                getResources().getStringArray(R.array.broad_body_fat_weight_status));
        weight_sg_standard.setList(weightList);
        weight_sg_standard.setValue(weightkg);
        // The color comes from the same threshold list the gauge uses, so the number and the gauge
        // band match.
        int color = ScheduleViewBeanUtil.getInstance().getColor(this, weightkg, weightList);
        weight_tv_value.setTextColor(color);
        weight_tv_value.setText(com.normevik.modulebase.utils.TextUtils.setTextbignadsmall(this,bodyFatRecord.getWeight(), color, 35, weightName));

        // If getList throws, the exception is printed and the list is left without an adapter,
        // while the rest of the screen stays filled.
        try {
            ShareAdapter shareAdapter = new ShareAdapter(this, getList(weightkg,bodyFatRecord.getWeightUnit(),weightName));
            weight_rl.setAdapter(shareAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onclickEvent(int id) {
        // Any id other than back starts a capture, so an unexpected id reuses whatever shareType
        // the previous click left behind.
        if (id == R.id.title_back) {
            finish();
        }else {
            // Setting shareType after initShard still works, because the merged bitmap arrives as
            // a message handled later on this same main thread, after this method has returned.
            showloading();
            initShard();
            if (id==R.id.iv_wechat){
                shareType=WECHAT;
            }else if (id==R.id.iv_facebook){
                shareType=FACEBOOK;
            }else if (id==R.id.iv_download){
                shareType=DOWNLOCAL;
            }
        }
    }

    /**
     * Builds one row per entry in the name array, pairing it by index with the icon in share_type.
     * The switch index fixes which record field each row shows: 0 BMI, 1 body fat rate, 2 muscle
     * rate, 3 water, 4 bm, 5 BMR, 6 protein, 7 body age, 8 visceral fat index and 9 subcutaneous
     * fat.
     */
    private List<ShareBean> getList(float weightKg, int weightUnit, String weightName) throws Exception {
        String[] name = getResources().getStringArray(R.array.broad_body_fat_share_type_name);
        TypedArray ar = getResources().obtainTypedArray(R.array.share_type);

        List<ShareBean> list = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            ShareBean dataBean = new ShareBean();
            dataBean.setName(name[i]);
            // An index with no resource in share_type yields -1 as the icon id.
            dataBean.setIcon(ar.getResourceId(i, -1));
            List<ScheduleViewBean> scheduleViewBeans;
            String value;
            float number = 0;
            int color = 0;
            String status = "";
            boolean isValid = true;
            switch (i) {
                case 0:
                    number = bodyFatRecord.getBmi();
                    value = number + "";
                    // A reading of exactly 0 marks the row invalid, while the color and status are
                    // still computed from the threshold list.
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getBmi(this, new ArrayList<>(), null,
                            getResources().getStringArray(R.array.broad_body_fat_weight_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 1:
                    number = bodyFatRecord.getBfr();
                    value = number + "%";
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getBfrlist(this, new ArrayList<>(), null,user,
                            getResources().getStringArray(R.array.broad_body_fat_bfr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 7:
                    number = bodyFatRecord.getBodyAge();
                    value = number + "";
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getBodyAge(this, new ArrayList<>(), null,user,
                            getResources().getStringArray(R.array.broad_body_fat_bodyage_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 2:
                    //肌肉率
                    number = bodyFatRecord.getRom();
                    value = number + "%";
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getMR(this, new ArrayList<>(), null,user,
                            getResources().getStringArray(R.array.broad_body_fat_rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 8:
                    //内脏脂肪指数
                    number = bodyFatRecord.getUvi();
                    value = number + "";
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getVisceralfatindex(this, new ArrayList<>(), null,
                            getResources().getStringArray(R.array.broad_body_fat_visceralfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 9:
                    //皮下脂肪率
                    number = bodyFatRecord.getSfr();
                    value = number + "%";
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(this, new ArrayList<>(), null,user,
                            getResources().getStringArray(R.array.broad_body_fat_Subcutaneousfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 6:
                    number = bodyFatRecord.getPp();
                    value = number + "%";
                    isValid = number != 0;
                    //蛋白质
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getproteinrate(this, new ArrayList<>(), null,user,
                            getResources().getStringArray(R.array.broad_body_fat_rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 5:
                    number = bodyFatRecord.getBmr();
                    // The shown BMR is truncated by intValue, so a stored 1523.7 is displayed as
                    // 1523kcal, while number keeps the fraction for the color and status lookup.
                    value = bodyFatRecord.getBmr().intValue() + "kcal";
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getBmr(this, new ArrayList<>(), null,user, weightKg,
                            getResources().getStringArray(R.array.broad_body_fat_bfr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 3:
                    number = bodyFatRecord.getVwc();
                    value = number + "%";
                    isValid = number != 0;
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getWater(this, new ArrayList<>(), null,user,
                            getResources().getStringArray(R.array.broad_body_fat_water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, number, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(number, scheduleViewBeans);
                    break;
                case 4:
                    // The stored bm string is in the record's unit, so it is converted to kg
                    // before the threshold lookup, while the displayed value keeps the original
                    // unit name.
                    float weight = Float.parseFloat(AllUnitUtils.getWeightToKg(weightUnit, bodyFatRecord.getBm(), bodyFatRecord.getWeightPoint()));
                    value = bodyFatRecord.getBm() + weightName;
                    // Only the exact string "0" marks this row invalid, because the check compares
                    // text rather than a parsed number.
                    isValid = !bodyFatRecord.getBm().equals("0");
                    scheduleViewBeans = ScheduleViewBeanUtil.getInstance().getBm(this, new ArrayList<>(), null,user, weightKg, weightUnit,
                            getResources().getStringArray(R.array.broad_body_fat_water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, weight, scheduleViewBeans);
                    status = ScheduleViewBeanUtil.getInstance().getValue(weight, scheduleViewBeans);
                    break;
                // Rows past index 9 get an empty value, color 0, an empty status and stay valid.
                default:
                    value = "";
                    break;
            }
            dataBean.setColor(color);
            dataBean.setStandard(status);
            // The value is wrapped for display, so a body fat rate of 22.5 becomes " (22.5%)".
            dataBean.setValue(" (" + value + ")");
            dataBean.setValid(isValid);
            list.add(dataBean);
        }
        return list;
    }

    /**
     * Resets the capture state before every share click; the list is reused rather than
     * reallocated.
     */
    private void initShard() {
        if (bitmapList == null) {
            bitmapList = new ArrayList<>();
        } else {
            bitmapList.clear();
        }
        // The previous merged image is recycled here, so any earlier share or save must already be
        // done with it.
        if (picbitMap != null) {
            picbitMap.recycle();
        }
        picbitMap = null;
        if (mSavePath == null) {
            // Resolved once to the public Pictures directory and kept for later clicks.
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }
        createPicture();
    }

    /**
     * Drawing happens on the main thread and merging off it. The order matters: the share card comes
     * first and the code strip second, which makes the card the top part of the image.
     */
    private void createPicture() {
        screenshot(cl_share);
        screenshot(ll_code);
        // The worker gets a copy, so a later click that clears bitmapList does not change the list
        // being merged.
        final List<Bitmap> captured = new ArrayList<>(bitmapList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = compoundBitmap(captured);
                if (result != null) {
                    // The result is posted with a 1000 ms delay, and the loading indicator stays
                    // up until MyHandler receives it.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CREATESUCCESS, result), 1000);
                }
            }
        }).start();

    }

    /**
     * The view must already be laid out: Bitmap.createBitmap throws for a zero width or height.
     * RGB_565 keeps no alpha, so transparent areas are captured as black.
     */
    private void screenshot(View view) {
        //首先拿到要截图的view的宽高
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        //创建完Bitmap对象之后还需要创建一个Canvas 画布（画布是用来供view绘制形状的）
        Canvas canvas = new Canvas(bitmap);
        //接下来调用view的绘制方法，将view绘制到创建出来的画布上
        view.draw(canvas);
        if (bitmap != null) {
            bitmapList.add(bitmap);
        }
    }

    /**
     * 合并多个bitmap
     */
    private Bitmap compoundBitmap(List<Bitmap> bitmapList) {
        Bitmap bitmap = null;
        //生成合成后的bitmap
        Paint paint = new Paint();
        // Needs at least one bitmap in the list. The width is the widest input and the height is
        // the sum of all inputs, so a 1080x1500 card and a 1080x300 strip give a 1080x1800 image.
        int width = bitmapList.get(0).getWidth();
        int height = bitmapList.get(0).getHeight();
        //这里我做的是纵向合并，所以只考虑高度的叠加，宽度取大的
        for (int i = 1; i < bitmapList.size(); i++) {
            if (width < bitmapList.get(i).getWidth()) {
                width = bitmapList.get(i).getWidth();
            }
            height += bitmapList.get(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is filled white first, so any area beside an input narrower than the widest
        // one shows white.
        canvas.drawColor(getResources().getColor(R.color.public_white));
        canvas.drawBitmap(bitmapList.get(0), 0, 0, paint);
        // temp holds the running top offset. For heights 100, 200 and 300, input 1 is drawn at 100
        // and input 2 at 100+200=300, each flush to the left edge.
        int temp = bitmapList.get(0).getHeight();
        for (int i = 1; i < bitmapList.size(); i++) {
            int left = 0;
            int top = 0;
            if (i == 1) {
                top = temp;
            } else {
                temp = bitmapList.get(i - 1).getHeight() + temp;
                top = temp;
            }
            canvas.drawBitmap(bitmapList.get(i), left, top, paint);
        }
        return bitmap;
    }

    private void initPermissions() {
        // Without write permission, a request is made and the save runs only from the success
        // callback, so nothing is saved if permission is not granted.
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            CheckStorageWritePermissionUtils checkStorageWritePermissionUtils = new CheckStorageWritePermissionUtils(this);
            checkStorageWritePermissionUtils.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    onPermissionsOk();
                }
            });
            return;
        }
        onPermissionsOk();
    }

    private void onPermissionsOk() {
        // Saves the merged image from the last capture and reports the outcome with a short toast.
        ShareSaveUtils.saveImageToGallery(this, picbitMap, new ShareSaveUtils.OnSaveListener() {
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
 private class MyHandler extends Handler {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            // Stores the merged image, hides the loading indicator and acts on the shareType
            // chosen by the click. A missing WeChat or Facebook app only shows a hint, and the
            // image is kept until the next capture recycles it.
            if (msg.what==CREATESUCCESS){
                picbitMap = (Bitmap) msg.obj;
                hiedloading();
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
                        // Saving goes through the permission check first, and onPermissionsOk
                        // writes picbitMap to the gallery.
                        initPermissions();

                        break;
                    default:

                        break;
                }
            }
        }
    }
    
}
