/*
 * Holds the title and type of one tab of the data page, both fixed at construction.
 */
package zalvotia.net.modulebloodglucose.Adapter.Bean;

/**
 * 数据页的一个标签(列表/表格/曲线)
 */
public class DataTypeBean {
    private String title;
    private int type;

    public DataTypeBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }
}
