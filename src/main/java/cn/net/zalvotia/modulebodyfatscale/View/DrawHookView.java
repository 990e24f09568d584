/*
 * Frame-counted animation driven from onDraw itself. Each draw renders the current frame, then
 * advances the counter and schedules the next draw 16 ms later until both stages are done. The
 * circle is centred in the smaller side and inset by the stroke width so the stroke is not clipped
 * at the edges.
 */
package cn.net.zalvotia.modulebodyfatscale.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.net.zalvotia.modulebodyfatscale.R;

/**
 * 配网成功的动画:先画一圈圆,再画对勾。每次变为可见时重新开始画。
 */
public class DrawHookView extends View {
    /** 画完圆弧要的帧数,之后画对勾的两笔 */
    private static final int CIRCLE_FRAMES = 36;
    /**
     * Split evenly, 10 frames per stroke; the whole run is 36 + 20 = 56 frames, about 0.9 s at 16
     * ms each.
     */
    private static final int HOOK_FRAMES = 20;
    private static final long FRAME_MS = 16;

    /**
     * The stroke width set in the constructor is raw pixels, not dp.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Runs from 0 to 56; reset when the view becomes visible and advanced only by onDraw.
     */
    private int frame;

    public DrawHookView(Context context) {
        this(context, null);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.blue));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Resetting restarts from an empty circle; invalidate triggers the first draw, and the
            // loop then keeps itself going.
            frame = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = paint.getStrokeWidth();
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        // Example: a 200×120 view gives size 120, left 48, top 8 and diameter 104.
        float diameter = size - 2 * stroke;
        // Returning here also skips the increment below, so in a view smaller than two stroke
        // widths the animation does not advance.
        if (diameter <= 0) {
            return;
        }
        oval.set(left, top, left + diameter, top + diameter);
        // Grows 10° per frame clockwise from 12 o'clock and stays at 360 from frame 36 on.
        float sweep = 360f * Math.min(frame, CIRCLE_FRAMES) / CIRCLE_FRAMES;
        canvas.drawArc(oval, -90, sweep, false, paint);

        // hook runs 1..20 during the check mark; at 15 the first stroke is full and the second is
        // (15 - 10) / 10 = half drawn.
        int hook = frame - CIRCLE_FRAMES;
        if (hook > 0) {
            // 对勾: 左下一笔到底点,再右上一笔
            float x1 = left + diameter * 0.27f, y1 = top + diameter * 0.52f;
            float x2 = left + diameter * 0.44f, y2 = top + diameter * 0.68f;
            float x3 = left + diameter * 0.74f, y3 = top + diameter * 0.36f;
            float half = HOOK_FRAMES / 2f;
            float first = Math.min(hook, half) / half;
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * first, y1 + (y2 - y1) * first, paint);
            if (hook > half) {
                float second = Math.min(hook - half, half) / half;
                canvas.drawLine(x2, y2, x2 + (x3 - x2) * second, y2 + (y3 - y2) * second, paint);
            }
        }
        // Scheduling stops at frame 56; later redraws keep showing the finished mark.
        if (frame < CIRCLE_FRAMES + HOOK_FRAMES) {
            frame++;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
