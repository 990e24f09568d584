/*
 * One row of a share page, kept as two parallel sets of fields. The first set is the main record;
 * the *Two set is the second record in a comparison. A single-record share leaves the *Two fields
 * at their defaults: false, null and 0.
 */
package cn.net.zalvotia.modulebodyfatscale.Bean;

/**
 * 分享页的一项指标:名称、图标、数值、标准和颜色;对比分享时 *Two 为第二条记录的值
 */
public class ShareBean {
    private String name;
    /**
     * A plain int that defaults to 0 when never set; nothing here checks what it refers to.
     */
    private int icon;
    /**
     * valid and validTwo are separate flags, so one side of a comparison can be marked missing
     * while the other still shows a value.
     */
    private boolean valid;
    /**
     * Already formatted; no number formatting happens in this class.
     */
    private String value;
    private String standard;
    private int color;
    private boolean validTwo;
    private String valueTwo;
    private String standardTwo;
    private int colorTwo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isValidTwo() {
        return validTwo;
    }

    public void setValidTwo(boolean validTwo) {
        this.validTwo = validTwo;
    }

    public String getValueTwo() {
        return valueTwo;
    }

    public void setValueTwo(String valueTwo) {
        this.valueTwo = valueTwo;
    }

    public String getStandardTwo() {
        return standardTwo;
    }

    public void setStandardTwo(String standardTwo) {
        this.standardTwo = standardTwo;
    }

    public int getColorTwo() {
        return colorTwo;
    }

    public void setColorTwo(int colorTwo) {
        this.colorTwo = colorTwo;
    }
}
