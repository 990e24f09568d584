/*
 * Holds one export row as nine nullable strings, which writeObjListToExcel reads in a fixed order
 * into columns 0 to 8. A null field leaves its cell blank, and fields beyond the sheet's title
 * count are never written, so a bean may carry more values than a given export shows.
 */
package com.solretro.excellib;

/**
 * 导出 Excel 的一行: value is the first column, value1..value8 the ones after it, in the order
 * of the sheet's title row.
 */
public class ProjectBean {
    /**
     * Column 0; value1 to value8 follow as columns 1 to 8.
     */
    private String value;
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String value5;
    private String value6;
    private String value7;
    private String value8;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public String getValue5() {
        return value5;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    public String getValue6() {
        return value6;
    }

    public void setValue6(String value6) {
        this.value6 = value6;
    }

    public String getValue7() {
        return value7;
    }

    public void setValue7(String value7) {
        this.value7 = value7;
    }

    public String getValue8() {
        return value8;
    }

    public void setValue8(String value8) {
        this.value8 = value8;
    }
}
