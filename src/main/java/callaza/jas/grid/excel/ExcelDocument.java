/*
 * Holds a sparse in-memory grid of cells addressed by row and column, tracks how far it extends,
 * and serves typed reads that fall back to defaults. The static createInstance factories pick a
 * concrete subclass: a reading document when the named file exists and a writable one otherwise,
 * built on JXL or POI as EXCEL_LIB_TYPE says. Subclasses use setCell and getCell on this buffer as
 * a cache for cells read from a sheet or collected for writing. importData fills the grid from a
 * query result and builds a header from its column names when none was set.
 */
package callaza.jas.grid.excel;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.db.iResult;
import callaza.jas.grid.GridHeader;
import callaza.jas.grid.iCell;
import callaza.jas.grid.iGrid;
import callaza.jas.grid.iHeader;
import callaza.jas.io.JasFile;
import callaza.jas.util.NumberUtil;

public class ExcelDocument implements iGrid {

    private JasRuntimeProperties runtimeProperties = null;

    private File excelFile = null;

    /**
     * Maps a key such as "2,5" (row 2, column 5) to its iCell; a later cell at the same position
     * replaces the earlier one.
     */
    private Hashtable dataBuffer = new Hashtable();

    /**
     * Highest column and row indices stored so far; -1 means empty, so the counts start at zero.
     */
    private int maxColumn = -1;

    private int maxRow = -1;

    private iHeader header = null;

    private ExcelDocument() {

    }

    protected ExcelDocument( JasRuntimeProperties runtimeProp, String filename ) {

        this( runtimeProp, new File( filename ) );
    }

    protected ExcelDocument( JasRuntimeProperties runtimeProp, File file ) {

        runtimeProperties = runtimeProp;

        excelFile = file;
    }

    protected File getFile() {

        return excelFile;
    }

    /**
     * Moves the given cell to the new position before storing it; for a JasCell a negative index
     * keeps its previous value.
     */
    public void setCell( int row, int col, iCell data ) {

        data.setRow( row );

        data.setColumn( col );

        setCell( data );
    }

    /**
     * Drops null cells and cells with a negative row or column; JasCell leaves its indices at -1
     * when given a negative one. Storing (4,0) into an empty grid raises maxRow to 4, so
     * getRowCount reports 5 even though rows 0 to 3 hold nothing.
     */
    public void setCell( iCell data ) {

        if ( data == null || data.getColumn() < 0 || data.getRow() < 0 ) {

            return;
        }

        if ( maxColumn < data.getColumn() ) {

            maxColumn = data.getColumn();
        }

        if ( maxRow < data.getRow() ) {

            maxRow = data.getRow();
        }

        // The key joins row and column with a comma, in the same form getCell looks up.
        dataBuffer.put( new StringBuffer().append( data.getRow() ).append( "," ).append( data.getColumn() ).toString(),
                        data );
    }

    public void setCell( int row, int col, String val ) {

        setCell( new JasCell( row, col, val ) );
    }

    public void setCell( int row, int col, int val ) {

        setCell( new JasCell( row, col, val ) );
    }

    public void setCell( int row, int col, long val ) {

        setCell( new JasCell( row, col, val ) );
    }

    public void setCell( int row, int col, float val ) {

        setCell( new JasCell( row, col, val ) );
    }

    public void setCell( int row, int col, double val ) {

        setCell( new JasCell( row, col, val ) );
    }

    public int getColumnCount() {

        return maxColumn + 1;
    }

    public int getRowCount() {

        return maxRow + 1;
    }

    /**
     * A null header is ignored. The header can only widen the grid: with cells up to column 1 and
     * a 5-column header, maxColumn becomes 4; a narrower header leaves it unchanged.
     */
    public void setHeader( iHeader header ) {

        if ( header == null ) {

            return;
        }

        this.header = header;

        if ( maxColumn + 1 < header.getColumnCount() ) {

            maxColumn = header.getColumnCount() - 1;
        }
    }

    public iHeader getHeader() {

        return header;
    }

    /**
     * Returns null for negative indices or for positions never set.
     */
    public iCell getCell( int row, int col ) {

        if ( row < 0 || col < 0 ) {

            return null;
        }

        return (iCell) dataBuffer.get( new StringBuffer().append( row ).append( "," ).append( col ).toString() );
    }

    /**
     * Missing cells read as an empty string rather than null.
     */
    public String getValue( int row, int col ) {

        iCell data = getCell( row, col );

        return ( data != null ) ? data.getString() : "";
    }

    public String getString( int row, int col ) {

        return getValue( row, col );
    }

    /**
     * A missing cell yields Integer.MIN_VALUE, and the same default goes to the cell's own
     * conversion; the other typed getters below follow this pattern with their type's MIN_VALUE.
     */
    public int getInteger( int row, int col ) {

        return getInteger( row, col, Integer.MIN_VALUE );
    }

    public int getInteger( int row, int col, int defaultValue ) {

        iCell data = getCell( row, col );

        return ( data != null ) ? data.getInteger( defaultValue ) : defaultValue;
    }

    public long getLong( int row, int col ) {

        return getLong( row, col, Long.MIN_VALUE );
    }

    public long getLong( int row, int col, long defaultValue ) {

        iCell data = getCell( row, col );

        return ( data != null ) ? data.getLong( defaultValue ) : defaultValue;
    }

    public float getFloat( int row, int col ) {

        return getFloat( row, col, Float.MIN_VALUE );
    }

    public float getFloat( int row, int col, float defaultValue ) {

        iCell data = getCell( row, col );

        return ( data != null ) ? data.getFloat( defaultValue ) : defaultValue;
    }

    public double getDouble( int row, int col ) {

        return getDouble( row, col, Double.MIN_VALUE );
    }

    public double getDouble( int row, int col, double defaultValue ) {

        iCell data = getCell( row, col );

        return ( data != null ) ? data.getDouble( defaultValue ) : defaultValue;
    }

    /**
     * Uses the POI classes by default.
     */
    public static synchronized iGrid createInstance( JasRuntimeProperties runtimeProp, String filename ) {

        return createInstance( runtimeProp, filename, EXCEL_LIB_TYPE.POI );
    }

    /**
     * Existing files open through a reading subclass; otherwise a writable subclass is built for
     * the path. A null or blank name is replaced by a temporary path: the configured
     * jas.system.upload.temp directory, normalized by JasFile.conversion and given a trailing
     * slash, followed by JASEXCEL, a number from NumberUtil.getRandom(7) and .tmp. A libType that
     * is neither JXL nor POI, null included, returns null.
     */
    public static synchronized iGrid createInstance( JasRuntimeProperties runtimeProp, String filename,
                                                     EXCEL_LIB_TYPE libType ) {

        if ( filename == null ) {

            filename = "";
        }

        File file = new File( filename );

        iGrid grid = null;

        if ( file.exists() ) {

            if ( EXCEL_LIB_TYPE.JXL == libType ) {
                
                grid = new JXLDocument( runtimeProp, filename );
            } else if ( EXCEL_LIB_TYPE.POI == libType ) {
                
                grid = new POIExcelDocument( runtimeProp, filename );
            }
        } else {

            // create the new file

            if ( filename == null || filename.trim().length() == 0 ) {

                String filepath = Config.getString( "jas.system.upload.temp" );

                filepath = JasFile.conversion( filepath );

                if ( !filepath.endsWith( "/" ) ) {

                    filepath = new StringBuilder( filepath ).append( "/" ).toString();
                }

                filename = new StringBuilder( filepath ).append( "JASEXCEL" ).append( NumberUtil.getRandom( 7 ) )
                                .append( ".tmp" ).toString();
            }

            if ( EXCEL_LIB_TYPE.JXL == libType ) {
                
                grid = new JXLWritableDocument( runtimeProp, filename );
            } else if ( EXCEL_LIB_TYPE.POI == libType ) {
                
                grid = new POIExcelWritableDocument( runtimeProp, filename );
            }
        }

        return grid;
    }

    /**
     * With no name the file cannot exist, so this always builds a POI writable grid on a temporary
     * file.
     */
    public static synchronized iGrid createInstance( JasRuntimeProperties runtimeProp ) {

        return createInstance( runtimeProp, null );
    }

    public void out( OutputStream os ) {

    }

    /**
     * Stores each value as a string from rs.getString. Grid rows start at 0 with one per result
     * row, and columns follow the order of getColumnList. A header that is already set is kept as
     * it is.
     */
    public void importData( iResult rs ) {

        if ( rs == null ) {

            return;
        }

        ArrayList colList = rs.getColumnList();

        if ( header == null ) {

            iHeader rsHeader = new GridHeader();

            for ( int i = 0; i < colList.size(); i++ ) {

                rsHeader.setColumn( i, (String) colList.get( i ) );
            }

            // Going through setHeader lets the header's column count widen the grid even if no
            // rows follow.
            setHeader( rsHeader );
        }

        int row = 0;

        while ( rs.nextRow() ) {

            for ( int i = 0; i < colList.size(); i++ ) {

                setCell( row, i, rs.getString( (String) colList.get( i ) ) );
            }

            row++;
        }
    }

    public void close() {

    }

    public InputStream getInputStream() {

        return null;
    }

    public int getByteLength() {

        return 0;
    }
}
