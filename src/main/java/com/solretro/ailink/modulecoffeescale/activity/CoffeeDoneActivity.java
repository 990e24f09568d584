/*
 * Shows the summary of a finished brew and stores it as one CoffeeData row as soon as the screen
 * is created. onCreate reads the units, brew values and chart lists from SPCoffee and
 * CoffeeBrewUtil, fills the labels and both charts, then calls saveData. Tapping the cover runs a
 * photo flow: camera or gallery, then a crop to 531x304 written to mImagePath, then Glide shows
 * the file in iv_cover. Sharing first changes which views are visible, renders scroll_view to a
 * bitmap and sends it to WeChat or Facebook, or saves it to the gallery. The visibility is then
 * restored.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBrewLineBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.util.CoffeeBrewUtil;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;
import com.solretro.ailink.modulecoffeescale.view.CoffeeBrewLineView;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.utils.FileProvider7;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.ThirdLoginShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CoffeeDoneActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scroll_view;
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ImageView iv_share;

    private CoffeeBrewLineView coffee_brew;
    private CoffeeBrewLineView coffee_speed;

    private ImageView iv_camera;
    private ImageView iv_cover;
    private ImageView iv_pot;
    private TextView tv_pot;
    private TextView tv_date;
    private TextView tv_cup;

    private TextView tv_coffee_text;
    private TextView tv_coffee_value;
    private TextView tv_water_text;
    private TextView tv_water_value;
    private TextView tv_temp_text;
    private TextView tv_temp_value;
    private TextView tv_prop_value;
    private TextView tv_grind_value;
    private TextView tv_brew_value;
    private TextView tv_brew_title;
    private TextView tv_speed_title;
    private TextView tv_re;

    private ConstraintLayout cons_re;
    private ConstraintLayout cons_info;

    /**
     * Unit codes are read once in onCreate and used both for the labels and for the values written
     * by saveData, so the shown and stored units match.
     */
    private int mWeightUnit;
    private String mWeightUnitStr;
    private int mTempUnit;
    private String mTempUnitStr;
    /**
     * Created on the first cover tap and reused after that.
     */
    private OpenPhotoDialog mOpenPhotoDialog;
    /**
     * One file serves as both the camera output and the crop output, so each new pick overwrites
     * the last one.
     */
    private String mImagePath;
    /**
     * A FileProvider7 Uri for the mImagePath file, handed to the camera so it can write there.
     */
    private Uri photoOutputUri;

    /**
     * CAMERA_RETURN, PHOTO_RETURN and CROP_RETURN are the request codes onActivityResult switches
     * on to chain a capture or a pick into the crop.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;
    private final int REQUEST_EXTERNAL_CODE = 5;
    private String mPhoto = "";
    /**
     * Set by saveToGallery and read straight after it to decide whether the success toast is
     * shown.
     */
    private boolean mSaveSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_done);
        scroll_view = findViewById(R.id.scroll_view);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);

        coffee_brew = findViewById(R.id.coffee_brew);
        coffee_speed = findViewById(R.id.coffee_speed);

        iv_camera = findViewById(R.id.iv_camera);
        iv_cover = findViewById(R.id.iv_cover);
        iv_pot = findViewById(R.id.iv_pot);
        tv_pot = findViewById(R.id.tv_pot);
        tv_date = findViewById(R.id.tv_date);
        tv_cup = findViewById(R.id.tv_cup);

        tv_coffee_text = findViewById(R.id.tv_coffee_text);
        tv_coffee_value = findViewById(R.id.tv_coffee_value);
        tv_water_text = findViewById(R.id.tv_water_text);
        tv_water_value = findViewById(R.id.tv_water_value);
        tv_temp_text = findViewById(R.id.tv_temp_text);
        tv_temp_value = findViewById(R.id.tv_temp_value);
        tv_prop_value = findViewById(R.id.tv_prop_value);
        tv_grind_value = findViewById(R.id.tv_grind_value);
        tv_brew_value = findViewById(R.id.tv_brew_value);
        tv_brew_title = findViewById(R.id.tv_brew_title);
        tv_speed_title = findViewById(R.id.tv_speed_title);
        tv_re = findViewById(R.id.tv_re);
        cons_re = findViewById(R.id.cons_re);
        cons_info = findViewById(R.id.cons_info);

        ScreenUtil.setViewTopMargin(cons_top);

        iv_back.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_re.setOnClickListener(this);


        // The path must exist before photoOutputUri, because that Uri wraps the same file.
        mImagePath = PhotoUtils.getAvatarImagePath(getApplicationContext());
        photoOutputUri = FileProvider7.getUriForFile(mContext, new File(mImagePath));

        mWeightUnit = SPCoffee.getWeightUnit();
        mTempUnit = SPCoffee.getTempUnit();
        mWeightUnitStr = CoffeeUtil.getWeightUnitStr(mWeightUnit);
        mTempUnitStr = CoffeeUtil.getTempUnitStr(mTempUnit);

        // The brew chart draws its shader and the speed chart does not; refresh comes after
        // setList and setNeedDrawShader so the redraw uses both.
        List<CoffeeBrewLineBean> list = CoffeeBrewUtil.getBrewList();
        coffee_brew.setList(list);
        coffee_brew.setNeedDrawShader(true);
        coffee_brew.refresh();

        List<CoffeeBrewLineBean> speedList = CoffeeBrewUtil.getSpeedList();
        coffee_speed.setList(speedList);
        coffee_speed.setNeedDrawShader(false);
        coffee_speed.refresh();

        int curPotId = SPCoffee.getCurPotId();
        // The pot bean supplies the image and the name, and the name is used again in tv_cup.
        CoffeePotBean coffeePotBeanById = CoffeeUtil.getCoffeePotBeanById(curPotId);
        iv_pot.setImageDrawable(coffeePotBeanById.getPotShareImg());
        tv_pot.setText(coffeePotBeanById.getPotName());
        // Locale.US keeps the digits and separators the same on every device locale; the double
        // space between date and time is part of the pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
        String format = simpleDateFormat.format(System.currentTimeMillis());
        tv_date.setText(format);

        int curCup = SPCoffee.getCurCup();
        // curCup is shown plus one, so 0 reads as 1 and 2 reads as 3 followed by the cup string;
        // any value of 4 or more shows the custom label instead.
        if (curCup < 4){
            tv_cup.setText(coffeePotBeanById.getPotName() + "（" + (curCup + 1) + getResources().getString(R.string.coffee_cup) + "）");
        }else {
            tv_cup.setText(coffeePotBeanById.getPotName() + "（" + getResources().getString(R.string.coffee_custom) + "）");
        }

        tv_coffee_text.setText(getResources().getString(R.string.coffee_coffee) + "（" + mWeightUnitStr + "）");
        float coffeeWeight = CoffeeBrewUtil.getCoffeeWeight();
        tv_coffee_value.setText("" + CoffeeUtil.getWeightValueStr(coffeeWeight, mWeightUnit, mWeightUnit));

        tv_water_text.setText(getResources().getString(R.string.coffee_water) + "（" + mWeightUnitStr + "）");
        float waterWeight = CoffeeBrewUtil.getWaterWeight();
        tv_water_value.setText("" + CoffeeUtil.getWeightValueStr(waterWeight, mWeightUnit, mWeightUnit));

        tv_temp_text.setText(getResources().getString(R.string.coffee_temp) + "（" + mTempUnitStr + "）");
        float customParamTemp = SPCoffee.getCustomParamTemp();
        tv_temp_value.setText("" + CoffeeUtil.getTempValueStr(customParamTemp, mTempUnit, mTempUnit));

        // The stored proportion is shown as water per unit of coffee, so 15 becomes "1:15".
        tv_prop_value.setText("1:" + SPCoffee.getCustomParamProp());
        tv_grind_value.setText(SPCoffee.getCustomParamGrind() + "");
        // brewTime is in seconds and is split into zero-padded mm:ss; 125 gives m=2 and s=5, so
        // "02:05". Minutes are not capped, so 6000 shows "100:00".
        int brewTime = CoffeeBrewUtil.getBrewTime();
        int m = brewTime / 60;
        int s = brewTime % 60;
        String time = (m < 10 ? ("0" + m) : ("" + m)) + ":" + (s < 10 ? "0" + s : "" + s);
        tv_brew_value.setText(time);

        tv_brew_title.setText(getResources().getString(R.string.coffee_brew_record_chart) + "（" + mWeightUnitStr + "）");
        // The speed chart's unit is the weight unit per second, for example grams per second when
        // the unit string is "g".
        tv_speed_title.setText(getResources().getString(R.string.coffee_speed_chart) + "（" + mWeightUnitStr + "/s）");
        // A row is inserted every time onCreate runs, including when the system recreates the
        // activity.
        saveData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_cover) {
            showOpenPhotoDialog();
        } else if (id == R.id.iv_share) {
            showShareDialog();
        } else if (id == R.id.tv_re) {
            // tv_re ends the screen with RESULT_OK, while back finishes without a result, so the
            // caller sees RESULT_CANCELED by default.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled camera, gallery or crop leaves
        // the cover unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera has already written to photoOutputUri, so the result intent is not
                // needed; that Uri goes straight to the crop.
                case CAMERA_RETURN:
                    startPhotoZoom(photoOutputUri, 531, 304);
                    break;
                case PHOTO_RETURN:
                    // A gallery pick returns the chosen image's Uri in data; a null data is
                    // skipped and nothing is cropped.
                    if (data != null) {
                        startPhotoZoom(data.getData(), 531, 304);
                    }
                    break;
                case CROP_RETURN:
                    // The crop wrote to mImagePath. Both caches are skipped because that path
                    // never changes, so Glide would otherwise show the previous image.
                    Glide.with(mContext)
                            .load(new File(mImagePath))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(iv_cover);
                    break;
            }

        }
    }

    private void showShareDialog() {

        DialogUtil.showShareDialog(mActivity, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int interger) {
                // Before the capture the camera icon and the redo row are hidden and the info
                // panel is shown, so the shared picture holds the info and not the controls.
                iv_camera.setVisibility(View.INVISIBLE);
                cons_re.setVisibility(View.INVISIBLE);
                cons_info.setVisibility(View.VISIBLE);
                // The bitmap is rendered once, before the choice is checked, so every branch uses
                // the same picture.
                Bitmap bitmap = ScreenUtil.getScrollView(scroll_view);
                // 0 shares to WeChat, 1 shares to Facebook and 2 saves to the gallery; each app
                // branch shows a toast when the app is missing.
                switch (interger) {
                    case 0:
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(bitmap, 0);
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.coffee_not_install_wechat), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(mContext)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(bitmap, mActivity);
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.coffee_not_install_facebook), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // Without storage permission this only asks for it, and nothing is saved;
                        // the user has to choose save again after granting.
                        if (hasExternalPermission()) {
                            saveToGallery(mContext, bitmap);
                            if (mSaveSuccess) {
                                Toast.makeText(mContext, getResources().getString(R.string.coffee_save_success), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            requestExternalPermission(mActivity);
                        }
                        break;
                }
                // The dialog is closed and the views are restored after every choice, even when
                // nothing was shared.
                DialogUtil.dismissAllDialog();
                iv_camera.setVisibility(View.VISIBLE);
                cons_re.setVisibility(View.VISIBLE);
                cons_info.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void saveData() {
        CoffeeData coffeeData = new CoffeeData();
        coffeeData.setAppUserId(SP.getInstance().getAppUserId());
        // The sub-user comes from the main user row that DBHelper finds.
        coffeeData.setSubUserId(DBHelper.getInstance().findUserMain().getSubUserId());
        coffeeData.setDeviceId(SPCoffee.getDeviceId());
        coffeeData.setCreateTime(System.currentTimeMillis());
        coffeeData.setBrewTime(CoffeeBrewUtil.getBrewTime());
        coffeeData.setPercent(SPCoffee.getCustomParamProp());
        coffeeData.setPotId(SPCoffee.getCurPotId());
        // Both weights go through CoffeeUtil.getWeightValue with the current unit, and mWeightUnit
        // is stored beside them so the row records its unit.
        coffeeData.setCoffeeWeight(CoffeeUtil.getWeightValue(CoffeeBrewUtil.getCoffeeWeight(), 5, mWeightUnit));
        coffeeData.setWaterWeight(CoffeeUtil.getWeightValue(CoffeeBrewUtil.getWaterWeight(), 5, mWeightUnit));
        coffeeData.setWeightUnit(mWeightUnit);
        // The temperature is handled the same way, and its unit code is stored next to it.
        coffeeData.setTemp(CoffeeUtil.getTempValue(SPCoffee.getCustomParamTemp(), 0, mTempUnit));
        coffeeData.setTempUnit(mTempUnit);
        DBHelper.getCoffeeHelper().add(coffeeData);
    }

    private void bitmap2File(String fileName, String path, Bitmap bitmap) {
        // Returns without writing anything when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将Bitmap压缩成字节数组输出流
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] buffer = baos.toByteArray();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // The path and the name are joined as they are, so one of them must supply the
            // separator.
            File file = new File(path + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);

            fos.write(buffer);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示选择照片得Dialog
     */
    private void showOpenPhotoDialog() {
        // The dialog is built once with an OpenPhotoListener and reused for later taps.
        if (mOpenPhotoDialog == null) {
            mOpenPhotoDialog = new OpenPhotoDialog(mContext, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();

        // The old cover file is deleted each time the dialog opens, so a new capture or crop
        // starts from no file.
        File file = new File(mImagePath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * 相机
     */
    private void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The read grant and the output Uri let the camera app write the full image into
        // mImagePath.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //指定图片的输出地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        startActivityForResult(intent, CAMERA_RETURN);
    }

    /**
     * 相册
     */
    private void openPhoto() {

        // Opens the picker over external images; the chosen Uri comes back in onActivityResult
        // under PHOTO_RETURN.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_RETURN);
    }

    /**
     * 调用三方裁剪
     */
    private void startPhotoZoom(Uri uri, int outputX, int outputY) {
        // PhotoUtils builds the crop intent, which writes its output to mImagePath at the given
        // size; the result arrives under CROP_RETURN.
        Intent intent = PhotoUtils.startPhotoZoom(uri, mImagePath, outputX, outputY);
        startActivityForResult(intent, CROP_RETURN);

    }

    /**
     * Each option opens its source at once if permission is already held; otherwise it asks first
     * and opens on success. Only onPermissionsSuccess is handled, so when permission is refused
     * the dialog stays open.
     */
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {
        @Override
        public void onCancelListener(View view) {
            mOpenPhotoDialog.dismiss();
        }

        @Override
        public void onOpenPhotoListener(View view) {
            if (CheckStoragePermissionUtils.checkPermissionIsOk(mContext)) {
                openPhoto();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckStoragePermissionUtils(CoffeeDoneActivity.this).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permissions) {
                        openPhoto();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onOpenCameraListener(View view) {
            if (CheckCameraPermissionUtils.checkPermissionIsOk(mContext)) {
                openCamera();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckCameraPermissionUtils(CoffeeDoneActivity.this).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] permissions) {
                        openCamera();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }
    }

    public boolean hasExternalPermission() {
        // Checks the same storage permission that the gallery picker uses.
        return CheckStoragePermissionUtils.checkPermissionIsOk(this);
    }

    public void requestExternalPermission(Activity activity) {
        // Passes no listener, so nothing here carries on with the save once permission is granted.
        new CheckStoragePermissionUtils(this).checkPermissions(null);
    }

    public void saveToGallery(Context context, Bitmap bmp) {
        String path = context.getExternalCacheDir().getPath();
        String root;
        // Both sides are uppercased, so the brand match ignores case. Xiaomi and Huawei devices
        // save under DCIM/Camera, and all other brands save directly under DCIM.
        if (Build.BRAND.toUpperCase(Locale.US).equals("xiaomi".toUpperCase(Locale.US))) {
            root = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.toUpperCase(Locale.US).equals("Huawei".toUpperCase(Locale.US))) {
            root = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {
            root = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        File appDir = new File(root);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        //文件名为时间
        long timeStamp = System.currentTimeMillis();
        // The name is AILink_ followed by the current time in milliseconds, so saves made in
        // different milliseconds never share a file.
        String fileName = "/AILink_" + timeStamp + ".jpg";

        //获取文件
        File file = new File(root + fileName);
        // Reset before writing, so any exception leaves it false; it becomes true only after flush
        // and close succeed.
        mSaveSuccess = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            mSaveSuccess = true;
        } catch (FileNotFoundException e) {
            Log.e("Tag1", e.toString());
        } catch (IOException e) {
            Log.e("Tag1", e.toString());
        }
        try {
            //把文件插入到系统图库
            MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.parse("file://" + appDir);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}
