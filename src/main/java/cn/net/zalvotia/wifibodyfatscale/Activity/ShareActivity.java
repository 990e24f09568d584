/*
 * Builds a share card for one stored body-fat measurement, turns the card into a picture, and then
 * sends that picture to WeChat or Facebook or saves it to the gallery. initData looks up the
 * current sub-user, the device and the record named by the "share_data_id" extra, then fills the
 * header, the weight gauge and a list of graded body metrics built by getList. A share click shows
 * the loading view and sets shareType, and initShard resets the shared bitmap state and calls
 * createPicture. createPicture draws two views into bitmaps and stacks them on a worker thread.
 * The result is posted to MyHandler, which stores it in picbitMap and dispatches on shareType;
 * saving goes through a storage-permission check first.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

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
import cn.net.zalvotia.wifibodyfatscale.Adapter.ShareAdapter;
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

    private User user;
    private RoundBgTextView user_iv;
    private TextView user_tv, weight_tv_value, tv_about_device;
    private ScheduleGradeView_Body weight_sg_standard;
    private RecyclerView weight_rl;
    private ImageView iv_wechat, iv_facebook, iv_download;
    private Device device;
    /**
     * Looked up by the sub-user id, the device id and recordId; if it stays null, initData stops
     * before any measurement is shown.
     */
    private BodyFatRecord bodyFatRecord;
    private long recordId;

    private ConstraintLayout cl_share;
    private LinearLayout ll_code;
    /**
     * Holds the snapshots for the share in progress. initShard empties it before each new capture,
     * and createPicture hands a copy to the worker thread.
     */
    private List<Bitmap> bitmapList;
    private String mSavePath;
    /**
     * The last composed picture. MyHandler sets it, the share and save paths read it, and
     * initShard recycles it and sets it to null at the start of the next share.
     */
    private Bitmap picbitMap;

    /**
     * Receives the CREATESUCCESS message from the worker thread. Messages are handled on the
     * looper of the thread that created it in initData.
     */
    private Handler mHandler;

    private final int WECHAT = 1;
    private final int FACEBOOK = 2;
    private final int DOWNLOCAL = 3;
    /**
     * The message code that MyHandler checks; other codes are ignored.
     */
    private final int CREATESUCCESS = 200;
    /**
     * Starts at 0, which matches no share case, so a picture made before any of the three buttons
     * was pressed is only stored.
     */
    private int shareType = 0;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_share;
    }

    @Override
    protected void initView() {
        // Every view lookup is cast to its concrete type, so a layout whose ids point to other
        // view types fails here.
        user_iv = (RoundBgTextView) findViewById(R.id.user_iv);
        user_tv = (TextView) findViewById(R.id.user_tv);
        weight_tv_value = (TextView) findViewById(R.id.weight_tv_value);
        weight_sg_standard = (ScheduleGradeView_Body) findViewById(R.id.weight_sg_standard);
        weight_rl = (RecyclerView) findViewById(R.id.weight_rl);
        tv_about_device = (TextView) findViewById(R.id.tv_about_device);
        cl_share = (ConstraintLayout) findViewById(R.id.cl_share);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        // The metric list is vertical and not reversed, so rows show in the same order that
        // getList returns them.
        weight_rl.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_download = (ImageView) findViewById(R.id.iv_download);

        // All three buttons report to this activity's click handling, which ends in onclickEvent
        // with the view id.
        iv_download.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Share targets are hidden per build flag; the picture can always be saved locally, since
        // the download button is never hidden.
        if (!HelpAppConfig.SUPPORT_FACE_BOOK) {
            iv_facebook.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_WECHAT) {
            iv_wechat.setVisibility(View.GONE);
        }

        mHandler = new WeakReference<Handler>(new MyHandler()).get();

        setThemetopbar(false, getResources().getColor(R.color.theme_green), getResources().getString(R.string.body_fat_scale_wifi_data_share), getResources().getColor(R.color.public_white), 0);
        // Each lookup below may fail and return early, which leaves every later view at its layout
        // default.
        user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
        if (user == null) {
            return;
        }
        device = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        if (device == null) {
            return;
        }
        // Falls back to 0 when the extra is missing, and the lookup then finds no record unless
        // one has that id.
        recordId = getIntent().getLongExtra("share_data_id", 0);
        bodyFatRecord = DBHelper.getBodyFat().getDatabyId(user.getSubUserId(), device.getDeviceId(), recordId);
        if (bodyFatRecord == null) {
            return;
        }
        // The default name comes from the device type. A customised entry with a non-empty name
        // replaces it with the client-specific bind name.
        CustomizeInfo info = DBHelper.getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
        String bfName = DeviceTypeUtils.getDeviceBindName(ShareActivity.this, device.getType());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            bfName = CustomizeInfoUtils.getInstance(ShareActivity.this).getDeviceBindNameByClient(info.getCid(), info.getName());
        }
        // Line breaks are removed from the device name so it fits on one title line next to the
        // scan hint.
        tv_about_device.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, bfName.replace("\n", ""), getResources().getColor(R.color.blackTextColor),
                14, getResources().getString(R.string.body_fat_scale_wifi_scan_down, getResources().getString(R.string.app_name))));

        // weightUnit is the display label for the unit stored with the record. It is reused as the
        // suffix for body mass in getList.
        String weightUnit = UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit());

        // If the avatar fails, for example because the birthday cannot be turned into an age, the
        // error is only printed and the rest of the card is still filled.
        try {
            AvatarUtils.showAvatar(this, user_iv, 50, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        user_tv.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, user.getNickname(), getResources().getColor(R.color.public_white), 18
                , TimeUtils.getTimeMinuteAll(bodyFatRecord.getCreateTime(), "-")));
        // Grading always works in kilograms. The stored weight string is converted from the
        // record's unit and parsed, while the text below still shows the original value.
        float weightKg = Float.parseFloat(AllUnitUtils.getWeightToKg(bodyFatRecord.getWeightUnit(), bodyFatRecord.getWeight(), bodyFatRecord.getWeightPoint()));
        // Builds the weight bands for this user in the record's unit; the gauge then places
        // weightKg on those bands.
        List<ScheduleViewBean> weightList = ScheduleViewBeanUtil.getInstance().getweight(this, new ArrayList<ScheduleViewBean>(), null, user, bodyFatRecord.getWeightUnit(), getResources().getStringArray(R.array.weight_status));
        weight_sg_standard.setList(weightList);
        weight_sg_standard.setValue(weightKg);

        // The colour of the band that holds weightKg tints the large weight text, so the number
        // matches the gauge.
        int color = ScheduleViewBeanUtil.getInstance().getColor(this, weightKg, weightList);
        weight_tv_value.setTextColor(color);
        weight_tv_value.setText(com.normevik.modulebase.utils.TextUtils.setTextbignadsmall(this, bodyFatRecord.getWeight(), color, 35, weightUnit));
        // Any exception while building the metric rows is caught here, and the list then stays
        // without an adapter.
        try {
            ShareAdapter adapter = new ShareAdapter(this, getList(weightKg, bodyFatRecord.getWeightUnit(), weightUnit));
            weight_rl.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onclickEvent(int viewId) {
        // Back closes the screen. Every other click, including the three share buttons, starts a
        // new picture.
        if (viewId == R.id.title_back) {
            finish();
        } else {
            // The loading view stays up until MyHandler receives the finished picture.
            showloading();
            initShard();
            // shareType is set after initShard has started the worker. Because the result is
            // delivered through mHandler's message queue, the handler cannot run until this click
            // handler returns. An id that matches none of the three branches keeps the previous
            // shareType.
            if (viewId == R.id.iv_wechat) {
                shareType = WECHAT;
            } else if (viewId == R.id.iv_facebook) {
                shareType = FACEBOOK;
            } else if (viewId == R.id.iv_download) {
                shareType = DOWNLOCAL;
            }

        }

    }

    /**
     * 获取列表
     */
    private List<ShareBean> getList(float weightKg, int weightUnit, String weightunitname) throws Exception {
        // The name array and the icon array are read by the same index. The position also picks
        // the metric in the switch, so the resource order must match cases 0 to 9.
        String[] shard = getResources().getStringArray(R.array.share_type_name);
        TypedArray shardtype = getResources().obtainTypedArray(R.array.share_type);
        List<ShareBean> beans = new ArrayList<>();
        // Each row is marked invalid when its stored value is zero. For example, a record with bfr
        // 0 gives a row whose isValid is false.
        for (int i = 0; i < shard.length; i++) {
            boolean isNotEmpty = true;
            int color;
            String status = "";
            String value = "";
            ShareBean shareBean = new ShareBean();
            shareBean.setName(shard[i]);
            // If the icon array is shorter than the name array, the icon for that row is -1.
            shareBean.setIcon(shardtype.getResourceId(i, -1));
            // For cases 0 to 9, the value is graded against bands built for this user: color is
            // the colour of the band that holds it, and status is the label of that band.
            switch (i) {
                case 0:
                    //BMI
                    List<ScheduleViewBean> listbmi = ScheduleViewBeanUtil.getInstance().getBmi(this, new ArrayList<ScheduleViewBean>(), null, getResources().getStringArray(R.array.weight_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBmi(), listbmi);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmi(), listbmi);
                    value = bodyFatRecord.getBmi() + "";
                    if (bodyFatRecord.getBmi() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 1:
                    //BF
                    //体脂率
                    List<ScheduleViewBean> listbfr = ScheduleViewBeanUtil.getInstance().getBfrlist(this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.bfr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBfr(), listbfr);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBfr(), listbfr);
                    value = bodyFatRecord.getBfr() + "%";
                    if (bodyFatRecord.getBfr() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 2:
                    //[MR]
                    List<ScheduleViewBean> listrom = ScheduleViewBeanUtil.getInstance().getMR(this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getRom(), listrom);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getRom(), listrom);
                    value = bodyFatRecord.getRom() + "%";
                    if (bodyFatRecord.getRom() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 3:
                    //[VWC]
                    List<ScheduleViewBean> listWater = ScheduleViewBeanUtil.getInstance().getWater(this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getVwc(), listWater);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getVwc(), listWater);
                    value = bodyFatRecord.getVwc() + "%";
                    if (bodyFatRecord.getVwc() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 4:
                    //BM
                    float weight = Float.parseFloat(AllUnitUtils.getWeightToKg(weightUnit, bodyFatRecord.getBm(), bodyFatRecord.getWeightPoint()));
                    List<ScheduleViewBean> listbm = ScheduleViewBeanUtil.getInstance().getBm(this, new ArrayList<ScheduleViewBean>(), null, user, weightKg, weightUnit, getResources().getStringArray(R.array.water_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, weight, listbm);
                    status = ScheduleViewBeanUtil.getInstance().getValue(weight, listbm);
                    value = bodyFatRecord.getBm() + weightunitname;
                    // Only the exact string "0" marks the row as empty. A null body mass would
                    // throw, and the caller would catch it.
                    if (bodyFatRecord.getBm().equals("0")) {
                        isNotEmpty = false;
                    }
                    break;
                case 5:
                    //BMR
                    List<ScheduleViewBean> listbmr = ScheduleViewBeanUtil.getInstance().getBmr(this, new ArrayList<ScheduleViewBean>(), null, user, weightKg, getResources().getStringArray(R.array.bfr_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBmr(), listbmr);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBmr(), listbmr);
                    // BMR is cut to an integer, not rounded: 1523.7 is shown as "1523kcal".
                    value = bodyFatRecord.getBmr().intValue() + "kcal";
                    if (bodyFatRecord.getBmr() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 6:
                    //PP
                    List<ScheduleViewBean> listpp = ScheduleViewBeanUtil.getInstance().getproteinrate(this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.rom_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getPp(), listpp);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getPp(), listpp);
                    value = bodyFatRecord.getPp() + "%";
                    if (bodyFatRecord.getPp() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 7:
                    //BodyAge
                    List<ScheduleViewBean> listBodyage = ScheduleViewBeanUtil.getInstance().getBodyAge(this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.bodyage_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getBodyAge(), listBodyage);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getBodyAge(), listBodyage);
                    value = bodyFatRecord.getBodyAge() + "";
                    if (bodyFatRecord.getBodyAge() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 8:
                    //UVI Visceralfatindex
                    List<ScheduleViewBean> listUVI = ScheduleViewBeanUtil.getInstance().getVisceralfatindex(this, new ArrayList<ScheduleViewBean>(), null, getResources().getStringArray(R.array.visceralfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getUvi(), listUVI);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getUvi(), listUVI);
                    value = bodyFatRecord.getUvi() + "";
                    if (bodyFatRecord.getUvi() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                case 9:
                    //SFR Subcutaneousfat
                    //皮下脂肪率
                    List<ScheduleViewBean> listSFR = ScheduleViewBeanUtil.getInstance().getSubcutaneousfat(this, new ArrayList<ScheduleViewBean>(), null, user, getResources().getStringArray(R.array.Subcutaneousfat_status));
                    color = ScheduleViewBeanUtil.getInstance().getColor(this, bodyFatRecord.getSfr(), listSFR);
                    status = ScheduleViewBeanUtil.getInstance().getValue(bodyFatRecord.getSfr(), listSFR);
                    value = bodyFatRecord.getSfr() + "%";
                    if (bodyFatRecord.getSfr() == 0) {
                        isNotEmpty = false;
                    }
                    break;
                // Indexes beyond 9 add a row with colour 0, an empty status and the value " ()".
                // These rows stay valid.
                default:
                    value = "";
                    color = 0;
                    break;
            }
            shareBean.setColor(color);
            shareBean.setStandard(status);
            // Every value is wrapped in a leading space and parentheses, e.g. 18.2% becomes "
            // (18.2%)".
            shareBean.setValue(" (" + value + ")");
            shareBean.setValid(isNotEmpty);
            beans.add(shareBean);
        }
        return beans;
    }


    /**
     * 分享
     */
    private void initShard() {
        // The list is reused across shares and emptied so that snapshots from an earlier click are
        // not stacked again.
        if (bitmapList == null) {
            bitmapList = new ArrayList<>();
        } else {
            bitmapList.clear();

        }
        // The previous composed picture is recycled before a new one is made, so its memory is
        // freed on every repeated share; picbitMap must not be used again until the handler
        // replaces it.
        if (picbitMap != null) {
            picbitMap.recycle();
        }
        picbitMap = null;
        if (mSavePath == null) {
            mSavePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath();
        }


        // Capture happens right away, on the calling thread, with the views as they are drawn at
        // that moment.
        createPicture();

    }

    /**
     * 生成图片并截图
     */
    private void createPicture() {
        // The worker thread is created and started after shareType is set in onclickEvent, so the
        // handler, which runs a second later, always sees the type for this click.
        // Both views are captured in this order, so cl_share becomes the top of the picture and
        // ll_code sits below it; screenshot draws the views on the UI thread, and only the
        // composite is built on the worker thread.
        screenshot(cl_share);
        screenshot(ll_code);
        // The worker gets its own copy of the list, so a later initShard that clears bitmapList
        // does not change what this worker is stacking.
        final List<Bitmap> captured = new ArrayList<>(bitmapList);
        // A new thread is started for each share click. Several clicks can each post a result, and
        // each result overwrites picbitMap in turn.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = compoundBitmap(captured);
                if (result != null) {
                    // The one-second delay only postpones delivery; the loading view stays up
                    // during it.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(CREATESUCCESS, result), 1000);
                }
            }
        });
        thread.start();
    }


    /**
     * 截屏
     */
    private void screenshot(View view) {
        // The snapshot is the view's current size with no alpha channel. A view that has not been
        // laid out yet has width or height 0, which Bitmap.createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (bitmap != null) {
            bitmapList.add(bitmap);
        }

    }

    /**
     * 合成图片
     */
    private Bitmap compoundBitmap(List<Bitmap> bitmaps) {
        Bitmap newBitmap = null;
        Paint paint = new Paint();
        // The list must hold at least one bitmap, because the size starts from element 0.
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        // 计算长宽
        for (int i = 1; i < bitmaps.size(); i++) {
            if (width < bitmaps.get(i).getWidth()) {
                width = bitmaps.get(i).getWidth();
            }
            height += bitmaps.get(i).getHeight();
        }
        // The canvas uses ARGB_8888, while the parts are RGB_565. The white fill covers the space
        // to the right of any narrower part.
        newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(getResources().getColor(R.color.public_white));
        canvas.drawBitmap(bitmaps.get(0), 0, 0, paint);
        int tempheight = bitmaps.get(0).getHeight();

        // Parts are drawn left-aligned and stacked in list order. In the example above, the second
        // part is drawn at y=1500.
        for (int i = 1; i < bitmaps.size(); i++) {
            int dy = tempheight;
            if (i != 1) {
                Bitmap tempBitmap = bitmaps.get(i - 1);
                dy = tempheight + tempBitmap.getHeight();
                tempheight += tempBitmap.getHeight();
            }
            // For i = 2 and later, tempheight has already grown by the height of the part before,
            // so dy is the total height of every earlier part.
            canvas.drawBitmap(bitmaps.get(i), 0, dy, paint);
        }
        return newBitmap;
    }

    /**
     * 存储权限
     */
    private void initPermissions() {
        // When the permission is already granted, the save starts at once. Otherwise it starts
        // only from the success callback of the request.
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            CheckStorageWritePermissionUtils checkStorageWritePermissionUtils = new CheckStorageWritePermissionUtils(this);
            checkStorageWritePermissionUtils.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    onPermissionsOk();
                }
            });
        } else {
            onPermissionsOk();
        }
    }

    /**
     * 权限成功
     */
    private void onPermissionsOk() {
        // Saves whatever picbitMap holds at this moment, which is the picture that MyHandler just
        // stored.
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


    /**
     * Runs on the handler's looper, receives the finished picture from the worker thread, and
     * carries out the share that was chosen by the click.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only CREATESUCCESS is handled; messages with any other code are passed to the base
            // Handler and do nothing more.
            if (msg.what == CREATESUCCESS) {
                // Storing the picture here lets the next initShard recycle it. The save and share
                // calls below read this field, not msg.obj.
                picbitMap = (Bitmap) msg.obj;
                MyToast.makeText(ShareActivity.this, getString(R.string.body_fat_scale_wifi_create_pic_success), Toast.LENGTH_SHORT);
                hiedloading();
                // shareType is read when the message arrives, not when the worker started. A value
                // of 0 matches no case, and the picture is only kept.
                switch (shareType) {
                    case WECHAT:
                        //分享微信
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);
                        } else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }
                        break;
                    case FACEBOOK:
                        //分享facebook
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(ShareActivity.this)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(picbitMap, ShareActivity.this);
                        } else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                        }
                        break;
                    case DOWNLOCAL:
                        //下载到本地
                        initPermissions();
                        break;
                }

            }
        }
    }
}
