/*
 * Holds one point of the curve: the value it is plotted from, its two-line tip label, a color
 * resource id, and the screen position CurveView writes back on every draw.
 */
package zalvotia.net.modulebloodglucose.View;

public class CurveBean {
    private int color;
    private float xPoint,yPoint  ;  //用于存储实时计算出点的位置
    private String showValue;
    private float value;    //用于实时计算点位置

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Without a newline, appends one plus two spaces, so splitting on the newline yields a
     * non-empty second line for the tip.
     */
    public void setShowValue(String showValue) {
        if (showValue.contains("\n")){
            this.showValue = showValue;
        }else {
            this.showValue = showValue + "\n" + "  ";
        }
    }

    public void setxPoint(float xPoint) {
        this.xPoint = xPoint;
    }

    public void setyPoint(float yPoint) {
        this.yPoint = yPoint;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getShowValue() {
        return showValue;
    }

    public float getxPoint() {
        return xPoint;
    }

    public float getyPoint() {
        return yPoint;
    }

    public float getValue() {
        return value;
    }
}
