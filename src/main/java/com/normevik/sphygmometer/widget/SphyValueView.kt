/*
 * Draws a vertical gauge: a light gray track between the top and bottom padding, a red bar rising
 * from the bottom in proportion to the value out of 255, and a red circle at the bar's tip showing
 * a white caption. The caption and the numeric value are passed separately through setValue, which
 * stores both and requests a redraw. Stroke width, text size and circle radius all equal 12 dp.
 */
package com.normevik.sphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.normevik.sphygmometer.R

class SphyValueView : View {


    /**
     * The caption is drawn as given and is never derived from sphyValue.
     */
    private var mShowSphyValue = "0.0"

    private var sphyValue: Float = 0F
    /**
     * Full-scale value; anything at or above it fills the whole track.
     */
    private val mMaxSphyValue = 255F

    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mLineWidth =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, resources.displayMetrics)
    private val mRedColor = resources.getColor(R.color.publicWarningRed)

    private val mFontMetrics: Paint.FontMetrics

    init {

        mPaint.strokeWidth = mLineWidth
        mPaint.textSize = mLineWidth
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.strokeCap = Paint.Cap.ROUND

        // The metrics are captured after the text size is set, and stay valid because the size
        // never changes.
        mFontMetrics = mPaint.fontMetrics

    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defRes: Int) : super(
        context,
        attrs,
        defRes
    ) {

    }

    override fun onDraw(canvas: Canvas) {
        val x = width.toFloat() / 2
        // Length of the track, which runs from paddingTop to paddingTop + y.
        val y = height.toFloat() - paddingBottom - paddingTop

        if (x <= 0f || y <= 0f) {
            return
        }

        mPaint.color = Color.LTGRAY
        canvas.drawLine(x, paddingTop * 1f, x, y + paddingTop, mPaint)

        mPaint.color = mRedColor
        // Clamps the tip to the track: with y 400 and value 127.5, the tip is 200 px above the
        // bottom, and values of 0 or below stay at the bottom.
        val showY = if (sphyValue >= mMaxSphyValue) {
            paddingTop * 1f
        } else if (sphyValue <= 0f) {
            paddingTop + y
        } else {
            paddingTop + y - sphyValue / mMaxSphyValue * y
        }
        canvas.drawLine(x, y + paddingTop, x, showY, mPaint)
        canvas.drawCircle(x, showY, mLineWidth, mPaint)

        // Centers the caption vertically on the tip circle using the font's full height.
        val centerY = showY + (mFontMetrics.bottom - mFontMetrics.top) / 2 - mFontMetrics.bottom
        mPaint.color = Color.WHITE
        canvas.drawText(mShowSphyValue, x, centerY, mPaint)

    }

    fun setValue(showValue: String, value: Float) {

        this.mShowSphyValue = showValue
        this.sphyValue = value
        // postInvalidate may be called from a non-UI thread, unlike invalidate.
        postInvalidate()
    }

}
