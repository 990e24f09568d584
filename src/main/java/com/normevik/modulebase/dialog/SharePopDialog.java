/*
 * Shows a full-width, bottom-animated share popup with up to three options and a close icon, and
 * reports the chosen option to the caller as an integer code. The constructor inflates the layout
 * and sets up touch-to-dismiss above the content area. It then hands the view to initView, which
 * wires the clicks and hides each option whose flag is false. onClick maps the tapped view's id to
 * WECHAT, FACEBOOK or DOWNLOCAL, notifies the listener, and dismisses the popup in every case.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebase.R;

public class SharePopDialog extends PopupWindow implements View.OnClickListener {
    /**
     * These codes are passed to OnItemListener.onItem; a tap on any other view, such as the close
     * icon, sends no code and only dismisses.
     */
    public static final int WECHAT = 1;
    public static final int FACEBOOK = 2;
    public static final int DOWNLOCAL = 3;
    private ImageView close;
    private OnItemListener onItemListener;
    /**
     * Visibility flags read by initView; false hides the matching option with GONE, so it takes no
     * space in the row.
     */
    private boolean isshowW;
    private boolean isshowF;
    private boolean isshowD;

    public interface OnItemListener {
        void onItem(int id);
    }

    public SharePopDialog(Context context, boolean isshowW, boolean isshowF, boolean isshowD, OnItemListener onItemListener) {
        super(context);
        this.isshowD = isshowD;
        this.isshowF = isshowF;
        this.isshowW = isshowW;
        this.onItemListener = onItemListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_share_pop, null);
        setContentView(view);
        setBackgroundDrawable(null);
        int w = WindowManager.LayoutParams.MATCH_PARENT;
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        setWidth(w);
        setHeight(h);
        setFocusable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);
        //点击内容区域上方时关闭弹窗
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the content block in the root view's coordinates, the same frame as
                // event.getY(). For example, with a top of 600 px, a release at y = 400 dismisses
                // and a release at y = 700 does not.
                int height = view.findViewById(R.id.ll_pop_goal).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // 点击区域不是dialog内容区域，dialog消失
                        dismiss();
                    }
                }
                // Returning true claims the gesture, so the later ACTION_UP of the same gesture
                // reaches this listener.
                return true;
            }
        });
        initView(view);
    }

    private void initView(View view) {
        TextView wechatView = (TextView) view.findViewById(R.id.wechat);
        TextView facebookView = (TextView) view.findViewById(R.id.facebook);
        TextView downloadView = (TextView) view.findViewById(R.id.download);
        close = (ImageView) view.findViewById(R.id.close);
        wechatView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        close.setOnClickListener(this);
        if (!isshowW) {
            wechatView.setVisibility(View.GONE);
        }
        if (!isshowF) {
            facebookView.setVisibility(View.GONE);
        }
        if (!isshowD) {
            downloadView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.wechat) {
            onItemListener.onItem(SharePopDialog.WECHAT);

        } else if (i == R.id.facebook) {
            onItemListener.onItem(SharePopDialog.FACEBOOK);

        } else if (i == R.id.download) {
            onItemListener.onItem(SharePopDialog.DOWNLOCAL);

        }
        dismiss();
    }
}
