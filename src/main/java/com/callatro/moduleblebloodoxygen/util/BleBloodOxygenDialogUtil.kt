/*
 * Builds and shows one dialog at a time, kept in the single shared field mDialog, so opening any
 * dialog first dismisses whatever was open before. Each public show method runs the same steps:
 * build inflates the layout onto a transparent window with a bottom animation, the method wires
 * its views, and show displays the dialog at 85% of screen width. openKeyboard only registers a
 * show listener, so it must run before show for the keyboard to appear. isShowing,
 * changeAlertDialog and dismissAllDialog all act on whichever dialog is current.
 */
package com.callatro.moduleblebloodoxygen.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.callatro.moduleblebloodoxygen.R

object BleBloodOxygenDialogUtil {
    private var mDialog: Dialog? = null

    private fun build(activity: Activity, contentViewRes: Int) {
        // When the activity is finishing or destroyed nothing is built, and mDialog keeps its
        // previous value.
        if (!activity.isFinishing && !activity.isDestroyed) {
            dismissAllDialog(activity)
            mDialog = Dialog(activity)
            mDialog!!.setContentView(contentViewRes)
            // hide the platform title divider, if the dialog theme has one
            val id = activity.resources.getIdentifier("android:id/titleDivider", null, null)
            val divider: View? = mDialog!!.findViewById(id)
            divider?.setBackgroundColor(Color.TRANSPARENT)
            if (mDialog!!.window != null) {
                mDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                mDialog!!.window!!.setWindowAnimations(R.style.BottomDialogAnimation)
            }
        }
    }

    /**
     * The width is read from the display on each show, so for a 1080 px wide screen the dialog
     * becomes 918 px wide; the height is left as the window gives it.
     */
    private fun show(activity: Activity) {
        if (mDialog != null && !activity.isFinishing && !activity.isDestroyed) {
            mDialog!!.show()
            mDialog!!.setCanceledOnTouchOutside(true)
            val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (mDialog!!.window != null) {
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val layoutParams = mDialog!!.window!!.attributes
                layoutParams.width = (displayMetrics.widthPixels * .85).toInt()
                mDialog!!.window!!.attributes = layoutParams
            }
        }
    }

    /**
     * Replaces any earlier show listener on the current dialog. The post defers focus and the
     * keyboard request until the EditText has been handled by its view queue after showing, and
     * the selection moves the cursor to the end of the existing text.
     */
    private fun openKeyboard(activity: Activity, editText: EditText) {
        if (mDialog != null) {
            mDialog!!.setOnShowListener {
                editText.post {
                    editText.requestFocus()
                    editText.setSelection(editText.text.toString().length)
                    val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    /**
     * Returns false when no dialog has been built yet.
     */
    fun isShowing(): Boolean {
        return if (mDialog != null) {
            mDialog!!.isShowing
        } else {
            false
        }
    }

    /**
     * Dismisses only the one dialog held in mDialog, and leaves it alone while the activity is
     * finishing.
     */
    fun dismissAllDialog(activity: Activity) {
        if (mDialog != null && !activity.isFinishing && !activity.isFinishing) {
            mDialog!!.dismiss()
        }
    }

    fun showAlertDialog(activity: Activity, alert: String, listener: DialogListener?) {
        build(activity, R.layout.dialog_ble_bloodoxygen_alert)
        if (mDialog == null) return
        val tvAlert: TextView = mDialog!!.findViewById(R.id.tv_alert)
        val tvClose: TextView = mDialog!!.findViewById(R.id.tv_close)
        tvClose.setOnClickListener { dismissAllDialog(activity) }
        tvAlert.text = alert
        show(activity)
    }

    /**
     * Updates the message in place; if the current dialog's layout has no tv_alert, as with the
     * rename dialog, nothing changes.
     */
    fun changeAlertDialog(alert: String) {
        if (mDialog != null) {
            val tvAlert: TextView? = mDialog!!.findViewById(R.id.tv_alert)
            tvAlert?.text = alert
        }
    }

    fun showRenameDialog(activity: Activity, hint: String, listener: DialogListener?) {
        build(activity, R.layout.dialog_ble_bloodoxygen_rename)
        if (mDialog == null) return
        val etText: EditText = mDialog!!.findViewById(R.id.et_text)
        val tvConfirm: TextView = mDialog!!.findViewById(R.id.tv_confirm)
        val tvCancel: TextView = mDialog!!.findViewById(R.id.tv_cancel)
        // Confirm hands the current text to the listener and does not dismiss the dialog itself.
        tvConfirm.setOnClickListener {
            listener?.onString(etText.text.toString())
        }
        tvCancel.setOnClickListener { dismissAllDialog(activity) }
        // The hint argument is set as editable text, not as a hint attribute, so the user starts
        // with it already filled in.
        etText.setText(hint)
        openKeyboard(activity, etText)
        show(activity)
    }

    /**
     * Every callback has an empty default body, so callers override only the ones they need; in
     * this code only onString is invoked.
     */
    interface DialogListener {
        fun onInt(int: Int) {

        }

        fun onString(str: String) {

        }

        fun onConfirm() {

        }

        fun onCancel() {

        }
    }
}
