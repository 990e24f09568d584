/*
 * Draws a round gauge: a thin outer arc, a thick band with 71 dots that take a sweep gradient up
 * to the current level, scale labels, an inner disc with a value and unit labels, and a
 * temperature line at the bottom. onSizeChanged builds every rectangle and shader from the view
 * width, and onDraw reads them, so drawing needs a size pass first. Callers write the public
 * fields and then call refresh, setAllIconOpen or setAllIconClose to redraw. A single Paint is
 * shared by every draw step, so each step resets the colour, style, shader, size or typeface it
 * needs.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.net.zalvotia.moudleAnemometer.R

class AneDialView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {
    /**
     * Shared by every draw step in onDraw. A shader left set on it overrides the colour, so each
     * step clears or sets the shader explicitly.
     */
    private val mPaint = Paint()
    private var mCircleX: Float = 0.toFloat()
    private var mCircleY: Float = 0.toFloat()
    private var mCircleRadius: Float = 0.toFloat()
    private var mCircleRadiusSmall = dp2px( 1.5f)
    private var mCircleRadiusMiddle =dp2px( 3f)
    private var mCircleRadiusLarge = dp2px( 4f)
    /**
     * The dial covers 252°, which leaves a 108° gap. onDraw centres that gap on the bottom of the
     * view.
     */
    private var mSweepAngle = 252f
    private val mColorWhite: Int = ContextCompat.getColor(mContext, R.color.colorWhite)
    private val mColorGray = ContextCompat.getColor(mContext, R.color.colorGrayFont)
    private val mColorGraduation = ContextCompat.getColor(mContext, R.color.colorBlue)
    private val mColorGraduationStart = ContextCompat.getColor(mContext, R.color.colorGreen)
    private val mColorGraduationMiddle = ContextCompat.getColor(mContext, R.color.colorOrange)
    private val mColorGraduationEnd = ContextCompat.getColor(mContext, R.color.colorRed)
    private val mColorBottomMaskStart = ContextCompat.getColor(mContext, R.color.colorBottomMaskStart)
    private val mColorBottomMaskEnd = ContextCompat.getColor(mContext, R.color.colorBottomMaskEnd)
    /**
     * Loaded once when the view is built, and used only for the large numeric value.
     */
    private val mTypefaceNum = Typeface.
        createFromAsset(context.assets, "Oswald-Regular.ttf")
    /**
     * All lateinit rectangles and shaders are assigned in onSizeChanged, so onDraw before a size
     * pass throws UninitializedPropertyAccessException.
     */
    private lateinit var mRectCircle: RectF
    private lateinit var mRectText: RectF
    private lateinit var mRectBoard: RectF
    private lateinit var mRectGraduation: RectF
    private lateinit var mRectBottomMask: RectF
    private lateinit var mGraduationShader: Shader
    private lateinit var mBottomMask: Shader
    /**
     * The level drives how many dots keep the gradient. Any negative value, such as the default
     * -1, leaves every dot plain.
     */
    var mCurLv = -1f
    /**
     * Drawn exactly as given, with no formatting.
     */
    var mCurNum = "000.0"
    var mCurTemp = "--"
    var rhOrTemp = ""
    var mIsShowNum = false
    var mIsShowM = false
    var mIsShowFT = false
    var mIsShowINHG = false
    var mIsShowHPA = false
    var mIsShowMBAR = false
    var mIsShowMS = false
    var mIsShowKMH = false
    var mIsShowFTMIN = false
    var mIsShowKNOTS = false
    var mIsShowMPH = false
    var mIsShowMAX = false
    var mIsShowMIN = false
    var mIsShowAVG = false
    var mIsShowALT = false
    var mIsShowRH = false
    var mIsShowDP = false
    var mIsShowWCL = false
    var mIsShowC = false
    var mIsShowF = false

    /**
     * rhOrTemp is the text drawn before mCurTemp on the bottom line.
     */
    init {
        mPaint.isAntiAlias = true
        rhOrTemp = context.resources.getString(R.string.anemometer_temp)
    }

    /**
     * Sets all twenty mIsShow flags to false and redraws. Labels tied to the flags are then
     * painted gray.
     */
    fun setAllIconClose(){
        mIsShowNum = false
        mIsShowM = false
        mIsShowFT = false
        mIsShowINHG = false
        mIsShowHPA = false
        mIsShowMBAR = false
        mIsShowMS = false
        mIsShowKMH = false
        mIsShowFTMIN = false
        mIsShowKNOTS = false
        mIsShowMPH = false
        mIsShowMAX = false
        mIsShowMIN = false
        mIsShowAVG = false
        mIsShowALT = false
        mIsShowRH = false
        mIsShowDP = false
        mIsShowWCL = false
        mIsShowC = false
        mIsShowF = false
        invalidate()
    }

    /**
     * Sets all twenty mIsShow flags to true and redraws.
     */
    fun setAllIconOpen(){
        mIsShowNum = true
        mIsShowM = true
        mIsShowFT = true
        mIsShowINHG = true
        mIsShowHPA = true
        mIsShowMBAR = true
        mIsShowMS = true
        mIsShowKMH = true
        mIsShowFTMIN = true
        mIsShowKNOTS = true
        mIsShowMPH = true
        mIsShowMAX = true
        mIsShowMIN = true
        mIsShowAVG = true
        mIsShowALT = true
        mIsShowRH = true
        mIsShowDP = true
        mIsShowWCL = true
        mIsShowC = true
        mIsShowF = true
        invalidate()
    }

    /**
     * With wrap_content (AT_MOST) the view is 300dp square. EXACTLY and UNSPECIFIED take the spec
     * size as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultWidth = dp2px(300f).toInt()
        val defaultHeight = dp2px(300f).toInt()
        setMeasuredDimension(
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST)
                    MeasureSpec.getSize(widthMeasureSpec) else defaultWidth,
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST)
                    MeasureSpec.getSize(heightMeasureSpec) else defaultHeight
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The radius is half the width minus 1dp, so half of the 2dp outer stroke stays inside the
        // view. At density 3 and a width of 900px, dp2px(1) is 3.5, which gives a radius of 446.5
        // and a centre at 450. The centre's Y also comes from the width, so a taller view leaves
        // extra space below the dial.
        mCircleRadius = 1f * w / 2 - dp2px( 1f)
        mCircleX = 1f * w / 2
        mCircleY = 1f * w / 2
        mRectCircle = RectF(
                mCircleX - mCircleRadius, mCircleY - mCircleRadius,
                mCircleX + mCircleRadius, mCircleY + mCircleRadius
        )
        // The 16dp band and the dot ring are centred on this circle, 16dp inside the outer arc.
        mRectGraduation = RectF(
                mCircleX - mCircleRadius + dp2px(16f), mCircleY - mCircleRadius + dp2px(16f),
                mCircleX + mCircleRadius - dp2px(16f), mCircleY + mCircleRadius - dp2px(16f)
        )
        // The scale numbers sit on this circle, 32dp in.
        mRectText = RectF(
                mCircleX - mCircleRadius + dp2px(32f), mCircleY - mCircleRadius + dp2px(32f),
                mCircleX + mCircleRadius - dp2px(32f), mCircleY + mCircleRadius - dp2px(32f)
        )
        // Only its width is used, as the diameter of the filled inner disc, 40dp in.
        mRectBoard = RectF(
            mCircleX - mCircleRadius + dp2px( 40f), mCircleY - mCircleRadius + dp2px( 40f),
            mCircleX + mCircleRadius - dp2px( 40f), mCircleY + mCircleRadius - dp2px( 40f))
        // A 50dp strip across the full width at the bottom of the view. It is drawn after the
        // disc, so the gradient covers the dial's lower part.
        mRectBottomMask = RectF(0f, (h * 1f - dp2px( 50f)), (w * 1f), (h * 1f))
        mBottomMask = LinearGradient(
                0f, mRectBottomMask.top, 0f, mRectBottomMask.bottom,
                mColorBottomMaskStart, mColorBottomMaskEnd, Shader.TileMode.CLAMP
        )
        // The sweep runs clockwise from 3 o'clock. The dial starts at 144°, within the
        // start-colour stretch (positions 0.25 to 0.45, 90° to 162°). It reaches the middle colour
        // at 270° (the top) and the end colour at 360°.
        val graduationColors =
                intArrayOf(
                        mColorGraduationEnd, mColorGraduationStart, mColorGraduationStart,
                        mColorGraduationMiddle, mColorGraduationEnd
                )
        mGraduationShader = SweepGradient(
                mCircleX, mCircleY, graduationColors, floatArrayOf(
                0f, 0.25f, 0.45f, 0.75f, 1f
        )
        )
    }

    override fun onDraw(canvas: Canvas) {
        // For a 252° sweep this gives 144°. The arc then runs clockwise to 396°, and the gap is
        // centred on 90°, the bottom, because the canvas Y axis points down.
        val startAngle = 180f - (mSweepAngle - 180f) / 2
        mPaint.color = mColorWhite
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = dp2px( 2f)
        canvas.drawArc(mRectCircle, startAngle, mSweepAngle, false, mPaint)
        mPaint.color = mColorGraduation
        mPaint.strokeWidth = dp2px(16f)
        canvas.drawArc(mRectGraduation, startAngle, mSweepAngle, false, mPaint)
        mPaint.shader = mGraduationShader
        // Dots up to this angle keep the gradient; a negative level colours none
        val sweepAngleProgress =
                if (mCurLv < 0) -1f else (mCurLv + 1) / 12f * 216f + startAngle
        mPaint.color = mColorWhite
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 1f
        val rGraduation = (mRectGraduation.width() / 2).toInt()
        // Dots 0 to 70 step 3.6°, so the first and last dots land on the arc's ends.
        for (i in 0..70) {
            val angle = startAngle + (mSweepAngle / 70f * i)
            val x = getXByDegrees(mCircleX.toInt(), rGraduation, angle).toFloat()
            val y = getYByDegrees(mCircleY.toInt(), rGraduation, angle).toFloat()
            // The multiple-of-10 test comes first, so dots 0, 10, …, 70 get the 3dp radius. Dots
            // 5, 15, …, 65 get the larger 4dp radius, and all other dots get 1.5dp.
            val r = when {
                i % 10 == 0 -> mCircleRadiusMiddle
                i % 5 == 0 -> mCircleRadiusLarge
                else -> mCircleRadiusSmall
            }
            // Dot angles only increase, so once the shader is dropped every later dot is painted
            // in the white set above.
            if (angle > sweepAngleProgress) {
                mPaint.shader = null
            }
            canvas.drawCircle(x, y, r, mPaint)
        }
        // Cleared so the disc is a flat colour rather than the gradient.
        mPaint.shader = null
        mPaint.color = mColorGraduation
        mPaint.style = Paint.Style.FILL
        canvas.drawCircle(mCircleX, mCircleY, mRectBoard.width() / 2, mPaint)
        mPaint.color = mColorWhite
        mPaint.strokeWidth = 1f
        mPaint.shader = mBottomMask
        canvas.drawRect(mRectBottomMask, mPaint)
        mPaint.shader = null
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = dp2px(12f)
        val rText = (mRectText.width() / 2).toInt()
        var i1 = 0
        // Draws the labels 0, 2, …, 12, seven in all, at 144 + 18(i1+1) degrees. Label 0 is at
        // 162° and label 12 is at 378°.
        while (i1 <= 12) {
            val x = getXByDegrees(
                    mCircleX.toInt(), rText, (1 + i1) * (mSweepAngle / 14) + startAngle).toFloat()
            val y = getYByDegrees(
                    mCircleY.toInt(), rText, (1 + i1) * (mSweepAngle / 14) + startAngle).toFloat()
            // getBaseline centres the text vertically on the computed point rather than sitting it
            // on it.
            canvas.drawText(i1.toString(), x, getBaseline(y), mPaint)
            i1 = i1 + 2
        }

        mPaint.typeface = Typeface.DEFAULT
        mPaint.color = mColorWhite
        mPaint.textSize = dp2px(14f)
        // The label is centred 30dp below the top of the inner disc.
        canvas.drawText(
                "Wind Value", mCircleX, getBaseline(mRectBoard.top + dp2px(30f)), mPaint
        )
        mPaint.typeface = mTypefaceNum
        mPaint.color = if (mIsShowNum) mColorWhite else mColorGray
        mPaint.textSize = dp2px(52f)
        canvas.drawText(mCurNum, mCircleX, getBaseline(mCircleY - dp2px(20f)), mPaint)

        // The left column starts 10dp inside the disc's left edge, with rows 20dp apart. The right
        // column below starts 42dp inside the right edge, with rows 14dp apart. A label is white
        // when its flag is set and gray otherwise.
        mPaint.textAlign = Paint.Align.LEFT
        mPaint.typeface = Typeface.DEFAULT
        mPaint.textSize = dp2px(14f)
        mPaint.color = if (mIsShowMAX) mColorWhite else mColorGray//max
        canvas.drawText("MAX",
                mCircleX - mRectBoard.width() / 2 + dp2px( 10f),
                getBaseline(mCircleY - dp2px( 36f)), mPaint
        )
        mPaint.color = if (mIsShowMIN) mColorWhite else mColorGray//min
        canvas.drawText("MIN",
                mCircleX - mRectBoard.width() / 2 + dp2px( 10f),
                getBaseline(mCircleY - dp2px( 16f)), mPaint
        )
        mPaint.color = if (mIsShowAVG) mColorWhite else mColorGray//avg
        canvas.drawText("AVG",
                mCircleX - mRectBoard.width() / 2 + dp2px( 10f),
                getBaseline(mCircleY +  dp2px( 4f)), mPaint
        )

        mPaint.color = if (mIsShowMS) mColorWhite else mColorGray//m/s
        canvas.drawText("m/s",
                mCircleX + mRectBoard.width() / 2 - dp2px( 42f),
                getBaseline(mCircleY - dp2px(42f)), mPaint
        )
        mPaint.color = if (mIsShowKMH) mColorWhite else mColorGray//km/h
        canvas.drawText("km/h",
                mCircleX + mRectBoard.width() / 2 - dp2px( 42f),
                getBaseline(mCircleY - dp2px(28f)), mPaint
        )
        mPaint.color = if (mIsShowFTMIN) mColorWhite else mColorGray//ft/min
        canvas.drawText("ft/min",
                mCircleX + mRectBoard.width() / 2 - dp2px( 42f),
                getBaseline(mCircleY - dp2px(14f)), mPaint
        )
        mPaint.color = if (mIsShowKNOTS) mColorWhite else mColorGray//Knots
        canvas.drawText("Knots",
                mCircleX + mRectBoard.width() / 2 - dp2px( 42f),
                getBaseline(mCircleY), mPaint
        )
        mPaint.color = if (mIsShowMPH) mColorWhite else mColorGray//mph
        canvas.drawText("mph",
                mCircleX + mRectBoard.width() / 2 - dp2px(42f),
                getBaseline(mCircleY + dp2px(14f)), mPaint
        )

        mPaint.typeface = Typeface.DEFAULT
        mPaint.color = mColorWhite
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = dp2px(18f)
        // The symbol depends only on mIsShowF: "℉" when it is set, "℃" otherwise.
        val s = if (mIsShowF) "℉" else "℃"
        // The line is centred 10dp above the view's bottom edge, inside the masked strip. Its
        // position uses the view height, not the dial's centre.
        canvas.drawText(rhOrTemp + mCurTemp + s,  mCircleX, getBaseline(height - dp2px( 10f)), mPaint
        )
    }

    private fun dp2px(dpValue: Float): Float {
        val scale = resources.displayMetrics.density
        // The added 0.5 rounds when the result is truncated with toInt(). At density 3, 300dp
        // becomes 900.5 and is measured as 900. Float uses keep the extra half pixel.
        return dpValue * scale + 0.5f
    }

    /**
     * Returns the baseline that centres the font's top-to-bottom box on y. With top -40 and bottom
     * 10, the result is y + 25 - 10 = y + 15, so the text spans y-25 to y+25. It reads the Paint's
     * current metrics, so it must be called after setting the text size and typeface.
     */
    private fun getBaseline(y: Float): Float {
        return y + (mPaint.fontMetrics.bottom - mPaint.fontMetrics.top) / 2 -
                mPaint.fontMetrics.bottom
    }

    /**
     * Degrees follow the canvas convention: 0° points right and the angle grows clockwise because
     * Y points down. The result is truncated to Int, so 90° gives (centerX, centerY + radius).
     */
    private fun getXByDegrees(centerX: Int, radius: Int, degrees: Float): Int {
        return (centerX + radius * Math.cos(degrees * Math.PI / 180)).toInt()
    }

    private fun getYByDegrees(centerY: Int, radius: Int, degrees: Float): Int {
        return (centerY + radius * Math.sin(degrees * Math.PI / 180)).toInt()
    }

    /**
     * atan2 returns -180° to 180°, and negative values are shifted up by 360° into the same 0° to
     * 360° convention. For example, a point straight above the centre gives -90°, which is
     * returned as 270°.
     */
    private fun getDegreesByXY(centerX: Int, centerY: Int, x: Int, y: Int): Float {
        val degrees =
                Math.toDegrees(Math.atan2((y - centerY).toDouble(), (x - centerX).toDouble())).toFloat()
        return if (degrees < 0) degrees + 360 else degrees
    }

    /**
     * Writing the public fields does not redraw the view. Call this afterwards to have onDraw read
     * the new values.
     */
    fun refresh() {
        invalidate()
    }
}
