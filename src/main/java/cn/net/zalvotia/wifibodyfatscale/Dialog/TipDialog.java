/*
 * Builds a plain Dialog from a tips layout; setdata fills in the title, three content lines and
 * two button labels. The type passed to setdata is handed back to the DialogClickListener on
 * confirm or cancel, and the dialog then dismisses itself. Only TYPE_NO_ADC reveals a check icon
 * and an extra line that toggle a nextshow flag and report it.
 */
package cn.net.zalvotia.wifibodyfatscale.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.zalvotia.wifibodyfatscale.R;

import java.lang.ref.WeakReference;

public class TipDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    /**
     * mDialogView keeps a strong reference to the same view, so get() in the constructor returns
     * it.
     */
    private WeakReference weakReference;
    private TextView tip_title;
    private TextView tip_content;
    private TextView tip_content_1;
    private TextView tip_content_2;
    private Button cancel;
    private Button ok;
    private DialogClickListener dialogClickListener;
    private ImageView check;
    /**
     * Starts true; the first toggle sets it to false and shows the check icon.
     */
    private boolean nextshow = true;

    /**
     * 无ADC输出界面
     */
    public static int TYPE_NO_ADC = 0x0000;
    /**
     * Mutable static type codes: TYPE_NO_ADC is 0 and TYPE_DIF_RESTULE is 1; setdata compares only
     * against TYPE_NO_ADC.
     */
    public static int TYPE_DIF_RESTULE = 0x0001;
    private int type;

    public interface DialogClickListener {
        void confirm(int type);

        void cancel(int type);

        void nextshow(boolean b);
    }

    public TipDialog(Context context, ViewGroup viewGroup, DialogClickListener listener) {
        super(context, R.style.dialog);
        // viewGroup only supplies layout parameters since attachToRoot is false; it may be null.
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_bodyfat_tips, viewGroup, false);
        weakReference = new WeakReference(mDialogView);
        setContentView((View) weakReference.get());
        dialogClickListener = listener;
        tip_title = mDialogView.findViewById(R.id.tip_title);
        tip_content = mDialogView.findViewById(R.id.tip_connect);
        tip_content_1 = mDialogView.findViewById(R.id.tip_connect_1);
        tip_content_2 = mDialogView.findViewById(R.id.tip_connect_2);
        cancel = mDialogView.findViewById(R.id.tip_cancel);
        ok = mDialogView.findViewById(R.id.tip_ok);
        check = mDialogView.findViewById(R.id.tip_check);
        // Only ok and cancel are wired here; the check and its text get listeners in setdata, and
        // only for TYPE_NO_ADC.
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Until this runs, type keeps its default 0, the same value as TYPE_NO_ADC, and that is what
     * the listener receives.
     */
    public void setdata(int type, String title, String content, String content_1, String cancel_s, String ok_s) {
        this.type = type;
        if (mDialogView != null) {
            tip_title.setText(title);
            tip_content.setText(content);
            tip_content_1.setText(content_1);
            ok.setText(ok_s);
            cancel.setText(cancel_s);
            // Other types leave the extra line and the check as the layout declares them, with no
            // click listener.
            if (type == TYPE_NO_ADC) {
                tip_content_2.setVisibility(View.VISIBLE);
                check.setVisibility(View.VISIBLE);
                check.setOnClickListener(this);
                tip_content_2.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tip_check || id == R.id.tip_connect_2) {
            // Toggles the "don't show again" check without closing the dialog
            if (nextshow) {
                nextshow = false;
                // A visible check image means nextshow is false; setImageResource(0) clears the
                // image when nextshow is true again.
                check.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                nextshow = true;
                check.setImageResource(0);
            }
            dialogClickListener.nextshow(nextshow);
            return;
        }
        if (id == R.id.tip_ok) {
            dialogClickListener.confirm(type);
        }
        if (id == R.id.tip_cancel) {
            dialogClickListener.cancel(type);
        }
        // Ok and cancel both end here, closing the dialog after their listener call has run.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
