/*
 * Draws a ring that can pulse. A disc with a radius of half the view width is centred in the view,
 * and a disc in the background colour that is 20 dp smaller sits on top of it, leaving a 20 dp
 * band. While isBreathe is set, the outer disc is painted with a radial gradient whose stop
 * positions are kept in gradual; otherwise it is flat grey. startBreathe sets the flag and runs a
 * repeating animator whose listener rewrites gradual and requests redraws, and stopBreathe clears
 * the flag, cancels the animator and redraws once.
 */
package zalvotia.net.modulegauzemask.View;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * setGradualColor(int[] gradualColors) 设置渐变色，数组长度须为3.
 * 开始呼吸 startBreathe()
 * 停止呼吸 stopBreathe()
 */

public class BreatheView extends View {


    //背景颜色
    private int backgroundColor;

    private int wight;
    private int height;
    private Paint cirPaint;
    private int cirColor;

    private boolean isBreathe;
    private Context mContext;

    private RadialGradient outRadialGradient;

    private int colorMain;
    private int color2;
    private int color3;
    private int[] gradualColor;

    /**
     * Gradient stop offsets, one for each colour in gradualColor; the last stays 1.0 while the
     * animator moves the first two.
     */
    private float[] gradual;

    public BreatheView(Context context) {
        this(context, null);
    }

    public BreatheView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreatheView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        backgroundColor = Color.rgb(0xFF, 0xFF, 0xFF);  //背景
        cirPaint = new Paint();
        cirColor = Color.rgb(220, 220, 220);

        colorMain = Color.argb(255, 11, 202, 202);  //A
        color2 = Color.argb(127, 11, 202, 196);  //A
        // Alpha falls from 255 to 127 to 2, so the gradient fades out toward the rim.
        color3 = Color.argb(2, 123, 170, 4);  //A

        gradual = new float[]{0.4f, 0.6f, 1.0f};
        gradualColor = new int[]{colorMain, color2, color3};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, so the last real size is kept for drawing.
        if (w > 0 && h > 0) {
            wight = w;
            height = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCir(canvas);
    }


    private void drawCir(Canvas canvas) {
        // Both discs use half the width as their radius; the height only positions the centre.
        int cenX = wight / 2;
        int cenY = height / 2;

        cirPaint.setStrokeWidth(dp2px(20));
        cirPaint.setStyle(Paint.Style.FILL);

        if (isBreathe) {
            //圆形渐变色
            outRadialGradient = new RadialGradient(cenX, cenY, wight / 2, gradualColor, gradual, Shader.TileMode.CLAMP);
            cirPaint.setShader(outRadialGradient);
        } else {
            cirPaint.setShader(null);
            cirPaint.setColor(cirColor);
        }
        canvas.drawCircle(cenX, cenY, wight / 2, cirPaint);

        // reset drops the gradient shader set above; without it the inner disc would also be
        // painted with the gradient instead of the solid background colour.
        cirPaint.reset();
        //圆2
        cirPaint.setStyle(Paint.Style.FILL);
        cirPaint.setColor(backgroundColor);

        // With a width of 200 px on a density 2.0 screen, the outer radius is 100 and the inner
        // radius is 100 - 40 = 60, leaving a 40 px band.
        canvas.drawCircle(cenX, cenY, wight / 2 - dp2px(20), cirPaint);
    }

    private int dp2px(float dp) {
        // Scales dp by the screen density and truncates toward zero: 20 dp at density 2.75 gives
        // 55 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }


    /**
     * 开始呼吸
     */
    public void startBreathe() {
        isBreathe = true;
        startAnim(1.2f);
    }

    /**
     * 结束呼吸
     */
    public void stopBreathe() {
        isBreathe = false;
        // Null when startBreathe was never called; then only the grey redraw happens.
        if (animator != null) {
            animator.cancel();
        }
        // postInvalidate may be called off the UI thread; the redraw takes the non-breathing
        // branch.
        postInvalidate();
    }

    private ValueAnimator animator;

    private void startAnim(float end) {
        // The animator and its listener are built once and reused, so repeated startBreathe calls
        // do not stack listeners.
        if (animator == null) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            ValueAnimator valueAnimator = objectAnimator.ofFloat(0.4f, 1.2f);
            animator = new WeakReference<ValueAnimator>(valueAnimator).get();
            //注意：ofFloat里面的值是gradual的值。
            ObjectAnimator.ofFloat(0.4f, 1.2f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float numA = (float) valueAnimator.getAnimatedValue();
                    // The value runs linearly from 0.4 to 1.2. Below 0.6 both stops move outward
                    // with it (0.5 gives 0.5 and 0.7). From 0.6 they move back inward (0.6 gives
                    // 0.6 and 0.8; 1.2 gives 0.0 and 0.2), so the second stop never passes 0.8 and
                    // stays below the fixed 1.0.
                    if (numA < 0.6) {
                        //向右渐变
                        gradual[0] = numA;
                        gradual[1] = numA + 0.2f;
                    } else {
                        //向左渐变
                        gradual[0] = 1.2f - numA;  //起始位置
                        gradual[1] = 1.4f - numA;  //结束位置
                    }
                    postInvalidate();
                }
            });
        }
        ValueAnimator.ofFloat(0.4f, end);

        animator.setStartDelay(50);
        animator.setDuration(2000);
        // Repeats until cancelled in stopBreathe; each cycle restarts at 0.4, so the stops jump
        // from 0.0 and 0.2 back to 0.4 and 0.6.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * 设置渐变色
     */
    public void setGradualColor(int[] gradualColor) {
        // The array is kept by reference and only read on the next breathing draw. Its length must
        // equal the three entries of gradual, because RadialGradient rejects colour and position
        // arrays of different lengths.
        this.gradualColor = gradualColor;
    }
}
