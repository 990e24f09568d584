/*
 * Draws a round temperature dial around a fixed 110 dp radius: a 280-degree arc, 57 tick marks, a
 * needle, the temperature text, an evaluation label and a unit symbol. Setters store state and
 * most of them request a redraw. onDraw then paints the arc, the ticks, the needle with its text,
 * and the unit, reusing two shared paints whose width, colour or size each step resets. When
 * setColors gives a colour resource, the dial uses one colour and the min/max from setTempRange.
 * Otherwise it uses fixed bands chosen by TempGunUtil.getStateByTemp. While setConnectStatus is
 * false, the arc is grey and no needle is drawn.
 */
package com.normevik.moduleforeheadthermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

public class TempGunBoardView extends View {
    private Context mContext;
    private Paint mPaint;//圆弧和线的画笔
    private Paint mTextPaint;//文字画笔

    /**
     * Given in dp and passed through dp2px wherever it is used, so the dial scales with screen
     * density.
     */
    private static final int mRadius = 110;//圆弧半径（dp)
    /**
     * Every arc starts at 130 degrees, measured clockwise from 3 o'clock. A full sweep therefore
     * ends at 50 degrees, leaving an 80-degree gap at the bottom.
     */
    private static final int mSweepAngle = 280;//圆弧的角度

    /**
     * The needle angle is computed from this value. setTemp(String,int,int) passes Fahrenheit
     * input through TempGunUtil.getCByF before storing it here.
     */
    private float mTemp = 0;//当前温度值
    private int mDecimal;//保留几位小数
    private Paint.FontMetrics mMetrics;
    private RectF mRectF;
    private String mShowTemp = "00.0";//当前显示的温度
    /**
     * mCanHand and mDrawEvaluate are unboxed in drawPoint, so setting either to null makes drawing
     * throw.
     */
    private Boolean mCanHand = false;//是否可以手动输入
    private Boolean mDrawEvaluate = true;//是否绘制温度的评估
    private final int UNIT_C = 0;//摄氏度的单位
    private final int UNIT_F = 1;//华氏度的单位
    private int mUnit = UNIT_C;//默认使用摄氏度的单位
    private int mMinTemp;//所选模式下的最小值
    private int mMaxTemp;//所选模式下的最大值
    /**
     * Colour resource id for single-colour mode. The default -1, or any value not above 0, selects
     * the banded colours instead.
     */
    private int colors = -1;
    private boolean mConnectStatus = false;

    public TempGunBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.mContext = context;
        initPaint();
        initTextPaint();
        mRectF = new RectF();
    }

    /**
     * 设置当前的温度
     *
     * @param temp 温度
     */
    public void setTemp(float temp, int decimal) {
        // An equal value returns early, without updating mDecimal and without a redraw.
        if (mTemp == temp) {
            return;
        }
        mDecimal = decimal;
        mTemp = temp;
        invalidate();
    }

    /**
     * 设置当前枪要显示的温度
     *
     * @param showTemp 保留小数后的字符串（单位为unit）
     * @param decimal  保留几位小数
     * @param unit     单位
     */
    public void setTemp(String showTemp, int decimal, int unit) {
        // Float.valueOf throws NumberFormatException for non-numeric text before any field
        // changes. The text itself is shown unchanged in the given unit.
        float tempF = Float.valueOf(showTemp);
        if (unit == UNIT_F) {
            tempF = TempGunUtil.getCByF(tempF);
        }
        mDecimal = decimal;
        mTemp = tempF;
        mShowTemp = showTemp;
        mUnit = unit;
        invalidate();
    }

    /**
     * 设置当前枪要显示的温度
     *
     * @param showTemp 保留小数后的字符串（摄氏度）
     * @param temp     实际计算的温度（摄氏度）
     */
    public void setTemp(String showTemp, float temp) {
        mShowTemp = showTemp;
        mTemp = temp;
        invalidate();
    }

    /**
     * 是否可以手动输入温度
     */
    public void setCanHand(Boolean canHand) {
        mCanHand = canHand;
        invalidate();
    }

    public void setDrawEvaluate(Boolean drawEvaluate) {
        // Does not invalidate, so the change shows at the next redraw.
        mDrawEvaluate = drawEvaluate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and sets a fixed size of 240 x 230 dp: the arc diameter plus
        // 20 dp of width and 10 dp of height.
        setMeasuredDimension(dp2px(mRadius * 2 + 20), dp2px(mRadius * 2 + 10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later steps paint over earlier ones, so the needle lies over the arc and ticks.
        drawArc(canvas);
        drawDegree(canvas);
        drawPoint(canvas);
        drawTempSymbol(canvas);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置画笔
     */
    private void setPaint(float width, int color) {
        mPaint.setStrokeWidth(dp2px(width));
        mPaint.setColor(color);
    }

    /**
     * 初始化文字画笔
     */
    private void initTextPaint() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置文字画笔
     */
    private void setTextPaint(int size, int color) {
        mTextPaint.setTextSize(dp2px(size));
        mTextPaint.setColor(color);
    }

    /**
     * 画圆弧
     */
    private void drawArc(Canvas canvas) {
        mRectF.set(
                getWidth() / 2f - dp2px(mRadius), getHeight() / 2f - dp2px(mRadius),
                getWidth() / 2f + dp2px(mRadius), getHeight() / 2f + dp2px(mRadius));
        // While disconnected, the whole sweep is drawn grey and the colour steps are skipped.
        if (!mConnectStatus) {
            setPaint(10, getResources().getColor(R.color.colorFont3));
            canvas.drawArc(mRectF, 130, mSweepAngle, false, mPaint);
            return;
        }
        if (colors > 0) {
            mPaint.setShader(null);
            setPaint(10, getResources().getColor(colors));
            canvas.drawArc(mRectF, 130, mSweepAngle, false, mPaint);
        } else {
            // The gradient positions are measured clockwise from 3 o'clock, not from the arc
            // start. colorHigh2 sits at 0 degrees, colorVeryHigh at 72, white at 180, and
            // colorHigh2 again at 360.
            int[] shaderColorH = {
                    getResources().getColor(R.color.colorHigh2),
                    getResources().getColor(R.color.colorVeryHigh),
                    getResources().getColor(R.color.colorWhite),
                    getResources().getColor(R.color.colorHigh2)
            };
            float[] posH = {
                    0,
                    0.2f,
                    0.5f,
                    1f
            };
            SweepGradient sweepGradientH = new SweepGradient(getWidth() / 2f, getHeight() / 2f, shaderColorH, posH);
            mPaint.setShader(sweepGradientH);
            setPaint(10, getResources().getColor(R.color.colorVeryHigh));
            canvas.drawArc(mRectF, 130, mSweepAngle, false, mPaint);

            mPaint.setShader(null);
            // Painted over the gradient from the arc start for 280*0.2/0.34, about 164.7 degrees,
            // so it ends near 295 degrees.
            setPaint(10, getResources().getColor(R.color.colorMedium));
            canvas.drawArc(mRectF, 130, 280 * 0.2f / 0.34f, false, mPaint);

            int[] shaderColorL = {
                    getResources().getColor(R.color.colorWhite),
                    getResources().getColor(R.color.colorLow),
            };
            // With null positions the two colours spread evenly round the full circle. This arc
            // covers 280*0.4/1.02, about 109.8 degrees, on top of the medium arc. The shader is
            // cleared afterwards so later steps draw plain colour.
            SweepGradient sweepGradientL = new SweepGradient(getWidth() / 2f, getHeight() / 2f, shaderColorL, null);
            mPaint.setShader(sweepGradientL);
            setPaint(10, getResources().getColor(R.color.colorLow));
            canvas.drawArc(mRectF, 130, 280 * 0.4f / 1.02f, false, mPaint);
            mPaint.setShader(null);
        }
    }

    /**
     * 画刻度
     */
    private void drawDegree(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        // The first tick sits at 52.55 degrees, and each loop turns 280/55, about 5.09 degrees,
        // counterclockwise. The 57 ticks span 56 steps, about 285.1 degrees, ending near 127.45:
        // half a step past each end of the arc.
        canvas.rotate(52.545456f);
        for (float i = 0; i < 57; i++) {
            setPaint(1, getResources().getColor(R.color.colorLine));
            // Each tick runs radially from 22 dp to 10 dp inside the arc radius, shifted up by
            // half its stroke width.
            canvas.drawLine(dp2px(mRadius) - dp2px(22), -mPaint.getStrokeWidth() / 2f, dp2px(mRadius) - dp2px(10), -mPaint.getStrokeWidth() / 2f, mPaint);
            canvas.rotate(-mSweepAngle / 55f);
        }
        canvas.restore();
    }

    /**
     * 画指针
     */
    private void drawPoint(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        // After this base rotation, a needle angle of -280 points at the arc start (130 degrees),
        // 0 at the arc end (50 degrees), and the default 77 at 127 degrees.
        canvas.rotate(50);
        float angle = 77;
        int color = Color.WHITE;
        String evaluate = "";
        if (colors > 0) {
            color = getResources().getColor(colors);
            if (mTemp <= mMinTemp) {
                angle = 77;
            } else if (mTemp >= mMaxTemp) {
                angle = 3;
            } else {
                // Maps the range onto 77..357. For min 30, max 40 and temp 35: 0.5*280 + 77 = 217,
                // so the needle points at 267 degrees, near the top. When min equals max, the two
                // tests above catch every temperature, so this division is not reached.
                angle = (mTemp - mMinTemp) / (mMaxTemp - mMinTemp) * mSweepAngle + 360 - mSweepAngle - 3;
            }
        } else {
            int state = TempGunUtil.getStateByTemp(mTemp);
            // The band formulas join end to end: 32 maps to -280, 36 to -168, 37 to -112, 38 to
            // -56 and 42.2 to 0. The first band takes 40% of the sweep and the others 20% each.
            // Example: 36.5 in state 1 gives 0.5*56 - 168 = -140, pointing at 270 degrees.
            switch (state) {
                case -2:
                    color = getResources().getColor(R.color.colorVeryHigh);
                    angle = 3;
                    evaluate = getResources().getString(R.string.forehead_thermometer_hight_fever);
                    break;
                case -1:
                    // A reading of exactly 0 is coloured grey instead of colorLow. The angle keeps
                    // its default of 77, just before the arc start.
                    color = mTemp == 0 ? getResources().getColor(R.color.colorFont3) : getResources().getColor(R.color.colorLow);
                    evaluate = getResources().getString(R.string.forehead_thermometer_low_temperature);
                    break;
                case 0:
                    color = getResources().getColor(R.color.colorLow);
                    angle = (mTemp - 32) / (36 - 32) * mSweepAngle * 0.4f + -mSweepAngle;
                    evaluate = getResources().getString(R.string.forehead_thermometer_low_temperature);
                    break;
                case 1:
                    color = getResources().getColor(R.color.colorMedium);
                    angle = (mTemp - 36) / (37 - 36) * mSweepAngle * 0.2f + -168f;
                    evaluate = getResources().getString(R.string.forehead_thermometer_normal_temperature);
                    break;
                case 2:
                    color = getResources().getColor(R.color.colorHigh);
                    angle = (mTemp - 37) / (38 - 37) * mSweepAngle * 0.2f + -111.99999f;
                    evaluate = getResources().getString(R.string.forehead_thermometer_low_fever);
                    break;
                case 3:
                    color = getResources().getColor(R.color.colorVeryHigh);
                    angle = (mTemp - 38) / (42.2f - 38f) * mSweepAngle * 0.2f + -55.999996f;
                    evaluate = getResources().getString(R.string.forehead_thermometer_hight_fever);
                    break;
                default:
                    angle = 0;
                    break;
            }
        }

        // The needle is a 5 dp white line with a 4 dp coloured line on top, 1 dp shorter at each
        // end, which leaves a white outline. Both branches restore the canvas before drawing text,
        // so the text is not rotated.
        if (!mCanHand) {
            if (mConnectStatus) {
                canvas.rotate(angle);
                setPaint(5, getResources().getColor(R.color.colorWhite));
                canvas.drawLine(dp2px(mRadius) - dp2px(35), 0, dp2px(mRadius) + dp2px(6), 0, mPaint);
                setPaint(4, color);
                canvas.drawLine(dp2px(mRadius) - dp2px(34), 0, dp2px(mRadius) + dp2px(5), 0, mPaint);
            }
            canvas.restore();
            drawTemp(canvas, color, mShowTemp);
            if (mDrawEvaluate) {
                drawTempEvaluate(canvas, color, evaluate);
            }
        } else {
            canvas.restore();
            // In manual-input mode the needle and evaluation are skipped, and a grey placeholder
            // replaces the stored text.
            drawTemp(canvas, getResources().getColor(R.color.colorFont3), "00.0");
        }
    }

    /**
     * 温度
     */
    private void drawTemp(Canvas canvas, int color, String mShowTemp) {
        setTextPaint(45, color);
        mMetrics = mTextPaint.getFontMetrics();
        // Font top is negative and bottom is positive, so subtracting half their sum puts the
        // text's vertical middle 10 dp above the view centre.
        int height = (int) (getHeight() / 2f - mMetrics.top / 2 - mMetrics.bottom / 2 - dp2px(10));
        // Strings of three or more characters shift 12.5 dp left of centre; the unit symbol is
        // drawn to the right.
        if (mShowTemp.length() >= 3) {
            canvas.drawText(mShowTemp, getWidth() / 2f - dp2px(12.5f), height, mTextPaint);
        } else {
            canvas.drawText(mShowTemp, getWidth() / 2f, height, mTextPaint);
        }
    }

    /**
     * 测量温度的评估
     */
    private void drawTempEvaluate(Canvas canvas, int color, String evaluate) {
        setTextPaint(16, color);
        mMetrics = mTextPaint.getFontMetrics();
        int height = (int) (getHeight() / 3f + (mMetrics.top / 2 + mMetrics.bottom / 2));
        canvas.drawText(evaluate, getWidth() / 2f, height, mTextPaint);
    }

    /**
     * 画摄氏度或者华氏度单位
     */
    private void drawTempSymbol(Canvas canvas) {
        setTextPaint(45, getResources().getColor(R.color.colorFont3));
        // The metrics are taken at the 45 dp size before switching to 18 dp. This gives the symbol
        // the same baseline as the temperature text in drawTemp.
        mMetrics = mTextPaint.getFontMetrics();
        setTextPaint(18, getResources().getColor(R.color.colorFont3));
        int height = (int) (getHeight() / 2f - mMetrics.top / 2 - mMetrics.bottom / 2 - dp2px(10));
        String string = mUnit == UNIT_F ? "℉" : "℃";
        canvas.drawText(string, getWidth() / 2f + dp2px(mRadius) - dp2px(40), height, mTextPaint);
    }

    /**
     * 画横线
     */
    private void drawTempLine(Canvas canvas) {
        // dp2px(0.1f) rounds to 0 at densities below 5, and a zero stroke width draws a one-pixel
        // hairline.
        setPaint(0.1f, getResources().getColor(R.color.colorFont3));
        canvas.drawLine(getWidth() / 2f - dp2px(mRadius) + dp2px(40), getHeight() / 2f + dp2px(12),
                getWidth() / 2f + dp2px(mRadius) - dp2px(40), getHeight() / 2f + dp2px(12), mPaint);
    }

    /**
     * 画“点击输入测量温度”
     */
    private void drawTempCanHand(Canvas canvas) {
        setTextPaint(12, getResources().getColor(R.color.colorFont2));
        mMetrics = mTextPaint.getFontMetrics();
        // Centres the tip text vertically 25 dp below the view centre.
        int height = (int) (getHeight() / 2f - mMetrics.top / 2 - mMetrics.bottom / 2 + dp2px(25));
        canvas.drawText(getResources().getString(R.string.forehead_thermometer_manual_input_tips), getWidth() / 2f, height, mTextPaint);

    }

    /**
     * 计算适配屏幕的dp
     *
     * @param input 输入数
     * @return 屏幕适配后的实际数
     */
    private int dp2px(float input) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 110 dp at density 2.75
        // gives 302.5 + 0.5, which truncates to 303 px.
        float scale = mContext.getResources().getDisplayMetrics().density;
        int pxValue = (int) (input * scale + 0.5f);
        return pxValue;
    }

    public void setUnit(int unit) {
        // Only picks the symbol for drawTempSymbol; there is no redraw until something else
        // invalidates the view.
        mUnit = unit;
    }


    public void setColors(int colors) {
        this.colors = colors;
        invalidate();
    }

    public void setTempRange(int minTemp, int maxTemp) {
        this.mMinTemp = minTemp;
        this.mMaxTemp = maxTemp;
        invalidate();
    }

    public void setConnectStatus(boolean connectStatus) {
        // Redraws only when the status actually changes.
        if (mConnectStatus != connectStatus) {
            mConnectStatus = connectStatus;
            invalidate();
        }
    }
}
