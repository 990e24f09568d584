/*
 * A plain Dialog that shows a title, two content lines and cancel and OK buttons. For TYPE_NO_ADC
 * it also shows an extra line and a check icon that toggle a "show next time" flag. The
 * constructor inflates the layout and wires the buttons. setdata fills in the texts and records
 * the type, which confirm and cancel pass back to the listener.
 */
package cn.net.zalvotia.modulebodyfatscale.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;

import java.lang.ref.WeakReference;

/**
 * 提示
 */
public class TipDialog extends Dialog implements View.OnClickListener {
    /**
     * If setdata is never called, type stays 0, which equals TYPE_NO_ADC.
     */
    public static int TYPE_DIF_RESTULE = 1;
    public static int TYPE_NO_ADC = 0;
    private  TextView tip_title, tip_content,tip_content_1,tip_content_2;
    private  Button cancel,ok;
    private  ImageView check;
    private DialogClickListener dialogClickListener;
    private int type;
    /**
     * Starts true. While the check image is shown the value is false.
     */
    private boolean nextshow = true;
    private View mDialogView;
    private WeakReference weakReference;

    public TipDialog(Context context, ViewGroup parent, DialogClickListener dialogClickListener) {
        super(context,R.style.dialog);
        //获取R.layout.dialog_tips布局文件
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tips, parent, false);
        // mDialogView keeps a strong reference, so get() still returns the view here.
        weakReference =new WeakReference(mDialogView);
        setContentView((View) weakReference.get());
        this.dialogClickListener=dialogClickListener;
        tip_title = mDialogView.findViewById(R.id.tip_title);
        tip_content =  mDialogView.findViewById(R.id.tip_connect);
        tip_content_1 =  mDialogView.findViewById(R.id.tip_connect_1);
        tip_content_2 =  mDialogView.findViewById(R.id.tip_connect_2);
        cancel =  mDialogView.findViewById(R.id.tip_cancel);
        ok =  mDialogView.findViewById(R.id.tip_ok);
        check=mDialogView.findViewById(R.id.tip_check);
        ok.setOnClickListener(this);
        // The check icon and the extra line get their listeners only in setdata, and only for
        // TYPE_NO_ADC.
        cancel.setOnClickListener(this);
    }

    public void setdata(int mtype, String titlecontent,String tipcontent,String tipcontent_child,
                        String cancelcontent, String okcontent){
        type = mtype;
        if (mDialogView!=null) {
            tip_title.setText(titlecontent);
            tip_content.setText(tipcontent);
            tip_content_1.setText(tipcontent_child);
            ok.setText(okcontent);
            cancel.setText(cancelcontent);
            // The extra line and the check icon are shown only for TYPE_NO_ADC. For other types
            // they keep the layout's visibility, and a later call with another type does not hide
            // them again.
            if (type == TYPE_NO_ADC) {
                tip_content_2.setVisibility(View.VISIBLE);
                check.setVisibility(View.VISIBLE);
                check.setOnClickListener(this);
                tip_content_2.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK and cancel report the current type and then close the dialog. Only the check icon and
        // the extra line fall through to the toggle.
        if (id != R.id.tip_check && id != R.id.tip_connect_2) {
            if (id == R.id.tip_ok) {
                dialogClickListener.confirm(type);
            }
            if (id == R.id.tip_cancel) {
                dialogClickListener.cancel(type);
            }
            dismiss();
            return;
        }
        // Example: the first tap turns true into false and shows ic_check_black_24dp. The second
        // tap clears the image with resource 0 and restores true. The listener receives the new
        // value each time.
        if (nextshow){
            nextshow=false;
            check.setImageResource(R.drawable.ic_check_black_24dp);
        }else {
            nextshow=true;
            check.setImageResource( 0);
        }
        dialogClickListener.nextshow(nextshow);
    }

    @Override
    public void show() {
        super.show();
    }

    public interface DialogClickListener {
        void confirm(int type);
        void cancel(int type);
        void nextshow(boolean next);
    }
}
