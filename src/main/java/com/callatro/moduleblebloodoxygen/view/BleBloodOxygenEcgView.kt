/*
 * Draws a scrolling pleth waveform on a rounded card with a grid background. addHeart stores
 * samples valued 0–1000, each stamped with the time it arrives. onDraw places those samples on a
 * 6-second sweep: the current sweep appears left of a moving gap, and the previous sweep appears
 * right of it. onSizeChanged supplies the clip outline and vertical bounds that onDraw relies on,
 * while reTest empties the samples and restarts the sweep clock.
 */
package com.callatro.moduleblebloodoxygen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.callatro.moduleblebloodoxygen.R

/**
 * 心电图表
 */
class BleBloodOxygenEcgView(private val mContext: Context, mAttrs: AttributeSet?) : View(mContext, mAttrs) {
    /** 背景网格间距 */
    private val mLineWeight = dp2px(10f)
    /** 上边界值 */
    private var mTopY = 0f
    /** 下边界值 */
    private var mBottomY = 0f
    /** 一屏显示的时长,毫秒 */
    private val mMaxStamp = 6000L

    /** 画笔 */
    private val mPaint = Paint()
    /** 开始时间 */
    private var mStartStamp = 0L
    /** 数据存储集合 */
    private var mList = ArrayList<HeartData>()

    /** 页面裁剪回执区域路径 */
    private val mCanvasPath = Path()
    /** 当前消息显示路径 */
    private val mNewCanvasPath = Path()
    /** 上一次消息显示路径 */
    private val mOldCanvasPath = Path()
    /** 上一次消息路径预览 */
    private val mOldPath = Path()
    /** 当前消息路径预览 */
    private val mNewPath = Path()

    /** 黑色 */
    private val mColorBlack = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlack)
    /** 灰色--线条 */
    private val mColorLine = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorShadowLine)
    /** 蓝色 */
    private val mColorBlue = ContextCompat.getColor(mContext, R.color.bleBloodOxygenColorBlue)
    /** 暂停时间 */
    private var mPauseStamp = 0L

    /**
     * Text size and alignment are set only once; onDraw switches the colour, stroke width and
     * style between grid and trace on each frame.
     */
    init {
        mPaint.isAntiAlias = true
        mPaint.textSize = dp2px(12f)
        mPaint.textAlign = Paint.Align.LEFT
    }

    /**
     * 尺寸变化时计算圆角裁剪路径和上下边界
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Each corner is a quadratic curve whose control point is the true corner, so the clip
        // outline has corners about 12.5 dp round.
        val dp25 = dp2px(12.5f)
        mCanvasPath.reset()
        mCanvasPath.moveTo(dp25, 0f)
        mCanvasPath.lineTo(w.toFloat() - dp25, 0f)
        mCanvasPath.quadTo(w.toFloat(), 0f, w.toFloat(), dp25)
        mCanvasPath.lineTo(w.toFloat(), h.toFloat() - dp25)
        mCanvasPath.quadTo(w.toFloat(), h.toFloat(), w.toFloat() - dp25, h.toFloat())
        mCanvasPath.lineTo(dp25, h.toFloat())
        mCanvasPath.quadTo(0f, h.toFloat(), 0f, h.toFloat() - dp25)
        mCanvasPath.lineTo(0f, dp25)
        mCanvasPath.quadTo(0f, 0f, dp25, 0f)
        // Sample values map between 20% and 95% of the height; for example, h = 200 gives a top of
        // 40 and a bottom of 190.
        mTopY = h * 0.2f
        mBottomY = h * 0.95f
    }

    /**
     * 画板
     */
    override fun onDraw(canvas: Canvas) {
        //保存画布
        canvas.save()
        //裁剪画布
        canvas.clipPath(mCanvasPath)

        //画背景 START
        mPaint.color = mColorLine
        mPaint.strokeWidth = 1f
        mPaint.style = Paint.Style.FILL

        //竖向线
        val countX = (width / mLineWeight).toInt()
        for (i in 0..countX) {
            // Each vertical line is shifted left by 0.2 of a grid step, and each horizontal line
            // below is shifted up by 0.5 of a step; count + 1 lines span the whole view.
            canvas.drawLine(i * mLineWeight - mLineWeight * 0.2f, 0f, i * mLineWeight - mLineWeight * 0.2f, height.toFloat(), mPaint)
        }
        //横向线
        val countY = (height / mLineWeight).toInt()
        for (i in 0..countY) {
            canvas.drawLine(0f, i * mLineWeight - mLineWeight * 0.5f, width.toFloat(), i * mLineWeight - mLineWeight * 0.5f, mPaint)
        }

        //左上角文字
        mPaint.color = mColorBlack
        // The label is drawn while the rounded clip is still active, so restore() below drops that
        // clip before the trace is drawn.
        canvas.drawText(mContext.getString(R.string.oximeter_pleth), dp2px(8f), dp2px(14f), mPaint)

        //结束画布
        canvas.restore()
        //画背景 END

        //不使用背景绘制,自带裁剪
        mPaint.color = mColorBlue
        // The trace ignores the rounded clip and relies only on the two per-sweep clips that
        // follow.
        mPaint.strokeWidth = dp2px(1.5f)
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.style = Paint.Style.STROKE

        // Nothing is drawn until at least one sample exists and the start time is set.
        if (mStartStamp > 0 && mList.size > 0) {
            // The clock is read 100 ms back. For example, with start 1000 and now 14000: 13000 %
            // 6000 = 1000, so eStamp = 13000, fStamp = 19000 and rStamp = 7000.
            val nowStamp = System.currentTimeMillis() - 100
            //设备连接时间 减去 画布打开的时间,对设备最大消息取余,取一轮
            val dValue = (nowStamp - mStartStamp) % mMaxStamp
            //第一次取余的值为,0,这里减去上次滚动距离的值
            //消息滚屏,开始时间
            val eStamp = nowStamp - dValue
            //消息滚屏,结束时间
            val fStamp = eStamp + mMaxStamp
            //开始时间,往前滚一轮
            val rStamp = eStamp - mMaxStamp

            //起始绘制下标
            var dStartValue = 0
            //从后往前找到两轮时长内数据的开始位置
            if (mList.size > 0) {
                // The scan walks back from the newest sample and stops at the first one older than
                // two sweeps (12 s). If even the newest sample is older than that, the loop breaks
                // at once and dStartValue stays 0, so the whole list is drawn.
                var i = mList.size - 1
                while (i >= 0) {
                    if (mList[i].stamp <= System.currentTimeMillis() - mMaxStamp * 2) break
                    dStartValue = i
                    i--
                }
            }

            //重置保存当前消息路径
            mNewPath.reset()
            //重置上一次消息路径
            mOldPath.reset()
            // Every sample is added to both paths: one is scaled to the window eStamp–fStamp, the
            // other to rStamp–eStamp. Samples outside a window land at x positions off the screen.
            for (i in dStartValue until mList.size) {
                //当前数据
                val model = mList[i]
                //上一次数据
                val oModel = if (i > 0) mList[i - 1] else mList[i]
                //Y turn
                val yQ = mBottomY - (mBottomY - mTopY) * (model.py.toFloat() / 1000.toFloat())

                val currentStamp = model.stamp
                // The x position is (stamp − eStamp) / 6000 × width; for example, stamp 16000 with
                // width 600 gives 300.
                val startX = (currentStamp - eStamp) * ((1.0f / (fStamp - eStamp).toFloat()) * width.toFloat())
                if (i == dStartValue){
                    mNewPath.moveTo(startX, yQ)
                }else{
                    val endX = (oModel.stamp - eStamp) * ((1.0f / (fStamp - eStamp).toFloat()) * width.toFloat())
                    //Y turn
                    val or = mBottomY - (mBottomY - mTopY) * (oModel.py.toFloat() / 1000.toFloat())
                    // Both control points sit at the mean height of the two samples, with x values
                    // taken from the current and the previous sample, and the curve ends on the
                    // current sample.
                    mNewPath.cubicTo(startX, (or + yQ) / 2, endX, (or + yQ) / 2, startX, yQ)
                }

                val currentStamp2 = model.stamp
                // In the previous window the same sample sits exactly one width further right than
                // in the current one.
                val startX2 = (currentStamp2 - rStamp) * ((1.0f / (eStamp - rStamp).toFloat()) * width.toFloat())
                if (i == dStartValue){
                    mOldPath.moveTo(startX2, yQ)
                }else{
                    val endX2 = (oModel.stamp - rStamp) * ((1.0f / (eStamp - rStamp).toFloat()) * width.toFloat())
                    //Y turn
                    val or = mBottomY - (mBottomY - mTopY) * (oModel.py.toFloat() / 1000.toFloat())
                    mOldPath.cubicTo(startX2, (or + yQ) / 2, endX2, (or + yQ) / 2, startX2, yQ)

                }
            }
            //数据滚屏 - 下一时间段的画布 - 墙壁距离
            val dp3 = dp2px(3f)
            //消息滚屏,当前时间画布的位置
            val newStampX = ((nowStamp - eStamp) * ((1.0f / (fStamp - eStamp).toFloat()) * width.toFloat()))

            //当前轮次的裁剪区域
            mNewCanvasPath.reset()
            // The current sweep is clipped to the area left of the sweep head, less 3 dp.
            mNewCanvasPath.moveTo(newStampX - dp3, 0f)
            mNewCanvasPath.lineTo(newStampX - dp3, height.toFloat())
            mNewCanvasPath.lineTo(0f, height.toFloat())
            mNewCanvasPath.lineTo(0f, 0f)
            canvas.save()
            canvas.clipPath(mNewCanvasPath)
            canvas.drawPath(mNewPath, mPaint)
            canvas.restore()

            //是否在下一轮时间段,只应用到画布第二次时间轮询的计算中
            if (nowStamp - mStartStamp > mMaxStamp) {
                //数据滚屏 - 上一时间段的画布绘制
                mOldCanvasPath.reset()
                mOldCanvasPath.moveTo(newStampX + dp3, 0f)
                mOldCanvasPath.lineTo(newStampX + dp3, height.toFloat())
                mOldCanvasPath.lineTo(width.toFloat(), height.toFloat())
                mOldCanvasPath.lineTo(width.toFloat(), 0f)
                canvas.save()
                canvas.clipPath(mOldCanvasPath)
                canvas.drawPath(mOldPath, mPaint)
                canvas.restore()
            }
        }

        // Calling invalidate from inside onDraw schedules the next frame, so the view keeps
        // redrawing without pause.
        invalidate()
    }

    /**
     * 插入数据
     */
    fun addHeart(py:Int) {
        // The first sample sets the start time that anchors every sweep window.
        if (mList.size == 0){
            mStartStamp = System.currentTimeMillis()
        }
        mList.add(HeartData(py, System.currentTimeMillis()))
        mPauseStamp = 0
    }

    /**
     * 重新测量
     */
    fun reTest(){
        // The sweep restarts at the left edge, and nothing is drawn until new samples arrive.
        if (mList.size > 0){
            mList.clear()
        }
        mStartStamp = System.currentTimeMillis()
    }

    /**
     * 等比例把dp变成px
     */
    private fun dp2px(dpValue: Float): Float {
        // Adding 0.5 makes every size here half a pixel larger than dp × density.
        return dpValue * resources.displayMetrics.density + 0.5f
    }

    /**
     * 心电图参数
     */
    private data class HeartData(
        var py:Int = 0, //Y轴 0~1000
        var stamp:Long = 0, //时间
    )
}
