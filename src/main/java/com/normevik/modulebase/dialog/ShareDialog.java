/*
 * Asks the user for a save format and a share target, then passes both as ints to OnShareListener.
 * The radio group sets Type to XLS or PICTURE and swaps the check drawables. Each share icon sets
 * Shape and calls the listener, but until a format is chosen the click is refused with a toast.
 * Outside taps do not close the dialog, and a share click leaves it open; the close icon dismisses
 * it. mShow blocks a second show and is cleared in onDismiss.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.L;

//分享对话框
public class ShareDialog extends DialogFragment implements View.OnClickListener {

    public String TAG = "ShareDialog";
    /**
     * Set by a successful show and cleared only in onDismiss, so it relies on the dismiss listener
     * that onStart registers again.
     */
    private boolean mShow = false;
    private OnShareListener onShareListener;
    private ImageView wechat, facebook, download, close;
    private RadioGroup selectGroup;
    private RadioButton xml, picture;

    //分享方式
    public static final int NOSELECT = 0;
    public static final int WECHAT = 1;
    public static final int FACEBOOK = 2;
    public static final int DOWNLOCAL = 3;

    //保存格式
    public static final int XLS = 1;
    public static final int PICTURE = 2;

    /**
     * Shape holds the last share target and Type the chosen format. Type starts at 0, equal to
     * NOSELECT, so sharing is refused until a radio button is checked.
     */
    private int Shape, Type;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public ShareDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wechat = view.findViewById(R.id.wechat);
        facebook = view.findViewById(R.id.facebook);
        download = view.findViewById(R.id.download);
        close = view.findViewById(R.id.close);
        xml = view.findViewById(R.id.xml);
        picture = view.findViewById(R.id.picture);
        wechat.setOnClickListener(this);
        facebook.setOnClickListener(this);
        download.setOnClickListener(this);
        close.setOnClickListener(this);
        selectGroup = view.findViewById(R.id.radioGroup);
        selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.xml) {
                    // Both branches set the checked state and swap the right-hand drawables, so
                    // the chosen button shows bg_radio_true and the other shows bg_radio.
                    xml.setChecked(true);
                    xml.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareDialog.this.getContext().getResources().getDrawable(R.drawable.bg_radio_true), null);
                    picture.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareDialog.this.getContext().getResources().getDrawable(R.drawable.bg_radio), null);
                    Type = XLS;
                } else if (checkedId == R.id.picture) {
                    Type = PICTURE;
                    picture.setChecked(true);
                    picture.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareDialog.this.getContext().getResources().getDrawable(R.drawable.bg_radio_true), null);
                    xml.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareDialog.this.getContext().getResources().getDrawable(R.drawable.bg_radio), null);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            // Listeners are cleared here; onStart registers the fragment again as the dismiss
            // listener.
            dialog.setOnDismissListener(null);
            Window dialogWindow = dialog.getWindow();
            Window dialogWindow2 = getDialog().getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.dimAmount = 0.5f; //设置背景灰色
                // A 10 px vertical offset from the centered position.
                lp.y = 10;//设置Dialog的纵向偏移
                lp.gravity = Gravity.CENTER;//设置Dialog的位置居中
                dialogWindow.setAttributes(lp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The close icon always works; the other three icons need a format first.
        if (i == R.id.close) {
            dismiss();
        } else {
            // Returns early with a toast, so the listener never receives Type 0.
            if (Type == NOSELECT) {
                Toast.makeText(requireContext(), getString(R.string.pls_select_share_way), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the four icons have this click listener, so by this point Shape is always 1, 2
            // or 3.
            if (i == R.id.wechat) {
                Shape = WECHAT;
            } else if (i == R.id.facebook) {
                Shape = FACEBOOK;
            } else if (i == R.id.download) {
                Shape = DOWNLOCAL;
            }
            // The dialog stays open after reporting; the caller or the close icon must dismiss it.
            if (onShareListener != null) {
                onShareListener.onShareClick(Shape, Type);
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // mShow is set only after super.show returns; an exception is logged and swallowed,
            // which leaves mShow false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The only place mShow is cleared, since this class does not override dismiss.
        mShow = false;
    }

    public void show(@NonNull FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }



    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Needed so that onDismiss runs and clears mShow after onActivityCreated removed the
            // listener.
            dialog.setOnDismissListener(this);
            //设置宽度
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    // 80% of the display width, for example 864 px on a 1080 px screen, with the
                    // height wrapping the content.
                    dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Shape is one of WECHAT, FACEBOOK or DOWNLOCAL, and Type is one of XLS or PICTURE, by the
     * checks in onClick.
     */
    public interface OnShareListener {
        /**
         * 选择分享的类型
         *
         * @param Shape 1微信
         *              2.facebook
         *              3.下载到本地
         * @param Type  1生成xml
         *              2.生成图片
         */
        void onShareClick(int Shape, int Type);
    }

}
