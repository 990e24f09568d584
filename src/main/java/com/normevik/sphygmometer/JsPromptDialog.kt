/*
 * A prompt DialogFragment with one single-line input field. newInstance puts the title and hint
 * into the arguments Bundle, while the OK callback lives only in a field. OK passes the typed text
 * to positiveAction, Cancel only dismisses, and the dialog cannot be cancelled any other way.
 */
package com.normevik.sphygmometer

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.normevik.sphygmometer.R.color.blackTextColor

open class JsPromptDialog : DialogFragment() {
    companion object {
        /**
         * The keys "title" and "content" are read back in onCreateDialog. The content becomes the
         * field's hint, not pre-filled text.
         */
        fun newInstance(title: String, content: String): JsPromptDialog {
            return JsPromptDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("content", content)
                }
            }
        }
    }

    private var positiveAction: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false

        val textColor = resources.getColor(blackTextColor)
        val padding =
                TypedValue.applyDimension(COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()

        val head = TextView(context)
        head.text = arguments?.getString("title")
        head.textSize = 20F
        head.setTextColor(textColor)
        head.setPadding(0, padding, 0, padding)
        head.gravity = Gravity.CENTER

        val editText = EditText(context)
        editText.setPadding(padding, padding, padding, padding)
        editText.textSize = 16F
        editText.setTextColor(textColor)
        editText.setSingleLine()
        editText.hint = arguments?.getString("content")
        // The text is read at click time. If no action was set, the safe call skips it and the
        // dialog simply closes.
        return AlertDialog.Builder(context)
                .setCustomTitle(head)
                .setView(editText)
                .setPositiveButton(getString(R.string.ok_bt)) { _, _ ->
                    positiveAction?.invoke(editText.text.toString())
                }
                .setNegativeButton(getString(R.string.cancel_bt), null)
                .create()
    }

    fun positiveAction(action: (String) -> Unit): JsPromptDialog {
        positiveAction = action
        return this
    }
}
