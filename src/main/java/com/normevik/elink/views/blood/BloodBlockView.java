/*
 * Draws a blood-pressure chart made of nested coloured rectangles anchored at the bottom-left of
 * the plot area, plus axis titles, tick labels and a white marker circle at the current reading.
 * The constructor fixes the axis breakpoints, the weight of each band and the band colours.
 * onSizeChanged converts the plot size into pixels per weight unit, and onDraw multiplies that by
 * running sums of the weights to place band edges and to interpolate the marker. refresh stores a
 * reading and a label set, then invalidates the view. All drawing shares one Paint, whose colour,
 * style and alignment are set again before each step.
 */
package com.normevik.elink.views.blood;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.normevik.elink.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BloodBlockView extends View {
    private Context mContext;
    private Paint mPaint;
    private Path mPath;

    /**
     * mXWeight and mYWeight hold pixels per weight unit, computed in onSizeChanged. The other four
     * fields are the plot-area edges in pixels.
     */
    private int mLeft, mRight, mTop, mBottom, mXWeight, mYWeight;//x、y起点
    private String mXText, mXUnit, mYText, mYUnit;//x、y标题、单位
    private List<String> mXshowList,mYshowList;
    private List<Integer> mXNumList,mYNumList;
    private List<Integer> mXWeightList, mYWeightList;
    private List<Integer> mColorList;
    private int mColorLine, mColorFont, mColorWhite;
    /**
     * Reading on the numeric scale of mXNumList and mYNumList; -1 keeps the marker hidden.
     */
    private int mCurX,mCurY;
    public BloodBlockView(Context context) {
        this(context,null);

    }

    public BloodBlockView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BloodBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The software layer lets the shadow layer set on the paint for the marker circle render,
        // since hardware acceleration has not always drawn shadows on shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext=context;
        mColorLine=mContext.getResources().getColor(R.color.lightGrayTextColor);
        mColorFont=mContext.getResources().getColor(R.color.grayTextColor);
        mColorWhite=mContext.getResources().getColor(R.color.public_white);


        mXText = "低压";     //标题
        mXUnit = "(mmHg)";   //单位
        mYText = "高压";     //标题
        mYUnit = "(mmHg)";   //单位
        mXNumList = Arrays.asList(new Integer[]{ 0, 80, 85,90, 100, 110, 150});//x坐标点
        mYNumList = Arrays.asList(new Integer[]{ 0, 120, 130,140, 160, 180, 230});//y坐标点
        mXshowList = Arrays.asList(new String[]{ "0", "80", "85","90", "100", "110", "150"});//x显示
        mYshowList = Arrays.asList(new String[]{ "0", "120", "130","140", "160", "180", "230"});//y显示
        // The first band spans 3 units and each later band spans 1, so each axis totals 9 units.
        mXWeightList = Arrays.asList(3,1,1,1,1,1,1);//x每一个点宽度比例
        mYWeightList = Arrays.asList(3,1,1,1,1,1,1);//y每一个点宽度比例
        mColorList = new ArrayList<Integer>() {
            {
                add(mContext.getResources().getColor(R.color.colorB1));
                add(mContext.getResources().getColor(R.color.colorB2));
                add(mContext.getResources().getColor(R.color.colorB3));
                add(mContext.getResources().getColor(R.color.colorB4));
                add(mContext.getResources().getColor(R.color.colorB5));
                add(mContext.getResources().getColor(R.color.colorB6));
            }
        };//数据颜色
        // -1 fails the ">= first breakpoint" test in onDraw, so no marker is drawn until refresh
        // passes values of 0 or more.
        mCurX=-1;
        mCurY=-1;


        mPaint = new Paint();
        mPaint.setAntiAlias(true);//文字抗锯齿
        mPaint.setTextSize(dp2px(10));//字号
        mPath = new Path();
    }

    /**
     * This does not invalidate the view, so the new titles appear at the next redraw.
     */
    public void setXYTtitle(String xTitle,String yTitle){
        this.mXText=xTitle;
        this.mYText=yTitle;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = dp2px(100);
        int desiredHeight = dp2px(100);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int mWidth;
        int mHeight;
        // AT_MOST takes the available width, since 100 dp is narrower than the side margins;
        // EXACTLY and UNSPECIFIED take the given size.
        if (widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = widthSize;
        }

        // Height under AT_MOST falls back to 100 dp; other modes take the given size.
        if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = desiredHeight;
        } else {
            mHeight = heightSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mLeft = dp2px(55);
        mRight = w - dp2px(65);
        mTop = dp2px(20);
        mBottom = h - dp2px(35);
        int weightAll=0;
        for(int weight:mXWeightList){
            weightAll+=weight;
        }
        // Integer division by the 9-unit total. Example at density 3 with w=1080: mLeft=165 and
        // mRight=885, so (885-165)/9 = 80 px per unit.
        mXWeight = (w-mLeft-(w-mRight))/weightAll;
        weightAll=0;
        for(int weight:mYWeightList){
            weightAll+=weight;
        }
        mYWeight = (h-mTop-(h-mBottom))/weightAll;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //坐标线
        mPaint.setColor(mColorLine);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPath.reset();
        mPath.moveTo(mLeft, mTop);
        mPath.lineTo(mLeft, mBottom);
        mPath.lineTo(mRight, mBottom);
        canvas.drawPath(mPath, mPaint);

        //文字
        mPaint.setColor(mColorFont);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mXText, mRight + dp2px(2), mBottom - dp2px(5), mPaint);
        canvas.drawText(mXUnit, mRight + dp2px(2), mBottom + dp2px(10), mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mYText, mLeft - dp2px(8), mTop - dp2px(5), mPaint);
        canvas.drawText(mYUnit, mLeft - dp2px(8), mTop + dp2px(10), mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        // Bands are drawn from largest to smallest so each smaller rectangle paints over the
        // larger one. Band i's corner sits at the weight sum of entries 0..i, e.g. 3 units for i=0
        // and 8 units for i=5.
        for (int i = mColorList.size()-1; i >=0 ; i--) {
            int yWeight=0;
            int xWeight=0;
            for (int j = 0; j <= i; j++) {
                yWeight+=mYWeightList.get(j);
                xWeight+=mXWeightList.get(j);
            }
            int y=mBottom-mYWeight*yWeight;
            int x =mLeft+mXWeight*xWeight;
            mPaint.setColor(mColorList.get(i));
            canvas.drawRect(mLeft, y, x, mBottom, mPaint);

            // The outermost band's edge gets no label. Band i's edge is labelled with entry i+1,
            // e.g. i=0 puts "80" at 3 units on x and "120" at 3 units on y.
            if (i<mColorList.size()-1){
                //X Y 轴文字
                mPaint.setColor(mColorFont);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mXshowList.get(i + 1), x, mBottom + dp2px(15), mPaint);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mYshowList.get(i + 1), mLeft - dp2px(5), y + dp2px(3), mPaint);
            }
        }
        // The marker is drawn only when both readings are at least the first breakpoint, 0.
        if (mCurX>=mXNumList.get(0) && mCurY>=mYNumList.get(0)){
            int countXWeight=0;
            for (int i = 0; i < mXWeightList.size(); i++) {
                countXWeight=countXWeight+mXWeightList.get(i);
            }
            int countYWeight=0;
            for (int i = 0; i < mYWeightList.size(); i++) {
                countYWeight=countYWeight+mYWeightList.get(i);
            }
            float curX=0;
            // Zero is handled here, so the search below can only stop at i >= 1 and get(i-1) stays
            // in range.
            if (mCurX==0){
                curX=mLeft;
            }else if (mCurX>mXNumList.get(mXNumList.size()-1)){
                curX=mLeft+mXWeight*countXWeight;
            }else{
                for (int i = 0; i < mXNumList.size(); i++) {
                    if (mCurX<=mXNumList.get(i)){
                        int xWeight=0;
                        int xWeigh1=0;
                        for (int j = 0; j < i; j++) {
                            xWeigh1=xWeight;
                            xWeight += mXWeightList.get(j);
                        }
                        // Value k-th breakpoint maps to the weight sum of entries 0..k-1, with
                        // linear interpolation between breakpoints. For mCurX=82 the loop stops at
                        // i=2 (80<82<=85), giving xWeigh1=3 and xWeight=4, so curX = mLeft +
                        // 3*mXWeight + (2/5)*mXWeight.
                        curX=mLeft+(mXWeight*xWeigh1)+(mCurX-mXNumList.get(i-1))*1.0f/((mXNumList.get(i)-mXNumList.get(i-1))*1.0f)*(mLeft+(mXWeight*xWeight)-(mLeft+(mXWeight*xWeigh1)));

                        break;
                    }
                }
            }

            float curY=0;
            if (mCurY==0){
                curY=mBottom;
            }else if (mCurY>mYNumList.get(mYNumList.size()-1)){
                curY=mBottom-mYWeight*countYWeight;
            }else{
                for (int i = 0; i < mYNumList.size(); i++) {
                    if (mCurY<=mYNumList.get(i)){
                        int yWeight=0;
                        int yWeigh1=0;
                        for (int j = 0; j < i; j++) {
                            yWeigh1=yWeight;
                            yWeight += mYWeightList.get(j);
                        }
                        // This mirrors x but subtracts, since screen y grows downward. For
                        // mCurY=135 the loop stops at i=3, giving yWeigh1=4 and yWeight=5, so curY
                        // = mBottom - 4*mYWeight - 0.5*mYWeight.
                        curY=mBottom-(mYWeight*yWeigh1)-(mCurY-mYNumList.get(i-1))*1.0f/((mYNumList.get(i)-mYNumList.get(i-1))*1.0f)*((mBottom-(mYWeight*yWeigh1))-(mBottom-(mYWeight*yWeight)));
                        break;
                    }
                }
            }
            mPaint.setColor(mColorWhite);
            mPaint.setShadowLayer(2, 0, 0, mColorFont);
            canvas.drawCircle(curX,curY,dp2px(5),mPaint);
            // Clearing the shadow keeps it off the rectangles and text drawn with this paint on
            // the next onDraw.
            mPaint.clearShadowLayer();
        }
    }

    /**
     * option becomes the vertical reading and suggest the horizontal one. Both must be on the
     * scale of the numeric breakpoint lists, whatever standardType selects.
     */
    public void refresh(int option, int suggest,int standardType) {
        this.mCurY=option;
        this.mCurX=suggest;
        setstandard(standardType);
        invalidate();
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
     * 28.
     */
    private int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Only the shown labels and units change here. Marker placement always uses mXNumList and
     * mYNumList, and any type other than 0 selects the second label set.
     */
    private void setstandard(int standardType){
        if (standardType==0){
            mXshowList = Arrays.asList(new String[]{"0", "80", "85", "90", "100", "110", "150"});
            mYshowList = Arrays.asList(new String[]{"0", "120", "130", "140", "160", "180", "230"});
            mXUnit = "(mmHg)";
            mYUnit = "(mmHg)";
        }else{
            mXshowList = Arrays.asList(new String[]{"0", "10.6", "11.3", "12", "13.3", "14.6", "19.9"});
            mYshowList = Arrays.asList(new String[]{"0", "15.9", "17.3", "18.6", "21.3", "23.9", "30.6"});
            mXUnit = "(Kpa)";
            mYUnit = "(Kpa)";
        }

    }

}
