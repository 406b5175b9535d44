package callaza.jas.binder;

/**
 *	It assigns a message to a template parsed. It is a default implementation.
 */
public class TextBinderHeader {
	/**
	 *	Returns the header text for a template.
	 *	@param	tmpl	Target Object
	 *	@return	Header text; empty by default
	 */
	public String getHeader(iTemplate tmpl) {
		// Returns an empty string for any template, null included; subclasses override it.
		return "";
	}

}
