/*
 * Shows the bound device's name, icon, serial (its IMEI) and a QR code of a download link that
 * carries the device's type, pid, vid and IMEI. Pressing WeChat, Facebook or download renders the
 * share card layout into a bitmap on a worker thread. A handler message posted one second later
 * hides the loading state and acts on the chosen target: it shares through the installed app, or
 * saves to the gallery once the storage permission is granted. isCreating, shareType and picbitMap
 * are the state shared between the click handler, the worker thread and the handler.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.solretro.modulepermission.permission.CheckStorageWritePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulebase.utils.ZXingUtils;
import com.normevik.modulethird.ThirdLoginShare;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SNCodeActivity extends BaseActivity {

    private ImageView iv_icon;
    private ImageView iv_code;
    private TextView tv_name;
    private TextView tv_sn;
    private ConstraintLayout cl_share;
    private Device mDevice;
    private ImageView iv_wechat;
    private ImageView iv_facebook;
    private ImageView iv_download;
    /**
     * QR bitmap, set only when the device has an IMEI.
     */
    private Bitmap codebitmap;

    /**
     * Composed share image; the worker thread writes it, and the handler and the gallery save read
     * it.
     */
    private Bitmap picbitMap;
    private String mSavePath;
    private List<Bitmap> bitmapList;

    private MyHandler myHandler;
    /**
     * Values of shareType. Its initial value 0 matches none of them, so the handler then only
     * hides the loading state and shows the toast.
     */
    private final int WECHAT = 1;
    private final int FACEBOOK = 2;
    private final int DOWNLOCAL = 3;
    private final int CREATESUCCESS = 200;
    private int shareType = 0;
    /**
     * True from initShard until the handler receives CREATESUCCESS; clicks other than back are
     * ignored meanwhile.
     */
    private boolean isCreating = false;
    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_sn;
    }

    @Override
    protected void initView() {
        iv_icon = findViewById(R.id.iv_icon);
        iv_code = findViewById(R.id.iv_code);
        tv_name = findViewById(R.id.tv_name);
        tv_sn = findViewById(R.id.tv_sn);
        cl_share = findViewById(R.id.cl_share);
        iv_wechat =findViewById(R.id.iv_wechat);
        iv_facebook =findViewById(R.id.iv_facebook);
        iv_download =findViewById(R.id.iv_download);
    }

    @Override
    protected void initData() {

        // Buttons for sharing targets this build doesn't support are hidden.
        if (!HelpAppConfig.SUPPORT_FACE_BOOK){
            iv_facebook.setVisibility(View.GONE);
        }
        if (!HelpAppConfig.SUPPORT_WECHAT){
            iv_wechat.setVisibility(View.GONE);
        }
        // The handler binds to the looper of the thread running initData, so CREATESUCCESS is
        // handled there rather than on the worker thread.
        myHandler = new WeakReference<>(new MyHandler()).get();
        mDevice = DBHelper.getInstance().findDevice(WifiSPbodyfat.getInstance().getDeviceeId());
        // Without a device record the method stops before the click listeners are set here, and
        // the name, serial, QR code and icon stay unfilled.
        if (mDevice==null){
            return;
        }
        iv_download.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        // The serial text and QR code are filled only when an IMEI exists; otherwise both views
        // keep their layout defaults.
        if (mDevice.getImei() !=null){
            StringBuffer sb = new StringBuffer();
            sb.append("https://scale.example/app/download/?cid=")
                    .append(mDevice.getType()).append("&pid=").append(mDevice.getPid()).append("&vid=").append(mDevice.getVid())
                    .append("&imei=").append(mDevice.getImei());
            String mSN = mDevice.getImei();
            // 2.设备sn
            tv_sn.setText(mSN);
            // 3.设备二维码
            codebitmap = ZXingUtils.createQRImage(sb.toString(),
                    (int) getResources().getDimension(R.dimen.qr_code_width),
                    (int) getResources().getDimension(R.dimen.qr_code_height));
            iv_code.setImageBitmap(codebitmap);
        }
        // 1.设备名称
        String deviceName = DeviceTypeUtils.getDeviceBindName(this,
                mDevice.getType());
        // A customize record with a non-empty name replaces the default bind name with the
        // client-specific one; otherwise the name derived from the device type is used.
        if (DBHelper.getCustomize().getCustomizeInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid()) != null
                && !TextUtils.isEmpty(DBHelper.getCustomize().getCustomizeInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid()).getName())) {
            CustomizeInfo customInfo = DBHelper.getCustomize().getCustomizeInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid());
            deviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customInfo.getCid(), customInfo.getName());
        }
        // Newlines from either name source are removed before display.
        tv_name.setText(deviceName.replace("\n", ""));
        // 4.设备图标
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceBindImage(mDevice.getType()),
                mDevice.getBindUrl() != null ? mDevice.getBindUrl() : "", iv_icon);

    }

    @Override
    protected void onclickEvent(int resId) {
        if (resId==R.id.title_back){
            finish();
        }else if (!isCreating) {
            initShard();
            if (resId==R.id.iv_wechat){//微信
                shareType = WECHAT;
            }else if (resId==R.id.iv_facebook){//fb
                shareType =FACEBOOK;
            }else if (resId==R.id.iv_download){//下载
                shareType = DOWNLOCAL;
            }
        }

    }

    /**
     * Each share attempt starts with an empty list and drops the previous bitmap so that only
     * the current card is drawn.
     */
    private void initShard(){
        showloading();
        isCreating = true;

        if (bitmapList == null) {
            bitmapList = new ArrayList<>();
        } else {
            bitmapList.clear();
        }
        picbitMap = null;

        if (mSavePath == null) {
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }
        createPicture();
    }

    private void createPicture() {
        // The capture and merge run on a new thread. Only a non-null result posts CREATESUCCESS,
        // delayed by 1000 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                screenshot(cl_share);

                picbitMap = compoundBitmap(bitmapList);
                if (picbitMap != null) {
                    myHandler.sendEmptyMessageDelayed(CREATESUCCESS, 1000);
                }

            }
        }).start();
    }

    /**
     * Draws the given view into a bitmap and adds it to the bitmap list
     *
     * @param view Object to be captured
     */
    private void screenshot(View view) {
        // Create a bitmap of the view's size
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        // Create a canvas with the specified bitmap object
        Canvas canvas = new Canvas(bitmap);
        // Render the view with the specified canvas
        view.draw(canvas);
        if (bitmap != null) {
            bitmapList.add(bitmap);

        }
    }


    /**
     * Pass in the list of bitmaps and merge them into a large map vertically
     *
     * @param list bitmap list collection
     * @return new bitmap
     */
    private Bitmap compoundBitmap(List<Bitmap> list) {
        Paint paint = new Paint();
        // The output is as wide as the widest bitmap and as tall as all heights added, and
        // narrower bitmaps leave white space on the right. For heights 100, 50 and 30 the canvas
        // is 180 tall. list.get(0) needs a non-empty list; here it always holds the one
        // screenshot.
        int width = list.get(0).getWidth();
        int height = list.get(0).getHeight();
        for (int i = 1; i < list.size(); i++) {
            if (width < list.get(i).getWidth()) width = list.get(i).getWidth();
            height += list.get(i).getHeight();
        }
        // Create a new bitmap container
        Bitmap bigBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The canvas is used to draw the bitmap container
        Canvas canvas = new Canvas(bigBitmap);
        // Sets the canvas background color
        canvas.drawColor(getResources().getColor(R.color.public_white));
        // Draw each small bitmap object sequentially by specifying the height
        canvas.drawBitmap(list.get(0), 0, 0, paint);
        // height2 is the top of the bitmap being drawn. Bitmap 1 starts at the first one's height,
        // and each later one adds the height of the bitmap before it, so heights 100, 50 and 30
        // are drawn at 0, 100 and 150.
        int height2 = list.get(0).getHeight();
        for (int i = 1; i < list.size(); i++) {
            if (i != 1) height2 = height2 + list.get(i - 1).getHeight();
            canvas.drawBitmap(list.get(i), 0, height2, paint);
        }
        return bigBitmap;
    }

    /**
     * Save to album
     */
    private void initPermissions() {
        // When the storage write permission is already granted the save runs at once; otherwise it
        // runs only from the grant callback.
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            CheckStorageWritePermissionUtils permissionUtils = new CheckStorageWritePermissionUtils(SNCodeActivity.this);
            permissionUtils.checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] requestPermission) {
                    onPermissionsOk();
                }
            });
        } else {
            onPermissionsOk();
        }
    }


    /**
     * Saves the composed share picture, not the bare QR bitmap, and reports the outcome with a
     * toast.
     */
    private void onPermissionsOk() {
        //保存这个view
        ShareSaveUtils.saveImageToGallery(SNCodeActivity.this, picbitMap, new ShareSaveUtils.OnSaveListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(SNCodeActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(SNCodeActivity.this, getResources().getString(R.string.save_failer), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing isCreating here re-enables the share buttons only after the picture is
            // ready.
            if (msg.what == CREATESUCCESS) {
                hiedloading();
                isCreating = false;
                MyToast.makeText(SNCodeActivity.this, getString(R.string.body_fat_scale_wifi_create_pic_success), Toast.LENGTH_SHORT);
                // WeChat and Facebook share only if their apps are installed; otherwise a toast
                // says the app is missing. Download goes through the permission check before
                // saving.
                switch (shareType) {
                    case WECHAT: {
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);
                        } else {
                            MyToast.makeText(SNCodeActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                    case DOWNLOCAL: {
                        initPermissions();
                    }
                    break;
                    case FACEBOOK: {
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(SNCodeActivity.this)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(picbitMap,SNCodeActivity.this);
                        } else {
                            MyToast.makeText(SNCodeActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                }
            }

        }
    }
}
