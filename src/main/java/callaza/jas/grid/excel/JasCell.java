/*
 * A single grid cell holding its position and one value, either text or a boxed number, with a
 * data type code that matches how the value was set. The typed getters convert the value on demand
 * and return a caller-given default when it is missing or does not parse. ExcelDocument stores
 * these cells in its buffer, and the reading subclasses build them from sheet contents.
 */
package callaza.jas.grid.excel;

import callaza.jas.grid.iCell;
import callaza.jas.grid.iHeaderCell;
import callaza.jas.type.iType;

public class JasCell implements iCell {

    /**
     * Both stay -1 until a non-negative index is set; ExcelDocument.setCell rejects cells left at
     * -1.
     */
    private int row = -1;

    private int col = -1;

    private Object content = null;

    /**
     * Starts as STRING, so a cell built with only a position reports text.
     */
    private int dataType = iType.STRING;

    protected JasCell() {

    }

    protected JasCell( int row, int col ) {

        setRow( row );

        setColumn( col );
    }

    protected JasCell( int row, int col, String val ) {

        setRow( row );

        setColumn( col );

        setContent( val );
    }

    protected JasCell( int row, int col, int val ) {

        setRow( row );

        setColumn( col );

        setContent( val );
    }

    protected JasCell( int row, int col, long val ) {

        setRow( row );

        setColumn( col );

        setContent( val );
    }

    protected JasCell( int row, int col, float val ) {

        setRow( row );

        setColumn( col );

        setContent( val );
    }

    protected JasCell( int row, int col, double val ) {

        setRow( row );

        setColumn( col );

        setContent( val );
    }

    /**
     * Negative values are ignored and the previous index is kept; setColumn follows the same rule.
     */
    public void setRow( int row ) {

        if ( row >= 0 ) {

            this.row = row;
        }
    }

    public int getRow() {

        return row;
    }

    public void setColumn( int col ) {

        if ( col >= 0 ) {

            this.col = col;
        }
    }

    public int getColumn() {

        return col;
    }

    public void setContent( String val ) {

        content = val;

        dataType = iType.STRING;
    }

    public void setContent( int val ) {

        content = new Integer( val );

        setDataType( iType.INTEGER );
    }

    public void setContent( long val ) {

        content = new Long( val );

        setDataType( iType.LONG );
    }

    public void setContent( float val ) {

        content = new Float( val );

        setDataType( iType.FLOAT );
    }

    public void setContent( double val ) {

        content = new Double( val );

        setDataType( iType.DOUBLE );
    }

    public void setDataType( int dataType ) {

        this.dataType = dataType;
    }

    public int getDataType() {

        return dataType;
    }

    /**
     * Numbers print through toString, so a double 3 reads as "3.0"; a missing value reads as an
     * empty string.
     */
    public String getString() {

        return ( content != null ) ? content.toString() : "";
    }

    /**
     * Missing or unparsable values read as -1, as in the other no-argument getters.
     */
    public int getInteger() {

        return getInteger( -1 );
    }

    /**
     * Numbers are narrowed directly, so a Double 3.9 gives 3. Text must parse as an integer, so
     * "3.9" or " 4" falls back to defaultValue.
     */
    public int getInteger( int defaultValue ) {

        int ret = defaultValue;

        try {

            if ( content != null ) {

                ret = ( ( content instanceof Number ) ? ( (Number) content ).intValue() : Integer.parseInt( content
                    .toString() ) );
            }
        } catch ( Exception e ) {}

        return ret;
    }

    public long getLong() {

        return getLong( -1 );
    }

    public long getLong( long defaultValue ) {

        long ret = defaultValue;

        try {

            if ( content != null ) {

                ret = ( ( content instanceof Number ) ? ( (Number) content ).longValue() : Long.parseLong( content
                    .toString() ) );
            }
        } catch ( Exception e ) {}

        return ret;
    }

    public float getFloat() {

        return getFloat( -1 );
    }

    public float getFloat( float defaultValue ) {

        float ret = defaultValue;

        try {

            if ( content != null ) {

                ret = ( ( content instanceof Number ) ? ( (Number) content ).floatValue() : Float.parseFloat( content
                    .toString() ) );
            }
        } catch ( Exception e ) {}

        return ret;
    }

    public double getDouble() {

        return getDouble( -1 );
    }

    /**
     * Text such as "2.5" parses to 2.5; anything else falls back to defaultValue.
     */
    public double getDouble( double defaultValue ) {

        double ret = defaultValue;

        try {

            if ( content != null ) {

                ret = ( ( content instanceof Number ) ? ( (Number) content ).doubleValue() : Double
                    .parseDouble( content.toString() ) );
            }
        } catch ( Exception e ) {}

        return ret;
    }

    public iHeaderCell getHeader() {

        return null;
    }
}
