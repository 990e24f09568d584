/*
 * Animates a scrolling trace of ecgValue over a gray grid, with a red heart whose size follows the
 * same value. A main-looper Handler ticks every mDelayMillis, turning the current value into a
 * (tick, y) point and invalidating. onDraw replays the grid Picture recorded in onSizeChanged,
 * draws the heart and joins the points. start() must be called for points to accumulate; stop() or
 * detaching ends the loop and clears them.
 */
package com.normevik.sphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Picture
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.log_i

class ECGView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRedColor = resources.getColor(R.color.publicWarningRed)
    private val mPicture = Picture()
    private var mRandomId = 0
    var ecgValue = 0
    var mPastTime = 0L
    val mMaxHR = 255
    private val mSpeed = 10f
    val mDelayMillis = 100L
    private val mPath = Path()
    private var mGap = 0f

    //画心心要用
    private var mRCX = 0f           //画心心要用的坐标X
    private var mRCY = 0f           //画心心要用的坐标Y
    var mMaxY = 0f
    var mMinY = 0f


    private val randomECG = intArrayOf(30, 40, 50, 70, 80, 90, 100, 130, 140, 150)
    val mEcgPointList = ArrayList<Pair<Long, Float>>(108)
    private val mHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (ecgValue) {
                    // 0xFF equals mMaxHR but is treated as a reset marker: the timeline restarts
                    // and all points are dropped.
                    0xFF -> {
                        mPastTime = 0L;
                        mEcgPointList.clear()
                    }
                    else -> {
                        // Maps 0..255 from mMinY (80% of height) up to mMaxY (10%). With h 500 and
                        // value 102, y = 400 - 102/255*350 = 260.
                        val y =
                            if (ecgValue >= mMaxHR) mMaxY
                            else if (ecgValue <= 0) mMinY
                            else mMinY - (1.0f * ecgValue / mMaxHR * (mMinY - mMaxY))
                        mEcgPointList.add(mPastTime to y)
                        mPastTime++
                    }
                }
                invalidate()
                // Reschedules on every tick, so the loop runs until stop() removes the pending
                // message.
                sendEmptyMessageDelayed(1, mDelayMillis)
            }
        }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w == 0 || h == 0) {
            return
        }
        mMaxY = h * 0.1f
        mMinY = h * 0.8f
        val mPictureCanvas = mPicture.beginRecording(w, h)
        mPictureCanvas.drawColor(Color.WHITE)
        mPaint.color = Color.LTGRAY
        var i = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics
        )
        mGap = i
        mRCY = mGap * 2
        mRCX = w - mGap * 2
        // Lines sit at gap, 2*gap and so on while below max(w, h). With w 300, h 500 and gap 30,
        // both kinds are drawn at 30..480, and those beyond the width fall off the canvas.
        while (true) {
            if (mGap < w)                  //画X轴
                mPictureCanvas.drawLine(i, 0f, i, h.toFloat(), mPaint)
            if (mGap < h)                 //画Y轴
                mPictureCanvas.drawLine(0f, i, w.toFloat(), i, mPaint)
            i += mGap
            if (i < w || i < h) {
                continue
            }
            break
        }
        mPicture.endRecording()

        // These stroke settings are applied after recording, so the grid keeps its gray lines
        // while the heart and trace use red.
        mPaint.strokeWidth = 4f
        mPaint.color = mRedColor
        mPaint.pathEffect = CornerPathEffect(4f)
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        if (width == 0 || height == 0) {
            return
        }
        canvas.drawPicture(mPicture)
        mPaint.style = Paint.Style.FILL
        mPath.reset()
        // Radius grows from 18 to 28 px with the value; for example, 128 gives 128/255*10+18 ≈ 23.
        // On 0xFF it instead steps through randomECG once per frame, wrapping to index 0.
        val radius = (when (ecgValue) {
            0xFF -> {
                mRandomId++
                if (mRandomId == randomECG.size) {
                    mRandomId = 0
                }
                randomECG[mRandomId].toFloat() / mMaxHR
            }
            else -> {
                ecgValue.toFloat() / mMaxHR
            }
        }) * 10 + 18

        //画心心
        mPath.moveTo(mRCX, mRCY - radius)
        mPath.cubicTo(
            mRCX + radius,
            mRCY - radius * 2,
            mRCX + radius * 2,
            mRCY,
            mRCX,
            mRCY + radius
        )
        mPath.cubicTo(
            mRCX - radius * 2,
            mRCY,
            mRCX - radius,
            mRCY - radius * 2,
            mRCX,
            mRCY - radius
        )
        canvas.drawPath(mPath, mPaint)
        //画动态曲线
        if (ecgValue != 0xFF) {
            mPath.reset()
            mPaint.style = Paint.Style.STROKE
            val iterator = mEcgPointList.iterator()
            while (iterator.hasNext()) {
                val point = iterator.next()
                // The newest point is one tick behind mPastTime, so it lands at x 10, and older
                // points move right by 10 px per tick. Points past the width are removed here.
                val x = (mPastTime - point.first) * mSpeed
                when {
                    x > width -> iterator.remove()
                    mPath.isEmpty -> mPath.moveTo(x, point.second)
                    else -> mPath.lineTo(x, point.second)
                }
            }
            //画线
            canvas.drawPath(mPath, mPaint)
        }

    }

    fun start() {
        // Starting only when no message is pending prevents a second self-rescheduling loop while one
        // is already running.
        if (!mHandler.hasMessages(1)) {
            mHandler.sendEmptyMessageDelayed(1, mDelayMillis)
        }
    }

    /**
     * mPastTime is not reset here, so a later start() continues the old tick count with an empty
     * list.
     */
    fun stop() {
        mEcgPointList.clear()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
        log_i("TAG", "ECGView onDetachedFromWindow ")

    }

}
