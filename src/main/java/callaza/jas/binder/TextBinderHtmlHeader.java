/*
 * Builds an HTML comment block to place before rendered output, holding the binder version and,
 * outside runtime mode, the template's file path under its category home directory.
 */
package callaza.jas.binder;

import java.io.File;

import callaza.jas.Jas;
import callaza.jas.config.Config;
import callaza.jas.util.StringUtil;

/**
 *	It is a header produced with the parsed template for HTML.
 */
public class TextBinderHtmlHeader extends TextBinderHeader {
	/**
	 *	Compose a comment
	 *	@param	tmpl	Target Object
	 *	@return	Get the header message
	 */
	@Override
	public String getHeader(iTemplate tmpl) {
		String srcRoot	= Config.getString("jas.template.file." + tmpl.getCategory() + ".home");
		String tmplName	= tmpl.getName();
		// Prefixes the separator so the name joins the home directory as a path, while names that
		// already start with it are left unchanged.
		if (!tmplName.startsWith(File.separator))
		{
			tmplName	= File.separator + tmplName;
		}

		StringBuffer header	= new StringBuffer(500);
		header.append("<!------------------------------------------------------------------------------\n");
		header.append("* Acme Jas System Text Binder version ").append( Jas.version() ).append("       \n");
		header.append("* Copyright (C) From 2008 Acme Labs. All Right Reserved.        \n");

		// The source path appears only when runtime mode is off, and backslashes become slashes,
		// so a home of C:\tmpl with the name \a.html prints C:/tmpl/a.html.
		if ( (!Jas.runtimeMode()) ) {
			header.append("* HTML Template source : ").append( StringUtil.replace(srcRoot + tmplName, '\\', '/') ).append(" \n");
		}
		header.append("------------------------------------------------------------------------------->\n");

		return header.toString();
	}

}
