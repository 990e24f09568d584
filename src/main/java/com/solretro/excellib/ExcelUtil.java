/*
 * Builds an .xls export in two passes over the same file with JExcelAPI. initExcel writes a fresh
 * workbook holding the title row; writeObjListToExcel reopens it, copies it into a writable
 * workbook on the same path and adds the bean rows, so it must run after initExcel. Failures in
 * either method are printed and swallowed, and the caller gets no signal.
 */
package com.solretro.excellib;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 导出 .xls (JExcelAPI): initExcel creates the file with one sheet and its title row;
 * writeObjListToExcel then fills one row per bean below the titles, as many columns as there are
 * titles.
 */
public class ExcelUtil {

    private static final String UTF8_ENCODING = "UTF-8";

    /**
     * 初始化Excel: a new file (an existing one is replaced) holding sheet sheetName with colName
     * as its first row.
     */
    public static void initExcel(String fileName, String[] colName, String sheetName) {
        WritableWorkbook workbook = null;
        try {
            // Creating at an existing path replaces that file.
            workbook = Workbook.createWorkbook(new File(fileName), settings());
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col]));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /**
     * 写入数据: the beans go into the first sheet of the file made by initExcel, from row 1 on.
     */
    public static void writeObjListToExcel(List<ProjectBean> objList, String fileName) {
        // With no rows the file is left untouched, holding only its titles.
        if (objList == null || objList.isEmpty()) {
            return;
        }
        Workbook source = null;
        WritableWorkbook workbook = null;
        try {
            File file = new File(fileName);
            // jxl reads the whole file into memory, so the copy can be written over the same file.
            source = Workbook.getWorkbook(file, settings());
            workbook = Workbook.createWorkbook(file, source, settings());
            WritableSheet sheet = workbook.getSheet(0);
            // The column count comes from the title row, so values past the titles are dropped;
            // e.g. 5 titles write value through value4.
            int columns = sheet.getColumns();
            for (int row = 0; row < objList.size(); row++) {
                ProjectBean bean = objList.get(row);
                String[] values = {bean.getValue(), bean.getValue1(), bean.getValue2(), bean.getValue3(),
                        bean.getValue4(), bean.getValue5(), bean.getValue6(), bean.getValue7(), bean.getValue8()};
                for (int col = 0; col < columns && col < values.length; col++) {
                    if (values[col] != null) {
                        // Each call starts again at row 1, so a second call overwrites the earlier
                        // rows rather than appending; a null value leaves its cell empty.
                        sheet.addCell(new Label(col, row + 1, values[col]));
                    }
                }
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writable copy is written and closed before the source workbook is released.
            close(workbook);
            if (source != null) {
                source.close();
            }
        }
    }

    private static WorkbookSettings settings() {
        WorkbookSettings settings = new WorkbookSettings();
        // The same settings are used both to read and to write the file.
        settings.setEncoding(UTF8_ENCODING);
        return settings;
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
