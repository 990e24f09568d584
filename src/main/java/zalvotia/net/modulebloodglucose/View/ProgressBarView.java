/*
 * Draws a horizontal gradient bar with three labels underneath and a ring marking a value on it.
 * drawLine builds the gradient across the usable width and draws the bar and labels, then drawCir
 * maps the value onto the bar in three linear segments and draws the ring with that same gradient.
 * The usable width is set in onLayout, so drawing depends on layout having run. setValue and
 * setRangeValue request a redraw; setText shows on the next one.
 */
package zalvotia.net.modulebloodglucose.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ProgressBarView extends View {
	private Paint paint;
	/**
	 * Range ends: MinValue is used only in the lowest segment and MaxValue only in the highest.
	 */
	private float MaxValue = 30f;//范围最大值
	private float MinValue = 0f;//范围最小值
	private float value = 4.6f;

	private String[] text;


	// 渐变色
	private int colors[]= new int[] {Color.rgb(0x49, 0x92, 0xff), Color.rgb(0x7b, 0xff, 0x7e), Color.rgb(0xff, 0xc2, 0x7b),Color.rgb(0xff,0x00,0x00)};
	/**
	 * Stops for the four gradient colours, as fractions of the bar length.
	 */
	private float positions[] = new float[] { 0.03f, 0.45f,0.75f, 1f,};
	// 渐变对象
	private LinearGradient linearGradient;

	private int textColor;


	//控件有效宽度
	private float mValidWidth;
	//控件有效高度
	private float mValidHeight;

	//上下边距
	private float toppading=50;
	/**
	 * Top and bottom margins in raw pixels; toppading is also the bar's Y position.
	 */
	private float bottompading=50;

	//左右边距
	private float leftpading=90;
	/**
	 * Replaced by the 15dp left margin in the constructor.
	 */
	private float rightpading=120;

	//上下文
	private Context mContext;


	public ProgressBarView(Context context) {
		this(context,null);
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext=context;
		paint = new Paint();
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(dp2px(5));
		paint.setAntiAlias(true);//抗锯齿
		setLayerType(LAYER_TYPE_SOFTWARE,paint);//关闭硬件加速
		leftpading=dp2px(15);
		rightpading=leftpading;
		textColor=Color.rgb(0x78, 0x78, 0x78);
		// Default labels for the left, middle and right of the bar; setText replaces them and
		// needs at least three entries.
		text = new String[]{"偏低", "标准", "偏高"};

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Width and height left after the margins, recomputed on each layout.
		mValidWidth = getWidth() - leftpading - rightpading;
		mValidHeight = getHeight() - toppading - bottompading;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLine(canvas);
		drawCir(canvas);
	}


	private void drawLine(Canvas canvas){

		// The gradient spans exactly the bar, so each colour stop falls at the same fraction of
		// its length.
		linearGradient = new LinearGradient(leftpading, toppading,mValidWidth+leftpading,toppading,
				colors,positions, Shader.TileMode.CLAMP); // 设置渐变色画刷
		//绘制背景色线
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(dp2px(5));
		paint.setShader(linearGradient);
		canvas.drawLine(leftpading, toppading, leftpading+mValidWidth, toppading, paint);

		//绘制文字
		paint.setShader(null);
		paint.setStrokeWidth(1);
		paint.setTextSize(dp2px(12));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setStrokeCap(Paint.Cap.BUTT);
		// The first label's width also sets the offsets of the middle and right labels, so they
		// look centred and right-aligned only when all labels are about that wide.
		int textsize=getTextWidth(paint,text[0]);
		canvas.drawText(text[0], leftpading, toppading+dp2px(25), paint);
		canvas.drawText(text[1], leftpading+mValidWidth/2-textsize/2, toppading+dp2px(25), paint);
		canvas.drawText(text[2], leftpading+mValidWidth-textsize, toppading+dp2px(25), paint);
	}

	private void drawCir(Canvas canvas){
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(linearGradient);
		float position=leftpading;
		// Three linear segments: up to 3.5 fills the first quarter, 3.5 to 6.5 the middle half and
		// above 6.5 the last quarter. The default 4.6 lands at 0.25 + 0.5 * 1.1 / 3 ≈ 0.43 of the
		// width.
		if(value>6.5f){
			position=leftpading+mValidWidth*0.25f+mValidWidth*(0.25f*2)+mValidWidth*0.25f*((value-6.5f)/(MaxValue-6.5f));
		} else if(value>3.5){
			position=leftpading+mValidWidth*0.25f+mValidWidth*0.5f*((value-3.5f)/(6.5f-3.5f));
		} else {
			position=leftpading+mValidWidth*0.25f*((value-MinValue)/(3.5f-MinValue));
		}
		// Values beyond MaxValue stop at the right end of the bar.
		if(position>leftpading+mValidWidth){
			position=leftpading+mValidWidth;
		}
		// The shader overrides the colour, so the outer 7dp circle shows the gradient at its
		// position and the white 6dp circle leaves a 1dp ring.
		paint.setColor(Color.BLUE);
		canvas.drawCircle(position,toppading,dp2px(7),paint);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(position,toppading,dp2px(6),paint);

	}

	private int dp2px(float dpValue) {
		//使用TypedValue将单位为dp的值转换为px的值
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
	}

	/**
	 * Sums each character's width rounded up, giving 0 for null or empty text.
	 */
	private int getTextWidth(final Paint paint, final String str) {
		int iRet = 0;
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

	public void setRangeValue(float min,float max) {
		MaxValue=max;
		MinValue=min;
		invalidate();
	}

	public void setValue(float mValue) {
		value=mValue;
		invalidate();
	}

	/**
	 * No invalidate here, so new labels appear on the next redraw.
	 */
	public void setText(String[] mText){
		text=mText;
	}
}
