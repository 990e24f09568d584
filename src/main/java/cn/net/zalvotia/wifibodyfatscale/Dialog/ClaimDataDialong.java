/*
 * Shows a dialog listing the stored users so one can be picked, and reports the chosen sub-user id
 * to the caller. The user list comes from DBHelper at construction, and the id read from
 * WifiSPbodyfat marks which user starts selected. The builder setters must run before show,
 * because the dialog, its window and its views read those flags and the color while they are
 * created. Row taps in SelceAdapter update selectsubid, and the confirm button hands that id to
 * OnDialogListener. mShow keeps show from adding the fragment twice and is cleared on every
 * dismiss path.
 */
package cn.net.zalvotia.wifibodyfatscale.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.L;

import java.util.List;

public class ClaimDataDialong extends DialogFragment {

    private static String TAG = ClaimDataDialong.class.getName();
    /**
     * True from a successful super.show until dismiss, onDismiss or onDestroyView clears it; both
     * show methods do nothing while it is set.
     */
    private boolean mShow;
    private Context mContext;
    private TextView dialog_cancel;
    private Button dialog_affirm;
    private OnDialogListener onDialogListener;
    private RecyclerView dialog_userlist;
    private SelceAdapter selceAdapter;
    /**
     * Index of the row drawn with the on arrow; it starts at 0 and moves on a tap, or when binding
     * reaches the current user.
     */
    private int selectposition = 0;
    private boolean mBottom = false;        //添加在底部
    private boolean mBackground = false;    //是否需要黑色半透明背景
    private boolean mCancelBlank = true;    //点击空白区域可以关闭
    /**
     * Set by the add-user tap so that the next onResume reloads the users once and then clears it.
     */
    private boolean isaddUser = false;
    private int color; //颜色值
    private List<User> userList;
    /**
     * Read once per instance at construction, so a later change to the stored id does not affect a
     * dialog already built.
     */
    private long currentsubid = WifiSPbodyfat.getInstance().getDataSubUserId();
    private TextView dialog_adduser;
    /**
     * The id that confirm passes out; it stays equal to currentsubid until a row is tapped.
     */
    private long selectsubid = currentsubid;

    //创建该对象
    public static ClaimDataDialong newInstance() {
        return new ClaimDataDialong();
    }

    /**
     * Loads the users before any view exists. The adapter reads this same field, so reassigning it
     * and then notifying is enough to refresh the rows.
     */
    public ClaimDataDialong() {
        userList = DBHelper.getInstance().findUser();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i(TAG, "onCreateDialog1");
        Dialog dialog = new Dialog(requireContext(), R.style.MyDialog);
        dialog.setCancelable(false);
        // Reads mCancelBlank when the dialog is created, so setCancelBlank only takes effect if it
        // is called before show.
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        // Returning true consumes the key, so with blank-tap closing off the back key is
        // swallowed. With it on, false leaves the key to the dialog's normal handling.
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
        L.i(TAG, "onCreateView2");
        return inflater.inflate(R.layout.dialog_wifi_bodyfat_claim_data, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG, "onViewCreated3");
        mContext = view.getContext();

        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG, "onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Clears these listeners on the dialog. onStart sets the dismiss listener back to this
            // fragment, so onDismiss still runs and resets mShow.
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);

            Window window = dialog.getWindow();
            if (window != null) {
                // With a transparent window only the inflated layout draws a background. Dim is
                // 0.5 only after setBackground(true); otherwise the screen behind is not darkened.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (mBackground) {
                    layoutParams.dimAmount = 0.5f;
                } else {
                    layoutParams.dimAmount = 0f;
                }
                // With setBottom(true) the window is placed at the bottom and lifted by 10 pixels
                // through y.
                if (mBottom) {
                    layoutParams.y = 10;
                    layoutParams.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(layoutParams);
            }
        }
    }

    private void initView(@NonNull View view) {
        dialog_affirm = view.findViewById(R.id.dialog_affirm);
        // The color is read while the view is built, so setColor must be called before show.
        dialog_affirm.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_btn_green, color));
        dialog_userlist = view.findViewById(R.id.dialog_userlist);
        dialog_userlist.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dialog_adduser = view.findViewById(R.id.dialog_adduser);
        dialog_adduser.setTextColor(color);
        dialog_cancel = view.findViewById(R.id.dialog_cancel);
        // Each button handler calls the listener directly, so setOnClickListener must be called
        // first. Cancel notifies the listener before it dismisses.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogListener.cancel();
                dismiss();
            }
        });
        dialog_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then reports selectsubid, which is still currentsubid if no row
                // was tapped.
                dismiss();
                onDialogListener.confirm(selectsubid);
            }
        });
        dialog_adduser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the dialog open and only sets the flag, so the list is reloaded in
                // onResume once the fragment resumes.
                onDialogListener.addUser();
                isaddUser = true;
            }
        });
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 14 reloads the users; any other result leaves the
        // list as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 14) {
            userList = DBHelper.getInstance().findUser();
            if (selceAdapter != null) {
                selceAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        // With a null user list no adapter is set. Otherwise the adapter is created once, and
        // later calls only notify it.
        if (userList != null) {
            if (selceAdapter == null) {
                selceAdapter = new SelceAdapter();
                dialog_userlist.setAdapter(selceAdapter);
            } else {
                selceAdapter.notifyDataSetChanged();
            }
        }
    }

    public ClaimDataDialong setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }

    public ClaimDataDialong setColor(int color) {
        this.color = color;
        return this;
    }

    public interface OnDialogListener {
        void cancel();

        void confirm(long subId);

        void addUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume happens on many occasions, so the flag limits the database reload to the first
        // resume after an add-user tap.
        if (isaddUser) {
            isaddUser = false;
            userList = DBHelper.getInstance().findUser();
            if (selceAdapter != null) {
                selceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public ClaimDataDialong setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    //是否点击空白区域可以消失,默认可以消失
    public ClaimDataDialong setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }

    public boolean isShow() {
        return mShow;
    }

    //创建的同时给对话框注册点击时间监听
    public ClaimDataDialong setOnClickListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }


    @Override
    public void onStart() {
        super.onStart();
        //规定dialogFragment的尺寸
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(this);
            // Width is 80% of the screen width in pixels, cast down to an int, e.g. 0.8 × 1080 =
            // 864; height wraps the content.
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null)
                    dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // The mShow check stops a second call from adding the fragment again. An exception
            // from super.show, such as FragmentManager's IllegalStateException after state is
            // saved, is logged and mShow stays false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }
    }

    public void show(FragmentManager fm) {
        if (!isShow()) {
            // Uses a fixed tag, so every instance shown through this overload is added under the
            // same tag.
            show(fm, "HintDataDialogFragment");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag here as well as in dismiss covers closes that do not go through
        // dismiss, such as a tap outside.
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss, so even if that call throws, the dialog can be shown
            // again.
            mShow = false;
            super.dismiss();
        } catch (Exception e) {
            L.e(TAG, "关闭异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the flag when the view is torn down, so a later show is not blocked.
        mShow = false;
    }

    public class SelceAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_wifi_bodyfat_select_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binding the current user's row moves selectposition to it only while the current
            // user is still the selected one, so a tap on another row is kept.
            if (userList.get(position).getSubUserId() == currentsubid) {
                holder.setText(R.id.adapter_select, getString(R.string.body_fat_scale_wifi_offline_record_selected_user, userList.get(position).getNickname()));
                if (selectsubid == currentsubid) {
                    selectposition = position;
                }
            } else {
                holder.setText(R.id.adapter_select, userList.get(position).getNickname());
            }
            // The click captures the bound position. notifyDataSetChanged then rebinds every row,
            // so every arrow and captured index is refreshed after a tap.
            holder.getTextView(R.id.adapter_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectsubid = userList.get(position).getSubUserId();
                    selectposition = position;
                    notifyDataSetChanged();
                }
            });
            // Only the row at selectposition gets the on arrow, tinted with color; every other row
            // gets the untinted off arrow.
            if (selectposition == position) {
                holder.getTextView(R.id.adapter_select).setCompoundDrawablesWithIntrinsicBounds(null, null, ChangeIconColorUtil.getTintDrawable(getContext().getResources().getDrawable(R.mipmap.wifi_data_arrow_select_user_on), color), null);
            } else {
                holder.getTextView(R.id.adapter_select).setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.mipmap.wifi_data_arrow_select_user_off), null);
            }
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }
    }
}
