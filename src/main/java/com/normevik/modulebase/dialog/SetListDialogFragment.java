/*
 * Shows a list of string items in a RecyclerView inside a dialog and reports the tapped position
 * to an onDialogListener. Callers chain setList, setOnDialogListener, setTop, setBackground and
 * setCancelBlank, then call show. The flags are read only when the dialog and its window are
 * created, so they must be set before show. onViewCreated builds the list and binds the adapter to
 * mList, and onActivityCreated sizes and places the window. The mShow flag is set in show and
 * cleared in dismiss and onDismiss, and it keeps a second show call from adding the fragment again
 * while the dialog is up.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.dialog.DialogSetStringAdapter.DialogStringBean;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SetListDialogFragment extends DialogFragment implements View.OnClickListener {

    private String TAG = SetListDialogFragment.class.getName();

    private onDialogListener mOnDialogListener;
    private Context mContext;
    /**
     * True between a successful show and the next dismiss; show does nothing while it is true.
     */
    private boolean mShow;
    private RecyclerView rv_dialog_list;
    private ImageView mImgCancel;
    private DialogSetStringAdapter mAdapter;
    /**
     * Read in onActivityCreated: true pins the window to the top, false leaves the dialog style's
     * gravity.
     */
    private boolean mTop = true;
    /**
     * True dims what is behind the dialog by 0.8, false leaves it undimmed.
     */
    private boolean mBackground = true;
    /**
     * Backing list shared with the adapter; setList fills it only while it is still null.
     */
    private ArrayList<DialogSetStringAdapter.DialogStringBean> mList;
    /**
     * Governs both outside taps and the back key, and is read only when the dialog is created.
     */
    private boolean mCancelBlank = true;

    public static SetListDialogFragment newInstance() {
        return new SetListDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // When mCancelBlank is false the back key is consumed here, so it cannot close the dialog;
        // when true the event goes on to the dialog's normal handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (mCancelBlank) {
                return false;
            } else {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.dialog_list_data_set, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        initView(view);
        // Passes mList itself, so setList only refreshes the adapter and shows the items given
        // before show.
        initData(mList);
        L.i(TAG, "onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (mBackground) {
                    lp.dimAmount = 0.8f;
                } else {
                    lp.dimAmount = 0.0f;
                }
                if (mTop) {
                    lp.gravity = Gravity.TOP;
                }
                // Full screen width, whichever gravity is used.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
        }
    }

    private void initView(View view) {
        mImgCancel = view.findViewById(R.id.img_baby_home_dialog_close);
        rv_dialog_list = view.findViewById(R.id.rv_dialog_list);
        rv_dialog_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_dialog_list.addItemDecoration(new MyItemDecoration(mContext,
                1, 1, mContext.getResources().getColor(R.color.public_white)));
    }

    private void initData(ArrayList<DialogStringBean> list) {
        // Covers the case where setList was never called, so the adapter gets an empty list rather
        // than null.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // An item tap is reported and then closes the dialog; with no listener set, a tap does
        // nothing and the dialog stays open.
        mAdapter = new DialogSetStringAdapter(mContext, mList, position -> {
            if (mOnDialogListener != null) {
                mOnDialogListener.onItemListener(position);
                dismiss();
            }
        });
        rv_dialog_list.setAdapter(mAdapter);
        setList(list);
        mImgCancel.setOnClickListener(this);
    }

    public SetListDialogFragment setList(List<DialogStringBean> list) {
        // Copies the given items only the first time, while mList is null; later calls keep the
        // earlier items and just notify the adapter.
        if (mList == null) {
            mList = new ArrayList<>();
            mList.addAll(list);
        }
        // The adapter is null before onViewCreated, so a call made before show only stores the
        // items.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public SetListDialogFragment setOnDialogListener(onDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_baby_home_dialog_close) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onCancelListener(v);
            }
            // Closes whether or not a listener is set.
            dismiss();
        }
    }

    public SetListDialogFragment setTop(boolean top) {
        this.mTop = top;
        return this;
    }

    public SetListDialogFragment setBackground(boolean background) {
        this.mBackground = background;
        return this;
    }

    public SetListDialogFragment setCancelBlank(boolean cancelBlank) {
        this.mCancelBlank = cancelBlank;
        return this;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // mShow is set only after super.show returns, so a thrown exception leaves it false
            // and a later show can retry; the exception is logged and swallowed.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    public boolean isShow() {
        return mShow;
    }

    public void show(@NonNull FragmentManager manager) {
        show(manager, "HintDataDialogFragment");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss so the flag resets even if dismissing throws.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
            e.printStackTrace();
        }
    }

    public interface onDialogListener {
        void onItemListener(int position);

        /**
         * Empty default, so implementers need only onItemListener.
         */
        default void onCancelListener(View v) {
        }
    }
}
