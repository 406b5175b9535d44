/*
 * Factory that builds an iGrid in a requested format, optionally bound to a file. The JasFile and
 * no-file overloads both funnel into the filename form, which switches on the format code. Only
 * EXCEL is handled, by ExcelDocument.createInstance; any other code returns null.
 */
package callaza.jas.grid;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.grid.excel.ExcelDocument;
import callaza.jas.io.JasFile;

public class GridHandler
{
	//----------------------------
	// Public Const
	//----------------------------
	// data format
	public static final int EXCEL = 478683010;
	
	//----------------------------
	// Method
	//----------------------------
	public static iGrid create(JasRuntimeProperties runtimeProp, int type, JasFile file)
	{
		// A null file throws NullPointerException here, since its name is read directly; use the
		// two-argument overload when there is no file.
		return create(runtimeProp, type, file.getAbsoluteName());
	}
	
	public static iGrid create(JasRuntimeProperties runtimeProp, int type)
	{
		// The cast selects the String overload; a bare null would be ambiguous against the JasFile
		// overload.
		return create(runtimeProp, type, (String)null);
	}
	
	public static iGrid create(JasRuntimeProperties runtimeProp, int type, String filename)
	{
		iGrid grid = null;
		switch(type)
		{
			case GridHandler.EXCEL:
			{
				grid = ExcelDocument.createInstance(runtimeProp, filename);
			}
			break;
		}
		return grid;
	}
}
