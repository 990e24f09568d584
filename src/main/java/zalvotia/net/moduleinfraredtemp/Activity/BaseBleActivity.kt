/*
 * Base activity for the device screens. onCreate loads a Device from the database by the
 * "device_id" extra and stops if none is found; otherwise it sets up SPInfraredTemp, reads the
 * warning flag, inflates the subclass layout, wires the toolbar and title, and then calls initView
 * and initData. The right toolbar item shows an alarm icon that follows isOpenWarm on the test
 * page, or a share icon on the history page. Tapping it on the test page toggles and saves the
 * flag, then passes the tap to onClickRight. Messages sent to mHandler reach uiHandlerMessage, and
 * initPermission leads to a BLE scan once permissions pass.
 */
package zalvotia.net.moduleinfraredtemp.Activity

import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils
import com.google.gson.Gson
import com.normevik.bluetoothlib.BleBaseActivity
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.LanguageUtils
import com.normevik.modulebase.utils.SP

import java.lang.ref.WeakReference

/**
 *
 * 主要就是是关于蓝牙搜索和连接
 */
abstract class BaseBleActivity : BleBaseActivity(), OnCallbackBle {
    /**
     * Set in findTopView. setTittle uses !! on it, so it must not be called before onCreate has
     * found the view.
     */
    var mTvTopTitle: TextView? = null//标题
    lateinit var mToolbar: Toolbar
    /**
     * Right-hand toolbar item, cached in onCreateOptionsMenu. While it is null, showTitleIcon
     * leaves the right icon alone.
     */
    var itme:MenuItem?=null
    /**
     * Stays null when the extra is missing or no stored device has that id.
     */
    var mDevice: Device? = null
    /**
     * MyHandler holds this activity only through a WeakReference, so queued messages do not keep
     * it alive.
     */
    protected var mHandler: Handler = MyHandler(this)
    /**
     * Tag handed back to titleOnClick on a title tap. It is -1 until setTittle stores one.
     */
    private var whoClick = -1//点击的对象

    //0:检测页面，1：历史数据 2.设置
    protected var CurrentIconType = 0
    /**
     * Page-type constants compared with CurrentIconType and iconType. CurrentIconType starts at
     * Test, so right-button taps toggle the warning until a subclass changes it.
     */
    protected var History = 1
    protected var Test = 0
    protected var Setting = 2


    /**
     * Read with !! everywhere. It is loaded from SPInfraredTemp in onCreate and onResume and
     * flipped by the right button.
     */
    protected var isOpenWarm:Boolean? = true
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the saved language so resources resolve in that language
        // from the start.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().languageId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindows()
        val deviceId = intent.getLongExtra("device_id", -1)
        mDevice = DBHelper.getInstance().findDevice(deviceId)
        // Returning here skips the layout, toolbar setup and initView/initData, and mToolbar stays
        // uninitialized.
        if (null == mDevice) {
            return
        }
        // Must run before isOpenWarmStatus is read and saveDeviceId is called.
        SPInfraredTemp.getInstance().initSPInfraredTemp(this)
        isOpenWarm = SPInfraredTemp.getInstance().isOpenWarmStatus
        SPInfraredTemp.getInstance().saveDeviceId(deviceId)//保存deviceId
        Log.e("tester", Gson().toJson(mDevice))
        // The layout must be set before findTopView, because findViewById searches it.
        setContentView(getLayoutId())
        findTopView()

        // Starts with an empty, white, non-clickable title with tag 0. Because this runs after
        // findTopView registered the listener, isClickable ends up false.
        setTittle("", R.color.public_white, false, 0)
        setTittleBackGround(R.color.infrared_them_color)
        initView()
        initData()
        // If the menu is not created yet, itme is null and only the back arrow is set;
        // onCreateOptionsMenu then applies the alarm icon itself.
        showTitleIcon(true, true, Test)
    }

    /**
     * 初始化窗口样式
     */
    private fun initWindows() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Plain assignment replaces any other systemUiVisibility flags. The flag only exists
            // from API 23.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun findTopView() {
        mTvTopTitle = findViewById(R.id.tv_public_title)
        // getDimension returns pixels, so the size is applied in pixels to match the dimension.
        mTvTopTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.hp_infrared_temp_title_size))
        mToolbar = findViewById<View>(R.id.tb_public_title) as Toolbar
        // Clears the toolbar's own title so only mTvTopTitle's text shows.
        mToolbar.title = ""
        setSupportActionBar(mToolbar)
        // Reads whoClick at tap time, so later setTittle calls change the tag without
        // re-registering.
        mTvTopTitle!!.setOnClickListener { titleOnClick(whoClick) }
    }

    protected abstract fun getLayoutId(): Int
    /**
     * 设置页面标题
     * @param title          显示标题
     * @param textcolor      文字颜色
     * @param isClick        标题是否可以点击
     * @param whoClick       点击的对象
     */
    fun setTittle(title: String, textcolor: Int, isClick: Boolean, whoClick: Int) {
        mTvTopTitle?.text = title
        if (0 != textcolor) {
            mTvTopTitle?.setTextColor(resources.getColor(textcolor))
        }
        mTvTopTitle!!.isClickable = isClick
        this.whoClick = whoClick
    }

    /**
     * Only affects the icons; CurrentIconType is not changed. For Setting with isshowR true, the
     * right icon keeps whatever it showed before.
     */
    fun showTitleIcon(isshowL: Boolean, isshowR: Boolean, iconType: Int) {
        if (isshowL) {
            mToolbar.setNavigationIcon(R.drawable.back_white)
        } else {
            mToolbar.navigationIcon = null
        }
        //右边图片总是动态更新的
        if (null != itme) {
            if (isshowR) {
                if (iconType == Test) {
                    if(isOpenWarm!!) {
                        itme!!.setIcon(R.mipmap.thermometer_home_alarm_icon2)
                    }else{
                        itme!!.setIcon(R.mipmap.thermometer_home_alarm_icon)
                    }
                } else if (iconType == History) {
                    itme!!.setIcon(R.mipmap.thermometer_date_share_icon)
                }
            } else {
                itme!!.setIcon(null)
            }
        }
    }

    /**
     * titlebar点击事件
     * @param whoClick 点击的view
     */
    protected abstract fun titleOnClick(whoClick: Int)

    /**
     * A value of 0 keeps the current background.
     */
    fun setTittleBackGround(backgroundcolor: Int) {
        if (0 != backgroundcolor) {
            mToolbar.setBackgroundColor(resources.getColor(backgroundcolor))
        }
    }

    protected abstract fun initView()
    protected abstract fun initData()

    override fun onResume() {
        super.onResume()
        // Picks up any change saved to SPInfraredTemp while the activity was paused.
        isOpenWarm = SPInfraredTemp.getInstance().isOpenWarmStatus
    }

    /**
     * UI处理
     */
    protected abstract fun uiHandlerMessage(msg: Message?)


    /**
     * finishi 代替onBackPressed
     */
    protected fun myFinish() {
        // Both the toolbar home button and the back key end here.
        finish()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //用来判断右侧按钮是否被点中
        if (item.itemId == android.R.id.home) {
            myFinish()
            return true
        }
        if (item.itemId == R.id.img_public_right) {
            // Only on the test page does a tap flip, redraw and save the flag. onClickRight runs
            // for every page afterwards, so it sees the new isOpenWarm.
            if (CurrentIconType == Test) {
                isOpenWarm = !isOpenWarm!!
                if(isOpenWarm!!) {
                    item.setIcon(R.mipmap.thermometer_home_alarm_icon2)
                }else{
                    item.setIcon(R.mipmap.thermometer_home_alarm_icon)
                }
                SPInfraredTemp.getInstance().saveWarmStatus(isOpenWarm!!)
            }
            onClickRight(CurrentIconType)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.public_toolbar_menu, menu)
        // Cached so showTitleIcon can change the icon later. The alarm icon is set regardless of
        // the page type.
        itme = menu?.findItem(R.id.img_public_right)
        if(isOpenWarm!!) {
            itme?.setIcon(R.mipmap.thermometer_home_alarm_icon2)
        }else{
            itme?.setIcon(R.mipmap.thermometer_home_alarm_icon)
        }
        return true
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first press finishes; key-repeat events from holding the key fall through
            // to super.
            if (event!!.repeatCount == 0) {
                myFinish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 当CurrentIconType = Test时候需要判断isOpenWarm的值
     * @param type 0:检测页面，1：历史数据 2.设置
     */
    protected abstract fun onClickRight(type: Int)

    fun initPermission() {
        //检查蓝牙是否打开
        CheckBluetoothPermissionUtils(this).checkPermissions {
            permissionOk()
        }
    }

    /**
     * 权限检查完成
     */
    fun permissionOk() {
        // Passes 30000 to the library's startScanBle.
        startScanBle(30000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending messages and callbacks so none reach uiHandlerMessage after destruction.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The no-arg Handler binds to the creating thread's Looper, which is the activity's main
     * thread. handleMessage ignores messages once the activity has been collected.
     */
    private class MyHandler(activity: BaseBleActivity?) : Handler() {
        var mActivity: WeakReference<BaseBleActivity>
        override fun handleMessage(msg: Message) {
            if (null == mActivity.get()) {
                return
            }
            mActivity.get()!!.uiHandlerMessage(msg)
        }

        init {
            mActivity = WeakReference(activity)
        }
    }
}
