/*
 * Draws one labelled reading along the view's bottom edge: a horizontal rule, the number
 * right-aligned on it, an icon at the left, and the unit with the item label stacked above it
 * beside the icon. Label, colors, sizes and icon are read once from the SphyItemTextView styleable
 * in the constructor, while number, status and unitString are set by callers. Nothing is drawn
 * until number, unitString, itemString and the drawable are all non-null. The number's color comes
 * from numberTextColor when status is negative, otherwise from the CalcSphy color resource at
 * index status.
 */
package com.normevik.sphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.R

class SphyItemTextView : View {
    var numberTextColor: Int = 0
    var number: String? = null

    private var numberTextSize: Float = 0.toFloat()
    private var bottomLineColor: Int = 0
    private var drawable: Drawable? = null
    /**
     * Negative means the number uses numberTextColor; zero or more selects the entry of colors
     * used for the number.
     */
    var status = -1
    var unitString: String? = null
    private var itemString: String? = null
    private var itemStringColor: Int = 0
    private var itemStringSize: Float = 0.toFloat()
    /**
     * Holds color resource ids, resolved with getColor at draw time, and only read when status is
     * non-negative.
     */
    private val colors: IntArray by lazy { CalcSphy.statusColorResArr() }
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Every attribute is read from this array before recycle; the number and status are not
        // attributes and stay unset here.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SphyItemTextView)
        itemString = array!!.getString(R.styleable.SphyItemTextView_itemString)
        itemStringColor = array!!.getColor(R.styleable.SphyItemTextView_itemStringColor, -0x1000000)
        // getDimension returns pixels, so the 20 fallback is 20 px, not 20 sp.
        itemStringSize = array!!.getDimension(R.styleable.SphyItemTextView_itemStringSize, 20f)

        unitString = array!!.getString(R.styleable.SphyItemTextView_unitString)

        numberTextColor = array!!.getColor(R.styleable.SphyItemTextView_numberTextColor, -0x10000)
        numberTextSize = array!!.getDimension(R.styleable.SphyItemTextView_numberTextSize, 20f)

        bottomLineColor = array!!.getColor(R.styleable.SphyItemTextView_bottomLineColor, -0x333334)
        drawable = array.getDrawable(R.styleable.SphyItemTextView_itemDrawable)
        // The array must not be read after recycle, so all values are copied into fields first.
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val mw = this.width
        val mh = this.height
        if (mw == 0 || mh == 0) {
            return
        }
        // All four are required, because each is dereferenced with !! below.
        if (number == null || unitString == null || itemString == null || drawable == null) {
            return
        }
        val paddingLeft = paddingStart * 1.0f
        val paddingRight = paddingEnd * 1.0f
        val paddingBottom = paddingBottom * 1.0f

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // A fixed 4 dp gap in pixels, used between the edges, icon, number and texts.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)

        // The rule's y position, which also serves as the reference line all text baselines sit
        // above.
        val starty = (mh - paddingBottom).toFloat()
        paint.color = bottomLineColor
        canvas.drawLine(paddingLeft.toFloat(), starty, (mw - paddingRight).toFloat(), starty, paint)

        if(status < 0){
            paint.color = numberTextColor
        }else{
            val mColor = colors[status]
            paint.color = context.resources.getColor(mColor)
        }
        paint.textSize = numberTextSize
        paint.textAlign = Paint.Align.RIGHT
        val baseLine =
            starty - paint.fontMetrics.descent

        canvas.drawText(number!!, mw - paddingRight - padding, baseLine, paint)

        val ret = Rect()

        // The number's measured height centers the icon on the number: with starty 100, a 40 px
        // tall number and a 24 px icon, top is 80 and the icon spans 68 to 92.
        paint.getTextBounds(number!!, 0, number!!.length, ret)
        val left = paddingLeft + padding
        val top = starty - ret.height() / 2
        val newtop = top - drawable!!.intrinsicHeight / 2
        val newRight = left + drawable!!.intrinsicWidth
        val bottom = newtop + drawable!!.intrinsicHeight
        drawable!!.setBounds(left.toInt(), newtop.toInt(), newRight.toInt(), bottom.toInt())
        drawable!!.draw(canvas)

        paint.color = itemStringColor
        paint.textSize = itemStringSize
        paint.textAlign = Paint.Align.LEFT
        // Recomputed because the text size changed, so the descent differs from the number's.
        val baseLine2 = starty - paint.fontMetrics.descent
        canvas.drawText(unitString!!, newRight + padding, baseLine2, paint)

        // ret is reused for the unit's bounds, placing the item label one unit height plus half a
        // gap above the unit.
        paint.getTextBounds(unitString!!, 0, unitString!!.length, ret)
        canvas.drawText(
            itemString!!,
            newRight + padding,
            baseLine2 - padding / 2 - ret.height(),
            paint
        )
    }
}
