/*
 * A two-button confirm DialogFragment configured by chained setters that store fields for
 * onCreateDialog to read. Button labels fall back to ok_bt and cancel_bt. A button with no action
 * gets a null listener and only dismisses the dialog.
 */
package com.normevik.sphygmometer

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

open class JsConfirmDialog : DialogFragment() {
    companion object {
        fun newInstance() = JsConfirmDialog()
    }

    private var mesage: String? = null
    private var title: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var positiveAction: ((DialogInterface, Int) -> Unit)? = null
    private var negativeAction: ((DialogInterface, Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Forced off on every build, so back presses and outside touches cannot close the dialog,
        // and the user must press one of the two buttons.
        isCancelable = false
        val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(mesage)
                .setPositiveButton(positiveText ?: getString(R.string.ok_bt),
                        if (positiveAction == null) null else { a, i -> positiveAction!!.invoke(a, i) })
                .setNegativeButton(negativeText ?: getString(R.string.cancel_bt),
                        if (negativeAction == null) null else { a, i -> negativeAction!!.invoke(a, i) })

        return builder.create()
    }

    /**
     * Unlike setMessage, this accepts null, which leaves the dialog without a title.
     */
    fun setTitle(title: String?): JsConfirmDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): JsConfirmDialog {
        this.mesage = message
        return this
    }

    fun setPositiveText(text: String): JsConfirmDialog {
        positiveText = text
        return this
    }

    fun setNegativeText(text: String): JsConfirmDialog {
        negativeText = text
        return this
    }

    fun positiveAction(action: (DialogInterface, Int) -> Unit): JsConfirmDialog {
        this.positiveAction = action
        return this
    }

    fun negativeAction(action: (DialogInterface, Int) -> Unit): JsConfirmDialog {
        this.negativeAction = action
        return this
    }
}
