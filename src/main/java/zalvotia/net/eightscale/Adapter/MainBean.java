/*
 * Holds the data for one MainAdapter row. type selects the layout and binder, so -1 when never
 * set. The L, C and R fields form three parallel groups for the left, centre and right values,
 * each with display text, the value the scale marks, a tip and the scale ranges. A null range list
 * hides the scale, and a null right text shows an empty string and keeps its panel shut. The lt,
 * lb, rt, rb and body strings fill the segment image of fat and muscle rows. other and otherColor
 * serve heart-rate and bottom rows.
 */
package zalvotia.net.eightscale.Adapter;

import android.text.SpannableString;

import com.normevik.modulebase.bodyfatView.ScheduleViewBean;

import java.util.List;

public class MainBean {
    private int type = -1;  //类型
    private String typeName;    //名称
    /**
     * Spannable text, so each value can carry its own styling into the text view.
     */
    private SpannableString showValueL;
    private SpannableString showValueR;
    private SpannableString showValueC;

    /**
     * Passed to ScheduleGradeView_Body.setValue when the matching side is tapped; unset values
     * stay 0.
     */
    private float valueKgL,valueKgR,valueKgC;   //显示的值 用于图表

    /**
     * Shown in the panel's tip text view for the tapped side.
     */
    private String tipL,tipR,tipC;  //提示
    /**
     * Ranges for the scale; null hides the scale.
     */
    private List<ScheduleViewBean> listL,listR,listC;   //列表

    /**
     * Heading above the segment image in fat and muscle rows.
     */
    private String nametitle;
    private String valuelt,valuelb,valuert,valuerb,valuebody;   //显示的值
    /**
     * Value text for heart-rate rows and the whole text for bottom rows.
     */
    private String other;
    /**
     * Colour int applied directly to the heart-rate value text.
     */
    private int otherColor;

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getOtherColor() {
        return otherColor;
    }

    public void setOtherColor(int otherColor) {
        this.otherColor = otherColor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public SpannableString getShowValueL() {
        return showValueL;
    }

    public void setShowValueL(SpannableString showValueL) {
        this.showValueL = showValueL;
    }

    public SpannableString getShowValueR() {
        return showValueR;
    }

    public void setShowValueR(SpannableString showValueR) {
        this.showValueR = showValueR;
    }

    public SpannableString getShowValueC() {
        return showValueC;
    }

    public void setShowValueC(SpannableString showValueC) {
        this.showValueC = showValueC;
    }

    public float getValueKgL() {
        return valueKgL;
    }

    public void setValueKgL(float valueKgL) {
        this.valueKgL = valueKgL;
    }

    public float getValueKgR() {
        return valueKgR;
    }

    public void setValueKgR(float valueKgR) {
        this.valueKgR = valueKgR;
    }

    public float getValueKgC() {
        return valueKgC;
    }

    public void setValueKgC(float valueKgC) {
        this.valueKgC = valueKgC;
    }

    public String getTipL() {
        return tipL;
    }

    public void setTipL(String tipL) {
        this.tipL = tipL;
    }

    public String getTipR() {
        return tipR;
    }

    public void setTipR(String tipR) {
        this.tipR = tipR;
    }

    public String getTipC() {
        return tipC;
    }

    public void setTipC(String tipC) {
        this.tipC = tipC;
    }

    public List<ScheduleViewBean> getListL() {
        return listL;
    }

    public void setListL(List<ScheduleViewBean> listL) {
        this.listL = listL;
    }

    public List<ScheduleViewBean> getListR() {
        return listR;
    }

    public void setListR(List<ScheduleViewBean> listR) {
        this.listR = listR;
    }

    public List<ScheduleViewBean> getListC() {
        return listC;
    }

    public void setListC(List<ScheduleViewBean> listC) {
        this.listC = listC;
    }

    public String getNametitle() {
        return nametitle;
    }

    public void setNametitle(String nametitle) {
        this.nametitle = nametitle;
    }

    public String getValuelt() {
        return valuelt;
    }

    public void setValuelt(String valuelt) {
        this.valuelt = valuelt;
    }

    public String getValuelb() {
        return valuelb;
    }

    public void setValuelb(String valuelb) {
        this.valuelb = valuelb;
    }

    public String getValuert() {
        return valuert;
    }

    public void setValuert(String valuert) {
        this.valuert = valuert;
    }

    public String getValuerb() {
        return valuerb;
    }

    public void setValuerb(String valuerb) {
        this.valuerb = valuerb;
    }

    public String getValuebody() {
        return valuebody;
    }

    public void setValuebody(String valuebody) {
        this.valuebody = valuebody;
    }
}
