/*
 * JasException for parse errors; it hands any wrapped exception itself to the superclass.
 */
package callaza.jas.binder;

public class ParseException extends callaza.jas.JasException{

    public ParseException(){
        super();
    }

    public ParseException(String desc){
        super(desc);
    }

    public ParseException(Exception e){
        super(e);
    }
}
