/*
 * Draws a ring of four 90-degree arcs, each in its own colour, to show one of four levels.
 * setGrade stores a 1-based level as a zero-based index and redraws. draw paints the arc at that
 * index opaque and 5 dp wide, and the others translucent and 3 dp wide. getColors returns the
 * colour for the current level.
 */
package zalvotia.net.modulegauzemask.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 空气检测指示器，目前只是 四个等级。
 */

public class QualityView extends View {
    private Context mContext;

    private Paint cirPaint;
    private int[] colors;
    /**
     * The same four colours at alpha 76, used for arcs that are not selected.
     */
    private int[] colorsA;

    private int wight;
    private int height;

    /**
     * Zero-based index; -1 means no arc is highlighted.
     */
    private int grade = -1;

    public QualityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        colorsA = new int[]{
                Color.argb(76, 64, 192, 87),
                Color.argb(76, 255, 189, 62),
                Color.argb(76, 255, 116, 55),
                Color.argb(76, 255, 0, 0),
        };

        colors = new int[]{
                Color.rgb(64, 192, 87),
                Color.rgb(255, 189, 62),
                Color.rgb(255, 116, 55),
                Color.rgb(255, 0, 0),
        };
        cirPaint = new Paint();
        cirPaint.setStyle(Paint.Style.STROKE);
    }

    public QualityView(Context context) {
        this(context, null);
    }

    public QualityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            wight = w;
            height = h;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int sw = 5;
        int sw2 = 3;

        cirPaint.setStrokeWidth(dp2px(sw));
        for (int i = 0; i < colors.length; i++) {
            if (i == grade) {
                cirPaint.setStrokeWidth(dp2px(sw));
                cirPaint.setColor(colors[i]);
            } else {
                cirPaint.setColor(colorsA[i]);
                cirPaint.setStrokeWidth(dp2px(sw2));
            }
            // Arcs are inset 10 px and start at -90 degrees, which is 12 o'clock, going clockwise:
            // index 0 runs from the top to 3 o'clock, and index 3 covers the last quarter back to
            // the top.
            canvas.drawArc(10, 10, wight-10, height-10, i * 90-90, 90, false, cirPaint);
        }
    }

    public void setGrade(int grade) {
        // Level 1 maps to index 0; a level of 0 or below, or above 4, highlights no arc.
        this.grade = grade-1;
        invalidate();
    }

    /**
     * 获取颜色
     */
    public int getColors() {
        if (grade < 0) {
            return Color.BLACK;
        }
        // Clamping writes 3 back into grade, so a later redraw highlights the last arc.
        if (grade >= 4) {
            grade = 3;
        }
        return colors[grade];
    }
}
