/*
 * Immutable row of the share list: each field is set once in the constructor and only read back
 * through the getters, so a changed value means building a new ShareBean.
 */
package zalvotia.net.eightscale.Bean;

/**
 * One row of the share list (ShareAdapter): icon, name and value, and the standard text on a badge
 * of the given colour.
 */
public class ShareBean {
    private int icon;
    private String name;
    private String value;
    private int color;
    private String standard;

    /**
     * Nothing is checked here; null strings are stored as they come.
     */
    public ShareBean(int icon, String name, String value, int color, String standard) {
        this.icon = icon;
        this.name = name;
        this.value = value;
        this.color = color;
        this.standard = standard;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getStandard() {
        return standard;
    }
}
