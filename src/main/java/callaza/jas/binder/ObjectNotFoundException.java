/*
 * JasException for an object that cannot be found; the exception-taking constructor keeps only
 * e.toString() as its message.
 */
package callaza.jas.binder;

public class ObjectNotFoundException extends callaza.jas.JasException{

    public ObjectNotFoundException(){
		super();
	}

	public ObjectNotFoundException(String reason){
		super(reason);
	}

    public ObjectNotFoundException(Exception e){
        super(e.toString());
    }
}
