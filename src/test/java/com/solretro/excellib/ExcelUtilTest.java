/*
 * Round-trips ExcelUtil through jxl. initExcel creates the workbook with a sheet and a title row,
 * writeObjListToExcel appends one row per ProjectBean, and jxl reads the file back. Only as many
 * bean values are written as there are titles.
 */
package com.solretro.excellib;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class ExcelUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ProjectBean row(String no, String time, String temp) {
        ProjectBean bean = new ProjectBean();
        bean.setValue(no);
        bean.setValue1(time);
        bean.setValue2(temp);
        // A fourth value with no fourth title, so the sheet should stay three columns wide.
        bean.setValue3("not exported: no title");
        return bean;
    }

    @Test
    public void sheetWithTitlesAndRowsReadsBack() throws Exception {
        String file = new File(folder.getRoot(), "2024-01-05_09-30-15.xls").getPath();
        List<ProjectBean> rows = new ArrayList<>();
        rows.add(row("1", "2024-01-05 09:30:15", "36.6℃"));
        rows.add(row("2", "2024-01-05 09:31:02", "37.1℃"));

        // initExcel must run first: it creates the file and title row that writeObjListToExcel
        // then adds to.
        ExcelUtil.initExcel(file, new String[]{"序号", "时间", "温度"}, "sheet1");
        ExcelUtil.writeObjListToExcel(rows, file);

        Workbook workbook = Workbook.getWorkbook(new File(file));
        Sheet sheet = workbook.getSheet("sheet1");
        // One title row plus two data rows.
        assertEquals(3, sheet.getRows());
        assertEquals(3, sheet.getColumns());
        // jxl's getCell takes column first, then row, so this is the third title.
        assertEquals("温度", sheet.getCell(2, 0).getContents());
        assertEquals("1", sheet.getCell(0, 1).getContents());
        assertEquals("2024-01-05 09:31:02", sheet.getCell(1, 2).getContents());
        assertEquals("37.1℃", sheet.getCell(2, 2).getContents());
        // Closing the workbook releases the file before TemporaryFolder deletes it.
        workbook.close();
    }
}
