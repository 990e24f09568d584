/*
 * Shows a modal dialog with the icon and name of a mode, both looked up by mode id through
 * ModeUtil, and a stop button that reports to an OnClickListener. The dialog ignores touches
 * outside and the back key, and it does not dismiss itself when stop is pressed. The isShow flag
 * makes show(FragmentManager) add it only once until dismiss clears the flag. The mode can be
 * changed while the dialog is shown through setModeId. A system-recreated instance without a
 * listener dismisses itself in onCreate.
 */
package zalvotia.net.toothbrush.Dialog;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ModeUtil;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class TryOutDialogFragment extends  DialogFragment {
    private TextView tv_mode_name, tv_stop;
    private ImageView iv_mode_icon;
    private int modeId;
    private boolean isShow;
    private OnClickListener onClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(requireContext(), R.style.MyDialog);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Consuming the back key keeps the dialog open until code dismisses it.
        mDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return mDialog;
    }

    /**
     * Used by the system when it recreates the fragment. The caller's listener is not available then.
     */
    public TryOutDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && onClickListener == null) {
            // Recreated without the caller's listener, so the stop button would have nothing to call.
            dismiss();
        }
    }

    /**
     * Stores the mode id that onViewCreated turns into an icon and a name. The listener must be
     * non-null, because the stop button calls it directly.
     */
    public TryOutDialogFragment(int modeId, OnClickListener onClickListener) {
        this.modeId = modeId;
        this.onClickListener = onClickListener;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
        // Before the view exists, only the id is stored and onViewCreated applies it later.
        // Afterwards, both the icon and the name are refreshed so they stay in step.
        if (iv_mode_icon != null && getContext() != null) {
            iv_mode_icon.setImageResource(ModeUtil.getModeIcon(modeId));
            tv_mode_name.setText(getResources().getString(ModeUtil.getModeName(modeId)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_toothbrush_tryout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_mode_name = view.findViewById(R.id.tv_mode_name);
        iv_mode_icon = view.findViewById(R.id.iv_mode_icon);
        tv_stop = view.findViewById(R.id.tv_stop);
        // Uses the id stored by the constructor or by an earlier setModeId.
        iv_mode_icon.setImageResource(ModeUtil.getModeIcon(modeId));
        tv_mode_name.setText(getResources().getString(ModeUtil.getModeName(modeId)));
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick();
            }
        });
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    public void show(FragmentManager manager) {
        // Guards against adding the fragment twice; dismiss clears the flag so the dialog can be
        // shown again.
        if (!isShow) {
            isShow = true;
            TryOutDialogFragment.this.show(manager, "TryOutDialogFragment");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(TryOutDialogFragment.this);
            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (dialog.getWindow() != null) {
                    // Width is 80% of the screen width, e.g. 576 px on a 720 px display; height
                    // follows the content.
                    dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
