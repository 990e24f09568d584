/*
 * Shows a bottom-anchored dialog that offers camera, photo and cancel choices and forwards each
 * tap to a DialogListener. The constructor inflates the layout, prepares the window, applies any
 * custom labels and attaches click handlers. show then places and sizes the window. Only cancel
 * closes the dialog itself, so the caller decides when to close it after a camera or photo choice.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.modulebase.R;

public class OpenPhotoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mDialogView;
    /**
     * 取消
     **/
    private TextView mTvCancel;
    /**
     * 开启相册
     **/
    private TextView mTvOpenPhoto;
    /**
     * 开启相机
     **/
    private TextView mTvOpenCamera;
    private DialogListener mDialogListener;

    public OpenPhotoDialog(@NonNull Context context, DialogListener dialogListener) {
        // Empty labels keep the texts from the layout.
        this(context, dialogListener, "", "", "");
    }

    public OpenPhotoDialog(@NonNull Context context, DialogListener dialogListener, String CameraText, String PhotoText, String CancelText) {
        super(context, R.style.MyDialog);
        mContext = context;
        mDialogListener = dialogListener;
        // Inflated with no parent; the dialog's size is set on its window in show instead.
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_data, null);
        init(CameraText, PhotoText, CancelText);
    }

    private void init(String CameraText, String PhotoText, String CancelText) {

        mTvCancel = mDialogView.findViewById(R.id.tv_dialog_photo_cancel);
        mTvOpenPhoto = mDialogView.findViewById(R.id.tv_dialog_photo_open_photo);
        mTvOpenCamera = mDialogView.findViewById(R.id.tv_dialog_photo_open_camera);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
        setContentView(mDialogView);
        setCancelable(true);
        initData(CameraText, PhotoText, CancelText);
        // With a null listener no click handlers are attached, so none of the buttons react,
        // cancel included. Back still closes the dialog, since it is cancelable.
        if (mDialogListener == null) {
            return;
        }
        mTvCancel.setOnClickListener(this);
        mTvOpenPhoto.setOnClickListener(this);
        mTvOpenCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_photo_cancel) {
            if (mDialogListener != null) {
                mDialogListener.onCancelListener(v);
            }
            dismiss();
        } else if (id == R.id.tv_dialog_photo_open_photo) {
            if (mDialogListener != null) {
                mDialogListener.onOpenPhotoListener(v);
            }
        } else if (id == R.id.tv_dialog_photo_open_camera) {
            if (mDialogListener != null) {
                mDialogListener.onOpenCameraListener(v);
            }
        }
    }

    @Override
    public void show() {
        // Gravity and the 30 px bottom offset are set before super.show. The width is set after
        // it, at 90% of the screen width, for example 972 px on a 1080 px wide screen.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 30;//设置Y偏移量
            dialogWindow.setAttributes(lp);
        }
        super.show();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && dialogWindow != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
            p.width = (int) (dm.widthPixels * 0.9);    //宽度设置为屏幕宽度的0.9
            dialogWindow.setAttributes(p);     //设置生效
        }
    }

    /**
     * A null or empty label leaves the current text, so this can also change labels after
     * construction.
     */
    public void initData(String CameraText, String PhotoText, String CancelText) {
        if (CancelText != null && !CancelText.equals("")) {
            mTvCancel.setText(CancelText);
        }
        if (PhotoText != null && !PhotoText.equals("")) {
            mTvOpenPhoto.setText(PhotoText);
        }
        if (CameraText != null && !CameraText.equals("")) {
            mTvOpenCamera.setText(CameraText);
        }
    }


    /**
     * All three methods must be implemented; none has a default.
     */
    public interface DialogListener {
        void onCancelListener(View view);

        void onOpenCameraListener(View view);

        void onOpenPhotoListener(View view);
    }
}
