/*
 * Draws a line chart on a custom View: three value labels on the left (maximum, middle, minimum),
 * a bottom axis, a polyline with a gradient fill beneath it, and a ringed dot at each point, with
 * points one sixth of the plot width apart. setLineChartBeans stores the data, derives the label
 * range from its sorted values and requests a redraw. onLayout derives the plot height and width
 * from the view size minus paddings and rebuilds the paints. onDraw calls drawText first because
 * it measures the middle label and fills coordinateList, which drawLine and drawCir then read.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.normevik.modulebase.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChart extends View{
    private Context mContext;
    private int viewwidth;
    private int viewheight;
    private int textcolor;
    private int linecolor;
    /**
     * Paddings and gaps are converted from dp to pixels once in the constructor.
     */
    private int toppadingheight;
    private int botttompadingheight;
    private int leftpadingwidth;
    private int rightpadingwidth;
    private int textPointinterval;
    /**
     * Label range; the constructor sets 60, 70 and their mean 65, and setLineChartBeans replaces
     * them from the data.
     */
    private int cirradius;
    private int minvalue;
    private int maxvalue;
    private int middleValue;
    /**
     * Plot area in pixels after padding; width also excludes the gap between labels and plot, but
     * not the label width, which is only known at draw time.
     */
    private int height;
    private int width;
    private int fillShadercolor;
    private int textheight;
    private int textwidth;
    /**
     * Vertical distance between label rows and horizontal step between points, in pixels.
     */
    private float intervalheight;
    private float intervalwidth;
    private Paint textpaint;
    private Paint fillPaint;
    private Paint linepaint;
    private Paint cirpaint;
    private LinearGradient fillShader;
    /**
     * Pixel positions rebuilt from lineChartBeans on each drawText call.
     */
    private List<Coordinate>coordinateList;
    private List<LineChartBean>lineChartBeans;

    public LineChart(Context context) {
        this(context,null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        textcolor = Color.GRAY;
        linecolor = mContext.getResources().getColor(R.color.line_color);
        toppadingheight = dp2px(10);
        botttompadingheight = dp2px(10);
        leftpadingwidth = dp2px(19);
        rightpadingwidth = dp2px(19);
        textPointinterval = dp2px(10);
        cirradius = dp2px(3);
        fillShadercolor = mContext.getResources().getColor(R.color.line_color_80);
        minvalue = 60;
        maxvalue = 70;
        middleValue = ((maxvalue+minvalue)/2);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewheight = getHeight();
        viewwidth = getWidth();
        height = viewheight-botttompadingheight-toppadingheight;
        width = viewwidth-leftpadingwidth-rightpadingwidth-textPointinterval;
        // height/4 is integer division before widening to float, so a height of 203 gives a step
        // of 50.0; labels sit on rows one to three and the axis near row four.
        intervalheight = height/4;
        // Recreates all four paints from the stored color fields, which is why setColor writes
        // those fields as well as the paints.
        init();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        List<LineChartBean>lineChartBeans = new ArrayList<>();
        lineChartBeans.add(new LineChartBean("58", 30f, 1121212L));
        lineChartBeans.add(new LineChartBean("58", 50f, 1121212L));
        lineChartBeans.add(new LineChartBean("58", 90f, 1121212L));
        lineChartBeans.add(new LineChartBean("58", 70f, 1121212L));
        lineChartBeans.add(new LineChartBean("58", 40f, 1121212L));
        lineChartBeans.add(new LineChartBean("58", 80f, 1121212L));
        lineChartBeans.add(new LineChartBean("58", 100f, 1121212L));
        setLineChartBeans(lineChartBeans,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setLineChartBeans has supplied a non-empty list.
        if (lineChartBeans==null||lineChartBeans.isEmpty()){
            return;
        }
        // Order matters: drawText computes textwidth, intervalwidth and coordinateList, which
        // drawLine and drawCir use, and dots come last so they sit above the line.
        drawText(canvas);
        drawLine(canvas);
        drawCir(canvas);
    }

    /**
     * 初始化画笔
     */
    private void init(){
        textpaint = new Paint();
        cirpaint = new Paint();
        linepaint = new Paint();
        fillPaint = new Paint();
        textpaint.setColor(textcolor);
        textpaint.setTextSize(dp2px(12));
        linepaint.setColor(linecolor);
        linepaint.setStrokeWidth(dp2px(2));
        linepaint.setStyle(Paint.Style.STROKE);
        cirpaint.setColor(linecolor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 画左边文字和坐标系
     * @param canvas
     */
    private void drawText(Canvas canvas){
        // Labels are drawn with their baseline on rows one, two and three of the four-row grid,
        // largest at the top.
        canvas.drawText(maxvalue+"", leftpadingwidth, intervalheight+toppadingheight, textpaint);
        canvas.drawText(middleValue+"", leftpadingwidth, intervalheight*2+toppadingheight, textpaint);
        canvas.drawText(minvalue+"", leftpadingwidth, intervalheight*3+toppadingheight, textpaint);

        String str = middleValue+"";
        textwidth = getTextWidth(textpaint,str);
        Rect bound = new Rect();
        textpaint.getTextBounds(str, 0, str.length(), bound);
        // Half the middle label's height; points are raised by this so they line up with the
        // vertical centre of labels whose baseline lies on a row.
        textheight = bound.height()/2;

        // Integer division by 6 spreads indices 0 to 6 across the width left after the label; for
        // example, width 600 and textwidth 30 give steps of 95.0.
        intervalwidth = (width-textwidth)/6;
        // Axis along the bottom of the plot area, starting at the x of the first point.
        canvas.drawLine(leftpadingwidth+textwidth+textPointinterval, height+toppadingheight, leftpadingwidth+textwidth+textPointinterval+width, height+toppadingheight, textpaint);

        this.coordinateList = getCoordinatelist();
    }

    /**
     * 得到所有坐标点
     * @return
     */
    private List<Coordinate> getCoordinatelist(){
        if (lineChartBeans==null){ //等于null 直接返回null
            return null;
        }

        List<Coordinate>coordinateList = new ArrayList<>();
        for (int i = 0;i<lineChartBeans.size();i++) {
            // Above the top label, for example a max of 90.5 with maxvalue truncated to 90:
            // (900-90.5)*ih/(900-90) is about 0.9994 ih, so the point sits just above row one, and
            // larger values move higher.
            if (lineChartBeans.get(i).getCalculatedValue()>maxvalue){ //如果高于最大值，放在上面网格的一行
                coordinateList.add(new Coordinate(leftpadingwidth+textPointinterval+textwidth+intervalwidth*i,toppadingheight+(maxvalue==0 ? intervalheight : (maxvalue*10-lineChartBeans.get(i).getCalculatedValue())*intervalheight/(maxvalue*10-maxvalue))-textheight));
            }else if (lineChartBeans.get(i).getCalculatedValue()>middleValue){ //如果高于中间值，放在上面网格的2行
                // Linear between rows: a value equal to maxvalue lands on row one and one just
                // above middleValue approaches row two; with max 100, mid 65 and value 80 the
                // offset is 20/35 ih plus ih, about 1.57 rows.
                coordinateList.add(new Coordinate(leftpadingwidth+textPointinterval+textwidth+intervalwidth*i,toppadingheight+(intervalheight/(maxvalue-middleValue)) *(maxvalue-lineChartBeans.get(i).getCalculatedValue())+intervalheight-textheight));
            }else if (lineChartBeans.get(i).getCalculatedValue()>minvalue){ //如果高于最小值，放在上面网格的3行
                // Between row two (value equal to middleValue) and row three (value approaching
                // minvalue); with mid 65, min 30 and value 40 the offset is 2 ih plus 25/35 ih,
                // about 2.71 rows.
                coordinateList.add(new Coordinate(leftpadingwidth+textPointinterval+textwidth+intervalwidth*i,toppadingheight+intervalheight*2+intervalheight*(middleValue-lineChartBeans.get(i).getCalculatedValue())/(middleValue-minvalue) -textheight));
            }else { //如果小于等于最小值，放在上面网格的3行
                // At or below minvalue the point drops below row three by ih for every middleValue
                // units under the minimum; a zero middleValue pins it to row three.
                coordinateList.add(new Coordinate(leftpadingwidth+textPointinterval+textwidth+intervalwidth*i,toppadingheight+intervalheight*3+(middleValue==0 ? 0 : intervalheight*(minvalue-lineChartBeans.get(i).getCalculatedValue())/(middleValue-0))-textheight));
            }
        }
        return coordinateList;
    }

    /**
     * 画点
     * @param canvas
     */
    private void drawCir(Canvas canvas){
        if (this.coordinateList==null||this.coordinateList.size()==0){
            return;
        }
        for (int i = 0;i<this.coordinateList.size();i++){
            //先画白色底
            cirpaint.setColor(Color.WHITE);
            // A white disc 3 pixels wider than the dot is drawn first, which leaves a white ring
            // around each point where it covers the line.
            canvas.drawCircle(this.coordinateList.get(i).dotX, this.coordinateList.get(i).dotY,cirradius+3,cirpaint);
            //在画实际圆点
            cirpaint.setColor(linecolor);
            canvas.drawCircle(this.coordinateList.get(i).dotX,this.coordinateList.get(i).dotY,cirradius,cirpaint); //画点
        }
    }

    /**
     * 画线
     * @param canvas
     */
    private void drawLine(Canvas canvas){
        if (coordinateList==null||coordinateList.size()<=0){
            return;
        }
        Path path = new Path();
        for (int i = 0; i < coordinateList.size(); i++) {
            if (i == 0) {
                path.moveTo(coordinateList.get(i).dotX, coordinateList.get(i).dotY);
            } else {
                path.lineTo(coordinateList.get(i).dotX, coordinateList.get(i).dotY);
            }
        }
        //填充阴影效果
        Path progresspath  = new Path();
        progresspath.addPath(path);
        // Closes the line into a region: down to the axis under the last point, left to the axis
        // start, which shares the first point's x, then back up.
        progresspath.lineTo(coordinateList.get(coordinateList.size()-1).dotX, height+toppadingheight);
        progresspath.lineTo(leftpadingwidth+textwidth+textPointinterval, height+toppadingheight);
        progresspath.lineTo(coordinateList.get(0).dotX, coordinateList.get(0).dotY);

        // The gradient is built on the first draw and reused, so it keeps that draw's height and
        // fillShadercolor; it fades from the fill color at y 0 to transparent at y equal to
        // height.
        if (fillShader == null) {
            fillShader = new LinearGradient(0, 0, 0, height, fillShadercolor, 0x00000000, Shader.TileMode.CLAMP);
        }
        fillPaint.setShader(fillShader);

        //画阴影
        canvas.drawPath(progresspath, fillPaint);
        //画线
        canvas.drawPath(path,linepaint);
    }

    /**
     * 得到文字的宽度
     * @param paint
     * @param str
     * @return
     */
    private static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        // Sums each character's width rounded up, so the result is never below the measured width;
        // null or empty text gives 0.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 设置颜色
     * @param linecolor
     */
    public void setColor(int linecolor,int textcolor,int fillShadercolor){
        // textpaint is created by init in the constructor, so in practice fields and paints are
        // both updated; invalidate requests a redraw either way.
        if (textpaint!=null){
            this.linecolor = linecolor;
            this.textcolor = textcolor;
            this.fillShadercolor = fillShadercolor;
            textpaint.setColor(textcolor);
            linepaint.setColor(linecolor);
            fillPaint.setColor(fillShadercolor);
        }
        invalidate();
    }

    /**
     * dp转像素
     * @param dp
     * @return
     */
    private int dp2px(float dp){
        // The cast truncates, so fractional pixel results round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    public void setLineChartBeans(List<LineChartBean> lineChartBeans,int type) {
        // A null or empty list is ignored, and the previous data and range stay in place.
        if (lineChartBeans==null||lineChartBeans.size()==0){
            return;
        }
        // The list is kept by reference and read again on every draw.
        this.lineChartBeans = lineChartBeans;
        List<Float>floatList = new ArrayList<>();
        for(LineChartBean lineChartBean:lineChartBeans){
            floatList.add(lineChartBean.getCalculatedValue());
        }
        // Sorting puts the smallest value first and the largest last.
        Collections.sort(floatList);
        if (floatList.size()==1){
            // With one value, the range is that value plus and minus half of it, with the half
            // truncated: 45 gives middle 45, max 67, min 23.
            middleValue = (int)(floatList.get(0)+0);
            maxvalue = (int)(floatList.get(0)+(int)(floatList.get(0)/2));
            minvalue = (int)(floatList.get(0)-(int)(floatList.get(0)/2));
        }else{
            // Otherwise middle is the truncated mean of the extremes: 30 and 100 give middle 65,
            // max 100, min 30.
            middleValue = (int)((floatList.get(0)+floatList.get(floatList.size()-1))/2);
            maxvalue = (int)(floatList.get(floatList.size()-1).floatValue());
            minvalue = (int)(floatList.get(0).floatValue());
        }
        invalidate();
    }

    /**
     * 点对象
     */
    private class Coordinate{
        private float dotX;
        private float dotY;

        public Coordinate(float dotX, float dotY) {
            this.dotX = dotX;
            this.dotY = dotY;
        }
    }
}
