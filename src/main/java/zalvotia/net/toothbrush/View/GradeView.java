/*
 * Draws a circular progress ring: a light grey full circle with a gradient arc on top whose sweep
 * follows a value. setValue starts an animator that counts from 0 up to the target, rewriting the
 * shared value field and requesting a redraw each frame, so the arc grows. The drawable area used
 * for the arc bounds is recomputed in onMeasure, onLayout and onSizeChanged from the view size
 * minus the four padding fields.
 */
package zalvotia.net.toothbrush.View;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class GradeView extends View {

    private Context mContext;
    private Paint paint;

    private float leftpading;
    private float toppading;
    private float rightpading;
    private float bottompading;


    private float mValidHeight;
    private float mValidWidth;

    private int widthSize;

    private int[] colorNormal;

    private int[] colorWarm;

    /**
     * Gradient stops for each two-colour array: the first colour holds up to the midpoint, then
     * blends into the second by the far end.
     */
    private float[] positions;
    private LinearGradient linearGradient;
    private ValueAnimator animator;
    private float value;
    private int color;

    public GradeView(Context context) {
        this(context, null);
    }

    public GradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before dp2px runs below, which reads resources through mContext.
        mContext = context;

        paint = new Paint();

        colorNormal = new int[]{Color.rgb(142, 236, 199), Color.rgb(11, 202, 196)};
        colorWarm = new int[]{Color.rgb(250, 116, 43), Color.rgb(240, 64, 103)};
        positions = new float[]{0.5f, 1f};

        color = Color.rgb(242, 242, 242);

        // Stroke width of both arcs, 20dp converted to pixels for the screen density.
        widthSize = dp2px(20);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mValidWidth = getWidth() - leftpading - rightpading;
        mValidHeight = getHeight() - toppading - bottompading;
        Log.e("GradeView", "  mValidWidth " + mValidWidth + "  mValidHeight  " + mValidHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mValidWidth = getMeasuredWidth() - leftpading - rightpading;
        mValidHeight = getMeasuredHeight() - toppading - bottompading;
        Log.e("GradeView", "  mValidWidth " + mValidWidth + "  mValidHeight  " + mValidHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {


        mValidWidth = w - leftpading - rightpading;
        mValidHeight = h - toppading - bottompading;

        Log.e("GradeView", "  mValidWidth " + mValidWidth + "  mValidHeight  " + mValidHeight);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawCir(canvas);
    }

    // Grey background ring, then a gradient progress arc starting at 12 o'clock
    private void drawCir(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(null);
        paint.setStrokeWidth(widthSize);
        paint.setColor(color);
        // Inset by a full stroke width: a stroke is centred on its path, so this leaves half a
        // stroke of margin and the ring is not clipped.
        canvas.drawArc(leftpading + widthSize, toppading + widthSize, leftpading + mValidWidth - widthSize, toppading + mValidHeight - widthSize, 0, 360, false, paint);

        // While animating, the arc starts warm and switches to the normal colours once the
        // animated value passes 60.
        if (value > 60) {
            // The gradient runs from the right edge to the left, so the right half shows the first
            // colour.
            linearGradient = new LinearGradient(leftpading + mValidWidth, 0, leftpading, 0, colorNormal, positions, Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(leftpading + mValidWidth, 0, leftpading, 0, colorWarm, positions, Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);
        // Sweep is value times 3.6 degrees, so value reads as a percentage: 25 sweeps 90 degrees
        // and 100 closes the circle.
        canvas.drawArc(leftpading + widthSize, toppading + widthSize, leftpading + mValidWidth - widthSize, toppading + mValidHeight - widthSize, -90, value * 3.6f, false, paint);
    }


    public void setValue(float value) {
        this.value = value;
        startAnim(value);

    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }


    private void startAnim(float targetAngle) {
        // A new animator from 0 on each call, so every setValue replays the arc from empty.
        animator = ObjectAnimator.ofFloat(0f, targetAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        // Linear over 600 ms after 50 ms, so a target of 60 rises by 1 every 10 ms.
        animator.setStartDelay(50);
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }


}
