/*
 * Stores one point of the temperature chart: the time and Celsius value fixed at construction, the
 * label to show, and screen coordinates that the drawing code fills in later.
 */
package zalvotia.net.moduleinfraredtemp.View;

/**
 * 折线图的一个点:时间、画线用的数值(℃)、显示的文字,以及绘制后的屏幕坐标
 */
public class LineCharBean {
    private long time;
    private float value;
    private String showValue;
    /**
     * pointX and pointY stay 0 until set, so they mean something only after a draw.
     */
    private float pointX;
    private float pointY;

    public LineCharBean(long time, float value, String showValue) {
        this.time = time;
        this.value = value;
        this.showValue = showValue;
    }

    public long getTime() {
        return time;
    }

    public float getValue() {
        return value;
    }

    public String getShowValue() {
        return showValue;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }
}
