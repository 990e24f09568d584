/*
 * A one-button alert DialogFragment configured through chained setters that only store fields.
 * onCreateDialog reads those fields, so every setter must run before the dialog is shown.
 * Cancelability is applied later, in onResume.
 */
package com.normevik.sphygmometer

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.Gravity
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.normevik.sphygmometer.R.color.publicWarningRed
import com.normevik.sphygmometer.R.string.got_bt

class JsAlertDialog : DialogFragment() {
    private var title: String? = null
    private var message: String? = null
    private var positive: String? = null
    private var positiveAction: ((DialogInterface, Int) -> Unit)? = null
    private var cancel = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        // A non-empty title swaps the plain title for a centered, red, 20sp TextView with 10dp of
        // vertical padding.
        if (!TextUtils.isEmpty(title)) {

            val textView = TextView(context)
            textView.text = title
            textView.textSize = 20F
            val pix =
                TypedValue.applyDimension(COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
            textView.setPadding(0, pix, 0, pix)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(resources.getColor(publicWarningRed))
            builder.setCustomTitle(textView)
        }
        return builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive ?: getString(got_bt),
                        if (positiveAction == null) null else { a, i -> positiveAction!!.invoke(a, i) })
                .create()
    }

    override fun onResume() {
        super.onResume()
        // Reads the cancel field, which is true unless setCancel(false) was called.
        isCancelable = cancel
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    fun setTitle(title: String): JsAlertDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): JsAlertDialog {
        this.message = message
        return this
    }

    fun setPositive(positive: String): JsAlertDialog {
        this.positive = positive
        return this
    }

    fun setPositiveAction(action: (DialogInterface, Int) -> Unit): JsAlertDialog {
        this.positiveAction = action
        return this
    }

    fun setCancel(able: Boolean): JsAlertDialog {
        this.cancel = able
        return this
    }
}
