/*
 * Reads the first sheet of an existing file through JXL and opens it lazily on the first cell or
 * size request. Each cell it reads is cached in the inherited buffer, so values placed with
 * setCell take precedence over the file's contents.
 */
package callaza.jas.grid.excel;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.grid.iCell;

public class JXLDocument extends ExcelDocument {

    private JasRuntimeProperties runtimeProperties = null;

    private Workbook excelFile = null;

    private Sheet sheet = null;

    public JXLDocument( JasRuntimeProperties runtimeProp, String filename ) {

        this( runtimeProp, new File( filename ) );

        runtimeProperties = runtimeProp;
    }

    public JXLDocument( JasRuntimeProperties runtimeProp, File file ) {
        
        super( runtimeProp, file );

        runtimeProperties = runtimeProp;
    }

    /**
     * Stores only the string form of the given cell, so typed values become text.
     */
    public void setCell( int row, int col, iCell data ) {

        setCell( new JasCell( row, col, data.getString() ) );
    }

    /**
     * A buffered cell wins. Otherwise the sheet value, which JXL addresses column first, is
     * wrapped as a string cell and buffered. Out-of-range positions, or a sheet that could not be
     * opened, read as an empty string.
     */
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

            try {

                cell = sheet.getCell( col, row );
            } catch ( Exception e ) {}

            data = new JasCell( row, col, ( cell != null ) ? cell.getContents() : "" );

            super.setCell( data );
        }

        return data;
    }

    /**
     * Reports the sheet's size, not the buffer's, so cells set beyond it are not counted; returns
     * 0 when the sheet could not be opened.
     */
    public int getColumnCount() {

        if ( excelFile == null ) {

            initialize();
        }

        return ( sheet != null ) ? sheet.getColumns() : 0;
    }

    public int getRowCount() {

        if ( excelFile == null ) {

            initialize();
        }

        return ( sheet != null ) ? sheet.getRows() : 0;
    }

    /**
     * Failures are only logged; excelFile stays null, so the next access tries to open the file
     * again.
     */
    private void initialize() {

        try {

            excelFile = Workbook.getWorkbook( getFile() );

            sheet = excelFile.getSheet( 0 );

        } catch ( Exception e ) {

            runtimeProperties.getLogger().error( e );
        }
    }

    public void close() {

        if ( excelFile != null ) {

            excelFile.close();
        }
    }
}
