/*
 * Draws one of eight layouts on a canvas, chosen by an integer style: a centred image, text with a
 * number, 2x2 or 3x4 grids of text or images with numbers on the right, or a centred dot. Callers
 * fill the lists and the selection mode through setters, then call refresh() so onDraw repaints
 * from the shared fields. The selection mode decides which grid cells are drawn filled, or from
 * the normal image list, and which are drawn outlined, or from the stroke list. move() shifts the
 * selected row, column or cell inside bounds taken from the current style. Neither the setters nor
 * move() repaint by themselves.
 */
package com.normevik.moduleelremotecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.moduleelremotecontrol.R;

import java.util.ArrayList;

/**
 * Setters store the caller's list references as they are, so later changes to those lists show up
 * on the next draw.
 */
public class ELRemoteBorderView extends View {

    /**
     * Kept for resource lookups in the constructor and in dp2px.
     */
    private Context mContext;
    /**
     * One Paint is shared by every style, and its align, size and style carry over between
     * branches and between draws. Each branch must set whatever it relies on.
     */
    private Paint mPaint;
    /**
     * Picks the branch in onDraw and the grid bounds in move(). It defaults to 0, and values
     * outside 0 to 7 draw nothing.
     */
    private int mStyle;
    /**
     * 文字
     */
    private ArrayList<String> mWords;
    /**
     * 图片
     */
    private ArrayList<Drawable> mDrawables;
    /**
     * Used for grid images whose cell is not in the current selection. It needs one entry per cell
     * (4 or 12) whenever mSelect is 1, 2 or 3.
     */
    private ArrayList<Drawable> mDrawableStrokes;
    /**
     * Scratch slot holding whichever drawable the current cell or style is drawing.
     */
    private Drawable mDrawable;
    /**
     * 数字
     */
    private ArrayList<Float> mNums;
    /**
     * 旋转角度
     */
    private ArrayList<Integer> mRotates;
    /**
     * 显示占比
     */
    private ArrayList<Float> mSizes;
    /**
     * 选中模式：0 全部，1 行，2 列，3 单个
     */
    private int mSelect;
    /**
     * 选中的行
     */
    private int mLine;
    /**
     * 选中的列
     */
    private int mColumn;

    public ELRemoteBorderView(Context context) {
        this(context, null);
    }

    public ELRemoteBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paint is anti-aliased and white from resources. Its 1 px stroke width thickens glyphs
     * drawn with FILL_AND_STROKE, which is how selected text stands out from outlined text.
     */
    public ELRemoteBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mContext.getResources().getColor(R.color.colorELRemoteWhite));
        mPaint.setStrokeWidth(1.0f);
    }

    /**
     * Only AT_MOST, as with wrap_content, gets the 100dp default. EXACTLY and UNSPECIFIED both
     * take the spec size, which can be 0 under UNSPECIFIED. At density 2.0, dp2px(100) gives
     * (int)(200 + 0.5) = 200 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置wrap_content的默认大小 ，设置宽高
        int defaultWidth = dp2px(100), defaultHeight = dp2px(100);

        //获得宽的模式和尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        //获得高的模式和尺寸
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        //判断宽的模式，设置计算好的宽度
        if (widthMode != MeasureSpec.AT_MOST) {
            defaultWidth = widthSize;
        }
        //判断高的模式，设置计算好的高度
        if (heightMode != MeasureSpec.AT_MOST) {
            defaultHeight = heightSize;
        }
        //设置宽高
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // There is no default branch, so an unknown style leaves the view blank.
        switch (mStyle) {
            case 0:
                //单张图片
                if (mDrawables != null && mDrawables.size() > 0) {
                    // Only the first drawable is used, even if the list holds more.
                    mDrawable = mDrawables.get(0);
                    int newWidth = mDrawable.getIntrinsicWidth();
                    // The width is scaled down only when the image is taller than the view. For
                    // example, 200x400 intrinsic in a 100 px tall view gives 100/400*200 = 50 px
                    // wide. The bounds always span the full height, so a shorter image is
                    // stretched vertically at its intrinsic width.
                    if (mDrawable.getIntrinsicHeight() > getHeight()) {
                        newWidth = (int) ((getHeight() * 1.0f / mDrawable.getIntrinsicHeight()) * 1.0f * mDrawable.getIntrinsicWidth());
                    }
                    // Centring uses integer halves, so an odd width ends up one pixel narrower.
                    mDrawable.setBounds(getWidth() / 2 - newWidth / 2,
                            0,
                            getWidth() / 2 + newWidth / 2,
                            getHeight());
                    mDrawable.draw(canvas);
                }
                break;
            case 1:
                //文字加数字
                if (mWords != null && mWords.size() > 0 && mNums != null && mNums.size() > 0) {
                    //左边文字
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // Text size must be set before getFontBaseline, because the baseline offset is
                    // read from the current font metrics.
                    mPaint.setTextSize(getHeight());
                    float baseLineY = getHeight() / 2f + getFontBaseline();
                    canvas.drawText(mWords.get(0), 0, baseLineY, mPaint);
                    //右边数字
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    mPaint.setTextSize(getHeight() * 0.30f);
                    // The baseline is recomputed because the text size changed for the number.
                    baseLineY = getHeight() / 2f + getFontBaseline();
                    // The Float is turned into text by concatenation, so 3 shows as "3.0".
                    canvas.drawText(mNums.get(0) + "", getWidth(), baseLineY, mPaint);
                }
                break;
            case 2:
                //2x2文字
                if (mWords != null && mWords.size() > 3 && mNums != null && mNums.size() > 1) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    for (int i = 0; i < 4; i++) {
                        // Cells are squares of half the view height, so columns sit at h/4 and
                        // 3h/4 whatever the width. With h = 200, x is 50 or 150, and row centres
                        // are at 50 and 150.
                        float baseLineX = getHeight() * 0.25f + getHeight() * 0.5f * (i % 2);
                        float baseLineY;
                        // A non-empty mSizes is indexed by cell, so it needs at least four
                        // entries. Each entry scales that cell's text.
                        if (mSizes != null && mSizes.size() > 0) {
                            mPaint.setTextSize(getHeight() * 0.5f * mSizes.get(i));
                        } else {
                            mPaint.setTextSize(getHeight() * 0.5f);
                        }
                        baseLineY = getHeight() / 4f * 1 + getFontBaseline() + getHeight() / 2f * (i / 2);
                        // Mode 1 highlights row mLine, mode 2 column mColumn, mode 3 the single
                        // cell at both, and mode 0 every cell. Highlighted text is filled; the
                        // rest is outlined. Any other mode outlines all cells.
                        if (mSelect == 1 && i / 2 == mLine) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else if (mSelect == 2 && i % 2 == mColumn) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else if (mSelect == 3 && i / 2 == mLine && i % 2 == mColumn) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else if (mSelect == 0) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else {
                            mPaint.setStyle(Paint.Style.STROKE);
                        }
                        canvas.drawText(mWords.get(i), baseLineX,
                                baseLineY,
                                mPaint);
                    }
                    //右边数字
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    mPaint.setStyle(Paint.Style.FILL);
                    // Each number is drawn right-aligned at the view's right edge, one per row.
                    for (int i = 0; i < 2; i++) {
                        if (mSizes != null && mSizes.size() > 0) {
                            // The larger cell-text size is set first so the baseline is measured
                            // with the row text's metrics. The number, drawn at 0.15h afterwards,
                            // then shares that row's baseline. This uses the last mSizes entry for
                            // both rows.
                            mPaint.setTextSize(getHeight() * 0.5f * mSizes.get(mSizes.size() - 1));
                        } else {
                            mPaint.setTextSize(getHeight() * 0.5f);
                        }
                        float baseLineY = getHeight() / 4f * 1 + getFontBaseline() + getHeight() / 2f * i;
                        mPaint.setTextSize(getHeight() * 0.15f);
                        canvas.drawText(mNums.get(i) + "", getWidth(), baseLineY, mPaint);
                    }
                }
                break;
            case 3:
                //3x4文字
                if (mWords != null && mWords.size() > 11 && mNums != null && mNums.size() > 2) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    for (int i = 0; i < 12; i++) {
                        // Cells are h/4 wide and h/3 tall. With h = 240, x is 30, 90, 150 or 210,
                        // and row centres are at 40, 120 and 200.
                        float baseLineX = getHeight() * 0.125f + getHeight() * 0.25f * (i % 4);
                        float baseLineY;
                        mPaint.setTextSize(getHeight() * 0.25f);
                        baseLineY = getHeight() / 6f * 1 + getFontBaseline() + getHeight() / 3f * (i / 4);

                        if (mSelect == 1 && i / 4 == mLine) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else if (mSelect == 2 && i % 4 == mColumn) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else if (mSelect == 3 && i / 4 == mLine && i % 4 == mColumn) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else if (mSelect == 0) {
                            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        } else {
                            mPaint.setStyle(Paint.Style.STROKE);
                        }
                        canvas.drawText(mWords.get(i), baseLineX,
                                baseLineY,
                                mPaint);
                    }
                    //右边数字
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    mPaint.setStyle(Paint.Style.FILL);
                    for (int i = 0; i < 3; i++) {
                        // Same ordering as the 2x2 case: the baseline is measured at the 0.25h
                        // cell-text size, then the number is drawn at 0.15h on it.
                        mPaint.setTextSize(getHeight() * 0.25f);
                        float baseLineY = getHeight() / 6f * 1 + getFontBaseline() + getHeight() / 3f * i;
                        mPaint.setTextSize(getHeight() * 0.15f);
                        canvas.drawText(mNums.get(i) + "", getWidth(), baseLineY, mPaint);
                    }
                }
                break;
            case 4:
                //图片加数字
                if (mDrawables != null && mDrawables.size() > 0 && mNums != null && mNums.size() > 0) {
                    mDrawable = mDrawables.get(0);
                    // The image fills a height-by-height square at the left edge. The number is
                    // centred vertically at the right edge.
                    mDrawable.setBounds(0,
                            0,
                            getHeight(),
                            getHeight());
                    mDrawable.draw(canvas);
                    //右边数字
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    // No paint style is set here, so the number uses whichever style the paint
                    // last had.
                    mPaint.setTextSize(getHeight() * 0.15f);
                    float baseLineX = getWidth();
                    float baseLineY = getHeight() / 2f + getFontBaseline();
                    canvas.drawText(mNums.get(0) + "", baseLineX, baseLineY, mPaint);
                }
                break;
            case 5:
                //2x2图片
                if (mDrawables != null && mDrawables.size() > 0 && mNums != null && mNums.size() > 0) {
                    // The loop reads indices 0 to 3 of the image list and the stroke list, and the
                    // number loop reads two numbers. The lists need that many entries beyond what
                    // the guard checks.
                    for (int i = 0; i < 4; i++) {
                        if (mSelect == 1 && i / 2 == mLine) {
                            mDrawable = mDrawables.get(i);
                        } else if (mSelect == 2 && i % 2 == mColumn) {
                            mDrawable = mDrawables.get(i);
                        } else if (mSelect == 3 && i / 2 == mLine && i % 2 == mColumn) {
                            mDrawable = mDrawables.get(i);
                        } else if (mSelect == 0) {
                            mDrawable = mDrawables.get(i);
                        } else {
                            mDrawable = mDrawableStrokes.get(i);
                        }
                        float baseLineX = getHeight() * 0.25f + getHeight() * 0.5f * (i % 2);
                        float baseLineY = getHeight() * 0.25f + getHeight() * 0.5f * (i / 2);
                        //移动画布到绘制位置
                        canvas.save();
                        canvas.translate(baseLineX, baseLineY);
                        //旋转画布
                        if (mRotates != null && mRotates.size() > 0) {
                            // Each cell has its own angle in degrees, indexed by cell, so a
                            // non-empty list needs four entries.
                            canvas.rotate(mRotates.get(i));
                        }
                        //绘制图像
                        if (mSizes != null && mSizes.size() > 0) {
                            // The half-extent is 0.2h times the cell's size. With h = 200 and size
                            // 1, the bounds are -40..40, an 80 px square inside a 100 px cell.
                            mDrawable.setBounds((int) (-getHeight() * 0.2f * mSizes.get(i)),
                                    (int) (-getHeight() * 0.2f * mSizes.get(i)),
                                    (int) (getHeight() * 0.2f * mSizes.get(i)),
                                    (int) (getHeight() * 0.2f * mSizes.get(i)));
                        } else {
                            mDrawable.setBounds((int) (-getHeight() * 0.2f),
                                    (int) (-getHeight() * 0.2f),
                                    (int) (getHeight() * 0.2f),
                                    (int) (getHeight() * 0.2f));
                        }
                        mDrawable.draw(canvas);
                        canvas.restore();
                    }
                    //右边数字
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    mPaint.setStyle(Paint.Style.FILL);
                    for (int i = 0; i < 2; i++) {
                        if (mSizes != null && mSizes.size() > 0) {
                            mPaint.setTextSize(getHeight() * 0.5f * mSizes.get(mSizes.size() - 1));
                        } else {
                            mPaint.setTextSize(getHeight() * 0.5f);
                        }
                        float baseLineY = getHeight() / 4f * 1 + getFontBaseline() + getHeight() / 2f * i;
                        mPaint.setTextSize(getHeight() * 0.15f);
                        canvas.drawText(mNums.get(i) + "", getWidth(), baseLineY, mPaint);
                    }
                }
                break;
            case 6:
                //3x4图片
                if (mDrawables != null && mDrawables.size() > 0 && mNums != null && mNums.size() > 0) {
                    // Twelve images, twelve strokes when some cells are unselected, and three
                    // numbers are read here.
                    for (int i = 0; i < 12; i++) {
                        if (mSelect == 1 && i / 4 == mLine) {
                            mDrawable = mDrawables.get(i);
                        } else if (mSelect == 2 && i % 4 == mColumn) {
                            mDrawable = mDrawables.get(i);
                        } else if (mSelect == 3 && i / 4 == mLine && i % 4 == mColumn) {
                            mDrawable = mDrawables.get(i);
                        } else if (mSelect == 0) {
                            mDrawable = mDrawables.get(i);
                        } else {
                            mDrawable = mDrawableStrokes.get(i);
                        }
                        float baseLineX = getHeight() * 0.125f + getHeight() * 0.25f * (i % 4);
                        // No font offset is added, because images are centred on the cell centre
                        // directly.
                        float baseLineY = getHeight() / 6f * 1 + getHeight() / 3f * 1 * (i / 4);
                        //移动画布到绘制位置
                        canvas.save();
                        canvas.translate(baseLineX, baseLineY);
                        //旋转画布
                        if (mRotates != null && mRotates.size() > 0) {
                            canvas.rotate(mRotates.get(i));
                        }
                        // The half-extent is 0.1h. With h = 240, that is a 48 px square inside a
                        // 60x80 px cell.
                        mDrawable.setBounds((int) (-getHeight() * 0.1f),
                                (int) (-getHeight() * 0.1f),
                                (int) (getHeight() * 0.1f),
                                (int) (getHeight() * 0.1f));
                        mDrawable.draw(canvas);
                        canvas.restore();
                    }
                    //右边数字
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    mPaint.setStyle(Paint.Style.FILL);
                    for (int i = 0; i < 3; i++) {
                        mPaint.setTextSize(getHeight() * 0.25f);
                        float baseLineY = getHeight() / 6f * 1 + getFontBaseline() + getHeight() / 3f * i;
                        mPaint.setTextSize(getHeight() * 0.15f);
                        canvas.drawText(mNums.get(i) + "", getWidth(), baseLineY, mPaint);
                    }
                }
                break;
            case 7:
                //中间圆点
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The dot ignores every list: a 10dp-radius circle at the centre in the paint's
                // colour.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dp2px(10), mPaint);
                break;
        }
    }

    /**
     * Does not reset the selection or redraw. Call refresh() afterwards.
     */
    public void setStyle(int style) {
        this.mStyle = style;
    }

    public int getStyle() {
        return this.mStyle;
    }

    public void setWords(ArrayList<String> words) {
        this.mWords = words;
    }

    public void setDrawables(ArrayList<Drawable> drawables) {
        this.mDrawables = drawables;
    }

    public void setDrawableStrokes(ArrayList<Drawable> drawableStrokes) {
        this.mDrawableStrokes = drawableStrokes;
    }

    public void setSizes(ArrayList<Float> sizes) {
        this.mSizes = sizes;
    }

    public void setRotates(ArrayList<Integer> rotates) {
        this.mRotates = rotates;
    }

    public void setNums(ArrayList<Float> nums) {
        this.mNums = nums;
    }

    /**
     * Changing the mode always puts the selection back at row 0, column 0.
     */
    public void setSelect(int select) {
        this.mSelect = select;
        this.mLine = 0;
        this.mColumn = 0;
    }

    public int getSelect() {
        return this.mSelect;
    }

    /**
     * 移动选中位置：1 右，2 上，3 左，4 下
     */
    public void move(int move) {
        // These hold the highest zero-based row and column for the style. Styles other than 2, 3,
        // 5 and 6 keep 0, so the selection stays at row 0, column 0.
        int maxRow = 0;
        int maxColumn = 0;
        switch (mStyle) {
            case 2:
            case 5:
                maxRow = 1;
                maxColumn = 1;
                break;
            case 3:
            case 6:
                maxRow = 2;
                maxColumn = 3;
                break;
        }
        // Row mode reacts only to 2, which raises mLine, and to 4, which lowers it. Stepping past
        // either end wraps to the other.
        if (mSelect == 1) {
            if (move == 2) {
                mLine++;
            } else if (move == 4) {
                mLine--;
            }
            if (mLine < 0) {
                this.mLine = maxRow;
            } else if (mLine > maxRow) {
                this.mLine = 0;
            }
        } else if (mSelect == 2) {
            if (move == 1) {
                this.mColumn++;
            } else if (move == 3) {
                this.mColumn--;
            }
            if (mColumn < 0) {
                this.mColumn = maxColumn;
            } else if (mColumn > maxColumn) {
                this.mColumn = 0;
            }
        } else if (mSelect == 3) {
            if (move == 1) {
                if (this.mColumn == maxColumn) {
                    this.mColumn = 0;
                    this.mLine++;
                } else {
                    this.mColumn++;
                }
            } else if (move == 2) {
                if (this.mLine == maxRow) {
                    this.mLine = 0;
                    this.mColumn++;
                } else {
                    this.mLine++;
                }
            } else if (move == 3) {
                if (this.mColumn == 0) {
                    this.mColumn = maxColumn;
                    this.mLine--;
                } else {
                    this.mColumn--;
                }
            } else if (move == 4) {
                if (this.mLine == 0) {
                    this.mLine = maxRow;
                    this.mColumn--;
                } else {
                    this.mLine--;
                }
            }
            // These checks also catch the line or column pushed out of range by the edge steps
            // above.
            if (mLine < 0) {
                this.mLine = maxRow;
            } else if (mLine > maxRow) {
                this.mLine = 0;
            }
            if (mColumn < 0) {
                this.mColumn = maxColumn;
            } else if (mColumn > maxColumn) {
                this.mColumn = 0;
            }
        }
    }

    /**
     * invalidate() must run on the UI thread. onDraw then reads whatever the fields hold at that
     * moment.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * 文字垂直居中时基线相对中心的偏移量
     */
    private int getFontBaseline() {
        // This gives the offset from the vertical centre to a baseline that centres the
        // top-to-bottom box. For top = -40 and bottom = 10, it returns 50/2 - 10 = 15, so the box
        // spans the centre ±25. The result is truncated to int.
        return (int) ((mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().top) / 2 - mPaint.getFontMetrics().bottom);
    }

    private int dp2px(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds instead of truncating. At density 2.75, 10dp becomes (int)(27.5 + 0.5)
        // = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
