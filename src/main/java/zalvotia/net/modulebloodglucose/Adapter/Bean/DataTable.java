/*
 * A mutable holder for one day of the data table, with eight test slots stored as three parallel
 * fields each (color, value and decimal count), set and read one by one with no checks. Every
 * field starts at the Java default, so a slot nobody sets reads color 0, value 0f and point 0,
 * which counts as no data. The day stays null until setDay is called.
 */
package zalvotia.net.modulebloodglucose.Adapter.Bean;

/**
 * 表格的一行: 一天(day)里每个测试时段的值、小数位数和颜色(R.color id, 0 为没有数据)
 */
public class DataTable {
    /**
     * Label of the row's day; null until setDay is called.
     */
    private String day;
    //凌晨
    private int colorDawn;
    /**
     * Stays 0f until set; read together with colorDawn and valueDawnPoint.
     */
    private float valueDawn;
    /**
     * Decimal places to show valueDawn with, e.g. 1 for 12.3 and 0 for 123.
     */
    private int valueDawnPoint;
    //早餐前
    private int colorBb;
    /**
     * The breakfast, lunch, dinner and bedtime slots below repeat the dawn triple, with the same
     * defaults and no checks.
     */
    private float valueBb;
    private int valueBbPoint;
    //早餐后
    private int colorBa;
    private float valueBa;
    private int valueBaPoint;
    //午餐前
    private int colorLb;
    private float valueLb;
    private int valueLbPoint;
    //午餐后
    private int colorLa;
    private float valueLa;
    private int valueLaPoint;
    //晚餐前
    private int colorDb;
    private float valueDb;
    private int valueDbPoint;
    //晚餐后
    private int colorDa;
    private float valueDa;
    private int valueDaPoint;
    //睡前
    private int colorS;
    private float valueS;
    private int valueSPoint;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getColorDawn() {
        return colorDawn;
    }

    /**
     * Takes any int; nothing here checks that it is an R.color id or that 0 goes with an empty
     * value.
     */
    public void setColorDawn(int colorDawn) {
        this.colorDawn = colorDawn;
    }

    public float getValueDawn() {
        return valueDawn;
    }

    public void setValueDawn(float valueDawn) {
        // Stored as given; the value and its color are set by separate calls, so a caller must set
        // both to keep the slot consistent.
        this.valueDawn = valueDawn;
    }

    public int getValueDawnPoint() {
        return valueDawnPoint;
    }

    public void setValueDawnPoint(int valueDawnPoint) {
        // Any int is stored, with no link to how many decimals valueDawn really has.
        this.valueDawnPoint = valueDawnPoint;
    }

    public int getColorBb() {
        return colorBb;
    }

    public void setColorBb(int colorBb) {
        this.colorBb = colorBb;
    }

    public float getValueBb() {
        return valueBb;
    }

    public void setValueBb(float valueBb) {
        this.valueBb = valueBb;
    }

    public int getValueBbPoint() {
        return valueBbPoint;
    }

    public void setValueBbPoint(int valueBbPoint) {
        this.valueBbPoint = valueBbPoint;
    }

    public int getColorBa() {
        return colorBa;
    }

    public void setColorBa(int colorBa) {
        this.colorBa = colorBa;
    }

    public float getValueBa() {
        return valueBa;
    }

    public void setValueBa(float valueBa) {
        this.valueBa = valueBa;
    }

    public int getValueBaPoint() {
        return valueBaPoint;
    }

    public void setValueBaPoint(int valueBaPoint) {
        this.valueBaPoint = valueBaPoint;
    }

    public int getColorLb() {
        return colorLb;
    }

    public void setColorLb(int colorLb) {
        this.colorLb = colorLb;
    }

    public float getValueLb() {
        return valueLb;
    }

    public void setValueLb(float valueLb) {
        this.valueLb = valueLb;
    }

    public int getValueLbPoint() {
        return valueLbPoint;
    }

    public void setValueLbPoint(int valueLbPoint) {
        this.valueLbPoint = valueLbPoint;
    }

    public int getColorLa() {
        return colorLa;
    }

    public void setColorLa(int colorLa) {
        this.colorLa = colorLa;
    }

    public float getValueLa() {
        return valueLa;
    }

    public void setValueLa(float valueLa) {
        this.valueLa = valueLa;
    }

    public int getValueLaPoint() {
        return valueLaPoint;
    }

    public void setValueLaPoint(int valueLaPoint) {
        this.valueLaPoint = valueLaPoint;
    }

    public int getColorDb() {
        return colorDb;
    }

    public void setColorDb(int colorDb) {
        this.colorDb = colorDb;
    }

    public float getValueDb() {
        return valueDb;
    }

    public void setValueDb(float valueDb) {
        this.valueDb = valueDb;
    }

    public int getValueDbPoint() {
        return valueDbPoint;
    }

    public void setValueDbPoint(int valueDbPoint) {
        this.valueDbPoint = valueDbPoint;
    }

    public int getColorDa() {
        return colorDa;
    }

    public void setColorDa(int colorDa) {
        this.colorDa = colorDa;
    }

    public float getValueDa() {
        return valueDa;
    }

    public void setValueDa(float valueDa) {
        this.valueDa = valueDa;
    }

    public int getValueDaPoint() {
        return valueDaPoint;
    }

    public void setValueDaPoint(int valueDaPoint) {
        this.valueDaPoint = valueDaPoint;
    }

    public int getColorS() {
        return colorS;
    }

    public void setColorS(int colorS) {
        this.colorS = colorS;
    }

    public float getValueS() {
        return valueS;
    }

    public void setValueS(float valueS) {
        this.valueS = valueS;
    }

    public int getValueSPoint() {
        return valueSPoint;
    }

    public void setValueSPoint(int valueSPoint) {
        this.valueSPoint = valueSPoint;
    }
}
