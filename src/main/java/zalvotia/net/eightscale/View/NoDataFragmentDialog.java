/*
 * A DialogFragment whose texts, colours and listener are set through chained setters that store
 * each value and, once the views exist, also apply it at once. onViewCreated replays the stored
 * values, so setters called before show() still take effect. The buttons dismiss first and then
 * report confirm or cancel, and the check box reports every change through nextshow. show() guards
 * against adding the fragment twice, and onDismiss re-arms it.
 */
package zalvotia.net.eightscale.View;

import zalvotia.net.eightscale.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.utils.L;

/**
 * Dialog shown when a measurement came without a full impedance set: the user saves the weight
 * alone (cancel) or drops it (ok), and may tick "do not ask again" (nextshow).
 * For the texts, "" keeps the layout's own text and null hides the view; setters work before and
 * after show().
 */
public class NoDataFragmentDialog extends DialogFragment {
    private static final String TAG = NoDataFragmentDialog.class.getName();

    private TextView mTvTitle, mTvContent, mTvCancel, mTvOk;
    private CheckBox mCbTip;
    /**
     * Start as "" so that, until a setter runs, the layout's own texts stay in place.
     */
    private CharSequence mTitle = "", mContent = "", mCancel = "", mOk = "";
    private boolean isCenter;
    /**
     * 0 means keep the layout's colour.
     */
    private int mCancelColor, mOkColor;
    private Drawable mOkBackground;
    private boolean mBackground = true;
    private boolean mShow;
    private OnDialogListener onDialogListener;

    public static NoDataFragmentDialog newInstance() {
        return new NoDataFragmentDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither back nor a touch outside closes it, so the user leaves only through one of the
        // two buttons.
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_eight_no_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle = view.findViewById(R.id.tv_eight_no_data_title);
        mTvContent = view.findViewById(R.id.tv_eight_no_data_content);
        mTvCancel = view.findViewById(R.id.tv_eight_no_data_cancel);
        mTvOk = view.findViewById(R.id.tv_eight_no_data_ok);
        mCbTip = view.findViewById(R.id.cb_eight_no_data_tip);
        mTvCancel.setOnClickListener(v -> {
            // Dismissed before the callback, so the dialog is already closing when the listener
            // runs.
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.cancel();
            }
        });
        mTvOk.setOnClickListener(v -> {
            dismiss();
            if (onDialogListener != null) {
                onDialogListener.confirm();
            }
        });
        // Ticked means "do not ask again".
        mCbTip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Fires on every change, so unticking again reports false.
            if (onDialogListener != null) {
                onDialogListener.nextshow(isChecked);
            }
        });
        // Applies what was set before the views existed; setters called after this point update
        // the views directly.
        setTitle(mTitle);
        setContent(mContent, isCenter);
        setCancel(mCancel, mCancelColor);
        setOk(mOk, mOkColor, mOkBackground);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Transparent window background so only the layout's own shape shows; the dim behind is
        // 0.5 or none depending on setBackground.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // mBackground is read only here, so setBackground after the dialog started acts only
            // on the next onStart.
            lp.dimAmount = mBackground ? 0.5f : 0f;
            window.setAttributes(lp);
        }
    }

    private static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        // A view hidden by null is never made visible again here, so a later non-null text is set
        // but stays hidden until the view is inflated anew.
        if (text == null) {
            view.setVisibility(View.GONE);
        } else if (!text.toString().isEmpty()) {
            view.setText(text);
        }
    }

    public NoDataFragmentDialog setTitle(CharSequence title) {
        mTitle = title;
        setText(mTvTitle, title);
        return this;
    }

    public NoDataFragmentDialog setContent(CharSequence content, boolean isCenter) {
        mContent = content;
        this.isCenter = isCenter;
        setText(mTvContent, content);
        if (mTvContent != null) {
            // isCenter centres both ways; otherwise the text is centred only vertically and keeps
            // its default horizontal start.
            mTvContent.setGravity(isCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public NoDataFragmentDialog setCancel(CharSequence cancel, int cancelColor) {
        mCancel = cancel;
        mCancelColor = cancelColor;
        setText(mTvCancel, cancel);
        if (mTvCancel != null && cancelColor != 0) {
            mTvCancel.setTextColor(cancelColor);
        }
        return this;
    }

    public NoDataFragmentDialog setOk(CharSequence ok, int okColor, Drawable okBackground) {
        mOk = ok;
        mOkColor = okColor;
        mOkBackground = okBackground;
        setText(mTvOk, ok);
        if (mTvOk != null) {
            if (okColor != 0) {
                mTvOk.setTextColor(okColor);
            }
            // A null background keeps the layout's own.
            if (okBackground != null) {
                mTvOk.setBackground(okBackground);
            }
        }
        return this;
    }

    /**
     * 是否显示背景阴影
     */
    public NoDataFragmentDialog setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    public NoDataFragmentDialog setOnClickListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    public void show(FragmentManager manager) {
        try {
            // mShow stops a second show() from adding the fragment again while it is open; any
            // exception from show, such as after the state was saved, is only logged.
            if (!mShow) {
                super.show(manager, TAG);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared so the same instance can be shown again after it closes.
        mShow = false;
    }

    public interface OnDialogListener {
        void confirm();

        void cancel();

        void nextshow(boolean isshow);
    }
}
