/*
 * Immutable pair of a tab's title and an int image value, read back through two getters.
 */
package zalvotia.net.toothbrush;

/**
 * 主页下方的一个Tab:标题与图标
 */
public class TabLayoutBean {
    private String title;
    private int img;

    public TabLayoutBean(String title, int img) {
        this.title = title;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }
}
