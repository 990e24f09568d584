/*
 * Shows one sub-user's blood-pressure records as a paged list, with day headers, an edit mode for
 * picking rows, and a batch delete. onCreate sets up the views and asks the record presenter for
 * the first page. onGetSphyDataList then appends each page to dataList and builds the adapter when
 * the first non-empty page arrives. Scrolling to the bottom asks for the next page, using the list
 * size as the offset. The adapter, holder and item decoration all read the activity's dataList,
 * checkedMap and isEditMode. A delete sends the checked rows to the delete presenter, and
 * onDeleteSuccess clears the list and reloads it from offset 0.
 */
package com.normevik.sphygmometer.record.view

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.util.keyIterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import com.normevik.modulebase.dialog.LoadingIosDialogFragment
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.net.CheckNetwork
import com.normevik.sphygmometer.record.contract.SphyDeleteContract
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyDeletePresenter
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter
import com.normevik.sphygmometer.widget.SphyListItemView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.Pair

/**
 *血压列表
 */
class WhoseSphyListActivity : SphyBaseActivity(), SphyRecordContract.View,
    SphyDeleteContract.View {
    /**
     * Read from the "device_id" extra with -1 as the default, but loadData only passes it on when
     * that extra is present.
     */
    private var deviceId = 0L


    /**
     * Read from the "subUserID" extra (default -1) and sent with every page request.
     */
    private var subUserId = 0L
    /**
     * Stays null until the first non-empty page arrives, so every use goes through a safe call.
     */
    private var rvAdapter: RecyclerView.Adapter<WLHolder>? = null
    /**
     * Keys are adapter positions of checked rows, and only true values are stored. Unchecking
     * removes the key, so size() is the number of checked rows. The map is created the first time
     * edit mode is entered.
     */
    private var checkedMap: SparseArray<Boolean>? = null
    /**
     * Every loaded record in display order, and the single source for the adapter, the row clicks
     * and the day headers.
     */
    private lateinit var dataList: ArrayList<SphyRecord>
    private var sphyDeletePresenter: SphyDeleteContract.Presenter? = null
    private lateinit var sphyRecordPresenter: SphyRecordContract.Presenter
    /**
     * Turns createTime into the day key used to group rows under headers.
     */
    private lateinit var yyyyMMddSdf: SimpleDateFormat
    private lateinit var hhMMSdf: SimpleDateFormat

    /**
     * Flipped by the toolbar button. It controls checkbox visibility, whether a row click opens
     * the report, and the menu icon.
     */
    private var isEditMode: Boolean = false
    /**
     * Set as soon as a delete request is sent, not when it succeeds, and checked again in
     * onDestroy.
     */
    private var isDelete: Boolean = false

    private var loadDialog: LoadingIosDialogFragment? = null

    /**
     * Set once a page comes back shorter than pageSize, which stops scroll paging until a
     * successful delete clears it.
     */
    private var isNoMore: Boolean = false

    /**
     * Set by loadData and cleared by either presenter callback, so only one page request is in
     * flight at a time.
     */
    private var isLoading: Boolean = false

    private val pageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whose_sphy_list)
        ARouter.getInstance().inject(this)
        val name = intent.getStringExtra("user_name")
        // The title is the record_txt string formatted with the "user_name" extra.
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.record_txt, name)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back)
        setSupportActionBar(findViewById(R.id.toolbar))


        sphyRecordPresenter = SphyRecordPresenter(this)
        dataList = ArrayList()
        yyyyMMddSdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        hhMMSdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        // Fires on every scroll step, so the checks below run often and must stay cheap.
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                log_i("TAG", "WhoseSphyListActivity onScrolled ------------------------ ")
                val contentHeight = recyclerView.computeVerticalScrollRange()//RecyclerView 的内容高度，包括所有子控件
                val containerHeight = recyclerView.computeVerticalScrollExtent()//RecyclerView容器的显示高度。
                val scrollOffset = recyclerView.computeVerticalScrollOffset()//recyclerView中所有的View滚动的距离。
                // Paging only starts when the content is taller than the viewport and the bottom
                // has been reached. For example, range 3000, extent 1000 and offset 2000 give 1000
                // + 2000 >= 3000, so a page loads. A list that fits on screen never triggers it.
                if (contentHeight > containerHeight && containerHeight + scrollOffset >= contentHeight && !isNoMore && !isLoading) {
                    log_i("TAg", "WhoseSphyListActivity onScrolled 加载更多 ")
                    // The current list size is used as the offset, so a page of 20 after 40 loaded
                    // rows requests rows 40 to 59. Scroll events that fire again before the reply
                    // are ignored while isLoading is set.
                    loadData(pageSize, dataList.size)
                }
            }

        })
        // Both ids are read before the first loadData call below, because loadData sends them.
        deviceId = intent.getLongExtra("device_id", -1)
        subUserId = intent.getLongExtra("subUserID", -1)
        loadData(pageSize, 0)


        // Checking marks only rows loaded so far as positions 0 to size-1. Rows from later pages
        // are marked in onGetSphyDataList while this box stays checked. Before edit mode first
        // creates checkedMap, the calls do nothing.
        findViewById<CheckBox>(R.id.all_select).setOnClickListener {
            if (findViewById<CheckBox>(R.id.all_select).isChecked) {
                for (i in 0 until dataList.size) {
                    checkedMap?.put(i, true)
                }
            } else {
                checkedMap?.clear()
            }
            rvAdapter?.notifyDataSetChanged()
        }
        // Nothing is sent without a network connection or without a stored token, and no dialog
        // appears in those cases.
        findViewById<AppCompatImageButton>(R.id.delete_btn).setOnClickListener {
            if(isFinishing || isDestroyed){
                return@setOnClickListener
            }
            val connect = CheckNetwork.isConnect(it.context)
            if (connect) {
                if(sphyDeletePresenter==null){
                   sphyDeletePresenter =  SphyDeletePresenter(this)
                }
                val userId = SP.getInstance().appUserId
                val token = SP.getInstance().token
                token?.let { it ->
                    if (checkedMap!=null && checkedMap?.size() != 0) {
                        // With an empty selection nothing is sent and no loading dialog is shown.
                        val iterator = checkedMap?.keyIterator()?:return@setOnClickListener
                        // The dialog is dismissed only by onDeleteSuccess or onDeleteFailure.
                        loadDialog = LoadingIosDialogFragment()
                        loadDialog?.show(supportFragmentManager)
                        val list = ArrayList<SphyRecord>()
                        val sb = StringBuilder()
                        // SparseArray keeps its keys sorted, so the records and ids are collected
                        // in display order.
                        while (iterator.hasNext()) {
                            val position = iterator.next()

                            val sphyRecord = dataList[position]
                            list.add(sphyRecord)
                            sb.append(dataList[position].bpId)
                            sb.append(",")
                        }
                        // Drops the trailing comma. For example, bpIds 11 and 12 build "11,12,"
                        // and the request gets "11,12".
                        if (sb.isNotEmpty()) {
                            sb.deleteCharAt(sb.length - 1)
                        }
                        sphyDeletePresenter?.deleteSphyData(userId, token, list, sb.toString())
                        isDelete=true
                    }
                }
            } else {
                Toast.makeText(it.context, R.string.network_anomaly_tips, Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Only hands on to the contract's default behaviour, because this screen loads data through
     * getSphyDataList.
     */
    override fun onGetAllUserSphyDataByDevice(list: ArrayList<Pair<User, List<SphyRecord>>>) {
        super.onGetAllUserSphyDataByDevice(list)
    }

    override fun onGetAllUserSphyDataByDeviceFailure() {
        super.onGetAllUserSphyDataByDeviceFailure()
    }

    /**
     * invalidateOptionsMenu runs this again, so the icon always matches isEditMode.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        log_i("TAG", "WhoseSphyListActivity onCreateOptionsMenu isEditMode: $isEditMode")
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        val menuItem = menu.findItem(R.id.toolbar_right_menu)
        if (isEditMode)
            menuItem.setIcon(R.drawable.history_edit_done_bt)
        else
            menuItem.setIcon(R.drawable.history_edit)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        log_i("TAG", "WhoseSphyListActivity onCreateOptionsMenu isEditMode: $isEditMode")
        return when (item.itemId) {
            R.id.toolbar_right_menu -> {
                // With no rows loaded, edit mode can't be entered, which also covers the case
                // where no adapter exists yet.
                if (dataList.isEmpty()) {
                    return true
                }
                isEditMode = !isEditMode
                if (isEditMode) {
                    if (checkedMap == null) {
                        checkedMap = SparseArray()
                    }
                    findViewById<AppCompatImageButton>(R.id.delete_btn).visibility = View.VISIBLE
                    findViewById<CheckBox>(R.id.all_select).visibility = View.VISIBLE
                } else {
                    // Leaving edit mode drops the selection and resets select-all, so a later edit
                    // session starts empty.
                    checkedMap?.clear()
                    findViewById<AppCompatImageButton>(R.id.delete_btn).visibility = View.GONE
                    findViewById<CheckBox>(R.id.all_select).visibility = View.GONE
                    findViewById<CheckBox>(R.id.all_select).isChecked = false
                }
                invalidateOptionsMenu()
                // Rebinding every row shows or hides the checkboxes.
                rvAdapter?.notifyDataSetChanged()
                return true
            }
            android.R.id.home -> {
                this.finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Passes null in place of the device id when the activity was started without a "device_id"
     * extra. lastItem is the number of rows already loaded.
     */
    private fun loadData(pageSize: Int, lastItem: Int) {
        isLoading = true
        if (intent.hasExtra("device_id")) {
            sphyRecordPresenter.getSphyDataList(deviceId, subUserId, pageSize, lastItem)
        } else
            sphyRecordPresenter.getSphyDataList(null, subUserId, pageSize, lastItem)
    }

    /**
     * Only the loading flag is cleared and isNoMore is left alone, so the next scroll to the
     * bottom tries the same offset again.
     */
    override fun onGetSphyDataListFailure() {
        isLoading = false
    }

    override fun onGetSphyDataList(list: List<SphyRecord>) {
        isLoading = false
        // A short page is taken as the last one. For example, 13 rows with pageSize 20 sets
        // isNoMore, and so does an empty page.
        if (list.isEmpty() || list.size < pageSize) {
            log_i("TAG", "onGetSphyDataList 全部请求完毕，没有更多数据了 ")
            isNoMore = true
        }

        // On the first page the layout manager, decoration and adapter are created once. An empty
        // first page leaves them unset.
        if (rvAdapter == null) {
            if (list.isEmpty()) {
                return
            }
            dataList.addAll(list)

            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(WLItemDecoration())
            rvAdapter = WLAdapter()
            findViewById<RecyclerView>(R.id.recyclerView).adapter = rvAdapter
        } else {
            if (list.isEmpty()) {
                return
            }
            // New rows start at the old size, for example 20, and this index is both the insert
            // position and the first new key for select-all.
            val startIndex = dataList.size
            dataList.addAll(list)
            // Keeps select-all true for rows that arrive while it is checked.
            if (isEditMode && findViewById<CheckBox>(R.id.all_select).isChecked) {
                for (i in startIndex until dataList.size) {
                    checkedMap?.put(i, true)
                }
            }
            rvAdapter?.notifyItemRangeInserted(startIndex, list.size)
        }
    }

    /**
     * The selection, list and edit state are reset first, because the old positions in checkedMap
     * no longer match the server data.
     */
    override fun onDeleteSuccess() {
        log_i("TAG", "WhoseSphyListActivity onDeleteSuccess ")
        isEditMode = false
        findViewById<AppCompatImageButton>(R.id.delete_btn).visibility = View.GONE
        findViewById<CheckBox>(R.id.all_select).visibility = View.GONE
        // After a delete, the list is cleared and reloaded from offset 0, because positions and
        // the paging offset are no longer valid. isNoMore is reset here, so the reload
        // re-enables scroll paging if it was already set.
        isNoMore = false
        dataList.clear()
        checkedMap?.clear()
        rvAdapter?.notifyDataSetChanged()
        // Reloads the first page, which appends through the non-null-adapter branch of
        // onGetSphyDataList.
        loadData(pageSize, 0)
        findViewById<CheckBox>(R.id.all_select).isChecked = false
        invalidateOptionsMenu()
        //更新首页
        SphyMainNewActivity.sphyDataIsChanged=true
        setResult(Activity.RESULT_OK)
        loadDialog?.dismiss()
    }

    override fun onDeleteFailure() {
        loadDialog?.dismiss()
        log_i("TAG", "WhoseSphyListActivity onDeleteFailure delete_failure")
        Toast.makeText(this, R.string.delete_failed_tips, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The delete presenter only exists if a delete was ever attempted, hence the safe call.
        sphyDeletePresenter?.detachView()
        sphyRecordPresenter.detachView()
        dataList.clear()
        checkedMap?.clear()
        if (isDelete) {
            setResult(Activity.RESULT_OK)
            isDelete = false
        }
    }

    /**
     * Reads dataList and the activity's state directly, so it shows whatever the activity
     * currently holds.
     */
    inner class WLAdapter : RecyclerView.Adapter<WLHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WLHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_sphy_list_item, parent, false)
            return WLHolder(inflate)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: WLHolder, position: Int) {
            val context = holder.itemView.context
            val record = dataList[position]
            // Checkbox state comes from checkedMap by position, so recycled views don't keep
            // another row's check.
            if (isEditMode) {
                holder.itemView.findViewById<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
                holder.itemView.findViewById<CheckBox>(R.id.checkbox)
                    .setChecked((checkedMap?.get(position)?:false))
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so rows don't shift when
                // edit mode changes.
                holder.itemView.findViewById<CheckBox>(R.id.checkbox).visibility = View.INVISIBLE
            }
            // The status is judged on sys and dia converted to mmHg and rounded, whatever unit the
            // record was stored in. The text below still shows the raw values with their own unit.
            val status = CalcSphy.status(
                    Math.round(SphyUnitUtil.getToMmhg(
                            record.sys,
                            record.point,
                            record.unit
                    )),
                    Math.round(SphyUnitUtil.getToMmhg(
                            record.dia,
                            record.point,
                            record.unit
                    )
                    ))

            holder.itemView.findViewById<SphyListItemView>(R.id.sphyListItemView).statusColor = context.resources.getColor(CalcSphy.statusColorRes(status))

            holder.itemView.findViewById<SphyListItemView>(R.id.sphyListItemView).timeString = hhMMSdf.format(record.createTime)
            holder.itemView.findViewById<SphyListItemView>(R.id.sphyListItemView).numberString = "${record.sys}/${record.dia}"
            val bloodPressureUnitStr = SphyUnitUtil.getBloodPressureUnitStr(record.unit)
            val unitString = bloodPressureUnitStr
            holder.itemView.findViewById<SphyListItemView>(R.id.sphyListItemView).unit = unitString
        }


    }

    /**
     * Listeners are attached once per holder and look up adapterPosition at click time, so they
     * follow the row the holder is bound to at that moment.
     */
    inner class WLHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                if (!isEditMode) {
                    val position = adapterPosition
                    // adapterPosition is negative (NO_POSITION) while the holder has no valid
                    // position, so such clicks are ignored.
                    if (position < 0) {
                        return@setOnClickListener
                    }
                    val sphyRecord = dataList[position]
                    val context = it.context
                    // The report screen gets the record's createTime and subUserId, not its
                    // position.
                    val intent = Intent(context, SphyReportActivity::class.java)
                    intent.putExtra("create_time", sphyRecord.createTime)
                    intent.putExtra("subUserID", sphyRecord.subUserId)
                    context.startActivity(intent)
                }
            }

            // Clicks outside edit mode are ignored, though the checkbox is only visible in edit
            // mode.
            itemView.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
                if (!isEditMode) {
                    return@setOnClickListener
                }
                val position = adapterPosition
                if (position < 0) {
                    return@setOnClickListener
                }
                if (itemView.findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    log_i("TAG", "checkbox 选中一个")
                    checkedMap?.put(position, true)
                    // Select-all turns on only when every loaded row is checked. For example, 20
                    // checked out of 20 loaded does it, while 19 out of 20 does not.
                    this@WhoseSphyListActivity.findViewById<CheckBox>(R.id.all_select).isChecked =
                            checkedMap?.size() == dataList.size
                } else {
                    log_i("TAG", "checkbox 取消一个选中")
                    checkedMap?.remove(position)
                    this@WhoseSphyListActivity.findViewById<CheckBox>(R.id.all_select).isChecked = false
                }
            }
        }
    }

    /**
     * Puts a day header above the first row of each calendar day and a thin 2px gap between rows
     * of the same day.
     */
    inner class WLItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * The 20dp gap is converted to pixels, for example 60px at a density of 3.
         */
        private var itemGap: Int = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                resources.displayMetrics
        ).toInt()
        private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var baseLine: Float = 0f

        init {
            paint.setTextAlign(Paint.Align.LEFT)
            // The header text is half the gap in size, for example 30px in a 60px gap.
            paint.textSize = itemGap / 2f
            paint.color = Color.GRAY
            val fontMetrics = paint.fontMetrics
            // Chosen so the text is centred vertically in the gap above a row. onDraw uses
            // childView.top - baseLine as the baseline, and that puts the middle of the text half
            // a gap above the row.
            baseLine =
                    itemGap / 2f - (fontMetrics.bottom - fontMetrics.top) / 2f + fontMetrics.bottom
        }

        /**
         * Draws only for visible children whose tag getItemOffsets set to a date string.
         */
        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val childView = parent.getChildAt(i) ?: return
                val tag = childView.tag
                if (tag is String) {
                    canvas.drawText(tag, itemGap.toFloat(), childView.top - baseLine, paint)
                }
            }
        }

        /**
         * Row 0 always gets a header. Any other row gets one only when its yyyy/MM/dd differs from
         * the previous row's. For example, 2 rows on one day and 1 on the next give headers above
         * rows 0 and 2.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapterPosition = parent.getChildAdapterPosition(view)
            if (adapterPosition == 0) {
                outRect.set(0, itemGap, 0, 0)
                view.tag = yyyyMMddSdf.format(dataList[adapterPosition].createTime)
            } else if (yyyyMMddSdf.format(dataList[adapterPosition].createTime) != yyyyMMddSdf.format(
                            dataList[adapterPosition - 1].createTime
                    )) {
                outRect.set(0, itemGap, 0, 0)
                view.tag = yyyyMMddSdf.format(dataList[adapterPosition].createTime)
            } else {
                outRect.set(0, 2, 0, 0)
                // The tag is cleared so a recycled view doesn't draw the header of the row it
                // showed before.
                view.tag = null
            }
        }
    }

}
