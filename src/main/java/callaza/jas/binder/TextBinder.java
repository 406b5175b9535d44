package callaza.jas.binder;

import java.util.Locale;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.log.Logger;

/**
 *	It is a text binder to combine a template and data later.
 */
public abstract class TextBinder extends DataBuffer {
	private JasRuntimeProperties runtimeProperties = null;
	private iInputSource is	= null;
	private boolean isPrintHeader	= true;
	private iTemplate template		= null;
	private Logger logger			= null;

	/**
	 *	The Constructor.
	 */
	protected TextBinder(JasRuntimeProperties runtimeProp) {
		this.runtimeProperties	= runtimeProp;
		// runtimeProp must not be null; its logger is read at once.
		this.logger	= runtimeProp.getLogger();
	}

	/**
	 *	The Constructor.
	 */
	protected TextBinder(JasRuntimeProperties runtimeProp, iTemplate tmpl) {
		this(runtimeProp);
		this.template	= tmpl;
	}

	/**
	 *	Creates a new text binder without a template.
	 */
	public static TextBinder createInstance(JasRuntimeProperties runtimeProp) {
		// The binder starts without a template; one can be set later with assignTemplate.
		return new TextBinderImpl(runtimeProp, null);
	}

	/**
	 *	Creates a new text binder.
	 *	It is a Factory method pattern.
	 *	@param	src	Template source - a template file name, template script, ...
	 */
	public static TextBinder createInstance(JasRuntimeProperties runtimeProp, String src) {
		return createInstance(runtimeProp, Config.getString("jas.template.default"), src);
	}

	/**
	 *	Creates a new text binder.
	 *	It is a factory method pattern.
	 *	@param	src	Template source - a template file name, template script, ...
	 */
	public static TextBinder createInstance(JasRuntimeProperties runtimeProp, String category, String src) {
		// A null or blank category falls back to the configured default.
		if (category == null || category.trim().length() == 0)
			category	= Config.getString("jas.template.default");

		TextBinder binder;
		iTemplate tmpl;

		try {
			// Each call builds its own container and looks the template up by src.
			TemplateContainer cont	= new TemplateContainer(runtimeProp, category);
			tmpl	= (iTemplate) cont.get(src);
			binder	= new TextBinderImpl(runtimeProp, tmpl);
		} catch (ObjectNotFoundException e) {
			// A missing template is logged and null is returned, so callers must check the result.
			runtimeProp.getLogger().error("ObjectNotFoundException : " + src);
			binder	= null;
		}

		return binder;
	}

	/**
	 *	Assigns a template to a text binder
	 *	@param	tmpl	An assigned template
	 */
	private void assignTemplate(iTemplate tmpl) {
		this.template	= tmpl;
	}

	/**
	 *	Assigns a template to a text binder
	 *	@param	src	Template name
	 */
	public void assignTemplate(String src) {
		// Uses the configured default category.
		assignTemplate( Config.getString("jas.template.default"), src );
	}

	/**
	 *	Assigns a template to a text binder
	 *	@param	category	Template category
	 *	@param	src			Template name
	 */
	public void assignTemplate(String category, String src) {
		if (category == null || category.trim().length() == 0)
			category	= Config.getString("jas.template.default");
		
		iTemplate tmpl	= null;

		try {
			TemplateContainer cont	= new TemplateContainer(runtimeProperties, category);
			tmpl	= (iTemplate) cont.get(src);
			assignTemplate(tmpl);
		} catch (ObjectNotFoundException e) {
			// On failure the template already assigned stays in place; the error is only logged.
			logger.error("ObjectNotFoundException : " + src);
		}
	}

	/**
	 *	Returns the assigned template.
	 *	@return	The assigned template
	 */
	public iTemplate getTemplate() {
		return template;
	}

	/**
	 *	Print a header.
	 *	@param	flag	flag with print header 
	 *					-	'isPrintHeader' : Flag property
	 */
	public void setPrintHeader(boolean flag) {
		isPrintHeader	= flag;
	}

	/**
	 *	Shows a header
	 *	@return	true to show a header, false to hide it
	 */
	public boolean isPrintHeader() {
		return isPrintHeader;		
	}

	/**
	 *	Assigns a input source
	 *	@param	is	An assigned input source
	 */
	public void setInputSource(iInputSource is) {
		this.is = is;
	}

	/**
	 *	Returns an input source
	 *	@return	A assigned input source
	 */
	public iInputSource getInputSource() {
		return is;
	}

	/**
	 *	@see callaza.jas.binder.TextBinder#out(String)
	 *	Generate a result
	 *	@return	A finding result
	 */
	public abstract StringBuffer out();

	/**
	 *	Calls a fetch to fill a data buffer with a log file specified
	 *	@param  logFile saved log file name
	 *	@return A conversion result
	 */
	public abstract StringBuffer out(String logFile);

	/**
	 *	Calls a fetch to fill a data buffer with a log file specified
	 *	@param  locale  A target locale
	 *  @param  logFile saved log file name
	 *  @return A conversion result
	 */
	public abstract StringBuffer out(Locale locale, String logFile);
}
