/*
 * Dialog fragment that lists the stored users and lets the host pick which sub-user id to claim
 * data for. The host chains setColor, setBottom, setBackground, setCancelBlank and
 * setOnClickListener before show, because those values are read while the dialog and its view are
 * built. Users and the stored sub-user id are read from DBHelper and SPbodyfat at construction; a
 * tap moves selectsubid and confirm hands it to the listener. After an add-user request, onResume
 * or result 14 refills the list, and mShow makes repeated show calls no-ops.
 */
package cn.net.zalvotia.modulebodyfatscale.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.L;

import java.util.ArrayList;
import java.util.List;

public class ClaimDataDialong extends DialogFragment {
    private static String TAG = ClaimDataDialong.class.getCanonicalName();
    private TextView dialog_cancel,dialog_adduser;
    private Button dialog_affirm;

    /**
     * Set after a successful show and cleared by dismiss, onDismiss and onDestroyView; show checks
     * it to skip a second display.
     */
    private boolean mShow; //当前对话框是否显示

    /**
     * Read in initView for the affirm tint, the add-user text color and the adapter, so setColor
     * only takes effect if it is called before the view is created.
     */
    private int color;

    /**
     * Both are read in onActivityCreated to set the dim amount and the bottom placement.
     */
    private boolean mBottom = false;
    private boolean mBackground = false;

    /**
     * Controls outside-touch cancel and whether the back key is swallowed.
     */
    private boolean mCancelBlank = true;

    private Context mContext;

    private OnDialogListener onDialogListener;

    private RecyclerView dialog_userlist;
    private SelectAdapter selectAdapter,selceAdapter;

    /**
     * Raised when add user is tapped and consumed by the next onResume to trigger a reload.
     */
    private boolean isaddUser=false;

    /**
     * Queried during construction, before any view exists; if it is null, initData builds no
     * adapter.
     */
    private List<User> userList = DBHelper.getInstance().findUser();

    private long currentsubid = SPbodyfat.getInstance().getDataSubUserId();
    /**
     * Starts equal to the stored id, so confirming without tapping any row returns the stored id
     * unchanged.
     */
    private long selectsubid = currentsubid;

    public static ClaimDataDialong newInstance() {
        return new ClaimDataDialong();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        L.i(TAG,"onCreateDialog1");
        Dialog dialog = new Dialog(requireContext(),R.style.MyDialog);
        dialog.setCancelable(false);
        // Outside-touch cancel takes mCancelBlank at creation, while the key listener below reads
        // the field at each key press.
        dialog.setCanceledOnTouchOutside(mCancelBlank);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // With mCancelBlank false, the back key is consumed (true is returned) so it cannot
            // close the dialog; otherwise returning false lets default handling run.
            if (!mCancelBlank) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
            return false;
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.i(TAG,"onCreateView2");
        return inflater.inflate(R.layout.dialog_claim_data, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        L.i(TAG,"onViewCreated3");
        mContext = view.getContext();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.i(TAG,"onActivityCreated");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // These listeners are cleared here; onStart later sets this fragment as the dismiss
            // listener again, which is what lets onDismiss reset mShow.
            dialog.setOnShowListener(null);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            Window window = dialog.getWindow();
            if (window != null) {
                //去除默认背景，避免显示白色圆角
                window.setBackgroundDrawable(new ColorDrawable());
                WindowManager.LayoutParams attributes = window.getAttributes();
                // 0.5 dims the activity behind the dialog by half; 0 leaves it undimmed.
                if (mBackground) {
                    attributes.dimAmount = 0.5f;
                } else {
                    attributes.dimAmount = 0.0f;
                }
                if (mBottom) {
                    // y shifts the window 10 pixels up from the bottom edge under bottom gravity.
                    attributes.y = 10;
                    attributes.gravity = Gravity.BOTTOM;
                }
                window.setAttributes(attributes);
            }
        }
    }

    private void initView(@NonNull View view) {
        dialog_affirm = view.findViewById(R.id.dialog_affirm);
        dialog_affirm.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_btn_green, color));
        dialog_userlist = view.findViewById(R.id.dialog_userlist);
        dialog_userlist.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dialog_adduser = view.findViewById(R.id.dialog_adduser);
        dialog_adduser.setTextColor(color);
        dialog_cancel = view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setOnClickListener must run
                // before the user can tap; cancel notifies before dismissing.
                onDialogListener.cancel();
                dismiss();
            }
        });
        dialog_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm dismisses first and reports afterwards, the reverse of cancel's order.
                dismiss();
                onDialogListener.confirm(selectsubid);
            }
        });
        dialog_adduser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open; the flag makes the next onResume reload any users the
                // host may have added.
                onDialogListener.addUser();
                isaddUser = true;
            }
        });
        initData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 14 reloads; every other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 用户管理更新
                case 14:
                    reloadUsers();
                    break;
                default:
                    break;
            }
        }
    }

    private void reloadUsers() {
        // The query result is copied before clearing, so if findUser returned the same list object
        // as userList, clear would not empty the data being added back.
        List<User> users = DBHelper.getInstance().findUser();
        // If either list is null the field is simply replaced; with no adapter built, nothing
        // shows until the view is created again.
        if (userList == null || users == null) {
            userList = users;
        } else {
            List<User> copy = new ArrayList<>(users);
            userList.clear();
            userList.addAll(copy);
        }
        if (selceAdapter != null) {
            selceAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        if(userList!=null){

                if(selceAdapter==null){
                    // Built once with currentsubid as the initially marked row; a tap stores the
                    // tapped id in selectsubid and redraws the rows.
                    selceAdapter = new SelectAdapter(getContext(), userList, currentsubid, color, new SelectAdapter.OnItemClickListener() {
                        @Override
                        public void onItem(long subuserid) {
                            selectsubid=subuserid;
                            selceAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog_userlist.setAdapter(selceAdapter);
                }else{
                    selceAdapter.notifyDataSetChanged();
                }

        }

    }

    /**
     * 是否底部显示
     *
     * @param bottom
     */
    public ClaimDataDialong setBottom(boolean bottom) {
        mBottom = bottom;
        return this;
    }


    public ClaimDataDialong setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isaddUser){
            isaddUser=false;
            // As with result 14, the list object the adapter holds is refilled.
            reloadUsers();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 是否背景透明
     *
     * @param background
     */
    public ClaimDataDialong setBackground(boolean background) {
        mBackground = background;
        return this;
    }

    /**
     * 点击空白是否能取消
     *
     * @param cancelBlank
     */
    public ClaimDataDialong setCancelBlank(boolean cancelBlank) {
        mCancelBlank = cancelBlank;
        return this;
    }


    public boolean isShow() {
        return mShow;
    }

    public ClaimDataDialong setOnClickListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    public interface OnDialogListener {


        /**
         * 确定
         */
        void confirm(long selectsubid);

        /**
         * 取消
         */
        void cancel();


        /**
         * 添加用户
         */
        void addUser();

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Re-attached on every start because onActivityCreated cleared the dismiss listener.
            dialog.setOnDismissListener(this);
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (dialog.getWindow() != null) {
                    Window window = dialog.getWindow();
                    // Width is 80% of the screen, e.g. 1080 px wide gives 864 px; height wraps the
                    // content.
                    window.setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // mShow is raised only after super.show returns, so a thrown exception is logged and
            // leaves it false.
            if (!mShow) {
                super.show(manager, tag);
                mShow = true;
            }
        } catch (Exception e) {
            L.e(TAG, "显示异常");
            e.printStackTrace();
        }

    }


    public void show(@NonNull FragmentManager manager) {
        if (!isShow()) {
            show(manager, "HintDataDialogFragment");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mShow = false;
    }

    @Override
    public void dismiss() {
        try {
            // Cleared before super.dismiss, so the flag is reset even if dismiss throws.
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
        // Resetting here as well keeps mShow false when the view is torn down without a dismiss
        // callback.
        mShow = false;
    }
}
