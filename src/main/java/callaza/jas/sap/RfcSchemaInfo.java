/*
 * Writes an XML description of one remote function's parameter schema to a file. main takes the
 * output path and function name from its arguments and the connection settings from system
 * properties, then calls parse and writes either the schema or an error element to that same path.
 * parse connects a JCo client, looks the function up through a repository and fills three sections
 * (import, export and table parameters), each built by parseParameter. parseParameter recurses
 * into structure and table fields, so nested types appear as nested parameter elements. The client
 * is disconnected once the schema is built or the lookup fails.
 */
package callaza.jas.sap;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.io.File;

import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;

public class RfcSchemaInfo {
	private String conInfoClient = null; 
	private String conInfoUserID = null;
	private String conInfoPassword = null;
	private String conInfoLang = "EN";
	private String messageHost = null;
	private String systemID = null;
	private String groupServer = null;
	private String instanceNo = null;

	
	
	/**
	 * Returns silently, writing nothing, unless exactly two arguments are given: the output file
	 * path and the function name.
	 */
	public static void main(String args[]) throws Exception {
		if(null == args || 2 != args.length) return;
		
		String fileName = args[0];
		// Normalises the path, so an argument such as "C:\out\a.xml" wrapped in one pair of double
		// quotes becomes C:/out/a.xml; only one leading and one trailing quote are stripped.
		fileName = fileName.replace('\\', '/');
		if(fileName.startsWith("\"")) fileName = fileName.substring(1);
		if(fileName.endsWith("\"")) fileName = fileName.substring(0, fileName.length()-1);
		String rfcName = args[1];
		try {
			File oFile = new File(fileName);
			
			RfcSchemaInfo schemaInfo = new RfcSchemaInfo();
			// Every field is overwritten with the property value, so the "EN" language default
			// also becomes null when SAP_CON_LANG is unset.
			schemaInfo.conInfoClient = System.getProperty("SAP_CON_CLIENT");
			schemaInfo.conInfoUserID = System.getProperty("SAP_CON_USER");
            schemaInfo.conInfoPassword = System.getProperty("SAP_CON_PASSWORD");
            schemaInfo.conInfoLang = System.getProperty("SAP_CON_LANG");
            schemaInfo.messageHost = System.getProperty("SAP_CON_MHOST");
            schemaInfo.systemID = System.getProperty("SAP_CON_SYSTEM_ID");
            schemaInfo.groupServer = System.getProperty("SAP_CON_GROUP_SERVER");
            schemaInfo.instanceNo = System.getProperty("SAP_CON_INSTANCE_NO");

            Xml xmlRfcInfo = schemaInfo.parse(rfcName);
            if(null != xmlRfcInfo) {
            	xmlRfcInfo.out(fileName);
            }
		}
		catch(Exception e) {
			// On any failure the exception message is written to the output path as a CDATA
			// error_desc element, replacing any schema output, and the exception is then rethrown.
			Xml xmlError = new Xml("error_desc");
			xmlError.setCDATA(true);
			xmlError.setValue(e.getMessage());
			xmlError.out(fileName);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns an element named sap_rfc_schema with import_parameters, export_parameters and
	 * table_parameters children, in that order. A connect failure is thrown before the try, so no
	 * disconnect is attempted in that case.
	 */
	public Xml parse(String rfcName) { 
		Xml xmlSchema = new Xml("sap_rfc_schema");
		JCO.Client sapClient = JCO.createClient
	                (this.conInfoClient,            // SAP client
	                this.conInfoUserID,         // userid
	                this.conInfoPassword,              // password
	                this.conInfoLang,               // language
	                this.messageHost,         // message server host name
	                this.systemID,                 // system ID
	                this.groupServer);              // group name
		sapClient.connect();
	
		// Load the repository object that will be used for maintaining information about the functions that are dynamically
		// loaded from the backend system.
		JCO.Repository repo = new JCO.Repository("Callaza", sapClient);

		try {
			IFunctionTemplate funcTemplate = repo.getFunctionTemplate(rfcName);
			JCO.Function func = funcTemplate.getFunction();
			if(true) {
				XmlElement xmlImport = new XmlElement("import_parameters");
				xmlSchema.addChild(xmlImport);
				JCO.ParameterList paramList = func.getImportParameterList();
				parseParameter(paramList, xmlImport);
			}
			if(true) {
				XmlElement xmlExport = new XmlElement("export_parameters");
				xmlSchema.addChild(xmlExport);
				JCO.ParameterList outList = func.getExportParameterList();
				parseParameter(outList, xmlExport);
			}
			if(true) {
				XmlElement xmlTables = new XmlElement("table_parameters");
				xmlSchema.addChild(xmlTables);
				JCO.ParameterList tableList = func.getTableParameterList();
				parseParameter(tableList, xmlTables);
			}
		}
		finally {
			// Runs even when the template lookup or a parameter walk throws, so the connection
			// opened above is released on both paths.
			if (sapClient != null) sapClient.disconnect();
		}
		return xmlSchema;
	} 
	
	/**
	 * Accepts any JCO.Record, so parameter lists, structures and tables share this walk. Each
	 * field becomes one parameter element carrying name and data_type; structure and table fields
	 * recurse instead of receiving a length.
	 */
	private void parseParameter(JCO.Record record, XmlElement xmlParent) {
		for(int i=0; i<record.getFieldCount(); i++) {
			String paramName = record.getName(i);
			record.getClassNameOfValue(i);
			String paramTypeName = record.getTypeAsString(i);
			int dataType = record.getType(i);
			int length = record.getLength(i);
			String colDataType = null;
			String arrayDegree = "0";
			
			// map the JCo field type code to a java data type name
			switch(dataType) {
				case 1:
				case 3:
					colDataType = "DATE";
					break;
				case 4:
				case 30:
					colDataType = "BYTE";
					arrayDegree = "1";
					break;
				
				case 7:
					colDataType = "DOUBLE";
					break;
	
				case 8:
				case 9:
				case 10:
					colDataType = "INTEGER";
					break;
				
				case 0:
				case 2:
				case 6:
				case 29:
					colDataType = "STRING";
					break;
				
				case 17:
					colDataType = "STRUCTURE";
					break;
				case 99: 
					colDataType = "TABLE";
					break;
					
				// Codes not listed fall back to STRING; for example, code 8 yields INTEGER, while
				// an unlisted code such as 5 yields STRING.
				default: colDataType = "STRING";
			}
			
			XmlElement xmlParameter = new XmlElement("parameter");
			xmlParent.addChild(xmlParameter);
			xmlParameter.addAttribute("name", paramName);
			xmlParameter.addAttribute("data_type", paramTypeName);
			// A structure nested in a table, or a table in a structure, recurses again, so the XML
			// depth follows the record nesting.
			if(17 == dataType) {
				xmlParameter.addAttribute("type", "STRUCTURE");
				JCO.Structure struct = record.getStructure(i);
				parseParameter(struct, xmlParameter);
			}
			else if(99 == dataType) {
				xmlParameter.addAttribute("type", "TABLE");
				JCO.Table table = record.getTable(i);
				parseParameter(table, xmlParameter);
			}
			else {
				xmlParameter.addAttribute("type", "FIELD");
				xmlParameter.addAttribute("java_data_type", colDataType);
				xmlParameter.addAttribute("length", length);
			}
		}
	}

}
