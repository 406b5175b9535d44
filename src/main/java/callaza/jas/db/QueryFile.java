/*
 * Loads named SQL query definitions from one file into a QueryPool, from either a key=value text
 * file or an XML file whose root is jpdk_query. Each loaded item is tagged with this object's key
 * and the file's absolute path, which clear later uses to remove them. The file's last-modified
 * time is saved as version so that isModified can report when a reload through update is due. Both
 * loaders replace ${name} with a Config value and ${q, id} with another query's text before
 * storing. The XML loader also resolves parameter and result types through typeAlias, parameterMap
 * and resultMap entries and attaches per-query property maps.
 */
package callaza.jas.db;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.run.iUpdatable;
import callaza.jas.util.StringUtil;
import callaza.lib.util.ContentReader;
import callaza.lib.util.iContentReader;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;
import callaza.lib.xml.XmlParser;

public class QueryFile implements iUpdatable {

	/**
	 * Format value that selects the key=value loader in update; it is also the default format.
	 */
	public final static String CONTENT_TYPE_FILE = "FILE";

	/**
	 * Format value that selects loadXml in update; the match is exact and case-sensitive, so any
	 * other value, including "xml", loads the file as key=value text.
	 */
	public final static String CONTENT_TYPE_XML = "XML";

	// item's name
	private String name = null;

	// item's key
	private String key = null;

	/**
	 * In this class the type is only stored and compared by equals; neither loader reads it.
	 */
	private String type = null;

	// the full-path name to query file
	private String src = null;

	// last modified time stamp
	private long version = 0L;

	// load type
	private String loadType = null;

	// the character set for reading text file
	private String charset = null;

	/**
	 * Starts as FILE, so an item loads as key=value text unless setFormat sets exactly XML.
	 */
	private String format = CONTENT_TYPE_FILE;

	/**
	 * Leaves src null, so setFile must be called before isModified or update; until then
	 * getFilePath returns "".
	 */
	protected QueryFile(String name) {
		setName(name);
	}

	public QueryFile(String name, String src) {
		setName(name);
		setFile(src);
	}

	/**
	 * The key is a fixed prefix plus the name, so items from files with the same name share one
	 * key in the pool, and a null name gives a key ending in "null".
	 */
	protected void setName(String name) {
		this.name = name;
		this.key = new StringBuilder("__DATABASE_QUERY_FILE__")
				.append(name).toString();
	}

	public String getName() {
		return this.name != null ? this.name : "";
	}

	public String getKey() {
		return this.key;
	}

	protected void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type != null ? this.type : "";
	}

	protected void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return this.format != null ? this.format : "";
	}

	protected void setFile(String src) {
		this.src = src;
	}

	public String getFilePath() {
		return (this.src != null) ? this.src : "";
	}

	protected void version(long ver) {
		version = ver;
	}

	public long version() {
		return version;
	}

	protected void setLoadType(String loadType) {
		this.loadType = loadType;
	}
	
	public String getLoadType() {
		return this.loadType != null ? this.loadType : "";
	}
	
	protected void setCharset(String charset) {
		this.charset = charset;
	}
	
	public String getCharset() {
		return this.charset != null ? this.charset : "";
	}
	
	/**
	 * Removes every pool entry stored under this key, which covers the items that update loaded
	 * from this file.
	 */
	public void clear() {
		QueryPool.removeAll(getKey());
	}
	
	/**
	 * version holds the last-modified time recorded by update and is 0 before the first update, so
	 * an existing file counts as modified until it is loaded. File.lastModified returns 0 for a
	 * missing file, so a missing file never counts as modified.
	 */
	public boolean isModified() {
		boolean isModified = false;
		File file = new File(this.src);
		isModified = version < file.lastModified();
		if(isModified) {
			LogManager.getLogger().info(new StringBuilder("[Query] isModified() : query file[")
					.append(this.src).append("] was modified....").toString());
		}
		
		return isModified;
	}
	
	/**
	 * Does nothing but log when the file is missing or unreadable, and the stored version is then
	 * left as it was. The load runs between QueryPool.checkMark and removeMark, which are called
	 * with the same key and absolute path.
	 */
	public void update() {
		JasRuntimeProperties runtimeProp = JasRuntimeProperties.createInstance();
		runtimeProp.setLogAutoFlush(true);
		Logger logger = runtimeProp.getLogger();
		
		try {
			File file = new File(this.src);
			if(!file.exists()) {
				System.out.println(new StringBuilder("There is no query file named : ").append(this.src).toString());
				logger.info(new StringBuilder("There is no query file named : ").append(this.src).toString());
				return;
			}
			
			if(!file.canRead()) {
				System.out.println(new StringBuilder("The query file named (").append(this.src).append(") cannot be read.").toString());
				logger.info(new StringBuilder("The query file named (").append(this.src).append(") cannot be read.").toString());
				return;
			}
			
			// The time is recorded before loading, so a load that fails part-way still counts as
			// current, and isModified stays false until the file changes again.
			version = file.lastModified();
			QueryPool.checkMark(getKey(), file.getAbsolutePath());

			if(CONTENT_TYPE_XML.equals(getFormat())) {
				loadXml();
			} else {
				loadFile();
			}
			QueryPool.removeMark(getKey(), file.getAbsolutePath());
			
			System.out.println(new StringBuilder("The query file named (").append(this.src).append(") --> loading completed.").toString());
			logger.info(new StringBuilder("The query file named (").append(this.src).append(") --> loading completed.").toString());
		} catch (Exception e) {
			logger.error(e);
		}
		
	}

	/**
	 * Compares the settings that define the source; getters turn nulls into "", so null and empty
	 * compare equal, and version is not compared. It overloads rather than overrides
	 * Object.equals, so it runs only when the argument's static type is QueryFile.
	 */
	protected boolean equals(QueryFile conf) {
		boolean ret = true;

		ret = getName().equals(conf.getName());
		if (ret) {
			ret = getFilePath().equals(conf.getFilePath());
		}
		if (ret) {
			ret = getLoadType().equals(conf.getLoadType());
		}
		if (ret) {
			ret = getType().equals(conf.getType());
		}
		if (ret) {
			ret = getFormat().equals(conf.getFormat());
		}
		if (ret) {
			ret = getCharset().equals(conf.getCharset());
		}
		
		return ret;
	}

	protected void loadFile() {
		loadFile(new File(getFilePath()));
	}

	/**
	 * load a key=value format query file.
	 * 
	 * @param queryFile file to be loaded.
	 */
	protected void loadFile(File queryFile) {
		// Declared outside the try so that the catch can log the line being read when the failure
		// happened.
		String line = null;
		try {
			QueryPool queryPool = QueryPool.getQueryPool(getName());
			if (queryFile.exists()) {
				iContentReader reader = ContentReader.getReader(queryFile);
				String content = null;
				// Without a non-empty charset the reader's no-argument readString is used.
				if(this.charset != null && this.charset.length() > 0) {
					content = reader.readString(this.charset);
				} else {
					content = reader.readString();
				}
				
				// Lines are split on \n only; a trailing \r from CRLF files is removed later when
				// the key and value are trimmed.
				ArrayList lineList = StringUtil.parseToken(content, "\n");

				String startOfMultiLineValue = "<MULTI_LINE_VALUE>";
				String endOfMultiLineValue = "</MULTI_LINE_VALUE>";
				StringBuffer multiLineValue = new StringBuffer();

				for (int i = 0; i < lineList.size(); i++) {
					line = lineList.get(i).toString();
					int pos = -1;
					// A '#' in column 0 blanks the whole line, a '#' preceded by a backslash is
					// kept, and the first other '#' cuts the line and trims it. For example "a = b
					// \# c # note" becomes "a = b \# c".
					while ((pos = line.indexOf("#", pos + 1)) >= 0) {
						if (pos == 0) {
							line = "";
							continue;
						} else if (line.charAt(pos - 1) == '\\') {
							continue;
						}

						line = line.substring(0, pos).trim();
						break;
					}
					
					// Only the first '=' splits, so a value may itself contain '='; lines with no
					// '=' or with '=' first are skipped.
					pos = line.indexOf("=");
					if (pos > 0) {
						String key = line.substring(0, pos).trim();
						String val = line.substring(pos + 1).trim();
						
						// multi-line value
						if (val.toUpperCase().startsWith(startOfMultiLineValue)) {
							// The opening line is kept with its tag; a newline is added only when
							// text follows the tag on that same line.
							multiLineValue.append(val).append(val.length() > startOfMultiLineValue.length() ? "\n" : "");
							
							// val is not updated inside this loop, so it always tests the first
							// line; the loop ends on the line that contains the closing tag, or at
							// the end of the file.
							while(val.toUpperCase().indexOf(endOfMultiLineValue) < 0 && i + 1 < lineList.size()) {
								line = lineList.get(++i).toString();
								pos = -1;
								// On continuation lines a '#' in the first column makes a comment
								// line; a later unescaped '#' cuts the line.
								while ((pos = line.indexOf("#", pos + 1)) >= 0) {
									if (pos == 0) {
										line = "";
										continue;
									} else if (line.charAt(pos - 1) == '\\') {
										continue;
									}

									line = line.substring(0, pos).trim();
									break;
								}
								multiLineValue.append(line).append("\n");
								if (line.toUpperCase().indexOf(endOfMultiLineValue) >= 0) {
									line = line.substring(0, line.indexOf(endOfMultiLineValue) + endOfMultiLineValue.length());
									break;
								}
							}
							
							if(multiLineValue.length() > 0) {
								// The closing tag is found in any case. If it is missing, substring
								// throws, and the catch below ends loading of the rest of the file.
								// For example, the lines "sql = <MULTI_LINE_VALUE>", "select *"
								// and "from t</multi_line_value>" give "select *\nfrom t".
								Matcher endTag = Pattern.compile(endOfMultiLineValue, Pattern.CASE_INSENSITIVE).matcher(multiLineValue);
								val = multiLineValue.substring(startOfMultiLineValue.length(), endTag.find() ? endTag.start() : -1);
								// The buffer is emptied so that the next multi-line value starts
								// fresh.
								multiLineValue.delete(0, multiLineValue.length());
							}
						}

						// # is "\" prefixed
						val = StringUtil.replace(val, "\\#", "#");
						
						// check variable code(${}) and actual value
						{
							// Placeholders are expanded one at a time. Each pass searches again
							// from the start of val, so text brought in by a substitution is
							// scanned too, and a "${" with no closing brace after it stops the
							// expansion and leaves the rest as written.
							String startDelim = "${";
							String endDelim = "}";
							int startPos = -1;
							int endPos = -1;
							String var;
							String cVal = null;
							String orgVariable = null;

							while ((startPos = val.indexOf(startDelim)) >= 0) {
								endPos = val.indexOf(endDelim, startPos + startDelim.length());

								if (endPos < 0) {
									break;
								}
								cVal = null;
								var = val.substring(startPos + startDelim.length(), endPos);
								orgVariable = var;

								// A comma after a non-empty prefix of q, ignoring case and spaces,
								// names a query. For example ${q, selectUser} becomes that query's
								// value, or "" when QueryPool.getQuery finds none. Without a
								// comma, the name is looked up with Config.getString.
								int pos2 = var.indexOf(',');
								if (pos2 > 0) {
									String tmp = var.substring(0, pos2);
									if ("q".equalsIgnoreCase(tmp.trim())) {
										var = var.substring(pos2 + 1);
										if(var != null) {
											var = var.trim();
										}
										QueryItem queryItem = QueryPool.getQuery(var);
										cVal = (queryItem != null) ? queryItem.getValue() : "";
									}
								} else {
									cVal = Config.getString(var);
								}

								// Every occurrence of the same placeholder is replaced in one
								// call, so repeats need no extra passes.
								val = StringUtil.replace(val, new StringBuilder(
										startDelim).append(orgVariable)
										.append(endDelim).toString(), cVal);
							}
						}
						
						// Key=value items always use "[" and "]" as their delimiters; only XML
						// queries can choose other ones.
						queryPool.setQuery(getKey(), queryFile.getAbsolutePath(), key, val, "[", "]", true);
					}
				}
			}
		} catch (Exception e) {
			LogManager.getLogger().error(
					new StringBuilder(
							"Exception has been caught at QueryFile.loadFile() : ")
							.append(e.toString()).append("\n at ").append(line)
							.toString());
			LogManager.getLogger().error(e);
			System.out.println(new StringBuilder("Exception has been caught at QueryFile.loadFile() : ").append(e.toString()).append("\n at ").append(line).toString());
		} finally {
		}
	}

	protected void loadXml() {
		loadXml(new File(getFilePath()));
	}

	protected void loadXml(File queryFile) {
		QueryPool queryPool = QueryPool.getQueryPool(getName());
		// A missing file loads nothing and logs nothing.
		if (!queryFile.exists()) {
			return;
		}

		Xml xml = null;
		try {
			XmlParser parser = new XmlParser();
			xml = parser.parseFile(queryFile.getAbsolutePath());
			if(xml == null) {
				return;
			}

			// Any other root name, or a missing query_list, loads nothing.
			if("jpdk_query".equals(xml.getName())) {
				XmlElement xmlQueryList = xml.getChild("query_list");
				if(xmlQueryList != null) {
					// The three lookup tables are filled before any query is read, so a query can
					// refer to an alias or map declared anywhere in query_list.
					Hashtable aliasMap = new Hashtable();
					Hashtable parameterMap = new Hashtable();
					Hashtable resultMap = new Hashtable();

					// parsing alias
					ArrayList aliasList = xmlQueryList.getChildren("typeAlias");
					XmlElement element;
					for(int i = 0; aliasList != null && i < aliasList.size(); i++) {
						element = (XmlElement) aliasList.get(i);
						String alias = element.getAttributeValue("alias");
						aliasMap.put(alias, element);
					}

					// parsing parameterMap
					ArrayList parameterMapList = xmlQueryList.getChildren("parameterMap");
					for(int i = 0; parameterMapList != null && i < parameterMapList.size(); i++) {
						element = (XmlElement) parameterMapList.get(i);
						String id = element.getAttributeValue("id");
						parameterMap.put(id, element);
					}

					// parsing resultMap
					ArrayList resultMapList = xmlQueryList.getChildren("resultMap");
					for(int i = 0; resultMapList != null && i < resultMapList.size(); i++) {
						element = (XmlElement) resultMapList.get(i);
						String id = element.getAttributeValue("id");
						resultMap.put(id, element);
					}

					// parsing query

					ArrayList queryList = xmlQueryList.getChildren("query");
					for(int i = 0; queryList != null && i < queryList.size(); i++) {
						element = (XmlElement) queryList.get(i);
						String key = element.getAttributeValue("id");
						String use = element.getAttributeValue("use");
						String left = element.getAttributeValue("left");
						String right = element.getAttributeValue("right");
						String parameterType = element.getAttributeValue("parameterType");
						String resultType = element.getAttributeValue("resultType");
						String val = null;
						
						// Only a use value of "false", in any case, skips a query; a missing or
						// other value keeps it.
						if ("false".equalsIgnoreCase(use)) {
							continue;
						}

						XmlElement xmlSql;
						XmlElement xmlParameterMap = null;
						XmlElement xmlParameterPrivateMap = null;

						// parameterMap
						if(parameterType.length() > 0 && !isPrimitiveType(parameterType)) {
							if(aliasMap.containsKey(parameterType)) {
								XmlElement xmlAlias = (XmlElement) aliasMap.get(parameterType);
								parameterType = xmlAlias.getAttributeValue("type");
							} else if( parameterMap.containsKey(parameterType) ) {
								xmlParameterMap = (XmlElement) parameterMap.get(parameterType);
								parameterType = xmlParameterMap.getAttributeValue("class");
							}

							// check private parameter map
							if( (xmlParameterPrivateMap = element.getChild("parameterMap")) != null ) {
								ArrayList xmlParameterMapList = xmlParameterMap != null ? xmlParameterMap.getChildren() : null;
								ArrayList xmlParameterPrivateMapList = xmlParameterPrivateMap.getChildren();
								boolean bFound;
								XmlElement xmlChild;
								XmlElement xmlParam;
								for(int j = 0; xmlParameterMapList != null && j < xmlParameterMapList.size(); j++) {
									xmlChild = (XmlElement) xmlParameterMapList.get(j);
									String property = xmlChild.getAttributeValue("property");
									bFound = false;
									for(int k = 0; xmlParameterPrivateMapList != null && k < xmlParameterPrivateMapList.size(); k++) {
										xmlParam = (XmlElement) xmlParameterPrivateMapList.get(k);
										String paramProperty = xmlParam.getAttributeValue("property");
										if(paramProperty.equals(property)) {
											bFound = true;
											break;
										}
									}
									if(!bFound) {
										xmlParameterPrivateMap.addChild(xmlChild);
									}
								}

							} else {
								// Without a private map the shared map is used, which stays null
								// when the type named an alias or matched no map.
								xmlParameterPrivateMap = xmlParameterMap;
							}
						}


						// resultMap
						XmlElement xmlResultMap = null;
						XmlElement xmlResultPrivateMap = null;
						// Resolved the same way as the parameter type: alias first, then
						// resultMap, then the private map merged by property.
						if(resultType.length() > 0 && !isPrimitiveType(resultType)) {
							if(aliasMap.containsKey(resultType)) {
								XmlElement xmlAlias = (XmlElement) aliasMap.get(resultType);
								resultType = xmlAlias.getAttributeValue("type");
							} else if( resultMap.containsKey(resultType) ) {
								xmlResultMap = (XmlElement) resultMap.get(resultType);
								resultType = xmlResultMap.getAttributeValue("class");
							}

							// check private result map
							if( (xmlResultPrivateMap = element.getChild("resultMap")) != null ) {
								ArrayList xmlResultMapList = xmlResultMap != null ? xmlResultMap.getChildren() : null;
								ArrayList xmlResultPrivateMapList = xmlResultPrivateMap.getChildren();
								boolean bFound;
								XmlElement xmlChild, xmlRes;
								for(int j = 0; xmlResultMapList != null && j < xmlResultMapList.size(); j++) {
									xmlChild = (XmlElement) xmlResultMapList.get(j);
									String property = xmlChild.getAttributeValue("property");
									bFound = false;
									for(int k = 0; xmlResultPrivateMapList != null && k < xmlResultPrivateMapList.size(); k++) {
										xmlRes = (XmlElement) xmlResultPrivateMapList.get(k);
										String resProperty = xmlRes.getAttributeValue("property");
										if(resProperty.equals(property)) {
											bFound = true;
											break;
										}
									}
									if(!bFound) {
										xmlResultPrivateMap.addChild(xmlChild);
									}
								}

							} else {
								xmlResultPrivateMap = xmlResultMap;
							}
						}

						// sql
						xmlSql = element.getChild("sql");
						// A query with no sql child is stored with an empty value. The same
						// placeholder expansion as in the text loader runs here, but there is no
						// \# unescaping.
						if(xmlSql != null) {
							val = xmlSql.getValue();

							String startDelim = "${";
							String endDelim = "}";
							int startPos = -1;
							int endPos = -1;
							String var;
							String cVal = null;
							String orgVariable = null;

							while ((startPos = val.indexOf(startDelim)) >= 0) {
								endPos = val.indexOf(endDelim, startPos + startDelim.length());

								if (endPos < 0) {
									break;
								}
								cVal = null;
								var = val.substring(startPos + startDelim.length(), endPos);
								orgVariable = var;

								int pos2 = var.indexOf(',');
								if (pos2 > 0) {
									String tmp = var.substring(0, pos2);
									if ("q".equalsIgnoreCase(tmp.trim())) {
										var = var.substring(pos2 + 1);
										if(var != null) {
											var = var.trim();
										}
										QueryItem queryItem = QueryPool.getQuery(var);
										cVal = (queryItem != null) ? queryItem.getValue() : "";
									}
								} else {
									cVal = Config.getString(var);
								}

								val = StringUtil.replace(val, new StringBuilder(
										startDelim).append(orgVariable)
										.append(endDelim).toString(), cVal);
							}
						}

						// Blank delimiters fall back to "[" and "]", the same ones the text loader
						// always uses.
						if(left.trim().length() <= 0) {
							left = "[";
						}
						if(right.trim().length() <= 0) {
							right = "]";
						}
						
						// The type strings passed on are the resolved names and may be empty; the
						// maps may be null.
						QueryItem queryItem = new QueryItem(getKey(), queryFile.getAbsolutePath(), key, (val != null ? val : ""), left, right);
						queryItem.setParameterPropertyMap(xmlParameterPrivateMap);
						queryItem.setParameterType(parameterType);
						queryItem.setResultPropertyMap(xmlResultPrivateMap);
						queryItem.setResultType(resultType);
						queryPool.setQuery(queryItem, true);
					}
				}
			}
		} catch (Exception e) {
			LogManager.getLogger().error(
					new StringBuilder(
							"Exception has been caught at QueryFile.loadXml() : ")
							.append(e.toString()).toString());
			LogManager.getLogger().error(e);
			System.out.println(new StringBuilder("Exception has been caught at QueryFile.loadXml() : ").append(e).toString());
		}
	}

	/**
	 * The name list is case-insensitive except for java.lang.String, which must match exactly. For
	 * example "Integer" and "string" return true, while "java.lang.Long" returns false and is
	 * looked up as an alias or map.
	 */
	private boolean isPrimitiveType(String type) {
		if("int".equalsIgnoreCase(type) || "integer".equalsIgnoreCase(type) || "long".equalsIgnoreCase(type)
		|| "float".equalsIgnoreCase(type) || "double".equalsIgnoreCase(type) || "String".equalsIgnoreCase(type)
		|| "java.lang.String".equals(type)) {
			return true;
		}
		return false;
	}
}
