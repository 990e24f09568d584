/*
 * Draws a smoothed line chart of CurveBean values on a fixed 12-row grid that can be dragged and
 * tapped, with a tip box beside a chosen point. setList picks one of four modes, which sets point
 * spacing and whether dragging, tapping or max/min tips are active; onLayout recomputes the
 * spacing once the size is known. Each onDraw runs drawBackground first, because it sets the row
 * height that drawline uses, then drawline, which writes every point's screen position into its
 * bean. The point, tip and tap code all read those stored positions. Dragging feeds a Scroller
 * whose position computeScroll turns into the shared offset move.
 */
package zalvotia.net.modulebloodglucose.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

/**
 历史曲线图
 */


public class CurveView extends View {
    private float  mValidWidth  ; //实际可使用宽度(减掉左右边距后的宽度)
    private float  mWidth   ; //控件总宽度
    private float  mValidHeight  ; //实际可使用高度(减掉上下边距后的高度)
    private float  mHeight   ; //控件总高度
    private float  mSubsectionWidth  ; //将实际宽度分割为7份的边格
    private float  mSubsectionHeight  ;
    private float  toppading  = 110     ;  //曲线圖与上边界的距离
    private float  bottompading  = 110     ;  //曲线圖与下边界的距离
    private float  leftpading  = 50      ; //曲线圖与左边界的距离
    private float  rightpading  = 50     ; //曲线圖与有边界的距离
    private float  mAveH     ;//平均行高

    private Paint linePaint;    //用于绘制线条的画笔
    private Path linePath;  //线条绘制路径
    private Path trianglePath;  //TIP小三角形绘制路径
    private Context mContext;
    private DashPathEffect mDashPathEffect;
    private int lineBgColor;    //分格线背景颜色
    private int linecolor;      //正经线条的颜色

    private TextPaint textPaint;
    private float textWidth;
    private int mLastX;

    private Scroller mScroller;
    private List<CurveBean> list;
    /**
     * One of RECENTLY, THIRTY, NINETY or SEVEN as last passed to setList; 0 (RECENTLY) before any
     * call.
     */
    private int mode;
    /**
     * Recomputed by drawline as the left end of the point run: with valid width 700, spacing 100
     * and 10 points it is 50+700-1000 = -250; scrolling uses its absolute value as the limit.
     */
    private float maxMove = 0;  //滚动的最大边界

    /**
     * Added to every point's x in drawline; positive values shift the curve right, bringing
     * higher-index points into view.
     */
    private int move;   //曲线图右移的距离
    /**
     * A release within 30 px horizontally of the press counts as a tap.
     */
    private int maxOverMove = 30;   //判定为点击的最大移动距离
    private GestureDetectorCompat gestureDetector;
    /**
     * True only after setList with SEVEN; onDraw then draws max and min tips instead of the points
     * and the tapped tip.
     */
    private boolean isShowMaxOrMin ;
    private CurveBean maxCurveBean,minCurveBean;    //最大和最小值的点位置，
    private RectF maxRectf,minRectf;

    private boolean isSlide = true; //是否能添加左右滑动
    private boolean isclick = true; //是否能添加点击

    private float triangleHeight;   //TIP小三角形的高度。

    /**
     * Horizontal pixel distance between neighbouring points; set by setList and again by onLayout.
     */
    private  float partWidth    ;  //日历模式根据不同的得到的点距离易不同

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;
        linePaint = new Paint();
        textPaint = new TextPaint();
        lineBgColor = Color.rgb(220,220,220);
        linecolor = Color.rgb(1,134,255);
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);   //设置虚线分格线的样式
        linePath = new Path();
        trianglePath = new Path();
        mScroller = new Scroller(getContext());
        gestureDetector = new GestureDetectorCompat(context, new SimpleGestureListener());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp2px(10));
        triangleHeight = dp2px(10);     //三角形的高的缩放
        linePaint.setAntiAlias(true);   //抗锯齿
        textPaint.setAntiAlias(true);   //抗锯齿
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //控件总宽度
        mWidth = getWidth();
        //控件总高度
        mHeight = getHeight();
        //控件实际可用宽度(减掉左右边距)
        mValidWidth = (getWidth() - leftpading - rightpading);
        //控件实际可用高度(减掉上下边距)
        mValidHeight = (getHeight() - toppading - bottompading);
        // Spacing follows the mode set by setList and is recomputed here, since a call to setList
        // before layout sees a zero width.
        if (mode == THIRTY || mode == NINETY) {
            // Same capped spacing rule as setList: the divisor is the point count, but at most 239
            // (THIRTY) or 719 (NINETY).
            partWidth = mValidWidth / Math.min(list.size(), (mode == THIRTY ? 30 : 90) * 8 - 1);
        } else if (mode == SEVEN) {
            // SEVEN spaces points at a 56th of the width, whatever the count.
            partWidth = mValidWidth / 56;
        } else {
            partWidth = mValidWidth / 7;//将实际宽度平均分割为7份
        }

        // Only read by the fling log.
        startMarginX = (int) (mWidth - rightpading);//开始绘制x轴坐标
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawline(canvas,move);
        if (isShowMaxOrMin){
            // The max and min beans come from the drawline call just above.
            drawTipMax(canvas,move,maxCurveBean);
            drawTipMin(canvas,move,minCurveBean);
        }else {
            // Passes 0 because drawline has already added move into each bean's stored x.
            drawPoint(canvas,0);
            drawTip(canvas,0);
        }
        // Drawn last so the white strip covers any part of the curve scrolled into the left
        // padding.
        drawBackGroundLR(canvas);

    }

    /**
     * 绘制背景的线
     */
    private void drawBackground(Canvas canvas) {
        int time_length = 7;//x轴分格数
        int height_length = 12;//y轴分格数

        mSubsectionWidth = mValidWidth /(time_length);
        // drawline reads this row height, so the grid must be drawn before the curve.
        mAveH = mValidHeight/height_length;
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dp2px(.5f));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineBgColor);
        // The same counter places the row lines upward from the bottom edge, mAveH apart, and the
        // dashed column lines rightward from leftpading, mSubsectionWidth apart; the row at index
        // 12, the top edge, is not drawn.
        for (int j = 0; j < height_length; j++) {
            linePaint.setPathEffect(null);  //绘制横线（实线）
            // Row lines reach 5 px past the plot on each side.
            canvas.drawLine(leftpading-5,
                    toppading + mValidHeight - mAveH * j,
                    leftpading + mValidWidth +5,
                    toppading + mValidHeight - mAveH * j, linePaint);
            //绘制竖分割虚线
            linePaint.setPathEffect(mDashPathEffect);
            canvas.drawLine(leftpading + mSubsectionWidth * (j),
                    toppading ,
                    leftpading + mSubsectionWidth * ( j),
                    toppading + mValidHeight, linePaint);
        }
    }

    /**
     * Builds the curve path and, in the same pass, stores each point's position and finds the
     * largest and smallest value.
     */
    private void drawline(Canvas canvas,int move) {
        if (list == null){
            return;
        }
        linePath.reset();

        // Sentinels cover every float value; max and min beans are found again on each draw.
        float  maxValue = -Float.MAX_VALUE ,minValue = Float.MAX_VALUE;
        maxCurveBean = null;
        minCurveBean = null;
        maxMove = leftpading + mValidWidth - partWidth * list.size();

        // Only read from the second point on, after the first iteration has set them.
        float  lastX = Float.NaN ,lastY = Float.NaN;
        for (int i = 0; i < list.size(); i++) {
            CurveBean bean = list.get(i);
            // Index 0 sits at the right edge of the plot and each later point one partWidth
            // further left, all shifted by move.
            float x = leftpading + mValidWidth
                    - partWidth * i + move;
            //超过12的值显示为满格
            float y = toppading + mValidHeight - mAveH * ( bean.getValue() >= 12 ? 12 : bean.getValue());

            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                // Both control points sit halfway between the two x values, at the previous and
                // the current y, so each segment leaves and enters its points level, giving a
                // smooth S-shaped join.
                linePath.cubicTo(x + (lastX - x) / 2, lastY, x + (lastX - x) / 2, y, x, y);
            }
            // Positions are stored back so drawPoint, the tip methods and whoClick can use them
            // without recomputing.
            bean.setyPoint(y);
            bean.setxPoint(x);
            // Strict comparisons keep the first of equal values, which is the rightmost such
            // point.
            if (bean.getValue() > maxValue){
                maxValue = bean.getValue();
                maxCurveBean = bean;
            }
            if (bean.getValue() < minValue){
                minValue = bean.getValue();
                minCurveBean = bean;
            }
            lastX = x;
            lastY = y;
        }
        linePaint.setPathEffect(null);
        linePaint.setColor(linecolor);
        linePaint.setStrokeWidth(dp2px(2));
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, linePaint);
    }

    //绘制需显示的曲线点
    private void drawPoint(Canvas canvas, int move) {
        if (list == null){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CurveBean bean = list.get(i);
            linePaint.setStyle(Paint.Style.FILL);
            // The bean's color is a resource id, resolved here for each point.
            linePaint.setColor(mContext.getResources().getColor(bean.getColor()));
            canvas.drawCircle(bean.getxPoint() + move, bean.getyPoint(), dp2px(4), linePaint);
            Log.e("偏移量",bean.getxPoint() + "");
        }
    }


    private void drawTip(Canvas canvas, int move) {
        RectF rectF ;
        // Shows the tip for the tapped bean, or for the first bean preselected by setList.
        if (clickCurveBean != null && isclick){
            triangleHeight = Math.abs(triangleHeight);
            trianglePath.reset();
            // tips[0] sets the box width; tips[1] is drawn as the second line.
            String[] tips = clickCurveBean.getShowValue().split("\n");
            textWidth = getTextWidth(textPaint, tips[0]);
            // Positive when a box centred on the point would pass the plot's right edge; e.g. text
            // width 80, point at 730, right edge 750: 40+730-750 = 20, so the box is placed to the
            // left of the point.
            float leftMargin = textWidth / 2 + move + clickCurveBean.getxPoint()
                    - (leftpading+mValidWidth);
            //leftMargin > 0 ，代表框越界了。
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(mContext.getResources().getColor(clickCurveBean.getColor()));
            // The triangle's tip is half a triangle height above the point and its base one height
            // above, where the box's lower edge sits.
            trianglePath.moveTo(clickCurveBean.getxPoint() + move,
                    clickCurveBean.getyPoint() - triangleHeight/2);
            // With a 30 px triangle height the box spans from 120 to 30 px above the point.
            float topMargin = clickCurveBean.getyPoint() - triangleHeight * 4;
            float bottomMargin = clickCurveBean.getyPoint() - triangleHeight;

            float left = 0f; //框的左边坐标
            float right = 0f;//框的右边坐标
            if (leftMargin > 0) {
                //越界偏移
                trianglePath.lineTo(clickCurveBean.getxPoint() + move,
                        clickCurveBean.getyPoint() - triangleHeight ) ;
                trianglePath.lineTo(clickCurveBean.getxPoint() + move - triangleHeight,
                        clickCurveBean.getyPoint() - triangleHeight);
                trianglePath.close();
                left = clickCurveBean.getxPoint() + move - textWidth;
                right = clickCurveBean.getxPoint() + move + triangleHeight / 2;
            }else {
                // Compares with the view's left edge at 0, not leftpading: the box goes to the
                // right of the point when half the text would not fit.
                if (clickCurveBean.getxPoint() + move < textWidth / 2) {
                    //框左侧偏移了
                    trianglePath.lineTo(clickCurveBean.getxPoint() + move,
                            clickCurveBean.getyPoint() - triangleHeight ) ;
                    trianglePath.lineTo(clickCurveBean.getxPoint() + move + triangleHeight,
                            clickCurveBean.getyPoint() - triangleHeight);
                    trianglePath.close();

                    left = clickCurveBean.getxPoint() + move - triangleHeight / 2;
                    right = clickCurveBean.getxPoint() + move + textWidth;
                }else {
                    //框居中
                    trianglePath.lineTo(clickCurveBean.getxPoint() + move + triangleHeight ,
                            clickCurveBean.getyPoint() - triangleHeight);
                    trianglePath.lineTo(clickCurveBean.getxPoint() + move - triangleHeight ,
                            clickCurveBean.getyPoint() - triangleHeight);
                    trianglePath.close();

                    left = clickCurveBean.getxPoint() + move - textWidth / 2;
                    right = clickCurveBean.getxPoint() + move + textWidth / 2;
                }
            }
            canvas.drawPath(trianglePath, linePaint);
            // The box is padded 25 px beyond the text span on each side; text starts 15 px in from
            // left.
            rectF = new RectF(left - 25, topMargin,
                    right + 25,
                    bottomMargin);
            canvas.drawRoundRect(rectF, 10, 10, linePaint);
            // Line centres sit at 30% and 70% of the box height; getBaseline shifts each to a
            // baseline.
            canvas.drawText(tips[0], left + 15,getBaseline(topMargin + (bottomMargin - topMargin) * 0.3f), textPaint);
            canvas.drawText(tips[1], left + 15, getBaseline(topMargin + (bottomMargin - topMargin) * 0.7f), textPaint);
        }
    }

    /**
     * Turns a wanted vertical text centre into a baseline: with font top -28 and bottom 7 it
     * returns y + 17.5 - 7 = y + 10.5.
     */
    private float getBaseline(float y) {

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        return y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

    }

    /**
     * Same placement as drawTip for the largest value, but it also redraws the point's circle,
     * keeps the box in maxRectf and sets the two text lines at fixed 40 and 75 px below the box
     * top.
     */
    private void drawTipMax(Canvas canvas, int move, CurveBean maxBean){
        if (maxBean != null){
            triangleHeight = Math.abs(triangleHeight);
            trianglePath.reset();
            String[] tips = maxBean.getShowValue().split("\n");
            textWidth = getTextWidth(textPaint, tips[0]);
            float leftMargin = textWidth / 2 + move + maxBean.getxPoint()
                    - (leftpading+mValidWidth);
            //leftMargin > 0 ，代表框越界了。
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(mContext.getResources().getColor(maxBean.getColor()));
            float topMargin = maxBean.getyPoint() - triangleHeight * 4;
            float bottomMargin = maxBean.getyPoint() - triangleHeight;
            trianglePath.moveTo(maxBean.getxPoint() + move,
                    maxBean.getyPoint() - triangleHeight/2);

            float left = 0f; //框的左边坐标
            float right = 0f;//框的右边坐标
            if (leftMargin > 0) {
                //越界偏移
                trianglePath.lineTo(maxBean.getxPoint() + move,
                        maxBean.getyPoint() - triangleHeight ) ;
                trianglePath.lineTo(maxBean.getxPoint() + move - triangleHeight,
                        maxBean.getyPoint() - triangleHeight);
                trianglePath.close();
                left = maxBean.getxPoint() + move - textWidth;
                right = maxBean.getxPoint() + move + triangleHeight / 2;
            }else {
                if (maxBean.getxPoint() + move < textWidth / 2) {
                    //框左侧偏移了
                    trianglePath.lineTo(maxBean.getxPoint() + move,
                            maxBean.getyPoint() - triangleHeight ) ;
                    trianglePath.lineTo(maxBean.getxPoint() + move + triangleHeight,
                            maxBean.getyPoint() - triangleHeight);
                    trianglePath.close();

                    left = maxBean.getxPoint() + move - triangleHeight / 2;
                    right = maxBean.getxPoint() + move + textWidth;
                }else {
                    //框居中
                    trianglePath.lineTo(maxBean.getxPoint() + move + triangleHeight ,
                            maxBean.getyPoint() - triangleHeight);
                    trianglePath.lineTo(maxBean.getxPoint() + move - triangleHeight ,
                            maxBean.getyPoint() - triangleHeight);
                    trianglePath.close();

                    left = maxBean.getxPoint() + move - textWidth / 2;
                    right = maxBean.getxPoint() + move + textWidth / 2;
                }
            }

            maxRectf = new RectF(left - 25, topMargin,
                    right + 25,
                    bottomMargin);
            canvas.drawCircle(maxBean.getxPoint() + move, maxBean.getyPoint(), dp2px(4), linePaint);

            canvas.drawPath(trianglePath, linePaint);
            canvas.drawRoundRect(maxRectf, 10, 10, linePaint);
            canvas.drawText(tips[0], left + 15,  topMargin + 40, textPaint);
            canvas.drawText(tips[1], left + 15, topMargin + 75, textPaint);
        }
    }



    /**
     * Mirror of drawTipMax below the point: the triangle points up at the point from one height
     * under it, the box spans one to four heights below it, and text sits 40 and 75 px below the
     * edge nearest the point.
     */
    private void drawTipMin(Canvas canvas, int move, CurveBean minBean){
        if (minBean != null){
            trianglePath.reset();
            String[] tips = minBean.getShowValue().split("\n");
            textWidth = getTextWidth(textPaint, tips[0]);
            float leftMargin = textWidth / 2 + move + minBean.getxPoint()
                    - (leftpading+mValidWidth);
            //leftMargin > 0 ，代表框越界了。
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(mContext.getResources().getColor(minBean.getColor()));
            float topMargin = minBean.getyPoint() + triangleHeight * 4;
            float bottomMargin = minBean.getyPoint() + triangleHeight;
            trianglePath.moveTo(minBean.getxPoint() + move,
                    minBean.getyPoint() + triangleHeight/2);

            float left = 0f; //框的左边坐标
            float right = 0f;//框的右边坐标
            if (leftMargin > 0) {
                //越界偏移
                trianglePath.lineTo(minBean.getxPoint() + move,
                        minBean.getyPoint() + triangleHeight) ;
                trianglePath.lineTo(minBean.getxPoint() + move - triangleHeight,
                        minBean.getyPoint() + triangleHeight);
                trianglePath.close();
                left = minBean.getxPoint() + move - textWidth;
                right = minBean.getxPoint() + move + triangleHeight / 2;
            }else {
                if (minBean.getxPoint() + move < textWidth / 2) {
                    //框左侧偏移了
                    trianglePath.lineTo(minBean.getxPoint() + move,
                            minBean.getyPoint() + triangleHeight ) ;
                    trianglePath.lineTo(minBean.getxPoint() + move + triangleHeight,
                            minBean.getyPoint() + triangleHeight);
                    trianglePath.close();

                    left = minBean.getxPoint() + move - triangleHeight / 2;
                    right = minBean.getxPoint() + move + textWidth;
                }else {
                    //框居中
                    trianglePath.lineTo(minBean.getxPoint() + move + triangleHeight ,
                            minBean.getyPoint() + triangleHeight);
                    trianglePath.lineTo(minBean.getxPoint() + move - triangleHeight ,
                            minBean.getyPoint() + triangleHeight);
                    trianglePath.close();

                    left = minBean.getxPoint() + move - textWidth / 2;
                    right = minBean.getxPoint() + move + textWidth / 2;
                }
            }
            canvas.drawCircle(minBean.getxPoint() + move, minBean.getyPoint(), dp2px(4), linePaint);
            maxRectf = new RectF(left - 25, topMargin,
                    right + 25,
                    bottomMargin);

            canvas.drawPath(trianglePath, linePaint);
            canvas.drawRoundRect(maxRectf, 10, 10, linePaint);
            canvas.drawText(tips[0], left + 15,  bottomMargin + 40, textPaint);
            canvas.drawText(tips[1], left + 15, bottomMargin + 75, textPaint);

        }
    }

    /**
     * 绘制左侧的覆盖图
     */
    private void drawBackGroundLR(Canvas canvas) {
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        // Covers the left padding so points scrolled past the plot's left edge are hidden; the
        // right side is not covered.
        canvas.drawRect(0,0,leftpading,mHeight,linePaint);

        linePaint.setColor(Color.GRAY);
        linePaint.setTextSize(35);
        int height_length = 12;
        for (int i = 0; i < height_length; i++) {
            linePaint.setPathEffect(null);
        }
    }

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    private int dp2px(float dpValue) {

        // Truncates to int: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());

    }

    /* 获取字符串长度*/
    private int getTextWidth(Paint textPaint, String string) {
        int textWidth = 0;

        // Null or empty text measures 0.
        if (string != null && string.length() > 0) {
            int length = string.length();
            float widths[] = new float[length];
            textPaint.getTextWidths(string, widths);
            for (int i = 0; i < length; i++) {
                // 获取文字宽度向上取整
                textWidth += (int) Math.ceil(widths[i]);
            }
        }

        return textWidth;
    }

    public void setList(int mode, List<CurveBean> list) {
        // A null list is replaced by an empty one so the drawing and tap code always see a list.
        if (list == null){
            list = new ArrayList<>();
        }
        // Each new list starts at offset 0.
        move = 0;
        this.mode = mode;
        isShowMaxOrMin = false;
        // Any other mode value leaves the flags and spacing as they were, only turning max/min
        // tips off.
        switch (mode){
            case RECENTLY:
                isSlide = true;
                isclick = true;
                // Uses the current mValidWidth, which is 0 before the first layout; onLayout
                // recomputes it.
                partWidth = mValidWidth / 7;//将实际宽度平均分割为7份
                if (list.size() > 0){
                    // Preselects the first bean so its tip shows without a tap.
                    clickCurveBean = list.get(0);
                }else {
                    clickCurveBean = null;
                }
                break;
            case THIRTY:
                isclick = true;
                isSlide = false;
                // Example: 100 beans give mValidWidth/100, so the whole list fits; 300 beans give
                // mValidWidth/239, placing the extra points past the left edge, and dragging is
                // off in this mode.
                partWidth = mValidWidth / Math.min(list.size() ,30 *8 -1);//将实际宽度最多分割为8*30-1份
                if (list.size() > 0){
                    clickCurveBean = list.get(0);
                }else {
                    clickCurveBean = null;
                }
                break;
            case NINETY:
                isclick = true;
                isSlide = false;
                partWidth = mValidWidth / Math.min(list.size() ,90 *8 -1);//将实际宽度最多分割为8*90-1份
                if (list.size() > 0){
                    clickCurveBean = list.get(0);
                }else {
                    clickCurveBean = null;
                }
                break;
            case SEVEN:
                isclick = false;
                isSlide = false;
                // Switches to max/min tips; a later call with another mode turns them off again.
                isShowMaxOrMin = true;
                maxRectf = null;
                partWidth = mValidWidth / 56;
                break;
        }

        this.list = list;
        linePath.reset();
        invalidate();
    }

    private CurveBean clickCurveBean;
    private int downPosition;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only logs flings; movement is handled below.
        gestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any running scroll, so a new drag starts from the scroller's final
                // position.
                mScroller.abortAnimation();
                mLastX = x ;
                downPosition = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSlide){
                    // Offset since the previous event, because mLastX is updated after every
                    // event.
                    int xOffset = x - mLastX;   //与之前计数的偏移量
                    smoothScrollBy(xOffset, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a tap only if the finger travelled less than maxOverMove
                // horizontally since the press; vertical travel is ignored.
                if (Math.abs(downPosition - x) < maxOverMove && isclick){
                    Log.e("偏移量","点击" + x + "  " +  move);
                    whoClick( x,(int) event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        mLastX=x;
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    private void smoothScrollBy(int dx, int dy) {
        Log.e("移动偏移","smoothScrollBy   起点x：" + mScroller.getFinalX() + " dx: " + dx);
        //视图里移动的距离
        if(mScroller.getCurrX() < Math.abs(maxMove)){   //限定滑动的最大边界
            // Starts from the final position of the previous scroll, so quick successive drags add
            // up.
            mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        }else {
            if (dx < 0){    //控制只能向左滑
                mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
            }
        }

        // Invalidation leads to computeScroll, which turns the scroller position into move.
        invalidate();
    }
    public void smoothScrollTo(int destX, int destY){
        // Converts an absolute target into an offset from where the current scroll will end.
        smoothScrollBy(destX - mScroller.getFinalX(), destY - mScroller.getFinalY());
    }
    @Override
    public void computeScroll() {   //根据Scroller的当前位置计算曲线偏移量move
        if(mScroller.computeScrollOffset()){ //判断Scroller是否执行完毕
            Log.e("移动偏移","computeScroll   move:  " + move + " getCurrX " + mScroller.getCurrX() + " mScroller.getFinalX " + mScroller.getFinalX() + "  maxMove  " + maxMove);
            // Lists with fewer than 8 points never change move.
            if (list == null ||list.size() < 8){
                return;
            }
            if (mScroller.getCurrX() >= 0){
                // Clamps to |maxMove|: with maxMove -250, move stops at 250, bringing the last of
                // 10 points from x -150 to 100.
                if (mScroller.getCurrX() >= Math.abs(maxMove)){
                    move = (int) Math.abs(maxMove);
                }else {
                    //                左侧边界控制绘图处于左后方  -100
                    if (mScroller.getCurrX() < - 100){
                        move =- 100;
                    }else {
                        move = mScroller.getCurrX();
                    }

                }
            }else {
                // Negative scroller positions put the curve 100 px left of its rest position.
                move = -100;
            }
            // Redrawing calls computeScroll again until the scroller finishes.
            this.postInvalidate();  //刷新
        }
    }

    //绘制点击
    private void whoClick(int x, int y) {
        if (list == null){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CurveBean bean = list.get(i);
            // Takes the first bean whose stored x, which already includes move, lies within 50 px
            // of the tap; y is ignored, and when points are under 100 px apart the lowest index in
            // range wins.
            if (x > bean.getxPoint() - 50 && x < bean.getxPoint() + 50   ){
                Log.e("偏移量","点击事件" + bean.getxPoint() + "   move" + move);
                clickCurveBean = bean;
                invalidate();
                break;
            }
        }
    }

    private int startMarginX  ; //绘制起点的x坐标
    private  class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener{

        /**
         * Only logs; returning true marks the fling consumed, but no scroll is started from it.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.e("移动偏移","滑动速度 " + velocityX);
            Log.e("移动偏移","滑动:   " + move + "   滚动的最小边界:   " + getMinMove() + "   滚动的最大边界:   " + startMarginX);
            return true;
        }
    }

    /**
     * Mode values that setList and onLayout switch on.
     */
    public static final int RECENTLY = 0;
    public static final int THIRTY = 1;
    public static final int NINETY = 2;
    public static final int SEVEN = 3;
    /**
     * Returns the stored x of the last, leftmost bean, or Integer.MIN_VALUE for a null or empty
     * list; only the fling log reads it.
     */
    private  int getMinMove(){
        int movePxs = Integer.MIN_VALUE;
        if (list != null && list.size() > 0){
            movePxs = (int) list.get(list.size() -1).getxPoint();
        }
        return movePxs;
    }



}
