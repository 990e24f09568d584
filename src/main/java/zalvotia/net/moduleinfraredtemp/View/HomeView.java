/*
 * Paints a fixed panel of text labels, bitmaps and digit readouts on a solid blue background. Each
 * element is drawn at full opacity when its boolean flag is on and faintly when it is off, so the
 * whole layout stays visible. Callers set flags and values through the setters, scanOrHold, cOrF
 * and mode, then call updata (or setBlue or close, which also redraw) so onDraw repaints; the
 * other setters only store state. The constructor starts a background thread to decode the
 * bitmaps, and onDraw paints only the background until that thread sets bitmapsLoaded. Positions
 * are derived from subWidth and subHeight, taken from the view size in onSizeChanged, and from
 * dp-scaled margins and a text width measured in the constructor.
 */
package zalvotia.net.moduleinfraredtemp.View;

import zalvotia.net.moduleinfraredtemp.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * All display state lives in plain fields that onDraw reads on each pass, so changes become
 * visible only at the next invalidate.
 */
public class HomeView extends View {

    private Paint paint;
    private int backColor = Color.rgb(26, 81, 181);
    private int lowBrightness = Color.argb(127, 255, 255, 255);
    private int hightBrightness = Color.rgb(255, 255, 255);
    /**
     * Lit elements use 255 (opaque) and unlit ones use 44, which is about 17% opacity (44/255), so
     * an unlit label is dim but still shows.
     */
    private int alpha_0 = 255;
    private int alpha_30 = 44;
    private float leftMarginX;
    private float topMarginY;
    private float lineSpacing;
    private float textHeight;
    /**
     * Measured once as the width of "MAX" at the constructor's 18dp bold size. It serves as a
     * fixed horizontal unit in onDraw even when the text size there is 20, 40, 50 or 80dp.
     */
    private float textWidth;
    /**
     * subHeight is the height divided by 8.5 and subWidth a third of the width. For example, a
     * 1080x850 view gives subHeight 100 and subWidth 360. Because w / 3 is integer division, a
     * width of 1000 gives 333, not 333.33.
     */
    private float subHeight;
    private float subWidth;
    /**
     * Covers the whole view; onDraw fills it with backColor and measures every position from its
     * left and top edges.
     */
    private RectF rectF;

    private Bitmap bulb, triangle, flashlight, blue, eIcon, lock, battery;
    private Bitmap dewTemp, envTemp, humidity, LWifi, RWifi;
    /**
     * volatile because the decoding thread writes it and the UI thread reads it. Writing true
     * after all the bitmap fields are assigned makes those assignments visible to any thread that
     * then reads true.
     */
    private volatile boolean bitmapsLoaded;
    private boolean eOwnIsMode = false;

    /**
     * Holds the two-decimal text from seteGather. onDraw shows "8.88" instead while isEGathere is
     * false.
     */
    private String eGather = "8.88";
    private float tempValue = 0;
    /**
     * A decimal of 0 makes onDraw draw Math.round of the value; any other number draws the float's
     * own string. The same rule holds for subDecimal, dewTempDecimal and envTempDecimal.
     */
    private int tempDecimal;
    private float subValue = 0;
    private int subDecimal;
    private float dewTempValue = 0;
    private int dewTempDecimal;
    private float envTempValue = 0;
    private int envTempDecimal;
    private int humidityValue = 0;

    private boolean isScan;
    private boolean isHold;
    private boolean isMax;
    private boolean isAvg;
    private boolean isMin;
    private boolean isDIF;
    private boolean isC;
    private boolean isF;
    private boolean isHAL;
    private boolean isLAL;
    private boolean isLOW;
    private boolean isHI;
    private boolean isBulb;
    private boolean isTriangle;
    private boolean isFlashlight;
    private boolean isBlue;
    private boolean isE;
    private boolean isEGathere;
    private boolean isBattery;
    private boolean islock;
    private boolean isTemp;
    private boolean isDewTemp;
    private boolean isEnvTemp;
    private boolean isHumidity;
    private boolean isTempMinus;
    private boolean isSubMinus;
    private boolean isSub;

    private Typeface typeface;
    private Context mContext;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        createBitmap();
        // The paint is set to 18dp bold before textHeight and textWidth are measured, so both come
        // from that size.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp2px(18));
        paint.setStrokeWidth(dp2px(2));
        paint.setFakeBoldText(true);
        textHeight = getTextHeight();
        leftMarginX = dp2px(5);
        topMarginY = dp2px(14);
        lineSpacing = dp2px(10);
        textWidth = getTextWidth(paint, "MAX");
        typeface = Typeface.createFromAsset(context.getAssets(), "DIGITAL-Regular.ttf");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change, so the layout scales with the view without any other
        // recalculation.
        rectF = new RectF(0, 0, w, h);
        subHeight = h / 8.5f;
        subWidth = w / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backColor);
        canvas.drawRect(rectF, paint);
        // Only the background until the icons are decoded; createBitmap redraws then.
        if (!bitmapsLoaded) {
            return;
        }

        paint.setColor(hightBrightness);
        if (isScan) {
            paint.setAlpha(alpha_0);
        } else {
            paint.setAlpha(alpha_30);
        }
        float firstX = rectF.left + leftMarginX;
        float firstLineY = rectF.top + topMarginY;
        float scanHeight = firstLineY + lineSpacing;
        // The paint is shared across draws and the previous pass left it in the digital font at
        // 35dp, so the label style is restored here first.
        paint.setTypeface(null);
        paint.setFakeBoldText(true);
        paint.setTextSize(dp2px(20));
        paint.setAlpha(isScan ? alpha_0 : alpha_30);
        canvas.drawText("SCAN", firstX, scanHeight, paint);

        paint.setAlpha(isBulb ? alpha_0 : alpha_30);
        // Icons in the top row sit at y = leftMarginX, with x steps of 0.3 subWidth between them.
        canvas.drawBitmap(bulb, firstX + subWidth * 0.5f + lineSpacing, leftMarginX, paint);
        paint.setAlpha(isTriangle ? alpha_0 : alpha_30);
        canvas.drawBitmap(triangle, firstX + subWidth * 0.8f + lineSpacing, leftMarginX, paint);
        paint.setAlpha(isFlashlight ? alpha_0 : alpha_30);
        canvas.drawBitmap(flashlight, firstX + subWidth * 1.1f + lineSpacing, leftMarginX, paint);
        paint.setAlpha(isBlue ? alpha_0 : alpha_30);
        canvas.drawBitmap(blue, firstX + subWidth * 1.4f + lineSpacing, leftMarginX, paint);

        paint.setAlpha(isE ? alpha_0 : alpha_30);
        // The "=" sign and eIcon both take their alpha from isE, set just above.
        canvas.drawText("=", firstX + subWidth * 2.1f + lineSpacing, scanHeight + getTextHeight() / 3.1f, paint);
        canvas.drawBitmap(eIcon, firstX + subWidth * 2.0f + lineSpacing, lineSpacing, paint);

        paint.setAlpha(isHold ? alpha_0 : alpha_30);
        canvas.drawText("HOLD", firstX, scanHeight + subHeight * 1.0f, paint);
        paint.setAlpha(islock ? alpha_0 : alpha_30);
        canvas.drawBitmap(lock, firstX, scanHeight + subHeight * 1.5f, paint);
        paint.setAlpha(isBattery ? alpha_0 : alpha_30);
        canvas.drawBitmap(battery, firstX, scanHeight + subHeight * 2.5f, paint);

        paint.setAlpha(isC ? alpha_0 : alpha_30);
        canvas.drawText("℃", firstX + subWidth * 3.0f - subWidth / 1.5f, scanHeight + subHeight * 2.0f, paint);
        paint.setAlpha(isF ? alpha_0 : alpha_30);
        canvas.drawText("℉", firstX + subWidth * 3.0f - subWidth / 1.5f, scanHeight + subHeight * 2.9f, paint);

        paint.setAlpha(isMax ? alpha_0 : alpha_30);
        canvas.drawText("MAX", firstX, scanHeight + subHeight * 4.4f, paint);
        paint.setAlpha(isAvg ? alpha_0 : alpha_30);
        canvas.drawText("AVG", firstX + textWidth * 1.2f, scanHeight + subHeight * 4.4f, paint);
        paint.setAlpha(isHAL ? alpha_0 : alpha_30);
        canvas.drawText("HAL", firstX + subWidth * 1.97f, scanHeight + subHeight * 4.4f, paint);
        paint.setAlpha(isHI ? alpha_0 : alpha_30);
        canvas.drawText("HI", firstX + subWidth * 2.15f + textWidth, scanHeight + subHeight * 4.4f, paint);
        // No alpha is set for this bitmap, so it takes the one left by isHI. RWifi below likewise
        // takes the one left by isLOW.
        canvas.drawBitmap(LWifi, firstX + subWidth * 1.98f + textWidth, scanHeight + subHeight * 3.8f, paint);

        paint.setAlpha(isMin ? alpha_0 : alpha_30);
        canvas.drawText("MIN", firstX, scanHeight + subHeight * 5.4f, paint);
        paint.setAlpha(isLAL ? alpha_0 : alpha_30);
        canvas.drawText("LAL", firstX + subWidth * 1.97f, scanHeight + subHeight * 5.4f, paint);
        paint.setAlpha(isDIF ? alpha_0 : alpha_30);
        canvas.drawText("DIF", firstX + textWidth * 1.2f, scanHeight + subHeight * 5.4f, paint);
        paint.setAlpha(isLOW ? alpha_0 : alpha_30);
        canvas.drawText("LOW", firstX + subWidth * 1.98f + textWidth, scanHeight + subHeight * 5.4f, paint);
        canvas.drawBitmap(RWifi, firstX + subWidth * 2.0f + textWidth * 2.1f, scanHeight + subHeight * 4.8f, paint);

        // Readouts use the asset font without fake bold. The getTextHeight call below now measures
        // at 40dp, not at the 20dp used for the "=" line.
        paint.setTypeface(typeface);
        paint.setFakeBoldText(false);
        paint.setTextSize(dp2px(40));
        paint.setAlpha(isE ? alpha_0 : alpha_30);
        // Shows the last formatted value only while isEGathere is set; seteGather sets it, and
        // close clears it.
        String eLocahod = isEGathere ? "" + eGather : "8.88";
        canvas.drawText(eLocahod, firstX + subWidth * 2.2f + lineSpacing, scanHeight + getTextHeight() / 3.1f, paint);


        paint.setTextSize(dp2px(50));
        paint.setAlpha(isSubMinus ? alpha_0 : alpha_30);
        canvas.drawText("-", firstX + textWidth * 2.23f, scanHeight + subHeight * 5.2f, paint);

        paint.setAlpha(isSub ? alpha_0 : alpha_30);
        // With subDecimal 0, a value of 23.6 becomes "24"; otherwise it becomes "23.6". A string
        // of six or more characters is cut to four, so "123.45" becomes "123." and "1.23456"
        // becomes "1.23", while five-character strings such as "123.4" stay whole.
        String substr = (subDecimal == 0 ? "" + Math.round(subValue) : "" + subValue) + "";
        if (substr.length() >= 6) {
            substr = substr.substring(0, 4);
        }
        // Strings of three characters or fewer start at 2.8 textWidth instead of 2.69, which moves
        // short values like "24" to the right. The "000.0" placeholder always uses 2.69.
        float subEndX = isSub ? (substr.length() <= 3 ? 2.8f : 2.69f) : 2.69f;
        String subLocahod = isSub ? "" + substr : "000.0";
        canvas.drawText(subLocahod, firstX + textWidth * subEndX, scanHeight + subHeight * 5.3f, paint);

        paint.setTextSize(dp2px(80));
        paint.setAlpha(isTempMinus ? alpha_0 : alpha_30);
        canvas.drawText("-", firstX + textWidth + subWidth * 0.15f, scanHeight + subHeight * 3.1f, paint);

        paint.setAlpha(isTemp ? alpha_0 : alpha_30);
        // Uses the same rounding and truncation rules as the sub value above, drawn at 80dp.
        String tempstr = (tempDecimal == 0 ? "" + Math.round(tempValue) : "" + tempValue) + "";
        if (tempstr.length() >= 6) {
            tempstr = tempstr.substring(0, 4);
        }
        // Any value below 10, including negatives, starts at 0.6 subWidth. Otherwise "25" (three
        // characters or fewer) also uses 0.6, while "25.3" uses 0.29.
        float tempEndX = isTemp ? (tempValue < 10 ? 0.6f : (tempstr.length() <= 3 ? 0.6f : 0.29f)) : 0.29f;
        String tempLocahod = isTemp ? "" + tempstr : "000.0";
        canvas.drawText(tempLocahod, firstX + textWidth + lineSpacing + subWidth * tempEndX, scanHeight + subHeight * 3.4f, paint);
        paint.setTextSize(dp2px(40));

        paint.setAlpha(isDewTemp ? alpha_0 : alpha_30);
        canvas.drawBitmap(dewTemp, firstX, scanHeight + subHeight * 6.1f, paint);
        // Unlike the two large readouts, the dew and environment strings are not truncated, so a
        // long float string is drawn in full.
        String locahodDewTemp = dewTempDecimal == 0 ? "" + Math.round(dewTempValue) : "" + dewTempValue;
        canvas.drawText(isDewTemp ? "" + locahodDewTemp : "00.0"
                , firstX + dewTemp.getHeight() * 1.1f, scanHeight + subHeight * 7.1f, paint);

        paint.setAlpha(isEnvTemp ? alpha_0 : alpha_30);
        canvas.drawBitmap(envTemp, firstX + subWidth, scanHeight + subHeight * 6.1f, paint);
        String locahodEnvTemp = envTempDecimal == 0 ? "" + Math.round(envTempValue) : "" + envTempValue;
        canvas.drawText(isEnvTemp ? locahodEnvTemp : "00.0"
                , firstX + subWidth + envTemp.getHeight() * 1.1f, scanHeight + subHeight * 7.1f, paint);

        paint.setAlpha(isHumidity ? alpha_0 : alpha_30);
        canvas.drawBitmap(humidity, firstX + subWidth * 2.0f, scanHeight + subHeight * 6.1f, paint);
        canvas.drawText(isHumidity ? "" + humidityValue : "00"
                , firstX + subWidth * 2.0f + humidity.getHeight() * 1.1f, scanHeight + subHeight * 7.1f, paint);

        // The "%" sign switches back to the default font at 35dp. Its baseline at 6.9 subHeight
        // sits a little above the 7.1 used by the digits.
        paint.setTypeface(null);
        paint.setFakeBoldText(false);
        paint.setTextSize(dp2px(35));
        canvas.drawText("%", firstX + subWidth * 2.0f + humidity.getHeight() * 1.1f + textWidth, scanHeight + subHeight * 6.9f, paint);


    }

    /**
     * The result is cast to int, which truncates. At a density of 3.0, dp2px(18) is 54; at 1.5,
     * dp2px(5) is 7, not 7.5.
     */
    private int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Adds up the per-character widths, each rounded up, so the total can exceed the string's
     * measured width. A null or empty string returns 0.
     */
    private int getTextWidth(Paint paint, String str) {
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

    /**
     * The result comes only from the font metrics at the paint's current size. Since fm.top is
     * negative, bottom minus top is the full line height, and leading is added to it.
     */
    private float getTextHeight() {
        Rect bounds = new Rect();
        paint.getTextBounds("SCAN", 0, 4, bounds);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top + fm.leading;
    }

    /**
     * Decodes each bitmap with default options. The constructor returns before decoding finishes.
     */
    private void createBitmap() {
        // Bitmaps are decoded on a background thread; bitmapsLoaded is set after the last one, so
        // onDraw skips the panel until then, and a redraw is posted once decoding ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LWifi = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_hi_wifi, null);
                RWifi = BitmapFactory.decodeResource(getResources(), R.mipmap.hoe_led_low_wifi, null);
                bulb = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_light, null);
                triangle = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_laser_light, null);
                flashlight = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_flashlight, null);
                blue = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_bluetooth, null);
                eIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_e, null);
                lock = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_lock, null);
                battery = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_battery, null);
                dewTemp = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_temperature, null);
                envTemp = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_humidity, null);
                humidity = BitmapFactory.decodeResource(getResources(), R.mipmap.home_led_humidity2, null);
                // The flag must be set only after the last bitmap is assigned, or onDraw could
                // reach a null bitmap. postInvalidate is used because this code runs off the UI
                // thread.
                bitmapsLoaded = true;
                postInvalidate();
            }
        }).start();
    }

    /**
     * Locale.US keeps the decimal separator a dot on every device locale, so 3.14159 becomes
     * "3.14". The call does not redraw.
     */
    public void seteGather(float eGather) {
        this.eGather = String.format(Locale.US, "%.2f", eGather);
        isEGathere = true;
    }

    /**
     * 0 lights SCAN and any other value lights HOLD, so exactly one of the two is on after this
     * call.
     */
    public void scanOrHold(int which) {
        if (which == 0) {
            isScan = true;
            isHold = false;
        } else {
            isHold = true;
            isScan = false;
        }
    }

    /**
     * 0 lights the Celsius sign and any other value lights Fahrenheit.
     */
    public void cOrF(int which) {
        if (which == 0) {
            isC = true;
            isF = false;
        } else {
            isF = true;
            isC = false;
        }
    }

    /**
     * Clears the six mode labels and isE, then lights one label: 1 MAX, 2 AVG, 3 MIN, 4 DIF, 5
     * LAL, 6 HAL, each together with isE. Values 0 and 7 light only isE, and 10 or any unlisted
     * value leaves everything off. HI and LOW are not touched.
     */
    public void mode(int which) {
        isMax = false;
        isAvg = false;
        isMin = false;
        isDIF = false;
        isLAL = false;
        isHAL = false;
        isE = false;
        switch (which) {
            case 0:
                isMax = false;
                isAvg = false;
                isMin = false;
                isDIF = false;
                isLAL = false;
                isHAL = false;
                isE = true;
                break;
            case 1:
                isMax = true;
                isE = true;
                break;
            case 2:
                isAvg = true;
                isE = true;
                break;
            case 3:
                isMin = true;
                isE = true;
                break;
            case 4:
                isDIF = true;
                isE = true;
                break;
            case 5:
                isLAL = true;
                isE = true;
                break;
            case 6:
                isHAL = true;
                isE = true;
                break;
            case 7:
                isE = true;
                break;
            case 10:
                isMax = false;
                isAvg = false;
                isMin = false;
                isDIF = false;
                isLAL = false;
                isHAL = false;
                isE = false;
                break;


        }
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public void setHold(boolean hold) {
        isHold = hold;
    }

    public void setMax(boolean max) {
        isMax = max;
    }

    public void setAvg(boolean avg) {
        isAvg = avg;
    }

    public void setMin(boolean min) {
        isMin = min;
    }

    public void setDIF(boolean DIF) {
        isDIF = DIF;
    }

    public void setC(boolean c) {
        isC = c;
    }

    public void setF(boolean f) {
        isF = f;
    }

    public void setHAL(boolean HAL) {
        isHAL = HAL;
    }

    public void setLAL(boolean LAL) {
        isLAL = LAL;
    }

    public void setLOW(boolean LOW) {
        isLOW = LOW;
    }

    public void setHI(boolean HI) {
        isHI = HI;
    }

    public void setBulb(boolean bulb) {
        isBulb = bulb;
    }

    public void setTriangle(boolean triangle) {
        isTriangle = triangle;
    }

    public void setFlashlight(boolean flashlight) {
        isFlashlight = flashlight;
    }

    /**
     * Of the single-flag setters, only this one triggers a redraw itself.
     */
    public void setBlue(boolean blue) {
        isBlue = blue;
        this.invalidate();
    }

    public void setE(boolean e) {
        isE = e;
    }

    public void setBattery(boolean battery) {
        isBattery = battery;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    public void setDewTemp(boolean temp) {
        isDewTemp = temp;
    }

    public void setEnvTemp(boolean temp) {
        isEnvTemp = temp;
    }

    public void setHumidity(boolean humidity) {
        isHumidity = humidity;
    }

    public void setTempMinus(boolean tempMinus) {
        isTempMinus = tempMinus;
    }

    public void setSubMinus(boolean subMinus) {
        isSubMinus = subMinus;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    /**
     * See tempDecimal for how the decimal is used. The new value shows only while isTemp is set
     * and after the next redraw.
     */
    public void setTempValue(float tempValue, int decimal) {
        this.tempValue = tempValue;
        tempDecimal = decimal;
    }

    public void setSubValue(float subValue, int decimal) {
        this.subValue = subValue;
        subDecimal = decimal;
    }

    public void setDewTempValue(float tempValue, int decimal) {
        this.dewTempValue = tempValue;
        dewTempDecimal = decimal;
    }

    public void setEnvTempValue(float tempValue, int decimal) {
        this.envTempValue = tempValue;
        envTempDecimal = decimal;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    public void setHumidityValue(int humidityValue) {
        this.humidityValue = humidityValue;
    }


    /**
     * Turns off every flag, including isEGathere, so "8.88" and the placeholder digits return. The
     * stored values are kept, so turning a flag back on shows the last value set.
     */
    public void close() {
        isScan = false;
        isHold = false;
        isMax = false;
        isAvg = false;
        isMin = false;
        isDIF = false;
        isC = false;
        isF = false;
        isHAL = false;
        isLAL = false;
        isLOW = false;
        isHI = false;
        isBulb = false;
        isTriangle = false;
        isFlashlight = false;
        isBlue = false;
        isE = false;
        isEGathere = false;
        isBattery = false;
        islock = false;
        isTemp = false;
        isDewTemp = false;
        isEnvTemp = false;
        isHumidity = false;
        isTempMinus = false;
        isSubMinus = false;
        isSub = false;
        this.invalidate();
    }

    /**
     * Requests a redraw. Callers need it after most setters, which only store state.
     */
    public void updata() {
        this.invalidate();
    }
}
