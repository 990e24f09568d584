/*
 * Draws three optional texts anchored on the view's horizontal centre: a name against the top
 * padding, a number whose font box is centred vertically, and a status label on a filled rectangle
 * just above the bottom padding. XML attributes supply the name text, its color and the three
 * sizes (15, 30 and 15 px by default); the other values come through setters and properties. No
 * setter here calls invalidate, so changes show on the next redraw. Each part is skipped when its
 * text is empty.
 */
package com.normevik.sphygmometer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.log_i

class NameNumberStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Private with explicit setters: callers use the Java setter names.
    private var nameText: String? = null
    private var numberText: String? = null
    private var statusText: String? = null
    var nameColor = 0;
    private var numberColor = Color.BLACK
    private var statusBackgroundColor = Color.BLACK
    fun setNameText(text: String?) { nameText = text }
    fun setNumberText(text: String?) { numberText = text }
    fun setStatusText(text: String?) { statusText = text }
    fun setNumberColor(color: Int) { numberColor = color }
    fun setStatusBackgroundColor(color: Int) { statusBackgroundColor = color }
    var statusColor = Color.WHITE


    var nameSize = 0f
    var numberSize = 0f
    var statusSize = 0f

    init {
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.NameNumberStatusView)
        nameText = obtainStyledAttributes.getString(R.styleable.NameNumberStatusView_nameText)
        nameColor = obtainStyledAttributes.getColor(R.styleable.NameNumberStatusView_nameColor, Color.BLACK)
        nameSize = obtainStyledAttributes.getDimension(R.styleable.NameNumberStatusView_nameSize, 15f)
        numberSize = obtainStyledAttributes.getDimension(R.styleable.NameNumberStatusView_numberSize, 30f)
        statusSize = obtainStyledAttributes.getDimension(R.styleable.NameNumberStatusView_statusSize, 15f)

        obtainStyledAttributes.recycle();
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        if (width == 0 || height == 0) {
            return
        }
        log_i("TAG", "NameNumberStatusView onDraw ")
        // A fresh TextPaint per frame means size, color and alignment start from defaults each
        // time. The Rect is reused for each text's bounds.
        val mPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        val centerX = width / 2f
        val rect=Rect()

        //名字
        if(!TextUtils.isEmpty(nameText)){
            mPaint.textSize=nameSize
            mPaint.color=nameColor
            mPaint.getTextBounds(nameText,0,nameText!!.length,rect)

            val nameWidth=mPaint.measureText(nameText)
            val maxWidth=width-paddingStart-paddingEnd
            // Wider names are wrapped by a StaticLayout to the padded width, centred within it and
            // drawn from the canvas origin.
            if(nameWidth>maxWidth){
                val staticLayout=StaticLayout(
                    nameText, mPaint, maxWidth,
                    Layout.Alignment.ALIGN_CENTER,
                    1f,0f,true
                )
                staticLayout.draw(canvas)
                mPaint.textAlign=Paint.Align.CENTER
            }else{
                mPaint.textAlign=Paint.Align.CENTER
                // A baseline at paddingTop plus the glyph height puts the top of the tallest glyph
                // near the top padding. For example, paddingTop 8 and height 14 give 22.
                canvas.drawText(nameText!!, centerX, paddingTop*1f+rect.height(), mPaint)
            }
        }

        //数字
        if(!TextUtils.isEmpty(numberText)){
            mPaint.textSize=numberSize
            mPaint.color=numberColor
            val fontMetrics: Paint.FontMetrics = mPaint.getFontMetrics()
            // Places the middle of the font box on the view's vertical centre.
            val baseline =
                height / 2f + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
            canvas.drawText(numberText!!, centerX, baseline, mPaint)
        }
        //状态

        if(!TextUtils.isEmpty(statusText)){
            val statusBottom=height-paddingBottom*1f
            mPaint.textSize=statusSize
            mPaint.color=statusBackgroundColor
            mPaint.getTextBounds(statusText,0,statusText!!.length,rect)

            // Adds 3dp of margin around the text bounds for the filled rectangle.
            var padding= 3f.let {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, it, resources.displayMetrics
                )
            }

            val fontMetrics: Paint.FontMetrics = mPaint.getFontMetrics()

            // Take centerX 200, bounds 61x14, padding 6 px and statusBottom 290. rect.width()/2 is
            // integer division giving 30, so the box spans 164 to 236 horizontally and 270 to 296
            // vertically, reaching padding below statusBottom.
            val left=centerX-rect.width() / 2-padding
            val top=statusBottom-rect.height()-padding
            val right=centerX+rect.width() / 2+padding
            val bottom=statusBottom+padding
            canvas.drawRect(left, top, right, bottom, mPaint)

            // Centres the text's font box on the middle of the text bounds, which is statusBottom
            // minus half their height.
            val baseline =statusBottom- rect.height() / 2 + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
            mPaint.color=statusColor
            canvas.drawText(statusText!!, centerX, baseline, mPaint)

        }
    }
}
