/*
 * Draws one list row: an arrow icon at the right edge, the time in gray at the left, the number in
 * black at about 45 percent of the width, the unit in gray just left of the arrow, and a
 * status-colored dot before the number. The arrow and dot are always drawn, but the three texts
 * appear only when timeString, unit and numberString are all non-null. Text size is fixed at 16 dp
 * in init, and onSizeChanged derives the shared baseline from that paint, so the size must not
 * change afterwards without recomputing it.
 */
package com.normevik.sphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.normevik.sphygmometer.R

class SphyListItemView : View {

    var timeString: String? = null
    var numberString: String? = null
    var unit: String? = null

    private var blackColor: Int = 0
    private var grayColor: Int = 0
    /**
     * Paint color for the dot; callers assign a resolved color int, not a resource id.
     */
    var statusColor = Color.BLACK


    private var radiusSize: Float = 0.toFloat()
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var baseLine: Float = 0.toFloat()
    private var drawable_2: Drawable

    /**
     * Runs after the super constructor, so resources is available here for every constructor.
     */
    init {
        drawable_2 = resources.getDrawable(R.drawable.arrow_next)
        blackColor = resources.getColor(R.color.blackTextColor)
        grayColor = resources.getColor(R.color.grayTextColor)

        radiusSize = 10F
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16F, resources.displayMetrics)
        paint.textSize = textSize
        // The dot radius is half the text size, replacing the 10 set above; at density 2 the text
        // is 32 px and the radius 16 px.
        radiusSize = textSize/2
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defRes: Int) : super(context, attrs,
        defRes)


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val fm = paint!!.fontMetrics
        // Centers the font's full top-to-bottom box vertically: with h 100, top -30 and bottom 8,
        // the baseline is 50 + 19 - 8 = 61.
        baseLine = h / 2f + (fm.bottom - fm.top) / 2 - fm.bottom
    }

    override fun onDraw(canvas: Canvas) {
        val mh = this.height
        val mw = this.width
        if (mh == 0 || mw == 0){
            return
        }
        // Start x of the number, at width / 2.2; the dot is placed relative to it.
        val col = mw/2.2f

        // The arrow's left edge, flush against the right padding; the unit text is positioned from
        // it.
        val left =
            (mw - paddingRight - drawable_2.intrinsicWidth).toInt()
        val top = mh / 2 - drawable_2.intrinsicHeight / 2
        drawable_2.setBounds(
            left,
            top,
            left + drawable_2.intrinsicWidth,
            top + drawable_2.intrinsicHeight)
        drawable_2.draw(canvas)

        if (timeString != null && unit != null && numberString != null) {

            paint.textAlign = Paint.Align.LEFT
            paint.color = grayColor
            canvas.drawText(timeString!!, paddingStart * 1.0f, baseLine, paint)

            // Ends the unit two dot radii left of the arrow, measured with the current 16 dp
            // paint.
            canvas.drawText(
                unit!!,
                left - paint.measureText(unit) - 2*radiusSize,
                baseLine,
                paint)

            paint.color = blackColor
            canvas.drawText(numberString!!, col, baseLine, paint)
        }

        paint.color = statusColor
        // The dot's center sits four radii before the number, so with a 16 px radius it spans col
        // - 80 to col - 48.
        val cx = col - 4*radiusSize
        canvas.drawCircle(cx, mh/2f, radiusSize, paint)
    }
}
