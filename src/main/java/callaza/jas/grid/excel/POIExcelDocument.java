/*
 * Reads one sheet of an existing .xls or .xlsx file through Apache POI and opens the workbook
 * lazily on the first cell or size request. Each sheet cell it reads is converted by its POI type
 * into a JasCell and cached in the inherited buffer, where values placed with setCell take
 * precedence. Column and row counts come from the sheet's populated cells and rows rather than
 * from the buffer.
 */
package callaza.jas.grid.excel;

import java.io.File;
import java.io.FileInputStream;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.grid.iCell;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class POIExcelDocument extends ExcelDocument {

    private JasRuntimeProperties runtimeProperties = null;

    protected static final int HSSF = 10723510; // xls

    protected static final int XSSF = 10723520; // xlsx

    private Workbook excelFile = null;

    private Sheet sheet = null;

    private String sheetName = null;

    /**
     * Records which workbook class opened the file; initialize sets it.
     */
    private int versionType = XSSF;

    /**
     * Cached cell count of the widest row; -1 until first computed.
     */
    private int columnCount = -1;

    public POIExcelDocument( JasRuntimeProperties runtimeProp, String filename ) {

        this( runtimeProp, new File( filename ) );

        runtimeProperties = runtimeProp;
    }

    public POIExcelDocument( JasRuntimeProperties runtimeProp, File file ) {

        super( runtimeProp, file );

        runtimeProperties = runtimeProp;
    }

    /**
     * Takes effect only if called before the first read, because initialize runs only while no
     * workbook is open.
     */
    public void setSheetName( String sheetName ) {

        this.sheetName = sheetName;
    }

    /**
     * Keeps only the string form of the given cell, so typed values become text.
     */
    public void setCell( int row, int col, iCell data ) {

        setCell( new JasCell( row, col, data.getString() ) );
    }

    public iCell getCell( int row, int col ) {

        if ( row < 0 || col < 0 ) {

            return null;
        }

        if ( excelFile == null ) {

            initialize();
        }

        iCell data = super.getCell( row, col );

        if ( data == null ) {
            
            Cell cell = null;

            int cellType = 0;

            try {
                
                Row cellRow = null;
                
                if (row >= 0) {
                    
                    cellRow = sheet.getRow( row );
                }

                if ( cellRow != null ) {

                    cell = cellRow.getCell( col );
                }
            } catch ( Exception e ) {}
            
            // A missing row or cell is treated as blank.
            cellType = ( cell != null ) ? cell.getCellType() : Cell.CELL_TYPE_BLANK; 

            switch ( cellType ) {

                // Numbers are kept as doubles, so a cell holding 3 later reads as "3.0" through
                // getString.
                case Cell.CELL_TYPE_NUMERIC:
                    
                    data = new JasCell( row, col, ( cell != null ) ? cell.getNumericCellValue() : Double.MIN_VALUE ); 
                    break;

                case Cell.CELL_TYPE_STRING:
                    
                    data = new JasCell( row, col, ( cell != null ) ? cell.getStringCellValue() : "" );
                    break;

                // Formula cells keep the formula text, such as SUM(A1:A3), not its computed
                // result.
                case Cell.CELL_TYPE_FORMULA:
                    
                    data = new JasCell( row, col, ( cell != null ) ? cell.getCellFormula() : "" );
                    break;
                    
                case Cell.CELL_TYPE_BOOLEAN:
                    
                    data = new JasCell( row, col, ( cell != null ) ? String.valueOf( cell.getBooleanCellValue() ) : "false" );
                    break;

                // Blank and other types take the cell's string value; error cells and missing
                // cells become an empty string.
                default:
                    
                    data = new JasCell( row, col, ( cell != null && cellType != Cell.CELL_TYPE_ERROR ) ? cell.getStringCellValue() : "" );
                    break;

            }

            super.setCell( data );
        }

        return data;
    }

    public int getColumnCount() {

        if ( excelFile == null ) {

            initialize();
        }

        // Computed once, as the largest getPhysicalNumberOfCells over rows 0 to getLastRowNum.
        // Only populated cells count, so a widest row with cells in columns 0 and 3 gives 2.
        if ( columnCount < 0 ) {

            columnCount = 0;

            // the widest row determines the column count

            int rowCount = sheet.getLastRowNum() + 1;

            for ( int i = 0; i < rowCount; i++ ) {

                Row cellRow = sheet.getRow( i );

                if ( cellRow != null && columnCount < cellRow.getPhysicalNumberOfCells() ) {

                    columnCount = cellRow.getPhysicalNumberOfCells();
                }
            }
        }

        return columnCount;
    }

    /**
     * Counts populated rows, not the last row index plus one.
     */
    public int getRowCount() {

        if ( excelFile == null ) {

            initialize();
        }

        return sheet.getPhysicalNumberOfRows();
    }

    /**
     * A name ending in .xls, in any letter case, opens as HSSF; any other name, .tmp included,
     * opens as XSSF. Failures are logged, printed and rethrown as IllegalStateException, so the
     * first read on an unreadable file throws instead of returning empty cells.
     */
    private void initialize() {

        try {

            File file = getFile();

            String fileName = getFile().getName();

            if ( fileName.toLowerCase().endsWith( ".xls" ) ) {

                excelFile = new HSSFWorkbook( new FileInputStream( file ) );

                versionType = HSSF;

            } else {

                excelFile = new XSSFWorkbook( new FileInputStream( file ) );

                versionType = XSSF;
            }

            // A name chosen with setSheetName selects that sheet; otherwise the first sheet is
            // used.
            sheet = ( sheetName != null ) ? excelFile.getSheet( sheetName ) : excelFile.getSheetAt( 0 );

        } catch ( Exception e ) {

            runtimeProperties.getLogger().error( e );

            e.printStackTrace();

            throw new IllegalStateException( e );
        }
    }

    public void close() {

    }
}
