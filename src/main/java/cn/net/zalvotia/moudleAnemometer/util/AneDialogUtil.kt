/*
 * Shows one input dialog at a time on an Activity and reports the entered value through
 * DialogListener. The shared mDialog field links the steps. build dismisses any current dialog and
 * creates a styled new one. The public methods then look up views and wire the buttons, and
 * openKeyboard sets a show listener. show displays the dialog and widens it, so build must run
 * first and openKeyboard before show. Confirm passes the value on but leaves the dialog open,
 * while cancel dismisses it.
 */
package cn.net.zalvotia.moudleAnemometer.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.net.zalvotia.moudleAnemometer.R

object AneDialogUtil {
    /**
     * Holds the single current dialog for every caller and keeps its Activity. It is never set
     * back to null after a dismiss.
     */
    private var mDialog: Dialog? = null
    private fun build(activity: Activity, contentViewRes: Int) {
        // On early return mDialog keeps its previous dialog, but show checks the same condition,
        // so nothing new appears.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Dismisses the old dialog before its reference is overwritten, since afterwards nothing
        // could dismiss it.
        dismissAllDialog(activity)
        mDialog = Dialog(activity)
        mDialog?.setContentView(contentViewRes)
        // The platform divider is looked up by name. If no view carries that id, divider is null
        // and the colour call is skipped.
        val dividerId = activity.resources.getIdentifier("android:id/titleDivider", null, null)
        val divider = mDialog?.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.TRANSPARENT)
        mDialog?.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                cn.net.zalvotia.moudleAnemometer.R.color.colorTrans
            )
        )
        mDialog?.window?.setWindowAnimations(cn.net.zalvotia.moudleAnemometer.R.style.DialogSlideAnimation)
    }

    private fun show(activity: Activity) {
        if (mDialog == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The width is changed only after show has run. Tapping outside the shown dialog cancels
        // it.
        mDialog?.show()
        mDialog?.setCanceledOnTouchOutside(true)
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (mDialog?.window != null) {
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            val p: WindowManager.LayoutParams? =
                mDialog?.window?.attributes // 获取对话框当前的参数值
            // For example, a 1080-pixel-wide display gives a dialog 918 pixels wide.
            p?.width = (dm.widthPixels * 0.85).toInt() // 宽度按设备屏幕宽度的85%来显示
            mDialog?.window?.attributes = p
        }
    }

    private fun openKeyboard(activity: Activity, editText: EditText?) {
        // Replaces any earlier show listener on the dialog. Focus and the keyboard request are
        // posted, so they run after the show callback returns.
        mDialog?.setOnShowListener {
            editText?.post {
                editText.requestFocus()
                //调用系统输入法
                val inputManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(editText, 1)
            }
        }
    }


    fun dismissAllDialog(activity: Activity) {
        if (mDialog != null) {
            // Checks the activity passed in, which may not be the one the dialog was built on.
            if (!activity.isFinishing && !activity.isDestroyed) {
                mDialog?.dismiss()
            }
        }
    }

    //显示修改名称的方法
    fun showRenameDialog(activity: Activity, hint: String, listener: DialogListener?) {
        build(activity, R.layout.dialog_ane_rename)
        val mEtFirst = mDialog?.findViewById<EditText>(R.id.et_text)
        val mTvConfirm = mDialog?.findViewById<TextView>(R.id.tv_confirm)
        val mTvCancel = mDialog?.findViewById<TextView>(R.id.tv_cancel)
        // Sends the text, possibly empty, without dismissing. The listener decides whether to call
        // dismissAllDialog.
        mTvConfirm?.setOnClickListener {
            listener?.onString(mEtFirst?.text.toString())
        }
        mTvCancel?.setOnClickListener {
            dismissAllDialog(activity)
        }
        mEtFirst?.hint = hint
        openKeyboard(activity, mEtFirst)
        show(activity)
    }

    //显示自动关机
    fun showAutoShutdownDialog(activity: Activity, time: Int, listener: DialogListener?) {
        build(activity, R.layout.dialog_ane_shutdown)
        val mEtFirst = mDialog?.findViewById<EditText>(R.id.et_text)
        val mTvConfirm = mDialog?.findViewById<TextView>(R.id.tv_confirm)
        val mTvCancel = mDialog?.findViewById<TextView>(R.id.tv_cancel)
        mTvConfirm?.setOnClickListener {
            // Only whole numbers 0 or above reach onInt: "15" gives 15, while "", "abc" and "-3"
            // do nothing.
            if (mEtFirst?.text.toString().isEmpty()) {
                return@setOnClickListener
            }
            // Input that is not an integer, such as text too long to fit in an Int, is ignored.
            val time: Int = mEtFirst?.text.toString().toIntOrNull() ?: return@setOnClickListener
            if (time < 0) {
                return@setOnClickListener
            }
            listener?.onInt(time)
        }
        mTvCancel?.setOnClickListener {
            dismissAllDialog(activity)
        }
        // The hint shows the current value. The confirm lambda's own time variable shadows this
        // parameter.
        mEtFirst?.hint = time.toString()
        openKeyboard(activity, mEtFirst)
        show(activity)
    }


    /**
     * Every callback has an empty default body, so implementers override only the ones they need.
     */
    interface DialogListener {
        fun onInt(time: Int) {}
        fun onConfirm() {}
        fun onCancel() {}
        fun onString(str: String) {}
    }
}
