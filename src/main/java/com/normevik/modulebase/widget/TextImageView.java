/*
 * Draws a title string with a StaticLayout and puts a 35×35 pixel bitmap just past the right end
 * of the last laid-out line. setTitle loads the text size and color into the shared TextPaint,
 * runs stringtochar to pick a cut index into the title, and then invalidates. drawText reads that
 * index to choose one of two layouts. If the index is 0, the whole title is wrapped at the view
 * width. Otherwise chars 0..index are wrapped at the view width minus retainwidth. mWidth is
 * captured in onLayout, and both stringtochar and drawText read it.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.normevik.modulebase.R;

/**
 * @description:自定义带图片的TextView
 */
public class TextImageView extends View {

    /**
     * Anti-aliased paint used for two jobs: measuring characters in stringtochar and laying out
     * text in drawText. setTitle sets its size and color.
     */
    private TextPaint textpaint;
    /**
     * 字体大小
     */
    private int textSize;
    private Context mContext;//上下文
    private Paint mPaint;//画笔
    private String title;//文本
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * View width in pixels, refreshed on every layout pass. It stays 0 until the first layout.
     */
    private int mWidth;
    private float imageX;//图片x坐标
    private float imageY;//图片y坐标
    private int textWidth;//字体宽度
    /**
     * 切割起始的borderline数
     */
    private int startBranchIndex;

    private int endBrancgIndex;//切割的终止的borderline数
    /**
     * Twice the view width minus retainwidth. Any single character at least this wide stops the
     * scan in stringtochar.
     */
    private int maxWidth;//坐标的最大宽度
    /**
     * Pixels taken off the layout width in the cut case; it matches the 35-pixel bitmap size used
     * in drawText.
     */
    private int retainwidth = 35;//预留给图片的宽度
    /**
     * Horizontal gap in pixels between the end of the last text line and the bitmap.
     */
    private int textimagespace;
    private int paddingtop;

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint = new Paint();
        // These stroke settings on mPaint only affect the bitmap draw; text goes through
        // textpaint.
        mPaint.setStrokeWidth(dp2px(1));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        paddingtop = dp2px(15);
        textimagespace = dp2px(3);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        // The text and bitmap are drawn after super.draw, so they sit on top of the background.
        super.draw(canvas);
        drawText(canvas);
    }


    private void drawText(Canvas canvas) {
        if (title == null) {
            return;
        }
        Bitmap bitmap;

        String[] split = title.split(" ");
        int width = getTextWidth(textpaint, title);
        Log.e("view", "字体高:" + getTextHeight(textpaint, title) + " 字体宽" + width);
        if (split != null && split.length > 0) {
            Log.e("view", "是否有分行" + split.length);

        }
        Log.e("自定义view", "图片x" + imageX + " 图片y" + imageY);
        //如果有切割位标志，那就裁剪，否则返回原来的
        StaticLayout staticLayout = null;
        // Index 0 covers three cases: an empty title, a one-character title, or a title whose
        // first character stopped the scan. The full title is then wrapped at the full width.
        if (startBranchIndex == 0) {
            staticLayout = new StaticLayout(title, textpaint, mWidth, Layout.Alignment.ALIGN_NORMAL
                    , 1.0F, 0.0F, true);

        } else {
            // With a cut point, only chars 0..startBranchIndex are laid out, the
            // width shrinks by retainwidth, and overflow is ellipsized at the end.
            staticLayout = new StaticLayout(title, 0, startBranchIndex + 1, textpaint, mWidth - retainwidth
                    , Layout.Alignment.ALIGN_NORMAL
                    , 1.0F, 0.0F, true, TextUtils.TruncateAt.END, mWidth - retainwidth);

        }
        staticLayout.draw(canvas);

        // The resource is decoded again on every draw.
        Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.home_wifi_ic);

        // Scaled to a fixed 35×35 pixels with filtering, whatever the screen density.
        bitmap = Bitmap.createScaledBitmap(bitmap1, 0 + 35, 0 + 35, true);
        int lastLine = staticLayout.getLineCount() - 1;
        // The bitmap starts textimagespace pixels after the right edge of the last line and is
        // top-aligned with that line.
        imageX = staticLayout.getLineRight(lastLine) + textimagespace;
        imageY = staticLayout.getLineTop(lastLine);
        canvas.drawBitmap(bitmap, imageX, imageY, mPaint);
    }


    //自定义函数，返回每个字符宽度的总和。
    private int getTextWidth(TextPaint textPaint, String str) {
        // Rounds each character's width up before adding, so the sum can exceed the string's
        // measured width. For example, widths 7.2 and 7.9 give 8 + 8 = 16.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            textPaint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


    //自定义函数，返回文本的高度
    private int getTextHeight(TextPaint textPaint, String str) {
        int iRet = 0;
        Rect rect = new Rect();
        // Gives the tight glyph bounds of this text, not the font's ascent plus descent.
        textPaint.getTextBounds(str, 0, str.length(), rect);
        iRet = rect.height();
        return iRet;
    }


    private int dp2px(float dp) {
        // Rounds half up. For example, 15 dp at density 2.75 is 41.25 + 0.5, which truncates to
        // 41.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }


    public void setTitle(String title, int textColor, int textSize) {
        this.title = title;
        this.textColor = textColor;
        // The size argument is treated as dp and converted to pixels.
        this.textSize = dp2px(textSize);
        textpaint.setTextSize(this.textSize);
        textpaint.setColor(textColor);
        // This must run after textpaint gets its size, because the scan measures characters with
        // it.
        stringtochar(title);
        invalidate();
    }

    private void stringtochar(String title) {
        // Example: with mWidth 300 and title "abc", maxWidth is 565. No character reaches it, so
        // the index ends at 2, and drawText lays out chars 0..3 at width 265.
        maxWidth = mWidth * 2 - retainwidth;
        char[] chars = title.toCharArray();
        endBrancgIndex = chars.length;
        startBranchIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            // Measures one character at a time, so the break test compares each single glyph with
            // maxWidth, not the running width.
            textWidth = getTextWidth(textpaint, String.valueOf(chars[i]));//这里会对同一个字符切割，需要考虑到
            if (textWidth >= maxWidth) { //如果大于最大宽度
                break;
            }
            // startBranchIndex stays 0 when the title is empty or the first
            // character breaks.
            startBranchIndex = i;
        }

    }
}
