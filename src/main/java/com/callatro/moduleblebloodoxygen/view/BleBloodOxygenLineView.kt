/*
 * A horizontally scrollable line chart of blood oxygen readings: each list entry becomes a dot at
 * a fixed spacing of one sixth of the view width, with a gradient-filled area under the line, a
 * y-axis scale and time labels. Touch handling turns drags into mOffset, flings into OverScroller
 * motion read back in computeScroll, and taps into a stored point that the next onDraw tests
 * against the dots to pick a selection. When a release leaves the view more than half a cell past
 * either end, computeScroll springs it back. Sizing must happen before drawing, because the rects
 * are created in onSizeChanged.
 */
package com.callatro.moduleblebloodoxygen.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.OverScroller
import androidx.core.content.ContextCompat
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.bean.BleBloodOxygenLineViewBean
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * @describe：Bloodoxygen 折线图
 */
class BleBloodOxygenLineView(mContext: Context, mAttrs: AttributeSet) : View(mContext, mAttrs) {

    /**
     * One Paint is shared by every drawing pass, so each pass sets its own colour and resets
     * alpha, shader and path effect for the passes that follow.
     */
    private val mPaint = Paint()
    private val mPath = Path()
    private var mColorMain: Int = 0//主颜色
    private val mColorLine: Int
    private val mColorGray: Int
    private val mColorBlack: Int
    private val mColorWhite: Int

    private val mDashPathEffect = DashPathEffect(floatArrayOf(dp2px(2f), dp2px(1f)), 0f)
    private lateinit var mRectIn: RectF
    private lateinit var mRectOut: RectF
    private lateinit var mRectLine: RectF
    private var mShader: Shader? = null//渐变色
    private val mSDF = SimpleDateFormat("HH:mm:ss", Locale.US)//时分秒
    private var mHeightWeight = 0f//1/6高度权重,上中下
    private var mLineWeight = 0f//1/6宽度权重
    private var mList: List<BleBloodOxygenLineViewBean>? = null
    private var mOnSelectListener: OnSelectListener? = null
    private var mDownX: Float = 0.toFloat()
    private var mDownY: Float = 0.toFloat()
    private var mCurX: Float = 0.toFloat()
    private var mOffset: Float = 0.toFloat()//当前滚动偏移量
    private var mMaxOffset: Float = 0.toFloat()//用户滚动到底时的mOffset
    private var mOldOffset: Float = 0.toFloat()//手指抬起时记录旧值
    private var mUpX = -1f//抬起时刻的位置
    private var mUpY = -1f//抬起时刻的位置
    /**
     * Collects every touch event so the speed at release can drive a fling.
     */
    private val mVelocityTracker = VelocityTracker.obtain()
    private val mScroller = OverScroller(mContext)
    private var mIsFingerUp = false
    private var mMaxNum = 0f
    private var mMinNum = 0f
    private var mCurSelect: Int = 0//记录选中数据下标

    init {
        mColorLine = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorLine)
        mColorGray = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorFontGray2)
        mColorBlack = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlack)
        mColorWhite = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorWhite)
        mUpX = -1f
        mUpY = -1f
        mIsFingerUp = true
        mMaxNum = 100f
        mMinNum = 80f
        // A value of -1 means no point is selected; the default scale runs from 80 to 100.
        mCurSelect = -1
        mPaint.isAntiAlias = true
        mPaint.textSize = dp2px(10f)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The height is split into six bands: the plot area spans bands 1 to 5, and the top and
        // bottom bands are left for the dot radius and the time labels.
        mHeightWeight = h / 6f
        mRectIn = RectF(dp2px(30f), mHeightWeight, (w - dp2px(20f)).toFloat(), (h - mHeightWeight))
        mRectOut = RectF(dp2px(30f), mHeightWeight - dp2px(5f), (w - dp2px(20f)).toFloat(), (h - mHeightWeight + dp2px(5f)))
        mRectLine = RectF(dp2px(30f), 0f, (w - dp2px(20f)).toFloat(), (h - mHeightWeight))
        mLineWeight = w / 6f
        // On the first layout mLineWeight becomes non-zero, so the end position is recomputed in
        // case setList ran while the width was still 0.
        if (oldw == 0) moveToEnd()
    }

    override fun onDraw(canvas: Canvas) {
        //横线
        mPaint.color = mColorLine
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = dp2px(0.5f)
        mPaint.pathEffect = mDashPathEffect
        // Dashed grid lines at 1/6 to 5/6 of the height; the first and last line up with the top
        // and bottom of mRectIn.
        for (i in 1..5) {
            canvas.drawLine(mRectIn.left, mHeightWeight * i, mRectIn.right, mHeightWeight * i, mPaint)
        }
        mPaint.pathEffect = null

        //y轴文字
        mPaint.color = mColorGray
        mPaint.textAlign = Paint.Align.RIGHT
        // With the default 100/80 scale the labels read 100, 95, 90, 85, 80, from the top line
        // down to the bottom line.
        for (i in 0..4) {
            canvas.drawText((mMaxNum - ((mMaxNum - mMinNum) / 4f * i)).roundToInt().toString(), mRectIn.left - dp2px(5f), getBaseline(mHeightWeight * (i + 1)), mPaint)
        }

        if (mList.isNullOrEmpty()) return

        //计算最大偏移量
        mMaxOffset = mList!!.size * mLineWeight
        //计算渲染最左边和最右边
        var left = ((mOffset - width * 0.5f) / mLineWeight).toInt() - 1
        if (left < 0) {
            left = 0
        }
        var right = ((mOffset + width * 0.5f) / mLineWeight).toInt() + 1
        if (right > mList!!.size - 1) right = mList!!.size - 1

        //0:阴影
        canvas.save()
        canvas.clipRect(mRectOut)
        mPath.reset()
        if (left < right) {
            var lastX = 0f
            var firstX = 0f
            for (i in left..right) {
                // Item i sits at the centre of the view when offset = i*cell + cell/2; with
                // cell=100 and offset=450, item 4 lands at x=300.
                val x = (i * mLineWeight) + mLineWeight * 3.5f - mOffset
                // The value is mapped linearly so that mMinNum reaches the bottom of mRectIn and
                // mMaxNum its top; with 80..100, a reading of 90 falls at mid-height.
                val y = mRectIn.bottom - ((mList!![i].num.toFloat() - mMinNum) * 1f / (mMaxNum - mMinNum)) * mRectIn.height()

                // A pending tap selects the dot whose x lies within half of mHeightWeight of it
                // and reports that index. This test only runs when at least two items are visible,
                // because it sits inside the left < right block.
                if (mUpX > 0f && abs(mUpX - x) < mHeightWeight / 2f) {
                    mCurSelect = i
                    mUpX = -1f
                    if (mCurSelect >= 0) {
                        mOnSelectListener?.onSelect(i)
                    }
                }

                if (i == left) {
                    firstX = x
                    mPath.moveTo(x, y)
                } else {
                    lastX = x
                    mPath.lineTo(x, y)
                }
            }
            // Dropping to the view's bottom under the last and first points closes the area. The
            // clip to mRectOut trims whatever lies below it.
            mPath.lineTo(lastX, height.toFloat())
            mPath.lineTo(firstX, height.toFloat())
            mPaint.color = mColorMain
            mPaint.shader = mShader
            // The gradient runs from the main colour at the top of mRectOut down to transparent,
            // and is drawn at half opacity.
            mPaint.alpha = 128
            canvas.drawPath(mPath, mPaint)
            mPaint.shader = null
            mPaint.alpha = 255
        }
        // A tap is consumed by a single draw, so a tap that hit no dot is discarded here.
        mUpX = -1f
        canvas.restore()


        //中间竖线
        canvas.save()
        canvas.clipRect(mRectLine)
        for (i in left..right) {
            val x = (i * mLineWeight) + mLineWeight * 3.5f - mOffset
            // The selected item gets a dashed vertical marker from the top of the view down to the
            // plot bottom.
            if (i == mCurSelect) {
                mPaint.pathEffect = mDashPathEffect
                mPaint.color = mColorMain
                canvas.drawLine(x, 0f, x, mRectIn.bottom, mPaint)
                mPaint.pathEffect = null
            }
        }
        canvas.restore()

        //圆点
        canvas.save()
        canvas.clipRect(mRectOut)
        for (i in left..right) {
            val x = (i * mLineWeight) + mLineWeight * 3.5f - mOffset
            val y = mRectIn.bottom - ((mList!![i].num.toFloat() - mMinNum) * 1f / (mMaxNum - mMinNum)) * mRectIn.height()
            // The selected dot is drawn as a solid core inside a half-transparent halo. Every
            // other dot is drawn as a white disc with a thin ring in the main colour.
            if (i == mCurSelect) {
                mPaint.color = mColorMain
                mPaint.alpha = 128
                canvas.drawCircle(x, y, dp2px(5f), mPaint)
                mPaint.alpha = 255
                canvas.drawCircle(x, y, dp2px(3f), mPaint)
            } else {
                mPaint.color = mColorMain
                canvas.drawCircle(x, y, dp2px(3.5f), mPaint)
                mPaint.color = mColorWhite
                canvas.drawCircle(x, y, dp2px(3f), mPaint)
            }
        }
        canvas.restore()

        //2:X轴文字
        mPaint.color = mColorBlack
        mPaint.textAlign = Paint.Align.CENTER
        for (i in left..right) {
            val x = (i * mLineWeight) + mLineWeight * 3.5f - mOffset
            val y = mRectOut.bottom + dp2px(20f)
            // Each entry's stamp is formatted as hours:minutes:seconds, in the default time zone,
            // 20dp below mRectOut.
            canvas.drawText(mSDF.format(mList!![i].stamp), x, getBaseline(y), mPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        val x = e.x
        mVelocityTracker.addMovement(e)
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                mCurX = x
                //点击位置
                mDownX = e.x
                mDownY = e.y
                mIsFingerUp = false
                //终止Scroller的滚动
                mScroller.forceFinished(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (mCurX == x) return true
                //移动view
                mOffset += mCurX - x
                mCurX = x
                if (mOffset < 0f) {
                    mOffset = 0f
                } else if (mOffset > mMaxOffset) {
                    mOffset = mMaxOffset
                }

                //处理事件拦截
                if ((abs(x - mDownX) < dp2px(5f))) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                invalidate()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release that stays within 5dp of the down point on both axes counts as a tap,
                // to be resolved by the next onDraw; any other release flings.
                if (abs(e.x - mDownX) < dp2px(5f) && abs(e.y - mDownY) < dp2px(5f)) {
                    //点选
                    mUpX = e.x
                    mUpY = e.y
                } else {
                    //滑动
                    //处理fling
                    mVelocityTracker.computeCurrentVelocity(1000)
                    val xVelocity = mVelocityTracker.xVelocity.toInt()
                    mVelocityTracker.clear()
                    mOldOffset = mOffset
                    // The fling starts from 0 with no bounds, and computeScroll adds its travel to
                    // mOldOffset. The velocity is negated to match the drag direction.
                    mScroller.fling(0, 0, -xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE)
                }
                mIsFingerUp = true
                invalidate()
                return false
            }

            else -> return super.onTouchEvent(e)
        }

    }

    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // An end that would go past either limit is clamped and the fling is stopped.
            mOffset = mOldOffset + mScroller.currX
            if (mOffset < 0f) {
                mOffset = 0f
                mScroller.forceFinished(true)
                invalidate()
                return
            }
            if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset
                mScroller.forceFinished(true)
                invalidate()
                return
            }
            invalidate()
        } else if (mIsFingerUp) {
            // After a release, once no scroll is running, this branch runs once because it clears
            // mIsFingerUp.
            if (mList.isNullOrEmpty()) return
            //超出两端半格时回弹
            mOldOffset = mOffset
            var fix = 0
            mIsFingerUp = false
            // With cell=100, an offset of 20 gives fix=-30 and scrolls by +30 to 50, which centres
            // item 0. The other end likewise returns to mMaxOffset - cell/2, which centres the
            // last item.
            if (mOffset < mLineWeight / 2f) {
                fix = (-(mLineWeight / 2f - mOffset)).toInt()
            } else if (mOffset > mMaxOffset - mLineWeight / 2f) {
                fix = (mLineWeight / 2f - (mMaxOffset - mOffset)).toInt()
            }

            mScroller.startScroll(0, 0, -fix, 0, 250)
            if (fix != 0) {
                invalidate()
            }
        }
    }

    /**
     * 设置最大值和最小值
     */
    fun setMaxAndMin(max: Int, min: Int) {
        // These values take effect on the next draw, so call refresh afterwards.
        mMaxNum = max.toFloat()
        mMinNum = min.toFloat()
    }

    /**
     * 设置数据
     */
    fun setList(list: List<BleBloodOxygenLineViewBean>) {
        // Selects the last entry and scrolls so that it is centred. mMaxOffset is computed again
        // on every draw with the current cell width.
        mList = list
        //计算最大偏移量
        mMaxOffset = mList!!.size * mLineWeight
        if (list.size > 0) {
            mCurSelect = list.size - 1
        }
        moveToEnd()
    }

    //移动到最右边
    fun moveToEnd() {
        if (mList != null) {
            // With n entries this gives the last item x = 3*cell, which is the centre of the view.
            mOffset = mList!!.size * mLineWeight - mLineWeight / 2f
        }
    }

    /**
     * 设置主颜色
     */
    fun setColor(colorMain: Int) {
        mColorMain = colorMain
        try {
            val colors = intArrayOf(colorMain, 0)
            // The gradient depends on mRectOut, so call this after layout; before that the
            // lateinit access throws, the exception is caught, and no shader is set.
            mShader = LinearGradient(0f, mRectOut.top, 0f, mRectOut.bottom, colors, null, Shader.TileMode.CLAMP)
        } catch (e: Exception) {

        }

    }

    fun refresh() {
        invalidate()
    }


    /**
     * 设置选中回调
     */
    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }


    /**
     * Receives the index in the current list of a dot chosen by a tap.
     */
    fun interface OnSelectListener {
        fun onSelect(pos: Int)
    }

    /**
     * 获取字符对应的baseLine
     */
    private fun getBaseline(centerY: Float): Float {
        // Returns the baseline that centres the text vertically on centerY; for example, with
        // top=-12 and bottom=3 the baseline sits 4.5px below centerY.
        return centerY + (mPaint.fontMetrics.bottom - mPaint.fontMetrics.top) / 2 - mPaint.fontMetrics.bottom
    }

    //dp转换为px
    private fun dp2px(dpValue: Float): Float {
        val scale = resources.displayMetrics.density
        // The 0.5 is added to the float result; at density 2, 5dp gives 10.5px.
        return dpValue * scale + 0.5f
    }

}
