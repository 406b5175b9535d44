/*
 * Writes the buffered grid to a new spreadsheet file with JXL, then exposes that file as a stream,
 * a byte count or a copy to an output stream. Cells and header are collected through the inherited
 * setters. write() runs on the first call to out, close, getInputStream or getByteLength, and
 * after it succeeds later cell changes are not written. Header titles fill sheet row 0 and push
 * the data down one row.
 */
package callaza.jas.grid.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.grid.iCell;
import callaza.jas.grid.iColumn;
import callaza.jas.grid.iHeader;
import callaza.jas.grid.iHeaderCell;
import callaza.jas.type.iType;
import callaza.lib.KNSFile;

public class JXLWritableDocument extends ExcelDocument {

    private JasRuntimeProperties runtimeProperties = null;

    private WritableWorkbook excelFile = null;

    private WritableSheet sheet = null;

    /**
     * Set only after a complete write and close, so a failed write is retried by the next call
     * that needs the file.
     */
    private boolean isWritten = false;

    public JXLWritableDocument( JasRuntimeProperties runtimeProp, String filename ) {

        super( runtimeProp, new File( filename ) );

        runtimeProperties = runtimeProp;
    }

    public JXLWritableDocument( JasRuntimeProperties runtimeProp, File file ) {

        super( runtimeProp, file );

        runtimeProperties = runtimeProp;
    }

    /**
     * Copies the written file to os in one buffer sized to the file length, then flushes. Failures
     * are logged and rethrown unchecked. A null stream does nothing and does not trigger the
     * write.
     */
    public void out( OutputStream os ) {

        if ( os == null ) {

            return;
        }

        InputStream is = null;

        try {

            if ( isWritten == false ) {

                write();
            }

            is = new FileInputStream( getFile() );

            byte buf[] = new byte[ (int) getFile().length() ];

            int length = is.read( buf );

            os.write( buf, 0, length );

            os.flush();

        } catch ( Exception e ) {

            runtimeProperties.getLogger().error( e );

            throw new RuntimeException( e );

        } finally {

            if ( is != null ) {

                try {

                    is.close();
                } catch ( Exception e2 ) {}
            }
        }
    }

    /**
     * Creates the parent directory, a single sheet named Sheet, a bold, bordered and centred
     * header row, and thin-bordered data cells. The loops use the inherited getRowCount,
     * getColumnCount and getCell, so the buffer's extent sets the range, and positions never set
     * are written as empty text or zero.
     */
    private void write() {

        WritableWorkbook workbook = null;

        try {

            File workbookFile = getFile();

            KNSFile.createDir( workbookFile.getParent() );

            workbook = Workbook.createWorkbook( workbookFile );

            WritableSheet sheet = workbook.createSheet( "Sheet", 0 );

            WritableFont wf = new WritableFont( WritableFont.TIMES, 11, WritableFont.BOLD );

            WritableCellFormat f = new WritableCellFormat( wf );

            f.setBorder( Border.ALL, BorderLineStyle.THIN );

            f.setBackground( Colour.LIGHT_GREEN );

            f.setAlignment( Alignment.CENTRE );

            iHeader header = getHeader();

            for ( int i = 0; header != null && i < header.getColumnCount(); i++ ) {

                iHeaderCell headerCell = header.getColumn( i );

                if ( headerCell == null ) {

                    continue;
                }

                sheet.addCell( new Label( i, 0, headerCell.getTitle(), f ) );

                // A positive header width sets that column's view size; other columns keep the
                // default width.
                if ( headerCell.getWidth() > 0 ) {

                    CellView cellView = sheet.getColumnView( i );

                    cellView.setSize( headerCell.getWidth() );

                    sheet.setColumnView( i, cellView );
                }
            }

            WritableCellFormat rowFormat = new WritableCellFormat();

            rowFormat.setBorder( Border.ALL, BorderLineStyle.THIN );

            // if there is a header, adjust offset to skip
            // the header (the first row)

            for ( int rowCount = 0; rowCount < getRowCount(); rowCount++ ) {

                for ( int colCount = 0; colCount < getColumnCount(); colCount++ ) {

                    iCell cell = getCell( rowCount, colCount );

                    WritableCell wcell = null;

                    // With a header, data row r lands on sheet row r+1. The column's declared type
                    // decides the cell kind: STRING writes text, and any other type writes
                    // cell.getDouble(), where a JasCell holding unparsable text gives -1. A column
                    // the header does not define is written as text.
                    if ( header != null ) {

                        iColumn column = header.getColumn( colCount );

                        if ( column != null ) {

                            if ( column.getDataType() == iType.STRING ) {

                                wcell =
                                    new Label( colCount, rowCount + 1, ( cell != null ) ? cell.getString() : "",
                                               rowFormat );
                            } else {

                                wcell =
                                    new jxl.write.Number( colCount, rowCount + 1, ( cell != null ) ? cell.getDouble()
                                                                                                  : 0.0, rowFormat );
                            }
                        } else {

                            wcell =
                                new Label( colCount, rowCount + 1, ( cell != null ) ? cell.getString() : "", rowFormat );
                        }

                    } else {

                        // Without a header, rows are not shifted, and each cell's own data type
                        // chooses between text and number.
                        if ( cell != null ) {

                            if ( cell.getDataType() == iType.STRING ) {

                                wcell = new Label( colCount, rowCount, cell.getString(), rowFormat );
                            } else {

                                wcell = new jxl.write.Number( colCount, rowCount, cell.getDouble(), rowFormat );
                            }
                        } else {

                            wcell = new Label( colCount, rowCount, "", rowFormat );
                        }
                    }

                    sheet.addCell( wcell );
                }
            }

            workbook.write();

            workbook.close();

            isWritten = true;

        } catch ( Exception e ) {

            // The workbook is closed if it was opened, and isWritten stays false, so callers go on
            // to read whatever file exists.
            runtimeProperties.getLogger().error( e );

            if ( workbook != null ) {

                try {

                    workbook.close();
                } catch ( Exception e2 ) {}
            }
        }
    }

    public void close() {

        if ( isWritten == false ) {

            write();
        }
    }

    /**
     * Returns null after printing the stack trace when the file cannot be opened; the caller must
     * close the returned stream.
     */
    public InputStream getInputStream() {

        if ( isWritten == false ) {

            write();
        }

        InputStream is = null;

        try {

            is = new FileInputStream( getFile() );
        } catch ( Exception e ) {

            e.printStackTrace();
        }

        return is;
    }

    /**
     * Length of the written file, narrowed to int; File.length gives 0 when the file does not
     * exist.
     */
    public int getByteLength() {

        if ( isWritten == false ) {

            write();
        }

        File file = getFile();

        File newFile = new File( file.getAbsolutePath() );

        return ( newFile != null ) ? (int) newFile.length() : 0;
    }
}
