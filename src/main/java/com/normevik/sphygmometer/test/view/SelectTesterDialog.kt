/*
 * Shows a frameless dialog that lists each user's nickname from userList and reports the tapped
 * row's index through the callback given to setSelectAction. Callers set userList and the action
 * before the view is created. A null or empty list leaves the list with no adapter and no click
 * handler.
 */
package com.normevik.sphygmometer.test.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.normevik.greendaolib.bean.User
import com.normevik.sphygmometer.R

class SelectTesterDialog : DialogFragment() {

    /**
     * The adapter reads this field on every call instead of keeping a copy, so if it becomes null
     * later, getCount returns 0.
     */
    var userList: ArrayList<User>? = null
    private var selectAction: ((Int) -> Unit)? = null

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setSelectAction(action: (Int) -> Unit): SelectTesterDialog{
        this.selectAction = action
        return this
    }

    /**
     * The style is set here because it must be in place before the dialog is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //0，STYLE_NORMAL
        //1，STYLE_NO_TITLE
        //2，STYLE_NO_FRAME
        //3，STYLE_NO_INPUT
        //除了STYLE_NORMAL，其他样式都没有title。
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_tester, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (userList.isNullOrEmpty()) return

        val res = view.context.resources

        // These are read once so that every row built by getView reuses the same height and color.
        val dimensionPixelOffset = res.getDimensionPixelOffset(R.dimen.public_item_height)
        val color1 = res.getColor(R.color.grayTextColor)
        requireView().findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // The position is also the index in userList, because getItemId and getItem both map
            // rows one to one.
            selectAction?.invoke(position)
        }
        requireView().findViewById<ListView>(R.id.listView).adapter = object : BaseAdapter() {
            override fun getCount(): Int {
                return userList?.size ?: 0
            }

            override fun getItem(position: Int): User? {
                return userList?.get(position)
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
            // A new TextView is built for every row and convertView is ignored.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = TextView(parent.context)
                view.layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dimensionPixelOffset
                )
                view.gravity = Gravity.CENTER
                view.setTextColor(color1)
                view.text = getItem(position)?.nickname

                return view
            }
        }
    }
}
