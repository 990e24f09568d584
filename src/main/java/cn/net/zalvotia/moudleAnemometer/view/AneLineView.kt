/*
 * Draws a live line chart of wind speed and temperature from anemometer records as a custom
 * Android view. Callers feed records through setDataList or addData; each addition runs calc,
 * which takes units and axis ranges from the newest record, and then requests a redraw.
 * onSizeChanged must run before the first onDraw, because it builds the plot rectangle and
 * gradient shaders that onDraw reads. onDraw maps each record's endTime to x over a window at
 * least 120 seconds wide, builds two smoothed paths, and marks the record nearest the last tap. A
 * tap stores its press x in selecPositionX for the next draw, and TimeHandler clears the selection
 * when it receives a message with what == 1.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.AneUnitUtil
import com.normevik.greendaolib.bean.AnemometerRecord
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

class AneLineView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {
    private val mPaint = Paint()
    private val mPath1 = Path()
    private val mPath2 = Path()
    /**
     * Assigned in onSizeChanged and read in onDraw, so a size change must come before the first
     * draw.
     */
    private lateinit var mShaderWind: Shader
    private lateinit var mShaderTemp: Shader
    private lateinit var mRect: RectF
    /**
     * Formats the time-axis tick labels; mSDF1 formats the selected record's time as minutes and
     * seconds.
     */
    private val mSDF =
        SimpleDateFormat("HH:mm:ss", Locale.US)
    private val mSDF1 =
        SimpleDateFormat("mm:ss", Locale.US)
    /**
     * Left edge of the time window in milliseconds, used only while the data spans at least 120
     * seconds from it.
     */
    var mStartStamp: Long = 0
    /**
     * Axis ranges in the current display units; calc rewrites mTopWind and both temperature
     * bounds, and nothing here changes mBottomWind.
     */
    var mBottomWind = 0f
    var mTopWind = 40f
    var mTopTemp = 50f
    var mBottomTemp = -10f
    /**
     * Marked sample drawn with a dashed line and value labels; it stays set across draws until
     * TimeHandler clears it.
     */
    var selectBean: SelectBean? = null
    /**
     * onDraw takes the last element as the newest time, so records are expected in ascending
     * endTime order.
     */
    val mList =
        ArrayList<AnemometerRecord>()

    init {
        mPaint.isAntiAlias = true
    }

    private val mColorBlack: Int =
        ContextCompat.getColor(mContext, R.color.colorBlack)
    private val mColorRed: Int =
        ContextCompat.getColor(mContext, R.color.colorRed)
    private val mColorOrange: Int =
        ContextCompat.getColor(mContext, R.color.colorOrange)
    private val mColorGreen: Int =
        ContextCompat.getColor(mContext, R.color.colorGreen)
    private val mColorPurple: Int =
        ContextCompat.getColor(mContext, R.color.colorPurple)
    private val mColorBlue: Int =
        ContextCompat.getColor(mContext, R.color.colorBlue)
    private val mColorBlue_50: Int =
        ContextCompat.getColor(mContext, R.color.colorBlue_50)
    private val mColorAqua: Int =
        ContextCompat.getColor(mContext, R.color.colorAqua)
    private val mColorTransFont: Int =
        ContextCompat.getColor(mContext, R.color.colorTransFont)
    private val mColorTransFont2: Int =
        ContextCompat.getColor(mContext, R.color.colorTransFont2)

    /**
     * Dash pattern of 2 dp on and 2 dp off, used for the vertical selection line.
     */
    private var mDashPathEffect: DashPathEffect = DashPathEffect(
        floatArrayOf(
            dp2px(
                2f
            ), dp2px(2f)
        ), 0F
    )
    /**
     * Screen x of the last completed tap; -1 matches no sample at start.
     */
    var selecPositionX = -1
    var mLastX = 0
    /**
     * Unit codes copied from the newest record in calc; onDraw converts every record into these
     * units.
     */
    var mUnitWind = 0
    var mUnitTemp = 0

    /**
     * Largest wind value seen so far times 1.5. calc treats it as m/s. It only grows, and
     * setStartStamp and setDataList leave it as is, so the wind axis keeps earlier peaks.
     */
    var mMaxWind = 0f
    var mUnitWindStr = "m/s"
    var mUnitTempStr = "℃"
    /**
     * Handler() binds to the looper of the thread that builds the view, so that thread must have a
     * Looper.
     */
    var timeHandler: TimeHandler? = WeakReference(TimeHandler()).get()

    var hold = true
    /**
     * x of the last ACTION_DOWN; on ACTION_UP it becomes the selected position.
     */
    var downPosition = 0

    /**
     * 测量
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Defaults of 50 dp apply under AT_MOST, regardless of the parent's limit; UNSPECIFIED
        // takes the spec size as is, which may be 0.
        var width = dp2px(50F).toInt()
        var height = dp2px(50F).toInt()
        when (MeasureSpec.getMode(widthMeasureSpec)) {
            // AT_MOST 时使用默认大小
            MeasureSpec.AT_MOST -> {
            }
            MeasureSpec.EXACTLY -> width = MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.UNSPECIFIED -> width = MeasureSpec.getSize(widthMeasureSpec)
        }
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> {
            }
            MeasureSpec.EXACTLY -> height = MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.UNSPECIFIED -> height = MeasureSpec.getSize(heightMeasureSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The plot area is inset 40 dp on the left, top and right and 30 dp at the bottom, leaving
        // room for labels and ticks; e.g. w = 1080 at density 3 gives left 120.5 and right 959.5.
        val left = dp2px(40f)
        val top = dp2px(40f)
        val right = w - dp2px(40f)
        val bottom = h - dp2px(30f)
        mRect = RectF(left, top, right, bottom)
        // Vertical gradients span the plot height: high wind is red, the middle is orange and low
        // is green; temperature runs from purple to blue to aqua, and CLAMP holds the end colors
        // past the edges.
        val pos = floatArrayOf(0f, 0.5f, 1.0f)
        val ints = intArrayOf(mColorRed, mColorOrange, mColorGreen)
        val ints2 = intArrayOf(
            mColorPurple, mColorBlue, mColorAqua
        )
        mShaderWind = LinearGradient(0f, mRect.top, 0f, mRect.bottom, ints, pos, Shader.TileMode.CLAMP)
        mShaderTemp = LinearGradient(0f, mRect.top, 0f, mRect.bottom, ints2, pos, Shader.TileMode.CLAMP)
    }

    /**
     * 绘制
     * @param canvas 画布
     */
    override fun onDraw(canvas: Canvas) {
        //水平参考线,底部
        mPaint.style = Paint.Style.FILL
        mPaint.color = mColorBlack
        mPaint.strokeWidth = dp2px(0.5f)
        canvas.drawLine(
            mRect.left,
            mRect.bottom,
            mRect.right,
            mRect.bottom,
            mPaint
        )
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = dp2px(14f)
        mPaint.color = mColorTransFont
        // Axis titles are centered 25 dp above the plot, near the left and right edges.
        canvas.drawText("风速（" + mUnitWindStr + "）", mRect.left + dp2px(15f), getBaseline(mRect.top - dp2px(25f)), mPaint)
        canvas.drawText(
            "温度（$mUnitTempStr）", mRect.right - dp2px(10f), getBaseline(
                mRect.top - dp2px(25f)
            ), mPaint
        )

        mPaint.textSize = dp2px(12f)
        //左侧的值
        mPaint.textAlign = Paint.Align.RIGHT
        //最高值
        canvas.drawText(
            mTopWind.toString(),
            mRect.left - dp2px(8f),
            getBaseline(
                mRect.top
            ),
            mPaint
        )
        //最低值
        canvas.drawText(
            mBottomWind.toString(),
            mRect.left - dp2px(8f),
            getBaseline(
                mRect.bottom
            ),
            mPaint
        )
        //右边的值
        mPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(
            mTopTemp.toString(),
            mRect.right + dp2px(8f),
            getBaseline(
                mRect.top
            ),
            mPaint
        )
        canvas.drawText(
            mBottomTemp.toString(),
            mRect.right + dp2px(8f),
            getBaseline(
                mRect.bottom
            ),
            mPaint
        )

        //这里调整，没按照正常显示，保证如果有数据，有个最低限制，120秒时间。
        val max = getMaxDataStamp()
        // The window ends at the newest endTime. If it spans under 120 s from mStartStamp, min is
        // pulled back to max - 120000; e.g. start 1000000 and max 1060000 give min 940000. Either
        // way, max - min is at least 120000, so the x division below never divides by zero.
        val totalTime: Long = 120 * 1000 //最少显示120秒的数据
        val min = if (mStartStamp + totalTime <= max) mStartStamp else max - totalTime

        //数据线
        mPaint.color = mColorBlack
        if (mList.size >= 2) {
            var lastX = 0f
            var lastY_wind = 0f
            var lastY_temp = 0f
            for (i in 0 until mList.size) {
                val d = mList[i]
                //判断x,y位置
                val x = mRect.left + ((d.endTime - min) * 1.0f) / (max - min) * mRect.width()

                // Wind is converted from the record's own unit to the axis unit; temperature is
                // read directly in mUnitTemp.
                val w =
                    AneUnitUtil.getWind(
                        AneDataUtil.getWind(
                            d
                        ), d.unitWind, mUnitWind
                    )
                val t = AneDataUtil.getTemp(d, mUnitTemp)
                // Maps the value range onto the plot bottom-to-top; e.g. a range of 0–40, w = 10
                // and a 300 px height gives bottom - 75. Wind falls back to the baseline when the
                // range is not positive; values outside the range draw beyond the plot.
                val y_wind = if (mTopWind > mBottomWind) mRect.bottom - ((w - mBottomWind) * 1) / (mTopWind - mBottomWind) * mRect.height() else mRect.bottom
                val y_temp = mRect.bottom - ((t - mBottomTemp) * 1) / (mTopTemp - mBottomTemp) * mRect.height()
                //绑定数据
                if (abs(selecPositionX - x) < 2) {
                    hold = true
                    selectBean = SelectBean(
                        x,
                        y_wind,
                        y_temp,
                        AneDataUtil.getWind(
                            d
                        )
                            .toString() + AneUnitUtil.getWindUnitToString(d.unitWind),
                        AneDataUtil.getTemp(
                            d
                        ).toString() + AneUnitUtil.getTempUnitToString(d.unitTemp),
                        mSDF1.format(d.endTime).toString()
                    )
                }
                var c1x: Float
                var c2x: Float
                // The paths are fields reused on every draw, so the first point resets them before
                // starting.
                if (i == 0) {
                    mPath1.reset()
                    mPath2.reset()
                    mPath1.moveTo(x, y_wind)
                    mPath2.moveTo(x, y_temp)
                } else {
                    // Both control points sit at the x midway between the samples, the first at
                    // the previous y and the second at the current y, so the curve is flat at each
                    // sample; e.g. lastX 100 and x 140 give 120.
                    c1x = (lastX - x) / 2 + x
                    c2x = (lastX - x) / 2 + x
                    mPath1.cubicTo(
                        c1x,
                        lastY_wind,
                        c2x,
                        y_wind,
                        x,
                        y_wind
                    )
                    mPath2.cubicTo(
                        c1x,
                        lastY_temp,
                        c2x,
                        y_temp,
                        x,
                        y_temp
                    )
                }
                lastX = x
                lastY_wind = y_wind
                lastY_temp = y_temp
            }

            // The shader is removed after the paths so later text and lines use the plain paint
            // color.
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeWidth = dp2px(0.75f)
            mPaint.shader = mShaderWind
            canvas.drawPath(mPath1, mPaint)
            mPaint.shader = mShaderTemp
            canvas.drawPath(mPath2, mPaint)
            mPaint.shader = null
            // The selection appears only when at least two records exist, because it is drawn
            // inside this branch.
            if (selectBean != null) {
                mPaint.style = Paint.Style.STROKE
                mPaint.pathEffect = mDashPathEffect
                canvas.drawLine(
                    selectBean!!.x,
                    mRect.top,
                    selectBean!!.x,
                    mRect.bottom,
                    mPaint
                )
                mPaint.pathEffect = null

                mPaint.style = Paint.Style.FILL
                mPaint.textSize = dp2px(8f)
                // The time label is drawn at the plot top, shifted left by a third of the wind
                // label's width measured at 8 dp.
                canvas.drawText(
                    selectBean!!.showTime,
                    selectBean!!.x - getTextWidth(
                        mPaint,
                        selectBean!!.showValue_w
                    ) / 3, mRect.top, mPaint
                )

                // When the two points are within 10 px vertically, one marker is drawn at the
                // temperature point with both labels stacked above it at 55 and 20 px. Otherwise
                // each point gets its own marker and a label 20 px above. These offsets are raw
                // pixels, not dp.
                if (abs(selectBean!!.y_temp- selectBean!!.y_wind)<=10) {
                    mPaint.color = mColorBlue_50
                    canvas.drawCircle(selectBean!!.x, selectBean!!.y_temp, 10f, mPaint)
                    mPaint.color = mColorBlue
                    canvas.drawCircle(selectBean!!.x, selectBean!!.y_temp, 6f, mPaint)
                    mPaint.textSize = dp2px(12f)
                    canvas.drawText(
                        selectBean!!.showValue_t,
                        selectBean!!.x - getTextWidth(
                            mPaint,
                            selectBean!!.showValue_t
                        ) / 2, selectBean!!.y_temp - 55, mPaint
                    )
                    canvas.drawText(
                        selectBean!!.showValue_w,
                        selectBean!!.x - getTextWidth(
                            mPaint,
                            selectBean!!.showValue_w
                        ) / 2, selectBean!!.y_temp - 20, mPaint
                    )
                }else{
                    mPaint.color = mColorBlue_50
                    canvas.drawCircle(selectBean!!.x, selectBean!!.y_temp, 10f, mPaint)
                    canvas.drawCircle(selectBean!!.x, selectBean!!.y_wind, 10f, mPaint)
                    mPaint.color = mColorBlue
                    canvas.drawCircle(selectBean!!.x, selectBean!!.y_temp, 6f, mPaint)
                    canvas.drawCircle(selectBean!!.x, selectBean!!.y_wind, 6f, mPaint)
                    //画数据
                    mPaint.textSize = dp2px(10f)
                    canvas.drawText(
                        selectBean!!.showValue_t,
                        selectBean!!.x - getTextWidth(
                            mPaint,
                            selectBean!!.showValue_t
                        ) / 2, selectBean!!.y_temp - 20, mPaint
                    )
                    canvas.drawText(
                        selectBean!!.showValue_w,
                        selectBean!!.x - getTextWidth(
                            mPaint,
                            selectBean!!.showValue_w
                        ) / 2, selectBean!!.y_wind - 20, mPaint
                    )
                }

            }

        }

        //左右两侧的线
        mPaint.style = Paint.Style.FILL
        // Side bars use the same gradients, so each bar's color matches its line's color at the
        // same height; the +1 makes them reach the bottom line.
        mPaint.strokeWidth = dp2px(4f)
        mPaint.shader = mShaderWind
        canvas.drawLine(
            mRect.left,
            mRect.top,
            mRect.left,
            mRect.bottom + 1,
            mPaint
        )
        mPaint.shader = mShaderTemp
        canvas.drawLine(
            mRect.right,
            mRect.top,
            mRect.right,
            mRect.bottom + 1,
            mPaint
        )
        mPaint.shader = null

        //底部时间
        // 根据显示的时间跨度选择刻度间隔（毫秒）
        var stepTime =
            if (max - min <= 120 * 1000) {
                30 * 1000
            } else if (max - min <= 600 * 1000) {
                90 * 1000
            } else if (max - min <= 3600 * 1000) {
                15 * 60 * 1000
            } else if (max - min <= 21600 * 1000) {
                90 * 60 * 1000
            } else if (max - min <= 43200 * 1000) {
                180 * 60 * 1000
            } else {
                360 * 60 * 1000
            }

        //起始时间取刻度间隔的整数倍
        val start = min - min % stepTime
        val y_time = mRect.bottom + dp2px(15f)
        mPaint.color = mColorTransFont2
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = dp2px(9f)
        for (i in 0..5) {
            val x = mRect.left + ((start + stepTime * i - min) * 1.0f) / (max - min) * mRect.width()
            if (mList.size > 0) {
                canvas.drawText(
                    mSDF.format(start + stepTime * i),
                    x,
                    getBaseline(y_time),
                    mPaint
                )
            }
        }
    }

    /**
     * 触摸事件
     * @param event 事件
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // ACTION_DOWN returns true so the view keeps receiving this gesture. ACTION_UP selects the
        // press position, not the release position, and the match itself happens in onDraw.
        val x = event!!.x.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = x
                downPosition = x
                return true
            }
            MotionEvent.ACTION_MOVE -> {
            }
            MotionEvent.ACTION_UP -> {
                selecPositionX = downPosition
                invalidate()
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置图表开始时间
     * @param startStamp 开始时间
     */
    fun setStartStamp(startStamp: Long) {
        // Clears the records without redrawing; the chart updates on the next setDataList or
        // addData.
        mStartStamp = startStamp
        mList.clear()
    }

    /**
     * 设置全部数据
     * @param dataList 数据
     */
    fun setDataList(dataList: List<AnemometerRecord>) {
        // calc runs once per record; only the last record's units survive, but mMaxWind takes the
        // peak over all of them.
        mList.clear()
        for (item in dataList) {
            mList.add(item)
            calc()
        }
        invalidate()
    }

    /**
     * 追加一条数据
     * @param data 数据
     */
    fun addData(data: AnemometerRecord) {
        mList.add(data)
        calc()
        invalidate()
    }

    /**
     * 根据最新一条数据计算单位和坐标轴范围
     */
    private fun calc() {
        // Requires a non-empty list; both callers add a record just before calling this.
        val dataMain =
            mList[mList.size - 1]

        //计算风的格子的最大值
        mUnitWind = dataMain.unitWind
        // The factor 1.5 leaves headroom; e.g. a peak of 8 m/s puts the top of the m/s axis at
        // 12.0. Other units convert that peak and round it to one decimal. An unknown unit code
        // leaves the previous top and label unchanged.
        val maxWind1 =
            AneDataUtil.getWind(
                dataMain,
                0
            ) * 1.5f
        if (maxWind1 > mMaxWind) {
            mMaxWind = maxWind1
        }
        if (mUnitWind == AneConfig.UNIT_MS) {
            mUnitWindStr = "m/s"
            mTopWind = getPreFloat(mMaxWind)
        } else if (mUnitWind == AneConfig.UNIT_KMH) {
            mUnitWindStr = "km/h"
            mTopWind = getPreFloat(
                AneUnitUtil.ms2kmh(
                    mMaxWind
                )
            )
        } else if (mUnitWind == AneConfig.UNIT_FTMIN) {
            mUnitWindStr = "ft/min"
            mTopWind = getPreFloat(
                AneUnitUtil.ms2ftmin(
                    mMaxWind
                )
            )
        } else if (mUnitWind == AneConfig.UNIT_KNOTS) {
            mUnitWindStr = "knots"
            mTopWind = getPreFloat(
                AneUnitUtil.ms2knots(
                    mMaxWind
                )
            )
        } else if (mUnitWind == AneConfig.UNIT_MPH) {
            mUnitWindStr = "MPH"
            mTopWind = getPreFloat(
                AneUnitUtil.ms2mph(
                    mMaxWind
                )
            )
        }

        //计算温度的格子的最大值
        mUnitTemp = dataMain.unitTemp
        // Any unit other than UNIT_C is shown as Fahrenheit, with the fixed -10 to 50 °C range
        // converted.
        if (mUnitTemp == AneConfig.UNIT_C) {
            mUnitTempStr = "℃"
            mTopTemp = 50f
            mBottomTemp = -10f
        } else {
            mUnitTempStr = "℉"
            mTopTemp = getPreFloat(
                AneUnitUtil.c2f(50f)
            )
            mBottomTemp = getPreFloat(
                AneUnitUtil.c2f(-10f)
            )
        }
    }

    /**
     * 获取最后一条数据的时间戳
     * @return 最大时间戳
     */
    private fun getMaxDataStamp(): Long {
        // Returns the last record's endTime, not a searched maximum; returns 0 when the list is
        // empty.
        return if (mList.size > 0) {
            mList[mList.size - 1].endTime
        } else 0
    }

    /**
     * dp -> px
     */
    private fun dp2px(dpValue: Float): Float {
        // Returns dp × density + 0.5 as a float; e.g. density 2.0 turns 40 dp into 80.5.
        val scale = resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }

    /**
     * 获取drawText时y轴坐标
     * @param y 中心点坐标
     */
    private fun getBaseline(y: Float): Float {
        // Centers text vertically on y using the paint's current font metrics, so textSize must be
        // set first; e.g. top -30 and bottom 8 give y + 11.
        return y + (mPaint.fontMetrics.bottom - mPaint.fontMetrics.top) / 2 - mPaint.fontMetrics.bottom
    }

    /**
     * 保留 1 位小数
     * @param value 原始值
     * @return 保留 1 位小数后的值
     */
    private fun getPreFloat(value: Float): Float {
        // Rounds half up to one decimal; e.g. 12.25 becomes 12.3.
        return BigDecimal(value.toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    /**
     * 获取文字的宽度
     * @param paint paint
     * @param str 字符串
     * @return 字符串的宽度
     */
    private fun getTextWidth(
            paint: Paint,
        str: String?
    ): Int {
        // Sums the rounded-up width of each character, so the result can exceed measureText; null
        // or empty strings give 0.
        var iRet = 0
        if (str?.isNotEmpty() == true) {
            val len = str.length
            val widths = FloatArray(len)
            paint.getTextWidths(str, widths)
            for (j in 0 until len) {
                iRet += ceil(widths[j]).toInt()
            }
        }
        return iRet
    }

    /**
     * Holds the selected sample's plot coordinates and its preformatted value and time labels.
     */
    class SelectBean(var x: Float, var y_wind: Float, var y_temp: Float, var showValue_w: String, var showValue_t: String, var showTime: String )

    /**
     * 收到 what == 1 时清除选中的数据
     * */
    inner class TimeHandler : Handler(){
        /**
         * Sets the position far from any plot x so no record matches again. It does not call
         * invalidate, so the marker disappears at the next redraw.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1){
                selecPositionX = -66666
                selectBean = null
            }
        }
    }

}
