/*
 * Shows a modal tip dialog with a title and two buttons whose clicks go to an OnClickListener
 * supplied through the three-argument constructor. The dialog cannot be cancelled by touching
 * outside or by the back key, so the buttons are its exits. Neither button dismisses it here,
 * which leaves that to the listener. The isShow flag is set by show(FragmentManager) and cleared
 * by dismiss, so repeated show calls do not add the fragment again. A fragment recreated by the
 * system has no listener and dismisses itself in onCreate.
 */
package zalvotia.net.toothbrush.Dialog;

import zalvotia.net.toothbrush.R;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class TipDialogFragment extends  DialogFragment {
    private TextView tv_title, tv_content, tv_give_up, tv_set_default;
    private boolean isShow;
    private String content;
    private String title;
    private OnClickListener onClickListener;
    private int modeId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(requireContext(), R.style.MyDialog);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so back presses never close the dialog.
        // Other keys return false and pass on.
        mDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return mDialog;
    }

    /**
     * Used by the system when it recreates the fragment. The caller's listener is not available then.
     */
    public TipDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && onClickListener == null) {
            // Recreated without the caller's listener, so the buttons would have nothing to call.
            dismiss();
        }
    }

    public TipDialogFragment(String title, String content, OnClickListener onClickListener) {
        this.modeId = modeId;
        this.content = content;
        this.title = title;
        this.onClickListener = onClickListener;
    }

    /**
     * Stores the title for when the view is created later, and updates the shown text at once if
     * the views already exist. An empty title leaves the current text in place.
     */
    public void setTv_title(String title) {
        this.title = title;
        if (tv_title != null && !TextUtils.isEmpty(title))
            tv_title.setText(title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_toothbrush_tip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        tv_set_default = view.findViewById(R.id.tv_set_default);
        tv_give_up = view.findViewById(R.id.tv_give_up);
        tv_give_up = view.findViewById(R.id.tv_give_up);
        // Applies the title given to the constructor or to setTv_title, now that the layout is
        // bound.
        tv_title.setText(title);
        if (TextUtils.isEmpty(title))
            tv_title.setText(title);
        // Both handlers call the listener without a null check. This relies on onCreate having
        // dismissed any recreated instance that has no listener.
        tv_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onSetDefault();
            }
        });

        tv_give_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onCancel();
            }
        });

    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    public void show(FragmentManager manager) {
        // A second call while the flag is set does nothing, so double taps cannot show two copies.
        if (!isShow) {
            isShow = true;
            show(manager, "TryOutDialogFragment");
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
            // Routes the dialog's dismissal back to this fragment, since DialogFragment itself
            // implements the dismiss listener.
            dialog.setOnDismissListener(TipDialogFragment.this);
            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                if (dialog.getWindow() != null) {
                    // Width is 80% of the screen width, e.g. 864 px on a 1080 px wide display;
                    // height wraps the content.
                    dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    public interface OnClickListener {
        void onSetDefault();

        void onCancel();
    }
}
