/*
 * Plots a brew record as a polyline inside a 16dp inset. Each point's time maps linearly across
 * the width, from 0 to the last point's time, and its value maps up the height, from 0 to the
 * highest value. The bean list is held as given, not copied. setList and setNeedDrawShader don't
 * redraw, so callers call refresh afterwards. onDraw builds the path once and uses it for the
 * optional gradient fill and then for the line on top, and finally labels the highest point.
 */
package com.solretro.ailink.modulecoffeescale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBrewLineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 冲煮记录的折线图: 横轴为冲煮秒数(0 到最后一点),纵轴为数值(0 到最大值)。
 * 需要时折线下方填充渐变;最高点旁标出它的文字。
 */
public class CoffeeBrewLineView extends View {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mPadding;
    /**
     * The theme colour, used for the line and as the base of the fill gradient.
     */
    private final int mColor;
    private List<CoffeeBrewLineBean> mList = new ArrayList<>();
    private boolean mNeedDrawShader;

    public CoffeeBrewLineView(Context context) {
        this(context, null);
    }

    public CoffeeBrewLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoffeeBrewLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mColor = ContextCompat.getColor(context, R.color.coffeeColorTheme);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        mLinePaint.setColor(mColor);
        mShaderPaint.setStyle(Paint.Style.FILL);
        mAxisPaint.setColor(Color.LTGRAY);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setList(List<CoffeeBrewLineBean> list) {
        mList = list == null ? new ArrayList<>() : list;
    }

    public void setNeedDrawShader(boolean needDrawShader) {
        mNeedDrawShader = needDrawShader;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 160dp is only the preferred height; an exact or smaller limit from the parent wins
        // through resolveSize.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = mPadding;
        float right = getWidth() - mPadding;
        float top = mPadding;
        float bottom = getHeight() - mPadding;
        // The baseline is drawn even when there is no data.
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        if (mList.isEmpty()) {
            return;
        }
        // The list is taken in time order: the last point's time becomes the right edge, so an
        // earlier entry with a later time would plot beyond it.
        int maxTime = mList.get(mList.size() - 1).getTime();
        // On a tie, the first point with the greatest value is kept.
        CoffeeBrewLineBean highest = mList.get(0);
        for (CoffeeBrewLineBean bean : mList) {
            if (bean.getValue() > highest.getValue()) {
                highest = bean;
            }
        }
        float maxValue = highest.getValue();
        mPath.reset();
        for (int i = 0; i < mList.size(); i++) {
            CoffeeBrewLineBean bean = mList.get(i);
            // E.g. left 16, right 300 and maxTime 60 put a point at 30 s at 16 + 284 * 30 / 60 =
            // 158. A maxTime or maxValue of zero or less pins points to the left edge or the
            // baseline instead of dividing by it.
            float x = maxTime <= 0 ? left : left + (right - left) * bean.getTime() / maxTime;
            float y = maxValue <= 0 ? bottom : bottom - (bottom - top) * bean.getValue() / maxValue;
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        if (mNeedDrawShader) {
            // Copied so that closing the fill shape leaves mPath open for the line.
            Path fill = new Path(mPath);
            // Closes down to the baseline under the last point, which lies on the right edge
            // whenever maxTime is positive.
            float lastX = maxTime <= 0 ? left : right;
            fill.lineTo(lastX, bottom);
            fill.lineTo(left, bottom);
            fill.close();
            // A vertical gradient from the theme RGB at half alpha at the top to fully transparent
            // at the baseline; only the alpha byte is replaced.
            mShaderPaint.setShader(new LinearGradient(0, top, 0, bottom, (mColor & 0x00FFFFFF) | 0x80000000,
                    mColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawPath(fill, mShaderPaint);
        }
        canvas.drawPath(mPath, mLinePaint);
        if (highest.getValueStr() != null) {
            float x = maxTime <= 0 ? left : left + (right - left) * highest.getTime() / maxTime;
            float y = maxValue <= 0 ? bottom : bottom - (bottom - top) * highest.getValue() / maxValue;
            // Right-aligned in the right half so the label ends at the point and stays inside the
            // view, left-aligned otherwise.
            mTextPaint.setTextAlign(x > getWidth() / 2f ? Paint.Align.RIGHT : Paint.Align.LEFT);
            // Raised a quarter padding above the point, but never above the top inset.
            canvas.drawText(highest.getValueStr(), x, Math.max(top, y - mPadding / 4), mTextPaint);
        }
    }
}
