/*
 * Chooses which spreadsheet library ExcelDocument.createInstance builds on, JXL or POI.
 */
package callaza.jas.grid.excel;

public enum EXCEL_LIB_TYPE {
    JXL, POI
}
