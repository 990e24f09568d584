/*
 * Draws one settings-style row: a black name at the start padding, a smaller gray value text
 * ending near the right side, and optionally an arrow drawable at the end edge. onSizeChanged
 * computes the baseline and arrow bounds that onDraw later reads, so nothing useful is drawn until
 * a non-zero size has been seen. Only assigning itemValueText triggers a redraw, and nothing is
 * drawn while itemNameText is empty.
 */
package com.normevik.sphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.normevik.sphygmometer.R

class DeviceInfoItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var baseLine = 0f
    private var mWeight = 0
    private val blackColor=resources.getColor(R.color.blackTextColor)
    private val grayColor=resources.getColor(R.color.grayTextColor)
    private var drawable_2: Drawable=resources.getDrawable(R.drawable.arrow_next)

    var imgShow=true
    var itemNameText:String?=null
    var itemValueText:String? = null
    set(value) {
        field = value
        invalidate()
    }
    private var mTextSize=TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        16f,
        resources.displayMetrics
    )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w == 0 || h == 0) {
            return
        }
        val fontMetrics: Paint.FontMetrics = paint.getFontMetrics()
        // Centres the font box on the view: with top -20, bottom 5 and h 100 this gives 50 + (12.5
        // - 5) = 57.5. It uses the paint's metrics as they stand at resize time.
        baseLine =
            h / 2f + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
        mWeight=w
        if(imgShow) {
            // Right-aligns the arrow inside the end padding and centres it vertically. For
            // example, w 400, paddingEnd 16 and an icon 24 wide give a left edge of 360.
            val l = w - paddingEnd - drawable_2.intrinsicWidth
            val t = h / 2 - drawable_2.intrinsicHeight / 2
            drawable_2.setBounds(
                l,
                t,
                l + drawable_2.intrinsicWidth,
                t + drawable_2.intrinsicHeight
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        if (width == 0 || height == 0) {
            return
        }

        if (!TextUtils.isEmpty(itemNameText)) {
            paint.textAlign = Paint.Align.LEFT
            paint.color = blackColor
            paint.textSize = mTextSize
            canvas.drawText(
                itemNameText!!, paddingStart.toFloat(), baseLine, paint
            )
            paint.color = grayColor
            paint.textAlign = Paint.Align.RIGHT
            // let binds to 2f only, so the value size is 16dp minus 2dp, i.e. 14dp converted to
            // pixels.
            paint.textSize=mTextSize- 2f.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, it, resources.displayMetrics)
            }

            if(imgShow){
                // Right alignment makes the value text end exactly at the arrow's left edge.
                canvas.drawText(
                    itemValueText!!, drawable_2.bounds.left.toFloat(), baseLine, paint
                )
                drawable_2.draw(canvas)
            }else{
                canvas.drawText(
                    itemValueText!!, (mWeight-paddingEnd).toFloat(), baseLine, paint
                )
            }
        }
    }


}
