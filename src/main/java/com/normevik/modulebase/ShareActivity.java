/*
 * Base activity that lets subclasses export their content from a bottom share popup, either as a
 * screenshot of views (isPic true) or as an .xls spreadsheet. Picking a popup entry stores its
 * index, asks the subclass for content and builds the bitmap or file on a background thread. The
 * worker posts CREATESUCCESS to a handler made in onCreate, which re-posts the stored index so
 * that 1 shares to WeChat, 2 to Facebook and 3 saves. The window is dimmed while the popup is
 * open.
 */
package com.normevik.modulebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solretro.excellib.ExcelUtil;
import com.solretro.excellib.ProjectBean;
import com.solretro.modulepermission.permission.CheckStorageWritePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.SharePopDialog;
import com.normevik.modulebase.utils.BitmapScreenUtils;
import com.normevik.modulebase.utils.ShareSaveUtils;
import com.normevik.modulethird.ThirdLoginShare;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 所有带分享功能的集成的功能
 */
public abstract class ShareActivity extends AppCompatActivity {
    /**
     * 选中的分享方式（微信，facebook，保存）
     */
    private int shareShape = 0;
    /**
     * Differs from the share indices 1, 2 and 3, so the handler can tell a finished build from a
     * share request.
     */
    private static final int CREATESUCCESS = 200;


    /**
     * Created on the main thread in onCreate, so messages the worker threads send to it are
     * handled on the main thread.
     */
    private MyHandler myHandler;
    private SharePopDialog sharePopDialog;
    /**
     * Set by the subclass; it picks the screenshot or spreadsheet path both when the popup is
     * built and when the handler acts.
     */
    protected boolean isPic;//是否截屏


    /**
     * 分享弹窗显示位置所依附的view
     */
    protected View loacationView;

    /**
     * Replaced on every picture share; the worker assigns it and the handler and gallery save read
     * the current one.
     */
    private Bitmap picbitMap;//创建图片的
    private String mSavePath;//图片需要的
    private List<View> views;//截屏的view布局

    /**
     * Column titles and rows, fetched from the subclass each time a spreadsheet entry is picked.
     */
    private String[] xlstitle;
    private String xlsname;
    /**
     * The worker fills excelFileName and xlsname under this folder; WeChat sharing and the save
     * toast read them afterwards.
     */
    private String filePath; //文件夹保存excel的文件
    private String excelFileName;
    private List<ProjectBean> projectBeanList;


    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        myHandler = new MyHandler();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 返回需要截屏分享的view列表
     */
    protected abstract List<View> initPic();


    protected abstract String[] initXlsTitleName();

    protected abstract List<ProjectBean> initXls();


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Home closes the activity and consumes the event; the share item falls through to the
        // superclass result after opening the popup.
        if (i == android.R.id.home) {
            finish();
            return true;

        } else if (i == R.id.img_public_right) {
            // Picture shares follow the Facebook switch; spreadsheet shares always hide Facebook,
            // which the handler cannot send a file to.
            if (isPic) {
                sharePopDialog = new SharePopDialog(this, HelpAppConfig.SUPPORT_WECHAT, HelpAppConfig.SUPPORT_FACE_BOOK,true , new SharePopDialog.OnItemListener() {
                    @Override
                    public void onItem(int index) {
                        shareShape = index;
                        // Views are requested only after an entry is picked, so the capture
                        // reflects the screen at that moment.
                        views = initPic();
                        initShard();
                    }
                });
            } else {
                sharePopDialog = new SharePopDialog(this, HelpAppConfig.SUPPORT_WECHAT, false,true, new SharePopDialog.OnItemListener() {
                    @Override
                    public void onItem(int index) {
                        shareShape = index;
                        xlstitle = initXlsTitleName();
                        projectBeanList = initXls();
                        initShareXls();
                    }
                });
            }
            isShowPop(true);
            sharePopDialog.setOnDismissListener(() -> isShowPop(false));
            // The popup is placed on loacationView's window at bottom centre, so the subclass has
            // to set that view before the share item is chosen.
            sharePopDialog.showAtLocation(loacationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return super.onOptionsItemSelected(item);


    }

    /**
     * Sets the whole window's alpha to 0.6 while the popup shows and back to 1 when the dismiss
     * listener fires.
     */
    private void isShowPop(boolean iShow) {
        if (iShow) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f; //0.0-1.0
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * 主要是通过截图view的方式进行分享
     */
    private void initShard() {
        // The old bitmap is recycled before its reference is dropped so its pixel memory is freed
        // before a new capture.
        if (picbitMap != null) {
            picbitMap.recycle();
        }
        picbitMap = null;
        // Computed once, on the first picture share, from the public Pictures directory.
        if (null == mSavePath) {
            mSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        }
        createPicture();//采用生成bitmap在生成png的形式
    }

    /**
     * 创建图片
     */
    private void createPicture() {
        // Rendering runs off the main thread; nothing is posted when views or the resulting bitmap
        // is null, so the share then does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (views == null) {
                    return;
                }
                picbitMap = BitmapScreenUtils.getScreenBitmap(views);
                if (picbitMap != null) {
                    myHandler.sendEmptyMessage(CREATESUCCESS);
                }
            }
        }).start();
    }


    private void initShareXls() {
        // The folder is created before the null checks, so it exists even when no spreadsheet is
        // written.
        filePath = getExternalFilesDir(null) + "/Ailink";
        File files = new File(filePath);    //如果文件夹不存在，创建它
        if (!files.exists()) {
            files.mkdirs();
        }
        // Either input missing ends the share with no file and no message.
        if (xlstitle == null) {
            return;
        }
        if (projectBeanList == null) {
            return;
        }
        createXls();

    }


    private void createXls() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locale.US keeps the name's digits ASCII on any device language; two exports in
                // the same second map to the same yyyy-MM-dd_HH-mm-ss.xls path.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
                xlsname = String.format("%1$s.xls", format.format(new Date()));
                excelFileName = filePath + "/" + xlsname;
                ExcelUtil.initExcel(excelFileName, xlstitle, "sheet1");
                ExcelUtil.writeObjListToExcel(projectBeanList, excelFileName);
                // Unlike the picture path, the completion message is sent after these calls
                // whatever their outcome.
                myHandler.sendEmptyMessage(CREATESUCCESS);
            }
        }).start();
    }


    /**
     * 添加处理sd卡权限成功，则生成图片并且保存到图库当中
     */
    private void initPermissions() {
        //所有权限检查
        if (!CheckStorageWritePermissionUtils.checkPermissionIsOk(this)) {
            // Missing write permission is requested and the save runs only in the success
            // callback; otherwise the image is saved straight away.
            new CheckStorageWritePermissionUtils(this).checkPermissions(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(final String[] permission) {//权限通过
                    onPermissionsOk();
                }
            });
        } else {
            onPermissionsOk();
        }
    }


    /**
     * Writes the current screenshot to the gallery and reports success or failure in a short
     * toast.
     */
    private void onPermissionsOk() {
        //保存图片到相册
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
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Index 1: WeChat, sending the bitmap with scene argument 0 for pictures or the
                // file path and name for spreadsheets; a toast appears if WeChat is not installed.
                case 1:
                    if (isPic) {
                        //微信分享
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().wxBitmapShare(picbitMap, 0);

                        } else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (ThirdLoginShare.getInstance().isWXAppInstalled()) {
                            ThirdLoginShare.getInstance().ShareFileToWeiXin(excelFileName, xlsname);

                        } else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_wechat_tips), Toast.LENGTH_SHORT);
                        }
                    }
                    //微信好友分享   WXSceneSession//微信朋友圈 WXSceneTimeline
                    break;

                // Index 2: Facebook takes only the picture; a spreadsheet gets a toast saying
                // files cannot be shared there.
                case 2:
                    if (isPic) {
                        //脸书分享
                        if (ThirdLoginShare.getInstance().isFacebookInstalled(ShareActivity.this)) {
                            ThirdLoginShare.getInstance().fbBitmapShare(picbitMap, ShareActivity.this);
                        } else {
                            MyToast.makeText(ShareActivity.this, getResources().getString(R.string.not_install_facebook_tips), Toast.LENGTH_SHORT);
                        }
                    } else {
                        MyToast.makeText(ShareActivity.this, getString(R.string.facebook_cant_share_file), Toast.LENGTH_SHORT);

                    }
                    break;
                // The stored index is re-posted as a new message; any index outside 1 to 3 reaches
                // the default case and does nothing.
                case CREATESUCCESS:
                    /**
                     * 生成图片成功的情况下
                     */
                    myHandler.sendEmptyMessage(shareShape);//切回主线程处理即刻分享或者保存图片到相册

                    break;
                // Index 3: pictures go through the permission check and gallery save; spreadsheets
                // are already written, so only a toast with the file path is shown.
                case 3:
                    /**
                     * 处理保存图片到相册问题
                     */
                    if (isPic) {
                        initPermissions();
                    } else {
                        Toast.makeText(ShareActivity.this, getResources().getString(R.string.save_success) + excelFileName, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
