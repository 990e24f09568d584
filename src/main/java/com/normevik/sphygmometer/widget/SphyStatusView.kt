/*
 * Draws a strip of equal-width segments, one per CalcSphy status color, along the bottom of the
 * view. Above the segment picked by status it draws that status's text and a rounded triangle
 * marker, both in that segment's color. Setting status also loads statusText from
 * CalcSphy.statusTextRes. Because the default 0 never runs the setter, only the strip is drawn
 * until status is assigned. A negative status skips drawing entirely.
 */
package com.normevik.sphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.normevik.sphygmometer.CalcSphy

class SphyStatusView: View {

    constructor(context: Context?): super(context)

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr)


    private val colors: IntArray by lazy { CalcSphy.statusColorResArr() }

    var status = 0
    set(value) {
        field = value
        statusText = context.getString(CalcSphy.statusTextRes(status))
    }
    var statusText: String? = null

    override fun onDraw(canvas: Canvas) {
        val mw = this.width
        val mh = this.height
        if (mw == 0 || mh == 0){
            return
        }
        if(status < 0){
            return
        }

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)

        // Splits the width inside padding evenly: 600 px with six colors gives 100 px segments.
        val itemWidth = (mw-paddingStart-paddingEnd)*1.0f/colors.size
        // The strip is 10 dp tall and rests on the bottom padding; the text and marker are placed
        // above this top edge.
        val top = mh-paddingBottom-lineHeight
        for(i in colors.indices){
            val mColor = colors[i]
            paint.color = context.resources.getColor(mColor)
            val left = itemWidth*i+paddingStart
            canvas.drawRect(left, top, left+itemWidth, mh-paddingBottom*1.0f, paint)
        }

    if(statusText != null){
    paint.color = context.resources.getColor(colors[status])
    paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, resources.displayMetrics)
    val left = itemWidth*status+paddingStart
    // When the text is wider than the space from the segment's left to the right padding, it is
    // right-aligned to the segment's right edge so it stays on screen.
    val align = if((mw-left-paddingEnd) < paint.measureText(statusText)){
        paint.textAlign = Paint.Align.RIGHT
        left+itemWidth
    }else{
        paint.textAlign = Paint.Align.LEFT
        left
    }
    // The text baseline sits two strip heights above the strip.
    canvas.drawText(statusText!!,  align, top-lineHeight*2, paint)

    val trianglePath= Path()
    paint.pathEffect= CornerPathEffect(10f) //使多边形具有较圆滑的角
    // The triangle's base spans the middle half of the segment, 10 px below the strip top so it
    // overlaps the strip, with its apex half of that quarter-width above.
    val length= itemWidth/4
    val x = itemWidth*status+paddingStart
    trianglePath.moveTo(x+length, top+10)
    trianglePath.lineTo(x+length*2, top-length/2)
    trianglePath.lineTo(x+length*3, top+10)
    trianglePath.close() //使这些点构成封闭的多边形

    canvas.drawPath(trianglePath, paint)

    }

    }
}
