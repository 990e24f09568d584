/*
 * Shows the themes stored for a device in a two-column grid with an extra add tile at the end, and
 * lets the user pick one as the device's default or make a new one from a photo. Picking the add
 * tile opens a gallery-or-camera dialog. The chosen image goes through a crop activity into a file
 * in the external cache. A background thread then scales it to 360 by 560, writes it as a JPEG
 * under the app's files directory and posts back to a main-thread handler, which saves the theme
 * with id 6, makes it the default and updates the grid. The dialog setup must run before any
 * result arrives, since it creates the paths, URI and handler the later steps use.
 */
package com.normevik.tpms;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.greendaolib.bean.TpmsThemeData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.OpenPhotoDialog;
import com.normevik.modulebase.utils.PhotoUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.tpms.Adapter.ThemeAdapter;
import com.normevik.modulebase.utils.FileProvider7;
import com.normevik.tpms.utils.TpmsThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class TpmsThemeActivity extends BaseLanguageActivity {
    private RecyclerView theme_rv;
    /**
     * Backing list shared with the adapter; its last entry is the add tile appended in initdata,
     * and the save handler inserts or replaces a custom theme at index 6.
     */
    private List<TpmsThemeData> tpmsThemeDatas;
    private ThemeAdapter themeAdapter;
    private HintDataDialog mHintDataDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_theme);
        theme_rv = findViewById(R.id.theme_rv);
        theme_rv.setLayoutManager(new GridLayoutManager(this, 2));
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        TextView mTitle =  findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.smart_tpms_theme_setting);
        initdata();
    }

    private long mDevicerId;//设备Id
    private int mCid;
    private void initdata() {
        // Both extras default to 0 when absent; the device id keys the theme query, the
        // default-theme preference and the image folder, while the type is only stored on new
        // themes.
        mDevicerId = getIntent().getLongExtra("device_id", 0);
        mCid = getIntent().getIntExtra("deviceType", 0);
        tpmsThemeDatas = DBHelper.getDbTpmsTHemeHeleper().getTheme(mDevicerId);
        TpmsThemeData mtpmsThemeData = new TpmsThemeData();
        // A null id marks this entry as the add tile: the click listener below treats any item
        // without an id as a request to add a photo.
        mtpmsThemeData.setImgId(R.drawable.add_black);
        mtpmsThemeData.setId(null);
        tpmsThemeDatas.add(mtpmsThemeData);
        if (themeAdapter == null) {
            // The adapter is given the device's current default theme id, read under a key built
            // from the device id and TpmsThemeUtils.DEFAULTThEME; the same key is written on
            // selection and after a new theme is saved.
            themeAdapter = new ThemeAdapter(this, tpmsThemeDatas, SP.getInstance().getInt(mDevicerId + TpmsThemeUtils.DEFAULTThEME), new ThemeAdapter.OnItemClickListener() {
                @Override
                public void onIthem(TpmsThemeData data) {
                    if (data.getId() != null) {
                        // Only the preference is written here; this listener does not refresh the
                        // list.
                        SP.getInstance().setInt(mDevicerId + TpmsThemeUtils.DEFAULTThEME, data.getId().intValue());
                    } else {
                        showOpenPhotoDialog();
                    }
                }
            });
            theme_rv.setAdapter(themeAdapter);
        } else {
            themeAdapter.notifyDataSetChanged();

        }

    }

    private Uri photoOutputUri;
    private String[] CAMERA = new String[]{
            Manifest.permission.CAMERA
    };
    private final int PERMISSION = 101;
    private String mPhotoOtherlocal = "";
    /**
     * Request codes for startActivityForResult; CROP_RETURN's value 4 is also the message code
     * MyHandler uses to start saving the cropped image.
     */
    private final int CAMERA_RETURN = 2, PHOTO_RETURN = 3, CROP_RETURN = 4;//裁剪
    private final int COPY_SUCCESS = 5;
    private String url = "";
    OpenPhotoDialog mOpenPhotoDialog;

    private void showOpenPhotoDialog() {
        // Lazy setup on the first call: the image folder, crop file path, handler and camera URI
        // are created once and reused by every later pick, shot, crop and save.
        if (mOpenPhotoDialog == null) {
            // Saved themes go in the app's private files directory under tpms/<device id>, so each
            // device keeps its own images.
            url = getFilesDir().getPath() + File.separator + "tpms" + File.separator + mDevicerId;
            creatFile();
            myHandler = new MyHandler(this);
            // FileProvider7 turns the cache file into a URI the camera app can write to; it must
            // exist before openCamera or the camera result case run.
            photoOutputUri = FileProvider7.getUriForFile(this, new File(mImagePath));
            mOpenPhotoDialog = new OpenPhotoDialog(this, new OpenPhotoListener());
        }
        mOpenPhotoDialog.show();
        // Deleting the earlier crop output each time the dialog opens keeps a stale theme.jpg from
        // being decoded if the next crop writes nothing.
        File bitmapFile = new File(mImagePath);
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
    }

    private void creatFile() {
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            workingPath = cacheDir.getAbsolutePath() + File.separator;
        }
        // One fixed file serves as both camera output and crop output, so each new photo
        // overwrites the previous one.
        mImagePath = workingPath + "theme" + ".jpg";
    }

    private String workingPath;

    /**
     * 拍照照片路径
     */
    private String mImagePath;

    //监听按钮中的不同事件
    private class OpenPhotoListener implements OpenPhotoDialog.DialogListener {
        @Override
        public void onOpenPhotoListener(View v) {//打开图库
            // With storage access already granted the gallery opens at once; otherwise it opens
            // only from the permission success callback, and a denial leaves the dialog showing.
            if (CheckStoragePermissionUtils.checkPermissionIsOk(TpmsThemeActivity.this)) {
                openPhoto();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckStoragePermissionUtils(TpmsThemeActivity.this).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] p) {
                        openPhoto();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }

        }

        /**
         * Same pattern as the gallery branch, but camera permission is checked before the capture
         * activity is launched.
         */
        @Override
        public void onOpenCameraListener(View v) {//打开相机
            //判断是否已有相机权限
            if (CheckCameraPermissionUtils.checkPermissionIsOk(TpmsThemeActivity.this)) {
                openCamera();
                mOpenPhotoDialog.dismiss();
            } else {
                new CheckCameraPermissionUtils(TpmsThemeActivity.this).checkPermissions(new OnPermissionListener() {
                    @Override
                    public void onPermissionsSuccess(String[] p) {
                        openCamera();
                        mOpenPhotoDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onCancelListener(View v) {
            mOpenPhotoDialog.dismiss();
        }
    }

    /**
     * 选择相机
     */
    private void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //授权读取共享文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes the image to photoOutputUri instead of returning it in the result
        // intent, which is why the camera result case crops that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        startActivityForResult(intent, CAMERA_RETURN);
    }

    /**
     * 选择照片
     */
    private void openPhoto() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_RETURN);
    }

    /**
     * 裁剪图片，调用系统裁剪图片
     *
     * @param uri 图片uri地址
     */
    private void startPhotoZoom(Uri uri, int outputX) {
        // PhotoUtils builds the crop intent with mImagePath as its target, so the cropped image is
        // read back from that file, not from the returned intent.
        Intent intent = PhotoUtils.startPhotoZoom(uri, mImagePath, outputX);
        startActivityForResult(intent, CROP_RETURN);
    }

    /**
     * Activity回调处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any of the three activities are ignored and the list
        // stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera and gallery both feed the crop step with 560 as the output size; the final
            // 360 by 560 scaling happens later in copy.
            case CAMERA_RETURN://相机
                //启动裁剪
                startPhotoZoom(photoOutputUri, 560);
                break;
            case PHOTO_RETURN:
                if (data != null) {
                    startPhotoZoom(data.getData(), 560);
                }
                break;
            case CROP_RETURN://从PhotoUtils中获取结果
                // Posting 4 starts the save in MyHandler; myHandler is created in
                // showOpenPhotoDialog, which runs before these activities are started from this
                // class.
                myHandler.sendEmptyMessage(4);

                break;

            default:
                break;
        }
    }

    private MyHandler myHandler;

    /**
     * Constructed on the main thread with no explicit Looper, so it is bound to the main looper
     * and handleMessage runs there, which lets the COPY_SUCCESS case change the list and adapter.
     */
    private class MyHandler extends Handler {
        private WeakReference mActivity;

        public MyHandler(TpmsThemeActivity activity) {
            mActivity = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COPY_SUCCESS:
                    TpmsThemeData tpmsThemeData = new TpmsThemeData();
                    // Every photo saved here gets id 6, and the default-theme preference is then
                    // set to 6.
                    tpmsThemeData.setId(6L);
                    tpmsThemeData.setImgUrl(url + mypath);
                    tpmsThemeData.setDeviceId(mDevicerId);
                    tpmsThemeData.setCid(mCid);
                    DBHelper.getDbTpmsTHemeHeleper().saveTheme(tpmsThemeData);
                    SP.getInstance().setInt(mDevicerId + TpmsThemeUtils.DEFAULTThEME, tpmsThemeData.getId().intValue());
                    // With 8 or more items the entry at index 6 is replaced; with 6 or 7, for
                    // example 6 stored themes plus the add tile, the new item is inserted at 6 and
                    // pushes the add tile to index 7; with fewer than 6 the list is left as is.
                    if (tpmsThemeDatas.size() >= 8) {
                        tpmsThemeDatas.remove(6);
                        tpmsThemeDatas.add(6, tpmsThemeData);
                    } else if (tpmsThemeDatas.size() >= 6) {
                        tpmsThemeDatas.add(6, tpmsThemeData);
                    }

                    themeAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    tpmsThemeDatas.size();
                    // The name comes from the current time in milliseconds and is kept in mypath
                    // so the COPY_SUCCESS case rebuilds the same path for the database row.
                    mypath = File.separator + System.currentTimeMillis() + ".jpg";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File imgFile = new File(mImagePath);
                            // Decoding runs off the main thread; if the crop file is missing or
                            // unreadable, bitmap is null and nothing is saved.
                            final Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
                            if (bitmap == null) {
                                return;
                            }
                            // Writing runs on a second thread started from the decoding thread;
                            // neither thread touches the list, which changes only after copy posts
                            // COPY_SUCCESS.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    copy(mypath, bitmap);
                                }
                            }).start();
                        }
                    }).start();
                    break;
            }
        }
    }

    String mypath = "";

    private void copy(String path, Bitmap bitmap) {
        // When external storage is not mounted nothing is written and COPY_SUCCESS is never sent.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept: a 560 by 560 crop gets
        // factors 360/560 ≈ 0.643 and 1.0 and becomes 360 by 560.
        float scaleWidth = (float) 360 / imgWidth;
        float scaleHeight = (float) 560 / imgHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, matrix, true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();



        // mkdirs also creates the tpms parent on first use.
        File file = new File(url);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            File file0 = new File(url + path);
            if (!file0.exists()) {
                file0.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file0);
            fos.write(bitmapdata);
            fos.close();
            // Sent only after the write and close succeed; on an IOException the trace is printed
            // and no theme is recorded.
            myHandler.sendEmptyMessage(COPY_SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
